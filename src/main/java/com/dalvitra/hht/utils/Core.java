/*
 * Core is one shared object that holds the app's session state and wraps the app's calls to the
 * video web API. That state covers tokens, user id and profile, language, device id, screen
 * metrics, notification state and update state. A request method sets the shared URI and API_URL
 * fields, builds a UseWebApi from host, path and often a query string, and sends it. It returns
 * the body as a string from requestForGSON, or as a JSONObject where it calls request. Some
 * methods also parse the body into GsonData types kept in fields. A few catalog, list and
 * recommendation reads use a 180-second cache split by Buffet or à la carte mode. Language,
 * refresh token, Facebook id, last notification id and last active time live in the default
 * SharedPreferences.
 */
package com.dalvitra.hht.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalvitra.hht.ContentInfo;
import com.dalvitra.hht.CustomAsync;
import com.dalvitra.hht.R;
import com.dalvitra.hht.WebService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The synchronized methods all lock on this object, so only one of them runs at a time. A
 * synchronized method that calls another, as the login methods do with retrieveUserProfileForGSON,
 * re-enters the same lock instead of waiting on it.
 */
public class Core {
	
	/**
	 * Created by the first Instance() call and returned by every later one.
	 */
	private static Core shared = null;
	
	/**
	 * Null until getAppLanguage(Context) runs. Request methods add it as "lang=" to their
	 * parameters, and appLangIsThai, getDisplayDate and getAppLanguage() call methods on it, so
	 * they need it set first.
	 */
	private String currentLanguage;
	private String pubKey;
	private String appName;
	private String facebookProfilePictureUrl;
	private String deviceUDID;
	private String userName = "";
	private String name = "";
	private String email = "";
	private String facebookID = "";
	private String nickName = "";
	private String fullName = "";
	private String updateUrl;
	private String updateMsg;
    private String notificationMessage = "";
    private String notificationTitle = "";
    private String notificationId = "";
    private String previousNotificationId = "";
    private String notificationUrl = "";
    private int notificationType = 0;
	
	private boolean login = false;
	
    /**
     * Sent as the refresh_token grant by refreshAccessTokenForGSON. Each successful token call
     * replaces it, logout empties it, and setRefreshTokenToPreference persists it.
     */
    public String refreshToken = "";
    
    /**
     * Raised by setFlyUserId, by both home-view requests, by the parental update and by logout.
     * Nothing in this class lowers it again.
     */
    public boolean needToRefresh = false;
    /**
     * Raised only by logout here.
     */
    public boolean needToRefreshMylist = false;
    
	/**
	 * Set from the login responses and put as the "t=" segment into the play, live and Widevine
	 * URL requests. logout sets it to "".
	 */
	private String flyAccessToken;
	private String flyUserId;
	
	private String password;
	/**
	 * Starts as "1" and is replaced together with deviceUDID by setDeviceUDID. The heartbeat,
	 * event and policy paths read this field directly, while the play URLs go through
	 * getDeviceId().
	 */
	private String deviceId = "1";
	
	private boolean needToUpdate = false;
	
	private GsonData.PlayPolicy playPolicyGson;
	private GsonData.UserProfile userProfileGson;
    private GsonData.UserLogin userLoginGson;
    private GsonData generalGson;
    
    private GsonData.LanguageMap languageMapGson;
	
	private boolean isThisATablet = false;
	/**
	 * Chooses which of the two cache map pairs addToCache, getCache and checkTimeOut use. It
	 * starts in Buffet mode.
	 */
	private boolean isInBuffet = true;
	
	
	/**
	 * Dots per inch passed to setScreenDPI. getPixelFromDP returns 0 for every input until it is
	 * set.
	 */
	private int screenDPI = 0;
	private float screenDensity = 0.0f;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	private boolean splashScreenIsDisplayed = false;
	private boolean popupIsDisplayed = false;
	
	private int newNotiNum = 0;
	
	private boolean userCanRemoveDevice = true;

	/**
	 * cacheXData maps a cache key to the raw response. cacheXTime maps the same key to its expiry,
	 * stored as whole Unix seconds in decimal text. The Buffet and à la carte pairs are kept
	 * apart, so the same key can hold two answers, one per mode.
	 */
	private HashMap<String, String> cacheBuffetData;
	private HashMap<String ,String> cacheBuffetTime;
	private HashMap<String, String> cacheALaCarteData;
	private HashMap<String ,String> cacheALaCarteTime;
	
	/**
	 * Seconds a cached response stays valid after addToCache stores it.
	 */
	final int TIME_COUNT = 180;
	/**
	 * Milliseconds per second, used to turn Date.getTime() into whole seconds.
	 */
	final int SECONDS = 1000;
    
    private Date lastActiveTime = null;
    
    private boolean parentalControlEnabled = false;
    
    /**
     * The JSONObject from the latest call made through request(). It is shared by applyCode, the
     * event and heartbeat methods and loadAdsKey, and each call overwrites it.
     */
    private JSONObject content;
    
    private String userPackages;
    
    /**
     * Raw body of the latest device authentication or Facebook-path login.
     */
    private String contentGsonString;
    
    private ColorMatrixColorFilter grayScaleFilter;
	
	private final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile(
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
    );
	
	/**
	 * Exactly ten digits: a leading 0, then 1 or 6 to 9, then eight more digits, so "0812345678"
	 * fits. The pattern has no anchors, so a whole-string check needs matcher(...).matches()
	 * rather than find().
	 */
	private final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("0[16-9][0-9]{8}");
	
	
	/**
	 * Null until the first addAsyncTaskToList call. clearMainAsyncTaskList replaces it with a new
	 * empty list.
	 */
	private ArrayList<CustomAsync> mainAsyncTaskList = null;
	
	/**
	 * URI and API_URL are overwritten by every request method just before use and carry nothing
	 * from one call to the next. A method must not read them after it has called another request
	 * method, which will have replaced them. CustomAsync runs requests in parallel, so the request
	 * methods are synchronized: one request at a time sets and reads them.
	 */
	private String URI;
	private String API_URL;
	
	/**
	 * Starts all four cache maps empty. The rest of the state keeps its field defaults until
	 * setters, login or getAppLanguage fill it.
	 */
	public Core()
	{
		cacheBuffetData = new HashMap<String, String>();
		cacheBuffetTime = new HashMap<String, String>();
		cacheALaCarteData = new HashMap<String, String>();
		cacheALaCarteTime = new HashMap<String, String>();
		
	}
	
	/**
	 * Lazily creates the shared instance on first use and returns that same object afterwards.
	 */
	public static Core Instance()
	{
		if (shared == null)
			shared = new Core();
		return shared;
	}
	
	/**
	 * Stores the response under the key in the current mode's map, with expiry = now in whole
	 * seconds + 180. For example, at 1,700,000,000,500 ms the stored expiry is "1700000180". A
	 * null response is stored as null, so getCache returns null and the next read fetches again.
	 */
	private void addToCache(String key, String data)
	{
		if (isInBuffet())
		{
			cacheBuffetData.put(key, data);
			cacheBuffetTime.put(key, ((new Date().getTime()/SECONDS) + TIME_COUNT) + "");
		}
		else
		{
			cacheALaCarteData.put(key, data);
			cacheALaCarteTime.put(key, ((new Date().getTime()/SECONDS) + TIME_COUNT) + "");
		}
		
	}
	
	/**
	 * Reads only the map of the current mode. A key stored while in the other mode reads as null
	 * here.
	 */
	private String getCache(String key)
	{
		if (isInBuffet())
			return cacheBuffetData.get(key);
		else
			return cacheALaCarteData.get(key);
	}
	
	/**
	 * Returns true once the stored expiry is at or before the current second. With expiry
	 * 1700000180 it is false at second 1700000179 and true at 1700000180. A key with no expiry
	 * makes parseInt fail, so the result stays true.
	 */
	private boolean checkTimeOut(String key)
	{
		boolean result = true;
		
		try {
			if (isInBuffet())
				result = (Integer.parseInt(cacheBuffetTime.get(key)) <= (new Date().getTime()/SECONDS));
			else 
				result = (Integer.parseInt(cacheALaCarteTime.get(key)) <= (new Date().getTime()/SECONDS));
		} catch (Exception e) {
			// a missing or unreadable expiry counts as timed out
		}
		
		return result;
	}
	
	/**
	 * Empties both modes' data and expiry maps, so every cached read fetches again on its next
	 * call.
	 */
	public void clearCache()
	{
		cacheBuffetData.clear();
		cacheBuffetTime.clear();
		cacheALaCarteData.clear();
		cacheALaCarteTime.clear();
	}
	
	/**
	 * Built on first call from a color matrix with saturation 0, which turns colors to gray. The
	 * same filter object is handed out after that.
	 */
	public ColorMatrixColorFilter getGrayScaleFilter()
	{
		if(grayScaleFilter == null){
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			grayScaleFilter = new ColorMatrixColorFilter(cm);
		}
		
		return grayScaleFilter;
	}
	
	public Pattern getEmailAddressPattern()
	{
		return EMAIL_ADDRESS_PATTERN;
	}
	
	public Pattern getPhoneNumberPattern()
	{
		return PHONE_NUMBER_PATTERN;
	}
	
