/*
 * Watches for content changes and, on each change notification, calls back the player to refresh
 * its volume; callbacks arrive on the supplied Handler's thread.
 */
package com.telvinex.osmpA;

import android.database.ContentObserver;
import android.os.Handler;

  class Player$SettingsContentObserver extends ContentObserver
  {
    final Player player;

    public Player$SettingsContentObserver(Player player, Handler handler)
    {
      super(handler);
      this.player = player;
    }

    public boolean deliverSelfNotifications() {
      return super.deliverSelfNotifications();
    }

    public void onChange(boolean selfChange) {
      super.onChange(selfChange);

      player.updateVolume();
    }
  }
