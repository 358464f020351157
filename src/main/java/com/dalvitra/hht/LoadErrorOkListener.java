/*
 * Handles the content-load error dialog's OK button, which backs out of the detail screen through
 * its onBackPressed.
 */
package com.dalvitra.hht;

import android.content.DialogInterface;

class LoadErrorOkListener implements DialogInterface.OnClickListener {

	final SingleContentLoader loader;
	
	LoadErrorOkListener(SingleContentLoader loader) {
		this.loader = loader;
	}

	public void onClick(DialogInterface dialog, int which) {						
		loader.detail.onBackPressed();
	}

}
