/*
 * Flattens titled sections into one list for a sectioned adapter, each section being its title
 * entry followed by its items. addSection appends these to sectionItems and records, in three
 * sparse maps, where each section starts, how many content items it has and which section each
 * flat position belongs to. addItems and setItems append entries with no section mapping. For
 * example, section X with [a, b] and section Y with [c] give [X, a, b, Y, c], starts {0→0, 1→3}
 * and lengths {0→2, 1→1}.
 */
package com.dalsaza.lite.ui.util;

import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SectionSegmenter implements Segmenter {
    private final SparseIntArray itemSections;
    private final SparseIntArray sectionLengths;
    private final SparseIntArray sectionStarts;
    private final List<Object> sectionItems;
    private final List<CharSequence> titles = new ArrayList<>();
    private int sectionCount;

    public SectionSegmenter() {
        sectionItems = new ArrayList<>();
        sectionStarts = new SparseIntArray();
        itemSections = new SparseIntArray();
        sectionLengths = new SparseIntArray();
    }

    /**
     * Finds the section of a position, then that section's start, using defaultValue at both
     * steps. In the example, position 4 maps to section 1 and so to start 3.
     */
    private int findSectionStart(int inItemIndex, int defaultValue) {
        return sectionStarts.get(itemSections.get(inItemIndex, defaultValue), defaultValue);
    }

    private void addItem(Object item, int itemIndex, int sectionIndex) {
        sectionItems.add(item);
        itemSections.put(itemIndex, sectionIndex);
    }

    @Override
    public int getSectionCount() {
        return sectionCount;
    }

    @Override
    public int getSectionItemCount(int sectionIndex) {
        // Counts content items only, not the title entry.
        return sectionLengths.get(sectionIndex);
    }

    @Override
    public void loadMore() {

    }

    @Override
    public int getSectionStart(int itemPosition) {
        return findSectionStart(itemPosition, 0);
    }

    @Override
    public int getSectionForPosition(int itemPosition) {
        // Positions with no mapping, such as plain items, report section 0.
        return itemSections.get(itemPosition);
    }

    @Override
    @Nullable
    public Footer getFooter() {
        return null;
    }

    @Override
    public CharSequence getSectionTitle(int sectionIndex) {
        return titles.get(sectionIndex);
    }

    public void addItems(List items) {
        setItems(items, false);
    }

    public void addSection(List list, CharSequence title) {
        addSection(list, title, 0, list.size());
    }

    /**
     * Copies entries from startIndex up to but not including endIndex. The section starts at the
     * current end of sectionItems, so it follows anything added earlier, plain items included.
     */
    public void addSection(List list, CharSequence title, int startIndex, int endIndex) {
        int sectionIndex = titles.size();
        int currentItemIndex = sectionItems.size();
        titles.add(title);
        sectionStarts.put(sectionIndex, currentItemIndex);
        sectionLengths.put(sectionIndex, endIndex - startIndex);
        sectionCount++;
        currentItemIndex++;
        addItem(title, currentItemIndex - 1, sectionIndex);
        while (startIndex < endIndex) {
            addItem(list.get(startIndex), currentItemIndex, sectionIndex);
            startIndex++;
            currentItemIndex++;
        }
    }

    public void setItems(List newItems, boolean clearExisting) {
        if (clearExisting) {
            clear();
        }
        sectionItems.addAll(newItems);
    }

    public void clear() {
        titles.clear();
        sectionItems.clear();
        sectionStarts.clear();
        itemSections.clear();
        sectionLengths.clear();
        sectionCount = 0;
    }

    /**
     * Subtracts one title entry per section; the example gives 5 - 2 = 3.
     */
    public int getContentItemCount() {
        return sectionItems.size() - sectionCount;
    }

    @Override
    public <D> D getItem(int itemIndex) {
        return (D) sectionItems.get(itemIndex);
    }

    @Override
    public int getItemCount() {
        return sectionItems.size();
    }

    @Override
    public boolean isSectionHeader(int itemPosition) {
        // Plain items have no mapping, so both lookups fall back to -1 and they are never headers.
        // Position 3 in the example maps to start 3 and is a header.
        return findSectionStart(itemPosition, -1) == itemPosition;
    }
}
