/*
 * Shows purchased packages as a horizontal strip that snaps so one item sits in the centre, dims
 * the rest and writes that item's dates and expiry into sibling views of its parent.
 * setFeatureItems builds everything and must run first, since onTouchEvent uses the gesture
 * detector it creates. One LinearLayout holds a leading spacer, one image per item and a trailing
 * spacer, so a child's index is its item index plus one. mActiveFeature, the centred item's index,
 * is changed by MyGestureListener on flings and by onTouchEvent from the scroll offset when a drag
 * ends; both then call updateAlpha and updateText.
 */
package com.dalvitra.hht.customviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvitra.hht.HorizontalScrollViewListener;
import com.dalvitra.hht.PackageItem;
import com.dalvitra.hht.R;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.LogMe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PackageHorizontalScrollView extends HorizontalScrollView {

    /**
     * Optional; told of every scroll offset change after the base class has handled it.
     */
    private HorizontalScrollViewListener horizontalScrollViewListener = null;

    public void setHorizontalScrollViewListener(HorizontalScrollViewListener horizontalScrollViewListener) {
        this.horizontalScrollViewListener = horizontalScrollViewListener;
    }

    /**
     * When false, fling drops the velocity, so lifting a finger gives no momentum scroll.
     */
    private boolean enableFling = true;

    public PackageHorizontalScrollView(Context context) {
        super(context);
    }

    public PackageHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int x, final int y, final int oldX, final int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (horizontalScrollViewListener != null) {
            horizontalScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    public void setEnableFling(boolean isEnable) {
        enableFling = isEnable;
    }

    @Override
    public void fling(int velocityX) {
        if (enableFling) {
            super.fling(velocityX);
        }
    }

    private GestureDetector mGestureDetector;

    /**
     * Gap after each item; margin plus item size is the slot pitch that maps a scroll offset to an
     * item index, here and in MyGestureListener.
     */
    int marginSpace = 0;
    /**
     * Width given to both spacers by setFeatureItems.
     */
    private int dummySpaceSize = 0;
    ArrayList<PackageItem> mItems = null;
    private LinearLayout internalWrapper;
    /**
     * Holds one entry per wrapper child, aligned by index with the children, so that updateAlpha
     * can hand the highlighted child its listener; setFeatureItems adds only nulls.
     */
    private ArrayList<OnClickListener> clickListenerList = null;

    /**
     * These views live in the parent, not in this view; updateText fills them for the centred
     * item.
     */
    TextView pktName;
    TextView pktStartDate;
    TextView pktExpireDayText;
    TextView pktExpireDay;
    TextView pktExpireDate;
    TextView pktExpireDateText;
    View renewButton;

    SimpleDateFormat sdf;

    public void setFeatureItems(ArrayList<PackageItem> items) {
        mGestureDetector = new GestureDetector(this.getContext(), new MyGestureListener(this));

        internalWrapper = new LinearLayout(this.getContext());
        clickListenerList = new ArrayList<OnClickListener>();

        // The view must be attached: getParent must return a view that holds these ids.
        pktName = (TextView) ((View)getParent()).findViewById(R.id.myPackagePackageName);
        pktStartDate = (TextView) ((View)getParent()).findViewById(R.id.myPackageStartDate);
        pktExpireDayText = (TextView) ((View)getParent()).findViewById(R.id.myPackageExpireText);
        pktExpireDay = (TextView) ((View)getParent()).findViewById(R.id.myPackageExpireDayLeft);
        pktExpireDate = (TextView) ((View)getParent()).findViewById(R.id.myPackageExpireDate);
        pktExpireDateText = (TextView) ((View)getParent()).findViewById(R.id.myPackageExpireDateText);
        renewButton = ((View)getParent()).findViewById(R.id.myPackageBuyPackage);

        sdf = new SimpleDateFormat("d MMM yyyy");

        marginSpace = this.getResources().getDimensionPixelOffset(R.dimen.grid_margin);
        double width = Core.Instance().getScreenWidth();
        if(Core.Instance().isTablet())
            width *= 0.5;
        // Half of the space beside one item, minus one margin. Example: width 1080, item 400,
        // margin 20 gives (1080 - 400) / 2 - 20 = 320.
        dummySpaceSize = (int) ((width - this.getResources().getDimensionPixelOffset(R.dimen.my_purchase_item_height)) / 2.0 - marginSpace);
        FrameLayout.LayoutParams dummyParams = new FrameLayout.LayoutParams(
                this.getResources().getDimensionPixelSize(R.dimen.my_purchase_item_height),
                this.getResources().getDimensionPixelSize(R.dimen.my_purchase_item_height));
        dummyParams.setMargins(0, 0, marginSpace, 0);
        internalWrapper.setLayoutParams(dummyParams);
        internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView accepts a single direct child, so setFeatureItems can run only once
        // per view.
        this.addView(internalWrapper);

        mItems = items;
        ImageView tempItem;

        // transparent spacer in front so the first item can sit in the centre
        tempItem = (ImageView)View.inflate(getContext(), R.layout.my_package_item, null);
        FrameLayout.LayoutParams firstSpacerParams = new FrameLayout.LayoutParams(dummySpaceSize,
                this.getResources().getDimensionPixelSize(R.dimen.my_purchase_item_height));
        firstSpacerParams.setMargins(0, 0, 0, 0);
        tempItem.findViewById(R.id.pkgImageView).setLayoutParams(firstSpacerParams);
        tempItem.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.transparent));
        internalWrapper.addView(tempItem);
        // Spacers also get a list entry, which keeps the list aligned with child indexes.
        clickListenerList.add(null);

        for (PackageItem item : mItems) {
            tempItem = (ImageView)View.inflate(getContext(), R.layout.my_package_item, null);
            tempItem.setLayoutParams(dummyParams);
            // An item without an image URL still takes a slot, with no image loaded into it.
            if(item.getImgUrl() != null) {
                GetGlide.showFit(getContext(), item.getImgUrl(), tempItem, true);
            }
            internalWrapper.addView(tempItem);
            clickListenerList.add(null);
        }

        // transparent spacer behind so the last item can sit in the centre
        tempItem = (ImageView)View.inflate(getContext(), R.layout.my_package_item, null);
        FrameLayout.LayoutParams lastSpacerParams = new FrameLayout.LayoutParams(dummySpaceSize,
                this.getResources().getDimensionPixelSize(R.dimen.my_purchase_item_height));
        lastSpacerParams.setMargins(marginSpace, 0, 0, 0);
        tempItem.findViewById(R.id.pkgImageView).setLayoutParams(lastSpacerParams);
        tempItem.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.transparent));
        internalWrapper.addView(tempItem);
        clickListenerList.add(null);

        // items must be non-empty: child 1 becomes the first item, and updateText(0) reads
        // mItems.get(0).
        initAlpha();
        updateText(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A handled event (the down, or a fling that changed the item) skips the base class
        // scrolling.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            // The drag ended without a stepping fling, so the offset is rounded to the nearest
            // slot.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // snap to the nearest item
                int l = this.getScrollX();
                int itemWidth = marginSpace + this.getResources().getDimensionPixelOffset(R.dimen.my_purchase_item_height);
                // Rounds to the nearest slot: pitch 420 and offset 650 give (650 + 210) / 420 = 2.
                mActiveFeature = ((l+(itemWidth/2))/itemWidth);
                LogMe.d("MYPURCHASE", "active: " + mActiveFeature);
                updateAlpha();
                updateText(mActiveFeature);
                this.smoothScrollTo(mActiveFeature * itemWidth, 0);
                return true;
            }
        }
        // Moves and other actions reach the base class, so the strip follows the finger.
        return super.onTouchEvent(event);
    }

    /**
     * Fills the parent's detail views for the item at position. The expiry views hide when
     * expireInDay is negative, show in white above 10 and in light red from 0 to 10, so 5 days
     * shows in red. The name view and the renew button are hidden in every case.
     */
    public void updateText(int position) {
        PackageItem currentItem = mItems.get(position);

        pktName.setVisibility(View.INVISIBLE);
        pktStartDate.setText(Core.Instance().getDisplayDate(currentItem.getStartDate()));
        long expireInDay = currentItem.getExpireInDay();
        if(expireInDay < 0) {
            pktExpireDayText.setVisibility(View.INVISIBLE);
            pktExpireDay.setVisibility(View.INVISIBLE);
            pktExpireDate.setVisibility(View.INVISIBLE);
            pktExpireDateText.setVisibility(View.INVISIBLE);
        } else if(expireInDay > 10) {
            pktExpireDay.setTextColor(getResources().getColor(R.color.white));
            pktExpireDateText.setTextColor(getResources().getColor(R.color.white));
            pktExpireDayText.setVisibility(View.VISIBLE);
            pktExpireDay.setVisibility(View.VISIBLE);
            pktExpireDate.setVisibility(View.VISIBLE);
            pktExpireDateText.setVisibility(View.VISIBLE);
        } else {
            pktExpireDay.setTextColor(getResources().getColor(R.color.fly_light_red));
            pktExpireDateText.setTextColor(getResources().getColor(R.color.fly_light_red));
            pktExpireDayText.setVisibility(View.VISIBLE);
            pktExpireDay.setVisibility(View.VISIBLE);
            pktExpireDate.setVisibility(View.VISIBLE);
            pktExpireDateText.setVisibility(View.VISIBLE);
        }
        // The text is set even when the expiry views are hidden; the plural form uses the count
        // cast to int.
        pktExpireDay.setText(expireInDay + " " + this.getResources().getQuantityString(R.plurals.plural_day, (int)expireInDay));
        pktExpireDateText.setText(Core.Instance().getDisplayDate(currentItem.getEndDate()));
        renewButton.setVisibility(View.INVISIBLE);
        renewButton.setOnClickListener(null);
    }

    /**
     * Gives the same result as updateAlpha with mActiveFeature 0; needs at least two children.
     */
    private void initAlpha() {
        for(int i = 0; i < internalWrapper.getChildCount(); i++) {
            internalWrapper.getChildAt(i).setAlpha(0.2f);
            internalWrapper.getChildAt(i).setOnClickListener(null);
        }
        internalWrapper.getChildAt(1).setAlpha(1f);
        internalWrapper.getChildAt(1).setOnClickListener(clickListenerList.get(1));
    }

    /**
     * An index into mItems, not into the wrapper's children.
     */
    int mActiveFeature = 0;
    /**
     * first is the child index of the active item. Every child is dimmed, then the active one is
     * highlighted.
     */
    final void updateAlpha() {
        // Example: mActiveFeature 2 gives child 3 at full alpha. The steps below set the
        // neighbours first-2 to first+2 back to 0.2. The two guards keep first-2 and first+2
        // within the child range, while first+1 exists for any valid item index because the
        // trailing spacer follows the last item.
        int first = mActiveFeature + 1;
        for(int i = 0; i < internalWrapper.getChildCount(); i++) {
            internalWrapper.getChildAt(i).setAlpha(0.2f);
            internalWrapper.getChildAt(i).setOnClickListener(null);
        }
        if(first > 2) {
            internalWrapper.getChildAt(first - 2).setAlpha(0.2f);
            internalWrapper.getChildAt(first - 2).setOnClickListener(null);
        }
        internalWrapper.getChildAt(first - 1).setAlpha(0.2f);
        internalWrapper.getChildAt(first - 1).setOnClickListener(null);
        internalWrapper.getChildAt(first).setAlpha(1f);
        internalWrapper.getChildAt(first).setOnClickListener(clickListenerList.get(first));
        internalWrapper.getChildAt(first + 1).setAlpha(0.2f);
        internalWrapper.getChildAt(first + 1).setOnClickListener(null);
        if(internalWrapper.getChildCount() - first > 2) {
            internalWrapper.getChildAt(first + 2).setAlpha(0.2f);
            internalWrapper.getChildAt(first + 2).setOnClickListener(null);
        }
    }
}
