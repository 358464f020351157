package com.dalvitra.hht;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.dalvitra.hht.utils.LogMe;

import org.json.JSONObject;

import java.util.concurrent.Callable;

@SuppressLint("NewApi")
public class CustomAsync extends AsyncTask<Void,Void,Integer> {
	private Callable<String> request;
	private String answer;

	public CustomAsync() {
	}

	/**
	 * A task that sends one request in the background and reports its answer on the UI thread:
	 * done() gets it when it reads as a JSON object whose code is 0 (or that has no code), fail()
	 * gets the answer's text otherwise ("" when nothing came back).
	 */
	public CustomAsync(Callable<String> request) {
		this.request = request;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (request != null) {
			try {
				answer = request.call();
			} catch (Exception e) {
				LogMe.e("CustomAsync", "request failed", e);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (request == null)
			return;
		JSONObject json = null;
		try {
			json = new JSONObject(answer);
		} catch (Exception e) {
		}
		if (json != null && json.optInt("code") == 0)
			done(json);
		else
			fail(answer != null ? answer : "");
	}

	public void done(JSONObject jsonObject) {
	}

	public void fail(String errorMessage) {
	}
	
	/**
	 * From Honeycomb on, execute() runs tasks one at a time, so the thread pool executor is used
	 * to let tasks run in parallel.
	 */
	public void customExecute() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		else
			execute(new Void[0]);
	}
}
