package com.dalvitra.hht;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dalvitra.hht.utils.LogMe;

/**
 * IntentService runs onHandleIntent for one intent at a time on a single worker thread, so
 * pastMessage is only read and written there. A newly created service instance starts again with
 * an empty pastMessage.
 */
public class GCMIntentService  extends IntentService {
    private NotificationManager mNotificationManager;
    public String TAG = "GcmIntentService";
    public String pastMessage = "";

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM will be extended in the future with new message types, just ignore any message types you're not interested in, or that you don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i = 0; i < 5; i++) {
                    // This blocks the worker thread for about 25 seconds (5 rounds of 5000 ms)
                    // before the notification is posted. Intents that arrive meanwhile wait behind
                    // it.
                    Log.i(TAG, "Working... " + (i + 1) + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        // An interrupt only ends the current sleep early, and the loop still
                        // completes all five rounds.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                sendNotification(extras.getString("message"));
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    // Put the message into a notification and post it, skipping a repeat of the last message.
    // If the full set of defaults cannot be applied, retry with fewer of them.
    private void sendNotification(String msg) {
    	// The comparison ignores case, so "Hello" arriving after "HELLO" is dropped. Only the
    	// single previous message is compared.
    	if(!pastMessage.equalsIgnoreCase(msg)) {
    		pastMessage = msg;
        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.hhd_icon).setContentTitle("Hollywood HDTV")
        		.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg).setAutoCancel(true).setOnlyAlertOnce(true);

        mBuilder.setContentIntent(contentIntent);
        Notification noti = null;
        try {
	        noti = mBuilder.build();
	        noti.defaults |= Notification.DEFAULT_LIGHTS;
	        noti.defaults |= Notification.DEFAULT_SOUND;
	        noti.defaults |= Notification.DEFAULT_VIBRATE;
	        // The notification id is always 1, so each new message replaces the previous one
	        // instead of stacking.
	        mNotificationManager.notify(1, noti);
        } catch(Exception e) {
        	// Each retry builds a fresh Notification, so defaults from the failed attempt do not
        	// carry over. This attempt drops vibrate, and the next one keeps only sound.
        	try {
	        	noti = mBuilder.build();
	        	noti.defaults |= Notification.DEFAULT_LIGHTS;
	        	noti.defaults |= Notification.DEFAULT_SOUND;
	        	mNotificationManager.notify(1, noti);
        	} catch(Exception e2) {
        		try{
	        		noti = mBuilder.build();
	        		noti.defaults |= Notification.DEFAULT_SOUND;
		        	mNotificationManager.notify(1, noti);
        		} catch(Exception e3) {
        			LogMe.e("Notification", "GCM cannot notify what its received");
        		}
        	}
        }
    }
}
    }
