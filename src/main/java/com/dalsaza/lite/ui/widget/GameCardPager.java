/*
 * ViewPager that pads itself horizontally so each page is narrower than the pager and neighbouring
 * pages show at the sides. The sideSpacing, extraSpace and spacingBetween attributes set the
 * sizes. onMeasure recomputes the padding from the current width, and onSizeChanged schedules one
 * more layout pass before the next draw.
 */
package com.dalsaza.lite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import com.dalsaza.lite.R;

public class GameCardPager extends ViewPager {
    int edgeSpacing;
    int extraSpace;

    public GameCardPager(Context context) {
        super(context);
        edgeSpacing = 0;
        extraSpace = 0;
    }

    public GameCardPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        edgeSpacing = 0;
        extraSpace = 0;
        TypedArray arr = context.obtainStyledAttributes(attributeSet, R.styleable.GameCardPager);
        if (arr != null) {
            edgeSpacing = arr.getDimensionPixelSize(R.styleable.GameCardPager_sideSpacing, edgeSpacing);
            extraSpace = arr.getDimensionPixelSize(R.styleable.GameCardPager_extraSpace, extraSpace);
            setPageMargin(arr.getDimensionPixelSize(R.styleable.GameCardPager_spacingBetween, 0));
            arr.recycle();
        }
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        super.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!(extraSpace == 0 && edgeSpacing == 0)) {
            // The padding leaves exactly extraSpace pixels for the page when the width allows.
            // Width 1080, edgeSpacing 40 and extraSpace 600 give (1080 - 80 - 600) / 2 + 40 = 240
            // per side, and 1080 - 480 = 600.
            int size = Math.max(0, (MeasureSpec.getSize(widthMeasureSpec) - (edgeSpacing * 2)) - extraSpace) / 2;
            size += edgeSpacing;
            // Padding is set only when it differs, because setPadding requests another layout.
            if (!(getPaddingLeft() == size && getPaddingRight() == size)) {
                setPadding(size, 0, size, 0);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The listener removes itself after one call and returns true so the frame still draws.
        // The layout it requests measures the pager again at its new size.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                GameCardPager.this.requestLayout();
                GameCardPager.this.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        super.setOnPageChangeListener(onPageChangeListener);
    }
}
