package utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number helpers: parsing displayed numbers, limiting values to a range, the default decimal
 * format.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * The decimal format numbers are edited and sent with: '.' as decimal separator, no grouping,
     * up to 8 fraction digits. Callers adjust their own copy.
     */
    public static DecimalFormat getDefaultDecimalFormat() {
        DecimalFormat format = new DecimalFormat("0.########", DecimalFormatSymbols.getInstance(Locale.US));
        format.setGroupingUsed(false);
        return format;
    }

    /** @return value limited to the range between the two bounds (given in either order). */
    public static int limit(int value, int bound1, int bound2) {
        int min = Math.min(bound1, bound2);
        int max = Math.max(bound1, bound2);
        return Math.max(min, Math.min(max, value));
    }

    /** @return the number in the text (grouping commas allowed), or null when there is none. */
    public static Double parseDouble(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim().replace(",", "");
        if (s.isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the number of a displayed value: grouping commas, a leading '+', a '%' and the
     * suffixes K, M, B (thousands, millions, billions) are understood ("1.5K" = 1500).
     *
     * @return the number, or null when the text shows none
     */
    public static Double stringToDouble(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim().replace(",", "").replace("%", "");
        if (s.startsWith("+")) {
            s = s.substring(1);
        }
        if (s.isEmpty()) {
            return null;
        }
        double mult = 1;
        char last = Character.toUpperCase(s.charAt(s.length() - 1));
        if (last == 'K' || last == 'M' || last == 'B') {
            mult = last == 'K' ? 1e3 : last == 'M' ? 1e6 : 1e9;
            s = s.substring(0, s.length() - 1).trim();
        }
        Double value = parseDouble(s);
        return value == null ? null : value * mult;
    }
}
