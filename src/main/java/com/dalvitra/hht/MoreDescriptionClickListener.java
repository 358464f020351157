/*
 * Expands the truncated description when its "more" button is tapped. The text is animated from
 * its current clamped height to the height of all its lines, while the button collapses.
 */
package com.dalvitra.hht;

import android.view.View;
import android.widget.LinearLayout;

import com.dalvitra.hht.utils.AnimationHandler;

class MoreDescriptionClickListener implements View.OnClickListener {

	final SingleContentLoader loader;
	final int totalLineCount;
	
	MoreDescriptionClickListener(SingleContentLoader loader, int totalLineCount) {
		this.loader = loader;
		this.totalLineCount = totalLineCount;  
	}

	public void onClick(View v) {
		int fromHeight = loader.detail.fullDescription.getHeight();
		// Pinning the current pixel height before lifting the line limit keeps the text from
		// jumping to full size before the animation runs.
		loader.detail.fullDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fromHeight));
		loader.detail.fullDescription.setMaxLines(99);
		// The target height is line count times line height, e.g. 6 lines of 40 px give 240 px,
		// reached over 300 ms.
		AnimationHandler.getInstance().expandViewFromCurrentHeightTo(loader.detail.fullDescription, fromHeight, totalLineCount*loader.detail.fullDescription.getLineHeight(), 300L, false, null);
		AnimationHandler.getInstance().collapseView(loader.detail.moreDescriptionButton, 300L, true, null);
	}

}
