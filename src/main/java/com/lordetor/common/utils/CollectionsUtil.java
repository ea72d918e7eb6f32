package com.lordetor.common.utils;

import java.util.List;

public class CollectionsUtil {

    /**
     * Moves the item at from to position to; the items between shift by one, so the others keep
     * their order (unlike Collections.swap).
     */
    public static <T> void swap1(List<T> list, int from, int to) {
        list.add(to, list.remove(from));
    }
}
