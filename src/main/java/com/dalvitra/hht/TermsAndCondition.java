/*
 * Shows the terms and conditions page in a WebView, loading the Thai or English page depending on
 * the app language. After each page finishes loading, a script turns the page text white. The
 * action bar is replaced by a custom layout, and its back button closes the screen with a slide
 * transition.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvitra.hht.utils.Core;

public class TermsAndCondition extends BaseActivity {
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// The entry animation slides left; onBackPressed uses the matching right-slide pair for
		// the exit.
		overridePendingTransition( R.anim.activity_slide_left_in, R.anim.activity_slide_left_out );
		
		setContentView( R.layout.activity_terms_and_condition );
		
		WebView myWebView = (WebView) findViewById( R.id.webView1 );
		
		// Only two pages exist: any language other than Thai gets the English page.
		if( Core.Instance().appLangIsThai() ) {
			myWebView.loadUrl( "http://streaming-site.example/app/terms_th.html" );
		}
		else {	
			myWebView.loadUrl( "http://streaming-site.example/app/terms_en.html" );
		}
		
		myWebView.getSettings().setJavaScriptEnabled( true );
		myWebView.setWebViewClient( new WebViewClient() {
			@Override
			public void onPageFinished( WebView view, String url ) {
				super.onPageFinished( view, url );
				// Runs after every completed page load, so the white text is applied again each
				// time a page loads in this view.
				view.loadUrl( "javascript:document.body.style.color=\"white\";" );
			}
		});
		// The ARGB value is white with low alpha, so the page background stays mostly see-through.
		myWebView.setBackgroundColor( 0x20FFFFFF );
		
		// Custom actionbar
    	ActionBar actionBar = getActionBar();
    	actionBar.setCustomView( R.layout.actionbar );
    	actionBar.setHomeButtonEnabled( false );
    	actionBar.setDisplayHomeAsUpEnabled( false );
    	actionBar.setDisplayShowHomeEnabled( false );
    	actionBar.setDisplayShowTitleEnabled( false );
    	actionBar.setDisplayShowCustomEnabled( true );
    	
    	View actionbarBackButton = findViewById( R.id.actionbarBackButton );
    	actionbarBackButton.setVisibility( View.VISIBLE );
    	actionbarBackButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Goes through onBackPressed so the button and the hardware back key share the
				// same finish-and-animate path.
				onBackPressed();
			}
    	});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
	    finish();
		// Called after finish() so the slide-right pair replaces the default exit animation.
		overridePendingTransition( R.anim.activity_slide_right_in, R.anim.activity_slide_right_out );
	}
}
