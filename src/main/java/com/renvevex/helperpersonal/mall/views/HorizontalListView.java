/*
 * Shows every adapter item in one row, left to right, and lets a horizontal drag move across them.
 * Each item gets its own view, and no view is reused. A GestureDetector turns drags into a new
 * scrollX and asks for layout. onLayout then places the children shifted by scrollX and records
 * the total width that bounds the next drag. Taps go to the child under the finger. Any adapter
 * change rebuilds all views and returns to the start.
 */
package com.renvevex.helperpersonal.mall.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: 把适配器的每一行从左到右排开, 手指横向拖动时滚动, 点一行时回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the content is shifted left. onScroll keeps it between 0 and contentWidth minus this
     * view's width, and fillViews resets it to 0.
     */
    private int scrollX = 0;
    /**
     * Sum of child widths, recomputed in each onLayout. Before the first layout it is 0, so the
     * drag limit is 0 and scrolling does nothing.
     */
    private int contentWidth = 0;
    private GestureDetector gestureDetector;

    /**
     * Rebuilds every child on change or invalidation, which also puts the scroll back at the
     * start.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes the down event count as handled, so the rest of the gesture
                // keeps arriving here.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, moving toward the end. For
                // example, with content 900, view 300, scrollX 550 and distanceX 80, the result is
                // min(600, 630) = 600.
                int max = Math.max(0, contentWidth - getWidth());
                scrollX = Math.max(0, Math.min(max, scrollX + (int) distanceX));
                // The new offset is applied only when onLayout places the children again.
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The child index equals the adapter position because fillViews adds item i at
                // index i. Only the x coordinate is tested.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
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
        fillViews();
    }

    /**
     * Asks for every item's view with no convertView, so all views are new. A child without layout
     * params gets wrap-content width and match-parent height. Adding and removing "in layout"
     * skips a layout request per child, and the single requestLayout at the end covers them all.
     */
    private void fillViews() {
        removeAllViewsInLayout();
        scrollX = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, i, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * No item is ever selected here.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Ignored, since this view keeps no selection.
     */
    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children get unbounded width, so each takes its natural width, and at most this view's
        // height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The first child starts scrollX pixels left of this view's edge.
        int x = -scrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Adding scrollX back gives the sum of widths. For example, widths 100 and 200 with
        // scrollX 50 end at x = 250, so contentWidth is 300.
        contentWidth = x + scrollX;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The non-short-circuit | makes both the detector and normal child dispatch see every
        // event.
        return gestureDetector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
    }
}
