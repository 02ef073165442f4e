package atws.shared.ui.table.sort;

import com.connection.util.BaseUtils;

import java.util.Comparator;

/**
 * Compares the sort values (Column.getValueForSort) of two rows. Null values go last.
 */
public abstract class Sorter implements Comparator<Object> {

    /** Compares values by their text, ignoring case. */
    public static final Sorter STRING_SORTER = new Sorter() {
        @Override
        public int compareValues(Object o1, Object o2) {
            return o1.toString().compareToIgnoreCase(o2.toString());
        }
    };

    /** Compares values as numbers; text that is no number goes after numbers. */
    public static final Sorter DOUBLE_SORTER = new Sorter() {
        @Override
        public int compareValues(Object o1, Object o2) {
            Double d1 = toDouble(o1);
            Double d2 = toDouble(o2);
            if (d1 == null || d2 == null) {
                return d1 != null ? -1 : d2 != null ? 1 : o1.toString().compareToIgnoreCase(o2.toString());
            }
            return Double.compare(d1, d2);
        }
    };

    public abstract int compareValues(Object o1, Object o2);

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return o1 != null ? -1 : o2 != null ? 1 : 0;
        }
        return compareValues(o1, o2);
    }

    /**
     * Parses a number from a displayed value: grouping commas, '%' and suffix letters K/M/B are
     * handled ("1.5K" = 1500).
     */
    public static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String s = BaseUtils.notNull(value).trim().replace(",", "").replace("%", "");
        if (s.isEmpty()) {
            return null;
        }
        double mult = 1;
        char last = Character.toUpperCase(s.charAt(s.length() - 1));
        if (last == 'K' || last == 'M' || last == 'B') {
            mult = last == 'K' ? 1e3 : last == 'M' ? 1e6 : 1e9;
            s = s.substring(0, s.length() - 1);
        }
        try {
            return Double.parseDouble(s) * mult;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