	/**
	 * Creates the list on first use, then appends the task so clearMainAsyncTaskList can cancel it
	 * later.
	 */
	public void addAsyncTaskToList(CustomAsync task)
	{
		if(mainAsyncTaskList == null)
		{
			mainAsyncTaskList = new ArrayList<CustomAsync>();
		}
		mainAsyncTaskList.add(task);
	}
	
	/**
	 * Cancels each listed task with interruption and counts them for the log. With a null list, or
	 * a cancel that throws, the result is false and the count stops at the failing task. The list
	 * is replaced with an empty one in either case, so a task is cancelled only once.
	 */
	public boolean clearMainAsyncTaskList()
	{
		boolean result = false;
		
		int i = 0;
		
		try
		{
			for (CustomAsync task : mainAsyncTaskList)
			{
				task.cancel(true);
				i++;
			}
			
			result = true;
		}
		catch (Exception e) {
			result = false;
		}
		
		LogMe.d("MainContent", "async cleared: " + i);
		
		mainAsyncTaskList = new ArrayList<CustomAsync>();
		
		return result;
	}
	
	public String getDeviceUDID() {
		return deviceUDID;
	}

	/**
	 * Keeps the UDID in both fields, so getDeviceId() and the heartbeat paths use it from now on.
	 */
	public void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
		this.deviceId = deviceUDID;
	}
	
	public String getDeviceModel()
	{
		return Build.MODEL;
	}
	
	public String getDeviceOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public int getScreenWidth() {
		return screenWidth;
	}
	
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	
	public int getScreenHeight() {
		return screenHeight;
	}
	
	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	
	public void setScreenDensity(float screenDensity) {
		this.screenDensity = screenDensity;
	}
	
	public void setScreenDPI(int dpi)
	{
		LogMe.i("DPI", "Screen DPI: " + dpi);
		this.screenDPI = dpi;
	}
	
	/**
	 * Scales by dpi/160 with integer division, 160 dpi being Android's baseline density. For
	 * example 10 dp at 240 dpi gives 2400/160 = 15 px, and 3 dp at 200 dpi gives 600/160 = 3 px
	 * after truncation.
	 */
	public int getPixelFromDP(int dp)
	{
		return (dp * screenDPI) / 160;
	}
	
	/**
	 * A vertical gradient from y = 0 to y = 75 that runs from the top color to the bottom color.
	 * Beyond that band CLAMP repeats the end colors. A new shader is built on each call.
	 */
	public Shader getTextGradientShader(Context context)
	{
		Shader shader =  new LinearGradient(0, 0, 0, 75,
                new int[]{context.getResources().getColor(R.color.text_gradient_top),context.getResources().getColor(R.color.text_gradient_bottom)},
                new float[]{0,1}, Shader.TileMode.CLAMP);
		return shader;
	}
	
	/**
	 * Reads the isTablet boolean resource and caches it. isTablet() returns false until this has
	 * run once.
	 */
	public boolean initIsTablet(Context context) {
		isThisATablet = context.getResources().getBoolean(R.bool.isTablet);
		return isThisATablet;
	}
	
	public boolean isTablet(){
		return isThisATablet;
	}

	public boolean isInBuffet() {
		return isInBuffet;
	}

	/**
	 * Switches which cache maps later reads and writes use. Entries already stored in the other
	 * mode's maps are kept, not cleared.
	 */
	public void setInBuffet(boolean isInBuffet) {
		LogMe.d("Buffet", "set inBuffet: " + isInBuffet);
		this.isInBuffet = isInBuffet; 
	}

	/**
	 * Asks for the Buffet home: the mode is set and MainActivity rebuilds when it next resumes.
	 */
	public void setMoveToHomeView(boolean moveToHomeView) {
		if (moveToHomeView) {
			setInBuffet(true);
			needToRefresh = true;
		}
	}

	/**
	 * Asks for the à la carte home, as setMoveToHomeView does for the Buffet.
	 */
	public void setMoveToHomeAlaCarteView(boolean moveToHomeAlaCarteView) {
		if (moveToHomeAlaCarteView) {
			setInBuffet(false);
			needToRefresh = true;
		}
	}

	public boolean isSplashScreenIsDisplayed() {
		return splashScreenIsDisplayed;
	}

	public void setSplashScreenIsDisplayed(boolean splashScreenIsDisplayed) {
		this.splashScreenIsDisplayed = splashScreenIsDisplayed;
	}
	
	public boolean isPopupIsDisplayed() {
		return popupIsDisplayed;
	}

	public void setPopupIsDisplayed(boolean popupIsDisplayed) {
		this.popupIsDisplayed = popupIsDisplayed;
	}

	/**
	 * The plain request methods share this shape: set both URI fields, build UseWebApi, send once
	 * and return the body unparsed. Here the same "lang=" string goes both to the constructor and
	 * to requestForGSON.
	 */
	public synchronized String retrieveFilterListForGSON() {
    	
		API_URL = "api.vod.example";
		URI = "/1.0/catalog/7";

    	String param = "lang=" + currentLanguage;

    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", true);
        
        return GSONresponseData;
    }
    
    
    /**
     * Sends the coin list request with the current language and returns the body unparsed.
     */
    public synchronized String retrieveCoinListForGSON() {
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/browse/coins/";
		
    	String param = "lang=" + currentLanguage;

    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", true);
        
        return GSONresponseData;
    }
    
    /**
     * Fetches one content item by id with pt=native and the current language.
     */
    public synchronized String retrieveSingleContentForGSON(String contentId) {
    	
    	API_URL = "api.vod.example";
    	URI = "/1.0/content/" + contentId;
    	String param = "pt=native&lang=" + currentLanguage;
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", true);
        
        return GSONresponseData;
    }
    
    /**
     * Same as retrieveSingleContentForGSON but adds device_id from deviceUDID itself. Unlike
     * getDeviceId(), this puts no "1" in its place when the UDID is empty.
     */
    public synchronized String retrieveSingleContentWithDeviceIdForGSON(String contentId) {
    	
    	API_URL = "api.vod.example";
    	URI = "/1.0/content/" + contentId;
    	String param = "pt=native&device_id="+deviceUDID+"&lang=" + currentLanguage;
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", true);
        
        return GSONresponseData;
    }
    
    
    /**
     * Takes no parameters and uses GET with false, unlike the NEWGET/true pair most reads here
     * use.
     */
    public synchronized String retrieveMktPopupForGSON() {
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/homebanner";
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON("", "GET", false);
        
        return GSONresponseData;
    }
    
    /**
     * Returns the raw message list. retrieveNewMyNotificationNumFromServer sends the same request
     * but counts the unread entries instead.
     */
    public synchronized String retrieveMyNotificationListForGSON()
    {
    	API_URL = "api.vod.example";
		URI = "/1.0/messages;type=7";
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWGET", true);
        
        return GSONresponseData;
    }
    
    /**
     * Sends one read request per id and returns how many responses parsed to a non-null GsonData.
     * No ids gives 0 and sends nothing.
     */
    public synchronized int setMyNotificationAsRead(String ... ids)
    {
    	API_URL = "api.vod.example";
		URI = "/1.0/messages";
    	
    	int result = 0;
    	
    	// Each request path is built from the URI set above plus "/<id>/read", for example
    	// "/1.0/messages/42/read". The shared field itself is not changed inside the loop.
    	for(String id : ids)
    	{
    		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI + "/" + id + "/read");

            String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWGET", true);

            GsonData generalGson = GsonData.parse().fromJson(GSONresponseData, GsonData.class);
    		
            result = (generalGson == null) ? result : result + 1;
    	}

    	// The badge count drops to 0 whatever the per-id results were. The next server count sets
    	// it again.
    	newNotiNum = 0;
    	
    	return result;
    }
    
    /**
     * A logged-out user always sees 0, even if a count from before logout is still held.
     */
    public int retrieveNewMyNotificationNumber()
    {
    	return (isLogin()) ? newNotiNum : 0;
    }
    
    /**
     * Fetches the message box and counts its unread entries while logged in. When logged out it
     * returns 0 and leaves the held count untouched.
     */
    public synchronized int retrieveNewMyNotificationNumFromServer()
    {
    	int result = 0;
    	
    	if(isLogin())
    	{
    		API_URL = "api.vod.example";
    		URI = "/1.0/messages;type=7";
	    	
	    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);
	
	        String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWGET", true);
	        
	        GsonData.Notifications myNotiMessageGson = GsonData.parse().fromJson(GSONresponseData, GsonData.Notifications.class);
	    	
	        int unreadNum = 0;
	        
	    	// Counts messages whose isRead() is false. A box of 5 with 2 read gives 3.
	    	for(GsonData.Message message : myNotiMessageGson.getBox())
	    	{
	    		unreadNum = (message.isRead() ? unreadNum : unreadNum + 1);
	    	}
	    	
	    	LogMe.d("NOTI", "unread/total: " + unreadNum + "/" + myNotiMessageGson.getBox().size());
	    	
	    	newNotiNum = unreadNum;
	    	
	    	result = newNotiNum;
    	}
    	

    	return result;
    }
    
    
    
    /**
     * Pages are fixed at 10 results, and page and catalog id go to the server as given.
     */
    public synchronized String retrieveAdvancedSearchResultForGSON(String keyword, String catalogId, int pageNumber) {
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/content/search";
    	String param = "query=" + keyword
    			+ "&c=" + catalogId
    			+ "&page=" + pageNumber
    			+ "&size=" + 10
    			+ "&lang=" + currentLanguage;

    	//Web API Request
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        //Store response data in variable
        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "GET", false);
        
        return GSONresponseData;
    }
    
    
    /**
     * Posts the name and description. The response is not kept or returned.
     */
    public synchronized void createNewPlaylist(String name, String description) {
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/playlist/";
    	
    	String param = "playlist_name=" + name
    				+ "&description=" + description;
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        sendWebApiRequest.request(param, "POST", false);
    }
    
    	/**
    	 * Posts the content id to the queue path and returns the raw answer.
    	 */
    	public synchronized String addContentToMyListByIdForGSON(String id){
    	
    	String result = "";
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/queue/";
    	
    	String param = "content_ids=" + id;
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);
    	
        result = sendWebApiRequest.requestForGSON(param, "POST", false);
        
        return result;
    }
    
    /**
     * Sends the same path and parameter as addContentToMyListByIdForGSON but with DELETE.
     */
    public synchronized String removeContentFromMyListByIdForGSON(String id){
    	
    	String result = "";
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/queue/";
    	
    	String param = "content_ids=" + id;
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);
    	
        result = sendWebApiRequest.requestForGSON(param, "DELETE", false);
        
        return result;
    }
    
   
    /**
     * A cached read under the key "myList". It sends a request only when nothing is stored for the
     * current mode or the entry has expired.
     */
    public synchronized String retrieveMyListForGSON() {
    	
    	String result = "";
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/queue/";
		
		if((getCache("myList") == null) || (checkTimeOut("myList")))
		{
			UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);
            result = sendWebApiRequest.requestForGSON("", "NEWGET", true);
            
            addToCache("myList", result);
		}
		
		// The answer always comes back out of the cache map, so a fresh fetch and a cache hit
		// return through the same path.
		result = getCache("myList");
        
		return result;
    }
    
    /**
     * Asks the server whether the content is in the user's list and reads the answer by string
     * splitting, not by a JSON parse.
     */
    public synchronized boolean isMyListContain(int contentId)
    {
    	boolean result = false;
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/queue/" + contentId + "/contain";
		
		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);
        String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWGET", true);
        
        // Splits on the text isContain":" and takes what follows up to the next quote. For
        // {"isContain":"Yes"} that is "Yes", which is true with any letter case. Without the
        // marker the result stays false.
        if((GSONresponseData.split("isContain\":\"").length >= 2))
        {
        String containCommand = GSONresponseData.split("isContain\":\"")[1].split("\"")[0];
        
        LogMe.d("Contain", containCommand);
        
        result = (containCommand.equalsIgnoreCase("yes") ? true : false);
        }
    	
    	return result;
    }
    
    /**
     * Asks for page 1 with size 1 only to read the total count from the list response.
     */
    public synchronized int retrieveMyMovieListNumber()
    {
    	
    	int result = 0;
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/movie/list;type=19";
		String param = "page=1"
				+ "&"
				+ "size=" + 1;
		//Web API Request
        //API & param
		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);
		
        //Store response data in variable
        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", false);
        
        GsonData.ContentList myPaidMovieGson = GsonData.parse().fromJson(GSONresponseData, GsonData.ContentList.class);
        
        // A non-zero response code reads as 0 rather than using the total.
        result = (myPaidMovieGson.getCode() != 0) ? 0 : myPaidMovieGson.getTotal();
        
        return result;
    }
    
    /**
     * One page of the type=8 movie list in the current language. Page number and page size are
     * passed through unchanged.
     */
    public synchronized String retrieveMyMovieWatchedListForGSON(int pageNumber, int numOfItemPerPage) {
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/movie/list;type=8";
		String param = "page=" + pageNumber
				+ "&"
				+ "size=" + numOfItemPerPage
    			+ "&lang=" + currentLanguage;
    	
		//Web API Request
        //API & param
		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);
		
        //Store response data in variable
        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", false);
        
        return GSONresponseData;
    }

    /**
     * The paged form of the type=19 list that retrieveMyMovieListNumber counts. It sends no
     * language parameter.
     */
    public synchronized String retrieveMyMovieListForGSON(int pageNumber, int numOfItemPerPage) {
        
    	API_URL = "api.vod.example";
    	URI = "/1.0/movie/list;type=19";
        String param = "page=" + pageNumber
                        + "&"
                        + "size=" + numOfItemPerPage;

        //Web API Request
        //API & param
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        //Store response data in variable
        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", false);
        
        return GSONresponseData;
    }
    
    /**
     * Same paging as retrieveMyMovieListForGSON for the type=18 list.
     */
    public synchronized String retrieveMyMovieALaCarteListForGSON(int pageNumber, int numOfItemPerPage){
        
    	API_URL = "api.vod.example";
		URI = "/1.0/movie/list;type=18";
        String param = "page=" + pageNumber
                        + "&"
                        + "size=" + numOfItemPerPage;

        //Web API Request
        //API & param
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        //Store response data in variable
        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", false);

        return GSONresponseData;
    }
    
    /**
     * Deletes the listed ids from the type=1 list in one DELETE request. The list must hold at
     * least one id, because the last element is read at size()-1 and an empty list throws there.
     */
    public synchronized String deleteFromMyMovieFavoriteListForGSON(ArrayList<Integer> contentIdList) {
    	
    	String result = "";
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/movie/del;type=1";
    	
		String list = "";
		// Joins all but the last id with commas, then the last is appended without one: [3, 8, 12]
		// becomes "3,8,12".
		for(int i = 0; i < contentIdList.size() - 1; i++){
			list += String.valueOf(contentIdList.get(i)) + ",";
		}
		list += String.valueOf(contentIdList.get(contentIdList.size()-1));
		
    	String param = "id=" + list;
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        result = sendWebApiRequest.requestForGSON(param, "DELETE", false);
        
        return result;
    }
    
    /**
     * Same id joining and non-empty precondition as deleteFromMyMovieFavoriteListForGSON, but for
     * the type=8 list.
     */
    public synchronized String deleteFromMyMovieWatchedListForGSON(ArrayList<Integer> contentIdList) {
    	
    	String result = "";
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/movie/del;type=8";
    	
		String list = "";
		for(int i = 0; i < contentIdList.size() - 1; i++){
			list += String.valueOf(contentIdList.get(i)) + ",";
		}
		list += String.valueOf(contentIdList.get(contentIdList.size()-1));
		
    	String param = "id=" + list;
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        result = sendWebApiRequest.requestForGSON(param, "DELETE", false);
        
        return result;
    }

    /**
     * The code goes into the path as given, with no parameters, and the raw answer is returned.
     */
    public synchronized String redeemCodeForGSON(String code) {
        
    	API_URL = "api.vod.example";
    	URI = "/1.0/promocode/" + code;

        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);
        
        String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWGET", true);

        return GSONresponseData;
    }

    /**
     * Orders a package with a promotion code and non-recurring billing. The parsed JSON is kept in
     * the shared content field and returned, and its "message" is only logged.
     */
    public synchronized JSONObject applyCode(String paymentCode, String packageId){
        
    	API_URL = "api.vod.example";
    	URI = "/1.0/order/package/";
        
    	String param = "package_id=" + packageId
        		+ "&"
        		+ "promotion_code=" + paymentCode
        		+ "&"
        		+ "recurring=" + "N";

        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        content = sendWebApiRequest.request(param, "NEWPOST", true);

        if(content != null){
            try {
                LogMe.d("", "applyCode result = " + content.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return content;
    }
    
    /**
     * A coin purchase sends the id as coins_id, anything else as package_id. The rest of the
     * parameters match applyCode.
     */
    public synchronized String applyCodeForGSON(String paymentCode, String packageId, boolean ifCoinIsAvailable){
        
    	API_URL = "api.vod.example";
    	URI = "/1.0/order/package/";
        
    	String param;
    	
    	if(ifCoinIsAvailable)
    	{
    		param = "coins_id=" + packageId
            		+ "&"
            		+ "promotion_code=" + paymentCode
            		+ "&"
            		+ "recurring=" + "N";
    	}
    	else
    	{
    		param = "package_id=" + packageId
            		+ "&"
            		+ "promotion_code=" + paymentCode
            		+ "&"
            		+ "recurring=" + "N";
    	}

        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWPOST", true);
        
        return GSONresponseData;
    }
    
    /**
     * Posts with no body, the promotion code being the last path segment.
     */
    public synchronized String applyCoinCodeForGSON(String promotionCode){
        
    	API_URL = "api.vod.example";
    	URI = "/1.0/package/promotion/" + promotionCode;

        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWPOST", true);
        
        return GSONresponseData;
    }
    
    /**
     * The substring drops the trailing slash before the matrix parameter is added, so the path
     * becomes "/1.0/browse/package;type=svod".
     */
    public synchronized String retrievePackageListForGSON() {
    	
    	String GSONresponseData = "";
    	
    	API_URL = "api.vod.example";
    	URI = "/1.0/browse/package/".substring(0, "/1.0/browse/package/".length() - 1)
    			+ ";type=svod"; 
    	
    	
        String param = "";

        //Web API Request
        //API & param
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        //Store response data in variable
        GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", true);
        
        return GSONresponseData;
    }
    
    /**
     * Fetches one package's details by id in the current language.
     */
    public synchronized String retrievePackageDetailForGSON(String packageId) {
        
    	API_URL = "api.vod.example";
    	URI = "/1.0/browse/package/" + packageId;
		String param = "lang=" + currentLanguage;

        //Web API Request
        //API & param
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        //Store response data in variable
        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", true);
        
        return GSONresponseData;
    }
    
    /**
     * A cached read keyed per package, page and size. The paging string is handed to the UseWebApi
     * constructor, while requestForGSON gets an empty string.
     */
    public synchronized String retrievePackageContentForGSON(String packageId, int page, int size)
    {
    	String result = "";
    	
    	// For package "42", page 1, size 20 the key is "Package42_1_20", so every page and size
    	// combination is cached separately.
    	String keyString = "Package" + packageId + "_" + page + "_" + size;
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/browse/package/" + packageId + "/content";
		
		if((getCache(keyString) == null) || (checkTimeOut(keyString)))
		{
			UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, "page=" + page
																			+ "&" 
																			+ "size=" + size);
			result = sendWebApiRequest.requestForGSON("", "NEWGET", true);
			
			addToCache(keyString, result);
		}
		
		result = getCache(keyString);
		
		return result;
    }
    

    /* ***********
    * User Data *
    *************/
    
    public String getDeviceId(){
    	// Falls back to "1" when the id is null, empty or contains a space. Otherwise it returns
    	// the UDID set through setDeviceUDID.
    	return ((deviceId == null || deviceId.length() == 0) || (deviceId.isEmpty()) || (deviceId.contains(" ")) ? "1" : deviceId) ;
    }
    
    public synchronized String retrieveDeviceListForGSON() {
        
    	API_URL = "api.vod.example";
    	URI = "/1.0/user/device";
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWGET", true);
        
        return GSONresponseData;
    }
    
    /**
     * Registers this handset with the UDID, the OS release and the model. The model string is sent
     * both as device_name and as device_model.
     */
    public synchronized String registerNewDeviceForGSON() {
    	
		API_URL = "api.vod.example";
		URI = "/1.0/device/";
		
		String param = "device_id=" + getDeviceUDID()
    				+ "&"
    				+ "device_name=" + getDeviceModel()
		    		+ "&"
    				+ "device_model=" + getDeviceModel()
		    		+ "&"
    				+ "os_version=" + getDeviceOSVersion();
		
		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWPOST", true);
        
        return GSONresponseData;
    }
    
    public synchronized String buyMoviePassWithCoin(String packageId) {
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/order/package/" + packageId + "/coins";
		String param = "lang=" + currentLanguage;
		
		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWPOST", true);
        
        return GSONresponseData;
    }
    
    /**
     * Keeps both the raw body in contentGsonString and its parse in generalGson. When the body is
     * null nothing is parsed, and userCanRemoveDevice keeps its value.
     */
    public synchronized String authenticateDeviceForGSON() {
    	
    	API_URL = "api.vod.example";
    	URI = "/1.0/device/" + getDeviceUDID() + "/authen";
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        contentGsonString = sendWebApiRequest.requestForGSON("", "NEWGET", true);
        
        if (contentGsonString != null){
            generalGson = GsonData.parse().fromJson(contentGsonString, GsonData.class);
            LogMe.d("", "authenticateDevice result: " + generalGson.getCode() + " - " + generalGson.getMessage());
            
            // Code 15 is the only answer that lets the user remove a device; every other code
            // clears the flag.
            userCanRemoveDevice = (generalGson.getCode() == 15) ? true : false;
        }
        
        return contentGsonString;
    }

    /**
     * Deletes the device with the given id. The id is not checked against this handset's own UDID.
     */
    public synchronized String removeDeviceForGSON(String udidID) {
        
    	API_URL = "api.vod.example";
    	URI = "/1.0/device/" + udidID;

        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON("", "DELETE", false);

        return GSONresponseData;
    }

    /**
     * Fetched at most once per process and kept afterwards. With no map yet and needUpdate false,
     * the result is null. If the body parses to null, a later call with needUpdate true fetches it
     * again.
     */
    public synchronized GsonData.LanguageMap getLanguageMap(boolean needUpdate){

         if(languageMapGson == null && needUpdate){
             API_URL = "api.vod.example";
             URI = "/1.0/lang/map";

             UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);
             String response = sendWebApiRequest.requestForGSON("", "NEWGET", true);
             languageMapGson = GsonData.parse().fromJson(response, GsonData.LanguageMap.class);
         }

         return languageMapGson;
    }
    
    /**
     * Stores the parsed policy in playPolicyGson as well as returning the raw body. getPlayUrl
     * calls this first to renew the policy.
     */
    public synchronized String retrieveDevicePolicyForGSON(String udidID) {
    	
    	API_URL = "api.vod.example";
    	URI = "/1.0/policy/" + udidID;
    	
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWGET", true);
        
        playPolicyGson = GsonData.parse().fromJson(GSONresponseData, GsonData.PlayPolicy.class);
        	
        LogMe.d("playback command", "request policy success");
        
        return GSONresponseData;
    }
    
    /**
     * Requests the subtitle information for the content and returns the body unparsed.
     */
    public synchronized String getSubtitleUrl(int contentId)
    {
    	API_URL = "api.vod.example";
    	URI = "/1.0/content/" + contentId + "/sub";
    	
    	
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWGET", true);
        
        return GSONresponseData;
    }
    
    /**
     * Sends the content's play request with device id in the path and the access token as "t" in
     * the query, and returns the body unparsed.
     */
    public synchronized String getWVUrlList(int contentId)
    {
    	API_URL = "api.vod.example";
    	URI = "/1.0/content/" + contentId + "/play"
    					+ ";device_id=" + getDeviceId();
    	
    	String param = "a=" + "11376"
    					+ "&"
    					+ "t=" + getFlyAccessToken()
    					+ "&"
    					+ "pt=" + "native";
        	
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", true);
        
        return GSONresponseData;
    }
    
    public String getPlayUrl(int contentId, int playOption){


    	//update retrieve device policy here..
    	playPolicyGson = null;//for request new policy
    	// The policy call is synchronized and overwrites the shared URI fields. The URL below does
    	// not depend on them, since it is built from literals.
    	retrieveDevicePolicyForGSON(getDeviceId());
    	playDRM = playOption;
    	
        String playUrl = 
    			"https://" + "api.vod.example" + "/1.0/content"
                + "/" + contentId
                + "/param"
                + ";device_id=" + getDeviceId()
                + ";"
                + "a=" + "11376"
                + ";"
                + "t=" + getFlyAccessToken()
                + ";"
                + "pt=" + "native"
                + "/play.m3u8";
        
        return playUrl;
    }
    
    /**
     * The DRM type of the content whose play URL was built last (getPlayUrl's playOption), 0 before.
     */
    private int playDRM;
    public int getPlayDRM(){
        return playDRM;
    }
    
    /**
     * Requests the same param/play.m3u8 path that getPlayUrl only builds, then returns the base
     * URL from the parsed answer, or null when it has none.
     */
    public synchronized String getLiveUrl(int contentId){

        API_URL = "api.vod.example";

        URI = "/1.0/content"
                + "/" + contentId
                + "/param"
                + ";device_id=" + getDeviceId()
                + ";"
                + "a=" + "11376"
                + ";"
                + "t=" + getFlyAccessToken()
                + ";"
                + "pt=" + "native"
                + "/play.m3u8";

        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWGET", true);

        GsonData.WVData responseGson = GsonData.parse().fromJson(GSONresponseData, GsonData.WVData.class);

        return (responseGson.getBaseUrl() != null) ? responseGson.getBaseUrl() : null;
    }

    /**
     * Creates an account from email and password. The other profile fields are sent empty, and the
     * device model and UDID go as model and din.
     */
    public synchronized String registerNewUserByEmailForGSON(String email, String password) {
        
    	API_URL = "api.vod.example";
		URI = "/1.0/user/";
    	
    	String param = "email=" + email
    				+ "&"
    				+ "password=" + password
    				+ "&"
    				+ "first_name="
		    		+ "&"
    				+ "last_name="
    				+ "&"
    				+ "nick_name="
    				+ "&"
    				+ "gender="
					+ "&"
    				+ "phone_number="
					+ "&"
					+ "lang="
					+ "&"
					+ "model=" + getDeviceModel()
					+ "&"
					+ "din=" + getDeviceUDID();

        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWPOST", true);
        
        return GSONresponseData;
    }
    
    /**
     * Same registration as registerNewUserByEmailForGSON, with the phone number filled in and
     * email left empty.
     */
    public synchronized String registerNewUserByPhoneForGSON(String phoneNumber, String password) {
        
    	API_URL = "api.vod.example";
		URI = "/1.0/user/";
    	
    	String param = "email="
    				+ "&"
					+ "password=" + password
					+ "&"
					+ "first_name="
					+ "&"
					+ "last_name="
					+ "&"
					+ "nick_name="
					+ "&"
					+ "gender="
					+ "&"
					+ "phone_number=" + phoneNumber
					+ "&"
					+ "lang="
					+ "&"
					+ "model=" + getDeviceModel()
					+ "&"
					+ "din=" + getDeviceUDID();

        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWPOST", true);
        
        return GSONresponseData;
    }
    
    /**
     * Sends userName and password with the password grant. Both must be set through setUserName
     * and setPassword first, since they are read from fields.
     */
    public synchronized String loginWithFacebookForGSON() {
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/access/token/";
		
		String param = "username=" + userName +
					   "&" +
					   "password=" + password +
					   "&" +
					   "grant_type=" + "password";

		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        contentGsonString = sendWebApiRequest.requestForGSON(param, "NEWPOST", true);
        
        userLoginGson = GsonData.parse().fromJson(contentGsonString, GsonData.UserLogin.class);
        
        // Only response code 0 counts as a login. On any other code the response is returned and
        // no state changes.
        if (userLoginGson.getCode() == 0){
            setFlyUserId(userLoginGson.getUserId());
            
            flyAccessToken =  userLoginGson.getAccessToken();
            refreshToken = userLoginGson.getRefreshToken();
            
            setNickName(userLoginGson.getNickname());
            setLogin(true);
            // Runs inside this method's lock and overwrites URI and API_URL, which is why nothing
            // after it reads them. It also fills fullName and the parental flag from the profile.
            retrieveUserProfileForGSON();
        }
        	
        return contentGsonString;
    }
    
    
	/**
	 * The same password-grant login as loginWithFacebookForGSON, with the parameters in a
	 * different order and the same state updates on code 0.
	 */
	public synchronized String retrieveAccessTokenForGSON()
    {
    	String responseData = "";
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/access/token/";
    	
		String param = "grant_type=" + "password"
		                + "&"
		                + "username=" + userName
		                + "&"
		                + "password=" + password;

		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        responseData = sendWebApiRequest.requestForGSON(param, "NEWPOST", true);
        
        userLoginGson = GsonData.parse().fromJson(responseData, GsonData.UserLogin.class);
    
        if (userLoginGson.getCode() == 0){
            setFlyUserId(userLoginGson.getUserId());
            
            flyAccessToken =  userLoginGson.getAccessToken();
            refreshToken = userLoginGson.getRefreshToken();
            
            setNickName(userLoginGson.getNickname());
            setLogin(true);
            retrieveUserProfileForGSON();
        }
        
        return responseData;
    }

	/**
	 * Trades the held refresh token for new tokens. On code 0 both tokens are replaced and the
	 * profile is fetched again, as on login.
	 */
	public synchronized String refreshAccessTokenForGSON()
    {
		String responseData;
		
		API_URL = "api.vod.example";
		URI = "/1.0/access/token/";

		String param = "grant_type=" + "refresh_token"
		                + "&"
		                + "refresh_token=" + getRefreshToken();

		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        responseData = sendWebApiRequest.requestForGSON(param, "NEWPOST", true);
        
        userLoginGson = GsonData.parse().fromJson(responseData, GsonData.UserLogin.class);
    
        if (userLoginGson.getCode() == 0){
            setFlyUserId(userLoginGson.getUserId());
            
            flyAccessToken =  userLoginGson.getAccessToken();
            refreshToken = userLoginGson.getRefreshToken();
            
            setNickName(userLoginGson.getNickname());
            setLogin(true);
            retrieveUserProfileForGSON();
        }
        
        return responseData; 
    }
	
	public String getRefreshToken()
	{
		return refreshToken;
	}
	
	/**
	 * Changes only the in-memory value. setRefreshTokenToPreference must be called to keep it
	 * across restarts.
	 */
	public void setRefreshToken(String refreshTokenIn)
	{
		refreshToken = refreshTokenIn;
		Log.w("License", "set refreshToken");
	}
	
    /**
     * Fetches one catalog by id in the current language, uncached.
     */
    public synchronized String retrieveCatalogForGSON(String id) {
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/catalog/";
		URI += id;
		
    	String param = "lang=" + currentLanguage;
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", true);
        
        return GSONresponseData;
    }
    
    /**
     * Cached under the fixed key "mainHeroBanner" per mode. The root catalog is fetched at most
     * once per 180 seconds unless the cache is cleared.
     */
    public synchronized String retrieveMainHeroBannerForGSON() {
    	
    	String responseString = "";

    	API_URL = "api.vod.example";
    	URI = "/1.0/catalog/";

	   	if ((getCache("mainHeroBanner") == null) || (checkTimeOut("mainHeroBanner")))
    	{
	   		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);
	        responseString = sendWebApiRequest.requestForGSON("", "NEWGET", true);
			addToCache("mainHeroBanner", responseString);
    	}
	   	responseString = getCache("mainHeroBanner");
        
        return responseString;
    }
    
    public synchronized String retrieveBuffetPackagesForGSON(String flyUserIdString) {
        
    	API_URL = "api.vod.example";
    	URI = "/1.0/user/" + flyUserIdString + "/package" + ";type=svod";

        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWGET", true);
        
        return GSONresponseData;
    }
   
    /**
     * The same root catalog path as the hero banner, but with the language sent and no cache.
     */
    public synchronized String retrieveBuffetListForGSON() {
    	
    	API_URL = "api.vod.example";
    	URI = "/1.0/catalog/";
    	
        String param = "lang=" + currentLanguage;

        //Web API Request
        //API & param
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        //Store response data in variable
        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", true);
        
        return GSONresponseData;
    }
    
    /**
     * The key is built from the page number as passed in, and the server is then asked for the
     * next page. Page 0 of catalog 5 with size 20 is stored as "Alacarte0_5_20" and fetched as
     * page=1.
     */
    public synchronized String retrieveAlacarteListForGSON(int currentPage, int currentCatalogId, int pageSize) {
    	
    	String responseData = "";
    	
    	String keyString = "Alacarte" + currentPage + "_" + currentCatalogId + "_" + pageSize;
    	// The increment happens after the key is built, so callers count pages from 0 while the
    	// request counts from 1.
    	currentPage++;
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/catalog/";
		URI += currentCatalogId + "/content";

    	if ((getCache(keyString) == null) || (checkTimeOut(keyString)))
    	{
    		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, "page=" + currentPage
																			+ "&"
																		    + "size=" + pageSize);
    		responseData = sendWebApiRequest.requestForGSON("lang=" + currentLanguage, "NEWGET", true);
    		
    		addToCache(keyString, responseData);
    	}
    	
    	responseData = getCache(keyString);
        
        return responseData;
    }
    
    /**
     * Sends the same catalog request as retrieveCatalogForGSON, uncached.
     */
    public synchronized String retrieveContentListForGSON(String id) {
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/catalog/";
		URI += id;
    	
		String param = "lang=" + currentLanguage;
    	
    	UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWGET", true);
        
        return GSONresponseData;
    }
    
    /**
     * Cached per catalog, page and size. Language, page and size go to the constructor, and the
     * language is passed again to requestForGSON.
     */
    public synchronized String retrieveMovieCollectionForGSON(String id, int currentPage, int pageSize) {
    	
    	String responseData = "";
    	
    	String keyString = "Movie" + id + "_" + currentPage + "_" + pageSize;
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/catalog/";
		URI += id;
		
		LogMe.d("completeURI", URI);
		
		if ((getCache(keyString) == null) || (checkTimeOut(keyString)))
		{
			UseWebApi sendWebApiRequest = new UseWebApi(API_URL, 
					URI,
					"lang=" + currentLanguage
					+ "&"
					+ "page=" + currentPage
					+ "&"
					+ "size=" + pageSize);
			responseData = sendWebApiRequest.requestForGSON("lang=" + currentLanguage, "NEWGET", true);
			
			addToCache(keyString, responseData);
		}
		
		responseData = getCache(keyString);
		
        return responseData;
    }

    /**
     * Unlike retrieveAlacarteListForGSON, the page number goes to the server exactly as passed,
     * and the key uses it too: catalog "9", page 2, size 12 gives "Content9_2_12".
     */
    public synchronized String retrieveContentByCatalogIdForGSON(String contentCatalogIdString, int currentPage, int pageSize) {
    	
    	String responseData = "";
    	
    	String keyString = "Content" + contentCatalogIdString + "_" + currentPage + "_" + pageSize;
    	
    	Log.d("content", keyString);
    	
    	API_URL = "api.vod.example";
		URI = "/1.0/catalog/";
		URI += contentCatalogIdString + "/content";
    	String param = "lang=" + currentLanguage
    					+ "&"
    					+ "page=" + currentPage
    					+ "&"
    					+ "size=" + pageSize;
    	
    	if ((getCache(keyString) == null) || (checkTimeOut(keyString)))
    	{
    		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);
    		responseData = sendWebApiRequest.requestForGSON(param, "NEWGET", true);
    		
    		addToCache(keyString, responseData);
    	}
    	
    	responseData = getCache(keyString);
        
        return responseData;
    }
    
    /**
     * Set from the profile's parental flag by the profile and parental calls, and cleared by
     * logout.
     */
    public boolean isParentalControlEnabled()
    {
    	return parentalControlEnabled;
    }

    /**
     * Keeps the parental state the server accepted. This version holds it in memory only, as read
     * from the profile, so the second flag changes nothing.
     */
    public void setParentalControlSharedPreference(boolean enabled, boolean saved)
    {
    	parentalControlEnabled = enabled;
    }

    /**
     * No setting or answer of this version turns the SpotOn flag on.
     */
    public boolean isSpotOnFlagEnabled()
    {
    	return false;
    }

    public void setPassword(String passwordString) {
        password = passwordString;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userNameString) {
        this.userName = userNameString;
    }

    /**
     * Null until a login or setFlyAccessToken sets it, and "" after logout.
     */
    public String getFlyAccessToken() {
        return flyAccessToken;
    }

    public void setFlyAccessToken(String flyAccessToken) {
        this.flyAccessToken = flyAccessToken;
        Log.w("License", "set accessToken");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String emailString){
        this.email = emailString;
    }

    public String getFacebookID(){
        return this.facebookID;
    }

    public void setFacebookID(String facebookID){
        this.facebookID = facebookID;
    }

    public String getFullName(){
        return this.fullName;
    }

    public void setFullName(String fullName){
        this.fullName = fullName;
    }

    public String getFacebookProfilePictureUrl(){
        return this.facebookProfilePictureUrl;
    }

    public void setFacebookProfilePictureUrl(String facebookProfilePictureUrl){
        this.facebookProfilePictureUrl = facebookProfilePictureUrl;
    }

    public boolean isLogin() { return login; }

    public void setLogin(boolean isLogin) { this.login = isLogin; }

    /**
     * Compares without case, so "TH" counts too. currentLanguage must have been set by
     * getAppLanguage(Context) first.
     */
    public boolean appLangIsThai(){
        return (currentLanguage.equalsIgnoreCase("th")) ? true : false;
    }

    /**
     * A missing APP_LANGUAGE reads as "default", and so does a stored "default". Either way the
     * device locale's language is used and saved, so later calls read the saved value directly.
     * The result also becomes currentLanguage for all request parameters.
     */
    public String getAppLanguage(Context context){
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        currentLanguage = preference.getString("APP_LANGUAGE", "default");
        if (currentLanguage.equalsIgnoreCase( "default" )) {
        	currentLanguage =  Locale.getDefault().getLanguage();
        	setAppLanguage(currentLanguage, context);
        }
    	return currentLanguage; 
    }
    
    /**
     * A missing entry reads as the text "null", which isThisStringNull treats as empty. The second
     * getString returns the same stored value as the first.
     */
    public String getFacebookIDFromPreference(Context context){
    	String facebookIDString;
    	
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
    	facebookIDString = preference.getString("FACEBOOKID", "null");
    	facebookID = facebookIDString;
    	
    	LogMe.d("FACEBOOK", "LOADED: " + facebookIDString);
    	
        return preference.getString("FACEBOOKID", facebookIDString);
    }
    
    /**
     * Persists the facebookID field as it is at call time, so set it first.
     */
    public void setFacebookIDToPreference(Context context){

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor;
        editor = preference.edit();
        
        LogMe.d("FACEBOOK", "SAVED: " + facebookID);
        
        editor.putString("FACEBOOKID", facebookID);
        editor.commit();
    }
    
    /**
     * Stores an empty string rather than removing the key, so the next load returns "" and not
     * "null".
     */
    public void clearFacebookDataInPreference(Context context){

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor;
        editor = preference.edit();
        
        LogMe.d("FACEBOOK", "CLEARED Preference");
        
        editor.putString("FACEBOOKID", "");
        editor.commit();
    }
    
    /**
     * Loads the saved refresh token into memory and returns it, or "" when none was saved.
     */
    public String getRefreshTokenFromPreference(Context context){

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        setFlyAccessToken(preference.getString("REFRESH_TOKEN", ""));
        LogMe.d("", "AccessTokenFromPreference loaded");
       	setRefreshToken(preference.getString("REFRESH_TOKEN", ""));
        
        return preference.getString("REFRESH_TOKEN", "");
    }

    /**
     * Writes the current refreshToken synchronously with commit(). logout calls it after emptying
     * the token, so the stored value becomes "".
     */
    public void setRefreshTokenToPreference(Context context){

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor;
        editor = preference.edit();

        editor.putString("REFRESH_TOKEN", refreshToken);
        editor.commit();
    }

    /**
     * Only persists the choice. currentLanguage changes on the next getAppLanguage(Context) call,
     * and applyLocale makes that call.
     */
    public void setAppLanguage(String response, Context context){

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor;
        editor = preference.edit();
        
        editor.putString("APP_LANGUAGE", response);
        editor.commit();
    }

    /**
     * Exactly "en" gives English; every other stored language, including one taken from the
     * device, gives Thai. The chosen locale also becomes the JVM default, which getDisplayDate's
     * formatter uses, and any failure is ignored.
     */
    public void applyLocale(Context context){
        try{
            Locale locale;
            Configuration configuration = new Configuration(context.getResources().getConfiguration());

            if( Instance().getAppLanguage( context ).compareTo("en") == 0 ){
                locale = new Locale( "en" );
            }else{
                locale = new Locale( "th" );
            }

            Locale.setDefault(locale);
            configuration.locale = locale;

            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }catch( Exception e ){
        }
    }

    public String getFlyUserId() {
        return flyUserId;
    }

    /**
     * Raising needToRefresh here means each login and logout also asks for a refresh.
     */
    public void setFlyUserId(String flyUserId) {
    	this.needToRefresh = true;
        this.flyUserId = flyUserId;
    }

    /**
     * 0 until a profile has been loaded, and after a profile call that parsed to null.
     */
    public float getUserCredit() {
        return (userProfileGson == null) ? 0.0f : userProfileGson.getCredit();
    }

    public GsonData.UserProfile getUserProfileGson(){
        return userProfileGson;
    }

    public void setUserProfileGson(GsonData.UserProfile userProfileGson){
        this.userProfileGson = userProfileGson;
    }

    /**
     * Uses the stored user id, so it needs a completed login. It replaces userProfileGson and
     * fills fullName and the parental flag. A null profile throws inside the try and only prints
     * the trace, leaving both unchanged.
     */
    public synchronized String retrieveUserProfileForGSON() {
        
    	API_URL = "api.vod.example";
		URI = "/1.0/user/" + this.getFlyUserId();

		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        String GSONresponseData = sendWebApiRequest.requestForGSON("", "NEWGET", true);
        
        userProfileGson = GsonData.parse().fromJson(GSONresponseData, GsonData.UserProfile.class);

        try{
            // isThisStringNull treats "null" and "(null)" like a missing name. A first name alone
            // becomes the full name, a last name alone sets nothing, and both give "First Last".
            boolean thereIsFirstName = (isThisStringNull(userProfileGson.getFirstName())) ? false : true;
            boolean thereIsLastName = (isThisStringNull(userProfileGson.getLastName())) ? false : true;

            if(thereIsFirstName) {
                if (thereIsLastName) {
                    setFullName(userProfileGson.getFirstName() + " " + userProfileGson.getLastName());
                } else {
                    setFullName(userProfileGson.getFirstName());
                }
            }

            // Only flag value 1 enables parental control; any other value disables it.
            parentalControlEnabled = (userProfileGson.getParentalFlag() == 1) ? true : false;
        }catch (Exception e){
            e.printStackTrace();
        }

        return GSONresponseData;

    }

    /**
     * Sends the edited profile and refreshes fullName from the answer as
     * retrieveUserProfileForGSON does, but leaves the parental flag alone. The first name is also
     * sent as nick_name.
     */
    public synchronized String updateUserProfileForGSON(String firstNameString, String lastNameString, String genderString, String birthdayString, String phoneNumberString, String imageURLString) {

        String param = "first_name=" + firstNameString
				+ "&"
				+ "last_name=" + lastNameString
				+ "&"
                + "nick_name=" + firstNameString
                + "&"
                + "phone_number=" + phoneNumberString
				+ "&"
                + "gender=" + genderString
                + "&"
                + "birth_date=" + birthdayString
                + "&"
                + "img_url=" + imageURLString;
		
		API_URL = "api.vod.example";
		URI = "/1.0/user/";
		URI += this.getFlyUserId();

        //Web API Request
        //API & param
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        //Store response data in variable
        String GSONresponseData = sendWebApiRequest.requestForGSON("", "POST", false);
        
        //Convert to GsonData
        userProfileGson = GsonData.parse().fromJson(GSONresponseData, GsonData.UserProfile.class);

        try{
            boolean thereIsFirstName = (isThisStringNull(userProfileGson.getFirstName())) ? false : true;
            boolean thereIsLastName = (isThisStringNull(userProfileGson.getLastName())) ? false : true;

            if (thereIsFirstName) {
                if (thereIsLastName) {
                    setFullName(userProfileGson.getFirstName() + " " + userProfileGson.getLastName());
                } else {
                    setFullName(userProfileGson.getFirstName());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //Return
        return GSONresponseData;
    }

    /**
     * Sets a new password after a temporary one, sending it again as its own confirmation. The
     * answer is parsed as a profile and updates fullName as the other profile calls do.
     */
    public synchronized String updateUserPasswordFromTempPassForGSON(String newPassword) {
		
		API_URL = "api.vod.example";
		URI = "/1.0/user/";
		URI += this.getFlyUserId() + "/password";
        String param = "password=" + newPassword
                        + "&"
                        + "password_confirm=" + newPassword
                        + "&"
                        + "lang=" + currentLanguage;

        //Web API Request
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        //Store response data in variable
        String GSONresponseData = sendWebApiRequest.requestForGSON("", "POST", false);
        
        //Convert to GsonData
        userProfileGson = GsonData.parse().fromJson(GSONresponseData, GsonData.UserProfile.class);

        try{
            boolean thereIsFirstName = (isThisStringNull(userProfileGson.getFirstName())) ? false : true;
            boolean thereIsLastName = (isThisStringNull(userProfileGson.getLastName())) ? false : true;

            if (thereIsFirstName) {
                if (thereIsLastName) {
                    setFullName(userProfileGson.getFirstName() + " " + userProfileGson.getLastName());
                } else {
                    setFullName(userProfileGson.getFirstName());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //Return
        return GSONresponseData;
    }

    /**
     * Changes the password with the old one as proof. The answer is handled like
     * updateUserProfileForGSON's.
     */
    public synchronized String updateUserPasswordForGSON(final String newPassword, final String oldPassword) {
		
		API_URL = "api.vod.example";
		URI = "/1.0/user/";
		URI += this.getFlyUserId();
        String param = "password=" + newPassword
                              + "&"
                              + "old_password=" + oldPassword
                              + "&"
                              + "lang=" + currentLanguage;

        //Web API Request
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);

        //Store response data in variable
        String GSONresponseData = sendWebApiRequest.requestForGSON("", "POST", false);
        
        //Convert to GsonData
        userProfileGson = GsonData.parse().fromJson(GSONresponseData, GsonData.UserProfile.class);

        try{
            boolean thereIsFirstName = (isThisStringNull(userProfileGson.getFirstName())) ? false : true;
            boolean thereIsLastName = (isThisStringNull(userProfileGson.getLastName())) ? false : true;

            if (thereIsFirstName) {
                if (thereIsLastName) {
                    setFullName(userProfileGson.getFirstName() + " " + userProfileGson.getLastName());
                } else {
                    setFullName(userProfileGson.getFirstName());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //Return
        return GSONresponseData;
    }
    
    /**
     * Sends 1 or 0 with the parental password and its confirmation, then takes the enabled state
     * from the returned profile, not from the requested value.
     */
    public synchronized String updateUserParentalControlForGSON(final boolean enable, final String password, final String confirmPassword) {
    	
		API_URL = "api.vod.example";
		URI = "/1.0/user/";
		URI += this.getFlyUserId() + "/parental";
        String param = "parental_flag=" + ((enable) ? 1 : 0)
                        + "&"
                        + "parental_password=" + password
                        + "&"
                        + "parental_password_confirm=" + confirmPassword;

        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI, param);
        String GSONresponseData = sendWebApiRequest.requestForGSON("", "POST", false);
        
        userProfileGson = GsonData.parse().fromJson(GSONresponseData, GsonData.UserProfile.class);
        
        try{
        	parentalControlEnabled = (userProfileGson.getParentalFlag() == 1) ? true : false;
        }catch (Exception e){
            e.printStackTrace();
        }
        
        // Raised even if the server refused the change, so the screens reload in either case.
        needToRefresh = true;

        return GSONresponseData;
    }

    /**
     * Clears credentials, names and tokens in memory, and stores the empty refresh token and
     * Facebook id. It also flags a refresh of the screens and the list, turns parental control off
     * and empties the package names. It sends no request to the server.
     */
    public void logout(Context context){
        setName("");
        setFacebookProfilePictureUrl(null);
        setFullName("");
        setPassword("");
        setUserName("");
        setFlyAccessToken("");
        setFlyUserId("");
        setNickName("");
        setLogin(false);
        
        setRefreshToken("");
        setRefreshTokenToPreference(context);
        
        clearFacebookDataInPreference(context);
        
        needToRefresh = true;
        needToRefreshMylist = true;
        
        parentalControlEnabled = false;
        
        clearUserPackages();
    }

    /**
     * The message for an error key, from the string resource of that name (e.g. "sessionExpired");
     * the key itself when there is none.
     */
    public String getErrorMessage(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : key;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Cached per content id for 180 seconds. The path also carries the current user id.
     */
    public synchronized String retrieveRecommendForGSON(String idString) {
    	
    	String responseString = "";
    	
    	String keyString = "Recommend" + idString; 

    	API_URL = "api.vod.example";
		URI = "/1.0/content/recommend;";
		URI += "content_id=" + idString + ";user_id=" + this.getFlyUserId();
	   	
	   	if ((getCache(keyString) == null) || (checkTimeOut(keyString)))
    	{
	   		UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);
	        responseString = sendWebApiRequest.requestForGSON("", "NEWGET", true);
			addToCache(keyString, responseString);
    	}
	   	responseString = getCache(keyString);
        
        return responseString;
    }

    /**
     * Asks the server to send a temporary password for the username in the current language.
     */
    public synchronized String sendForgetPasswordForGSON(String usernameString) {
		
		API_URL = "api.vod.example";
		URI = "/1.0/user/temppassword";
        String param = "lang=" + currentLanguage
                        + "&"
                        + "username=" + usernameString;

        //Web API Request
        //API & param
        UseWebApi sendWebApiRequest = new UseWebApi(API_URL, URI);

        //Store response data in variable
        String GSONresponseData = sendWebApiRequest.requestForGSON(param, "NEWPOST", true);

        //Return
        return GSONresponseData;
    }
    
    public void setNeedToUpdate()
    {
        needToUpdate = true;
    }
    
    public void setUpdateUrl(String url)
    {
    	updateUrl = url;
    }
    
    public String getUpdateUrl()
    {
    	return updateUrl;
    }
    
    public boolean needToUpdate()
    {
    	return needToUpdate;
    }
    
    /**
     * Shows the update message with a single OK button. OK opens updateUrl in whatever app handles
     * ACTION_VIEW, so setUpdateUrl and setUpdateMsg must be called first.
     */
    public void showUpdateSite(final Activity activity) 
    {
        new AlertDialog.Builder( activity )
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle( "Information" )
		.setMessage( getUpdateMsg() )
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
			   final Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse(getUpdateUrl()));
	            activity.startActivity(intent);
		   }

		})
		.show();
    }

    /**
     * An empty URL or the text "null" gives a dialog with only an OK button. Any other URL gives a
     * view button that opens it and a close button.
     */
    public void showNotification(final Activity activity)
    {
    	LogMe.d("", "NotificationUrl:"+getNotificationUrl());
    	
        if (getNotificationUrl().isEmpty() || getNotificationUrl().compareToIgnoreCase("null") == 0 || getNotificationUrl() == null) {
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getNotificationTitle())
                    .setMessage(getNotificationMessage())
                    .setPositiveButton(activity.getResources().getString(R.string.ok), null)
                    .show();
        }
        else
        {
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getNotificationTitle())
                    .setMessage(getNotificationMessage())
                    .setPositiveButton(activity.getResources().getString(R.string.home_catalog_page_view_link), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String notificationUrl = getNotificationUrl();
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(notificationUrl));
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton(activity.getResources().getString(R.string.home_catalog_page_close), null)
                    .show();

        }

    }
    
    public String getUpdateMsg() {
		return updateMsg;
	}

	public void setUpdateMsg(String updateMsg) {
		this.updateMsg = updateMsg;
	}
    
	public String getNotificationMessage() {
		return notificationMessage;
	}

	public void setNotificationMessage(String notificationMessage) {
		this.notificationMessage = notificationMessage;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}
	
	public void setNotificationType(int type)
	{
		notificationType = type;
	}
	
	public void setNotificationId(String id)
	{
		notificationId = id;
	}
	
	/**
	 * Sets the names to "" rather than null, so getActivePackageNames returns "" after logout.
	 */
	public void clearUserPackages()
	{
		userPackages = "";
	}
	
	public String getActivePackageNames()
	{
		return userPackages;
	}
	
	private ArrayList<GsonData.Package> packageData;
	private int packageListVersionNumber;
	
	public void setPackageData(ArrayList<GsonData.Package> packageData)
	{
		this.packageData = packageData;
	}
	
	public void setPackageListVersionNumber(int version)
	{
		packageListVersionNumber = version;
	}
	
	/**
	 * Formats as "d MMM yyyy" in the default locale, with month names following it. In Thai mode
	 * the year is raised by 543, so 5 March 2020 becomes "5 <month> 2563".
	 */
	public String getDisplayDate(Date date)
	{
		String outputDate;
		SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy");
		
		if (currentLanguage.equalsIgnoreCase("th"))
        {
			String[] tmpSplit = formatter.format(date).split(" ");
        	
        	// Token 2 of the split is the year, since the pattern yields day, month and year
        	// separated by single spaces.
        	int year = Integer.parseInt(tmpSplit[2]) + 543;
        	
			outputDate = tmpSplit[0] + " " + tmpSplit[1] + " " + year;
        }
        else
        {
        	outputDate = formatter.format(date);
        }
		
		return outputDate;
	}    	
	
	/**
	 * A display label rather than a code. Only exactly "th" gives "Thai", checked with case,
	 * unlike appLangIsThai.
	 */
	public String getAppLanguage(){
		return (currentLanguage.compareTo("th") == 0) ? "Thai" : "English";
	}
	
	/**
	 * Returns true once for each new non-empty id and records it as seen. With previous "1" and id
	 * "57" the result is true and previous becomes "57", so an immediate second call returns
	 * false.
	 */
	public boolean needToNotify()
	{
		boolean result = false;
		
		if (previousNotificationId.compareToIgnoreCase(notificationId) != 0 && !notificationId.isEmpty())
		{
			previousNotificationId = notificationId;
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Persists the last id that needToNotify accepted, not the latest id set, so call it after
	 * needToNotify.
	 */
	public void saveNotificationIdToPreference(Context context)
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor;
        editor = preference.edit();
        
        LogMe.d("", "Save NotificationId:" + previousNotificationId);
        
        editor.putString("NOTIFICATION_ID", previousNotificationId);
        editor.commit();
	}
	
	/**
	 * Loads the seen id into memory. With nothing saved it uses "1", so any other non-empty id
	 * counts as new.
	 */
	public String getNotificationIDFromPreference(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		previousNotificationId = preference.getString("NOTIFICATION_ID", "1");
		LogMe.d("", "previousNotificationId:" + previousNotificationId);
		return previousNotificationId;
	}
	
	public void setUserCanRemoveDevice(boolean value)
	{
		userCanRemoveDevice = value;
	}
	
	public boolean getUserCanRemoveDevice()
	{
		return userCanRemoveDevice;
	}

	public String getNotificationUrl() {
		return notificationUrl;
	}

	public void setNotificationUrl(String notificationUrl) {
		this.notificationUrl = notificationUrl;
	}

    
    //one way to save and load state of application
	public void saveCurrentTime(Context context)
    {
    	// Stores the current time with minute precision and zone offset, for example "05/03/2020
    	// 14:07 +0700". Seconds are dropped, so getLastActiveTime can return up to a minute
    	// earlier than the save.
    	DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm Z");
    	
        setLastActiveTime(new Date());
    	
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor;
        editor = preference.edit();
        
        
        
    	LogMe.d("", "lastActiveTime saveTOPref : " + df.format(lastActiveTime));
    	
        editor.putString("LAST_ACTIVE_TIME", df.format(lastActiveTime));
        editor.commit();
    }
    
    /**
     * Reads the saved time back, falling back to the current time when nothing was saved or the
     * text cannot be parsed. The value is also kept in lastActiveTime.
     */
    public Date getLastActiveTime(Context context)
    {
    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
    	String dateStr = preference.getString("LAST_ACTIVE_TIME", "1");
    	
    	DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm Z");
    	
    	
        // The "1" default has length 1, so a missing entry skips parsing and takes the current
        // time.
        if (dateStr.length() > 1)
        {
        	LogMe.i("LastActiveTime", dateStr);
        	
        	try {
				lastActiveTime = df.parse(dateStr);
			} catch (ParseException e) {
				LogMe.d("Date", "parse failed: " + e.toString());
				lastActiveTime = new Date();
				e.printStackTrace();
			}
        }
        else
        {
        	lastActiveTime = new Date();
        }
    	
    	LogMe.d("", "lastActiveTimeFromPreference : " + lastActiveTime);
        
    	return lastActiveTime;
    }

	public void setLastActiveTime(Date lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}
	
	/**
	 * Reports a playback event for the content through the shared content field. The returned
	 * value stays 0 whatever the server answers.
	 */
	public synchronized int sendUserVideoAction(String contentId, String action, long time) {

    
    	int result = 0;
		API_URL = "api.vod.example";
		URI = "/1.0/content/" + contentId;
		
		String cmdString = "/event;cmd=" + action + ";device_id=" + deviceId;

    
        LogMe.d("playback command", "requesting: " + URI);
        
        // play, stop and a close at 3 or fewer are sent without a time. Every other case adds
        // ";t=<time>": pause at 120 gives /1.0/content/<id>/event;cmd=pause;device_id=<id>;t=120.
        if (action.equalsIgnoreCase("play") || action.equalsIgnoreCase("stop") || (action.equalsIgnoreCase("close") && (time <= 3))){
        	content = new UseWebApi(API_URL, URI + cmdString).request("", "NEWGET", true);
	        LogMe.d("playback command", action + " sent, contentId: " + contentId + ", action: " + action);
        }
        else{
            String param = ";t=" + time;
            
			content = new UseWebApi(API_URL, URI + cmdString + param).request("", "NEWGET", true);
			LogMe.d("playback command", action + " sent, contentId: " + contentId + ", action: " + action + ", time: " + time);
        }

        return result;
    }
	
	/**
	 * Returns the server's "code" for whether the content may still play on this device, or -1
	 * when the answer has no code.
	 */
	public synchronized int checkHeartBeatsContentPlayable(String contentId){
		int result = 0;
		
		API_URL = "api.vod.example";
		URI = "/1.0/content/" + contentId + "/canplay" + ";device_id=" + deviceId;

        content = new UseWebApi(API_URL, URI).request("", "NEWGET", true);

        try {
        	LogMe.d("HB", "HB core checking playable");
			result = content.getInt("code");
		} catch (JSONException e) {
			LogMe.d("HB", "get token failed: " + e.toString());
			result = -1;
			e.printStackTrace();
		}
		
		
		return result;
		
	}
	
	/**
	 * Returns the heartbeat interval as text, for example "30". Without hb_interval it returns
	 * "err:" plus the server code, as "err:7". When neither is present it returns "err:999".
	 */
	public synchronized String getHeartBeatsInterval() {
		
		int code = 0;		
		String interval = "err:999";
		
		API_URL = "api.vod.example";
		URI = "/1.0/policy/" + deviceId;

        content = new UseWebApi(API_URL, URI).request("", "NEWGET", true);
        
        try {
        	code = content.getInt("hb_interval");
        	interval = code + "";
        	LogMe.d("HB", "get interval read: " + interval);
        	
		} catch (JSONException e) {
			LogMe.d("HB", "get interval failed");
			e.printStackTrace();
			try {
				interval = "err:" + content.getString("code");
			} catch (Exception e2) {
				// no error code in the response, keep the default
			}
		}
		
		return interval;
	}
	
	/**
	 * Opens a heartbeat session and returns its signal token on code 0. A non-zero code comes back
	 * as its own digits. A reply without a code or token returns "", so callers must tell the
	 * three cases apart.
	 */
	public synchronized String getHeartBeatsToken(String contentId){
		int code = 0;
		String token = "";
		
		API_URL = "api.vod.example";
		URI = "/1.0/content/" + contentId + "/session" + ";device_id=" + deviceId;

        content = new UseWebApi(API_URL, URI).request("", "NEWPOST", true);
        
        LogMe.d("getHeartBeatToken", URI);
        
        try {
        	LogMe.d("HB", "HB core getting token");
			code = content.getInt("code");
			LogMe.d("HB", "HB core getting token code: " + code);
			if (code == 0)
				token = content.getString("signal_token");
		} catch (Exception e) {
			LogMe.d("HB", "get token failed: " + e.toString());
			e.printStackTrace();
			return "";
		}
        
        LogMe.d("HB", "HB core get token code: " + code + " , token: " + token);
		
        // On failure the token is replaced by the code's digits, so a non-zero code never returns
        // as an empty string.
        if (code == 0)
        	LogMe.d("HB", "get token success");        	
		else
		{
			LogMe.d("HB", "get token error - code: " + code);
			token = String.valueOf(code);
		}
        	
        return token;
	}
	
	
	/**
	 * Renews an existing session by its id. A missing code or token is caught and logged, and the
	 * return falls back as below.
	 */
	public synchronized String renewHeartBeatsToken(String contentId, String sessionId){
		int code = -1;
		String token = "";
		
		API_URL = "api.vod.example";
		URI = "/1.0/content/" + contentId + "/session" + ";device_id=" + deviceId + "/" + sessionId;

		content = new UseWebApi(API_URL, URI).request("", "NEWGET", true);
        
        try {
			code = content.getInt("code");
			token = content.getString("signal_token");
		} catch (JSONException e) {
			LogMe.d("HB", "renew token failed");
			e.printStackTrace();
		}
        
        // An empty token returns the code instead, with -1 when the answer had no code. {"code":4}
        // gives "4".
        return (token.isEmpty()) ? (code + "") : token;
	}
	
	/**
	 * Counts null, "", and the texts "null" and "(null)" in any letter case as no value.
	 */
	public boolean isThisStringNull(String value){
		return (value == null || value.isEmpty() || value.equalsIgnoreCase("") || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("(null)"));
	}
	
	/**
	 * Reads the app name and publisher key from a separate host without the lock or the shared URI
	 * fields. A reply missing either key leaves that field and those after it unchanged.
	 */
	public void loadAdsKey(){
		try {
			content = new UseWebApi("ads.vod.example", "/config/ads").request("", "NEWGET", true);
			appName = content.getString("APP_NAME");
			pubKey = content.getString("PUB_KEY");
			LogMe.d("Ads", "Ads data = " + appName + " " + pubKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private WebService webService;
	private ContentInfo contentInfo;
	
	/**
	 * Creates the WebService on first call and returns the same one after that.
	 */
	public WebService getWebService(){
		if (webService == null)
			webService = new WebService();
		return webService;
	}
	
	public void setContentInfo(ContentInfo contentInfo){
		this.contentInfo = contentInfo;
	}
	
	public String getAppName(){
		return appName;
	}
	
	public String getPubKey(){
		return pubKey;
	}
}
