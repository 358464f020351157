/*
 * Stand-in for the AdTech mobile SDK (an ad service that can't be had here): what a video view asks the ad server
 * for: the app, the network and placement, the kind of linear ad, and key-value targeting.
 */
package com.adtech.mobilesdk.publisher.vast;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdtechVideoConfiguration {

	final String appName;
	AdType linearAdType;
	int networkId;
	int subnetworkId;
	String alias;
	String domain;
	final Map<String, String> keyValues = new LinkedHashMap<String, String>();

	public AdtechVideoConfiguration(String appName) {
		this.appName = appName;
	}

	public void setLinearAdTypes(AdType adType) {
		linearAdType = adType;
	}

	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	public void setSubnetworkId(int subnetworkId) {
		this.subnetworkId = subnetworkId;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void addKeyValueParameter(String key, String value) {
		keyValues.put(key, value);
	}
}
