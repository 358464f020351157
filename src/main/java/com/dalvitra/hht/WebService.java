package com.dalvitra.hht;

import com.dalvitra.hht.utils.LogMe;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to services other than the app's API, by full address (the ad plugin's service).
 */
public class WebService {
	private static final int TIMEOUT_MS = 25000;

	public ContentInfo getContentInfo(String quality) {
		return new ContentInfo(quality);
	}

	/**
	 * Posts the object, as JSON when asJson is set, else as its text in a form body, and returns the
	 * answer's body; null when the call fails or the service answers with an error status.
	 */
	public String callPOST(String url, JSONObject params, boolean asJson) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestProperty("Content-Type", asJson ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(params.toString().getBytes("UTF-8"));
			out.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogMe.w("WebService", url + " answered " + conn.getResponseCode());
				return null;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				body.append(line);
			}
			in.close();
			return body.toString();
		} catch (Exception e) {
			LogMe.e("WebService", "POST " + url + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
