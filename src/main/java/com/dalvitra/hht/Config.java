package com.dalvitra.hht;

public class Config {
	/** The ad plugin's service; paths are appended to it. */
	public static String AdapIntegration_URL = "https://ads.vod.example/";
}
