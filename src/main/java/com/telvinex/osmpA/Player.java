/*
 * Plays one video stream full screen through the SDK player and drives the on-screen controls
 * around it. onCreate reads the URL, start offset and flags from the intent, or shows a URL dialog
 * when no URL is given, then loads the app configuration and wires the views. surfaceCreated
 * builds the player on a background task and opens it on the UI thread. Player events come back
 * through m_listenerEvent: a finished open fills the video, audio and subtitle pickers, while
 * errors and play completion tear the player down and end the activity. A one-second timer drives
 * doUpdateUI through the handler to refresh the seek bar and time and to report play or pause
 * changes.
 */
package com.telvinex.osmpA;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalvitra.hht.GAnalyticIntegration;
import com.dalvitra.hht.MixPanelIntegration;
import com.dalvitra.hht.R;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;
import com.google.android.exoplayer.demo.SeparatedListAdapter;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;
import com.telvinex.appConfig.AppBehaviorManager;
import com.telvinex.appConfig.AppBehaviorManagerDelegate;
import com.telvinex.appConfig.AppBehaviorManagerImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen playback activity around the SDK player. The player is built on a background task
 * once the surface exists, then opened, and released through stopVideo then uninitPlayer. Every
 * path that touches m_sdkPlayer has to cope with it being null before that point and after
 * teardown.
 */
public class Player extends Activity
{
	/**
	 * Log tag shared by the dialogs' key listeners and other log calls in this class.
	 */
	private static final String TAG = "@@@OSMP+" + Player.class.getSimpleName();
	/**
	 * Prefixes used to name audio, subtitle and video tracks whose SDK property list is empty,
	 * giving labels such as A0, Subt1 or V2.
	 */
	private static final String STRING_ASSETPROPERTYNAME_AUDIO = "A";
	private static final String STRING_ASSETPROPERTYNAME_SUBTITLE = "Subt";
	private static final String STRING_ASSETPROPERTYNAME_VIDEO = "V";
	/**
	 * Set from the intent only when the caller supplied the extra, so it stays false otherwise.
	 */
	boolean fromMyTheater;
	boolean firstRun;
	/**
	 * Start offset in seconds, taken from the "seek" extra and defaulting to 0; playVideo
	 * multiplies it by 1000 before passing it to setPosition.
	 */
	long startTime = 0;
	/**
	 * Last known position in seconds. It starts at startTime and is refreshed by stopVideo and by
	 * the pause branch of doUpdateUI, so the close command in onDestroy reports where playback
	 * stood.
	 */
	long pauseTime;
	boolean isMovie;
	boolean isTrailer;
	boolean live = false;
	/**
	 * Last play-state command reported. doUpdateUI compares against it so that a pause or play is
	 * sent once per change rather than on every one-second tick.
	 */
	private String lastCommand = "";

	/**
	 * Zero means the caller gave no content id; onPause then skips saving the position and
	 * onDestroy skips the close command and the heartbeat shutdown.
	 */
	int contentId;
	boolean loopFromFinish;
	public String TEMPFILENAME = "temp.m3u8";
	/**
	 * Set by initHeartBeats; until then no play, pause or close command is sent.
	 */
	boolean hbInit;
	public AsyncTask ast;
	public String tokenUrl;
	public boolean initUi = false;
	public String registertokenUrl;
	private String preferLanguage;

	/**
	 * Message codes for the main-thread handler. Timer and SDK callbacks post these codes instead
	 * of touching views from their own threads.
	 */
	private static final int MSG_SHOW_CONTROLLER = 1;
	private static final int MSG_HIDE_CONTROLLER = 2;
	private static final int MSG_UPDATE_UI = 3;
	private static final int MSG_PLAYCOMPLETE = 5;
	private static final int MSG_STARTPLAY = 10;

	/**
	 * Time of the last touch in milliseconds, reset to 0 in onCreate.
	 */
	private long lastControlTime;

	private ImageView loading;
	private ImageView poster;
	private ToggleButton playButton;
	/**
	 * Posts toggleControllerRunner, which auto-hides the controls 5000 ms after the last
	 * interaction; each interaction removes the pending run before posting a new one.
	 */
	private Handler toggleControllerTimer = new Handler();

	SurfaceView m_svMain = null;
	private SurfaceHolder m_shMain = null;
	SeekBar m_sbMain = null;
	TextView m_tvCurrentTime = null;
	private TextView m_tvTotalTime = null;
	ImageButton m_ibPlayPause = null;
	private ProgressBar m_pbLoadingProgress = null;
	ImageView m_loading_icon = null;
	TextView m_tvLoadingProgress = null;
	/**
	 * Set whenever the controls are shown or a seek finishes. doUpdateUI reads it without a null
	 * check, so showMediaControllerImpl must run before the first MSG_UPDATE_UI is posted, and it
	 * does so before scheduling the timer.
	 */
	private Date m_dateUIDisplayStartTime = null;
	/**
	 * Created once by showMediaControllerImpl and reused; only m_ttMain is replaced when the
	 * controls are shown again. onDestroy cancels it.
	 */
	private Timer m_timerMain = null;
	private TimerTask m_ttMain = null;
	/**
	 * Null until the background task in surfaceCreated, startProcess or a channel switch has run
	 * initPlayer, and null again after uninitPlayer.
	 */
	VOCommonPlayer m_sdkPlayer = null;
	private ImageButton m_ibDolby = null;
	private ImageButton m_ibHighSpeed = null;
	private ImageButton m_ibLowSpeed = null;
	private RelativeLayout m_rlTop = null;
	RelativeLayout m_rlBottom = null;
	private RelativeLayout m_rlRight = null;
	private HorizontalScrollView m_hsvRight = null;
	private LinearLayout m_llRight = null;
	private LinearLayout m_llSubtitlePopupMenu = null;
	private LinearLayout m_llVideoPopupMenu = null;
	private LinearLayout m_llAudioPopupMenu = null;
	private HorizontalScrollView m_hsvSubtitlePopupMenu = null;
	private HorizontalScrollView m_hsvVideoPopupMenu = null;
	private HorizontalScrollView m_hsvAudioPopupMenu = null;
	RelativeLayout m_rlProgramInfo = null;
	RelativeLayout m_rlProgramInfoArrow = null;

	TextView m_tvCommit = null;
	private TextView m_tvRevert = null;

	private GestureDetector m_gdMain = null;
	RelativeLayout m_rlChannel = null;
	ListView m_lvChannel = null;
	boolean m_bStartOption = false;
	boolean isSelect = false;
	boolean isCodecSupport = true;

	boolean m_appStop = false;

	/**
	 * Limits onError to one dialog per player. initPlayer and playVideo clear it, so a new player
	 * can report its own error.
	 */
	private boolean m_bOnError = false;
	/**
	 * True while the user drags a seek or volume bar, or touches inside the program-info panel;
	 * doUpdateUI skips its refresh so the thumb isn't pulled back mid-drag.
	 */
	boolean m_bTrackProgressing = false;
	boolean m_bPaused = false;
	/**
	 * Set by stopVideo and cleared after a synchronous start. While true, doUpdateUI returns at
	 * once and the timer task stops posting updates.
	 */
	boolean m_bStoped = false;
	boolean m_bFullScreen = false;

	private boolean enableOpenmax = false;
	private boolean enableIOMX = false;

	private boolean m_bSpinnerClickAutoTriggered_SelectUrl = false;
	private boolean m_bShowServerIP_Port = false;

	private boolean m_bDrmVerimatrix = false;

	// top menu button
	private boolean m_bEnableChannel = true;
	private boolean m_bShowDolby = false;

	private boolean m_bEnableDolby = false;
	private boolean m_bShowAudioSpeed = true;
	private boolean m_bEnableVideo = true;
	private boolean m_bEnableAudio = true;
	boolean m_bEnableSubtitle = true;

	// UI
	boolean m_isResume = false; // if it's onResume caused by switch back from home page

	// video parameters
	String m_strVideoPath = "";
	int m_nVideoWidth = 0;
	int m_nVideoHeight = 0;
	int m_nDuration = 0;
	int m_nPos = 0;

	/**
	 * Engine type, replaced in initPlayer by the configured option and then overridden for
	 * unsupported codecs or OpenMAX. setupParameters shows the Dolby control only for the VOME2
	 * engine.
	 */
	VOOSMPType.VO_OSMP_PLAYER_ENGINE m_eEngineType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;

	VOOSMPType.VO_OSMP_DECODER_TYPE m_videoDecoderType = null;
	VOOSMPType.VO_OSMP_DECODER_TYPE m_audioDecoderType = null;
	int m_nZoom = 0;
	/**
	 * Playback speed factor moved in steps of 0.2 by the speed buttons; updateAudioSpeed puts it
	 * back to 1.0 when the SDK rejects a value.
	 */
	float m_fAudioSpeed = 1.0f;
	VOOSMPType.VO_OSMP_ASPECT_RATIO m_nAspectRatio = VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO;

	// dialog
	EditText m_edtInputURL = null;
	private Dialog m_adlgMain = null;
	private Button m_bSelectURL = null;
	ArrayList<String> m_lstSelectURL = null;
	AlertDialog m_adlgURL = null;
	private EditText m_edtVCASIP = null;
	private EditText m_edtVCASPort = null;
	private Button m_bOption = null;
	private Button m_bStart = null;
	/**
	 * Pending track choices. -1 means no pending choice; for video it also stands for the Auto
	 * row. The matching Pre fields hold the last committed index, which the commit button records
	 * and the revert button restores.
	 */
	int m_nSelectedVideoIndex = -1;
	int m_nSelectedAudioIndex = 0;
	int m_nSelectedSubtitleIndex = 0;
	int m_nSelectedVideoPreIndex = -1;
	int m_nSelectedAudioPreIndex = 0;
	int m_nSelectedSubtitlePreIndex = 0;

	/**
	 * Maps an SDK audio track index to its row among the available tracks. getAudioDescription
	 * fills it, and fillAssetInfo reads it to highlight the right audio row.
	 */
	private int m_AudioIndex[] = new int[100];
	private boolean isDecoderTypeChanged = false;
	AppBehaviorManager abManager = null;
	private VOOSMPType.VO_OSMP_RENDER_TYPE m_nRenderType = null;

	/**
	 * DRM kind for this playback, replaced in onCreate by Core's setting.
	 */
	int drmType = 1;

	private FrameLayout newUI = null;

	public TextView currentSubtitleTv = null;

