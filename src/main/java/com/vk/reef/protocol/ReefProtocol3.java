package com.vk.reef.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

/** Marker interface shared by TextPair and its builder. */
public interface ReefProtocol3 extends MessageLiteOrBuilder {
}
