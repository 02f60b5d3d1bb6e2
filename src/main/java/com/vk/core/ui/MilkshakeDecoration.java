package com.vk.core.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.Screen;

/**
 * The Milkshake design's spacing: an 8 dp gap above each row that starts a group (a span type
 * other than 0), and the first-spacing gap above the list's first row once set.
 */
public class MilkshakeDecoration extends RecyclerView.ItemDecoration {
    private MilkshakeProvider provider;
    private int firstSpacing = -1;

    public void setFirstSpacing(int firstSpacing) {
        this.firstSpacing = firstSpacing;
    }

    public void setProvider(MilkshakeProvider provider) {
        this.provider = provider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0 && firstSpacing >= 0) {
            outRect.top = firstSpacing;
        } else if (provider != null && position >= 0) {
            outRect.top = provider.getSpanType(position) != 0 ? Screen.dp(8) : 0;
        }
    }
}
