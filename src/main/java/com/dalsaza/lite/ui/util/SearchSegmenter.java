/*
 * Presents search results for a RecyclerView as up to two sections: matches from a local
 * SearchIndexer over the items given to setItems, then a header row and paged remote results that
 * are not already among the local matches. search runs the local lookup at once and cancels any
 * pending or running remote work. After a 400 ms delay, SearchHandler starts the first page
 * through loadPage, and loadMore fetches later pages from nextOffset while hasMore holds. Every
 * change reaches the adapter through notifyAdapter, so attachRecyclerView must be called first for
 * the list to refresh.
 */
package com.dalsaza.lite.ui.util;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiRequest;
import com.vk.api.base.ApiUtils;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.Indexable;
import com.vk.dto.common.data.PaginatedList;
import com.vk.log.L;
import com.dalsaza.lite.SearchIndexer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchSegmenter<T extends Indexable> implements Segmenter {
    @Nullable
    String query;
    @Nullable
    SearchListener<T> listener;
    @Nullable
    Disposable requestDisposable;
    @Nullable RecyclerView.Adapter adapter;

    /**
     * Built with Handler's no-argument constructor, so delayed search messages and adapter
     * notifications both run on the looper of the thread that constructs the segmenter.
     */
    final SearchHandler handler = new SearchHandler();
    final Segmenter.Footer footer = new Segmenter.Footer();
    final SearchRequestFactory<? extends T> requestFactory;
    final int pageSize;

    /**
     * Set while a remote request is in flight, and loadPage ignores calls until a callback clears
     * it. search resets it because it disposes the running request, whose callbacks would
     * otherwise never clear it.
     */
    boolean loading = false;
    /**
     * Remote results kept after dropping entries equal to a local match; they fill the section
     * after the header row.
     */
    final List<T> extraItems = new ArrayList<>();
    @Nullable List<T> items, searchResults;
    CharSequence headerTitle;
    /**
     * Offset of the next remote page; each success sets it to offset + count, for example 0 + 20 =
     * 20.
     */
    int nextOffset;
    /**
     * While false, getFooter returns null and loadMore does nothing.
     */
    boolean hasMore = false;
    SearchIndexer<T> indexer = new SearchIndexer<>();

    static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public SearchSegmenter(SearchRequestFactory<T> requestFactory, int pageSize) {
        this.requestFactory = requestFactory;
        this.pageSize = pageSize;
    }

    public SearchSegmenter<T> setHeaderTitle(CharSequence title) {
        headerTitle = title;
        return this;
    }

    /**
     * SearchHandler calls this for the first page and loadMore for later pages. It disposes any
     * previous request, shows the loading footer, then runs the request. The callbacks report to
     * the listener before they change the segmenter's own state.
     */
    void loadPage(int offset, int count) {
        if (this.loading) {
            return;
        }

        if (requestDisposable != null) {
            requestDisposable.dispose();
        }

        if (footer.state != Footer.State.Loading) {
            footer.state = Footer.State.Loading;
            notifyAdapter();
        }

        this.loading = true;

        requestDisposable = requestFactory.createRequest(query, offset, count).setCallback(new ApiCallback<PaginatedList<? extends T>>() {
            @Override
            public void onError(final VKApiExecutionException error) {
                if (listener != null) {
                    listener.onError(error, query, offset, count);
                }
                footer.state = Footer.State.Error;
                footer.errorMessage = ApiUtils.getErrorMessage(AppContextHolder.context, error);
                notifyAdapter();
                loading = false;
            }

            @Override
            public void onSuccess(final PaginatedList<? extends T> response) {
                if (listener != null) {
                    listener.onSuccess(response, query, offset, count);
                }

                // Skip items already found in the local search results
                for (int i = 0; i < response.size(); i++) {
                    T item = response.get(i);
                    // indexOf compares with equals, so a remote item equal to a local match is not
                    // shown twice.
                    if (searchResults.indexOf(item) >= 0) {
                        continue;
                    }
                    extraItems.add(item);
                }

                nextOffset = offset + count;
                // Example: offset 40, count 20 and total 45 give nextOffset 60, so hasMore becomes
                // false and the footer disappears.
                hasMore = nextOffset < response.getTotal();
                footer.state = Footer.State.Loading;
                notifyAdapter();
                loading = false;
            }
        }).execute();
    }

    /**
     * Posts instead of calling the adapter directly, so the adapter is only touched on the
     * handler's thread, whatever thread the callback runs on. Any exception from the notification
     * is logged and swallowed.
     */
    private void notifyAdapter() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Throwable error) {
                    L.e("error: " + error);
                }
            }
        });
    }

    /**
     * Keeps only the adapter set at this moment; a later adapter needs another call.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        adapter = recyclerView.getAdapter();
    }

    public void search(String query) {
        search(query, true);
    }

    /**
     * With loadInternet false, only local matches are shown: hasMore stays false, so there is no
     * footer and loadMore does nothing.
     */
    public void search(String query, boolean loadInternet) {
        this.query = query;
        searchResults = indexer.search(query);
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }

        loading = false;
        // Remote results of the previous query are dropped before the new delayed request.
        extraItems.clear();

        hasMore = loadInternet;
        // A search still pending for the previous query is dropped, whether or not a new one starts
        handler.removeCallbacksAndMessages(null);
        notifyAdapter();

        if (loadInternet) {
            // Delay the remote request so that fast typing only triggers one search
            Message msg = handler.obtainMessage();
            // SearchHandler reads the segmenter from msg.obj because the handler class is static.
            msg.obj = this;
            handler.sendMessageDelayed(msg, 400);
        }
    }

    /**
     * Items are indexed right away, and later search calls match against this index.
     */
    public void setItems(List<T> items) {
        this.items = items;
        indexer.index(items);
    }

    /**
     * Empties the local matches, the remote extras and the index. A search after this finds
     * nothing until setItems is called again.
     */
    public void clearResults() {
        if (searchResults != null)
            searchResults.clear();
        if (extraItems != null)
            extraItems.clear();
        if (indexer != null)
            indexer.clear();
        items = null;
    }

    @Nullable
    public String getQuery() {
        return query;
    }

    @Override
    public void loadMore() {
        if (hasMore) {
            loadPage(nextOffset, pageSize);
        }
    }

    @Override
    @Nullable
    public Segmenter.Footer getFooter() {
        return hasMore ? footer : null;
    }

    /**
     * Gives 0, 1 or 2 sections: one if there are local matches and one if there are remote extras.
     */
    @Override
    public int getSectionCount() {
        int numSections = 0;
        if (!isNullOrEmpty(searchResults)) {
            numSections++;
        }
        if (!isNullOrEmpty(extraItems)) {
            numSections++;
        }
        return numSections;
    }

    @Override
    public CharSequence getSectionTitle(int sectionIndex) {
        return headerTitle;
    }

    @Override
    public int getSectionItemCount(int sectionIndex) {
        int count = 0;
        if (isNullOrEmpty(searchResults) || sectionIndex == 1) {
            if (!isNullOrEmpty(extraItems)) {
                count = extraItems.size();
            }

        } else if (!isNullOrEmpty(searchResults)) {
            count = searchResults.size();
        }
        return count;
    }

    @Override
    public int getSectionStart(int itemPosition) {
        int firstItemPosition = 0;
        if (!isNullOrEmpty(searchResults)) {
            firstItemPosition += searchResults.size();
        }
        if (itemPosition < firstItemPosition || isNullOrEmpty(searchResults)) {
            firstItemPosition = 0;
        }
        return firstItemPosition;
    }

    @Override
    public int getSectionForPosition(int itemPosition) {
        int sectionIndex = 0;
        if (!isNullOrEmpty(searchResults)) {
            sectionIndex += searchResults.size();
        }
        if (itemPosition < sectionIndex || isNullOrEmpty(searchResults)) {
            sectionIndex = 0;
        } else {
            sectionIndex = 1;
        }
        return sectionIndex;
    }

    @Override
    public boolean isSectionHeader(int itemPosition) {
        int headerPosition = 0;
        if (!isNullOrEmpty(searchResults)) {
            headerPosition += searchResults.size();
        }
        return itemPosition == headerPosition;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (!isNullOrEmpty(searchResults)) {
            itemCount += searchResults.size();
        }
        if (!isNullOrEmpty(extraItems)) {
            itemCount += 1 + extraItems.size();
        }
        return itemCount;
    }

    @Override
    public <D> D getItem(int itemPosition) {
        int headerPosition = 0;
        if (!isNullOrEmpty(searchResults)) {
            headerPosition = searchResults.size();
        }
        if (itemPosition < headerPosition) {
            return (D) searchResults.get(itemPosition);
        } else if (itemPosition == headerPosition) {
            return (D) getSectionTitle(0);
        } else {
            return (D) extraItems.get((itemPosition - headerPosition) - 1);
        }
    }

    /**
     * Builds the remote request for one page of the query; loadPage supplies the offset and count.
     */
    public interface SearchRequestFactory<T> {
        ApiRequest<? extends PaginatedList<? extends T>> createRequest(String query, int offset, int count);
    }

    /**
     * Runs after the search delay: it resets nextOffset and loads the first page of the current
     * query.
     */
    static class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            SearchSegmenter segmenter = (SearchSegmenter) msg.obj;
            segmenter.nextOffset = 0;
            segmenter.loadPage(0, segmenter.pageSize);
        }
    }

    /**
     * Receives each remote page or error with the query, offset and count it was requested for,
     * before the segmenter updates its lists and footer.
     */
    public interface SearchListener<T> {
        void onSuccess(PaginatedList<? extends T> response, String query, int offset, int count);
        void onError(VKApiExecutionException error, String query, int offset, int count);
    }
}
