package com.dalvitra.hht;

import android.os.AsyncTask;

import com.dalvitra.hht.utils.LogMe;
import com.google.gson.JsonObject;

/**
 * A request whose answer is a JSON object: executeOnThread runs in the background, then onSuccess
 * gets the answer, or onFail gets why there is none (no answer, or the server's "errors").
 */
public abstract class BasicAsyncRequest extends AsyncTask<Void, Void, JsonObject> {

	public static final int AUTHEN_WRONG_MAIL = 1;
	public static final int AUTHEN_WRONG_PASS = 2;
	public static final int AUTHEN_RESPONSE_EXCEPTION = 3;
	public static final int AUTHEN_INVALID_SESSION = 4;
	public static final int AUTHEN_INVALID_RESPONSE = 5;
	public static final int SHOW_ERROR_FROM_SERVER = 6;

	public static final String AUTHEN_WRONG_MAIL_MES = "The e-mail address is not registered.";
	public static final String AUTHEN_WRONG_PASS_MES = "The password is not correct.";
	public static final String AUTHEN_RESPONSE_EXCEPTION_MES = "Cannot connect to the server. Please try again.";
	public static final String AUTHEN_INVALID_SESSION_MESSAGE = "Your session has expired. Please sign in again.";
	public static final String AUTHEN_INVALID_RESPONSE_MES = "The server's answer cannot be read.";

	/** The last answer, kept for onFail to read the server's errors. */
	protected JsonObject result;

	public abstract JsonObject executeOnThread();

	protected abstract void onSuccess(JsonObject result);

	protected abstract void onFail(int message);

	@Override
	protected JsonObject doInBackground(Void... params) {
		try {
			return executeOnThread();
		} catch (Exception e) {
			LogMe.e("BasicAsyncRequest", "request failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		result = answer;
		if (answer == null)
			onFail(AUTHEN_RESPONSE_EXCEPTION);
		else if (answer.has("errors"))
			onFail(SHOW_ERROR_FROM_SERVER);
		else
			onSuccess(answer);
	}

	/** Runs on the thread pool, so requests don't wait for one another. */
	public void customExecute() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
