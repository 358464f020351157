/*
 * Loads a series' catalog entry in the background and fills the detail screen with it.
 * doInBackground stores the first box of the parsed catalog in the activity's seriesData and
 * returns 0, or -1 on failure. onPostExecute then fills the title, names, description, poster and
 * banners, disables watching, folds a long description to two lines and starts the episode load.
 * On failure it shows a connection error and leaves the page.
 */
package com.dalvitra.hht;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvitra.hht.customviews.AutoResizeTextView;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.GsonData.CatalogList;
import com.dalvitra.hht.utils.LogMe;

class SeriesCatalogLoader extends CustomAsync {
    final MovieDetail detail;
    final int contentId;

    SeriesCatalogLoader(MovieDetail detail, int contentId) {
        this.detail = detail;
        this.contentId = contentId;
    }

    @Override
    protected Integer doInBackground(Void... arg0) {

            // A null, empty or unparseable response or box list ends as -1 with seriesData
            // cleared.
            try {
                GsonData.CatalogList data = GsonData.parse().fromJson(Core.Instance().retrieveCatalogForGSON(contentId+""), GsonData.CatalogList.class);
                // Only the first box is kept; any further boxes in the response are ignored.
                detail.seriesData = data.getBox().get(0);
            } catch (RuntimeException e) {
                detail.seriesData = null;
                return -1;
            }
            return 0;

    }

    @Override
    protected void onPostExecute(Integer failure) {
        // seriesData is checked as well as the code, because the first box of the list can itself
        // be null after a successful parse.
        if (failure == 0 && detail.seriesData != null) {
            detail.findViewById(R.id.movieDetailLoadingProgressBar).setVisibility(View.GONE);
            AutoResizeTextView videoName = (AutoResizeTextView) detail.findViewById(R.id.videoName);
            AutoResizeTextView videoNameAlt = (AutoResizeTextView) detail.findViewById(R.id.videoName2);
            RatingView score = (RatingView) detail.findViewById(R.id.score);
            detail.thumbUrl = detail.seriesData.getThumbnail();
            detail.displayBanners();
            detail.description = detail.seriesData.getDescription();
            detail.fullDescription.setText(detail.description);
            videoName.setText(detail.seriesData.getName());
            videoNameAlt.setText(detail.seriesData.getNameAlt());
            // A series gets a score of 0 and is not playable: the trailer and watch-now listeners
            // are removed and watch-now is hidden.
            score.setScore(0);
            detail.movieId = detail.seriesData.getId();
            detail.playable = false;
            detail.watchTrailerButton.setOnClickListener(null);
            detail.findViewById(R.id.watchNowButton).setVisibility(View.INVISIBLE);
            detail.findViewById(R.id.watchNowButton).setOnClickListener(null);

            if (detail.thumbUrl != null && detail.thumbUrl.length() > 0)
                GetGlide.show(detail.getBaseContext(), detail.thumbUrl, detail.moviePoster, true);

            // The full line count is captured before capping, so the expand animation knows the
            // target. For example, 5 lines are limited to 2 behind a more button that later grows
            // the view to 5 line heights.
            if (detail.fullDescription.getLineCount() > 2) {
                final int totalLineCount = detail.fullDescription.getLineCount();
                detail.fullDescription.setMaxLines(2);
                detail.fullDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                detail.moreDescriptionButton.setVisibility(View.VISIBLE);
                detail.moreDescriptionButton.setOnClickListener(new SeriesMoreDescriptionClickListener(this, totalLineCount));
            }

            detail.findViewById(R.id.episodeListProgressbar).setVisibility(View.VISIBLE);
            // Episode loading starts only after the series header is filled, with the episode
            // progress bar shown first.
            detail.getGSONContentList(contentId);
        } else {
            try {
                new AlertDialog.Builder(detail)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(detail.getResources().getString(R.string.information_popup_header))
                        .setMessage(detail.getResources().getString(R.string.connection_error))
                        .setPositiveButton(detail.getResources().getString(R.string.ok), null)
                        .show();
                // The page is backed out of right after the dialog is shown; if the activity is
                // already gone, the exception is only logged.
                detail.onBackPressed();
            } catch (Exception e) {
                LogMe.w("MovieDetail", "Page already been left.");

            }
        }
    }


}
