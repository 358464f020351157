package com.dalvitra.hht;

/**
 * A package's payment type as the API names it (Package.getPaymentType, compared ignoring case).
 */
public class Const {
	/** Bought for good (electronic sell-through). */
	public static final String EST = "EST";
	/** Rented for a time. */
	public static final String TVOD = "TVOD";
	/** Subscription: the buffet. */
	public static final String SVOD = "SVOD";
}
