/*
 * Runs full-screen video playback for the URI in the launching intent, drives a custom controller
 * overlay, and returns the last position to the caller. onResume reads the content type and ids.
 * preparePlayer then reads the poster, title, language, start time, live flag and runtime extras,
 * builds a DemoPlayer with a renderer builder chosen by content type, and wires up the controller
 * widgets. releasePlayer tears the player down and is reached from finish, new intents, the end of
 * playback and audio-capability changes. On the first ready state, populateInfo builds a dialog of
 * audio, subtitle and quality lists whose rows map to player track indices, while a broadcast
 * receiver and a Handler-based five-second timer control playback and hide the controls.
 */
package com.google.android.exoplayer.demo;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer.DecoderInitializationException;
import com.google.android.exoplayer.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.demo.player.DashRendererBuilder;
import com.google.android.exoplayer.demo.player.DemoPlayer;
import com.google.android.exoplayer.demo.player.ExtractorRendererBuilder;
import com.google.android.exoplayer.demo.player.HlsRendererBuilder;
import com.google.android.exoplayer.demo.player.SmoothStreamingRendererBuilder;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.metadata.GeobMetadata;
import com.google.android.exoplayer.metadata.PrivMetadata;
import com.google.android.exoplayer.metadata.TxxxMetadata;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.MimeTypes;
import com.google.android.exoplayer.util.Util;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is itself the surface callback, the controller's target and the listener for
 * captions, ID3 metadata and player state, so one instance receives every event from the player it
 * creates.
 */
