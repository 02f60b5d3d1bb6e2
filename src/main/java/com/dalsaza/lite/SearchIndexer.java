/*
 * Keeps a copy of the last indexed list and filters it by word prefixes. An item matches when each
 * query word begins some word of its index string; both sides are lower-cased in the root locale.
 */
package com.dalsaza.lite;

import com.vk.dto.common.Indexable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Finds indexed items whose words start with the query's words, case aside. */
public class SearchIndexer<T extends Indexable> {
    private final List<T> items = new ArrayList<>();

    public void index(List<T> list) {
        items.clear();
        // A null list leaves the index empty.
        if (list != null) items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    public List<T> search(String query) {
        // A null query checks no words and an empty one yields a single empty word, so either
        // matches every item. The query "jo sm" matches "John Smith" but not "John Doe".
        String[] wanted = query == null ? new String[0] : query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<T> found = new ArrayList<>();
        for (T item : items) {
            String[] words = String.valueOf(item.getIndexString()).toLowerCase(Locale.ROOT).split("\\s+");
            boolean all = true;
            for (String w : wanted) {
                boolean any = false;
                for (String word : words) any |= word.startsWith(w);
                all &= any;
            }
            if (all) found.add(item);
        }
        return found;
    }
}
