/*
 * Dialog button handler that calls the player's showRoot whatever button was pressed.
 */
package com.telvinex.osmpA;

import android.content.DialogInterface;

class PlayerRootClickListener implements DialogInterface.OnClickListener
{
    final Player player;

    PlayerRootClickListener(Player player)
    {
        this.player = player;
    }

    public void onClick(DialogInterface dialog, int which) {
        player.showRoot();
    }
}
