/*
 * Holds the zza instance passed at construction in its owner field.
 */
package com.google.android.gms.dynamic;

class DelegateCallback implements zzf {
    final zza owner;

    DelegateCallback(zza owner) {
        this.owner = owner;
    }
}
