/*
 * ViewGroup that places its children side by side in one row of equal-width columns, separated by
 * the gridSpacing attribute. onMeasure measures the children twice so they all share the tallest
 * child's height. onLayout puts child i in column slot i, using the same column width formula.
 */
package com.dalsaza.lite.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalsaza.lite.R;

public class GridView extends ViewGroup {
    /**
     * Negative means one column per child. Only setColumns changes it, and it accepts only 2 to
     * 15.
     */
    protected int columnCount;
    protected int spacing;

    /**
     * Does not read attributes, so spacing stays 0.
     */
    public GridView(Context context) {
        super(context);
        spacing = 0;
        columnCount = -1;
    }

    /**
     * Reads only gridSpacing; the column count keeps its default.
     */
    protected void readAttributes(AttributeSet attributeSet) {
        TypedArray arr = getContext().obtainStyledAttributes(attributeSet, R.styleable.GridView);
        if (arr != null) {
            spacing = arr.getDimensionPixelSize(R.styleable.GridView_gridSpacing, spacing);
            arr.recycle();
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int columnCount = this.columnCount;
        // A negative column count means one column per child, and at least one.
        if (columnCount < 0) {
            columnCount = Math.max(1, getChildCount());
        }
        int childCount = getChildCount();
        int padding = getPaddingLeft();
        // Example: 1000 px wide, no padding, 3 columns and spacing 20 give (1000 - 40) / 3 = 320,
        // so child 1 spans 340 to 660.
        int width = ((((right - left) - padding) - getPaddingRight()) - ((columnCount - 1) * spacing)) / columnCount;
        for (int i = 0; i < childCount; i++) {
            // Each child's top is the top padding and its height is its measured height; its
            // horizontal position depends only on its index.
            getChildAt(i).layout((padding + ((this.spacing + width) * i)), getPaddingTop(), (padding + (width * i)) + (spacing * i) + width, getPaddingTop() + getChildAt(i).getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int columnCount = this.columnCount;
        if (columnCount < 0) {
            columnCount = Math.max(1, getChildCount());
        }
        // Only the size of the width spec is used, whatever its mode.
        int width = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()) - getPaddingRight();
        int childCount = getChildCount();
        int columnWidth = (width - ((columnCount - 1) * spacing)) / columnCount;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
        // In the first pass each child picks its own height up to this limit, so the tallest can
        // be found.
        int spec = MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, spec);
            maxHeight = Math.max(maxHeight, getChildAt(i).getMeasuredHeight());
        }
        // Measure again so every child gets the height of the tallest one
        spec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, spec);
        }
        // The measured height is the tallest child plus the vertical padding.
        setMeasuredDimension((width + getPaddingLeft()) + getPaddingRight(), (maxHeight + getPaddingTop()) + getPaddingBottom());
    }

    public void setColumns(int columns) {
        if (columns > 1 && columns < 16) {
            columnCount = columns;
        }
    }

    public GridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        spacing = 0;
        columnCount = -1;
        readAttributes(attributeSet);
    }

    public GridView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        spacing = 0;
        columnCount = -1;
        readAttributes(attributeSet);
    }

    @TargetApi(21)
    public GridView(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        spacing = 0;
        columnCount = -1;
        readAttributes(attributeSet);
    }
}
