package com.dalvitra.hht;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalvitra.hht.utils.Core;

/**
 * Hosts MyNotificationFragment under the shared custom action bar.
 */
public class MyNotificationActivity extends FragmentActivity {

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	MyNotificationFragment myNotificationFragment;

	//----------------------------------------------------------//
	// ## Activity Launch Sequence
	//----------------------------------------------------------//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locale is applied before the layout is set, so the inflated views use it.
		Core.Instance().applyLocale(this);
		/* *
		 * setup activity  
		 */

		//* Fire up animation for screen transition
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);

		//* Load my notification layout
		setContentView(R.layout.activity_my_notification);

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
		// Tapping the action bar background scrolls the list to the first row. Exceptions are
		// ignored, because getMainListView() returns null until the fragment's onCreateView has
		// run.
		findViewById(R.id.actionbarBackground).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(myNotificationFragment != null)
					try {
						myNotificationFragment.getMainListView().smoothScrollToPosition(0);
					} catch (Exception e) { }
			}
		});

		//* Add my notification fragment
		fragmentManager = getSupportFragmentManager();
		myNotificationFragment = (MyNotificationFragment) fragmentManager.findFragmentById(R.id.myNotificationFragmentContainer);
		if (myNotificationFragment == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			myNotificationFragment = new MyNotificationFragment();
			fragmentTransaction.add(R.id.myNotificationFragmentContainer, myNotificationFragment);
			fragmentTransaction.commit();
		}

	}

	//----------------------------------------------------------//
	// ## Activity life cycle management
	//----------------------------------------------------------//

	//* Back button is pressed.
	//* Fire up proper animation and close the activity.
	@Override
	public void onBackPressed() {
		// Back always finishes directly instead of going through super. The transition override
		// must follow finish() to change the closing animation.
		finish();

		//* Fire up animation for screen transition
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
	}


	@Override
	protected void onResume() {
		super.onResume();
		//* Set actionbar text
		TextView actionbarText = (TextView)findViewById(R.id.actionbarText);
		// The title is set again on every resume.
		actionbarText.setText(R.string.top_bar_notification);
	}
}
