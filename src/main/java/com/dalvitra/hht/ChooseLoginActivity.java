/*
 * Shows the screen where the user picks a login method, which is hosted in ChooseLoginFragment.
 * When launched with both username and password extras, it instead passes them straight to
 * LoginActivity and finishes. Otherwise it sets up a custom action bar whose back button goes
 * through BackClickListener to onBackPressed, giving the same slide-right exit as the system back
 * key. Activity results are passed on to the fragment. A screen view is reported to analytics each
 * time the activity pauses.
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

import com.dalvitra.hht.utils.Core;

public class ChooseLoginActivity extends FragmentActivity {

	public Intent thisIntent;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ChooseLoginFragment chooseLoginFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Core.Instance().applyLocale(this);
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
		setContentView(R.layout.activity_choose_login);
		thisIntent = getIntent();

		// Both extras must be present; with only one, the normal choice screen is shown.
		if(thisIntent.hasExtra("username") && thisIntent.hasExtra("password")){
            final Intent nextActivity = new Intent(this, LoginActivity.class);
            nextActivity.putExtra("username", thisIntent.getStringExtra("username"));
            nextActivity.putExtra("password", thisIntent.getStringExtra("password"));
            startActivity(nextActivity);
            // finish() does not return from onCreate, so the action bar and fragment setup below
            // still run for this instance.
            finish();
		}
		
		//SetActionBar
        ActionBar actionbar = getActionBar();
        actionbar.setCustomView(R.layout.actionbar);
        actionbar.setHomeButtonEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        
		View backButton = findViewById(R.id.actionbarBackButton); 
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackClickListener(this));

		// ChooseLoginFragment
		fragmentManager = getSupportFragmentManager();
		// After a configuration change the fragment manager restores the fragment into its
		// container, so the lookup by container id finds it.
		chooseLoginFragment = (ChooseLoginFragment) fragmentManager.findFragmentById(R.id.chooseLoginFragmentContainer);
		if (chooseLoginFragment == null) {
		fragmentTransaction = fragmentManager.beginTransaction();
		chooseLoginFragment = new ChooseLoginFragment();
		fragmentTransaction.add(R.id.chooseLoginFragmentContainer, chooseLoginFragment);
		// Adds the fragment only when none was restored after a configuration change.
		fragmentTransaction.commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TextView actionbarText = (TextView) findViewById(R.id.actionbarText);
		actionbarText.setText(R.string.top_bar_my_theater);
		// The gradient shader is set on the title's paint on each resume, together with the title
		// text.
		actionbarText.getPaint().setShader(Core.Instance().getTextGradientShader(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the hosted fragment whatever its request code, so the fragment must
		// exist by now, which onCreate ensures.
		chooseLoginFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		// Reporting in onPause sends one view event each time the user leaves the screen. hashCode
		// tells apart separate instances of this activity.
		MixPanelIntegration.trackView("User Choose Login", getClass().getSimpleName(), Integer.toString(hashCode()), getTitle().toString());
        GAnalyticIntegration.sendScreenView(getApplication(), "User Choose Login");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed(){
		// Finishes directly with the reversed slide animation instead of the default back
		// handling.
		super.finish();
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
	}
}
