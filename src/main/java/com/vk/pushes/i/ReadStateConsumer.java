package com.vk.pushes.i;

import com.vk.pushes.dto.MessageNotificationInfo;
import com.vk.pushes.dto.PushMessage;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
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
      Iterable messages = info.getMessages();
      if(messages == null) {
         messages = CollectionsKt.emptyList();
      }

      Iterable source = (Iterable)messages;
      Collection readMessages = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10)));
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         PushMessage message = (PushMessage)iterator.next();
         readMessages.add(message.copy(message.getId(), message.getText(), message.getTitle(), true, message.getBigImageUrl()));
      }

      MessageNotificationInfo updatedInfo = new MessageNotificationInfo(info.getContainer(), info.getImageUrl(), info.getFileUrl(), (List)readMessages, info.getChatImageUrl());
      // Saves under the id given at construction, not one taken from the loaded info.
      MessageNotificationCache.INSTANCE.saveInfo(this.conversationId, updatedInfo);
   }
}
