/*
 * Dialog key handler for the engine-switch warning: pressing Back finishes the player activity.
 */
package com.telvinex.osmpA;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PlayerBehaviorDelegateKeyListener implements DialogInterface.OnKeyListener
{
    final PlayerBehaviorDelegate delegate;

    PlayerBehaviorDelegateKeyListener(PlayerBehaviorDelegate delegate)
    {
        this.delegate = delegate;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            delegate.player.finish();
        }
        // Returns false so the key event still reaches the dialog's own handling.
        return false;
    }
}
