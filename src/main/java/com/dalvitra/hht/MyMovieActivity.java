/*
 * Hosts one MyMovieFragment under a custom action bar, with left-slide animations on entry and
 * right-slide ones on exit. onCreate applies the locale, wires the back button to onBackPressed,
 * and wires a tap on the action bar background to scroll the fragment's main scroll view to the
 * top. It reuses any fragment the FragmentManager already holds in the container before adding a
 * new one. onResume sets the gradient title and asks the fragment to refresh seek times.
 * onActivityResult forwards every result to the fragment and can also start the player.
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

import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;

public class MyMovieActivity extends FragmentActivity {

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	MyMovieFragment myMovieFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, so whatever locale it sets is in place when the layout is
		// inflated.
		Core.Instance().applyLocale(this);
		setContentView(R.layout.activity_my_movie);

		//* Fire up animation for screen transition
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);

		//* Load my action bar layout
		ActionBar actionbar = getActionBar();
		// The custom view only shows because setDisplayShowCustomEnabled(true) is called below.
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
		findViewById(R.id.actionbarBackground).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is assigned further down in onCreate, so this check covers a tap while
				// it is still null.
				if(myMovieFragment != null)
					myMovieFragment.getMainScrollView().smoothScrollTo(0, 0);
			}
		});

		//* Add my movie fragment
		fragmentManager = getSupportFragmentManager();
		// After recreation the FragmentManager restores the fragment into its container, so
		// looking it up first keeps a second copy from being added on top.
		myMovieFragment = (MyMovieFragment) fragmentManager.findFragmentById(R.id.myMovieFragmentContainer);
		if (myMovieFragment == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			myMovieFragment = new MyMovieFragment();
			fragmentTransaction.add(R.id.myMovieFragmentContainer, myMovieFragment);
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


		// super.onBackPressed finishes the activity, and the call below then replaces the default
		// exit animation with the right-slide pair.
		super.onBackPressed();

		//* Fire up animation for screen transition
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
	}


	@Override
	protected void onResume() {
		super.onResume();
		//* Set actionbar text
		TextView actionbarText = (TextView)findViewById(R.id.actionbarText);
		actionbarText.setText(R.string.top_bar_my_movie);
		// The shader is built with this activity as context and painted over the title text.
		actionbarText.getPaint().setShader(Core.Instance().getTextGradientShader(this));
		// A failure in refreshSeektime is only printed, so the resume itself still completes.
		try {
			myMovieFragment.refreshSeektime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// Exceptions from the fragment's handling are swallowed, so the request-code check
			// below still runs.
			myMovieFragment.onActivityResult(requestCode, resultCode, data);
		} catch(Exception ex) { }
		// Only request code 312 with RESULT_OK starts the player here; any other code or result is
		// left to the fragment alone.
		if(requestCode == 312 && resultCode == RESULT_OK){
			CallPlayer.startPlayerFromAds(this, -1);
		} 
	}
}
