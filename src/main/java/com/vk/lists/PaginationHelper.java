package com.vk.lists;

/**
 * Paging of lists.
 */
public final class PaginationHelper {

    private PaginationHelper() {
    }

    /** What a paged list tells about its data: whether more pages may follow, and emptiness. */
    public interface PaginationDataInfoProvider {
        boolean isEndless();

        boolean hasNoItems();
    }
}
