/*
 * Hosts one MyProfileFragment under a custom action bar and hands it back presses, activity
 * results and date-picker callbacks. The launch intent's usedTempPassword flag is copied into a
 * field and then removed from the intent. checkIfUsedTempPassword returns that flag only on its
 * first call. A back press closes one open fragment screen at a time and finishes the activity
 * only when none is open. onLogoutSuccess logs out and returns to MainActivity with the activities
 * above it cleared.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalvitra.hht.customviews.DatePickDialogFragment.NoticeDialogListener;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.LogMe;

import java.util.Date;

public class MyProfileActivity extends FragmentActivity implements NoticeDialogListener {

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	MyProfileFragment myProfileFragment;
	private boolean usedTempPassword;
	//----------------------------------------------------------//
	// ## Activity Launch Sequence
	//----------------------------------------------------------//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Core.Instance().applyLocale(this);
		/* *
		 * setup activity  
		 */

		//* Load my profile layout
		setContentView(R.layout.activity_my_profile);

		//* Fire up animation for screen transition
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);

		//* Load my action bar layout
		ActionBar actionbar = getActionBar();
		actionbar.setCustomView(R.layout.actionbar);

		//* Show actionbar text and back button
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowCustomEnabled(true);

		//* Back button implementation
		View backButton = findViewById(R.id.actionbarBackButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		//* Add my profile fragment
		fragmentManager = getSupportFragmentManager();
		// The container is searched only when restoring state, so a fresh launch always adds a new
		// fragment.
		if (savedInstanceState != null) {
			myProfileFragment = (MyProfileFragment) fragmentManager.findFragmentById(R.id.myProfileFragmentContainer);
		}
		if (myProfileFragment == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			myProfileFragment = new MyProfileFragment();
			fragmentTransaction.add(R.id.myProfileFragmentContainer, myProfileFragment);
			fragmentTransaction.commit();
		}
		
		// A tap on the action bar background scrolls the fragment's main view back to the top.
		findViewById(R.id.actionbarBackground).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(myProfileFragment != null) {
					myProfileFragment.getMainScrollView().smoothScrollTo(0, 0);
				}
				
			}
		});
		
		usedTempPassword = getIntent().getBooleanExtra("usedTempPassword", false);
		// The extra is removed once copied into the field, so later reads of this intent see the
		// default false.
		getIntent().removeExtra("usedTempPassword");
		LogMe.d("TempPassword", "MyProfileActivity: "+usedTempPassword);
		
	}
	//----------------------------------------------------------//
	// ## Activity life cycle management
	//----------------------------------------------------------//
	public boolean checkIfUsedTempPassword() {
		// The flag reads only once: when launched with true, the first call returns true and every
		// later call returns false.
		boolean temp = usedTempPassword;
		usedTempPassword = false;
		return temp;
	}

	/**
	 * Called once a forced password change is done: the user signs in again from the home screen.
	 */
	public void onLogoutSuccess(boolean passwordChanged) {
		Core.Instance().logout(getApplicationContext());
		Intent intent = new Intent(this, MainActivity.class);
		// With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
		// finished before it is shown.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the fragment, which onCreate always assigns before any result can
		// arrive.
		myProfileFragment.onActivityResult(requestCode, resultCode, data);
	}
	//* Back button is pressed.
	//* Fire up proper animation and close the activity.
	@Override
	public void onBackPressed() {
		// Clearing the image does not end the press, so the same press still goes on to the checks
		// below.
		if(myProfileFragment.isEditing())
			myProfileFragment.clearUserFacebookImg();
		// The password screen is closed first, then the parental dialog, and the activity finishes
		// only when neither is open.
		if(myProfileFragment.isChangingPassword())
			myProfileFragment.hidePasswordChangingScreen();
		else if(myProfileFragment.isChangingParentalControlSetting()) {
			myProfileFragment.hideParentalDialog();
		} else	{
			finish();

			//* Fire up animation for screen transition
			overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
		}


	}


	@Override
	protected void onResume() {
		super.onResume();
		//* Set actionbar text
		TextView actionbarText = (TextView)findViewById(R.id.actionbarText);
		actionbarText.setText(R.string.top_bar_my_profile);
	}

	@Override
	public void onDialogPositiveClick(Date date) {
		// The date chosen in the date picker is handed to the fragment.
		myProfileFragment.onDialogPositiveClick(date);
	}

	/**
	 * Cancelling the date picker does nothing.
	 */
	@Override
	public void onDialogNegativeClick() {}


}
