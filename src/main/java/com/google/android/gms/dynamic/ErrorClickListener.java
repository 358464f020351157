package com.google.android.gms.dynamic;

import android.content.Context;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Click listener that starts the Intent returned by GooglePlayServicesUtil.zzfb(errorCode) from
 * the stored context; both fields must be assigned before any click.
 */
final class ErrorClickListener implements View.OnClickListener {
    Context context;
    int errorCode;

    @Override
    public void onClick(View v) {
        context.startActivity(GooglePlayServicesUtil.zzfb(errorCode));
    }
}
