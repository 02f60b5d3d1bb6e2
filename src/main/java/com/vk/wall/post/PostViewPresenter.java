/*
 * Presenter contract for the post view screen. It receives the post and the launching intent,
 * loads the post and its comments, and tracks comment order, likes and visible items. It also
 * saves state into a Bundle. As a DividerItemDecoration.Provider it answers needDrawDividerAfter
 * for list dividers, and it listens for notifications carrying any object type.
 */
package com.vk.wall.post;

import android.content.Intent;
import android.os.Bundle;

import shared.lib.notifications.listeners.NotificationListener;
import shared.lib.mvp.BaseContract;

import com.vk.api.comments.CommentsOrder;
import com.vk.dto.common.data.LikeInfo;
import com.vk.dto.newsfeed.entries.Post;
import com.dalsaza.lite.Comment;

import java.util.List;

import me.grishka.appkit.views.DividerItemDecoration;

public interface PostViewPresenter extends BaseContract, NotificationListener<Object>, DividerItemDecoration.Provider {
    void setPost(Post postWithTracePage);

    void handleIntent(Intent intent);

    void setCommentsOrder(CommentsOrder commentsOrder);

    void setLikes(List<LikeInfo> likes);

    void saveState(Bundle outState);

    void onItemsVisible(int first, int last, int total, int dx, int dy, boolean fromUser);

    boolean needDrawDividerAfter(int position);

    void release();

    void reload();

    void loadPost();

    void loadComments();

    void refresh();

    int getCommentsCount();

    boolean isCommentPosition(int position);

    void addComment(Comment comment);

    void updateComment(Comment comment);

    boolean hasComments();

    CharSequence formatText(CharSequence text);
}
