/*
 * Chooses the pagination strategy for a comments list from the concrete type of its view and a
 * mode flag. Thread fragments get ThreadPaginationDelegate. Post view fragments get
 * WallPaginationDelegate when mode is 0 and DefaultPaginationDelegate otherwise. Any other view
 * type is rejected with IllegalArgumentException.
 */
package com.vk.wall.pagination;

import com.vk.lists.PaginationHelper;
import com.vk.wall.CommentsListView;
import com.vk.wall.post.PostViewFragment;
import com.vk.wall.thread.CommentThreadFragment;

public final class PaginationDelegateFactory {
    public static final PaginationDelegateFactory INSTANCE = new PaginationDelegateFactory();

    private PaginationDelegateFactory() {
    }

    public final PaginationDelegate create(int mode, CommentsListView<?> view, PaginationHelper paginationHelper) {
        PaginationDelegateAdapter delegate;
        // The thread check comes first, so a view that is an instance of both types gets thread
        // pagination.
        if (view instanceof CommentThreadFragment) {
            delegate = new ThreadPaginationDelegate(paginationHelper);
        } else if (view instanceof PostViewFragment) {
            if(mode != 0){
            	delegate = new DefaultPaginationDelegate(paginationHelper);
            } else {
            	delegate = new WallPaginationDelegate(paginationHelper);
            }
        } else {
            // A null view fails both instanceof tests and reaches getClass, which throws
            // NullPointerException instead.
            throw new IllegalArgumentException("Unsupported view type: " + view.getClass().getSimpleName());
        }
        return delegate;
    }
}
