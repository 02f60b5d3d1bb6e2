package com.vk.pushes.i;

import com.vk.pushes.dto.MessageNotificationInfo;
import com.vk.pushes.dto.PushMessage;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

// Stores the cached messages of a conversation again with every message flagged as read
final class ReadStateConsumer implements Consumer<MessageNotificationInfo> {
   final int conversationId;

   ReadStateConsumer(int conversationId) {
      this.conversationId = conversationId;
   }

   /**
    * Container, image addresses and message order are carried over unchanged; only the read flag
    * of each message changes.
    */
   @Override
   public final void accept(MessageNotificationInfo info) {
      List<PushMessage> messages = info.getMessages();
      if(messages == null) {
         messages = CollectionsKt.emptyList();
      }

      List<PushMessage> readMessages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(messages, 10));
      Iterator<PushMessage> iterator = messages.iterator();

      while(iterator.hasNext()) {
         PushMessage message = iterator.next();
         readMessages.add(message.copy(message.getId(), message.getText(), message.getTitle(), true, message.getBigImageUrl()));
      }

      MessageNotificationInfo updatedInfo = new MessageNotificationInfo(info.getContainer(), info.getImageUrl(), info.getFileUrl(), readMessages, info.getChatImageUrl());
      // Saves under the id given at construction, not one taken from the loaded info.
      MessageNotificationCache.INSTANCE.saveInfo(this.conversationId, updatedInfo);
   }
}
