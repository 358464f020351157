package com.dalvitra.hht;

import android.content.DialogInterface;

/**
 * OK handler of the connection-error dialog; it leaves the screen.
 */
class MovieDetail$1$2 implements DialogInterface.OnClickListener {

	final MovieDetail$1 loader;
	
	MovieDetail$1$2(MovieDetail$1 loader) {
		this.loader = loader;
	}

	public void onClick(DialogInterface dialog, int which) {						
		loader.detail.onBackPressed();
	}

}
