/*
 * Turns horizontal flings on a PackageHorizontalScrollView into single-item steps, writing that
 * view's package-visible fields directly. onDown returns true, so the view's onTouchEvent consumes
 * the down event and the detector later reports the fling. A leftward fling advances
 * mActiveFeature and a rightward one steps it back; either then scrolls to the new slot and
 * refreshes the view's alpha and text. Returning false hands the event back to the view's own
 * snapping.
 */
package com.dalvitra.hht.customviews;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalvitra.hht.R;
import com.dalvitra.hht.utils.LogMe;

class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PackageHorizontalScrollView scrollView;

    MyGestureListener(PackageHorizontalScrollView scrollView) {
        this.scrollView=scrollView;
    }

    /**
     * Stands in when the detector passes a null first event; while it is still null, every fling
     * is declined.
     */
    private MotionEvent mLastOnDownEvent = null;

    @Override
    public boolean onDown(MotionEvent e) {
        mLastOnDownEvent = e;
        LogMe.d("MYPURCHASE", "mLastOnDownEvent set");
        return true;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        try {
            if (mLastOnDownEvent == null) {
                return false;
            }

            MotionEvent downEvent = e1 == null ? mLastOnDownEvent : e1;

            // Leftward: x fell by more than 20 px at more than 100 px/s, e.g. down at 300, up at
            // 250 at -800 px/s.
            if (downEvent.getRawX() - e2.getRawX() > 20 && Math.abs(velocityX) > 100) {
                int marginSpace = scrollView.marginSpace;
                int width = marginSpace + scrollView.getResources().getDimensionPixelOffset(R.dimen.my_purchase_item_height);

                scrollView.mActiveFeature = (scrollView.mActiveFeature < (scrollView.mItems.size() - 1))? scrollView.mActiveFeature + 1 : scrollView.mItems.size()-1;
                scrollView.smoothScrollTo(width * scrollView.mActiveFeature, 0);
                scrollView.updateAlpha();
                scrollView.updateText(scrollView.mActiveFeature);
                return true;
            } else if (e2.getRawX() - downEvent.getRawX() > 20 && Math.abs(velocityX) > 100) {
                int marginSpace = scrollView.marginSpace;
                int width = marginSpace + scrollView.getResources().getDimensionPixelOffset(R.dimen.my_purchase_item_height);

                scrollView.mActiveFeature = (scrollView.mActiveFeature > 0)? scrollView.mActiveFeature - 1 : 0;
                scrollView.smoothScrollTo(width * scrollView.mActiveFeature, 0);
                scrollView.updateAlpha();
                scrollView.updateText(scrollView.mActiveFeature);
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
