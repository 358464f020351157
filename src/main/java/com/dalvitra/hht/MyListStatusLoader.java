package com.dalvitra.hht;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.utils.Core;

/**
 * Checks off the UI thread whether movieDetail.contentId is in My List, then updates the heart,
 * label and bar to match.
 */
class MyListStatusLoader extends CustomAsync {
    final MovieDetail movieDetail;

    MyListStatusLoader(MovieDetail movieDetail) {
        this.movieDetail = movieDetail;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Stays -1 when the lookup throws, and in that case the UI is not changed.
        int result = -1;

        try {
            // Check if this video is in the user's My List
            movieDetail.onMyList = Core.Instance().isMyListContain(movieDetail.contentId);
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        try {
            if (result == 0) {
                // Load the layout from viewSwitcher
                ((ViewSwitcher) movieDetail.findViewById(R.id.viewSwitcher4)).setDisplayedChild(1);

                // check if this item already inside the user's My List
                if (movieDetail.onMyList) {
                    // Modify the UI to show that this movie is in the list
                    ((ImageView) movieDetail.findViewById(R.id.myListButton)).setImageResource(R.drawable.heart_exit);

                    final TextView inMyListText = (TextView) movieDetail.findViewById(R.id.inMyListText);
                    // The label text is set even while in the list, but it is hidden here.
                    inMyListText.setText(movieDetail.getResources().getString(R.string.movie_info_page_add_to_my_list));
                    inMyListText.setVisibility(View.INVISIBLE);

                    final FrameLayout favLayout = ((FrameLayout) movieDetail.findViewById(R.id.favLayout));

                    // The slide is applied only in the in-list branch; the other branch does not
                    // move favLayout.
                    favLayout.animate().translationX(movieDetail.addFaveTranslationDistance).start();

                    ((ImageView) movieDetail.findViewById(R.id.favBar)).setImageResource(R.drawable.added_to_my_theater_bar);

                    // inMyList is kept equal to onMyList in both branches.
                    movieDetail.inMyList = true;
                } else {
                    // Modify the UI to show that this is not in the user's my list
                    ((ImageView) movieDetail.findViewById(R.id.myListButton)).setImageResource(R.drawable.add_to_my_theater_heart);

                    final TextView inMyListText = (TextView) movieDetail.findViewById(R.id.inMyListText);
                    inMyListText.setText(movieDetail.getResources().getString(R.string.movie_info_page_add_to_my_list));
                    inMyListText.setVisibility(View.VISIBLE);

                    // Set the preview bar image
                    ((ImageView) movieDetail.findViewById(R.id.favBar)).setImageResource(R.drawable.add_to_my_theater_bar);
                    movieDetail.inMyList = false;
                }

                Log.w("checking", movieDetail.onMyList + " " + movieDetail.inMyList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
