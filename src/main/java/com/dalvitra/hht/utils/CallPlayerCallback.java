/*
 * Receives the result of a play request: a successful launch or an error code.
 */
package com.dalvitra.hht.utils;

public abstract class CallPlayerCallback {
    public abstract void onSuccess();
    public abstract void onError(int code);
}
