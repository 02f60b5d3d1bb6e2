/*
 * Horizontal list that picks one item width from its own width and minItemWidth. It passes that
 * width to attached view holders and to the adapter when they implement ItemWidthListener, and
 * caps its height from it. minItemWidth, edgePadding and itemWidth start from field defaults, and
 * the hrv_ attributes can replace them.
 */
package com.dalsaza.lite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.R;

import me.grishka.appkit.views.UsableRecyclerView;

public class HorizontalRecyclerView extends UsableRecyclerView {
    /**
     * Starting value for the width search in onMeasure: 16 or the hrv_itemWidth attribute.
     */
    private int itemWidth;
    private int minItemWidth = 8;
    private int edgePadding = 16;

    public interface ItemWidthListener {
        void setItemWidth(int width);
    }

    public interface ScrollPositionListener {
        void setScrollPosition(int position);
    }

    public HorizontalRecyclerView(Context context) {
        super(context);
        itemWidth = 16;
    }

    /**
     * Called by the constructors that take attributes; the one-argument constructor keeps the
     * defaults.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray arr = context.obtainStyledAttributes(attributeSet, R.styleable.HorizontalRecyclerView);
        if (arr != null) {
            minItemWidth = arr.getDimensionPixelSize(R.styleable.HorizontalRecyclerView_hrv_minItemWidth, minItemWidth);
            edgePadding = arr.getDimensionPixelSize(R.styleable.HorizontalRecyclerView_hrv_edgePadding, edgePadding);
            itemWidth = arr.getDimensionPixelSize(R.styleable.HorizontalRecyclerView_hrv_itemWidth, itemWidth);
            arr.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RecyclerView.Adapter adapter = getAdapter();
        // Without an adapter the given specs pass through unchanged.
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int itemWidth = this.itemWidth;
            int maxWidthWithPadding = maxWidth - getPaddingLeft();
            // Pick a width so that the last visible item is only partly shown
            for (int i = 0; i < itemCount; i++) {
                int partialItemWidth = (int) (maxWidthWithPadding / (((double) i) + 0.8d));
                int maxItemWidth = (int) (maxWidthWithPadding / (((double) i) + 0.2d));
                if (minItemWidth > maxItemWidth) {
                    break;
                }
                if (minItemWidth >= partialItemWidth) {
                    itemWidth = minItemWidth;
                }
                if (partialItemWidth >= minItemWidth && itemWidth - minItemWidth > partialItemWidth - minItemWidth) {
                    itemWidth = partialItemWidth;
                }
                if (maxItemWidth >= minItemWidth && itemWidth - minItemWidth > maxItemWidth - minItemWidth) {
                    itemWidth = maxItemWidth;
                }
            }
            // Only holders currently attached are updated here; the adapter gets the same value
            // below.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                ViewHolder holder = getChildViewHolder(getChildAt(i));
                if (holder instanceof ItemWidthListener) {
                    ((ItemWidthListener) holder).setItemWidth(itemWidth);
                }
            }
            if (adapter instanceof ItemWidthListener) {
                ((ItemWidthListener) adapter).setItemWidth(itemWidth);
            }
            // Height is capped at edgePadding plus how far itemWidth exceeds minItemWidth.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(edgePadding + (itemWidth - minItemWidth), View.MeasureSpec.AT_MOST);
        }
        // In the example above, with edgePadding 16, the height passed here is at most 16 + 8 =
        // 24.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        itemWidth = 16;
        readAttributes(context, attributeSet);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        itemWidth = 16;
        readAttributes(context, attributeSet);
    }
}
