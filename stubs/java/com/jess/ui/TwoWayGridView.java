// Stand-in for the TwoWayGridView library (a grid widget, not served by a registry): lays out one
// view per adapter item in rows of setNumColumns equal-width cells, top to bottom, rebuilt when the
// adapter's data change or, as the widget reads the adapter's count again at each layout, when that
// count differs; a vertical drag scrolls the grid, and a click on an item view calls the
// item-click listener.
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};
	private int numColumns = 1;
	private final int touchSlop;
	private float lastY;
	private int contentHeight;

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = Math.max(1, numColumns);
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		fill();
	}

	private void fill() {
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			final int position = i;
			// Each item gets a newly made view, as no convertView is passed, and every item is
			// added at once; the library's grid, built on Android's list code, recycles views and
			// makes only those on screen.
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, adapter.getItemId(position));
				}
			});
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adapter != null && adapter.getCount() != getChildCount()) {
			fill();
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / numColumns);
		contentHeight = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (i % numColumns == numColumns - 1 || i == getChildCount() - 1) {
				contentHeight += rowHeight;
				rowHeight = 0;
			}
		}
		setMeasuredDimension(width, resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / numColumns;
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = getPaddingLeft() + (i % numColumns) * cellWidth;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (i % numColumns == numColumns - 1) {
				y += rowHeight;
				rowHeight = 0;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a vertical drag scrolls here, with no fling; the library's grid can also scroll
		// horizontally and flings after a swipe.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int maxScroll = Math.max(0, contentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
			scrollTo(0, Math.max(0, Math.min(maxScroll, getScrollY() + (int) (lastY - event.getY()))));
		}
		lastY = event.getY();
		return true;
	}
}
