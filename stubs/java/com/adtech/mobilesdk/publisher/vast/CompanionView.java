/*
 * Stand-in for the AdTech mobile SDK (an ad service that can't be had here): a companion banner shown beside a linear ad.
 * The stand-in serves no ads, so it makes none.
 */
package com.adtech.mobilesdk.publisher.vast;

public class CompanionView {
}
