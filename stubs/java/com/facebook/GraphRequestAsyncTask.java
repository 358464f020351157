// Stand-in for the Facebook Android SDK 4.x (a sign-in service): runs a Graph request in the
// background and hands its answer to the request's callback on the main thread.
package com.facebook;

import android.os.AsyncTask;

public class GraphRequestAsyncTask extends AsyncTask<Void, Void, GraphResponse> {

	private final GraphRequest request;

	GraphRequestAsyncTask(GraphRequest request) {
		this.request = request;
	}

	@Override
	protected GraphResponse doInBackground(Void... params) {
		return request.executeAndWait();
	}

	@Override
	protected void onPostExecute(GraphResponse response) {
		request.callback.onCompleted(response.getJSONObject(), response);
	}
}