	// formats seconds as hh:mm:ss
	final String formatTime(long timeInSeconds)
	{
		// Each field is reduced modulo 60 and zero-padded to two digits. For 3725 seconds: hours
		// 3725/3600 = 1, minutes 3725/60 = 62, 62 % 60 = 2, seconds 5, giving "01:02:05".
		long hours = timeInSeconds / 60 / 60 % 60;
		long minutes = timeInSeconds / 60 % 60;
		long seconds = timeInSeconds % 60;

		return (hours < 10 ? "0" + hours : "" + hours) + ":" + (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
	}

	/**
	 * Shows a message dialog. Pressing OK sets m_bStartOption, which the URL picker's dismiss
	 * listener reads when deciding to clear the input or open the options screen.
	 */
	final void AppBehaviorPopMsg(String title, String messg)
	{
		new AlertDialog.Builder(Player.this).setIcon(R.drawable.hhd_icon).setTitle(title).setMessage(messg).setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
			{
				LogMe.d(TAG, "On dialog listener key");
				// Search key-downs and both volume keys are consumed so they don't reach the
				// dialog; every other key gets the default handling.
				if ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				{
					return true; // pretend we didn't see this
				}
				else
					return false;

			}
		}).setPositiveButton(R.string.str_OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				LogMe.d(TAG, "Setting BString: ");
				m_bStartOption = true;
			}
		}).create().show();
	}

	/**
	 * When a su binary is found, playback is stopped before the alert is shown. Both the OK button
	 * and any other dismissal finish the activity, so a device that matches never keeps playing.
	 */
	public void showRoot()
	{
		if (isRooted())
		{
			stopVideo();

			AlertDialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getResources().getString(R.string.information_popup_header)).setMessage(getResources().getString(R.string.root_device_not_allowed))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					}).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog)
				{

					finish(); // stop the activity here after button click
				}
			});

			dialog.show();
		}

	}
	/**
	 * Treats the device as rooted when a binary named su exists in any of the directories checked
	 * by findBinary.
	 */
	private static boolean isRooted()
	{
		return findBinary("su");
	}

	/**
	 * Checks a fixed list of system and data directories for a file with the given name and stops
	 * at the first match. It only tests for existence, not whether the file can be run.
	 */
	public static boolean findBinary(String binaryName)
	{
		boolean found = false;
		String[] places = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
		for (String where : places)
		{
			if (new File(where + binaryName).exists())
			{
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * The locale is applied before super.onCreate so the layout inflates with the chosen language.
	 * The steps are ordered: the config file is copied before abManager loads it, setContentView
	 * runs before init and every findViewById, and the surface callback is registered before any
	 * surface exists, so surfaceCreated can start the player.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Core.Instance().applyLocale(this);
		super.onCreate(savedInstanceState);

		lastCommand = "play";
		isInited = false;
		filledAsset = false;
		// The observer follows system settings so that hardware volume changes move the on-screen
		// volume bar; onDestroy unregisters it.
		mSettingsContentObserver = new SettingsContentObserver(this, new Handler());

		getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContentObserver);

		showRoot();

		lastCommand = "play";
		// Thai app language gives "th", any other gives "en".
		preferLanguage = Core.Instance().appLangIsThai() ? "th" : "en";

		// Retrive the clicked video Url
		String videoUrl = getIntent().getStringExtra("videoUrl");
		String posterUrl = getIntent().getStringExtra("poster");
		LogMe.d("initP", "onCreate, URL: " + videoUrl);
		firstRun = true;
		String movieTitle = getIntent().getStringExtra("movieTitle");
		// getLongExtra returns the current startTime, which is 0 here, when the extra is absent,
		// so playback then starts at the beginning.
		startTime = getIntent().getLongExtra("seek", startTime);
		pauseTime = startTime;
		contentId = getIntent().getIntExtra("contentId", 0);
		LogMe.d("SEEK TIME", "StartTime: " + startTime);
		hbInit = false;
		live = getIntent().getBooleanExtra("live", false);
		isTrailer = getIntent().getBooleanExtra("isTrailer", false);
		// A stream counts as a movie only when it is neither live nor a trailer; toggleController
		// hides the extra overlay only for movies.
		isMovie = !live && !isTrailer;
		if (getIntent().hasExtra("fromMyTheater"))
			fromMyTheater = getIntent().getBooleanExtra("fromMyTheater", false);

		// Keeps the screen on for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// copy the configuration file to the user path
		CommonFunc.copyfile(this, "appcfg.xml", "appcfg.xml");

		// set Xml Layout
		setContentView(R.layout.vo_player);

		// init application
		abManager = new AppBehaviorManagerImpl(this);
		abManager.init(abManagerDelegate);
		// Loads the copy written to the user path above rather than the asset itself.
		String cfgPath = CommonFunc.getUserPath(this) + "/appcfg.xml";
		abManager.loadCfgFile(cfgPath);

		init();

		// Hides the navigation bar in immersive mode; onTouchEvent makes the system bars visible
		// again when the controls appear.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);

		// onDown returns false, so this detector claims no gestures.
		m_gdMain = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e)
			{
				return false;
			}
		});

		// set movie title name
		((TextView) findViewById(R.id.title_name)).setText(movieTitle);

		LogMe.d("debug", "sent Url = " + videoUrl);

		// Both flags come from the intent. initPlayer uses enableOpenmax to force the OMXAL
		// engine, and playVideo uses enableIOMX to force the IOMX video decoder.
		enableIOMX = getIntent().getBooleanExtra("isIOMX", false);
		enableOpenmax = getIntent().getBooleanExtra("isOpenMax", false);
		drmType = Core.Instance().getPlayDRM();
		LogMe.d("DRM", "DRMTYPE: " + drmType);
		// With a URL the token extras are kept for this playback. Without one, SourceWindow lets
		// the user type or pick a URL, and playback starts from its Start button.
		if (videoUrl != null)
		{
			m_strVideoPath = videoUrl;

			registertokenUrl = getIntent().getStringExtra("registerToken");
			tokenUrl = getIntent().getStringExtra("licenseToken");
			LogMe.w("License", "get licenseToken: " + tokenUrl);
			LogMe.w("License", "get registerToken: " + registertokenUrl);

		}
		else
			SourceWindow();

		getWindow().setFormat(PixelFormat.UNKNOWN);
		m_svMain = (SurfaceView) findViewById(R.id.svMain);

		m_shMain = m_svMain.getHolder();
		m_shMain.addCallback(m_cbSurfaceHolder);
		// Colour option 0 selects a 32-bit RGBA surface; any other value selects 16-bit RGB 565.
		if (abManager.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_COLORTYPE_ID.getValue()).getSelect() == 0)
		{
			m_shMain.setFormat(PixelFormat.RGBA_8888);
		}
		else
		{
			m_shMain.setFormat(PixelFormat.RGB_565);
		}

		m_ibPlayPause = (ImageButton) findViewById(R.id.ibPlayPause);
		m_sbMain = (SeekBar) findViewById(R.id.sbMain);
		m_tvCurrentTime = (TextView) findViewById(R.id.tvCurrentTime);
		m_tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
		m_loading_icon = (ImageView) findViewById(R.id.loading_icon);
		m_tvLoadingProgress = (TextView) findViewById(R.id.tvBufferValue);

		m_sbMain.setOnSeekBarChangeListener(m_listenerSeekBar);

		findViewById(R.id.new_interface).setVisibility(View.INVISIBLE);

		m_loading_icon.setVisibility(View.INVISIBLE);
		m_tvLoadingProgress.setVisibility(View.INVISIBLE);

		// The on-screen play/pause button toggles between pause and resume in playerPauseRestart.
		m_ibPlayPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				playerPauseRestart();
			}
		});

		// Copies the decoder data and capability files into the user path; setupParameters later
		// reads cap.xml from there, while it reads voVidDec.dat straight from the assets.
		CommonFunc.copyfile(this, "voVidDec.dat", "voVidDec.dat");
		CommonFunc.copyfile(this, "cap.xml", "cap.xml");

		registerLockReceiver();

		LogMe.d("playback command", "Video url: " + m_strVideoPath);

		// The loading icon stays visible until the SDK reports that video rendering has started.
		m_loading_icon.setVisibility(View.VISIBLE);

		vc = (RelativeLayout) findViewById(R.id.controller);
		volumebar = (SeekBar) findViewById(R.id.volumebar);
		volumeBase = (ImageView) findViewById(R.id.volumeBase);
		volumeBase.setVisibility(View.INVISIBLE);
		volumebar.setVisibility(View.INVISIBLE);
		doneButton = (TextView) findViewById(R.id.done);

		// The volume bar shares the seek bar listener, which tells the two apart by view id.
		volumebar.setOnSeekBarChangeListener(m_listenerSeekBar);
		// The poster is fetched in the background. It stays hidden when there is no URL or the
		// download fails.
		if (posterUrl != null)
			new DownloadImageTask((ImageView) findViewById(R.id.movie_poster)).execute(posterUrl);
		else
			findViewById(R.id.movie_poster).setVisibility(View.GONE);
		lastControlTime = 0;
		isChecked = false;
		volumeButton = (ToggleButton) findViewById(R.id.volumeButton);
		playBottomButton = (ToggleButton) findViewById(R.id.playBottomButton);

		ccButton = (ToggleButton) findViewById(R.id.ccButton);
		soundtrackButton = (ToggleButton) findViewById(R.id.soundtrackButton);
		bitrateButton = (ToggleButton) findViewById(R.id.bitrateButton);

		soundtrackTableView = (ListView) findViewById(R.id.soundtrackTable);

		soundtrackHeader = (TextView) findViewById(R.id.soundtrackHeader);
		bitrateHeader = (TextView) findViewById(R.id.bitrateHeader);
		bitrateTableView = (ListView) findViewById(R.id.bitrateTable);
		subTableView = (ListView) findViewById(R.id.subTable);
		subHeader = (TextView) findViewById(R.id.subHeader);

		soundtrackTableView.setVisibility(View.INVISIBLE);
		bitrateTableView.setVisibility(View.INVISIBLE);
		subTableView.setVisibility(View.INVISIBLE);
		bitrateHeader.setVisibility(View.INVISIBLE);
		subHeader.setVisibility(View.INVISIBLE);
		soundtrackHeader.setVisibility(View.INVISIBLE);

		// The controller stays hidden until playVideo shows it.
		vc.setVisibility(View.INVISIBLE);

	}

	private SettingsContentObserver mSettingsContentObserver;
	BroadcastReceiver mgInfoReceiver;

	/**
	 * Listens for the user unlocking the device and only logs the event. onDestroy unregisters the
	 * receiver on both of its branches.
	 */
	private void registerLockReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);

		mgInfoReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				LogMe.d("PassCode", "44444: devicelock?");
				if (intent.getAction().equals(Intent.ACTION_USER_PRESENT))
				{
					LogMe.d("PassCode", "5555555: devicelock close");
				}
			}
		};

		registerReceiver(mgInfoReceiver, intentFilter);
	}

	/**
	 * Builds the full-screen URL dialog used when the intent carries no URL. The URL list comes
	 * from url.txt on external storage, the Option button opens the settings screen, and Start
	 * hands off to startProcess, which starts the player with the typed URL.
	 */
	private void SourceWindow()
	{
		View dlgView = LayoutInflater.from(Player.this).inflate(R.layout.url, null);
		m_edtInputURL = (EditText) dlgView.findViewById(R.id.edtInputURL);
		m_bSelectURL = (Button) dlgView.findViewById(R.id.bSelectURL);
		m_edtVCASIP = (EditText) dlgView.findViewById(R.id.editTextIP);
		m_edtVCASPort = (EditText) dlgView.findViewById(R.id.editTextPort);
		m_bStart = (Button) dlgView.findViewById(R.id.bStart);
		m_bOption = (Button) dlgView.findViewById(R.id.bOption);
		m_bOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				m_bStartOption = false;
				Intent intent = new Intent(Player.this, AppBehaviorView.class);
				startActivity(intent);
				m_adlgMain.dismiss();
			}
		});

		// With server fields turned off, the IP and port inputs and their row are hidden.
		if (!m_bShowServerIP_Port)
		{
			RelativeLayout rlOptions = (RelativeLayout) dlgView.findViewById(R.id.rlOptions3);
			if (rlOptions != null)
				rlOptions.setVisibility(View.INVISIBLE);
			m_edtVCASIP.setVisibility(View.INVISIBLE);
			m_edtVCASPort.setVisibility(View.INVISIBLE);
		}

		m_adlgMain = new Dialog(this, R.style.Dialog_Fullscreen);
		m_adlgMain.setContentView(dlgView);
		m_adlgMain.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
			{
				LogMe.d(TAG, "On dialog listener key");
				// Search key-downs and volume keys are consumed while the dialog is up; every
				// other key gets the default handling.
				if ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				{
					return true; // pretend we didn't see this
				}
				else
					return false;

			}
		});
		m_adlgMain.show();

		m_lstSelectURL = new ArrayList<String>();
		ReadUrlInfo();

		// A header row is placed at position 0, so display position n maps to m_lstSelectURL entry
		// n - 1. For example, tapping position 2 fills in the second URL from the file; tapping
		// the header only closes the list.
		ArrayList<String> lstDisplay = new ArrayList<String>(m_lstSelectURL);
		lstDisplay.add(0, getResources().getString(R.string.str_SelURL_FirstLine));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(Player.this, android.R.layout.simple_list_item_1, lstDisplay);

		final ListView lv = new ListView(Player.this);
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		lv.setLayoutParams(lp);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adptrvw, View vw, int position, long id)
			{
				LogMe.d(TAG, "Item Clicking: ");
				// Records that a row was tapped, so the OK button that closes the list leaves the
				// chosen URL in place instead of clearing it.
				m_bSpinnerClickAutoTriggered_SelectUrl = true;

				if (position != 0)
				{
					m_edtInputURL.setText(m_lstSelectURL.get(position - 1));
				}

				m_adlgURL.dismiss();
				m_adlgURL = null;
			}
		});

		m_bSelectURL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0)
			{
				// Cleared on each opening of the list, so the OK button can tell whether a row was
				// tapped this time.
				m_bSpinnerClickAutoTriggered_SelectUrl = false;
				AlertDialog.Builder adb = new AlertDialog.Builder(Player.this);
				adb.setTitle(R.string.str_SelURL).setView(lv).setPositiveButton(R.string.str_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						// Closing with OK without tapping a row empties the URL field.
						if (!m_bSpinnerClickAutoTriggered_SelectUrl)
						{
							m_edtInputURL.setText("");
						}

						m_bStartOption = false;
					}
				});
				m_adlgURL = adb.create();
				m_adlgURL.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog)
					{
						// After an OK press from AppBehaviorPopMsg the field is cleared; when the
						// server fields are shown, the settings screen is opened as well and the
						// main dialog closed.
						if (m_bStartOption)
						{
							m_edtInputURL.setText("");
						}

						if (m_bShowServerIP_Port == false)
						{
							return;
						}

						if (m_bStartOption)
						{
							Intent intent = new Intent(Player.this, AppBehaviorView.class);
							startActivity(intent);
							m_adlgMain.dismiss();
						}
					}
				});
				m_adlgURL.show();
			}
		});

		m_bStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0)
			{
				startProcess();
			}
		});
	}

	/**
	 * Sizes the player's view to the full display in pixels. It requires a non-null player, so
	 * callers either check first or run only after initPlayer.
	 */
	private void updateToDefaultVideoSize()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		m_sdkPlayer.setViewSize(dm.widthPixels, dm.heightPixels);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Resizing needs both a player and a known video size; the size comes from
		// VO_OSMP_CB_VIDEO_SIZE_CHANGED.
		if (m_sdkPlayer != null && m_nVideoHeight != 0 && m_nVideoWidth != 0)
			updateToDefaultVideoSize();
		else
			newConfig.locale = null;
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The Dolby effect needs its native library under the user path's lib folder. When the file is
	 * absent, the Dolby button is disabled if it exists and false is returned.
	 */
	private boolean checkDolbyEffectLib()
	{
		boolean bRet = true;

		String pathLibDolbyEffect = CommonFunc.getUserPath(this) + "/lib/libvoDolbyEffect_OSMP.so";
		File file = new File(pathLibDolbyEffect);
		if (file.exists() == false)
		{
			bRet = false;

			if (m_ibDolby != null)
				m_ibDolby.setEnabled(false);
		}

		return bRet;
	}

	/**
	 * Only does anything while the Dolby control is shown. It hides the button when the library is
	 * missing; otherwise it sets the on or off image and turns the player's audio effect to match.
	 * It calls the player without a null check, so it relies on callers that run after initPlayer.
	 */
	private void updateDolbyEffectButton()
	{
		if (m_bShowDolby)
		{
			if (checkDolbyEffectLib() == false)
			{
				m_ibDolby.setVisibility(View.INVISIBLE);

				return;
			}

			if (m_bEnableDolby)
			{
				m_ibDolby.setImageDrawable(getResources().getDrawable(R.drawable.btn_dolby_on));
				m_sdkPlayer.enableAudioEffect(true);
			}
			else
			{
				m_ibDolby.setImageDrawable(getResources().getDrawable(R.drawable.btn_dolby_off));
				m_sdkPlayer.enableAudioEffect(false);
			}
		}
	}

	/**
	 * Flips the stored Dolby state and applies it. It does nothing when the library is missing or
	 * no player exists.
	 */
	final void setDolbyEffect()
	{
		if (checkDolbyEffectLib() == false)
			return;

		if (m_sdkPlayer == null)
			return;

		if (m_bEnableDolby)
		{
			m_bEnableDolby = false;
		}
		else
		{
			m_bEnableDolby = true;
		}
		updateDolbyEffectButton();
	}

	/**
	 * Configures a newly initialised player before open. The view is attached and sized to the
	 * display, the event listener is set, then the capability file and the appcfg options are
	 * applied. The license bytes, render type, Dolby state and buffering times follow. playVideo
	 * calls it first, so these settings are in place before open.
	 */
	private void setupParameters()
	{
		m_sdkPlayer.setView(m_svMain);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // screen width, height
		m_sdkPlayer.setViewSize(dm.widthPixels, dm.heightPixels);
		m_sdkPlayer.setOnEventListener(m_listenerEvent);
		String cfgPath = CommonFunc.getUserPath(this) + "/cap.xml";
		m_sdkPlayer.setDeviceCapabilityByFile(cfgPath);
		abManager.updatePlayerOption(m_sdkPlayer);

		// The decoder license asset is read with one read call into a fixed 32 KiB buffer, which
		// is passed to the player in full; a read failure is only printed.
		byte[] buffer = new byte[32 * 1024];
		try
		{
			InputStream is = getAssets().open("voVidDec.dat");
			is.read(buffer);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		m_sdkPlayer.setLicenseContent(buffer);

		m_sdkPlayer.setRenderType(m_nRenderType);

		// Set Dolby effect
		if (abManager.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_DOLBY_ID.getValue()).getSelect() == 1 && m_eEngineType == VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER)
		{
			m_bShowDolby = true;
			m_ibDolby.setVisibility(View.VISIBLE);
			updateDolbyEffectButton();
		}
		else
		{
			m_bShowDolby = false;
			m_ibDolby.setVisibility(View.INVISIBLE);
			m_sdkPlayer.enableAudioEffect(false);
		}

		// set initial buffer time in ms
		m_sdkPlayer.setInitialBufferTime(2000);
		m_sdkPlayer.setAnewBufferingTime(5000);
		// Turns on picture-timing SEI information and starts its notifications, passing 5000.
		m_sdkPlayer.enableSEI(VOOSMPType.VO_OSMP_SEI_INFO_FLAG.VO_OSMP_SEI_INFO_PIC_TIMING);
		m_sdkPlayer.startSEINotification(5000);

	}

	/**
	 * Runs on a background task, so it creates and initialises the SDK player without touching
	 * views. The engine comes from the config option, is forced to VOME2 when codecs are
	 * unsupported and then to OMXAL when OpenMAX is requested; the later check wins when both
	 * apply. The AES-128 DRM adapter is set only when abManager.processReturnCode maps the init
	 * result to 0.
	 */
	final void initPlayer(String url)
	{
		m_bOnError = false;

		m_sdkPlayer = new VOCommonPlayerImpl();

		// The configured option value selects the render type; setupParameters applies it.
		m_nRenderType = VOOSMPType.VO_OSMP_RENDER_TYPE.valueOf(abManager.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_VIDEORENDERTYPE_ID.getValue()).getSelect());

		// TelviNex modules directory
		String libPath = CommonFunc.getUserNativeLibPath(this) + "/";

		// With Verimatrix DRM the modules load from the user path's lib folder instead of the
		// native library folder.
		if (m_bDrmVerimatrix)
		{
			libPath = CommonFunc.getUserPath(this) + "/lib/";
		}

		m_eEngineType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.valueOf(abManager.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENGINETYPE_ID.getValue()).getSelect());

		if (!isCodecSupport)
		{
			m_eEngineType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;
		}

		if (this.enableOpenmax)
		{
			m_eEngineType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_OMXAL_PLAYER;
		}

		VOOSMPInitParam initParam = new VOOSMPInitParam();
		initParam.setContext(this);
		initParam.setLibraryPath(libPath);
		TimeCal.printTime("Init --->");
		VOOSMPType.VO_OSMP_RETURN_CODE nRet = m_sdkPlayer.init(m_eEngineType, initParam);
		TimeCal.printTime("Init <---");
		if (abManager.processReturnCode("PlayVideo init", nRet.getValue()) == 0)
		{
			m_sdkPlayer.setDRMAdapter("libvoDRMCommonAES128.so", true);
		}
	}

	public int onRequest(int nID, int param1, int param2, Object obj)
	{
		return 0;
	}

	/**
	 * Runs on the main thread once initPlayer's background task is done, as it sets up views. A
	 * null player here ends the activity.
	 */
	final void playVideo(String url)
	{
		if (m_sdkPlayer == null)
		{
			finish();
		}
		else
		{
			LogMe.d("playVideo", "RawPathUrl:" + m_strVideoPath);
			LogMe.d("playVideo", "pathUrl:" + url);
			vc.setVisibility(View.VISIBLE);
			setupParameters();
			m_sdkPlayer.enableSubtitle(true);

			// subtitle font at 150% of the default size
			m_sdkPlayer.setSubtitleFontSizeScale(150);
			m_sdkPlayer.setSubtitleFontBackgroundOpacity(0);
			m_sdkPlayer.setSubtitleFontEdgeColor(R.color.black);
			m_sdkPlayer.setSubtitleFontEdgeOpacity(100);
			m_sdkPlayer.setSubtitleFontEdgeType(3);

			int nRet = 0;

			// The URL is trimmed before open; surfaceCreated has already refused an empty or blank
			// path.
			String pathUrl = url.trim();
			m_bOnError = false;

			// The source is always opened as HLS.
			VOOSMPType.VO_OSMP_SRC_FORMAT code = VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_FFSTREAMING_HLS;

			VOOSMPType.VO_OSMP_SRC_FLAG flag = VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;

			// asynchronously or synchronously open, from appcfg.xml
			if (abManager.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ASYNCHRONOUSLY_ID.getValue()).getSelect() == 1)
			{
				// Option value 1 opens asynchronously, so start is left to the SDK's open-finished
				// handling; any other value opens synchronously and the player is started just
				// below.
				flag = VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;
			}
			else
			{
				flag = VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_SYNC;
			}

			VOOSMPOpenParam openParam = new VOOSMPOpenParam();

			// Decoder choices come from the config, but unsupported codecs or the OMXAL engine
			// force software decoding for both audio and video.
			m_audioDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.valueOf(abManager.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_AUDIODECODERTYPE_ID.getValue()).getSelect());
			m_videoDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.valueOf(abManager.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_VIDEODECODERTYPE_ID.getValue()).getSelect());

			if (!isCodecSupport)
			{
				m_audioDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW;
				m_videoDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW;
			}
			if (m_eEngineType == VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_OMXAL_PLAYER)
			{
				m_audioDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW;
				m_videoDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW;
			}

			// Video and audio decoder values are OR-ed into one bit set for the open parameters.
			int decoderType = m_videoDecoderType.getValue() | m_audioDecoderType.getValue();
			openParam.setDecoderType(decoderType);

			// IOMX replaces the whole combination with the IOMX video decoder plus software audio.
			if (enableIOMX) {
				decoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_IOMX.getValue() | VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
				openParam.setDecoderType(decoderType);
			}

			TimeCal.printTime("Open --->");
			// startTime is in seconds and the player takes milliseconds, so 90 seconds becomes
			// 90000. The position is set both before and after open.
			m_sdkPlayer.setPosition(startTime * 1000);

			nRet = m_sdkPlayer.open(pathUrl, flag, code, openParam).getValue();
			m_sdkPlayer.setPosition(startTime * 1000);

			TimeCal.printTime("Open <---");
			// A processReturnCode result of 1 stops here, leaving the player open but not started.
			if (abManager.processReturnCode("Player open", nRet) == 1)
			{
				return;
			}

			if (flag == VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_SYNC)
			{
				TimeCal.printTime("Start --->");
				nRet = m_sdkPlayer.start().getValue();
				TimeCal.printTime("Start <---");
				if (abManager.processReturnCode("Player start", nRet) == 1)
				{
					return;
				}

				// Position and duration are read right after a synchronous start so the total-time
				// label is correct at once.
				m_nPos = (int) m_sdkPlayer.getPosition();
				m_nDuration = (int) m_sdkPlayer.getDuration();
				updatePosDur();
				m_bStoped = false;
				m_ibPlayPause.setImageResource(R.drawable.selector_btn_pause);

			}

			m_tvCurrentTime.setText("00:00");
			m_sbMain.setProgress(0);

			m_loading_icon.setVisibility(View.VISIBLE);

			updateAudioSpeed();

			// Only the first open maps the system music volume onto the 0 to 10 volume bar; for
			// example, volume 7 of 15 gives 70 / 15 = 4. Setting isInited also lets
			// SettingsContentObserver start updating the bar.
			if (!isInited)
			{
				isInited = true;
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				volumebar.setProgress(10 * curVolume / maxVolume);
			}
		}

	}

	/**
	 * Tells the player that a surface change has finished, when one exists.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (m_sdkPlayer != null)
			m_sdkPlayer.setSurfaceChangeFinished();
	}

	/**
	 * On a recreated surface the existing player just resumes on the view. On the first surface
	 * the player is built off the main thread, then opened. An empty or blank path starts nothing.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (m_sdkPlayer != null)
		{
			m_sdkPlayer.resume(m_svMain);
			showMediaController();
		}
		else
		{
			if (m_strVideoPath == null || m_strVideoPath.trim().length() <= 0)
				return;
			// initPlayer runs off the main thread, and onPostExecute runs playVideo back on the UI
			// thread, so the player always exists before playVideo configures and opens it.
			ast = new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... params)
				{
					initPlayer(m_strVideoPath);
					return null;
				}

				protected void onPostExecute(Void result)
				{
					playVideo(m_strVideoPath);
					updatePosDur();
				}
			}.execute();
		}
	}

	/**
	 * Detaches the view from the player while the surface is gone; surfaceCreated later resumes
	 * the same player on the new surface.
	 */
	public void surfaceDestroyed(SurfaceHolder holder)
	{

		if (m_sdkPlayer != null)
			m_sdkPlayer.setView(null);
	}

	/**
	 * Marks playback stopped, which halts doUpdateUI. With a player present it saves the position
	 * in seconds, stops, then closes. The player object stays allocated for uninitPlayer, so
	 * callers run the two in that order.
	 */
	final void stopVideo()
	{
		m_bPaused = false;
		m_bStoped = true;

		if (m_sdkPlayer != null)
		{
			// Analytics notifications are stopped only when the performance option is 1.
			if ((abManager.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_PERFORMANCE_ID.getValue()).getSelect()) == 1)
			{
				m_sdkPlayer.stopAnalyticsNotification();
			}

			pauseTime = m_sdkPlayer.getPosition() / 1000;
			LogMe.d("SEEK TIME", "seek time update on stop: " + pauseTime);
			TimeCal.printTime("Stop --->");
			m_sdkPlayer.stop();
			TimeCal.printTime("Stop <---");
			TimeCal.printTime("Close --->");
			m_sdkPlayer.close();
			TimeCal.printTime("Close <---");
		}
	}

	/**
	 * Destroys the player and drops the reference, so later null checks treat playback as gone. It
	 * must follow stopVideo.
	 */
	public void uninitPlayer()
	{
		if (m_sdkPlayer != null)
		{
			TimeCal.printTime("Destroy --->");
			m_sdkPlayer.destroy();
			TimeCal.printTime("Destroy <---");
			m_sdkPlayer = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		LogMe.d("initP", "onDestroy");
		// Playback is stopped and destroyed, and the settings observer and timer released, before
		// the heartbeat work below.
		stopVideo();
		uninitPlayer();
		getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
		if (m_timerMain != null)
			m_timerMain.cancel();
		// Heartbeat close applies only to playback that has a content id.
		if (contentId == 0)
		{
			// The lock receiver is unregistered on both branches.
			unregisterReceiver(mgInfoReceiver);
			super.onDestroy();
		}
		else
		{
			LogMe.d("HB", "sending close");
			// The close command carries pauseTime, which stopVideo has just updated when a player
			// existed.
			if (hbInit)
				sendCommand("close", pauseTime);
			// Stopping the run flag ends the heartbeat loop at its next check, and the interrupt
			// ends a sleep in progress.
			if (hbInit && hbthread != null && hbthread.isAlive())
			{
				LogMe.d("HB", "hbthread found, stopping");
				hbNeedToExit = false;
				heartbeatsrunning = false;
				hbthread.interrupt();
				LogMe.d("HB", "interrupt sent");
			}
			unregisterReceiver(mgInfoReceiver);
			super.onDestroy();
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Stops the heartbeat loop at its next check.
		heartbeatsrunning = false;
	}

	/**
	 * Heartbeat state. hbinterval is the period in seconds and 0 keeps the loop from running;
	 * heartbeatsrunning is the loop's run flag.
	 */
	Thread hbthread;
	int hbinterval = 0;
	int hbRetryCount;
	boolean hbRetryNeeded;
	String hbtoken = "";
	public String returnToken = "";
	boolean heartbeatsrunning;
	boolean hbNeedToExit;
	boolean hbRequestSuccess;
	boolean hbtokenIsRenewing;

	@Override
	protected void onPause()
	{
		LogMe.d("initP", "onPause");
		// Suspends the player while the activity is paused; surfaceCreated resumes it when a new
		// surface arrives.
		if (m_sdkPlayer != null)
			m_sdkPlayer.suspend(false);
		if (contentId != 0)
			savePlayPosition();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		LogMe.d("initP", "onResume");
		// The loading icon's drawable is expected to be a frame animation, and it restarts each
		// time the activity resumes.
		AnimationDrawable frameAnimation = (AnimationDrawable) m_loading_icon.getDrawable();

		frameAnimation.start();

		// Marks a resume with a live player, as opposed to the first start.
		if (m_sdkPlayer != null)
			m_isResume = true;

		super.onResume();

	}

	@Override
	protected void onRestart()
	{
		LogMe.d("initP", "onRestart");
		super.onRestart();
		if (m_sdkPlayer == null)
		{
		}
	}

	/**
	 * Runs on the main thread each timer tick through MSG_UPDATE_UI. It does nothing while stopped
	 * or while the user drags. It refreshes the seek bar, the time text and the total time, then
	 * reports play or pause changes.
	 */
	final void doUpdateUI()
	{
		if (m_bStoped == true)
			return;
		if (m_bTrackProgressing == true)
			return;

		// not update UI after last user action 10s
		long tNow = new Date(System.currentTimeMillis()).getTime();
		long tBefore = m_dateUIDisplayStartTime.getTime();
		if (((tNow - tBefore) / 1000) >= 10 && m_bPaused == false)
		{
			if (m_rlProgramInfo.getVisibility() != View.VISIBLE)
			{
			}
		}

		// Progress is measured within the seekable window: position minus the minimum position,
		// over max minus min. For example, position 30000 ms, min 0 and max 120000 ms give 25.
		// When that window is empty the plain duration is used instead.
		m_nPos = (int) m_sdkPlayer.getPosition(); // relevant pos for live
		int minPos = (int) m_sdkPlayer.getMinPosition();
		int relPos = m_nPos - minPos;
		m_nDuration = (int) m_sdkPlayer.getMaxPosition() - (int) m_sdkPlayer.getMinPosition(); // relevant
		if (m_nDuration <= 0)
			m_nDuration = (int) m_sdkPlayer.getDuration();
		if (m_nDuration > 0)
			m_sbMain.setProgress(relPos * 100 / m_nDuration);

		int currentPositionSec = ((int) m_sdkPlayer.getPosition());
		int minPositionSec = ((int) m_sdkPlayer.getMinPosition());

		String currentTimetext;

		// Live streams show two negative offsets built from the minimum and current positions; for
		// a minimum of -60000 ms the first part reads "-00:01:00". VOD shows the plain elapsed
		// time.
		if (m_sdkPlayer.isLiveStreaming())
		{
			m_nDuration = (int) m_sdkPlayer.getMaxPosition();
			currentTimetext = "-" + formatTime(-minPositionSec / 1000) + "/-" + formatTime(-currentPositionSec / 1000);
		}
		else
		{
			m_nDuration = (int) m_sdkPlayer.getDuration();
			currentTimetext = formatTime(currentPositionSec / 1000);
		}

		// Whenever getDuration is positive, the bar is set again from position over duration,
		// replacing the windowed value above.
		long endTime = m_sdkPlayer.getDuration();
		if (m_sbMain != null && endTime > 0)
		{
			long percentage = (100 * m_sdkPlayer.getPosition()) / endTime;
			m_sbMain.setProgress((int) percentage);
		}
		m_tvCurrentTime.setText(currentTimetext);

		updatePosDur();
		VOOSMPType.VO_OSMP_STATUS state = m_sdkPlayer.getPlayerStatus();

		// Each change of status sends one pause or play command, gated by lastCommand; the button
		// image follows the status on every tick.
		if (state == VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED)
		{
			if (!lastCommand.equalsIgnoreCase("pause") && m_sdkPlayer != null)
			{
				pauseTime = m_sdkPlayer.getPosition() / 1000;
				if (hbInit)
					sendCommand("pause", pauseTime);
				lastCommand = "pause";
			}
			m_ibPlayPause.setImageResource(R.drawable.selector_btn_play);
		}
		if (state == VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING)
		{
			if (!lastCommand.equalsIgnoreCase("play") && m_sdkPlayer != null)
			{
				if (hbInit)
					sendCommand("play", m_sdkPlayer.getPosition() / 1000);
				lastCommand = "play";
			}
			m_ibPlayPause.setImageResource(R.drawable.selector_btn_pause);
		}
	}

	/**
	 * Goes through the handler so the work happens on the main thread. Nothing is shown until a
	 * player exists.
	 */
	final void showMediaController()
	{
		if (m_sdkPlayer == null)
			return;
		handler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
	}

	public void hideController()
	{
		handler.sendEmptyMessage(MSG_HIDE_CONTROLLER);

	}

	public void hideControllerImpl()
	{

	}

	/**
	 * Forwards the surface lifecycle to the activity's own methods, which create, resume or detach
	 * the player.
	 */
	private SurfaceHolder.Callback m_cbSurfaceHolder = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			Player.this.surfaceChanged(holder, format, width, height);
		}

		public void surfaceCreated(SurfaceHolder holder)
		{
			Player.this.surfaceCreated(holder);
		}

		public void surfaceDestroyed(SurfaceHolder holder)
		{
			Player.this.surfaceDestroyed(holder);
		}
	};

	/**
	 * SDK event listener. Most event cases switch to the UI thread or the handler before changing
	 * views. Every event returns no error, so none is reported back as a failure.
	 */
	private VOCommonPlayerListener m_listenerEvent = new VOCommonPlayerListener() {
		public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID nID, int param1, int param2, Object obj)
		{
			// Final copies let the error runnable read the event id and parameter after this call
			// returns.
			final int eventId = nID.getValue();
			final int eventParam = param1;
			switch (nID)
			{
				case VO_OSMP_CB_VIDEO_SIZE_CHANGED:
				{
					// The video size is stored for onConfigurationChanged and pan-scan; the Dolby
					// button is then refreshed.
					m_nVideoWidth = param1;
					m_nVideoHeight = param2;

					updateDolbyEffectButton();
					break;
				}
				case VO_OSMP_CB_PLAY_COMPLETE:
				{
					// Completion goes to the handler, which stops, releases and finishes.
					handler.sendEmptyMessage(MSG_PLAYCOMPLETE);
					break;
				}
				case VO_OSMP_SRC_CB_OPEN_FINISHED:
				{
					// The SDK's tracks are known once the source is open.
					if (param1 == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue())
						runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								fillProgramInfo();
							}
						});
					break;
				}
				case VO_OSMP_CB_VIDEO_RENDER_START:
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							// The first rendered frame hides the loading icon.
							m_loading_icon.setVisibility(View.INVISIBLE);
						}
					});
					break;
				}
				case VO_OSMP_CB_ERROR:
				case VO_OSMP_CB_LICENSE_FAIL:
				case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
				case VO_OSMP_SRC_CB_DRM_FAIL:
				case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:
				case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:
				case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
				case VO_OSMP_SRC_CB_DRM_NOT_SECURE:
				case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
				case VO_OSMP_SRC_CB_CONNECTION_FAIL:
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							// Each listed failure goes to onError with the event id and first
							// parameter.
							onError(m_sdkPlayer, eventId, eventParam);
						}
					});
					break;
				}
				default:
					break;
			}

			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}

		public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID nID, int param1, int param2, Object obj)
		{
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}
	};

	/**
	 * Full teardown, in the required order, followed by leaving the activity.
	 */
	final void stopAndFinish()
	{

		stopVideo();
		uninitPlayer();
		finish();

	}

	/**
	 * Releases the player first, then shows one dialog per player. The detail text depends on the
	 * adaptive-streaming sub-code; the event id then picks the headline, with the last matching
	 * check winning. The id is appended in hex, so 4096 shows as "1000". OK finishes the activity;
	 * the method always returns true.
	 */
	public boolean onError(VOCommonPlayer player, int id, int nParamEx)
	{
		stopVideo();
		uninitPlayer();

		if (m_bOnError == false)
		{
			m_bOnError = true;
			String strDetail = getString(R.string.VO_OSMP_CB_ERROR);
			// For adaptive-streaming errors, nParamEx picks a more specific message; any other
			// value keeps the generic one.
			if (id == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR.getValue())
			{
				if (nParamEx == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL.getValue())
				{
					strDetail = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL);
				}
				if (nParamEx == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED.getValue())
				{
					strDetail = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED);
				}
				if (nParamEx == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED.getValue())
				{
					strDetail = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED);
				}
				if (nParamEx == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL.getValue())
				{
					strDetail = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL);
				}
				if (nParamEx == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR.getValue())
				{
					strDetail = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR);
				}
				if (nParamEx == VOCommonPlayerListener.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_VOLIBLICENSEERROR.getValue())
				{
					strDetail = getString(R.string.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_VOLIBLICENSEERROR);
				}
			}
			String strCode = strDetail;
			if (id == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_LICENSE_FAIL.getValue() || id == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL.getValue())
			{
				strCode = getString(R.string.VO_OSMP_CB_LICENSE_FAIL);
			}
			if (id == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR.getValue())
			{
				strCode = getString(R.string.VO_OSMP_CB_ERROR);
			}
			if (id == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL.getValue())
			{
				strCode = getString(R.string.VO_OSMP_SRC_CB_DRM_FAIL);
			}
			if (id == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DOWNLOAD_FAIL.getValue())
			{
				strCode = getString(R.string.VO_OSMP_SRC_CB_DOWNLOAD_FAIL);
			}
			if (id == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR.getValue())
			{
				strCode = getString(R.string.VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR);
			}
			if (id == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_REJECTED.getValue())
			{
				strCode = getString(R.string.VO_OSMP_SRC_CB_CONNECTION_REJECTED);
			}
			if (id == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_NOT_SECURE.getValue())
			{
				strCode = getString(R.string.VO_OSMP_SRC_CB_DRM_NOT_SECURE);
			}
			if (id == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL.getValue())
			{
				strCode = getString(R.string.VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL);
			}
			if (id == VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_FAIL.getValue())
			{
				strCode = getString(R.string.VO_OSMP_SRC_CB_CONNECTION_FAIL);
			}
			strCode += "\nError code is " + Integer.toHexString(id);

			new AlertDialog.Builder(Player.this).setIcon(R.drawable.hhd_icon).setTitle(R.string.str_ErrPlay_Title).setMessage(strCode).setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
				{
					LogMe.d(TAG, "On dialog listener key");
					if ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
					{
						return true; // pretend we didn't see this
					}
					else
						return false;

				}
			}).setPositiveButton(R.string.str_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			}).create().show();
		}

		return true;
	}

	/**
	 * Toggles between pause and resume, keeping the image button, the bottom toggle and isChecked
	 * in step. It does nothing until a player exists.
	 */
	final void playerPauseRestart()
	{
		// check sdk player
		if (m_sdkPlayer == null)
			return;

		if (m_bPaused == false)
		{
			// pause sdk player
			m_sdkPlayer.pause();
			// Pausing also shows the controls so the user can see the paused state.
			showMediaController();

			m_ibPlayPause.setImageResource(R.drawable.selector_btn_play);
			m_bPaused = true;

			playBottomButton.setChecked(true);
			isChecked = false;

		}
		else
		{

			// restart sdk play

			m_sdkPlayer.start();
			m_ibPlayPause.setImageResource(R.drawable.selector_btn_pause);
			m_bPaused = false;
			playBottomButton.setChecked(false);
			isChecked = true;

		}
	}

	/**
	 * m_nDuration is in milliseconds, so 5400000 shows as "01:30:00".
	 */
	final void updatePosDur()
	{
		m_tvTotalTime.setText(formatTime(m_nDuration / 1000));
	}

	public enum AssetType
	{
		Asset_Video, Asset_Audio, Asset_Subtitle
	};

	private void ReadUrlInfo()
	{
		// Reads the URL list from url.txt in the root of external storage; if the file can't be
		// read, a toast names the path.
		String pathUrlInfo = Environment.getExternalStorageDirectory().getAbsolutePath() + "/url.txt";
		if (CommonFunc.ReadUrlInfoToList(m_lstSelectURL, pathUrlInfo) == false)
			Toast.makeText(this, "Could not find " + pathUrlInfo, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the speed and applies it to the player. Adding 0.0001 before cutting to three
	 * characters stops float error from lowering the text: 0.79999995 becomes 0.80009995, shown as
	 * "0.8". If the player returns anything but none or retry, the speed and text go back to 1.0.
	 */
	final void updateAudioSpeed()
	{
		TextView tv = (TextView) findViewById(R.id.tvAudioSpeed);

		if (m_bShowAudioSpeed == false && tv != null)
		{
			tv.setVisibility(View.INVISIBLE);
		}

		String strSpeed = "" + (m_fAudioSpeed + 0.0001f);
		if (strSpeed.length() > 3)
			strSpeed = strSpeed.substring(0, 3);
		tv.setText(strSpeed);

		if (m_sdkPlayer == null)
			return;
		VOOSMPType.VO_OSMP_RETURN_CODE nRtn = m_sdkPlayer.setAudioPlaybackSpeed(m_fAudioSpeed);

		if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE != nRtn && VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_RETRY != nRtn)
		{
			tv.setText("1.0");
			m_fAudioSpeed = 1.0f;
		}
	}

	/**
	 * Shared by the volume bar and the seek bar and told apart by view id. Either drag sets
	 * m_bTrackProgressing so doUpdateUI leaves the bar alone.
	 */
	private SeekBar.OnSeekBarChangeListener m_listenerSeekBar = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			if (seekBar.getId() == R.id.volumebar)
			{
				// Dragging volume cancels the pending auto-hide; releasing posts a fresh 5000 ms
				// one.
				toggleControllerTimer.removeCallbacks(toggleControllerRunner);
			}
			else
			{
				findViewById(R.id.new_interface).setVisibility(View.VISIBLE);
			}
			m_bTrackProgressing = true;
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			if (seekBar.getId() == R.id.volumebar)
			{
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// The bar runs 0 to 10. A user change sets volume to max * progress / 10, so
				// progress 4 with a max of 15 gives 6.
				if (fromUser)
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume * progress) / 10, 0);
			}
			else if (m_sdkPlayer != null)
			{
				// While dragging, a preview shows the target time over the total: a 7200 s
				// duration at progress 25 gives "00:30:00/02:00:00".
				long defaultInSec = m_sdkPlayer.getDuration() / 1000;
				findViewById(R.id.new_interface).setVisibility(View.VISIBLE);
				long timeBySeek = (long) ((defaultInSec / 100f) * progress);
				String str = formatTime(timeBySeek) + "/" + formatTime(defaultInSec);
				((TextView) findViewById(R.id.total_duration)).setText(str);
			}
		}

		public void onStopTrackingTouch(SeekBar seekBar)
		{
			if (seekBar.getId() == R.id.volumebar)
			{
				m_bTrackProgressing = false;
				toggleControllerTimer.removeCallbacks(toggleControllerRunner);
				toggleControllerTimer.postDelayed(toggleControllerRunner, 5000);
			}
			else
			{
				m_bTrackProgressing = false;
				if (m_sdkPlayer == null)
				{
					return;
				}
				if (m_bOnError == true)
				{
					return;
				}
				int progress = seekBar.getProgress();

				// VOD seeks to progress percent of the duration in milliseconds: 50 of 3600000
				// gives 1800000. The cast to long makes the product 64-bit. Live seeks within the
				// window: min + progress * (max - min) / 100.
				if (!m_sdkPlayer.isLiveStreaming())
				{
					m_sdkPlayer.setPosition((long) progress * m_nDuration / 100);
				}
				else
				{
					long maxPos = m_sdkPlayer.getMaxPosition();
					long minPos = m_sdkPlayer.getMinPosition();
					m_sdkPlayer.setPosition(minPos + progress * (maxPos - minPos) / 100);
				}

				// A seek counts as user activity for the display timer.
				m_dateUIDisplayStartTime = new Date(System.currentTimeMillis());
			}
		}
	};

	/**
	 * Runs UI work posted from the timer thread, the SDK listener and the show and hide calls on
	 * the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_SHOW_CONTROLLER:
					showMediaControllerImpl();
					break;
				case MSG_HIDE_CONTROLLER:
					hideControllerImpl();
					break;
				case MSG_PLAYCOMPLETE:
					stopAndFinish();
					break;
				case MSG_UPDATE_UI:
					doUpdateUI();
					break;
				case MSG_STARTPLAY:

					break;
				default:
					break;
			}
		}
	};

	final void resetUIDisplayStartTime()
	{
		m_dateUIDisplayStartTime = new Date(System.currentTimeMillis());

	}

	/**
	 * Records when the controls were shown and starts a fresh one-second update task, but only
	 * when the bottom bar or the overlay is hidden. An earlier task is cancelled first so only one
	 * feeds MSG_UPDATE_UI. The timer is created once and reused.
	 */
	final void showMediaControllerImpl()
	{
		m_dateUIDisplayStartTime = new Date(System.currentTimeMillis());
		if (m_rlBottom.getVisibility() != View.VISIBLE || findViewById(R.id.new_interface).getVisibility() != View.VISIBLE)
		{
			if (m_ttMain != null)
			{
				m_ttMain.cancel();
				m_ttMain = null;
			}
			m_ttMain = new TimerTask() {
				public void run()
				{
					// This runs on the timer thread, so view changes go through the handler or
					// runOnUiThread. The task cancels itself in full screen unless playback is
					// stopped.
					if (m_sdkPlayer != null)
					{
						if (m_bFullScreen == true && m_bStoped != true)
						{
							this.cancel();
						}
						if (m_bStoped == false)
							handler.sendEmptyMessage(MSG_UPDATE_UI);

						// For live streams the top and bottom panels are removed and the overlay
						// made transparent whenever it is visible.
						if (live)
						{
							runOnUiThread(new Runnable() {

								@Override
								public void run()
								{
									if (findViewById(R.id.new_interface).getVisibility() == View.VISIBLE)
									{

										findViewById(R.id.top_ui).setVisibility(View.GONE);
										findViewById(R.id.bottom_ui).setVisibility(View.GONE);
										findViewById(R.id.new_interface).setBackgroundColor(Color.TRANSPARENT);
									}

								}
							});
						}
					}
				}
			};
			if (m_timerMain == null)
			{
				m_timerMain = new Timer();
			}
			m_timerMain.schedule(m_ttMain, 0, 1000);

			findViewById(R.id.new_interface).setVisibility(View.VISIBLE);
			if (live)
			{
				findViewById(R.id.top_ui).setVisibility(View.INVISIBLE);
				findViewById(R.id.bottom_ui).setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Every touch is consumed. A touch-down with the overlay hidden reveals it and shows the
	 * system bars if the controller is visible; with the overlay showing, it toggles the
	 * controller. Either way the 5000 ms auto-hide is restarted.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		lastControlTime = System.currentTimeMillis();

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			LogMe.d("action", "actionTouchDown");

			if (newUI.getVisibility() != View.VISIBLE)
			{
				newUI.setVisibility(View.VISIBLE);
				showMediaControllerImpl();
				resetUIDisplayStartTime();
				if (vc.getVisibility() == View.VISIBLE)
				{
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}
			}
			else
			{
				showMediaControllerImpl();
				resetUIDisplayStartTime();
				toggleController();
			}

			toggleControllerTimer.removeCallbacks(toggleControllerRunner);
			toggleControllerTimer.postDelayed(toggleControllerRunner, 5000);

		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back tears playback down before the default handling finishes the activity.
			stopAndFinish();
			return super.onKeyDown(keyCode, event);

		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onStart()
	{
		LogMe.d("initP", "onStart");

		// Reports the screen view, tagged with the content id, to both analytics services.
		MixPanelIntegration.trackView("Play Movie : " + contentId, this.getClass().getSimpleName(), Integer.toString(this.hashCode()), this.getTitle().toString());
		GAnalyticIntegration.sendScreenView(this.getApplication(),"Play Movie : " + contentId);

		super.onStart();
	}

	@Override
	protected void onStop()
	{
		LogMe.d("initP", "onStop");

		super.onStop();
	}

	/**
	 * A non-empty input replaces the stored path; otherwise the previous value is kept. The dialog
	 * is closed and the player built in the background, then opened on the UI thread, as in
	 * surfaceCreated.
	 */
	public void startProcess()
	{
		if (m_edtInputURL.getText().toString().length() != 0)
		{
			m_strVideoPath = m_edtInputURL.getText().toString();
		}

		m_adlgMain.dismiss();
		ast = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params)
			{
				initPlayer(m_strVideoPath);
				return null;
			}

			protected void onPostExecute(Void result)
			{
				playVideo(m_strVideoPath);
				updatePosDur();
			}
		}.execute();
		m_bStartOption = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);

		return true;
	}

	/**
	 * Stretches the surface's layout to the display's pixel size; it needs a player.
	 */
	final void doFullScreen()
	{
		if (m_sdkPlayer == null)
			return;

		m_bFullScreen = true;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int nW = dm.widthPixels;
		int nH = dm.heightPixels;

		ViewGroup.LayoutParams lp = m_svMain.getLayoutParams();
		lp.width = nW;
		lp.height = nH;
		m_svMain.setLayoutParams(lp);

	}

	/**
	 * Leaves full screen by sizing the player's view back to the display.
	 */
	final void endFullScreen()
	{
		if (m_sdkPlayer == null)
			return;

		m_bFullScreen = false;

		updateToDefaultVideoSize();
	}

	final void doPanScan()
	{
		if (m_sdkPlayer == null)
			return;

		m_nZoom = 1;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int nW = dm.widthPixels;
		int nH = dm.heightPixels;

		if (m_nVideoHeight * nW > m_nVideoWidth * nH)
		{
			int nVW = nH * m_nVideoWidth / nW;
			nVW = nVW & 0xFFFFFFFC;
		}
		else
		{
			int nVH = nW * m_nVideoHeight / nH;
			nVH = nVH & 0xFFFFFFFC;
		}

		// The zoom region is a 160 x 120 box centred on the frame. For a 1280 x 720 video, x = 560
		// and y = 300, giving (560, 300, 720, 420).
		int nNewW = 160;
		int nNewH = 120;

		int x = (m_nVideoWidth - nNewW) / 2;
		int y = (m_nVideoHeight - nNewH) / 2;
		Rect r = new Rect(x, y, x + nNewW, y + nNewH);
		m_sdkPlayer.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_ZOOMIN, r);
		updateToDefaultVideoSize();
	}

	/**
	 * Restores the original aspect ratio and a zoom region covering the whole frame, then sizes
	 * the surface buffer to the video size reported by the SDK.
	 */
	final void endPanScan()
	{
		if (m_sdkPlayer == null)
			return;

		m_nZoom = 2;

		int nSavedWidth = m_nVideoWidth;
		int nSavedHeight = m_nVideoHeight;

		m_sdkPlayer.setVideoAspectRatio(m_nAspectRatio);

		Rect r = new Rect(0, 0, m_nVideoWidth, m_nVideoHeight);
		m_sdkPlayer.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_ORIGINAL, r);
		m_shMain.setFixedSize(m_nVideoWidth, m_nVideoHeight);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bRtn = false;
		switch (item.getItemId())
		{
			case R.id.O_1:
				doPanScan();
				bRtn = true;
				break;
			case R.id.O_2:
				endPanScan();
				bRtn = true;
				break;
			case R.id.O_3:
			{
				View view = LayoutInflater.from(Player.this).inflate(R.layout.version, null);
				ListView lvVersion = (ListView) view.findViewById(R.id.lvVersion);
				ArrayList<Map<String, String>> lstVersion = new ArrayList<Map<String, String>>();

				Map<String, String> map = new HashMap<String, String>();
				try
				{
					PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);

					String strVersionName = pi.versionName;
					int versionCode = pi.versionCode;
					// The first row shows the SDK version when a player exists, and nothing after
					// the "V" otherwise.
					map.put("version", "Build Release: V" + (m_sdkPlayer != null ? m_sdkPlayer.getVersion(VOOSMPType.VO_OSMP_MODULE_TYPE.VO_OSMP_MODULE_TYPE_SDK) : ""));

					lstVersion.add(map);

				}
				catch (PackageManager.NameNotFoundException e)
				{
				}

				// get engine version from lib_file
				AssetManager www = this.getResources().getAssets();
				String pathLibVersion = "libversions.txt";

				try
				{
					// Reads at most 32 KiB of libversions.txt in one read and splits it into
					// lines. Any text up to and including the 9-character "voAbout> " marker is
					// cut, so "x voAbout> 1.2" becomes "1.2".
					InputStream in = www.open(pathLibVersion);
					byte[] buffer;

					buffer = new byte[32 * 1024];
					in.read(buffer);
					in.close();
					String str = new String(buffer);
					String[] array = str.split("[\\n]");
					for (int i = 0; i < array.length; i++)
					{
						int index = array[i].indexOf("voAbout> ");
						if (-1 != index)
						{
							array[i] = array[i].substring(index + 9);
						}
					}
					for (int i = 0; i < array.length; i++)
					{
						Map<String, String> maps = new HashMap<String, String>();
						maps.put("version", array[i]);
						lstVersion.add(maps);
					}
				}
				catch (IOException e)
				{
				}
				SimpleAdapter adapter = new SimpleAdapter(this, lstVersion, R.layout.simplelistitem1, new String[] { "version" }, new int[] { R.id.tvUrl });
				lvVersion.setAdapter(adapter);

				new AlertDialog.Builder(Player.this).setTitle("Version").setView(view).setPositiveButton(R.string.str_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}).create().show();

				bRtn = true;
			}
				break;
			default:
				bRtn = super.onOptionsItemSelected(item);
				break;
		}
		return bRtn;
	}

	/**
	 * Binds the top, bottom, right and left panels, then the speed buttons, whose listeners change
	 * m_fAudioSpeed by 0.2 and call updateAudioSpeed.
	 */
	private void init()
	{

		initLayout();
		initLayoutRight();
		initLayoutLeft();
		m_ibHighSpeed = (ImageButton) findViewById(R.id.ibHighSpeed);
		m_ibLowSpeed = (ImageButton) findViewById(R.id.ibLowSpeed);

		if (m_bShowAudioSpeed == false)
		{
			m_ibHighSpeed.setVisibility(View.INVISIBLE);
			m_ibLowSpeed.setVisibility(View.INVISIBLE);
		}

		m_ibHighSpeed.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				// Steps of 0.2 are taken only while below 2.0 going up and above 0.2 going down.
				if (m_fAudioSpeed < 2.0f)
				{
					m_fAudioSpeed += 0.2f;
					updateAudioSpeed();
				}

			}
		});

		m_ibLowSpeed.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				if (m_fAudioSpeed > 0.2f)
				{
					m_fAudioSpeed -= 0.2f;
					updateAudioSpeed();
				}

			}
		});

	}

	/**
	 * newUI is the overlay that onTouchEvent shows and hides.
	 */
	private void initLayout()
	{
		m_rlTop = (RelativeLayout) findViewById(R.id.tlTop);
		m_rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);

		newUI = (FrameLayout) findViewById(R.id.new_interface);
	}

	// labels of the popup menus take no clicks
	private void disablePopupMenuLableClick()
	{

		((TextView) findViewById(R.id.tvVideo)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
			}
		});

		((TextView) findViewById(R.id.tvAudio)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
			}
		});

		((TextView) findViewById(R.id.tvSubtitle)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
			}
		});
	}

	/**
	 * Wires the right-hand program-info panel: its arrow, the three track buttons, the commit and
	 * revert actions and the touch handling. The three buttons begin hidden. Each button selects
	 * one of the video, audio and subtitle groups and shows only its popup.
	 */
	private void initLayoutRight()
	{

		findViewById(R.id.bitrate_button).setVisibility(View.INVISIBLE);
		findViewById(R.id.voice_button).setVisibility(View.INVISIBLE);
		findViewById(R.id.caption_button).setVisibility(View.INVISIBLE);

		m_rlRight = (RelativeLayout) findViewById(R.id.rlRight);
		m_hsvRight = (HorizontalScrollView) findViewById(R.id.hsvRight);
		m_llRight = (LinearLayout) findViewById(R.id.llRight);
		m_rlProgramInfo = (RelativeLayout) findViewById(R.id.rlProgramInfo);

		m_rlProgramInfo.setVisibility(View.INVISIBLE);

		m_rlProgramInfoArrow = (RelativeLayout) findViewById(R.id.rlProgramInfoArrow);
		m_rlProgramInfoArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{

				// The arrow toggles its own state and keeps whichever group is selected. The video
				// group hides all popups, audio shows the audio popup, and anything else falls
				// back to subtitles.
				m_rlProgramInfoArrow.setSelected(!m_rlProgramInfoArrow.isSelected());
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_rlProgramInfo.getLayoutParams();
				lp.rightMargin = m_rlProgramInfo.getWidth();
				m_rlProgramInfo.setLayoutParams(lp);

				if (findViewById(R.id.rlVideo).isSelected())
				{
					findViewById(R.id.rlVideo).setSelected(true);
					findViewById(R.id.rlAudio).setSelected(false);
					findViewById(R.id.rlSubtitle).setSelected(false);
					findViewById(R.id.llVideoPopupMenu).setVisibility(View.INVISIBLE);
					findViewById(R.id.llAudioPopupMenu).setVisibility(View.INVISIBLE);
					findViewById(R.id.llSubtitlePopupMenu).setVisibility(View.INVISIBLE);
				}
				else
				{

					if (findViewById(R.id.rlAudio).isSelected())
					{
						findViewById(R.id.rlVideo).setSelected(false);
						findViewById(R.id.rlAudio).setSelected(true);
						findViewById(R.id.rlSubtitle).setSelected(false);

						findViewById(R.id.llVideoPopupMenu).setVisibility(View.INVISIBLE);
						findViewById(R.id.llAudioPopupMenu).setVisibility(View.VISIBLE);
						findViewById(R.id.llSubtitlePopupMenu).setVisibility(View.INVISIBLE);
					}
					else
					{
						findViewById(R.id.rlVideo).setSelected(false);
						findViewById(R.id.rlAudio).setSelected(false);
						findViewById(R.id.rlSubtitle).setSelected(true);

						findViewById(R.id.llVideoPopupMenu).setVisibility(View.INVISIBLE);
						findViewById(R.id.llAudioPopupMenu).setVisibility(View.INVISIBLE);
						findViewById(R.id.llSubtitlePopupMenu).setVisibility(View.VISIBLE);
					}
				}
			}
		});

		findViewById(R.id.bitrate_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{

				m_rlProgramInfoArrow.setSelected(!m_rlProgramInfoArrow.isSelected());
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_rlProgramInfo.getLayoutParams();
				lp.rightMargin = m_rlProgramInfo.getWidth() + 40;
				m_rlProgramInfo.setLayoutParams(lp);
				findViewById(R.id.rlVideo).setSelected(true);
				findViewById(R.id.rlAudio).setSelected(false);
				findViewById(R.id.rlSubtitle).setSelected(false);

				findViewById(R.id.llVideoPopupMenu).setVisibility(View.VISIBLE);
				findViewById(R.id.llAudioPopupMenu).setVisibility(View.INVISIBLE);
				findViewById(R.id.llSubtitlePopupMenu).setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.voice_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				m_rlProgramInfoArrow.setSelected(!m_rlProgramInfoArrow.isSelected());

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_rlProgramInfo.getLayoutParams();
				lp.rightMargin = m_rlProgramInfo.getWidth();
				m_rlProgramInfo.setLayoutParams(lp);

				findViewById(R.id.rlVideo).setSelected(false);
				findViewById(R.id.rlAudio).setSelected(true);
				findViewById(R.id.rlSubtitle).setSelected(false);

				findViewById(R.id.llVideoPopupMenu).setVisibility(View.INVISIBLE);
				findViewById(R.id.llAudioPopupMenu).setVisibility(View.VISIBLE);
				findViewById(R.id.llSubtitlePopupMenu).setVisibility(View.INVISIBLE);
			}
		});

		findViewById(R.id.caption_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				m_rlProgramInfoArrow.setSelected(!m_rlProgramInfoArrow.isSelected());

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_rlProgramInfo.getLayoutParams();
				lp.rightMargin = m_rlProgramInfo.getWidth();
				m_rlProgramInfo.setLayoutParams(lp);

				findViewById(R.id.rlVideo).setSelected(false);
				findViewById(R.id.rlAudio).setSelected(false);
				findViewById(R.id.rlSubtitle).setSelected(true);

				findViewById(R.id.llVideoPopupMenu).setVisibility(View.INVISIBLE);
				findViewById(R.id.llAudioPopupMenu).setVisibility(View.INVISIBLE);
				findViewById(R.id.llSubtitlePopupMenu).setVisibility(View.VISIBLE);
			}
		});

		m_bEnableSubtitle = true;
		// The arrow is hidden only when all three groups are off; otherwise each disabled group is
		// hidden alone.
		if (m_bEnableVideo == false && m_bEnableAudio == false && m_bEnableSubtitle == false)
		{
			m_rlProgramInfoArrow.setVisibility(View.INVISIBLE);
		}
		else
		{
			if (m_bEnableVideo == false)
				findViewById(R.id.rlVideo).setVisibility(View.INVISIBLE);
			if (m_bEnableAudio == false)
				findViewById(R.id.rlAudio).setVisibility(View.INVISIBLE);

			if (m_bEnableSubtitle == false)
				findViewById(R.id.rlSubtitle).setVisibility(View.INVISIBLE);
		}

		disablePopupMenuLableClick();

		m_tvCommit = (TextView) findViewById(R.id.tvCommit);

		m_tvCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				// Commit applies each pending choice, records it as the committed one and clears
				// it to -1. Video is applied only when there is more than one video track. The
				// list click handlers call this after choosing a track.
				if (m_sdkPlayer.getVideoCount() > 1)
				{
					if (m_nSelectedVideoIndex != -1)
					{
						m_sdkPlayer.selectVideo(m_nSelectedVideoIndex);
						m_nSelectedVideoPreIndex = m_nSelectedVideoIndex;
						m_nSelectedVideoIndex = -1;
					}
				}

				if (m_nSelectedAudioIndex != -1)
				{
					m_sdkPlayer.selectAudio(m_nSelectedAudioIndex);
					m_nSelectedAudioPreIndex = m_nSelectedAudioIndex;
					m_nSelectedAudioIndex = -1;
				}

				if (m_nSelectedSubtitleIndex != -1)
				{
					m_sdkPlayer.selectSubtitle(m_nSelectedSubtitleIndex);
					m_nSelectedSubtitlePreIndex = m_nSelectedSubtitleIndex;
					m_nSelectedSubtitleIndex = -1;
				}
			}
		});

		m_tvRevert = (TextView) findViewById(R.id.tvRevert);
		m_tvRevert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{

				// Revert restores the highlight of the previously committed row and clears the
				// pending choice. Video rows are shifted by one for the Auto row at the top.
				if (m_nSelectedVideoPreIndex != -1)
				{
					if (m_nSelectedVideoIndex < m_nSelectedVideoPreIndex)
					{
						resetTextAppearance(AssetType.Asset_Video, m_nSelectedVideoIndex + 1);
					}
					else
					{
						resetTextAppearance(AssetType.Asset_Video, Integer.MAX_VALUE);
					}
					initProgramInfoPopupMenu(AssetType.Asset_Video, m_nSelectedVideoPreIndex + 1);
					m_nSelectedVideoIndex = m_nSelectedVideoPreIndex;
					m_nSelectedVideoIndex = -1;
				}

				if (m_nSelectedAudioPreIndex != -1 && m_nSelectedAudioIndex != -1)
				{
					resetTextAppearance(AssetType.Asset_Audio, m_nSelectedAudioIndex);
					initProgramInfoPopupMenu(AssetType.Asset_Audio, m_nSelectedAudioPreIndex);
					m_nSelectedAudioIndex = m_nSelectedAudioPreIndex;
					m_nSelectedAudioIndex = -1;
				}

				if (m_nSelectedSubtitlePreIndex != -1)
				{
					resetTextAppearance(AssetType.Asset_Subtitle, m_nSelectedSubtitleIndex);
					initProgramInfoPopupMenu(AssetType.Asset_Subtitle, m_nSelectedSubtitlePreIndex);
					m_nSelectedSubtitleIndex = m_nSelectedSubtitlePreIndex;
					m_nSelectedSubtitleIndex = -1;
				}

			}
		});

		initLayoutRightPopupMenu();

		m_hsvRight.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e)
			{
				switch (e.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// A touch inside the panel's visible area counts as tracking and pauses UI
						// refresh; a touch outside hides the controls. Lift events end tracking,
						// and false lets the scroll view still handle the touch.
						if (m_rlProgramInfo.getVisibility() == View.VISIBLE)
						{
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_rlProgramInfo.getLayoutParams();
							if (e.getX() < m_rlProgramInfo.getWidth() - params.rightMargin && e.getY() < params.height)
							{
								m_bTrackProgressing = true;
							}
							else
								hideController();
						}

						break;
					case MotionEvent.ACTION_POINTER_2_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_2_UP:
						m_bTrackProgressing = false;
						break;
				}
				return false;
			}
		});

		m_llRight.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e)
			{
				return false;
			}
		});
	}

	/**
	 * Maps each asset type to its row container; any other value gives null, which every caller
	 * checks.
	 */
	private LinearLayout requirePopupMenuLayout(AssetType assetType)
	{
		LinearLayout llPopupMenu = null;

		if (assetType == AssetType.Asset_Video)
		{

			llPopupMenu = (LinearLayout) findViewById(R.id.bitrate_container);
		}
		else if (assetType == AssetType.Asset_Audio)
		{
			llPopupMenu = (LinearLayout) findViewById(R.id.voice_container);
		}
		else if (assetType == AssetType.Asset_Subtitle)
		{
			llPopupMenu = (LinearLayout) findViewById(R.id.subtitle_container);

		}
		return llPopupMenu;
	}

	/**
	 * Child 0 of a container is the header row added by inflatePopupMenu, so index n selects child
	 * n + 1, the n-th list entry. Indexes outside the rows are ignored.
	 */
	private void initProgramInfoPopupMenu(AssetType assetType, int index)
	{
		LinearLayout llPopupMenu = requirePopupMenuLayout(assetType);
		if (llPopupMenu != null && (index + 1) < llPopupMenu.getChildCount() && (index + 1) >= 0)
		{
			TextView tv = (TextView) ((LinearLayout) llPopupMenu.getChildAt(index + 1)).findViewById(R.id.tvContent);

			tv.setSelected(true);
		}
	}

	final void initProgramInfoPopupMenu(int videoIndex, int audioIndex, int subtitleIndex)
	{
		initProgramInfoPopupMenu(AssetType.Asset_Video, videoIndex);
		initProgramInfoPopupMenu(AssetType.Asset_Audio, audioIndex);
		initProgramInfoPopupMenu(AssetType.Asset_Subtitle, subtitleIndex);

	}

	/**
	 * Clears selection and re-enables the row at the given child index; an out-of-range index is
	 * ignored.
	 */
	private void resetProgramInfoPopupMenu(LinearLayout llPopupMenu, int index)
	{
		if (llPopupMenu != null && index < llPopupMenu.getChildCount() && index >= 0)
		{
			LinearLayout ll = (LinearLayout) llPopupMenu.getChildAt(index);
			TextView tv = (TextView) ll.findViewById(R.id.tvContent);
			tv.setSelected(false);
			tv.setEnabled(true);
		}
	}

	final void resetProgramInfoPopupMenu(AssetType assetType)
	{
		LinearLayout llPopupMenu = requirePopupMenuLayout(assetType);
		if (llPopupMenu != null)
		{
			if (assetType == AssetType.Asset_Subtitle)
			{

				for (int i = 0; i < llPopupMenu.getChildCount() + 1; i++)
				{
					resetProgramInfoPopupMenu(llPopupMenu, i);
				}

			}
			else
				for (int i = 0; i < llPopupMenu.getChildCount(); i++)
					resetProgramInfoPopupMenu(llPopupMenu, i);

		}
	}

	private void resetProgramInfoPopupMenu()
	{
		resetProgramInfoPopupMenu(AssetType.Asset_Video);
		resetProgramInfoPopupMenu(AssetType.Asset_Audio);
		resetProgramInfoPopupMenu(AssetType.Asset_Subtitle);
	}

	/**
	 * Greys out the row at the given child index so it can't be chosen; an out-of-range index is
	 * ignored.
	 */
	final void disableProgramInfoPopupMenu(AssetType assetType, int index)
	{
		LinearLayout llPopupMenu = requirePopupMenuLayout(assetType);
		if (llPopupMenu != null && index < llPopupMenu.getChildCount() && index >= 0)
		{
			TextView tv = (TextView) ((LinearLayout) llPopupMenu.getChildAt(index)).findViewById(R.id.tvContent);
			tv.setSelected(false);
			tv.setEnabled(false);
		}
	}

	/**
	 * Integer.MAX_VALUE resets the text style of every row; any other valid index resets every row
	 * except that one. An out-of-range index changes nothing.
	 */
	final void resetTextAppearance(AssetType assetType, int index)
	{
		LinearLayout llPopupMenu = requirePopupMenuLayout(assetType);
		if (llPopupMenu != null)
		{
			if (index == Integer.MAX_VALUE || (index < llPopupMenu.getChildCount() && index >= 0))
			{
				TextView tv;
				for (int i = 0; i < llPopupMenu.getChildCount(); i++)
				{
					if (index != Integer.MAX_VALUE)
					{
						if (i != index)
						{
							tv = (TextView) ((LinearLayout) llPopupMenu.getChildAt(i)).findViewById(R.id.tvContent);
							tv.setTextAppearance(getApplicationContext(), R.style.style_player_textview_general_selector);
						}
					}
					else
					{
						tv = (TextView) ((LinearLayout) llPopupMenu.getChildAt(i)).findViewById(R.id.tvContent);
						tv.setTextAppearance(getApplicationContext(), R.style.style_player_textview_general_selector);
					}
				}
			}
		}
	}

	final void resetTextAppearance()
	{
		resetTextAppearance(AssetType.Asset_Video, Integer.MAX_VALUE);
		resetTextAppearance(AssetType.Asset_Audio, Integer.MAX_VALUE);
		resetTextAppearance(AssetType.Asset_Subtitle, Integer.MAX_VALUE);

	}

	/**
	 * The row's tag carries its track index, stored as the pending choice for its type. The commit
	 * button is enabled for every tag except -2, the subtitle None row.
	 */
	private void setProgramInfoAssetEventListener(final TextView tv, final AssetType assetType)
	{
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{

				if (assetType == AssetType.Asset_Video)
				{
					m_nSelectedVideoIndex = ((Integer) tv.getTag());
				}
				else if (assetType == AssetType.Asset_Audio)
				{

					m_nSelectedAudioIndex = ((Integer) tv.getTag());

				}
				else if (assetType == AssetType.Asset_Subtitle)
				{
					m_nSelectedSubtitleIndex = ((Integer) tv.getTag());

				}
				v.setSelected(true);

				switch ((Integer) tv.getTag())
				{
					case -1:
						m_tvCommit.setEnabled(true);
						break;
					case -2:
						break;
					default:
						m_tvCommit.setEnabled(true);
						break;
				}

			}
		});
	}

	/**
	 * Builds one header row tagged -3 and then one row per list entry. An empty list adds nothing,
	 * not even the header. The first entry is tagged -1, later ones their position, and the last
	 * subtitle entry -2. For [th, en, None] the rows are header -3, th -1, en 1 and None -2.
	 */
	private void inflatePopupMenu(Context context, LinearLayout llPopupMenu, ArrayList<?> list, AssetType assetType)
	{
		if (list.size() == 0)
			return;
		int count = list.size();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (count <= 3)
		{
			lp.gravity = Gravity.RIGHT;
		}
		else
		{
			lp.gravity = Gravity.LEFT;
		}

		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.player_popupmenu_left, llPopupMenu, false);
		llPopupMenu.addView(ll);

		TextView tv = (TextView) ll.findViewById(R.id.tvContent);
		tv.setTag(-3);
		tv.setTypeface(null, Typeface.BOLD);
		LogMe.d("", "currentLanguage Player : " + getResources().getConfiguration().locale.getDisplayName());
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		tv.setTextSize(18);
		tv.setLayoutParams(layoutParams);
		if (assetType == AssetType.Asset_Audio)
			tv.setText(getResources().getString(R.string.audio_header));
		else if (assetType == AssetType.Asset_Video)
			tv.setText(getResources().getString(R.string.video_header));
		else if (assetType == AssetType.Asset_Subtitle)
			tv.setText(getResources().getString(R.string.subtitle_header));

		for (int i = 0; i < count; i++)
		{
			if (i != 0)
			{
				ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.player_popupmenu_normal, llPopupMenu, false);
				llPopupMenu.addView(ll);
				tv = (TextView) ll.findViewById(R.id.tvContent);
				tv.setTag(i);
				if (assetType == AssetType.Asset_Subtitle && i == count - 1)
					tv.setTag(-2);
			}
			else
			{
				ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.player_popupmenu_left, llPopupMenu, false);
				llPopupMenu.addView(ll);

				tv = (TextView) ll.findViewById(R.id.tvContent);
				tv.setTag(-1);
			}
			tv.setText((CharSequence) list.get(i));

			setProgramInfoAssetEventListener(tv, assetType);
		}

	}

	private void initLayoutRightPopupMenu()
	{
		m_llVideoPopupMenu = (LinearLayout) findViewById(R.id.llVideoPopupMenu);
		m_llAudioPopupMenu = (LinearLayout) findViewById(R.id.llAudioPopupMenu);
		m_llSubtitlePopupMenu = (LinearLayout) findViewById(R.id.llSubtitlePopupMenu);

		m_hsvVideoPopupMenu = (HorizontalScrollView) findViewById(R.id.hsvVideoPopupMenu);
		m_hsvVideoPopupMenu.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e)
			{
				return false;
			}
		});

		m_hsvAudioPopupMenu = (HorizontalScrollView) findViewById(R.id.hsvAudioPopupMenu);
		m_hsvAudioPopupMenu.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e)
			{
				return false;
			}
		});

		m_hsvSubtitlePopupMenu = (HorizontalScrollView) findViewById(R.id.hsvSubtitlePopupMenu);
		m_hsvSubtitlePopupMenu.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e)
			{
				return false;
			}
		});
	}

	/**
	 * Adds one label per video track. Tracks with no properties are named V0, V1 and so on, with
	 * the counter advancing only for such tracks; others use the value at property index 2.
	 */
	private void getVideoDescription(ArrayList<String> list)
	{
		if (list == null)
			return;

		if (m_sdkPlayer == null)
			return;

		String strDescription = "";
		int nCount = m_sdkPlayer.getVideoCount();
		if (nCount == 0)
			return;

		int nNo = 0;
		for (int i = 0; i < nCount; i++)
		{
			VOCommonPlayerAssetSelection.VOOSMPAssetProperty property = m_sdkPlayer.getVideoProperty(i);

			if (property.getPropertyCount() == 0)
			{
				strDescription = STRING_ASSETPROPERTYNAME_VIDEO + Integer.toString(nNo++);
			}
			else
			{
				strDescription = (String) property.getValue(2);
			}

			list.add(strDescription);
		}
	}

	private void getAudioPropertyLog()
	{
		if (m_sdkPlayer == null)
			return;

		int count = m_sdkPlayer.getAudioCount();
		if (count == 0)
			return;

		for (int i = 0, nNo = 0; i < count; i++)
		{
			VOCommonPlayerAssetSelection.VOOSMPAssetProperty property = m_sdkPlayer.getAudioProperty(i);

			int number = property.getPropertyCount();
			String strDescription = "";
			if (number == 0)
			{
				strDescription = STRING_ASSETPROPERTYNAME_AUDIO + Integer.toString(nNo++);
			}
			else
			{
				for (int j = 0; j < number; j++)
				{
					strDescription = "Audio property:" + property.getKey(j) + " - " + (String) property.getValue(j);
				}
			}
		}
	}

	/**
	 * Lists only available audio tracks. m_AudioIndex maps each SDK index to its row: with tracks
	 * 0 and 2 available and 1 not, entry 0 is 0 and entry 2 is 1. Named tracks use property value
	 * 1. The playing track becomes the pending audio choice.
	 */
	private void getAudioDescription(ArrayList<String> list)
	{
		if (list == null)
			return;

		if (m_sdkPlayer == null)
			return;

		String strDescription = "";
		int nCount = m_sdkPlayer.getAudioCount();
		if (nCount == 0)
			return;

		int nNo = 0;
		int no = 0;
		for (int i = 0; i < nCount; i++)
		{
			if (m_sdkPlayer.isAudioAvailable(i) == true)
			{
				m_AudioIndex[i] = no++;
				VOCommonPlayerAssetSelection.VOOSMPAssetProperty property = m_sdkPlayer.getAudioProperty(i);
				if (property.getPropertyCount() == 0)
				{
					strDescription = STRING_ASSETPROPERTYNAME_AUDIO + Integer.toString(nNo++);
				}
				else
				{
					strDescription = (String) property.getValue(1);
				}
				list.add(strDescription);
			}
		}
		m_nSelectedAudioIndex = m_sdkPlayer.getPlayingAsset().getAudioIndex();

	}

	/**
	 * Labels every subtitle track like the audio list and ends with a None row. With no subtitle
	 * tracks it returns before adding None, leaving the list empty. The playing subtitle becomes
	 * the pending choice.
	 */
	private void getSubtitleDescription(ArrayList<String> list)
	{
		if (list == null)
			return;

		if (m_sdkPlayer == null)
			return;

		String strDescription = "";
		int nCount = m_sdkPlayer.getSubtitleCount();
		if (nCount == 0)
			return;

		int nNo = 0;
		for (int i = 0; i < nCount; i++)
		{
			VOCommonPlayerAssetSelection.VOOSMPAssetProperty property = m_sdkPlayer.getSubtitleProperty(i);
			if (property.getPropertyCount() == 0)
			{
				strDescription = STRING_ASSETPROPERTYNAME_SUBTITLE + Integer.toString(nNo++);
			}
			else
			{
				strDescription = (String) property.getValue(1);
			}

			list.add(strDescription);
			LogMe.d("", "strDescription = " + strDescription);
		}

		list.add("None");
		m_nSelectedSubtitleIndex = m_sdkPlayer.getPlayingAsset().getSubtitleIndex();
	}

	/**
	 * False until the first fillAssetInfo; the subtitle, soundtrack and bitrate buttons do nothing
	 * before then.
	 */
	private boolean filledAsset;

	/**
	 * Rebuilds one popup's rows, highlights the current choice and, the first time each type is
	 * filled, builds the matching list for the bottom controls. That list is built once, since its
	 * adapter field is then set.
	 */
	private void fillAssetInfo(final ArrayList<String> list, LinearLayout llPopupMenu, AssetType assetType)
	{
		filledAsset = true;
		llPopupMenu.removeAllViews();
		inflatePopupMenu(this, llPopupMenu, list, assetType);
		int index = 0;
		if (assetType == AssetType.Asset_Video)
		{
			// No video choice (-1) highlights the Auto row at 0; track n highlights row n + 1.
			index = m_nSelectedVideoIndex == -1 ? 0 : m_nSelectedVideoIndex + 1;
		}
		else if (assetType == AssetType.Asset_Audio)
		{

			// Audio rows count only available tracks, hence the m_AudioIndex lookup. With no choice
			// pending (-1 once committed), the committed track is the one shown.
			index = m_AudioIndex[m_nSelectedAudioIndex == -1 ? m_nSelectedAudioPreIndex : m_nSelectedAudioIndex];
		}
		else if (assetType == AssetType.Asset_Subtitle)
		{
			// The subtitle index is used directly as the row to highlight.
			index = m_nSelectedSubtitleIndex;
		}

		initProgramInfoPopupMenu(assetType, index);

		llPopupMenu.scheduleLayoutAnimation();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Codes map to names in the app language; without Core's map only "en" and "th" are named.
		GsonData.LanguageMap lanMap = Core.Instance().getLanguageMap(false);
		HashMap<String, String> languageMap = new HashMap<String, String>();

		if (lanMap != null)
			for (HashMap<String, String> value : Core.Instance().appLangIsThai() ? lanMap.getTh() : lanMap.getEn())
				languageMap.putAll(value);
		else
		{
			languageMap.put("en", Core.Instance().appLangIsThai() ? "อังกฤษ" : "English");
			languageMap.put("th", Core.Instance().appLangIsThai() ? "ไทย" : "Thai");
		}

		if (assetType == AssetType.Asset_Subtitle)
		{
			if (listadapter == null)
			{
				LogMe.d("Subtitle", "lstString: ");
				// Subtitles prefer Thai, then English. Each code starts at -1, so only these two
				// can be preselected.
				String[] prioritizedSubtitleCodes = { "th", "en" };
				HashMap<String, Integer> subtitleIndex = new HashMap<String, Integer>();

				for (String subtitleCodePrioritized : prioritizedSubtitleCodes)
				{
					subtitleIndex.put(subtitleCodePrioritized, -1);
				}
				ArrayList<String> subtitleNamesList = new ArrayList<String>();

				for (int i = 0; i < list.size(); i++)
				{
					String langKey = list.get(i);
					LogMe.d("Subtitle", langKey);
					// Only the part before the first '-' is matched, lower-cased, so "EN-us" looks
					// up "en". Unknown codes keep their raw text, and the None row is shown as
					// "Off" in English.
					String[] splitKey = langKey.split("-");
					String langValue = languageMap.get(splitKey[0].toLowerCase());
					if (langValue != null)
					{
						subtitleNamesList.add(langValue);
						LogMe.d("Subtitle", "Found: " + splitKey[0] + "-" + langValue);

						if (subtitleIndex.get((splitKey[0]).toLowerCase()) != null)
							subtitleIndex.put((splitKey[0]).toLowerCase(), i);
					}
					else
					{
						LogMe.d("Subtitle", "Not found: " + langKey);
						if (langKey.equalsIgnoreCase("None"))
							subtitleNamesList.add(Core.Instance().appLangIsThai() ? "ปิด" : "Off");
						else
							subtitleNamesList.add(langKey);
					}
				}
				// The first preferred code that was found picks the preselected row; with neither
				// present the first row is highlighted.
				int preselect = -1;
				for (String subtitleCodePrioritized : prioritizedSubtitleCodes)
				{
					if (subtitleIndex.get(subtitleCodePrioritized) != -1)
					{
						preselect = subtitleIndex.get(subtitleCodePrioritized);
						break;
					}
				}

				// An empty name list means the stream has no subtitle tracks, so the CC button is
				// removed.
				if (subtitleNamesList.size() == 0)
					findViewById(R.id.ccButton).setVisibility(View.GONE);
				SeparatedListAdapter separatedListAdapter = new SeparatedListAdapter(Player.this);
				listadapter = new ArrayAdapter<String>(this, R.layout.list_item, subtitleNamesList);
				subTableView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				separatedListAdapter.addSection("SUBTITLES", listadapter);
				subTableView.setAdapter(separatedListAdapter);
				subTableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						// Position 0 is the section header, so the first track sits at position 1.
						// The choice is applied to the player at once and then committed.
						position--;
						if (position >= 0 && position < list.size())
							LogMe.d("Subtitle", "Selected: " + list.get(position));
						m_nSelectedSubtitleIndex = position;
						m_sdkPlayer.selectSubtitle(position);
						m_tvCommit.callOnClick();
					}
				});
				subTableView.setVisibility(View.INVISIBLE);

				if (preselect != -1)
				{
					highlight(subTableView, listadapter, preselect);
				}
				else
				{
					highlight(subTableView, listadapter, 0);
				}
				subTableView.smoothScrollToPosition(0);
			}

		}
		else if (assetType == AssetType.Asset_Audio)
		{
			if (soundtrackAdapter == null)
			{
				LogMe.d("Audio", "lstString: ");
				// Audio prefers English, then Thai, matched the same way as subtitles.
				String[] prioritizedSubtitleCodes = { "en", "th" };
				HashMap<String, Integer> subtitleIndex = new HashMap<String, Integer>();

				for (String subtitleCodePrioritized : prioritizedSubtitleCodes)
				{
					subtitleIndex.put(subtitleCodePrioritized, -1);
				}
				ArrayList<String> subtitleNamesList = new ArrayList<String>();

				for (int i = 0; i < list.size(); i++)
				{
					String langKey = list.get(i);
					LogMe.d("Audio", langKey);
					String[] splitKey = langKey.split("-");
					String langValue = languageMap.get(splitKey[0].toLowerCase());
					if (langValue != null)
					{
						LogMe.d("Audio", "Found: " + splitKey[0] + "-" + langValue);
						subtitleNamesList.add(langValue);
						if (subtitleIndex.get((splitKey[0]).toLowerCase()) != null)
							subtitleIndex.put((splitKey[0]).toLowerCase(), i);
					}
					else
					{
						LogMe.d("Audio", "Not found: " + langKey);
						subtitleNamesList.add(langKey);
					}
				}
				int preselect = -1;
				for (String subtitleCodePrioritized : prioritizedSubtitleCodes)
				{
					if (subtitleIndex.get(subtitleCodePrioritized) != -1)
					{
						preselect = subtitleIndex.get(subtitleCodePrioritized);
						break;
					}
				}

				soundtrackAdapter = new ArrayAdapter<String>(this, R.layout.list_item, subtitleNamesList);
				SeparatedListAdapter separatedListAdapter = new SeparatedListAdapter(Player.this);
				separatedListAdapter.addSection("SOUNDTRACKS", soundtrackAdapter);

				soundtrackTableView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				soundtrackTableView.setAdapter(separatedListAdapter);
				soundtrackTableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						// The section header shifts positions by one. After choosing, rows for
						// unavailable video and audio tracks are disabled, then the choice is
						// committed.
						position--;
						m_sdkPlayer.selectAudio(position);
						m_nSelectedAudioIndex = position;
						// disable unavailable video items
						for (int i = 0; i < m_sdkPlayer.getVideoCount(); i++)
						{
							if (!m_sdkPlayer.isVideoAvailable(i))
							{
								disableProgramInfoPopupMenu(AssetType.Asset_Video, i + 1);
							}
						}

						// disable unavailable audio items
						for (int i = 0; i < m_sdkPlayer.getAudioCount(); i++)
						{
							if (!m_sdkPlayer.isAudioAvailable(i))
								disableProgramInfoPopupMenu(AssetType.Asset_Audio, i);
						}

						m_tvCommit.callOnClick();

					}
				});
				soundtrackTableView.setVisibility(View.INVISIBLE);

				// A preferred language is not only highlighted but selected on the player and
				// committed, so playback switches to it as soon as the lists are built.
				if (preselect != -1)
				{
					highlight(soundtrackTableView, soundtrackAdapter, preselect);
					m_sdkPlayer.selectAudio(preselect);
					m_nSelectedAudioIndex = preselect;
					for (int i = 0; i < m_sdkPlayer.getVideoCount(); i++)
					{
						if (!m_sdkPlayer.isVideoAvailable(i))
						{
							disableProgramInfoPopupMenu(AssetType.Asset_Video, i + 1);
						}
					}

					// disable unavailable audio items
					for (int i = 0; i < m_sdkPlayer.getAudioCount(); i++)
					{
						if (!m_sdkPlayer.isAudioAvailable(i))
							disableProgramInfoPopupMenu(AssetType.Asset_Audio, i);
					}

					m_tvCommit.callOnClick();
				}
				else
					highlight(soundtrackTableView, soundtrackAdapter, 0);
				soundtrackTableView.smoothScrollToPosition(0);
			}
		}
		else if (assetType == AssetType.Asset_Video)
		{
			if (blistadapter == null)
			{
				// The bitrate list holds Auto first and then one entry per video track.
				int x = list.size();
				String[] bitratesList = new String[x];
				for (int i = 0; i < x; i++)
				{
					bitratesList[i] = list.get(i);
				}

				SeparatedListAdapter adapter = new SeparatedListAdapter(Player.this);
				blistadapter = new ArrayAdapter<String>(this, R.layout.list_item, bitratesList);
				bitrateTableView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				adapter.addSection("BITRATES", blistadapter);

				bitrateTableView = (ListView) findViewById(R.id.bitrateTable);

				bitrateTableView.setAdapter(adapter);
				bitrateTableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						// Position 0 is the section header and 1 is Auto, so track n sits at n + 2.
						position -= 2;
						m_sdkPlayer.selectVideo(position);
						m_nSelectedVideoIndex = position;

					}
				});
				bitrateTableView.setVisibility(View.INVISIBLE);
				// Highlights Auto at first.
				highlight(bitrateTableView, blistadapter, 0);
				bitrateTableView.smoothScrollToPosition(0);
			}
		}
	}

	/**
	 * Runs on the UI thread after a successful open. Auto is put at the front of the video list,
	 * then each list fills both the panel popup and the bottom container. The bottom lists and
	 * adapters are built only on the first fill.
	 */
	final void fillProgramInfo()
	{
		resetUIDisplayStartTime();

		ArrayList<String> list = new ArrayList<String>();
		getVideoDescription(list);
		list.add(0, getResources().getString(R.string.Player_BpsQuality_Auto));
		fillAssetInfo(list, m_llVideoPopupMenu, AssetType.Asset_Video);

		ArrayList<String> audioList = new ArrayList<String>();
		getAudioDescription(audioList);
		fillAssetInfo(audioList, m_llAudioPopupMenu, AssetType.Asset_Audio);

		ArrayList<String> subtitleList = new ArrayList<String>();
		getSubtitleDescription(subtitleList);
		fillAssetInfo(subtitleList, m_llSubtitlePopupMenu, AssetType.Asset_Subtitle);
		fillAssetInfo(subtitleList, (LinearLayout) findViewById(R.id.subtitle_container), AssetType.Asset_Subtitle);

		fillAssetInfo(audioList, (LinearLayout) findViewById(R.id.voice_container), AssetType.Asset_Audio);

		fillAssetInfo(list, (LinearLayout) findViewById(R.id.bitrate_container), AssetType.Asset_Video);
		getAudioPropertyLog();

	}

	ToggleButton volumeButton;
	ToggleButton ccButton;
	ToggleButton bitrateButton;
	ToggleButton soundtrackButton;
	SeekBar volumebar;
	ImageView volumeBase;
	ListView subTableView;
	ListView bitrateTableView;
	ListView soundtrackTableView;
	RelativeLayout vc; // controller view relative layout
	boolean volumeBarDrag = false;
	TextView bitrateHeader;
	TextView subHeader;
	TextView soundtrackHeader;
	/**
	 * Adapters for the bottom lists; null until their first fill, which lets fillAssetInfo build
	 * each list once.
	 */
	ArrayAdapter<String> listadapter;
	ArrayAdapter<String> blistadapter;
	ArrayAdapter<String> soundtrackAdapter;

	/**
	 * Wires the Dolby button and the channel list. The channel list adapter is created lazily on
	 * first tap, and the list is shown only when the server fields are enabled.
	 */
	void initLayoutLeft()
	{
		m_rlChannel = (RelativeLayout) findViewById(R.id.rlChannel);
		m_lvChannel = (ListView) findViewById(R.id.lvChannel);
		m_ibDolby = (ImageButton) findViewById(R.id.ibDolby);
		if (m_bShowDolby == false)
		{
			m_ibDolby.setVisibility(View.INVISIBLE);
		}

		m_ibDolby.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				setDolbyEffect();
				hideController();
			}
		});

		if (m_bEnableChannel)
		{
			m_rlChannel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					if (m_lvChannel.getAdapter() == null)
					{
						fillChannelListContent();
					}

					if (m_lvChannel.getVisibility() == View.VISIBLE)
					{
						m_lvChannel.setVisibility(View.INVISIBLE);
						hideController();
					}
					else
					{
						if (m_bShowServerIP_Port)
						{
							m_lvChannel.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
		else
		{
			m_rlChannel.setVisibility(View.INVISIBLE);
			m_lvChannel.setVisibility(View.INVISIBLE);
		}

	}

	private void clearSelection(ListView lv)
	{
		final int x = lv.getChildCount();
		for (int i = 0; i < x; i++)
		{
			View v = lv.getAdapter().getView(i, null, null);
			if (v != null)
			{
				v.setPressed(false);
				v.setActivated(false);
				v.setSelected(false);
			}
		}
	}

	/**
	 * Section adapters put a header at row 0, so entry pos is checked at row pos + 1; entry 2
	 * becomes row 3. An empty adapter is left alone.
	 */
	final void highlight(ListView lv, ArrayAdapter<String> adapter, int pos)
	{
		if (adapter.getCount() < 1)
		{
			LogMe.d("List", "Child<1");
			return;
		}
		pos++;

		lv.clearChoices();
		lv.requestLayout();
		adapter.notifyDataSetChanged();

		lv.setSelection(pos);
		lv.setItemChecked(pos, true);

	}

	/**
	 * Makes the pressed and selected states of the visible rows match their activated state, so
	 * the checked row looks chosen when the list opens.
	 */
	private void isHighlight(ListView lv)
	{

		final int x = lv.getChildCount();
		for (int i = 0; i < x; i++)
		{
			View v = lv.getChildAt(i);
			if (v != null)
			{
				if (!v.isActivated())
				{
					v.setPressed(false);
					v.setActivated(false);
					v.setSelected(false);
				}
				else
				{
					v.setPressed(true);
					v.setActivated(true);
					v.setSelected(true);
				}
			}
		}
	}

	/**
	 * Builds the channel list from the URL file once. Picking an entry stops and destroys the
	 * current player, then builds a new one in the background and opens it on the UI thread.
	 */
	final void fillChannelListContent()
	{
		if (m_lvChannel.getAdapter() == null)
		{
			ArrayList<Map<String, String>> lstMap;
			if (m_lstSelectURL == null)
			{
				m_lstSelectURL = new ArrayList<String>();
				ReadUrlInfo();
			}

			lstMap = new ArrayList<Map<String, String>>();
			for (int i = 0; i < m_lstSelectURL.size(); i++)
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("url", m_lstSelectURL.get(i));
				lstMap.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(this, lstMap, R.layout.simplelistitem1, new String[] { "url" }, new int[] { R.id.tvUrl });
			m_lvChannel.setAdapter(adapter);
			m_lvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					// reset player before switching channel
					stopVideo();
					uninitPlayer();
					// The old player is released above before the new one is created on the
					// background task; it is opened on the UI thread, as playVideo shows views.
					m_strVideoPath = m_lstSelectURL.get(arg2);

					ast = new AsyncTask<Void, Void, Void>() {
						protected Void doInBackground(Void... params)
						{
							initPlayer(m_strVideoPath);
							return null;
						}

						protected void onPostExecute(Void result)
						{
							playVideo(m_strVideoPath);
						}
					}.execute();

					hideController();
				}
			});
		}
	}

	/**
	 * Fades the controller in or out. Fading in restarts the 5000 ms auto-hide as it begins.
	 * Fading out first unchecks every toggle and hides every list and the volume bar. Visibility
	 * changes at the end of each fade only on Android 3.0 or later.
	 */
	private void toggleController()
	{

		Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		if (vc.getVisibility() == View.INVISIBLE)
		{
			fadeIn.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						toggleControllerTimer.removeCallbacks(toggleControllerRunner);
						toggleControllerTimer.postDelayed(toggleControllerRunner, 5000);
					}
				}

				public void onAnimationRepeat(Animation arg0)
				{

				}

				public void onAnimationEnd(Animation arg0)
				{

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						vc.setVisibility(View.VISIBLE);
						// Once the controller is shown, a VOD movie's overlay and its top and
						// bottom panels are removed.
						if (findViewById(R.id.new_interface).getVisibility() == View.VISIBLE && !live && isMovie)
						{
							findViewById(R.id.new_interface).setVisibility(View.INVISIBLE);
							findViewById(R.id.top_ui).setVisibility(View.GONE);
							findViewById(R.id.bottom_ui).setVisibility(View.GONE);
						}
					}

				}
			});
			vc.startAnimation(fadeIn);
		}
		else
		{
			ccButton.setChecked(false);
			soundtrackButton.setChecked(false);
			bitrateButton.setChecked(false);
			volumeButton.setChecked(false);
			volumebar.setVisibility(View.INVISIBLE);
			volumeBase.setVisibility(View.INVISIBLE);

			soundtrackTableView.setVisibility(View.INVISIBLE);
			subTableView.setVisibility(View.INVISIBLE);
			bitrateTableView.setVisibility(View.INVISIBLE);
			subHeader.setVisibility(View.INVISIBLE);
			soundtrackHeader.setVisibility(View.INVISIBLE);
			bitrateHeader.setVisibility(View.INVISIBLE);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0)
				{

				}

				public void onAnimationRepeat(Animation arg0)
				{

				}

				public void onAnimationEnd(Animation arg0)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						vc.setVisibility(View.INVISIBLE);
						if (findViewById(R.id.new_interface).getVisibility() == View.VISIBLE && !live)
						{
							findViewById(R.id.new_interface).setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			vc.startAnimation(fadeOut);
		}
	}

	/**
	 * Only logs pauseTime on a background task.
	 */
	protected void savePlayPosition()
	{
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params)
			{
				LogMe.d("SEEK TIME", "save play position: " + pauseTime);
				return null;
			}
		}.execute();
	}

	/**
	 * Sets hbInit, which lets doUpdateUI and onDestroy send commands, and clears the loop flags.
	 */
	protected void initHeartBeats()
	{
		hbInit = true;
		heartbeatsrunning = false;
		hbNeedToExit = false;
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params)
			{
				LogMe.d("HB", "init heartbeats");
				return null;
			}
		}.execute();
	}

	protected void checkHeartBeatsContentPlayable()
	{
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params)
			{
				LogMe.d("HB", "check content playable");
				return null;
			}
		}.execute();
	}

	protected void getFirstHeartBeatsToken(final boolean isRenewing)
	{
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params)
			{
				hbtokenIsRenewing = isRenewing;
				LogMe.d("HB", "first token, renewing: " + isRenewing);
				return null;
			}
		}.execute();
	}

	protected void getHeartBeatsToken(boolean isRenewing)
	{
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params)
			{
				LogMe.d("HB", "get token");
				return null;
			}
		}.execute();
	}

	/**
	 * Resumes paused playback, then starts a thread that calls heartBeats every hbinterval seconds
	 * while heartbeatsrunning is true. With hbinterval 0 the loop never runs; an interrupt during
	 * the sleep ends it.
	 */
	protected void heartBeatsManager()
	{
		heartbeatsrunning = true;
		if (m_sdkPlayer != null && m_bPaused)
		{
			m_sdkPlayer.start();
			m_bPaused = false;
		}
		hbthread = new Thread() {
			public void run()
			{
				while (heartbeatsrunning && hbinterval > 0)
				{
					heartBeats();
					try
					{
						Thread.sleep(hbinterval * 1000L);
					}
					catch (InterruptedException e)
					{
						break;
					}
				}
			}
		};
		hbthread.start();
	}

	/**
	 * Tears playback down on the UI thread and ends the activity.
	 */
	protected void heartBeatsAlert()
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				LogMe.d("HB", "heartbeats alert");
				stopAndFinish();
			}
		});
	}

	protected void heartBeats()
	{
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params)
			{
				LogMe.d("HB", "heartbeat");
				return null;
			}
		}.execute();
	}

	/**
	 * Logs the command and its time in seconds, once immediately and once on a background task.
	 */
	public void sendCommand(final String command, final long time)
	{
		LogMe.d("playback command", "name command: " + command + "time: " + time);
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params)
			{
				LogMe.d("HB", "command: " + command + " at " + time);
				return null;
			}
		}.execute();
	}

	private TextView doneButton;

	void saveToFile(final String url)
	{
		LogMe.d("fileman", "starting m3u8 cache: " + url);
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params)
			{
				LogMe.d("fileman", "caching " + url + " to " + TEMPFILENAME);
				return null;
			}
		}.execute();

	}

	/**
	 * Handles the bottom control buttons by view id. The play toggle flips isChecked around
	 * playerPauseRestart. The subtitle, soundtrack and bitrate buttons do nothing until the track
	 * lists are filled. Opening any panel closes the others and the volume bar, and pressing the
	 * same button again closes its own panel.
	 */
	public void onBtnClicked(View v)
	{
		if (v.getId() == R.id.playBottomButton)
		{
			if (isChecked)
			{
				playerPauseRestart();
				playBottomButton.setChecked(true);
				isChecked = false;
			}
			else
			{
				isChecked = true;
				playBottomButton.setChecked(false);
				playerPauseRestart();
			}
		}
		else if (v.getId() == R.id.ccButton)
		{
			if (filledAsset)
			{
				bitrateButton.setChecked(false);
				soundtrackButton.setChecked(false);
				volumeButton.setChecked(false);
				volumeBase.setVisibility(View.INVISIBLE);
				volumebar.setVisibility(View.INVISIBLE);
				soundtrackTableView.setVisibility(View.INVISIBLE);
				bitrateTableView.setVisibility(View.INVISIBLE);
				bitrateHeader.setVisibility(View.INVISIBLE);
				soundtrackHeader.setVisibility(View.INVISIBLE);

				if (subTableView.getVisibility() == View.VISIBLE)
				{
					subTableView.setVisibility(View.INVISIBLE);
					subHeader.setVisibility(View.INVISIBLE);
				}
				else
				{
					isHighlight(subTableView);
					subTableView.setVisibility(View.VISIBLE);
					subHeader.setVisibility(View.VISIBLE);
				}
			}
		}
		else if (v.getId() == R.id.soundtrackButton)
		{
			if (filledAsset)
			{
				bitrateButton.setChecked(false);
				ccButton.setChecked(false);
				volumeButton.setChecked(false);
				volumeBase.setVisibility(View.INVISIBLE);
				volumebar.setVisibility(View.INVISIBLE);
				subTableView.setVisibility(View.INVISIBLE);
				bitrateTableView.setVisibility(View.INVISIBLE);
				bitrateHeader.setVisibility(View.INVISIBLE);

				subHeader.setVisibility(View.INVISIBLE);

				if (soundtrackTableView.getVisibility() == View.VISIBLE)
				{
					soundtrackTableView.setVisibility(View.INVISIBLE);
					soundtrackHeader.setVisibility(View.INVISIBLE);
				}
				else
				{
					soundtrackTableView.setVisibility(View.VISIBLE);
					soundtrackHeader.setVisibility(View.VISIBLE);
				}
			}
		}
		else if (v.getId() == R.id.volumeButton)
		{
			ccButton.setChecked(false);
			soundtrackButton.setChecked(false);
			bitrateButton.setChecked(false);
			soundtrackTableView.setVisibility(View.INVISIBLE);
			subTableView.setVisibility(View.INVISIBLE);
			bitrateTableView.setVisibility(View.INVISIBLE);
			bitrateHeader.setVisibility(View.INVISIBLE);

			subHeader.setVisibility(View.INVISIBLE);
			soundtrackHeader.setVisibility(View.INVISIBLE);
			if (volumeBase.getVisibility() == View.VISIBLE)
			{
				volumeBase.setVisibility(View.INVISIBLE);
				volumebar.setVisibility(View.INVISIBLE);
			}
			else
			{
				volumebar.setVisibility(View.VISIBLE);
				volumeBase.setVisibility(View.VISIBLE);
			}
		}
		else if (v.getId() == R.id.done)
		{
			stopAndFinish();
		}
		else if (v.getId() == R.id.bitrateButton)
		{
			if (filledAsset)
			{
				soundtrackButton.setChecked(false);
				ccButton.setChecked(false);
				volumeButton.setChecked(false);
				volumeBase.setVisibility(View.INVISIBLE);
				volumebar.setVisibility(View.INVISIBLE);
				soundtrackTableView.setVisibility(View.INVISIBLE);
				subTableView.setVisibility(View.INVISIBLE);
				soundtrackHeader.setVisibility(View.INVISIBLE);

				subHeader.setVisibility(View.INVISIBLE);
				if (bitrateTableView.getVisibility() == View.VISIBLE)
				{
					bitrateTableView.setVisibility(View.INVISIBLE);
					bitrateHeader.setVisibility(View.INVISIBLE);
				}
				else
				{
					bitrateTableView.setVisibility(View.VISIBLE);
					bitrateHeader.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Runs 5000 ms after the last interaction. While any list or the volume bar is open it
	 * reschedules itself; otherwise it fades out a visible controller and, for non-live streams,
	 * the overlay.
	 */
	final void autoHide()
	{
		if ((subTableView != null && (subTableView.getVisibility() != View.INVISIBLE || soundtrackTableView.getVisibility() != View.INVISIBLE || bitrateTableView.getVisibility() != View.INVISIBLE || volumebar.getVisibility() != View.INVISIBLE)))
		{
			toggleControllerTimer.removeCallbacks(toggleControllerRunner);
			toggleControllerTimer.postDelayed(toggleControllerRunner, 5000);
		}
		else if (vc.getVisibility() == View.VISIBLE)
		{

			Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0)
				{

				}

				public void onAnimationRepeat(Animation arg0)
				{

				}

				public void onAnimationEnd(Animation arg0)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						vc.setVisibility(View.INVISIBLE);
						if (findViewById(R.id.new_interface).getVisibility() == View.VISIBLE && !live)
							findViewById(R.id.new_interface).setVisibility(View.INVISIBLE);
					}
				}
			});
			vc.startAnimation(fadeOut);
		}
	}
	private boolean isChecked;

	private ToggleButton playBottomButton;

	/**
	 * Maps the system music volume onto the 0 to 10 bar, so 7 of 15 gives 4.
	 */
	public void updateVolume()
	{

		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		volumebar.setProgress(10 * curVolume / maxVolume);

	}

	private boolean isInited;
	/**
	 * Equal to Integer.MAX_VALUE; playerSpecialReset compares the item id against it.
	 */
	private final int INDEX_RESETALL = 0x7fffffff;

	/**
	 * Watches system settings so the volume bar follows hardware volume changes. The bar is
	 * touched only after playVideo has set isInited, and always through runOnUiThread.
	 */
	public class SettingsContentObserver extends ContentObserver {
		Context context;

		public SettingsContentObserver(Context c, Handler handler)
		{
			super(handler);
			context = c;
		}

		@Override
		public boolean deliverSelfNotifications()
		{
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange)
		{
			AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
			final int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if (isInited)
			{
				runOnUiThread(new Runnable() {
					public void run()
					{
						volumebar.setProgress(10 * curVolume / maxVolume);
					}
				});
			}
		}
	}

	/**
	 * Posted by toggleControllerTimer; runs autoHide.
	 */
	private Runnable toggleControllerRunner = new Runnable() {
		@Override
		public void run()
		{
			autoHide();
		}
	};

	/**
	 * Loads the poster bitmap from its URL on a background thread. Any exception gives null, which
	 * hides the poster; a bitmap also makes the poster's parent frame visible.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
	{
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage)
		{
			this.bmImage = bmImage;
		}

		protected Bitmap doInBackground(String... urls)
		{
			String urldisplay = urls[0];
			Bitmap mIcon = null;
			try
			{
				InputStream in = new java.net.URL(urldisplay).openStream();
				mIcon = BitmapFactory.decodeStream(in);
				in.close();
			}
			catch (Exception e)
			{
				LogMe.d("HTTP ERR", e.toString());

			}
			return mIcon;
		}

		protected void onPostExecute(Bitmap result)
		{
			if (result != null)
			{
				((FrameLayout) bmImage.getParent()).setVisibility(View.VISIBLE);
				bmImage.setImageBitmap(result);
				bmImage.setVisibility(View.VISIBLE);
			}
			else
				findViewById(R.id.movie_poster).setVisibility(View.GONE);
		}
	}
	/**
	 * Configuration callbacks that return early while no player exists.
	 */
	AppBehaviorManagerDelegate abManagerDelegate = new PlayerBehaviorDelegate(Player.this) {
		public void registerNotification()
		{
			if (m_sdkPlayer == null)
			{
				return;
			}
		}

		public void playerSpecialReset(int itemID)
		{
			if (m_sdkPlayer == null)
			{
				return;
			}

			if (itemID == INDEX_RESETALL)
			{
			}
		}
	};
}
