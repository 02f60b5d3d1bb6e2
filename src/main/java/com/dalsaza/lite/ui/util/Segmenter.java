/*
 * Describes a list split into titled sections: section counts and titles, the mapping from an item
 * position to its section and header row, typed item lookup, paging through loadMore, and a footer
 * that marks loading or an error with its message.
 */
package com.dalsaza.lite.ui.util;

/**
 * A list model split into titled sections, with an optional footer row.
 */
public interface Segmenter {

    int getSectionCount();

    int getSectionItemCount(int sectionIndex);

    void loadMore();

    int getSectionStart(int itemPosition);

    int getSectionForPosition(int itemPosition);

    Footer getFooter();

    CharSequence getSectionTitle(int sectionIndex);

    <D> D getItem(int itemIndex);

    int getItemCount();

    boolean isSectionHeader(int itemPosition);

    class Footer {
        public State state;
        public String errorMessage;

        public enum State {
            Loading, Error
        }
    }
}
