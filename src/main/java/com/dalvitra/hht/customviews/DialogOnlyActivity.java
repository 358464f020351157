/*
 * Shows one alert dialog built from the "type", "title", "message", "positive" and "negative"
 * intent extras, and ends the activity when that dialog goes away. On creation it broadcasts a
 * pause action. For type 1 the two buttons set a flag, and the dismiss listener reads that flag to
 * choose between play/kick-other broadcasts and stop broadcasts. Any other type shows a single
 * button, and its dismissal always sends the stop broadcasts. Both dismiss listeners and the back
 * key end up in finishThis.
 */
package com.dalvitra.hht.customviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dalvitra.hht.R;
import com.dalvitra.hht.utils.LogMe;

public class DialogOnlyActivity extends Activity
{
    private AlertDialog alertDialog;
    private String title;
    private String message;
    private String positiveStr;
    private String negativeStr;
    private int dialogType;
    private android.content.DialogInterface.OnClickListener positive;
    private android.content.DialogInterface.OnClickListener negative;
    private android.content.DialogInterface.OnDismissListener dismiss;

    /**
     * Set to true on the first finishThis call and never reset, so later dismissals or back
     * presses send nothing more.
     */
    private boolean isPendingFinish = false;

    /**
     * The type 1 button listeners write this before the dialog dismisses, and the dismiss listener
     * reads it. It starts false, so a dismissal with no button press, such as an outside tap,
     * takes the stop path.
     */
    boolean dialogPositive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A missing "type" extra gives 0, which goes to the default single-button branch.
        dialogType = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");
        message = intent.getStringExtra("message");
        positiveStr = intent.getStringExtra("positive");
        negativeStr = intent.getStringExtra("negative");

        // Each absent extra falls back to a string resource, so all four labels always have text.
        // The negative label is shown only for type 1.
        if (title == null)
            title = getResources().getString(R.string.information_popup_header);
        if (message == null)
            message = getResources().getString(R.string.connection_error);
        if (positiveStr == null)
            positiveStr = getResources().getString(R.string.ok);
        if (negativeStr == null)
            negativeStr = getResources().getString(R.string.no);

        // Sent before the dialog is built, for every type, so playback is asked to pause while the
        // dialog is up.
        sendBroadcast(new Intent("com.zenvadex.PAUSE"));

        // Only the value 1 gets the two-button play-or-stop choice. 0, and any other number, gets
        // the single-button stop behaviour.
        switch (this.dialogType)
        {
            case 1:
                positive = new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // needs to transport message on dismiss
                        dialogPositive = true;
                    }
                };
                negative = new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // needs to transport message on dismiss
                        dialogPositive = false;
                    }
                };
                dismiss = new android.content.DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        Intent exoPlayerIntent;
                        Intent widevineIntent;
                        Intent heartBeatIntent;
                        // The AlertDialog runs a button's click listener before it dismisses, so
                        // the flag is already set when this check runs.
                        if (dialogPositive)
                        {
                            LogMe.d("HB", "killing other");
                            exoPlayerIntent = new Intent("com.zenvadex.PLAY");
                            widevineIntent = new Intent("com.zenvadex.com.PLAY");
                            heartBeatIntent = new Intent("com.dalvitra.hht.HB_KICK_OTHER");
                        }
                        else
                        {
                            LogMe.d("HB", "closing player");
                            exoPlayerIntent = new Intent("com.zenvadex.STOP");
                            widevineIntent = new Intent("com.zenvadex.com.STOP");
                            heartBeatIntent = new Intent("com.dalvitra.hht.HB_STOP");
                            // The stop heartbeat carries code 0, the same as in the default
                            // branch.
                            heartBeatIntent.putExtra("code", 0);
                        }
                        finishThis(exoPlayerIntent, widevineIntent, heartBeatIntent);
                    }
                };
                break;
            case 0:
            default:
                // A null listener still shows the positive button. Tapping it just dismisses the
                // dialog, which triggers the stop listener below.
                positive = null;
                dismiss = new android.content.DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        LogMe.d("HB", "closing player");
                        Intent exoPlayerIntent = new Intent("com.zenvadex.STOP");
                        Intent widevineIntent = new Intent("com.zenvadex.com.STOP");
                        Intent heartBeatIntent = new Intent("com.dalvitra.hht.HB_STOP");
                        heartBeatIntent.putExtra("code", 0);
                        finishThis(exoPlayerIntent, widevineIntent, heartBeatIntent);
                    }
                };
                break;
        }

        // negative is assigned only in case 1, so every other type builds a dialog without a
        // negative button.
        if (negative == null)
            alertDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(message).setPositiveButton(positiveStr, positive).create();
        else
            alertDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(message).setPositiveButton(positiveStr, positive).setNegativeButton(negativeStr, negative).create();
        // The listener is attached after create() and before show(), so every way the dialog can
        // close goes through the chosen dismiss path.
        alertDialog.setOnDismissListener(dismiss);
        alertDialog.show();
        LogMe.d("HB", "starting dialog");
    }

    /**
     * The isPendingFinish guard keeps the broadcasts from repeating if this runs more than once.
     * finish() does not end the method, so the broadcasts still go out, in the order heartBeatIntent,
     * widevineIntent, exoPlayerIntent. Null intents are skipped.
     */
    final void finishThis(Intent exoPlayerIntent, Intent widevineIntent, Intent heartBeatIntent)
    {
        if (!isPendingFinish)
        {
            isPendingFinish = true;
            finish();
            if (heartBeatIntent != null)
                sendBroadcast(heartBeatIntent);
            if (widevineIntent != null)
                sendBroadcast(widevineIntent);
            if (exoPlayerIntent != null)
                sendBroadcast(exoPlayerIntent);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (alertDialog != null)
            alertDialog.dismiss();
        else
            finishThis(null, null, null);
    }
}
