package com.elmeno.library.common.util;

import java.util.List;

public class ListUtils {
    /**
     * Negative indices are rejected because of index >= 0, so the first element counts. The isEmpty
     * test is implied by index < size with index >= 0.
     */
    public static <T> boolean hasItemAt(List<T> list, int index) {
        return (list != null &&
                index < list.size() &&
                index >= 0 &&
                !list.isEmpty());
    }
}
