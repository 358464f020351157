// Stand-in for Google Play Services (common API): receives the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

	void onResult(R result);
}
