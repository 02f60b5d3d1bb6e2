package com.vk.reef.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

/** Marker interface shared by CodeName and its builder. */
public interface ReefProtocol33 extends MessageLiteOrBuilder {
}
