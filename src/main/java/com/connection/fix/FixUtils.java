package com.connection.fix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Separators and helpers of the tag=value wire format. A message is one line of fields
 * "tag=value" separated by SOH. A value that holds a list separates its items with FLD_SEP, and
 * the parts of one item with GRP_SEP.
 */
public final class FixUtils {
    /** Separates the fields of a message. */
    public static final char SOH = '\u0001';
    /** Separates the items of a list inside one field value. */
    public static final char FLD_SEP = '\u0002';
    /** Separates the parts of one list item. */
    public static final char GRP_SEP = '\u0003';
    /** Separates tag and value. */
    public static final char EQ = '=';
    /** Ends a message. */
    public static final char EOL = '\n';

    private FixUtils() {
    }

    /**
     * Parses one line into tag to value, in arrival order. Fields without '=' or with a tag that is
     * not a number are skipped.
     */
    public static Map<Integer, String> parse(String line) {
        Map<Integer, String> map = new LinkedHashMap<>();
        if (line == null) {
            return map;
        }
        for (String field : split(line, SOH)) {
            int eq = field.indexOf(EQ);
            if (eq <= 0) {
                continue;
            }
            try {
                map.put(Integer.parseInt(field.substring(0, eq).trim()), field.substring(eq + 1));
            } catch (NumberFormatException e) {
                // not a field
            }
        }
        return map;
    }

    /**
     * Writes the fields as one line, ending with EOL. Null values are skipped; separators and line
     * breaks inside values are replaced by spaces.
     */
    public static String format(Map<Integer, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String> e : fields.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(SOH);
            }
            sb.append(e.getKey()).append(EQ).append(clean(e.getValue()));
        }
        return sb.append(EOL).toString();
    }

    private static String clean(String value) {
        return value.replace(SOH, ' ').replace(EOL, ' ').replace('\r', ' ');
    }

    /** Splits by the separator; empty parts are kept except a trailing one. */
    public static List<String> split(String s, char sep) {
        List<String> list = new ArrayList<>();
        if (s == null || s.isEmpty()) {
            return list;
        }
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == sep) {
                list.add(s.substring(start, i));
                start = i + 1;
            }
        }
        if (start < s.length()) {
            list.add(s.substring(start));
        }
        return list;
    }

    /** Joins the items with the separator. */
    public static String join(List<String> items, char sep) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String item : items) {
            if (!first) {
                sb.append(sep);
            }
            first = false;
            sb.append(item == null ? "" : item);
        }
        return sb.toString();
    }
}
