// Stand-in for the part of the appkit library (me.grishka.appkit, not served by the package
// registries) that this app uses: dividers between list rows. It lives in src/main/java because
// the app's own code compiles against it.
package me.grishka.appkit.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider of the theme's colour attribute under each row that the provider asks for (all
 * rows without a provider, never the last one), inset by the padding.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int colorAttr;
    private final int height;
    private Provider provider;
    private boolean useDecoratedVBounds;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public DividerItemDecoration(int colorAttr, int height) {
        this.colorAttr = colorAttr;
        this.height = height;
    }

    /** Whether a divider goes at the bottom of the row's decorated bounds (with its offsets). */
    public void setUseDecoratedVBounds(boolean useDecoratedVBounds) {
        this.useDecoratedVBounds = useDecoratedVBounds;
    }

    public DividerItemDecoration setProvider(Provider provider) {
        this.provider = provider;
        return this;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    private boolean needDivider(RecyclerView parent, int pos) {
        return pos >= 0 && pos < parent.getAdapter().getItemCount() - 1
                && (provider == null || provider.needDrawDividerAfter(pos));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (needDivider(parent, parent.getChildAdapterPosition(view))) {
            outRect.bottom += height + paddingTop + paddingBottom;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        TypedValue value = new TypedValue();
        parent.getContext().getTheme().resolveAttribute(colorAttr, value, true);
        ColorDrawable divider = new ColorDrawable(value.data);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        for (int i = 0; i < lm.getChildCount(); i++) {
            View item = lm.getChildAt(i);
            if (needDivider(parent, lm.getPosition(item))) {
                int bottom = (useDecoratedVBounds ? lm.getDecoratedBottom(item) : item.getBottom() + height) - paddingBottom;
                divider.setBounds(item.getLeft() + paddingLeft, bottom - height, item.getRight() - paddingRight, bottom);
                divider.draw(c);
            }
        }
    }

    /** Says which rows get a divider under them. */
    public interface Provider {
        boolean needDrawDividerAfter(int position);
    }
}
