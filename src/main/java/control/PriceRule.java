package control;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Price formatting rule of a contract: number of decimals and whether negative prices are
 * allowed. EMPTY_VALUE marks "no price entered", NONE_VALUE the explicit "none" choice.
 */
public class PriceRule {
    public static final double EMPTY_VALUE = Double.MAX_VALUE;
    public static final double NONE_VALUE = -Double.MAX_VALUE;

    private final int m_decimals;
    private final boolean m_allowNegativePrice;

    public PriceRule(int decimals, boolean allowNegativePrice) {
        m_decimals = Math.max(0, decimals);
        m_allowNegativePrice = allowNegativePrice;
    }

    public static boolean isEmptyValue(double v) { return v == EMPTY_VALUE; }

    public static boolean isEmptyValue(Double v) { return v != null && isEmptyValue(v.doubleValue()); }

    public static boolean isNoneValue(double v) { return v == NONE_VALUE; }

    public static boolean isNoneValue(Double v) { return v != null && isNoneValue(v.doubleValue()); }

    public int decimals() { return m_decimals; }

    public boolean allowNegativePrice() { return m_allowNegativePrice; }

    /** Rounded to the rule's decimals; the markers are kept and shown as empty text. */
    public Price getPrice(double value) {
        if (isEmptyValue(value) || isNoneValue(value) || Double.isNaN(value) || Double.isInfinite(value)) {
            return new Price(value, "");
        }
        BigDecimal bd = BigDecimal.valueOf(value).setScale(m_decimals, RoundingMode.HALF_UP);
        return new Price(bd.doubleValue(), bd.toPlainString());
    }

    /** A null value gives the empty price. */
    public Price getPrice(Double value) {
        return getPrice(value == null ? EMPTY_VALUE : value.doubleValue());
    }

    /** Parses the text (grouping commas allowed); empty or unparsable text gives the empty price. */
    public Price getPrice(String text) {
        Double d = parse(text);
        return getPrice(d == null ? EMPTY_VALUE : d.doubleValue());
    }

    /** The rounded value of the text, or null when it holds no price. */
    public Double getPriceDoubleOrNull(String text) {
        Double d = parse(text);
        return d == null ? null : getPrice(d.doubleValue()).valueDouble();
    }

    private static Double parse(String text) {
        if (text == null) {
            return null;
        }
        String t = text.replace(",", "").trim();
        if (t.length() == 0) {
            return null;
        }
        try {
            double d = Double.parseDouble(t);
            return (Double.isNaN(d) || Double.isInfinite(d)) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
