/*
 * Wraps one item in an unmodifiable list through ListFactory, which rejects null.
 */
package org.cocos2dx.cpp.billing;

import java.util.List;

public final class SingleItemList
{
    public static List of(final Object item) {
        return ListFactory.of(new Object[]{item});
    }
}
