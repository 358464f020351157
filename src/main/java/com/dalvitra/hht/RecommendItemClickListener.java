/*
 * Opens a recommended title. It reads the FlyContent at the tapped position, starts a new
 * MovieDetail for its contentId, then finishes the current detail page.
 */
package com.dalvitra.hht;

import android.content.Intent;
import android.view.View;

import com.dalvitra.hht.utils.FlyContent;

import it.sephiroth.android.library.widget.AdapterView;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final MovieDetail detail;

    RecommendItemClickListener(MovieDetail detail) {
        this.detail = detail;
    }

    public void onItemClick(AdapterView<?> parent,
                            View  view, int position, long rowid) {
        FlyContent item = (FlyContent) parent.getItemAtPosition(position);
        // A null item or a contentId of 0 is ignored, and the current page stays open.
        if(item == null || item.getContentId() == 0) return;

        Intent intent = new Intent(detail, MovieDetail.class);
        intent.putExtra("contentId", item.getContentId());
        detail.startActivity(intent);
        detail.finish();
    }
}
