/*
 * Checks how SectionSegmenter lays out titled sections and plain items in one flat position list.
 * Each section takes a title row followed by its items. setItems with false appends plain rows
 * after the sections, and with true replaces everything.
 */
package com.dalsaza.lite.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SectionSegmenterTest {

    @Test
    public void sectionsPutTheirTitleBeforeTheirItems() {
        SectionSegmenter segmenter = new SectionSegmenter();
        segmenter.addSection(Arrays.asList("a", "b", "c"), "First");
        // The 1 and 3 pick the items from index 1 up to, but not including, index 3. This section
        // therefore holds y and z after its title at position 4.
        segmenter.addSection(Arrays.asList("x", "y", "z"), "Second", 1, 3);

        assertEquals(2, segmenter.getSectionCount());
        assertEquals(7, segmenter.getItemCount());
        // Seven rows minus the two title rows gives five content items.
        assertEquals(5, segmenter.getContentItemCount());
        assertEquals("Second", segmenter.getItem(4));
        assertEquals("z", segmenter.getItem(6));
        assertTrue(segmenter.isSectionHeader(4));
        assertFalse(segmenter.isSectionHeader(3));
        assertEquals(1, segmenter.getSectionForPosition(5));
        assertEquals(4, segmenter.getSectionStart(6));
        assertEquals(2, segmenter.getSectionItemCount(1));
    }

    @Test
    public void plainItemsHaveNoSection() {
        SectionSegmenter segmenter = new SectionSegmenter();
        segmenter.addSection(Arrays.asList("a"), "First");
        // With false the sections stay, so the rows are First, a, p, q.
        segmenter.setItems(Arrays.asList("p", "q"), false);

        assertEquals(4, segmenter.getItemCount());
        assertFalse(segmenter.isSectionHeader(2));
        // addItems appends after the plain rows, so r lands at position 4.
        segmenter.addItems(Arrays.asList("r"));
        assertEquals(5, segmenter.getItemCount());
        assertEquals("r", segmenter.getItem(4));
        // With true the sections are dropped and only s remains.
        segmenter.setItems(Arrays.asList("s"), true);
        assertEquals(1, segmenter.getItemCount());
        assertEquals(0, segmenter.getSectionCount());
    }
}
