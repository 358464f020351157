/*
 * Dialog key handler that finishes the player activity on Back and returns false, leaving the
 * event unconsumed.
 */
package com.telvinex.osmpA;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PlayerKeyListener implements DialogInterface.OnKeyListener
{
    final Player player;

    PlayerKeyListener(Player player)
    {
        this.player = player;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            player.finish();
        }
        return false;
    }
}
