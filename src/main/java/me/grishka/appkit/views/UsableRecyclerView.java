// Stand-in for the part of the appkit library (me.grishka.appkit, not served by the package
// registries) that this app uses: a RecyclerView whose rows handle their own clicks. It lives in
// src/main/java because the app's own code compiles against it.
package me.grishka.appkit.views;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose holders take taps on their row by implementing {@link Clickable}; a
 * {@link DisableableClickable} holder says whether its row takes them at all.
 */
public class UsableRecyclerView extends RecyclerView {

    public UsableRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof Clickable) {
            if (holder instanceof DisableableClickable) {
                child.setEnabled(((DisableableClickable) holder).isEnabled());
            }
            child.setOnClickListener(v -> ((Clickable) holder).onClick());
        }
    }

    /** A holder whose row is tapped. */
    public interface Clickable {
        void onClick();
    }

    /** A holder whose row may not take taps. */
    public interface DisableableClickable extends Clickable {
        boolean isEnabled();
    }

    /** The library's adapter base (its obfuscated name). */
    public abstract static class d_2<VH extends ViewHolder> extends Adapter<VH> {
    }

    public UsableRecyclerView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public UsableRecyclerView(Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
