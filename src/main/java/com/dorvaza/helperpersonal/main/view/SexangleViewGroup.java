/*
 * Arranges SexangleImageViews children into a honeycomb around its own centre: child 0 in the
 * middle, 1 and 2 above and below, 3 and 4 upper and lower left, 5 and 6 upper and lower right.
 * onMeasure stores the offered size and centre that onLayout reads, so layout depends on a prior
 * measure pass. Children past index 6 are measured but never positioned. Every child must be a
 * SexangleImageViews, or the cast in onLayout throws ClassCastException.
 */
package com.dorvaza.helperpersonal.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SexangleViewGroup extends ViewGroup {
    private static final String TAG = "HexViewGroup";
    /**
     * Divisor for childRadius: the width minus twice PADDING, split into eight parts.
     */
    private static final int RADIU_COUNT = 8;
    private static final int PADDING = 10;


    // 子View的宽度的一半
    private int childRadius;

    // 子View的宽度和高度
    private int childWidth;
    private int childHeight;

    // 子View的个数
    private int mChildCount;

    //宽度和高度大小
    private int wSize, hSize;

    //中心点的x，y坐标
    private int centerX, centerY;

    public SexangleViewGroup(Context context) {
        super(context);
        Log.i(TAG, "SpecailView()");
    }

    public SexangleViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.i(TAG, "SpecailView( , , )");
    }

    public SexangleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i(TAG, "SpecailView( , )");
    }

    /**
     * Takes the offered sizes whatever their mode. Example: a width of 1080 gives childRadius
     * (1080 - 20) / 8 = 132, so each child is measured at exactly 264x264.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getMode(widthMeasureSpec);
        wSize = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        hSize = MeasureSpec.getSize(heightMeasureSpec);

        this.setMeasuredDimension(wSize, hSize);

        centerX = wSize / 2;
        centerY = hSize / 2;

        childRadius = (wSize - PADDING * 2) / RADIU_COUNT;
        childWidth = childRadius * 2;
        childHeight = childRadius * 2;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }

        if (mChildCount != count) {
            mChildCount = count;
        }
        // Sets the measured dimension from the same specs; the offered size is then applied again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(wSize, hSize);
    }

    /**
     * Positions each child from its own bitmap size and padding, not from its measured size.
     * Vertical neighbours are one hexagon height apart (mHeight minus the padding above and
     * below), diagonal ones half that. Columns are 3/4 of the width apart, which is 1.5 sides for
     * a side of half the width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            SexangleImageViews sexangleImageView = (SexangleImageViews) child;
            int mwidith = sexangleImageView.getmWidth();
            int mHeight = sexangleImageView.getmHeight();
            int mRectPadding = sexangleImageView.getmRectPadding();

            int left = centerX - mwidith / 2;
            int top = centerY - mHeight / 2;

            if (i == 0) {//中心点
                child.layout(left, top, left + mwidith, top + mHeight);
            } else if (i == 1) {// 上
                left = centerX - mwidith / 2;
                top = centerY - mHeight / 2;
                int poX = left;
                // Example: centre 540,600 and a 360x324 cell with padding 6 put the centre cell's
                // top at 438, so this cell goes at 438 - 324 + 12 = 126, touching that top edge.
                int poY = top - mHeight + mRectPadding * 2;
                child.layout(poX, poY, poX + mwidith, poY + mHeight);
            } else if (i == 2) {// 下
                left = centerX - mwidith / 2;
                top = centerY - mHeight / 2;
                int poX = left;
                int poY = top + mHeight - mRectPadding * 2;
                child.layout(poX, poY, poX + mwidith, poY + mHeight);
            } else if (i == 3) {// 左上
                left = centerX - mwidith / 2;
                top = centerY - mHeight / 2;
                // With the same numbers: x = 360 - 270 = 90 and y = 438 - 162 + 6 = 282, half a
                // hexagon height above the centre cell.
                int poX = left - mwidith * 3 / 4;
                int poY = top - mHeight / 2 + mRectPadding;
                child.layout(poX, poY, poX + mwidith, poY + mHeight);
            } else if (i == 4) {//左下
                left = centerX - mwidith / 2;
                top = centerY - mHeight / 2;
                int poX = left - mwidith * 3 / 4;
                int poY = top + mHeight / 2 - mRectPadding;
                child.layout(poX, poY, poX + mwidith, poY + mHeight);
            } else if (i == 5) {//右上
                left = centerX - mwidith / 2;
                top = centerY - mHeight / 2;
                int poX = left + mwidith * 3 / 4;
                int poY = top - mHeight / 2 + mRectPadding;
                child.layout(poX, poY, poX + mwidith, poY + mHeight);
            } else if (i == 6) {//右下
                left = centerX - mwidith / 2;
                top = centerY - mHeight / 2;
                int poX = left + mwidith * 3 / 4;
                int poY = top + mHeight / 2 - mRectPadding;
                child.layout(poX, poY, poX + mwidith, poY + mHeight);
            }

        }
    }

}
