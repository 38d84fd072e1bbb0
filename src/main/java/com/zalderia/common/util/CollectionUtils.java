/*
 * Null-tolerant emptiness check: a null collection counts as empty.
 */
package com.zalderia.common.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> c) {
        return null == c || c.size() == 0;
    }
}
