package com.vk.reef.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

/** Marker interface shared by StringPair and its builder. */
public interface ReefProtocol31 extends MessageLiteOrBuilder {
}
