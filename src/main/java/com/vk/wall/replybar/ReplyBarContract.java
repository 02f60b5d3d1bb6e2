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

/**
 * View side of the reply bar. It also receives mention suggestions and sticker picks from the
 * autosuggest popup.
 */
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

    void sendComment(boolean z, boolean z2);

    void setAttachments(List<? extends Attachment> list);

    void setComment(NewsComment newsComment);

    void setCommentId(long commentId);

    void shareTo(Target target);

    void showComment(NewsComment newsComment, boolean z, boolean z2);

    void showEmojiPanel();

    void showKeyboard();

    final class Defaults {
        /**
         * Fills in omitted arguments. Bit 0 of i set makes z true, and bit 1 set makes z2 false.
         * With i = 3, sendComment(true, false) is called whatever was passed. Any non-null obj
         * throws instead of sending.
         */
        public static void sendComment$default(ReplyBarContract replyBarContract, boolean z, boolean z2, int i, Object obj) {
            if (obj == null) {
                if ((i & 1) != 0) {
                    z = true;
                }
                if ((i & 2) != 0) {
                    z2 = false;
                }
                replyBarContract.sendComment(z, z2);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendComment");
        }

        public static void suggestMentions(ReplyBarContract replyBarContract, Integer num, int i) {
            // Uses the MentionSuggestViewer default behaviour unchanged.
            MentionSuggestViewer.DefaultImpls.suggestMentions(replyBarContract, num, i);
        }
    }

    void addAttachment(PendingAttachment<?> pendingAttachment);

    void clearInput();

    void removeAttachment(Attachment attachment);

    void sendSticker(int i, StickerItem stickerItem, String str);

    void setText(String str);
}
