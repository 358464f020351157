/*
 * A ProgressBar that tints its indeterminate drawable with the shared grey-scale colour filter
 * from Core every time it draws. All four constructors pass straight to ProgressBar.
 */
package com.dalvitra.hht.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dalvitra.hht.utils.Core;

public class GreyScaledProgressBar extends ProgressBar
{
    public GreyScaledProgressBar(Context context)
    {
        super(context);
    }

    public GreyScaledProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GreyScaledProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public GreyScaledProgressBar(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes)
    {
        super(context, attrs, defStyleAttrs, defStyleRes);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        // Set on every draw, just before the superclass paints, so each frame uses whatever filter
        // Core returns at that moment. Only the indeterminate drawable is filtered.
        getIndeterminateDrawable().setColorFilter(Core.Instance().getGrayScaleFilter());
        super.onDraw(canvas);
    }
}
