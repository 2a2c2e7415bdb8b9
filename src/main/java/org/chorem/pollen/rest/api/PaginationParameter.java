/*
 * A page-number and page-size pair, and the slicing of a list into a page map with elements, total
 * count, page number and size.
 */
package org.chorem.pollen.rest.api;

import java.util.List;
import java.util.Map;

/** {@code ?pagination=PAGE,SIZE}, PAGE from 0. */
public class PaginationParameter {
    public final int pageNumber;
    public final int pageSize;

    public PaginationParameter(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    /** The page of those elements; without a pagination, all of them in one page. */
    public static Map<String, Object> page(List<?> elements, PaginationParameter pagination) {
        if (pagination == null) {
            return Map.of("elements", elements, "count", elements.size(), "pageNumber", 0, "pageSize", elements.size());
        }
        // Long arithmetic avoids int overflow, and both bounds are clamped to the list size: page
        // 2 of size 10 over 25 elements gives 20 to 25, and page 5 gives an empty page.
        int from = (int) Math.min((long) pagination.pageNumber * pagination.pageSize, elements.size());
        int to = (int) Math.min((long) from + pagination.pageSize, elements.size());
        return Map.of("elements", elements.subList(from, to), "count", elements.size(),
                "pageNumber", pagination.pageNumber, "pageSize", pagination.pageSize);
    }
}
