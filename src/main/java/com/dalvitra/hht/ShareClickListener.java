/*
 * Opens the system share chooser with a plain-text web address for the shown item.
 */
package com.dalvitra.hht;

import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {

	final MovieDetail detail;
	
	ShareClickListener(MovieDetail detail) {
		this.detail = detail;		
	}

	public void onClick(View v) {
    	final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Series lists share a category path and single titles share a movie content path; both
        // end with the content id. For example, id 42 gives .../category/42 or
        // .../content/movie/42.
        if (detail.isSeriesList) {
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "http://videoshop.example/category/"
                            + detail.contentId);
        }else{
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "http://videoshop.example/content/movie/"
                            + detail.contentId);
        }
        detail.startActivity(
                Intent.createChooser(intent, detail.getResources()
                        .getString(R.string.share_with)));
	}

}
