/*
 * Runs a store checkout page inside a WebView and returns to the app when the page redirects to
 * the app's own URL scheme. onCreate reads the payment extras and builds the checkout URL, or
 * takes a ready-made url extra instead. It then prepares the authorization headers and calls
 * loadTarget, which sends those headers only to the HTTPS store host. The WebViewClient keeps
 * navigation inside the WebView and hands LINE links to an external app. It also ends the screen
 * on SSL errors and drives a blocking progress dialog that each page load shows and each finished
 * page dismisses.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.LogMe;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class PurchaseActivity extends BaseActivity 
{
	WebView webView;
	ProgressDialog progDailog;
	
	int contentId;
	/**
	 * Authorization and token headers built in onCreate; loadTarget attaches them only for the
	 * store host.
	 */
	HashMap<String, String> headerMap;
	
	private String paymentMethod;
	/**
	 * URL loaded at start and loaded again after a failed LINE hand-off; it does not change once
	 * onCreate finishes.
	 */
	String target;
	private boolean isCoin;
	private String coinId;
	private String packageId;

	/**
	 * Host that loadTarget compares case-insensitively before it attaches headerMap.
	 */
	private static final String STORE_HOST = "store.shop.example";
	
	@Override
	public void onBackPressed() 
	{
		finish();
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
		Core.Instance().applyLocale(this);
	    setContentView(R.layout.activity_purchase);
	    
	    headerMap  = new HashMap<String, String>();
		
	    paymentMethod = getIntent().getStringExtra("paymentMethod");
	    // 0 means no content item; the completion redirect then goes to MainActivity instead of
	    // MovieDetail.
	    contentId = getIntent().getIntExtra("contentId", 0);
	    
	   
	    // Not cancelable, so the user can't dismiss it while a page loads; onPageFinished closes
	    // it.
	    progDailog = ProgressDialog.show(this, "Loading","Please wait...", true);
	    progDailog.setCancelable(false);
	    
	    isCoin = getIntent().getBooleanExtra("isCoin",false);
	    // coinId is read only for coin purchases; otherwise the URL below uses packageId.
	    if(isCoin) coinId = getIntent().getStringExtra("coinId");
	    packageId = getIntent().getStringExtra("packageId");
	    
	    webView = (WebView)findViewById(R.id.webView);

	    webView.setWebViewClient(new WebViewClient()
	    { 
        @Override
        
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // true tells the WebView that this method handled the URL itself; the else branch does
            // that by calling loadUrl.
            boolean ret = true;
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // the store redirects to the app scheme when the purchase is done
            if(scheme.equals("flyapp")) {
                // Returns false and finishes this screen, then starts the next one with
                // FLAG_ACTIVITY_CLEAR_TOP, which brings an existing instance forward and closes
                // any activities above it.
                ret = false; 
                finish();
                if(contentId != 0){
					Intent myIntent = new Intent(PurchaseActivity.this, MovieDetail.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.putExtra("contentId", contentId);
				    startActivity(myIntent);
                }else{
					Intent myIntent = new Intent(PurchaseActivity.this, MainActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Set so MainActivity reloads its data after a purchase that had no content
					// item.
					Core.Instance().needToRefresh = true;
				    startActivity(myIntent);
                }
            }else if(scheme.equals("line")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Starting the external app throws when no app handles the link; the catch shows a
				// warning and, on OK, reloads the checkout target.
				try {
					startActivity(intent);
				} catch (Exception e) {
					LogMe.w("LINE","can't start line pay");
					e.printStackTrace();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseActivity.this);
					
					builder.setMessage(getString(R.string.no_line_app));
					builder.setTitle(getString(R.string.warning_dialog_title));
					builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int id) {
							
							loadTarget();
						}
					});
					builder.show();
				}
            }

            else {
            	// Shows the dialog again for every in-WebView navigation; this loadUrl carries no
            	// headerMap.
            	progDailog.show();
                view.loadUrl(url);
            }

            return ret;
        }

        @Override 
        public void onPageFinished(WebView view, String url) {
        	try{  
            	progDailog.dismiss();
      	    }catch(Exception e){}
        }
	    	
	        
	        @Override 
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	 super.onReceivedError(view, errorCode, description, failingUrl); 
	        	 LogMe.d("WebView", "WEB - "+description);
	        }
   
            @Override  
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				String messageType;
				// Picks a message for the primary error; codes without a case fall back to the
				// general SSL message.
				switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					messageType = getResources().getString(
							R.string.ssl_untrusted);
					break;
				case SslError.SSL_EXPIRED:
					messageType = getResources().getString(R.string.ssl_expired);
					break;
				case SslError.SSL_IDMISMATCH:
					messageType = getResources().getString(R.string.ssl_mismatch);
					break;
				case SslError.SSL_NOTYETVALID:
					messageType = getResources().getString(
							R.string.ssl_not_yet_valid);
					break;
				default:
					messageType = getResources().getString(
							R.string.ssl_general_error);
					break;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseActivity.this);
				
				// Cancelling the handler stops the load for this certificate error; OK in the
				// dialog then closes the screen.
				handler.cancel();
				builder.setMessage(messageType);
				builder.setTitle(getString(R.string.warning_dialog_title));
				builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				builder.show();
				
			}
            
            @Override
			public void onReceivedClientCertRequest(WebView view,
					ClientCertRequest request) {
				LogMe.e("ClientCertRequest", "===> certificate required!");
				// Only logs; the base class then handles the request.
				super.onReceivedClientCertRequest(view, request);
			}
	    });    
	    
	    WebSettings webSettings = webView.getSettings();
	    // JavaScript is on for the store page; a wide viewport with overview mode off lays the
	    // page out wide without zooming out to fit, and built-in zoom lets the user scale it.
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setLoadWithOverviewMode(false);
	    webSettings.setUseWideViewPort(true);
	    webSettings.setBuiltInZoomControls(true);
	    
	    String authStringEnc = null;
		try {
			// Basic authorization value: Base64 of id:secret in UTF-8. NO_WRAP keeps it on one
			// line for the header, and URL_SAFE uses '-' and '_' in place of '+' and '/'.
			byte[] authEncBytes = Base64.encode("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
	        authStringEnc = "Basic " + new String(authEncBytes);

			headerMap.put("Authorization", authStringEnc);
			headerMap.put("x-fly-token",Core.Instance().getFlyAccessToken());

			LogMe.d("check isCoin and coin i",coinId + " " + isCoin);
			if(isCoin){
				// Coin and package purchases differ only in coin_id versus package_id; the token,
				// payment method and app id are added the same way.
				target = "https://store.shop.example/#!/?device=0&access_token="+ Core.Instance().getFlyAccessToken()  +"&coin_id="+ coinId +"&payment_method="+paymentMethod+"&app_id=1";
			}else{
				target = "https://store.shop.example/#!/?device=0&access_token="+ Core.Instance().getFlyAccessToken()  +"&package_id="+ packageId +"&payment_method="+paymentMethod+"&app_id=1";
			}

			// The language parameter follows the app language: th when it is Thai, en otherwise.
			if (Core.Instance().appLangIsThai()==false) {
				target += "&lang=en";
			} else {
				target += "&lang=th";
			}
			
			Intent intent = getIntent();
			// A url extra replaces the built URL entirely, so its language and purchase parameters
			// are up to the caller.
			if (intent.hasExtra("url"))
				target = intent.getStringExtra("url"); 
			
		    // Called inside the try, so the page loads only after both headers are in headerMap.
		    loadTarget();
		    LogMe.d("debug", "target Url loaded");
		} catch (UnsupportedEncodingException e1) {

		}

	    ActionBar actionBar = getActionBar();
		
		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		
		// This screen shows the action bar image instead of the title text.
		findViewById(R.id.actionbarText).setVisibility(View.GONE);
		findViewById(R.id.actionBarImg).setVisibility(View.VISIBLE);
		
		View backBtn= findViewById(R.id.actionbarBackButton);
		backBtn.setVisibility(View.VISIBLE);
		
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
	}

	private void loadTarget() {
		Uri uri = Uri.parse(target);
		// Example: an https URL on the store host, in any letter case, gets the Authorization and
		// x-fly-token headers; an http URL or one on another host loads without them.
		if ("https".equalsIgnoreCase(uri.getScheme()) && STORE_HOST.equalsIgnoreCase(uri.getHost())) {
			webView.loadUrl(target, headerMap);
		} else {
			webView.loadUrl(target);
		}
	}
	
}
