package com.vk.reef.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

/** Marker interface shared by ValuePair and its builder. */
public interface ReefProtocol30 extends MessageLiteOrBuilder {
}
