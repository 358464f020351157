/*
 * Links the player to the mDialog ad SDK. init builds a SessionContext (keys, device ID, app
 * version, location), obtains a Session and asks it for a Stream for the asset key. setPlayingTime
 * passes player time to that Stream, setID3Infor passes info to it for live streams only, and
 * uninit destroys it. mStream is the state they share: init must run first, because the other
 * calls do nothing while mStream is null. The listeners registered on each stream take no action
 * in their callbacks.
 */
package com.telvinex.OSMPPlayerImpl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.mdialog.android.OnStreamLoadedListener;
import com.mdialog.android.Session;
import com.mdialog.android.SessionContext;
import com.mdialog.android.Stream;
import com.mdialog.android.StreamContext;
import com.mdialog.android.stream.AdBreak;
import com.mdialog.android.stream.AdBreakFinishedReason;
import com.mdialog.android.stream.AdBreakListener;
import com.telvinex.OSMPPlayer.VOOSMPType$VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPUtils.voLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.UUID;

public class AdMdialogEngine extends AdCustomerEngine
{
    private static final String TAG = "@@@AdMdialogEngine";

    private String assetKey;
    public SessionContext sessionContext;
    protected Stream mStream;
    protected Handler mHandler = new Handler();
    public Session session;

    /**
     * Registered on each new stream by addStreamListeners. Loading is not awaited anywhere, so
     * init returns before the stream is loaded.
     */
    OnStreamLoadedListener streamLoadedListener = new OnStreamLoadedListener() {
        @Override
        public void onStreamLoaded(Stream stream) {
            // nothing to do
        }
    };

    /**
     * Attached to every stream init obtains. Start, finish and failure of ad breaks are received
     * but change no state here.
     */
    AdBreakListener adBreakListener = new AdBreakListener() {

        @Override
        public void onAdBreakFinished(AdBreak adBreak,
                                      EnumSet<AdBreakFinishedReason> finishedReason) {
            // nothing to do
        }

        @Override
        public void onAdBreakStarted(AdBreak adBreak) {
            // nothing to do
        }

        @Override
        public void onAdBreakFail(AdBreak adBreak) {
            // nothing to do
        }

    };

    @Override
    public VOOSMPType$VO_OSMP_RETURN_CODE init(String _assetKey, Context ctx)
    {
        // The superclass stores ctx in context, so a null ctx returns VO_OSMP_ERR_STATUS just
        // below, before any SDK object is built.
        super.init(_assetKey, ctx);
        assetKey = _assetKey;

        if(context == null)
            return VOOSMPType$VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;

        this.sessionContext = new SessionContext(context);
        this.sessionContext.setSubDomain("preview-vod");
        this.sessionContext.setApiKey("YOUR_API_KEY");
        this.sessionContext.setApplicationKey("YOUR_APPLICATION_KEY");
        // getID throws RuntimeException if the ID file can't be written or read, and that
        // exception leaves init unhandled.
        this.sessionContext.setDeviceUniqueIdentifier(getID());

        this.sessionContext.setCurrentConnectionStatus(SessionContext.ConnectionStatus.WIFI_CONNECTION);

        // If the package lookup fails, only the stack trace is printed: the application version
        // stays unset and init carries on.
        try {
            PackageInfo pInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            this.sessionContext.setApplicationVersion(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        session = Session.getSession(this.sessionContext);

        // Releases any stream from an earlier init before a new one is requested, so calling init
        // again doesn't leave the old stream alive.
        destroyStream();




        HashMap<String, String> trackingDataMap = new HashMap<String, String>();
        trackingDataMap.put("BUSINESS_NAME", "Test");
        trackingDataMap.put("APPLICATION_NAME", "Test-App");

        HashMap<String, String> adDecisionServerDataMap = new HashMap<String, String>();
        adDecisionServerDataMap.put("key1", "value1");
        adDecisionServerDataMap.put("key2", "value2");

        StreamContext streamContext = new StreamContext();

        // Set device location to Session Context
        try {
            // Any exception here, such as a missing location permission, is only logged. A null
            // last-known location is passed on as it is.
            LocationManager locationManager = (LocationManager)context
                    .getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            this.sessionContext.setCurrentLocation(location);
        } catch (Exception e) {
            voLog.v(TAG,"Location right needs, please enable GPS Location");
        }

        streamContext.setAssetKey(assetKey);
        streamContext.setTrackingData(trackingDataMap);
        streamContext.setAdDecisionServerData(adDecisionServerDataMap);

        // getStream may return null. The two guarded steps below allow for that, and init still
        // returns VO_OSMP_ERR_NONE.
        this.mStream = session.getStream(streamContext);
        addStreamListeners();
        if (this.mStream != null) {
            this.mStream.setAppInBackground(false);
        }
        return VOOSMPType$VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /**
     * Clears the reference after destroying, so a second call does nothing and the other methods
     * then skip the stream.
     */
    protected void destroyStream() {
        if (this.mStream != null) {
            this.mStream.destroy();
            this.mStream = null;
        }
    }

    protected void addStreamListeners() {
        if (this.mStream != null) {
            this.mStream.addAdBreakListener(this.adBreakListener);
            this.mStream.addOnStreamLoadedListener(streamLoadedListener);
        }
    }

    /**
     * Static, so the ID is read at most once per process and shared by all instances. The first
     * getID creates the INSTALLATION file in the app's files directory with a random UUID if the
     * file is absent. Later launches read the same bytes back, so the ID stays the same until the
     * file is deleted.
     */
    private static String sID = null;
    private  String getID()  {
        if(context == null)
            return null;

        if (sID == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().getBytes());
                    out.close();
                }
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                // Sizes the buffer to the whole file, so the ID is exactly the stored text, for
                // example the 36 characters of a UUID string.
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                sID = new String(bytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    @Override
    public VOOSMPType$VO_OSMP_RETURN_CODE open()
    {
        return  VOOSMPType$VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VOOSMPType$VO_OSMP_RETURN_CODE close()
    {
        return  VOOSMPType$VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public VOOSMPType$VO_OSMP_RETURN_CODE setPlayingTime(int time)
    {
        // The time is passed on unchanged. Before init, or after uninit, the call is dropped.
        if(this.mStream != null)
            this.mStream.playerTimeUpdated(time);

        return  VOOSMPType$VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }



    @Override
    public VOOSMPType$VO_OSMP_RETURN_CODE uninit()
    {
        // Only the stream is released; session and sessionContext keep their values until the next
        // init replaces them.
        destroyStream();
        return  VOOSMPType$VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }


    @Override
    public VOOSMPType$VO_OSMP_RETURN_CODE setID3Infor(int id1, int id2, Object value1, int v2)
    {
        // On VOD or any other stream type the info is dropped, and VO_OSMP_ERR_NONE is still
        // returned.
        if (this.mStream != null && this.mStream.getStreamType() == Stream.Type.LIVE){
            this.mStream.onInfo(id1,id2, value1, v2);
        }

        return VOOSMPType$VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
}
