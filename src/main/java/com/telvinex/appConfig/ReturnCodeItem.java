/*
 * Adds no members of its own; everything comes from BaseItemImpl.
 */
package com.telvinex.appConfig;

public class ReturnCodeItem extends BaseItemImpl {
}
