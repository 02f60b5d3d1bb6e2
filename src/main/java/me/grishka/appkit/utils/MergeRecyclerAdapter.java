// Stand-in for the part of the appkit library (me.grishka.appkit, not served by the package
// registries) that this app uses: one adapter over several, under the library's own (obfuscated)
// names.
package me.grishka.appkit.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Shows the added adapters one after another; each part's view types are kept apart. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MergeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<RecyclerView.Adapter> adapters = new ArrayList<>();
    private final List<int[]> types = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    };

    /** Adds the adapter after the others. */
    public void a(RecyclerView.Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(observer);
        notifyDataSetChanged();
    }

    /** The part showing the position. */
    public RecyclerView.Adapter getAdapterAt(int position) {
        return adapters.get(locate(position)[0]);
    }

    /** The index of the part showing the position, in the order the parts were added. */
    public int getAdapterIndex(int position) {
        return locate(position)[0];
    }

    /** The position within its part. */
    public int getAdapterPosition(int position) {
        return locate(position)[1];
    }

    private int[] locate(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < count) {
                return new int[]{i, position};
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int[] type = {at[0], adapters.get(at[0]).getItemViewType(at[1])};
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i)[0] == type[0] && types.get(i)[1] == type[1]) {
                return i;
            }
        }
        types.add(type);
        return types.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] type = types.get(viewType);
        return adapters.get(type[0]).onCreateViewHolder(parent, type[1]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        adapters.get(at[0]).onBindViewHolder(holder, at[1]);
    }
}
