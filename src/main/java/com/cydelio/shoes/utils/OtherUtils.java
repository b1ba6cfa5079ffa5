package com.cydelio.shoes.utils;

import java.util.List;

public class OtherUtils {

    /**
     * Size of list, 0 for null.
     */
    public static int listSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * The element at index, or null for a null list or an index out of range.
     */
    public static <T> T getElement(List<T> list, int index) {
        return index >= 0 && index < listSize(list) ? list.get(index) : null;
    }
}