public class CustomPlayerActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
    AudioCapabilitiesReceiver.Listener,VideoControllerView.MediaPlayerControl,
    DemoPlayer.CaptionListener,DemoPlayer.Id3MetadataListener ,DemoPlayer.Listener
{

  /**
   * Created together with each new player and ended and dropped in releasePlayer, so it is
   * non-null exactly while a player exists.
   */
  private EventLogger eventLogger;
  SubtitleLayout subtitleLayout;
  /**
   * Spinner shown while preparing or buffering and hidden again when the player becomes ready.
   */
  private ImageView loading;
  private AnimationDrawable loadingAnimation;
  /**
   * Track-selection dialog; it stays null for live streams and until the first ready state, which
   * is why showPopup and onResume check it before use.
   */
  private Dialog ad;
  private TextView movieTitle;
  private View shutterView;
  private AspectRatioFrameLayout videoFrame;
  private SurfaceView surfaceView;

    private ToggleButton volume;
    private ImageView volumeBase;
    private SeekBar volumeBar;
    private TextView endTime;
    private TextView soundtrackHeader;
    private TextView subHeader;
    private TextView bitrateHeader;
    /**
     * These lists and their headers are first looked up in the controller, then replaced in
     * populateInfo by the lists of the inflated dialog layout.
     */
    private ListView soundtrackTableView;
    private ListView subTableView;
    ListView bitrateTableView;

	StringBuilder mFormatBuilder;
	Formatter mFormatter;
	private View convertView;
	/**
	 * Runtime in milliseconds from the "runtime" extra; shown as the end time until the player
	 * reports its own duration on ready.
	 */
	private int runtime;
	/**
	 * Set after the first ready state so the dialog is built once per content; onNewIntent clears
	 * it for the next content.
	 */
	private boolean isPopulated = false;
	private boolean isLive;
	/**
	 * Language code from the "language" extra, "en" when absent; it picks the locale of translated
	 * labels and switches the dialog headers to Thai for "th".
	 */
	private String preferLanguage;
    /**
     * Read by onPause: when true, playback keeps going while the activity is paused.
     */
    boolean enableBackgroundAudio;
    VideoControllerView mediaController;
	private int audioIndex = 0;
	ToggleButton midplay;
	ToggleButton bottomplay;
	private ToggleButton tensec;
	private boolean audioToggle = false;
	private boolean ccToggle = false;
	private boolean bitrateToggle = false;
	private boolean volumeToggle = false;
    /**
     * A Util.TYPE_* value set in onResume; getRendererBuilder switches on it, so onResume must run
     * before any player is built.
     */
    private int contentType;
    private String contentId;
    private String provider;
    RelativeLayout vc;
  private ToggleButton audio;
  private ToggleButton cc;
  private ToggleButton bitrate;
  
  DemoPlayer player;
  /**
   * True from player creation or an error until prepare is called, which lets preparePlayer
   * prepare an existing player again after onError.
   */
  private boolean playerNeedsPrepare;

  /**
   * Holds the start position from the "startTime" extra, then the last position when the player is
   * released.
   */
  private long playerPosition;

  private Uri contentUri;

  /**
   * Set in onPause while a player exists and cleared when onResume builds a new one.
   */
  private boolean suspended;

  // Activity lifecycle

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
     // Window features must be requested before setContentView adds content, otherwise the
     // framework throws.
     requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(
	                WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_video_player);
    
	    // The receiver listens only for the PLAY, PAUSE and STOP actions; finish unregisters it,
	    // pairing with this registration.
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.zenvadex.PLAY");
	    filter.addAction("com.zenvadex.PAUSE");
	    filter.addAction("com.zenvadex.STOP");
	    registerReceiver(myReceiver,filter);    

    View root = findViewById(R.id.customRoot);
	// Shared by the root view and the controller: any touch shows the controller and, in
	// landscape, lifts the subtitles by 100 pixels so the controls do not cover them. Returning
	// false leaves the event unconsumed for other handlers.
	View.OnTouchListener touchListener = new View.OnTouchListener() {

	        @Override
            public boolean onTouch(View v, MotionEvent event) {
		        	if (getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
		        		subtitleLayout.setY(-100);
		        	}
		        mediaController.show();
		        return false;
		    }
	};
    root.setOnTouchListener(touchListener);

    shutterView = findViewById(R.id.customShutter);
    videoFrame = (AspectRatioFrameLayout) findViewById(R.id.customFrame);
    surfaceView = (SurfaceView) findViewById(R.id.customSurface);
    // With this callback, surfaceCreated and surfaceDestroyed hand the surface to the current
    // player or clear it.
    surfaceView.getHolder().addCallback(this);
    subtitleLayout = (SubtitleLayout) findViewById(R.id.customSubtitles);
    mediaController = new VideoControllerView(this);
    mediaController.setOnTouchListener(touchListener);
    

  }


    /**
     * Builds and wires a player only when none exists, prepares it when needed, then attaches the
     * surface and applies playWhenReady; onResume passes true and onAudioCapabilitiesChanged
     * passes the previous player's state.
     */
    private void preparePlayer(boolean playWhenReady) {
      String posterUrl = "";
      String titleText = "";

      if (player == null) {
    	  
    	  // Every setup input comes from the current intent, so after onNewIntent the next call
    	  // uses the new extras.
    	  posterUrl = getIntent().getStringExtra("poster");
    	    titleText = getIntent().getStringExtra("title");
    	   preferLanguage = getIntent().getStringExtra("language");
    	   playerPosition = getIntent().getLongExtra("startTime", 0); 
    	   isLive = getIntent().getBooleanExtra("ISLIVE", false);
    	   runtime = getIntent().getIntExtra("runtime", 0);
    	    if(preferLanguage==null){preferLanguage="en";}
    	    Log.e("dimo","Prefer : "+preferLanguage);
    	    Log.e("dimo","Prefer : "+posterUrl);
    	    Log.e("dimo","start time : "+playerPosition);
    	    // The controller shows the runtime extra as the duration until the ready state
    	    // replaces it with the player's value.
    	    mediaController.setDuration(runtime);
    	    
          // getRendererBuilder needs contentType, contentUri, contentId and provider from
          // onResume; an unknown content type throws here.
          player = new DemoPlayer(getRendererBuilder());
          player.addListener(this);
          player.setCaptionListener(this);
          player.setMetadataListener(this);
          // Seeking before prepare makes playback begin at the start time, so a startTime of 90000
          // starts at 1:30.
          player.seekTo(playerPosition);
          playerNeedsPrepare = true;
          mediaController.setMediaPlayer(player.getPlayerControl());
          mediaController.setAnchorView((FrameLayout)findViewById(R.id.customRoot));
          mediaController.setEnabled(true);
          
          loading = (ImageView)findViewById(R.id.loading);
        	loading.setImageResource(R.drawable.loading);
    		loading.setScaleX(1.5f);
    		loading.setScaleY(1.5f);
    		loadingAnimation=(AnimationDrawable) loading.getDrawable();
    		// A running animation is stopped first so that start() plays it from its first frame
    		// again.
    		if (loadingAnimation.isRunning()) {
    			loadingAnimation.stop();
    		}
    		loading.setVisibility(View.VISIBLE);
    		loadingAnimation.start();
    		
    		  Log.e("m3version", "version " + "180817");
    		// getStringExtra gives null for a missing poster extra, and in that case the poster
    		// view is hidden instead of starting a download.
    		if (posterUrl!=null){
    			ImageView ivPreview = null;
    			ivPreview = (ImageView)mediaController.getUI(R.id.movie_poster);
 				new DownloadImageTask(CustomPlayerActivity.this,ivPreview).execute(posterUrl);
    		}else{
				mediaController.getUI(R.id.movie_poster).setVisibility(View.GONE);
    		}
    		movieTitle = (TextView)mediaController.getUI(R.id.title_name);
    		if (titleText!=null){
    			movieTitle.setText(titleText);
    		}else{
    			movieTitle.setVisibility(View.INVISIBLE);
    		}
    		
    		TextView t = (TextView)mediaController.getUI(R.id.done);
    		// translate switches the activity's resource locale to preferLanguage, so this label
    		// and later resource strings such as Off and auto come in that language.
    		t.setText(translate(preferLanguage, R.string.done));
    		
        	midplay = (ToggleButton)mediaController.getUI(R.id.mid_playpause);
        	bottomplay = (ToggleButton)mediaController.getUI(R.id.bottom_playpause);
        	tensec = (ToggleButton)mediaController.getUI(R.id.tensec);
        	vc = (RelativeLayout)mediaController.getUI(R.id.controller);
        	volume = (ToggleButton)mediaController.getButton("volume");
        	audio = (ToggleButton)mediaController.getButton("audio");
        	cc = (ToggleButton)mediaController.getButton("cc");
        	bitrate = (ToggleButton)mediaController.getButton("bitrate");
    		volume = (ToggleButton) mediaController.getUI(R.id.volume);
    		volumeBase = (ImageView) mediaController.getUI(R.id.volumeBase);
    		volumeBar = (SeekBar) mediaController.getUI(R.id.volumebar);
    		endTime = (TextView) mediaController.getUI(R.id.time);
    		soundtrackHeader = (TextView) mediaController.getUI(R.id.soundtrackHeader);
    		bitrateHeader = (TextView) mediaController.getUI(R.id.bitrateHeader);
    		subHeader = (TextView) mediaController.getUI(R.id.ccHeader);
    		soundtrackTableView = (ListView)mediaController.getUI(R.id.soundtrackTable);
    		subTableView = (ListView)mediaController.getUI(R.id.ccTable);
    		bitrateTableView = (ListView)mediaController.getUI(R.id.bitrateTable);
        	// Lists, headers and the volume popup all start hidden; the volume bar appears only
        	// from onBtnClicked.
        	volumeBase.setVisibility(View.INVISIBLE);
        	volumeBar.setVisibility(View.INVISIBLE);
        	soundtrackTableView.setVisibility(View.INVISIBLE);
        	bitrateTableView.setVisibility(View.INVISIBLE);
        	subTableView.setVisibility(View.INVISIBLE);
        	bitrateHeader.setVisibility(View.INVISIBLE);
        	subHeader.setVisibility(View.INVISIBLE);
        	soundtrackHeader.setVisibility(View.INVISIBLE);
        	audio.setVisibility(View.INVISIBLE);
        	cc.setVisibility(View.INVISIBLE);
        	
        	// Live streams have no fixed duration, so the skip-back button, the quality button and
        	// the time and progress views are hidden.
        	if (isLive){
        		tensec.setVisibility(View.INVISIBLE);
            	bitrate.setVisibility(View.INVISIBLE);
            	audio.setVisibility(View.INVISIBLE);
            	mediaController.getUI(R.id.time).setVisibility(View.INVISIBLE);
            	mediaController.getUI(R.id.time_current).setVisibility(View.INVISIBLE);
            	mediaController.getUI(R.id.mediacontroller_progress).setVisibility(View.INVISIBLE);
        	}
          
          eventLogger = new EventLogger();
          eventLogger.startSession();
          player.addListener(eventLogger);
          player.setInfoListener(eventLogger);
          player.setInternalErrorListener(eventLogger);

          // Before the player is ready, the end time shows the runtime extra, e.g. 5400000 shows
          // "1:30:00".
          endTime.setText(stringForTime(runtime));

      }
      // Prepare runs once per creation or error; clearing the flag means a later call only
      // reattaches the surface and sets playWhenReady.
      if (playerNeedsPrepare) {
        player.prepare();
        playerNeedsPrepare = false;
        updateButtonVisibilities();
      }
      // surfaceCreated sets the surface again, which covers a holder whose surface is created
      // after this call.
      player.setSurface(surfaceView.getHolder().getSurface());
      player.setPlayWhenReady(playWhenReady);
      createPopup();
      
    }
    
    /**
     * PAUSE and PLAY only change playWhenReady, while STOP also finishes, which unregisters this
     * receiver and releases the player. Each branch does nothing when no player exists.
     */
    private final BroadcastReceiver myReceiver= new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null){
                if(intent.getAction().equals("com.zenvadex.PAUSE")){
                    if (player!=null) {player.setPlayWhenReady(false);}               
                }else if(intent.getAction().equals("com.zenvadex.PLAY")){
                    if (player!=null) {player.setPlayWhenReady(true);}           
                }else if (intent.getAction().equals("com.zenvadex.STOP")){
                    if (player!=null){player.setPlayWhenReady(false);finish();}
                }
            }
        }
    };

    private void createPopup() {
    	String[] type = {"A", "B", "C", "D"};
    }
    
	@Override
		public void finish(){
		   if (this.myReceiver!=null){
		            this.unregisterReceiver(myReceiver);
		        }
		        releasePlayer();
		        super.finish();
		}
 
    /**
     * In single-choice mode, clearing and then checking makes the index the list's only checked
     * row; the adapter argument is only notified, and the row view comes from the list's own
     * adapter. It returns at once if either argument is null.
     */
    private void highlight(final ListView tv,final ArrayAdapter<String> adapter, final int index) {
        if (adapter==null || tv==null) return;

        tv.clearChoices();

        tv.requestLayout();
        adapter.notifyDataSetChanged();

        tv.setSelection(index);
        tv.setItemChecked(index, true);

        if (tv.getAdapter()!=null){
        View vView = tv.getAdapter().getView(index, null, null);
        if (vView!=null) {
            vView.setSelected(true);
            vView.setPressed(true);
            vView.setActivated(true);
        }
        }
    }


    /**
     * Replaces the resources' configuration with one holding only the given locale; the change
     * persists for the activity's later lookups, so "th" makes this and subsequent strings resolve
     * to Thai resources where they exist.
     */
    private String translate(String prefer, int resourceId) {
    	Locale locale = new Locale(prefer); 
    	Configuration config = new Configuration();
    	config.locale = locale;
    	getResources().updateConfiguration(config, null);
    	return getResources().getString(resourceId);
    }

    /**
     * Maps English language names, bare or in the prefixed form such as "FR-French", to the name
     * written in that language; any other string, "None" included, comes back unchanged, and null
     * gives null.
     */
    private String toLocal(String lang) {
    	String res = lang;

        if (lang == null) return null;

    	if (lang.equals("FR-French") || lang.equals("French")) 
    		res = "Français";
    	else if (lang.equals("DE-German") || lang.equals("German")) 
    		res = "Deutsch";
    	else if (lang.equals("IN-Indian") || lang.equals("Indian")) 
    		res = "हिन्दी";
      	else if (lang.equals("JP-Japanese") || lang.equals("Japanese")) 
    		res = "日本語";
      	else if (lang.equals("RU-Russian") || lang.equals("Russian")) 
    		res = "Русский";
      	else if (lang.equals("CN-Chinese") || lang.equals("Chinese")) 
    		res = "中文";
    	else if (lang.equals("KR-Korean") || lang.equals("Korean")) 
    		res = "한국어";
    	else if (lang.equals("VN-Vietnamese") || lang.equals("Vietnamese")) 
    		res = "Tiếng Việt";
    	else if (lang.equals("SP-Spanish") || lang.equals("Spanish")) 
    		res = "Español";
    	else if (lang.equals("TH-Thai") || lang.equals("Thai")) 
    		res = "ไทย";
    	else if (lang.equals("EN-English") || lang.equals("English")) 
    		res = "English";
       	else if (lang.equals("None")) 
    		res = "None"; 	    	
    	return res;
    }

  	/**
  	 * This runs on every ready state but builds the dialog only once per content and never for live streams;
  	 * the caller sets isPopulated afterwards. The three header texts switch to Thai when the
  	 * preferred language is "th".
  	 */
  	private void populateInfo() {
  		if (!isPopulated && !isLive){
  	        // The dialog layout is inflated here, its lists replace the controller's references,
  	        // and the dialog is built from it at the end.
  	        convertView = this.getLayoutInflater().inflate(R.layout.customlistview, null);
  	  
  	        soundtrackTableView = (ListView)convertView.findViewById(R.id.listView1);
  	        subTableView = (ListView)convertView.findViewById(R.id.listView2);
  	        bitrateTableView = (ListView)convertView.findViewById(R.id.listView3);  	        
  			soundtrackHeader = (TextView) convertView.findViewById(R.id.cctest);
  			subHeader = (TextView) convertView.findViewById(R.id.cctest2);
  			bitrateHeader = (TextView) convertView.findViewById(R.id.cctest3);
  	  		// The header text also serves as the section title for the list adapter.
  	  		String audioText = "AUDIO";
  	    	if(preferLanguage.equals("th")) audioText = "เสียง";
  	        soundtrackHeader.setText(audioText);
  	  	    
  	        String subActionText = "SUBTITLES";
  	    	if(preferLanguage.equals("th")) subActionText = "คำบรรยาย";
  	        subHeader.setText(subActionText);
  	       
  	       String bitrateActionText = "QUALITY";
   	    	if(preferLanguage.equals("th")) bitrateActionText = "คุณภาพ";
   	        bitrateHeader.setText(bitrateActionText);

  	        // select is the default track's index plus one, and 1 (the first track) when no track is marked default.
  	        // Example: default at index 2 gives select 3, and setSelectedTrack receives 2.
  	        if (haveTracks(DemoPlayer.TYPE_AUDIO) && player.getTrackCount(DemoPlayer.TYPE_AUDIO)>0) {
  	                int l = player.getTrackCount(DemoPlayer.TYPE_AUDIO);
  	                String[] al = new String[l];
                    int select = 1;

  	                for (int i=0;i<l;i++) {                     
  	                    // Rows are the localized track ids; a track with no id gives a null row,
  	                    // since toLocal returns null for null.
  	                    al[i] = toLocal(player.getTrackFormat(DemoPlayer.TYPE_AUDIO, i).trackId);

                        if (player.getTrackFormat(DemoPlayer.TYPE_AUDIO, i).isDefault) {select = i + 1;}
  	                }
  	                SeparatedListAdapter adapter = new SeparatedListAdapter(this);
  	                // The plain adapter holds the rows and the separated adapter wraps it in a
  	                // section; highlight receives the plain adapter to notify.
  	                ArrayAdapter<String> test = new ArrayAdapter<String>(this, R.layout.list_item, al);
    	            adapter.addSection(audioText, test);
    	            soundtrackTableView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
                    adapter.addSection(audioText, test);
                    soundtrackTableView.setAdapter(adapter);
  	                soundtrackTableView.setOnItemClickListener(new OnItemClickListener() {
  	                    @Override
  	                    public void onItemClick(AdapterView<?> l, View v, int position, long id) { 
  	                        // Subtracting one turns the clicked list position into a track index,
  	                        // the same offset used for select.
  	                        player.setSelectedTrack(DemoPlayer.TYPE_AUDIO, position - 1);
  	                    }
		    	    });

                    // The list scrolls to and highlights the default row, and the player receives
                    // select - 1, so the list and the player agree on the starting track.
                    soundtrackTableView.smoothScrollToPosition(select);
                    if (!isLive){
                        highlight(soundtrackTableView, test, select);
                    }
                    player.setSelectedTrack(DemoPlayer.TYPE_AUDIO, select - 1);
    	        }else audio.setVisibility(View.GONE);
  	        
  	            // The list holds l track names plus one trailing Off entry. select starts at l +
  	            // 1, so with 2 tracks and none default, select is 3 and setSelectedTrack receives
  	            // -1.
  	            if (haveTracks(DemoPlayer.TYPE_TEXT) && player.getTrackCount(DemoPlayer.TYPE_TEXT)>0 && player.getTrackFormat(DemoPlayer.TYPE_TEXT,0).trackId!=null) {
  		                // Reached only when the first text track has a track id; otherwise the
  		                // subtitle button is hidden.
  		                int l = player.getTrackCount(DemoPlayer.TYPE_TEXT);
  		                final String[] sl = new String[l+1];

                        int select = l + 1;
  		                for (int i=0;i<l;i++) {   		              
  		                    String s = toLocal(player.getTrackFormat(DemoPlayer.TYPE_TEXT, i).trackId);

                            if (player.getTrackFormat(DemoPlayer.TYPE_TEXT, i).isDefault) {select = i + 1;}
  		                    
  		                    // A null localized id leaves that row empty (null) in the array.
  		                    if (s!=null){ sl[i]=s;}
  		                }
  		 
  		                if (sl.length>0 ) {
  		                	// The last slot holds the Off label, fetched after translate so it
  		                	// follows the preferred locale.
  		                	sl[l] = getResources().getString(R.string.Off);
  		                	 SeparatedListAdapter adapter = new SeparatedListAdapter(this);

                            ArrayAdapter<String> test = new ArrayAdapter<String>(this, R.layout.list_item, sl);
  		                    adapter.addSection(subActionText, test);
  		            	    subTableView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
                            adapter.addSection(subActionText, test);
                            subTableView.setAdapter(adapter);
  		                    subTableView.setOnItemClickListener(new OnItemClickListener() {
  		                        @Override
  		                        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
  		                                // The trailing Off entry selects -1; other list positions are
  		                                // reduced by one before they are used as the text track index.
  		                                player.setSelectedTrack(DemoPlayer.TYPE_TEXT, position < sl.length ? position - 1 : -1);
  		                        }
  		    		    });

                            subTableView.smoothScrollToPosition(select);

                            if (!isLive){
                                highlight(subTableView, test, select);
                            }

                            // With a default at index 0, select is 1 and text track 0 is chosen;
                            // with no default, select equals sl.length and subtitles are turned
                            // off with -1.
                            player.setSelectedTrack(DemoPlayer.TYPE_TEXT, select < sl.length ? select - 1 : -1);

                            }else cc.setVisibility(View.GONE);

  		            }else cc.setVisibility(View.GONE); 
  		            
  		            if (haveTracks(DemoPlayer.TYPE_VIDEO) && player.getTrackCount(DemoPlayer.TYPE_VIDEO)>0) { 
  		            	bitrate.setVisibility(View.VISIBLE);
                            // l is the track count minus one, so bl has one slot per video track,
                            // with slot 0 labelled auto instead of track 0's bitrate. Example: 4
                            // tracks give auto followed by the bitrates of tracks 1, 2 and 3.
                            int l = player.getTrackCount(DemoPlayer.TYPE_VIDEO)-1;
                            final String[] bl = new String[l+1];

                            // Entry 0 is the automatic choice; the track bitrates follow it.
                            int start = 1;
                            bl[0] = getResources().getString(R.string.auto);

                            for (int i=start;i<l+1;i++) {
                                  // Bitrates are shown as plain bits-per-second integers, e.g.
                                  // "1500000".
                                  bl[i] = Integer.toString(player.getTrackFormat(DemoPlayer.TYPE_VIDEO, i).bitrate);
                            }

                            SeparatedListAdapter adapter = new SeparatedListAdapter(this);
  		                    ArrayAdapter<String> test = new ArrayAdapter<String>(this, R.layout.list_item, bl);
  	    	                adapter.addSection(bitrateActionText, test);
  	    	            bitrateTableView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
  	    	            adapter.addSection(bitrateActionText, test);
  	    	                bitrateTableView.setAdapter(adapter);
  	                    bitrateTableView.setOnItemClickListener(new OnItemClickListener() {
  	                        @Override
  	                        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
  	                            // The auto row at position 1 selects track 0 and position 2
  	                            // selects track 1, matching the layout of bl.
  	                            player.setSelectedTrack(DemoPlayer.TYPE_VIDEO, position - 1);
  	                        }
  	    		    });

                        // Highlights the auto row, matching the initial track selection.
                        if (!isLive) highlight(bitrateTableView, test, start);

                        // Posted to the list's message queue, so it runs after the ready callback
                        // returns: it pauses playback and, when adaptive() returns a non-negative
                        // index, passes that index to blockADaptiveTrack.
                        bitrateTableView.post(new Runnable() {
                            @Override
                                public void run() {
                                    player.setPlayWhenReady(false);
                                if (player.adaptive()>-1) player.blockADaptiveTrack(player.adaptive());
                                }
                            });

                    } else bitrate.setVisibility(View.GONE);
  	        	Log.e("dimo","Populating info");
                    // Dismissing the dialog, by any path, resumes playback and repeats the
                    // blockADaptiveTrack call.
                    ad = new Dialog(this);
                    ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                            public void onDismiss(DialogInterface dialog) {
                                player.setPlayWhenReady(true);
                            if (player.adaptive()>-1) player.blockADaptiveTrack(player.adaptive());
                            }
                        });

                    ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ad.setContentView(convertView); 
                    // A color of 0 is fully transparent, so only the layout's own content is
                    // visible.
                    ad.getWindow().setBackgroundDrawable(new ColorDrawable(0));
  	        } 
  	  	  	
  	}
  	
    /**
     * Toggles the dialog and does nothing while ad is null, which is the case for live streams and
     * before the first ready state.
     */
    private void showPopup() {

        if (ad!=null) {
            if (ad.isShowing()) {ad.dismiss();}
            else{ ad.show();
                // The dialog window has its own system UI flags; copying the activity's flags
                // after show keeps the navigation bar hidden or shown the same way in both.
                ad.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
            }
        }
    }


  @Override
  public void onNewIntent(Intent intent) {
    // Releasing and clearing isPopulated lets the following onResume build a new player and dialog
    // from the new intent's extras.
    releasePlayer();
    isPopulated = false;
    setIntent(intent);
  }

  @Override
  public void onResume() {
    super.onResume();
    Intent intent = getIntent();
    // A "content_type" extra takes priority; without it, the type is inferred from the "type"
    // extra or the URI.
    contentUri = intent.getData(); 
    contentType = intent.getIntExtra("content_type",
            	inferContentType(contentUri, intent.getStringExtra("type")));
    contentId = intent.getStringExtra("content_id"); 
    provider = intent.getStringExtra("provider");
    configureSubtitleView();
    // A new player is built only when none exists and no permission request was made; an existing
    // player resumes unless the dialog is showing, so an open dialog keeps playback paused.
    if (player == null) {
      if (!maybeRequestPermission()) {
        preparePlayer(true);
        suspended = false;
      }
    } else if (ad!=null){
    	if (!ad.isShowing()){
          player.setPlayWhenReady(true);
    	}
    }else {
      player.setPlayWhenReady(true);
    }
  }

  private static int inferContentType(Uri uri, String fileExtension) {
    // A non-empty "type" extra wins and gets a leading dot, e.g. "mpd" becomes ".mpd"; otherwise
    // the URI's last path segment is used, and Util.inferContentType matches its suffix.
    String lastPathSegment = !TextUtils.isEmpty(fileExtension) ? "." + fileExtension
        : uri.getLastPathSegment();
    return Util.inferContentType(lastPathSegment);
  }

  private void configureSubtitleView() {
    CaptionStyleCompat captionStyle;
    float captionTextSize;
    // Caption preferences are read from CaptioningManager only on API 19 and later; older devices
    // get the default style at scale 1.0.
    if (Util.SDK_INT >= 19) {
      captionStyle = getUserCaptionStyleV19();
      captionTextSize = getUserCaptionFontScaleV19();
    } else {
      captionStyle = CaptionStyleCompat.DEFAULT;
      captionTextSize = 1.0f;
    }
    subtitleLayout.setStyle(captionStyle);
    // The user font scale multiplies the base fraction 0.0533, so a scale of 1.5 gives about 0.08.
    subtitleLayout.setFractionalTextSize(captionTextSize * 0.0533f);
  }

  @TargetApi(19)
  private float getUserCaptionFontScaleV19() {
    CaptioningManager captioningManager =
        (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
    return captioningManager.getFontScale();
  }

  @TargetApi(19)
  private CaptionStyleCompat getUserCaptionStyleV19() {
    CaptioningManager captioningManager =
        (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
    return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
  }

  /**
   * Checks whether it is necessary to ask for permission to read storage. If necessary, it also
   * requests permission.
   *
   * @return true if a permission request is made. False if it is not necessary.
   */
  @TargetApi(23)
  private boolean maybeRequestPermission() {
    if (requiresPermission(contentUri)) {
      requestPermissions(new String[] {READ_EXTERNAL_STORAGE}, 0);
      return true;
    } else {
      return false;
    }
  }

  @TargetApi(23)
  private boolean requiresPermission(Uri uri) {
    // True only on API 23 or later, for a local file URI, and while read permission is not
    // granted; streamed URIs never trigger a request.
    return Util.SDK_INT >= 23
        && Util.isLocalFileUri(uri)
        && checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
  }

  @Override
  public void onPause() {
    super.onPause();
    if (player!=null) {
    	// Pauses playback unless background audio was turned on from the audio popup.
    	if (!enableBackgroundAudio) player.setPlayWhenReady(false);
        suspended = true;
    }
  }

  // OnClickListener methods

  @Override
  public void onClick(View view) {
   
  }

	
  // AudioCapabilitiesReceiver.Listener methods

  @Override
  public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
    // Rebuilds the player so the new audio capabilities apply, carrying over the previous
    // playWhenReady and backgrounded state.
    if (player != null) {
      boolean backgrounded = player.getBackgrounded();
      boolean playWhenReady = player.getPlayWhenReady();
      releasePlayer();
      preparePlayer(playWhenReady);
      // This has to follow preparePlayer because the new player object is created there.
      player.setBackgrounded(backgrounded);
    }
  }

  // Internal methods

  private DemoPlayer.RendererBuilder getRendererBuilder() {
    String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
    // Each builder receives the URI and user agent; DASH also passes contentId and provider to its
    // DRM callback.
    switch (contentType) {
      case Util.TYPE_SS:
        return new SmoothStreamingRendererBuilder(this, userAgent, contentUri.toString(),
            new SmoothStreamingTestMediaDrmCallback());
      case Util.TYPE_DASH:
        return new DashRendererBuilder(this, userAgent, contentUri.toString(),
            new WidevineTestMediaDrmCallback(contentId, provider));
      case Util.TYPE_HLS:
        return new HlsRendererBuilder(this, userAgent, contentUri.toString());
      case Util.TYPE_OTHER:
        return new ExtractorRendererBuilder(this, userAgent, contentUri);
      default:
        // Content types without a builder raise an IllegalStateException, which propagates out of
        // preparePlayer.
        throw new IllegalStateException("Unsupported type: " + contentType); 
    }
  }

  final void releasePlayer() {
    if (player != null) {
      // The position in milliseconds is narrowed to int for the result extra, which stays exact up
      // to Integer.MAX_VALUE milliseconds, about 24.8 days. putExtra writes into the current
      // intent, so that intent also carries "finish" afterwards.
      playerPosition = player.getCurrentPosition();
        setResult(RESULT_OK, getIntent().putExtra("finish", (int) playerPosition));
      player.release();
      player = null;
      // The logger session ends together with the player; it is non-null here because both are
      // created in the same branch of preparePlayer.
      eventLogger.endSession();
      eventLogger = null;
    }
  }

  private boolean haveTracks(int type) {
            // Null-safe: with no player this reports no tracks instead of throwing.
            return (player != null && player.getTrackCount(type) > 0);
  }

  private void configurePopupWithTracks(PopupMenu popup,
      final PopupMenu.OnMenuItemClickListener customActionClickListener,
      final int trackType) {
    // Without a player or with no tracks of this type, the popup gets no listener and no items.
    if (player == null) {
      return;
    }
    
    int trackCount = player.getTrackCount(trackType);
    if (trackCount == 0) return;
    
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // The custom listener gets the first chance; a track click is handled only if that
        // listener declines.
        return (customActionClickListener != null
            && customActionClickListener.onMenuItemClick(item))
            || onTrackItemClick(item, trackType);
      }

    });
    Menu menu = popup.getMenu();
    // Track item ids are offset by 2 to avoid clashing with Menu.NONE (which equals 0).
    menu.add(1, 1, Menu.NONE, R.string.off);
    for (int i = 0; i < trackCount; i++) {
      menu.add(1, i + 2, Menu.NONE, buildTrackName(player.getTrackFormat(trackType, i)));
    }
    menu.setGroupCheckable(1, true, true);
    // A selected track of -1 finds the Off item (id 1), and a selected track 0 finds id 2.
    menu.findItem(player.getSelectedTrack(trackType) + 2).setChecked(true);

  }

  private static String buildTrackName(MediaFormat format) {
    // Adaptive formats are labelled "auto"; otherwise the label joins the parts that have values,
    // e.g. 1280x720 at 2500000 bps with id "v1" gives "1280x720, 2.50Mbit,  (v1)".
    if (format.adaptive) {
      return "auto";
    }
    String trackName;
    if (MimeTypes.isVideo(format.mimeType)) {
      trackName = joinWithSeparator(joinWithSeparator(buildResolutionString(format),
          buildBitrateString(format)), buildTrackIdString(format));
    } else if (MimeTypes.isAudio(format.mimeType)) {
      trackName = joinWithSeparator(joinWithSeparator(joinWithSeparator(buildLanguageString(format),
          buildAudioPropertyString(format)), buildBitrateString(format)),
          buildTrackIdString(format));
    } else {
      trackName = joinWithSeparator(joinWithSeparator(buildLanguageString(format),
          buildBitrateString(format)), buildTrackIdString(format));
    }
    // When every part is empty, the label falls back to "unknown".
    return trackName.length() == 0 ? "unknown" : trackName;
  }

  private static String buildResolutionString(MediaFormat format) {
    return format.width == MediaFormat.NO_VALUE || format.height == MediaFormat.NO_VALUE
        ? "" : format.width + "x" + format.height;
  }

  private static String buildAudioPropertyString(MediaFormat format) {
    // Both values must be known, giving for example "2ch, 48000Hz"; otherwise the part is empty.
    return format.channelCount == MediaFormat.NO_VALUE
        || format.sampleRate == MediaFormat.NO_VALUE ? ""
        : format.channelCount + "ch, " + format.sampleRate + "Hz";
  }

  private static String buildLanguageString(MediaFormat format) {
    // "und" is the ISO 639 code for undetermined language, so it is treated the same as no
    // language.
    return TextUtils.isEmpty(format.language) || "und".equals(format.language) ? ""
        : format.language;
  }

  private static String buildBitrateString(MediaFormat format) {
    // Locale.US keeps a dot as the decimal point, so 1500000 bps becomes "1.50Mbit" whatever the
    // device locale.
    return format.bitrate == MediaFormat.NO_VALUE ? ""
        : String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000f);
  }

  private static String joinWithSeparator(String first, String second) {
    // Empty parts are dropped with no separator, so ("", "x") gives "x" and ("a", "b") gives "a,
    // b".
    return first.length() == 0 ? second : (second.length() == 0 ? first : first + ", " + second);
  }

  private static String buildTrackIdString(MediaFormat format) {
    return format.trackId == null ? "" : " (" + format.trackId + ")";
  }

