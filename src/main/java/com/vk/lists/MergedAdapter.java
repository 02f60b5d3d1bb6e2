/*
 * Presents an array of adapters as one list, in array order. A merged position is mapped to a part
 * and a position inside it, and each pair of part and part view type gets a merged view type,
 * numbered in the order first seen. Creating and binding holders is handed to the owning part with
 * the translated type or position.
 */
package com.vk.lists;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters one after another in one list. Each view type of each part gets its own
 * type here, so holders are never mixed up between parts.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MergedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter[] parts;
    private final List<int[]> types = new ArrayList<>();

    private MergedAdapter(RecyclerView.Adapter[] parts) {
        this.parts = parts;
        for (RecyclerView.Adapter part : parts) {
            // Each part's full-change notice is passed on as a full change of the merged list; no
            // other observer callback is overridden.
            part.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public static MergedAdapter of(RecyclerView.Adapter<?>[] adapters) {
        return new MergedAdapter(adapters);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter part : parts) {
            count += part.getItemCount();
        }
        return count;
    }

    /** {part index, position in that part}. */
    private int[] locate(int position) {
        // Subtracts each part's count in turn: with parts of 3 and 4 items, position 5 becomes
        // part 1, position 2.
        for (int i = 0; i < parts.length; i++) {
            int count = parts[i].getItemCount();
            if (position < count) {
                return new int[]{i, position};
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int[] type = {at[0], parts[at[0]].getItemViewType(at[1])};
        // A pair seen before keeps its number: part 0 type 7 seen first gets 0, then part 1 type 7
        // gets 1.
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i)[0] == type[0] && types.get(i)[1] == type[1]) {
                return i;
            }
        }
        types.add(type);
        return types.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The number was recorded by getItemViewType, which RecyclerView calls for a position
        // before it creates a holder for it.
        int[] type = types.get(viewType);
        return parts[type[0]].onCreateViewHolder(parent, type[1]);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        parts[at[0]].onBindViewHolder(holder, at[1]);
    }
}
