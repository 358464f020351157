package com.dalvitra.hht;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Sizes and positions the add overlay from measured widths and window positions, which are only
 * meaningful once addOverlayCurve and moviePoster are laid out.
 */
class AddOverlayLayoutRunnable implements Runnable {
    final MovieDetail movieDetail;

    AddOverlayLayoutRunnable(MovieDetail movieDetail) {
        this.movieDetail = movieDetail;
    }

    @Override
    public void run() {
        // Adjust the middle bar of this screen
        // its width is a fixed fraction of the curve width
        int calculatedWidth = movieDetail.addOverlayCurve.getWidth();

        float gapWidth = (movieDetail.isTablet ? 61.3077f : 42.0769f);

        // On a phone, a 842 px curve gives 842 / 42.0769 ≈ 20 px, so the extra left space is 30
        // and the circle is 80.
        int middleMargin = Math.round(calculatedWidth / gapWidth);

        final LinearLayout.LayoutParams middleLineLp = new android.widget.LinearLayout.LayoutParams(middleMargin, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        middleLineLp.gravity = Gravity.RIGHT;

        movieDetail.addOverlayMiddleLine.setLayoutParams(middleLineLp);

        // Set the width of the extra space on the left side of addOverlayLineContainer
        int extraSpaceOnTheLeftWidth = (int) (middleMargin * 1.5f);

        LinearLayout.LayoutParams extraSpaceLeftLp = new android.widget.LinearLayout.LayoutParams(extraSpaceOnTheLeftWidth, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        movieDetail.addOverlayExtraLeftSpace.setLayoutParams(extraSpaceLeftLp);

        // Set the size and position of the circle using color gradient on addOverlayCircle
        int circleWidth = Math.round(4 * calculatedWidth / gapWidth);

        FrameLayout.LayoutParams circleLp = new FrameLayout.LayoutParams(circleWidth, circleWidth);

        // Set the size of the circle
        movieDetail.addOverlayCircle.setLayoutParams(circleLp);

        // The width of the red line on addOverlayEndLine is a fixed fraction of the curve width
        int endLineInitialHeight = Math.round(calculatedWidth / (movieDetail.isTablet ? 6.9304f : 4.7565f));

        LinearLayout.LayoutParams endLineLp = new android.widget.LinearLayout.LayoutParams(endLineInitialHeight, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        endLineLp.gravity = Gravity.CENTER;

        movieDetail.addOverlayEndLine.setLayoutParams(endLineLp);

        // Position the overlay relative to the movie poster
        final int movieHeight = movieDetail.moviePoster.getHeight();
        int heightUsedWidth = movieHeight;

        // The line sits at four fifths of the poster height; a 500 px poster gives 400.
        int heightUsedTopMargin = movieHeight * 4 / 5;

        // Make a hole on top of addOverlayBackgroundHole to show through the end point of the orange line
        int holeLeftOffset = movieDetail.moviePoster.getWidth() / 2 + movieDetail.getResources().getDimensionPixelOffset(R.dimen.movie_info_margin) - movieDetail.getResources().getDimensionPixelOffset(R.dimen.movie_info_movie_vignette_diameter) / 2;
        LinearLayout.LayoutParams holeLp = new android.widget.LinearLayout.LayoutParams(movieDetail.getResources().getDimensionPixelOffset(R.dimen.movie_info_movie_vignette_diameter), movieDetail.getResources().getDimensionPixelOffset(R.dimen.movie_info_movie_vignette_diameter));
        holeLp.setMargins(holeLeftOffset, 0, 0, 0);
        movieDetail.addOverlayBackgroundHole.setLayoutParams(holeLp);

        int[] coordinates = {
                0, 0
        };
        // coordinates[1] is the poster's top edge in window coordinates.
        movieDetail.moviePoster.getLocationInWindow(coordinates);

        int additionalHeight = 0;
        // The action bar height is taken off the window y, and it is 0 when there is no action
        // bar.
        if (movieDetail.getActionBar() != null) {
            additionalHeight = movieDetail.getActionBar().getHeight();
        } else {
            additionalHeight = 0;
        }

        LinearLayout.LayoutParams lineLp = new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // This goes negative when the extra left space is wider than movie_info_margin.
        movieDetail.addOverlayLineLeftRightMargin = movieDetail.getResources().getDimensionPixelOffset(R.dimen.movie_info_margin) - extraSpaceOnTheLeftWidth;
        lineLp.setMargins(movieDetail.addOverlayLineLeftRightMargin, coordinates[1] + heightUsedTopMargin - additionalHeight, movieDetail.addOverlayLineLeftRightMargin, 0);
        movieDetail.addOverlayLineContainer.setLayoutParams(lineLp);

        // Combines the action bar, half the difference between the vignette diameter and the
        // poster height, and the status bar height.
        movieDetail.addOverlayHoleTopOffset = additionalHeight + (movieDetail.getResources().getDimensionPixelOffset(R.dimen.movie_info_movie_vignette_diameter) - heightUsedWidth) / 2 + movieDetail.getStatusBarHeight();

        // Make the top of addOverlayBackgroundTop match the line in the middle
        LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, coordinates[1] - movieDetail.addOverlayHoleTopOffset);

        movieDetail.addOverlayBackgroundTop.setLayoutParams(topLp);
    }
}
