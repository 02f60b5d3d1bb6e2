package com.vk.core.ui;

/**
 * Tells {@link MilkshakeDecoration} how rows are grouped: a span type other than 0 starts a new
 * group of rows at that position.
 */
public interface MilkshakeProvider {
    int getSpanType(int position);

    int getSpanCount(int position);
}
