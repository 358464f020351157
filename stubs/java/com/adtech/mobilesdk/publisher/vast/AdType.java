/*
 * Stand-in for the AdTech mobile SDK (an ad service that can't be had here): the kind of linear ad slot.
 */
package com.adtech.mobilesdk.publisher.vast;

public enum AdType {
	PRE_ROLL
}
