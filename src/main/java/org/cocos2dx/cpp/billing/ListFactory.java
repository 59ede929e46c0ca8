package org.cocos2dx.cpp.billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ListFactory
{
    // Copies the items into an unmodifiable list, rejecting null entries.
    public static List of(final Object[] items) {
        final ArrayList<Object> list = new ArrayList<Object>(items.length);
        for (Object item : items) {
            // A null item throws NullPointerException and no list is returned. An empty array
            // gives an empty list.
            Objects.requireNonNull(item);
            list.add(item);
        }
        return Collections.unmodifiableList(list);
    }
}
