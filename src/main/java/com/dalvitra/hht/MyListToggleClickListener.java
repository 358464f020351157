/*
 * Toggles the shown title in or out of the user's list based on the detail screen's inMyList flag.
 * It then flags the shared list in Core for a refresh.
 */
package com.dalvitra.hht;

import android.view.View;

import com.dalvitra.hht.utils.Core;

class MyListToggleClickListener implements View.OnClickListener {

	final MovieDetail detail;
	
	MyListToggleClickListener(MovieDetail detail) {
		this.detail = detail;
	}

	public void onClick(View v) {
        if (detail.inMyList == false) {
            detail.addToMyList();
        }
        else{
            detail.removeFromMyList();
        }
        Core.Instance().needToRefreshMylist = true;			
	}

}
