package org.cocos2dx.cpp.billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ListFactory
{
    // Copies the items into an unmodifiable list, rejecting null entries.
    public static List of(final Object[] a) {
        final ArrayList<Object> array;
        final Object[] array2;
        final int n;
        int i = 0;
        Object o;
        for (array = new ArrayList<Object>(a.length), array2 = a, n = array2.length; i < n; ++i) {
            o = array2[i];
            Objects.requireNonNull(o);
            array.add(o);
        }
        return Collections.unmodifiableList((List<?>)array);
    }
}
