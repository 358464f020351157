/*
 * Adjusts a FrameLayout's measured size so it matches a video width-to-height ratio.
 * setAspectRatio stores the ratio and asks for a new layout only when the value changes. onMeasure
 * first runs the normal measurement, then shrinks one side if the result strays from the ratio by
 * more than one percent.
 */
package com.zenvadex.wvplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Relative mismatch allowed between the view's ratio and the video's ratio before resizing;
     * 0.01 is one percent.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;
    /**
     * Zero means no ratio has been set, and onMeasure then keeps the normal measurement.
     */
    private float videoAspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float widthHeightRatio) {
        // Skipping an unchanged value avoids an extra layout pass.
        if (this.videoAspectRatio != widthHeightRatio) {
            this.videoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoAspectRatio == 0) {
            // Aspect ratio not set.
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // For example, a 1000x1000 view with a 16:9 video gives 1.778 / 1.0 - 1 = 0.778, well over
        // the tolerance.
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            // We're within the allowed tolerance.
            return;
        }

        // A positive value means the video is wider than the view, so the height shrinks;
        // otherwise the width shrinks. In the 1000x1000 example the height becomes (int)(1000 /
        // 1.778) = 562.
        if (aspectDeformation > 0) {
            height = (int) (width / videoAspectRatio);
        } else {
            width = (int) (height * videoAspectRatio);
        }
        // Measuring again with EXACTLY specs fixes this view and its children at the adjusted
        // size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