final boolean onTrackItemClick(MenuItem item, int type) {
    // Only group 1 holds Off and the tracks; items in other groups, such as the background-audio
    // item in group 0, return false.
    if (player == null || item.getGroupId() != 1) {
      return false;
    }
    // Subtracting the offset of 2 turns Off (id 1) into -1, which turns the track type off.
    player.setSelectedTrack(type, item.getItemId() - 2);
    return true;
  }

  public void showAudioPopup(View v) {

	    PopupMenu popup = new PopupMenu(this, v);
	    Menu menu = popup.getMenu();
	    // Item id 0 in group 0 sits outside the track group, so onTrackItemClick never treats it
	    // as a track.
	    menu.add(0,0, 0,R.string.enable_background_audio);
	    final MenuItem backgroundAudioItem = menu.findItem(0);
	    backgroundAudioItem.setCheckable(false);
	    backgroundAudioItem.setChecked(enableBackgroundAudio);
	    configurePopupWithTracks(popup, new PopupMenu.OnMenuItemClickListener() {   
	          @Override
			public boolean onMenuItemClick(MenuItem item) {
	            if (item == backgroundAudioItem) {
	              // The flag is flipped based on the item's checked state, which was set from the
	              // flag itself; onPause reads the result.
	              enableBackgroundAudio = !item.isChecked();
	              return true;
	            }
	            return false;
	          }}, DemoPlayer.TYPE_AUDIO);
	    
	   popup.show();
	  }

    private void hidePopup() {
        volumeBar.setVisibility(View.INVISIBLE);
        volumeBase.setVisibility(View.INVISIBLE);
    }

            
    
    /**
     * Resets all four toggle flags and unchecks the buttons, so the next press of each starts from
     * the off state.
     */
    final void hideAllUI(){
    	audioToggle = false;
    	ccToggle = false;
    	bitrateToggle = false;
    	volumeToggle = false;
    	audio.setChecked(false);
    	cc.setChecked(false);
    	bitrate.setChecked(false);
    	volume.setChecked(false);
        hidePopup();
    }
    
    public void onBtnClicked(View btn){ 	
        // Closing the volume popup on every press is why turning volume off only needs to uncheck
        // the button.
        hidePopup();

        // Each press restarts the 5000 ms timer, so the controls hide five seconds after the last
        // press.
        toggleControllerTimer.removeCallbacks(toggleControllerRunner);
        toggleControllerTimer.postDelayed(toggleControllerRunner, 5000);

    	if (btn.getId() == R.id.done){

            // Pausing before release stops output immediately; finish then runs releasePlayer
            // again, which is a no-op.
            player.setPlayWhenReady(false);
            releasePlayer();
            finish();
    	}else if (btn.getId() == R.id.volume){
            if (volumeToggle){volumeToggle = false; volume.setChecked(false);}
    		else{volumeToggle = true; volumeBase.setVisibility(View.VISIBLE) ; volumeBar.setVisibility(View.VISIBLE);} 
    	}else if (btn.getId() == R.id.audio || btn.getId() == R.id.cc){
    	}else if (btn.getId() == R.id.bitrate){
            // Opening the quality dialog pauses playback; its dismiss listener resumes it.
            showPopup();
            player.setPlayWhenReady(false);
        }else if (btn.getId()==R.id.tensec){
    		// Skips back ten seconds, clamped at zero: 7500 seeks to 0 and 25000 seeks to 15000.
    		if (player.getCurrentPosition()<10000) {player.seekTo(0);}
    		else{player.seekTo(player.getCurrentPosition()-10000);}
    	}else if (btn.getId()==R.id.ok){
            // The dialog's OK button dismisses it and resumes playback.
            ad.dismiss();
            player.setPlayWhenReady(true);
    	}
 
    }
    
    final void toggleControlsVisibility() {
        // Any open dialog is dismissed first, which also resumes playback through its dismiss
        // listener.
        if (ad!=null && ad.isShowing()) ad.dismiss();
            toggleControllerTimer.removeCallbacks(toggleControllerRunner);
            toggleControllerTimer.postDelayed(toggleControllerRunner, 5000);
            // If the controller is showing it fades out and the toggles reset; otherwise the
            // controls fade in, and in both cases the hide timer restarts.
            if (mediaController.isShowing()) {
                autoHide();
                hideAllUI();
            }
            else {
                showControls();
            }
    }
        

	
	
  @Override
  public void onStateChanged(boolean playWhenReady, int playbackState) {
	 // On end of playback the controls are shown before the same state releases the player and
	 // finishes.
	 if (playbackState == DemoPlayer.STATE_ENDED) showControls();
     String text = "playWhenReady=" + playWhenReady + ", playbackState=";
     switch(playbackState) {
       case DemoPlayer.STATE_BUFFERING:
      	 loading.setVisibility(View.VISIBLE);
       	 text += "buffering";
        // Buffering hides the navigation bar again, in case an earlier touch brought it back.
        fullScreencall();
         break;
       case DemoPlayer.STATE_ENDED:
         releasePlayer();
         finish();
       	 text += "ended";
         break;
       case DemoPlayer.STATE_IDLE:
         text += "idle";
         break;
       case DemoPlayer.STATE_PREPARING:
      	 loading.setVisibility(View.VISIBLE);
       	 text += "preparing";
         break;
       case DemoPlayer.STATE_READY:
       	Log.e("dimo","Duration : "+player.getDuration());
         // The player's duration, narrowed to int milliseconds, replaces the runtime extra in the
         // end time.
         endTime.setText(stringForTime((int) player.getDuration()));
         loading.setVisibility(View.INVISIBLE);
         text += "ready";
         // populateInfo does its work only on the first ready state; setting isPopulated
         // afterwards keeps later ready states from rebuilding the dialog.
         populateInfo();
         isPopulated = true;
         break;
       default:
         text += "unknown";
         break;
     }
     updateButtonVisibilities();
   }

  @Override
  public void onCues(List<Cue> cues) {
    subtitleLayout.setCues(cues);
  }

  @Override
  public void onError(Exception e) {
    // errorString stays null for other exceptions, so no toast is shown, but re-preparation is
    // still flagged and the controls are shown.
    String errorString = null;
    if (e instanceof UnsupportedDrmException) {
      // Special case DRM failures.   
      UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
      // Below API 18 every DRM failure is reported as unsupported; otherwise the reason chooses
      // between unsupported scheme and unknown.
      errorString = getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
          : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
          ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
    } else if (e instanceof ExoPlaybackException
        && e.getCause() instanceof DecoderInitializationException) {
      // Special case for decoder initialization failures.
      DecoderInitializationException decoderInitializationException =
          (DecoderInitializationException) e.getCause();
      // A null decoder name means no decoder was obtained (a query failure, a missing secure
      // decoder or no decoder at all); a non-null name means one was found but failed to
      // instantiate.
      if (decoderInitializationException.decoderName == null) {
        if (decoderInitializationException.getCause() instanceof DecoderQueryException) {
          errorString = getString(R.string.error_querying_decoders);
        } else if (decoderInitializationException.secureDecoderRequired) {
          errorString = getString(R.string.error_no_secure_decoder,
              decoderInitializationException.mimeType);
        } else {
          errorString = getString(R.string.error_no_decoder,
              decoderInitializationException.mimeType);
        }
      } else {
        errorString = getString(R.string.error_instantiating_decoder,
            decoderInitializationException.decoderName);
      }
    }
    if (errorString != null) {
      Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
    }
    // The flag makes the next preparePlayer call prepare the existing player again.
    playerNeedsPrepare = true;
    updateButtonVisibilities();
    showControls();
  }


    final void autoHide() {
        // Only a visible overlay is faded, so repeated calls do not restart the animation.
        if (vc.getVisibility()==View.VISIBLE) {
            fullScreencall();
            Animation aniFade = AnimationUtils.loadAnimation(this, android.R.anim.fade_out); 
            aniFade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                    public void onAnimationStart(Animation arg0) {
                    }
                @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }
                @Override
                    public void onAnimationEnd(Animation arg0) {
                    // A view animation does not change visibility, so without this the overlay
                    // would reappear when the fade ends.
                    vc.setVisibility(View.INVISIBLE);
                    }
                });
            vc.startAnimation(aniFade);
        }
    }

    private void showControls() {
        Animation aniFade = AnimationUtils.loadAnimation(this, android.R.anim.fade_in); 
        // The navigation bar comes back together with the controls.
        showNavigationBar();
        aniFade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                    public void onAnimationStart(Animation arg0) {
                    // The overlay is made visible as the fade starts so that the fade-in can be
                    // seen.
                    if (vc!=null) {vc.setVisibility(View.VISIBLE);}
                    }
                @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }
                @Override
                    public void onAnimationEnd(Animation arg0) {
                    
                    }
                });
        vc.startAnimation(aniFade);
        if (getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
            subtitleLayout.setY(-100);
        }
        mediaController.show(0);
        
    }

	
    /**
     * The Handler is created with the activity on the main thread, so the hide runnable runs on
     * the UI thread.
     */
    private Handler toggleControllerTimer = new Handler();
    private Runnable toggleControllerRunner = new Runnable() {
            @Override
            public void run() {
            // Fades out the overlay and resets every toggle, the same as a tap while the
            // controller is showing.
            autoHide();
            hideAllUI();
        }
    };

	
	private void updateButtonVisibilities() {	
	}
	
	private String stringForTime(int timeMs) {
		// Splits milliseconds into parts: 3725000 gives 1 hour, 2 minutes and 5 seconds, shown as
		// "1:02:05", while 65000 has no hours and is shown as "01:05".
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// A fresh builder on each call keeps earlier results from accumulating in the output.
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : mFormatter.format("%02d:%02d", minutes,
				seconds).toString();
	}
	
	private void fullScreencall() {
	    // API 12 to 18 can only hide navigation, which returns on the next touch; API 19 and later
	    // adds sticky immersive mode; API 11 and lower are left unchanged.
	    if(Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
	        View v = this.getWindow().getDecorView();
	        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	    } else if(Build.VERSION.SDK_INT >= 19) {
	    //for new api versions.
	    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
	    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	    View decorView = getWindow().getDecorView();
	    decorView.setSystemUiVisibility(uiOptions); 
	    }
	}
	
	private void showNavigationBar() {
	    // Setting these flags replaces all others, which drops hide-navigation so the bar shows,
	    // while the layout flags keep content laid out at full size.
	    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	    View decorView = getWindow().getDecorView();
	    decorView.setSystemUiVisibility(uiOptions); 
	}

  @Override
  public boolean onTouchEvent(MotionEvent event) {
      // Mirrors the shared touch listener for touches that reach the activity itself.
      if (getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
          subtitleLayout.setY(-100);
      }
      mediaController.show();
      return false;
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) { 
      super.onConfigurationChanged(newConfig);       
      if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      }    
    	else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      } 
  }
  

  // SurfaceHolder.Callback implementation

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    if (player != null) {
      // Covers players built before the surface existed.
      player.setSurface(holder.getSurface());
    }
  }

  public int getScreenOrientation()
  {
      // The orientation comes from the display's current size rather than the configuration, e.g.
      // 1920 by 1080 is landscape and equal sides are square.
      Display getOrient = getWindowManager().getDefaultDisplay();
      int orientation = Configuration.ORIENTATION_UNDEFINED;
      if(getOrient.getWidth()==getOrient.getHeight()){
          orientation = Configuration.ORIENTATION_SQUARE;
      } else{ 
          if(getOrient.getWidth() < getOrient.getHeight()){
              orientation = Configuration.ORIENTATION_PORTRAIT;
          }else { 
               orientation = Configuration.ORIENTATION_LANDSCAPE;
          }
      }
      return orientation;
  }
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    if (player != null) {
      // Clears the surface synchronously so the player stops rendering to it before it is
      // destroyed.
      player.blockingClearSurface();
    }
  }

  @Override
  public void onId3Metadata(Map<String, Object> metadata) {
    // Each entry's key decides the cast and which fields are logged; unknown keys log only the
    // key.
    for (Map.Entry<String, Object> entry : metadata.entrySet()) {
      if (TxxxMetadata.TYPE.equals(entry.getKey())) {
        TxxxMetadata txxxMetadata = (TxxxMetadata) entry.getValue();
        Log.i("CustomPlayerActivity", String.format("ID3 TimedMetadata %s: description=%s, value=%s",
            TxxxMetadata.TYPE, txxxMetadata.description, txxxMetadata.value));
      } else if (PrivMetadata.TYPE.equals(entry.getKey())) {
        PrivMetadata privMetadata = (PrivMetadata) entry.getValue();
        Log.i("CustomPlayerActivity", String.format("ID3 TimedMetadata %s: owner=%s",
            PrivMetadata.TYPE, privMetadata.owner));
      } else if (GeobMetadata.TYPE.equals(entry.getKey())) {
        GeobMetadata geobMetadata = (GeobMetadata) entry.getValue();
        Log.i("CustomPlayerActivity", String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
            GeobMetadata.TYPE, geobMetadata.mimeType, geobMetadata.filename, geobMetadata.description));
      } else {
        Log.i("CustomPlayerActivity", String.format("ID3 TimedMetadata %s", entry.getKey()));
      }
    }
  }
}
