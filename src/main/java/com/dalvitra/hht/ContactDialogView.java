/*
 * Offers a contact dialog with two choices, calling the support line or writing an email, and
 * closes itself after either one. The title bar is removed when the dialog is created. The
 * inflater's context is saved when the view is built, so that contactEmail can later read the
 * app's version name for the email body.
 */
package com.dalvitra.hht;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

public class ContactDialogView extends DialogFragment {
	Context parentContext;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested here because a window feature has to be requested before
        // any content is added to the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	parentContext = inflater.getContext();
    	
        View view = inflater.inflate(R.layout.contact_dialog, container, false);
        View callCenter = view.findViewById(R.id.contactCallCenter);
        View email = view.findViewById(R.id.contactEmail);
        callCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contactCallCenter();
				// The chosen intent is started before the dialog is dismissed.
				getDialog().dismiss();
			}
		});
        email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contactEmail();
				getDialog().dismiss();
			}
		});
        return view;
    }
	public void contactCallCenter() {
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:025550100"));
		startActivity(callIntent);
	}
	public void contactEmail() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@movie-service.example" });
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "HollywoodHDTV-Android-Feedback&Question");

		String appVersion = "";
		String androidVersion = "";
		try {
			// androidVersion is assigned after the package lookup, so if the lookup throws, both
			// values stay empty in the email body.
			appVersion = parentContext.getPackageManager().getPackageInfo(parentContext.getPackageName(), 0).versionName;
			androidVersion = Build.VERSION.RELEASE;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\n\n\n-------------------------------\nApplication Name : Hollywood HDTV\nApplication Version : "+ appVersion + "\nAndroid Version :" + androidVersion + "\n-------------------------------\nCall Us : 02-555-0100\nChat With Us : http://www.movie-service.example");
		// The chooser lets the user pick which app sends the prepared message.
		startActivity(Intent.createChooser(intent, "Send mail..."));
	}
}
