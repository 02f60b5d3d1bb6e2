package com.vk.reef.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

/** Marker interface shared by SevenValues and its builder. */
public interface ReefProtocol28 extends MessageLiteOrBuilder {
}
