/*
 * Abstract generic class whose callback field is a DelegateCallback built with this instance as
 * its owner.
 */
package com.google.android.gms.dynamic;

public abstract class zza<T extends LifecycleDelegate> {
    private final zzf<T> callback = new DelegateCallback(this);
}
