package com.vk.dto.common;

/** An item that local search can find by its text. */
public interface Indexable {
    /** The words the item is found by. */
    String getIndexString();
}
