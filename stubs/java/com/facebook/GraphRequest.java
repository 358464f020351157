// Stand-in for the Facebook Android SDK 4.x (a sign-in service): the Graph "/me" request, answered
// from the stand-in's settings (no network). The answer holds the user id and each asked-for field
// ("fields" parameter) that the settings hold; email only with the email permission. A token other
// than the settings' one gets an error.
package com.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

public class GraphRequest {

	public interface GraphJSONObjectCallback {

		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public GraphRequestAsyncTask executeAsync() {
		GraphRequestAsyncTask task = new GraphRequestAsyncTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

	GraphResponse executeAndWait() {
		Properties settings = FacebookSdk.settings();
		if (accessToken == null || !accessToken.getToken().equals(settings.getProperty("token"))) {
			return new GraphResponse(null, "invalid access token");
		}
		try {
			JSONObject me = new JSONObject();
			me.put("id", accessToken.getUserId());
			String fields = parameters.getString("fields", "");
			for (String field : fields.split(",")) {
				field = field.trim();
				if (settings.getProperty(field) != null
						&& (!field.equals("email") || accessToken.getPermissions().contains("email"))) {
					me.put(field, settings.getProperty(field));
				}
			}
			return new GraphResponse(me, null);
		} catch (JSONException e) {
			return new GraphResponse(null, e.getMessage());
		}
	}
}
