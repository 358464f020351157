package com.dalvitra.hht;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

@SuppressLint("NewApi")
public class CustomAsync extends AsyncTask<Void,Void,Integer> {
	@Override
	protected Integer doInBackground(Void... params) { return null; }
	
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
