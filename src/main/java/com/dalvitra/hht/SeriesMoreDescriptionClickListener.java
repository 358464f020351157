/*
 * Expands the capped series description. It pins the text view at its current height and lifts the
 * line limit. It then animates the height to totalLineCount line heights with duration 300 and
 * collapses the more button.
 */
package com.dalvitra.hht;

import android.view.View;
import android.widget.LinearLayout;

import com.dalvitra.hht.utils.AnimationHandler;

class SeriesMoreDescriptionClickListener implements View.OnClickListener {
    final SeriesCatalogLoader outer;
    final int totalLineCount;

    SeriesMoreDescriptionClickListener(SeriesCatalogLoader outer, int totalLineCount) {
        this.outer = outer;
        this.totalLineCount = totalLineCount;
    }

    public void onClick(View v) {
        int height = outer.detail.fullDescription.getHeight();
        // The current height is fixed first, so raising maxLines does not resize the view before
        // the animation starts from that height.
        outer.detail.fullDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        outer.detail.fullDescription.setMaxLines(99);
        AnimationHandler.getInstance().expandViewFromCurrentHeightTo(outer.detail.fullDescription, height, totalLineCount * outer.detail.fullDescription.getLineHeight(), 300, false, null);
        AnimationHandler.getInstance().collapseView(outer.detail.moreDescriptionButton, 300, true, null);
    }
}
