/*
 * A ScrollView whose scrolling can be switched off with setScrollingEnabled. While it is off, the
 * view never takes touches away from its children and rejects a gesture that starts on itself, so
 * no drag can begin.
 */
package com.dalvitra.hht.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Extension of ScrollView that can disable its scrolling
 */
public class LockableScrollView extends ScrollView
{
    /**
     * Starts true, so the view scrolls like a plain ScrollView until it is disabled.
     */
    private boolean mScrollable = true;

    public LockableScrollView(Context context)
    {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs,
                              int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setScrollingEnabled(boolean enabled)
    {
        mScrollable = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean result;

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN when locked means this view receives no later
                // events of that gesture, so moves never reach the superclass scroll handling.
                if (mScrollable)
                    result = super.onTouchEvent(ev);
                else
                    result = mScrollable;
                break;
            default:
                result = super.onTouchEvent(ev);
                break;
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // When locked, children keep every touch, because the view never intercepts a gesture.
        if (!mScrollable)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }
}
