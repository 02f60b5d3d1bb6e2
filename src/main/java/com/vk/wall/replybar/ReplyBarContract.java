/*
 * Declares what a comment reply bar must offer: reading and changing its input, comment and
 * attachments, sending text or stickers, toggling the keyboard and emoji panel, and saving and
 * restoring its state through a Bundle. It also takes on mention suggestions and sticker callbacks
 * by extending those two interfaces. The nested Defaults holder adds static helpers that stand in
 * for default arguments and call back into the given bar.
 */
package com.vk.wall.replybar;

import android.os.Bundle;

import shared.lib.mvp.BaseContract;

import com.vk.dto.common.Attachment;
import com.vk.dto.stickers.StickerItem;
import com.vk.mentions.MentionSuggestViewer;
import com.vk.navigation.ActivityLauncher;
import com.vk.sharing.target.Target;
import com.vk.stickers.StickersView;
import com.dalsaza.lite.NewsComment;
import com.dalsaza.lite.attachments.PendingAttachment;

import java.util.List;

public interface ReplyBarContract extends BaseContract, MentionSuggestViewer, StickersView.StickersListener {
    ActivityLauncher getLauncher();

    NewsComment getComment();

    int getCount();

    void hideEmojiPanel();

    boolean isInputEmpty();

    boolean isReady();

    void onSaveInstanceState(Bundle bundle);

    void onStart();

    void requestFocus();

    void restoreState(Bundle bundle);

    void sendComment(boolean clear, boolean keepReply);

    void setAttachments(List<? extends Attachment> attachments);

    void setComment(NewsComment newsComment);

    void setCommentId(long commentId);

    void shareTo(Target target);

    void showComment(NewsComment newsComment, boolean focus, boolean mention);

    void showEmojiPanel();

    void showKeyboard();

    /**
     * Holds only static helpers, each taking the bar as its first argument in place of a receiver.
     */
    final class Defaults {
        /**
         * Fills in omitted arguments. Bit 0 of defaultsMask set makes clear true, and bit 1 set
         * makes keepReply false. With defaultsMask = 3, sendComment(true, false) is called whatever
         * was passed. Any non-null marker throws instead of sending.
         */
        public static void sendCommentWithDefaults(ReplyBarContract replyBar, boolean clear, boolean keepReply, int defaultsMask, Object marker) {
            if (marker == null) {
                if ((defaultsMask & 1) != 0) {
                    clear = true;
                }
                // With defaultsMask = 2, clear keeps the passed value and only keepReply is forced
                // to false, so a call passing false and true ends as sendComment(false, false).
                if ((defaultsMask & 2) != 0) {
                    keepReply = false;
                }
                replyBar.sendComment(clear, keepReply);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendComment");
        }

        /**
         * Adds no logic of its own: it forwards unchanged to the MentionSuggestViewer default
         * implementation, with this bar as the viewer.
         */
        public static void suggestMentions(ReplyBarContract replyBar, Integer ownerId, int count) {
            MentionSuggestViewer.DefaultImpls.suggestMentions(replyBar, ownerId, count);
        }
    }

    void addAttachment(PendingAttachment<?> pendingAttachment);

    void clearInput();

    void removeAttachment(Attachment attachment);

    void sendSticker(int packId, StickerItem stickerItem, String ref);

    void setText(String text);
}
