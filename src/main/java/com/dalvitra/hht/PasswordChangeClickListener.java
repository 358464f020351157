/*
 * Click handler that asks the fragment to show its password-changing screen.
 */
package com.dalvitra.hht;

import android.view.View;

class PasswordChangeClickListener implements View.OnClickListener {

	final MyProfileFragment fragment;

	PasswordChangeClickListener(final MyProfileFragment fragment) {

		this.fragment = fragment;

	}

	@Override
	public void onClick(final View v) {

		this.fragment.showPasswordChangingScreen();
	}
}
