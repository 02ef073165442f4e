package com.connection.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe string and collection helpers used across the app.
 * <p>
 * "Null" means absent or empty: a null or zero-length string, a null or empty collection, map or
 * array. For int and long values both 0 and MAX_VALUE mean "not set". Whitespace-only strings are
 * not null.
 */
public class BaseUtils {

    // ---------------------------------------------------------------- isNull

    public static boolean isNull(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNull(Collection c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNull(Map m) {
        return m == null || m.isEmpty();
    }

    public static boolean isNull(Object[] arr) {
        return arr == null || arr.length == 0;
    }

    public static boolean isNull(int value) {
        return value == 0 || value == Integer.MAX_VALUE;
    }

    public static boolean isNull(long value) {
        return value == 0 || value == Long.MAX_VALUE;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    // ---------------------------------------------------------------- isNotNull

    public static boolean isNotNull(CharSequence s) {
        return !isNull(s);
    }

    public static boolean isNotNull(String s) {
        return !isNull(s);
    }

    public static boolean isNotNull(Collection c) {
        return !isNull(c);
    }

    public static boolean isNotNull(Map m) {
        return !isNull(m);
    }

    public static boolean isNotNull(Object[] arr) {
        return !isNull(arr);
    }

    public static boolean isNotNull(int value) {
        return !isNull(value);
    }

    public static boolean isNotNull(long value) {
        return !isNull(value);
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    // ---------------------------------------------------------------- isNotEmpty

    public static boolean isNotEmpty(CharSequence s) {
        return s != null && s.length() > 0;
    }

    /**
     * @return true for a non-empty value other than "N/A" (case and surrounding spaces ignored)
     */
    public static boolean isNotEmptyNA(String s) {
        return isNotEmpty(s) && !"N/A".equalsIgnoreCase(s.trim());
    }

    // ---------------------------------------------------------------- notNull

    /**
     * @return the string, or "" for null
     */
    public static String notNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * @return the text, or "" for null
     */
    public static CharSequence notNull(CharSequence s) {
        return s == null ? "" : s;
    }

    /**
     * @return the value's text, or "" for null
     */
    public static String notNull(Object o) {
        return o == null ? "" : o.toString();
    }

    // ---------------------------------------------------------------- equals

    /**
     * Null-safe equality: two nulls are equal, null never equals a non-null value.
     */
    public static boolean equals(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static boolean equals(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }
}
