// Stand-in for Google Play Services (common API): a result that is handed to its callback on the
// main thread once the callback is set (the stand-in's results are ready at once, so the timeout
// never runs out).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<R> callback, long maxTime, TimeUnit unit) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
