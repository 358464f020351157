/*
 * Fetches one page of up to 20 episodes for a catalog id off the UI thread, then on the UI thread
 * turns each into a SeriesEpisodeListItem, wires its play and detail taps, and appends it to the
 * MovieDetail episode list. The page number is read from movieDetail.episodeListPageNum, and the
 * parsed page is handed from doInBackground to onPostExecute through
 * movieDetail.seriesContentList. After the page is shown, loadingMore is cleared, stopLoadingData
 * is set on a short page, and the average IMDb score is displayed; a failure shows a connection
 * error dialog instead.
 */
package com.dalvitra.hht;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dalvitra.hht.customviews.SeriesEpisodeListItem;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;

class EpisodeListLoader extends CustomAsync {
    final MovieDetail movieDetail;
    final int contentId;

    EpisodeListLoader(MovieDetail movieDetail, int contentId) {
        this.movieDetail = movieDetail;
        this.contentId = contentId;
    }

    @Override
    protected void onPreExecute() {
        // Show the progress bar
        movieDetail.findViewById(R.id.episodeListProgressbar).setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Stays -1 if the request or parse throws, which onPostExecute treats as a failure.
        int result = -1;

        try {
            // The parsed page goes into the shared field rather than the return value, so
            // onPostExecute reads it back from movieDetail; 20 is the page size that the index
            // math in onPostExecute also assumes.
            movieDetail.seriesContentList = GsonData.parse().fromJson(Core.Instance().retrieveContentByCatalogIdForGSON("" + this.contentId,
                    movieDetail.episodeListPageNum, 20), GsonData.ContentList.class);
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // It's done loading the content
        // Hide the progress bar
        movieDetail.findViewById(R.id.episodeListProgressbar).setVisibility(View.GONE);

        // Cleared before any success check, so the flag resets even when the page failed.
        movieDetail.loadingMore = false;

        try {
            // Success also requires seriesData to be set; otherwise the throw below sends control
            // to the same error dialog as a network failure.
            if (result == 0 && movieDetail.seriesData != null) {
                // Show the stuff
                movieDetail.findViewById(R.id.episodeListContainer).setVisibility(View.VISIBLE);

                // Global index of the first item on this page: page 3 starts at (3 - 1) * 20 = 40.
                int currentNum = (movieDetail.episodeListPageNum - 1) * 20;

                float totalRating = 0.0f;
                for (final GsonData.Content content : movieDetail.seriesContentList.getBox()) {
                    totalRating += content.getImdbScore();

                    SeriesEpisodeListItem episode = new SeriesEpisodeListItem(movieDetail);
                    episode.setGsonContent(content);

                    final int contentId = content.getId();

                    // Set the click listener on playing the content
                    if (episode.isPlayable()) {
                        episode.findViewById(R.id.episodeThumb).setOnClickListener(new View.OnClickListener() {
                            // These fields hold copies handed in through setParams, because the
                            // loop counter currentNum changes on each pass and can't be captured
                            // directly; each listener keeps the values of its own row.
                            private int contentId;
                            private int currentNum;
                            private GsonData.Content content;

                            @Override
                            public void onClick(View view) {
                                // Play this content
                                Intent intent;
                                if (Core.Instance().getCurrentProfile().isKids()) {
                                    intent = new Intent(movieDetail, KidsPlayerBridge.class);
                                } else {
                                    intent = new Intent(movieDetail, GalleryPlayerActivity.class);
                                }

                                // Recovers the row's place within its page and the page itself:
                                // index 44 gives startPosition 44 % 20 = 4 and pageNum 44 / 20 + 1
                                // = 3.
                                int startPosition = currentNum % 20;

                                // The episode's JSON is sent only when the content object exists
                                // and its id differs from the id stored as the detail container's
                                // tag.
                                if (contentId != (Integer) movieDetail.findViewById(R.id.detailContainer).getTag() && content != null) {
                                    intent.putExtra("playContentJson", GsonData.parse().toJson(content, GsonData.Content.class));
                                }

                                // Show loading screen
                                intent.putExtra("showLoadingScreen", true);
                                intent.putExtra("adaptiveStreaming", false);
                                intent.putExtra("pageNum", currentNum / 20 + 1);
                                intent.putExtra("startPosition", startPosition);
                                intent.putExtra("playerHighlightColor", R.color.player_highlight_color);

                                movieDetail.startActivity(intent);
                                // Remove this activity from the back pressed activity stack
                                movieDetail.finish();
                            }

                            public View.OnClickListener setParams(int contentId, int num, GsonData.Content content) {
                                this.contentId = contentId;
                                this.currentNum = num;
                                this.content = content;
                                return this;
                            }
                        }.setParams(contentId, currentNum, content));
                    } else {
                        episode.findViewById(R.id.episodeThumb).setOnClickListener(new View.OnClickListener() {
                            private int contentId;

                            @Override
                            public void onClick(View view) {
                                // Rows that aren't playable still open PlayerBridge, passing only
                                // the content id and none of the page position extras.
                                Intent intent = new Intent(movieDetail, PlayerBridge.class);
                                intent.putExtra("playContentId", contentId);
                                movieDetail.startActivity(intent);
                                movieDetail.finish();
                            }

                            public View.OnClickListener setParams(int contentId) {
                                this.contentId = contentId;
                                return this;
                            }
                        }.setParams(contentId));
                    }

                    // Set on click listener on the right container to open its detail page
                    episode.findViewById(R.id.episodeRightDetail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Open the detail page for the current content
                            Intent movieDetailIntent;

                            // Logged-out users go to MyTheater on tablets or to the login screen
                            // on phones; the content id is attached either way.
                            if (!Core.Instance().isLogin()) {
                                movieDetailIntent = new Intent(movieDetail, (movieDetail.isTablet ? MyTheater.class : ChooseLoginActivity.class));
                            }
                            else {
                                // show the detail page
                                movieDetailIntent = new Intent(movieDetail, MovieDetail.class);
                            }

                            movieDetailIntent.putExtra("contentId", contentId);

                            // Unlike the play listeners, this one doesn't finish the current
                            // screen, so back returns here.
                            movieDetail.startActivity(movieDetailIntent);
                        }
                    });

                    // Add to episode list view
                    movieDetail.episodeListView.addView(episode);
                    // The item is also kept in episodeItemList alongside the view hierarchy.
                    movieDetail.episodeItemList.add(episode);

                    currentNum++;
                }

                // Stop loading more pages once the end of the list is reached
                if (movieDetail.seriesContentList.getBox().size() < 20) {
                    // A page with fewer than 20 items, such as 13, can only be the last one.
                    movieDetail.stopLoadingData = true;
                }

                // Set the rating of this item
                float score = 0.0f;

                // An empty page leaves score at 0 instead of dividing by zero.
                if (movieDetail.seriesContentList.getBox().size() > 0) {
                    score = totalRating / movieDetail.seriesContentList.getBox().size();
                }

                ((RatingView) movieDetail.findViewById(R.id.score)).setScore(score);
            } else {
                throw new Exception("Connection Failed");
            }
        } catch (Exception e) {
            e.printStackTrace();

            // The dialog is built in its own try so that an error while showing it is swallowed
            // rather than thrown out of onPostExecute.
            try {
                new AlertDialog.Builder(movieDetail)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(movieDetail.getResources().getString(R.string.information_popup_header))
                        .setMessage(movieDetail.getResources().getString(R.string.connection_error))
                        .setPositiveButton(movieDetail.getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming the error leaves the screen as a back press
                                        // would.
                                        movieDetail.onBackPressed();
                                    }
                                }).show();
            } catch (Exception e2) {
            }
        }
    }
}
