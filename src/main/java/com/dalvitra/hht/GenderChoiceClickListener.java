package com.dalvitra.hht;

import android.app.AlertDialog;
import android.view.View;

class GenderChoiceClickListener implements View.OnClickListener {

	final MyProfileFragment Fragment;

	GenderChoiceClickListener(final MyProfileFragment fragment) {
		Fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		// The positive button sets female and the negative sets male; the dialog has no title or
		// message.
		new AlertDialog.Builder(Fragment.getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(Fragment.female,
						new FemaleChoiceListener(this))
				.setNegativeButton(Fragment.male, new MaleChoiceListener(this))
				.show();
	}
}
