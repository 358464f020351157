/*
 * Runnable, posted to the UI thread, that builds an alert dialog from resource strings and shows
 * it. OK is wired to Player$50$1$1, Cancel to Player$50$1$2, and a no-op dismiss listener is
 * attached.
 */
package com.telvinex.osmpA;

import android.app.AlertDialog;

import com.dalvitra.hht.R;

class Player$50$1
	implements java.lang.Runnable {

	public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(task.player).setIcon(android.R.drawable.ic_dialog_alert).setTitle(task.player.getResources().getString(R.string.information_popup_header))
						.setMessage(task.player.getResources().getString(R.string.heartbeats_ask_to_kill_other_device))
						.setNegativeButton(task.player.getResources().getString(R.string.cancel), new Player$50$1$2(this))
						.setPositiveButton(task.player.getResources().getString(R.string.ok), new Player$50$1$1(this))
						.create();
				alertDialog.setOnDismissListener(new Player$50$1$3(this));
				// If show throws, run returns quietly and no dialog appears.
				try {
					alertDialog.show();
				} catch (Exception e) {
					return;
				}
	}

	Player$50$1(Player$50 task) {
		this.task = task;
	}

	final Player$50 task;
}
