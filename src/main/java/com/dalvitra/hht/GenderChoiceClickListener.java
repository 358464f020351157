/*
 * Shows a two-button gender dialog: the positive button carries the female label and
 * FemaleChoiceListener, and the negative button the male label and MaleChoiceListener, each built
 * with this listener.
 */
package com.dalvitra.hht;

import android.app.AlertDialog;
import android.view.View;

class GenderChoiceClickListener implements View.OnClickListener {

	final MyProfileFragment fragment;

	GenderChoiceClickListener(final MyProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		new AlertDialog.Builder(fragment.getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(fragment.female,
						new FemaleChoiceListener(this))
				.setNegativeButton(fragment.male, new MaleChoiceListener(this))
				.show();
	}
}
