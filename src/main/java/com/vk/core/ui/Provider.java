package com.vk.core.ui;

/**
 * Tells a list decoration a row's position flags and its extra padding.
 */
public interface Provider {
    int getItemFlags(int position);

    int getItemPadding(int position);
}
