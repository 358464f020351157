package com.dalvitra.hht;

import com.dalvitra.hht.utils.GsonData;

import java.util.ArrayList;

/**
 * The promotion shown in the home screen's popup: its picture, its text (message, HTML) and the
 * packages it offers, each with the pay code to buy it by ("CR" = coins), its cost and name.
 * Read with GsonData.parse(): image_url, message, package_list[pay_code, cost and the package's own fields].
 */
public class PromoPackage extends GsonData {
	private String imageUrl;
	private ArrayList<PromoItem> packageList;

	public String getImageUrl() { return imageUrl; }
	public ArrayList<PromoItem> getPackageList() { return packageList; }

	/** A package (id, name, description, price, coins, banner and logo) with the pay code and cost it is offered at. */
	public static class PromoItem extends GsonData.Package {
		private String payCode;
		private float cost;

		public String getPayCode() { return payCode; }
		public float getCost() { return cost; }
	}
}
