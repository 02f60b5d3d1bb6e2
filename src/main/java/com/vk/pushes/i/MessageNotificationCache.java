/*
 * Keeps the push-message notification state of each conversation in the shared SerializerCache,
 * under the key "push_message_" followed by the conversation id. Each write goes through
 * `saveInfo` and replaces the whole entry for that key. `addMessage` blocks to read the current
 * entry, merges the new message by id and writes the result back. `markAsRead` loads the entry
 * asynchronously and passes it to `ReadStateConsumer`, which saves it again with every message
 * flagged read. `getPushMessages` blocks on the same load and returns a sorted copy.
 */
package com.vk.pushes.i;

import android.annotation.SuppressLint;

import androidx.annotation.AnyThread;

import com.vk.common.cache.SerializerCache;
import com.vk.core.extensions.RxExtKt;
import com.vk.core.util.RxUtil;
import com.vk.pushes.dto.MessageNotificationInfo;
import com.vk.pushes.dto.PushMessage;
import com.vk.pushes.j.NotificationBuilder;
import com.vk.pushes.notifications.im.MessageNotification;

import io.reactivex.Observable;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class MessageNotificationCache {
   public static MessageNotificationCache INSTANCE;

   static {
      INSTANCE = new MessageNotificationCache();
   }

   private MessageNotificationCache() {
   }

   public final List<PushMessage> getPushMessages(Integer conversationId) {
      List<PushMessage> result;
      if(conversationId != null) {
         // Blocks the calling thread until the cache load finishes; a null info falls through to
         // the empty list at the end.
         MessageNotificationInfo info = RxExtKt.blockingGetOrNull(INSTANCE.loadInfo(conversationId.intValue()));
         List<PushMessage> messages;
         if(info != null) {
            messages = info.getMessages();
         } else {
            messages = null;
         }

         if(messages != null) {
            // Ordered by message id, messages without an id first
            result = CollectionsKt.sortedWith(messages, (PushMessage first, PushMessage second) -> {
               Integer firstId = first.getId();
               Integer secondId = second.getId();
               // A null id sorts before any numbered id, so ids [5, null, 2] come out as [null, 2,
               // 5].
               if(firstId == null) {
                  return secondId == null ? 0 : -1;
               }
               return secondId == null ? 1 : firstId.compareTo(secondId);
            });
            if(result != null) {
               return result;
            }
         }
      }

      // Reached when the id is null, when there is no cached info, or when the info holds no
      // message list.
      result = CollectionsKt.emptyList();
      return result;
   }

   @AnyThread
   public final void clearMessages(int conversationId) {
      SerializerCache cache = SerializerCache.INSTANCE;
      StringBuilder key = new StringBuilder();
      key.append("push_message_");
      key.append(conversationId);
      // The all-null info makes `getPushMessages` return an empty list and makes `addMessage`
      // start again from an empty list.
      cache.put(key.toString(), new MessageNotificationInfo(null, null, null, null, null));
   }

   @AnyThread
   public final void saveInfo(int conversationId, MessageNotificationInfo info) {
      SerializerCache cache = SerializerCache.INSTANCE;
      StringBuilder key = new StringBuilder();
      key.append("push_message_");
      key.append(conversationId);
      // The key must be built exactly as in `loadInfo` and `clearMessages`; conversation 42 maps
      // to "push_message_42".
      cache.put(key.toString(), info);
   }

   /**
    * Rewrites the whole entry after blocking on the current one. The image addresses are replaced
    * by the arguments on every call.
    */
   public final void addMessage(MessageNotification.MessageNotificationContainer container, String imageUrl, String fileUrl, String chatImageUrl) {
      // A missing entry or a missing message list is treated below as an empty list.
      MessageNotificationInfo info = RxExtKt.blockingGetOrNull(this.loadInfo(container.getConversationId()));
      List<PushMessage> storedMessages;
      if(info != null) {
         storedMessages = info.getMessages();
      } else {
         storedMessages = null;
      }

      if(storedMessages == null) {
         storedMessages = CollectionsKt.emptyList();
      }

      // Works on a mutable copy, so the list held by the loaded info is not changed in place.
      List<PushMessage> messages = CollectionsKt.toMutableList(storedMessages);
      String text;
      if(container.hasAlternativeText()) {
         text = container.getAlternativeText();
      } else {
         text = container.getText();
      }

      int messageId = container.getMessageId();
      if(text == null) {
         text = "";
      }

      String contentTitle = container.getTitle();
      String messageTitle;
      if(contentTitle == null) {
         messageTitle = "";
      } else {
         messageTitle = contentTitle;
      }

      // The message is stored unread, so adding it again under an existing id clears that id's
      // read flag.
      PushMessage message = new PushMessage(Integer.valueOf(messageId), text, messageTitle, false, container.getBigImageUrl());
      Iterator<PushMessage> iterator = messages.iterator();
      boolean replaced = false;
      int index = 0;

      // An already cached message with the same id is replaced in place
      while(iterator.hasNext()) {
         PushMessage existing = iterator.next();
         int currentId = container.getMessageId();
         Integer existingId = existing.getId();
         if(existingId != null && currentId == existingId.intValue()) {
            messages.set(index, message);
            replaced = true;
            break;
         }

         // `index` follows the iterator position for `set`. With stored ids [3, 7], a new id 7
         // replaces position 1, and a new id 9 is appended, giving [3, 7, 9].
         ++index;
      }

      if(!replaced) {
         messages.add(message);
      }

      // The container from this call replaces the stored container, so the entry reflects the
      // latest message.
      MessageNotificationInfo updatedInfo = new MessageNotificationInfo(container, imageUrl, fileUrl, messages, chatImageUrl);
      this.saveInfo(container.getConversationId(), updatedInfo);
   }

   public final void addFromPayload(Map<String, String> payload) {
      // The container and all three image addresses are read from the same payload map.
      this.addMessage(new MessageNotification.MessageNotificationContainer(payload), NotificationBuilder.INSTANCE.getImageUrl(payload),
            NotificationBuilder.INSTANCE.getFileUrl(payload), NotificationBuilder.INSTANCE.getChatImageUrl(payload));
   }

   public final Observable<MessageNotificationInfo> loadInfo(int conversationId) {
      SerializerCache cache = SerializerCache.INSTANCE;
      StringBuilder key = new StringBuilder();
      key.append("push_message_");
      key.append(conversationId);
      return cache.get(key.toString());
   }

   @SuppressLint({"CheckResult"})
   @AnyThread
   public final void markAsRead(int conversationId) {
      // The returned Disposable is dropped and errors are only logged. If the load emits nothing,
      // nothing is saved.
      this.loadInfo(conversationId).subscribe(new ReadStateConsumer(conversationId), RxUtil.logError("MessageNotificationCache"));
   }
}
