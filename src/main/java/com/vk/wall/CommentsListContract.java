/*
 * Contract for a comments list view. It covers adding, editing, removing, binding and replying to
 * comments, and receives pages of GetCommentsResult through PaginationHelper.Listener. It also
 * receives CommentsListEvent notifications and takes part in mention selection. The nested
 * CommentsListContractDefaults class supplies static bodies that implementers call for the members
 * inherited from CommentViewHolderListener and MentionSelectInterfaces.
 */
package com.vk.wall;

import android.content.Context;
import android.os.Bundle;

import shared.lib.notifications.listeners.NotificationListener;
import shared.lib.mvp.BaseContract;

import com.vk.dto.common.Attachment;
import com.vk.lists.PaginationHelper;
import com.vk.mentions.MentionSelectInterfaces;
import com.vk.navigation.ActivityLauncher;
import com.vk.newsfeed.holders.CommentsOrderDropdownHolder;
import com.vk.sharing.Picking;
import com.vk.sharing.target.Target;
import com.vk.wall.replybar.ReplyBarContract;
import com.dalsaza.lite.Comment;
import com.dalsaza.lite.NewsComment;
import com.dalsaza.lite.api.wall.GetCommentsResult;
import com.dalsaza.lite.ui.holder.comment.BaseCommentViewHolder;
import com.dalsaza.lite.ui.holder.comment.CommentViewHolderListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface CommentsListContract extends BaseContract, PaginationHelper.Listener<GetCommentsResult>, CommentViewHolderListener, NotificationListener<CommentsListEvent>, MentionSelectInterfaces
{
    void addComment(Comment comment);

    void editComment(Comment comment);

    void bindComment(int position, NewsComment newsComment, BaseCommentViewHolder baseCommentViewHolder);

    CommentActionsMenuBuilder buildActionsMenu(NewsComment newsComment);

    void replyToComment(Comment comment);

    void confirmAction(Context context, Function0<Unit> function);

    Comment createComment(int userId, String text, ArrayList<Attachment> attachments);

    void removeComment(Comment comment);

    int getCommentsCount();

    int getCurrentOffset();

    int getItemCount();

    ActivityLauncher getActivityLauncher();

    String getSearchQuery();

    boolean canEditComment(int position);

    boolean isCommentVisible(int position);

    boolean isEmpty();

    boolean isLoading();

    boolean isReplyEnabled();

    void loadComments(String s, int count, List<? extends Attachment> attachments, int targetOffset, boolean pregroup, boolean preloadFromCache, boolean autoRequery);

    void notifyDataChanged();

    void onCountChanged(Context context, int count);

    void onPicked(Picking picking);

    void onShareTarget(Target target);

    void refreshList();

    void removeCommentAt(int position);

    void restoreState(Bundle savedInstanceState);

    void setCommentsCount(int commentsCount);

    void setOrderDropdown(String orderTitle, CommentsOrderDropdownHolder.Callback menuResult);

    void setRefreshing(boolean isRefreshing);

    void setReplyBar(ReplyBarContract replyBar);

    void showEmptyView();

    void showMessage(String text);

    void showProgress();

    /**
     * Static bodies for the interface's default methods. Each takes the implementing view first,
     * and most forward to the defaults of CommentViewHolderListener or
     * MentionSelectInterfaces.
     */
    public final class CommentsListContractDefaults {
        /**
         * Calls the inherited default only for its side effects and returns the input text
         * unchanged, whatever that default returns.
         */
        public static CharSequence filterText(CommentsListContract view, CharSequence text) {
            CommentViewHolderListener.DefaultImpls.filterText(view, text);
            return text;
        }

        /**
         * Attach handling goes to the MentionSelectInterfaces default, with this view as the
         * receiver.
         */
        public static void onAttach(CommentsListContract view) {
            MentionSelectInterfaces.DefaultImpls.onAttach(view);
        }

        /**
         * Empty, so index changes are ignored unless an implementer overrides this.
         */
        public static void onIndexChanged(CommentsListContract view, int indexInfoSize) {
        }

        /**
         * Empty, so the count notification is ignored by default.
         */
        public static void onContextCount(CommentsListContract view, Context context, int original_text) {
        }

        /**
         * Added attachments are handled by the MentionSelectInterfaces default.
         */
        public static void onAttachmentAdded(CommentsListContract view, Attachment attachment) {
            MentionSelectInterfaces.DefaultImpls.onAttachmentAdded(view, attachment);
        }

        /**
         * Empty by default; implementers that need comment events must handle them themselves.
         */
        public static void onCommentEvent(CommentsListContract view, Comment comment) {
        }

        /**
         * Load errors and the loading-state change below both go to the MentionSelectInterfaces
         * defaults. An implementation that overrides neither gets that interface's handling.
         */
        public static void onLoadError(CommentsListContract view, Throwable error) {
            MentionSelectInterfaces.DefaultImpls.onLoadError(view, error);
        }

        public static void onLoadingChanged(CommentsListContract view, boolean isLoading) {
            MentionSelectInterfaces.DefaultImpls.onLoadingChanged(view, isLoading);
        }

        /**
         * Unlike filterText, this returns the inherited default's result directly.
         */
        public static boolean shouldShowItem(CommentsListContract view, CommentDisplayItem item) {
            return CommentViewHolderListener.DefaultImpls.shouldShowItem(view, item);
        }

        /**
         * Resume and pause are forwarded as a pair to the MentionSelectInterfaces defaults, so
         * overriding one without the other splits the lifecycle handling.
         */
        public static void onResume(CommentsListContract view) {
            MentionSelectInterfaces.DefaultImpls.onResume(view);
        }

        public static void onPause(CommentsListContract view) {
            MentionSelectInterfaces.DefaultImpls.onPause(view);
        }
    }
}
