// Stand-in for the Facebook Android SDK 4.x (a sign-in service): the answer to a Graph request, an
// object or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final JSONObject object;
	private final String error;

	GraphResponse(JSONObject object, String error) {
		this.object = object;
		this.error = error;
	}

	JSONObject getJSONObject() {
		return object;
	}

	@Override
	public String toString() {
		return error == null ? "{response: " + object + "}" : "{error: " + error + "}";
	}
}
