package com.dalsaza.lite.fragments.photos;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.fragments.FragmentImpl;
import com.vk.dto.photo.Photo;
import com.vk.imageloader.view.VKImageView;

import com.vk.photoviewer.PhotoViewer;
import java.util.List;

import me.grishka.appkit.utils.MergeRecyclerAdapter;
import me.grishka.appkit.utils.V;
import me.grishka.appkit.views.UsableRecyclerView;

/**
 * A grid of photos, three to a row, over the adapter that {@link #createAdapter} gives: rows of
 * other adapters (headers, the placeholder) take the whole width. Each row's spacing comes from
 * {@link #applyItemOffsets}; a tap on a photo goes to {@link #onPhotoClick}.
 */
public abstract class PhotoListFragment extends FragmentImpl {
    protected MergeRecyclerAdapter mergeAdapter;
    /** Whether the list starts with an empty row (for example under a transparent toolbar). */
    protected boolean addPlaceholder;
    protected UsableRecyclerView list;

    protected abstract RecyclerView.Adapter createAdapter();

    /** Whether the row at the list position ends a section. */
    protected boolean isSectionEnd(int position) {
        return false;
    }

    /** The spacing of the row at the list position, shown by the adapter with this index in the merge. */
    protected void applyItemOffsets(RecyclerView.Adapter adapter, int position, int adapterPosition, Rect outRect) {
        if (adapter instanceof PhotoGridAdapter) {
            outRect.left = outRect.right = V.a(1);
            outRect.bottom = isSectionEnd(position) ? V.a(8) : V.a(2);
        }
    }

    protected void onPhotoClick(PhotoGridAdapter adapter, Photo photo) {
        PhotoViewer.showPhotos(getActivity(), adapter.photos, adapter.photos.indexOf(photo));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new UsableRecyclerView(inflater.getContext());
        RecyclerView.Adapter adapter = createAdapter();
        GridLayoutManager grid = new GridLayoutManager(inflater.getContext(), 3);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return partAt(position) instanceof PhotoGridAdapter ? 1 : 3;
            }
        });
        list.setLayoutManager(grid);
        list.setAdapter(adapter);
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != RecyclerView.NO_POSITION) {
                    RecyclerView.Adapter part = partAt(position);
                    applyItemOffsets(part, position, part == list.getAdapter() ? 0 : mergeAdapter.getAdapterIndex(position), outRect);
                }
            }
        });
        return list;
    }

    private RecyclerView.Adapter partAt(int position) {
        return mergeAdapter != null && list.getAdapter() == mergeAdapter ? mergeAdapter.getAdapterAt(position) : list.getAdapter();
    }

    /** One empty row, the height of a toolbar. */
    public static class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, V.a(56)));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    /** Square thumbnails of the photos. */
    public class PhotoGridAdapter extends UsableRecyclerView.d_2<RecyclerView.ViewHolder> {
        public final List<Photo> photos;

        public PhotoGridAdapter(List<Photo> photos) {
            this.photos = photos;
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            VKImageView image = new VKImageView(parent.getContext());
            int side = parent.getResources().getDisplayMetrics().widthPixels / 3 - V.a(2);
            image.setLayoutParams(new RecyclerView.LayoutParams(side, side));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Photo photo = photos.get(position);
            VKImageView image = (VKImageView) holder.itemView;
            image.load(photo.url);
            image.setContentDescription(photo.ownerId + "_" + photo.id);
            image.setOnClickListener(v -> onPhotoClick(this, photo));
        }
    }
}
