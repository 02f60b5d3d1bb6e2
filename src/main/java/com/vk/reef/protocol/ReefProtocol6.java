package com.vk.reef.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

/** Marker interface shared by StateFlags and its builder. */
public interface ReefProtocol6 extends MessageLiteOrBuilder {
}
