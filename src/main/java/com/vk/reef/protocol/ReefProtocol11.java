package com.vk.reef.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

/** Marker interface shared by Envelope and its builder. */
public interface ReefProtocol11 extends MessageLiteOrBuilder {
}
