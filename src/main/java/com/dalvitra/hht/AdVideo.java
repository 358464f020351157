/*
 * Plays a pre-roll video ad full screen and then closes with RESULT_OK. onCreate hides the system
 * bars, configures the ad view with a publisher key and app name, and wires the player listeners.
 * checkAdvertisement then either starts the ad or finishes at once. The flags isCallback and
 * isBackpressed decide whether the end of the ad pod closes the screen, or whether onResume or the
 * back handler does it instead.
 */
package com.dalvitra.hht;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.adtech.mobilesdk.publisher.vast.AdType;
import com.adtech.mobilesdk.publisher.vast.AdtechVideoConfiguration;
import com.adtech.mobilesdk.publisher.vast.AdtechVideoView;
import com.adtech.mobilesdk.publisher.vast.CompanionView;
import com.adtech.mobilesdk.publisher.vast.VideoViewListener;
import com.adtech.mobilesdk.publisher.vast.model.creatives.CompanionAds.Required;
import com.adtech.mobilesdk.publisher.view.OpenLandingPageListener.NonModalLandingPageHandlerCallback;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.LogMe;

import java.util.List;

public class AdVideo extends BaseActivity{
	
	private boolean advertisement;
	
	AdtechVideoView videoView;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_advideo);
		
		// Below API 16 only the fullscreen window flag is set. From 16 on, the navigation bar is
		// hidden in immersive mode and the action bar is hidden too.
		if (Build.VERSION.SDK_INT < 16) {
		    getWindow().setFlags(
		            WindowManager.LayoutParams.FLAG_FULLSCREEN,
		            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
		    View decorView = getWindow().getDecorView();
		    // Hide the navigation bar in immersive mode.
		    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
		    decorView.setSystemUiVisibility(uiOptions);
		    // Hide the action bar too.
		    ActionBar actionBar = getActionBar();
		    actionBar.hide();
		}

        String pubKey;
        String appName;

        // Core's values are used only when both are non-null. Otherwise both come from string
        // resources, so the key and app name always share one source.
        if( Core.Instance().getPubKey() != null && Core.Instance().getAppName() != null ) {
            pubKey = Core.Instance().getPubKey();
            appName = Core.Instance().getAppName();
        } else {
            pubKey = getString(R.string.publisher_key);
            appName = getString(R.string.advertise_app_name);
        }

        LogMe.d("Ads_video", pubKey + " " + appName);

        videoView = (AdtechVideoView) findViewById(R.id.videoAd);
		AdtechVideoConfiguration configuration = new AdtechVideoConfiguration(appName);
		configuration.setLinearAdTypes(AdType.PRE_ROLL);
		configuration.setNetworkId(23);
		configuration.setSubnetworkId(10);
		configuration.setAlias(getString(R.string.advertise_alise));
		configuration.setDomain(getString(R.string.advertise_domain));
		configuration.addKeyValueParameter("Pub_key", pubKey);
		videoView.setVideoConfiguration(configuration);
	  
		  videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer player) {
			}});
		  
		  videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
			    // Do something when the video is finished playing.
				LogMe.i("loading","complete");
			}});
		  
		  videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer player, int arg1, int arg2) {
			    // There was an error when playing a video.
				runOnUiThread( new Runnable() {
				    @Override
				    public void run() {
				    	Toast.makeText(AdVideo.this, "VideoPlayer encountered an error.", Toast.LENGTH_SHORT).show();
				    	finish();
			        }
				});
				return true;
			  }
		  });
		  
		  videoView.setVideoViewListener(new VideoViewListener() {
			  
			public void onAdPodProgress(AdType arg0, int arg1, int arg2) {
				
				LogMe.i("loading",""+arg1);
				
			}
			
			public void onAdPodStarted(AdType adType, int numberOfAds) {
				LogMe.i("loadingVideo","AdPod started with " + numberOfAds + " linear ads.");
		        
			}

			public void onAdPodStopped(AdType adType) {
		        // The normal end of the pod finishes with RESULT_OK. This is skipped after a back
		        // press, where the back handler finishes instead, or after a landing page opens,
		        // where onResume finishes later.
		        if(!isBackpressed && !isCallback)
		        {
		        	playVideo();
		        	LogMe.i("video_stop",isCallback+" "+isBackpressed);
		        }
			}
			
			@Override
			public void onLinearSkipped(AdType arg0) {
				LogMe.i("loading","Linear ad was skipped.");
				
			}
			
			@Override
			public void onAdsPrepared() {
				LogMe.i("loading","Ads are prepared.");
			}
			
			@Override
			public void onAdProgressChanged(AdType arg0, int arg1, int arg2) {
			}
			
			@Override
			public boolean shouldInterceptLandingPageOpening(String arg0,
					NonModalLandingPageHandlerCallback arg1) {
				LogMe.d("calback","player");
				// Setting isCallback stops onAdPodStopped from closing the screen while the
				// landing page is shown. onResume then closes it with RESULT_OK once the user
				// returns.
				isCallback = true;
				if(videoView.isPlaying())
					videoView.stop();
				return false;
			}
			
			@Override
			public void onLinearAdStarted(AdType arg0, List<CompanionView> arg1,
					Required arg2) {
				LogMe.i(getLocalClassName(),"Linear Ad Started");
				
			}
			
			@Override
			public void onLinearAdStopped(AdType arg0) {
				LogMe.i("stop_Video","Linear Ad Stopped");
				
			}
		});
		
		  checkAdvertisement();
	}
	
	/**
	 * Sets RESULT_OK and finishes. This is the exit taken when the pod ends, when no ad is
	 * requested, and when the user returns from a landing page.
	 */
	public void playVideo() {
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs just after onCreate, while isCallback is still false, so this only
		// fires on return from a landing page.
		if(isCallback)
			playVideo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogMe.d("Advideo", "Destroy");
		videoView.stop();
	}
	
	boolean isCallback,isBackpressed;
	
	@Override
	public void onBackPressed() {
		// The flag is set before stopping the video so that onAdPodStopped will not call
		// playVideo. super.onBackPressed finishes without a result, so the caller sees
		// RESULT_CANCELED.
		isBackpressed = true;
		videoView.stop();
		super.onBackPressed();
	}
	
	public void checkAdvertisement() {
		Bundle bundle  = getIntent().getExtras();
		LogMe.d("have_advertisment",bundle.getInt("ads")+"");
		// A missing "ads" extra reads as 0. The ad plays only for exactly 1; any other value
		// finishes at once with RESULT_OK.
		advertisement = bundle.getInt("ads") == 1;
		if(advertisement) {
			videoView.setVideoURI("http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8");
			videoView.play();
		}
		else{
			playVideo();
		}
	}
}
