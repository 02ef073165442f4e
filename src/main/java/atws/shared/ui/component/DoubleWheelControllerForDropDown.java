package atws.shared.ui.component;

import android.view.ViewGroup;

import com.connection.util.BaseUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import utils.StringUtils;

/**
 * Drop-down wheel for decimal values. The rows are one step apart (the holder's step, or the
 * increment given here; raised to the required multiple when one is set), inside both the
 * holder's range and this controller's min/max, and written with the format when one is set.
 */
public class DoubleWheelControllerForDropDown extends IntegerWheelControllerForDropDown {
    private final double m_increment;
    private DecimalFormat m_format;
    private double m_min = -Double.MAX_VALUE;
    private double m_max = Double.MAX_VALUE;
    private double m_multiplier;

    public DoubleWheelControllerForDropDown(ViewGroup parent, double increment) {
        super(parent);
        m_increment = increment;
    }

    public void format(DecimalFormat format) {
        m_format = format;
    }

    public DecimalFormat format() {
        return m_format;
    }

    public void min(double min) {
        m_min = min;
    }

    public void max(double max) {
        m_max = max;
    }

    /**
     * Values must be multiples of this (0: no such rule).
     */
    public void multiplier(double multiplier) {
        m_multiplier = multiplier;
    }

    public double increment() {
        return m_increment;
    }

    @Override
    public void init(WheelAdapterLogicHolder holder) {
        double step = holder.step() > 0 ? holder.step() : m_increment;
        if (m_multiplier > 0 && step < m_multiplier) {
            step = m_multiplier;
        }
        holder.step(step);
        holder.min(Math.max(holder.min(), m_min));
        holder.max(Math.min(holder.max(), m_max));
        super.init(holder);
    }

    @Override
    public IntegerWheelAdapter[] createAdapters(WheelAdapterLogicHolder holder) {
        IntegerWheelAdapter[] wheels = {new IntegerWheelAdapter(holder) {
            @Override
            public String valueToString(double value) {
                return m_format != null ? m_format.format(value) : super.valueToString(value);
            }
        }};
        applyCurrentItem(holder.visibleItems(), wheels);
        return wheels;
    }

    @Override
    public double parseValue(CharSequence obj, double currValue) {
        return parseToDouble(obj.toString(), currValue, m_format);
    }

    /**
     * The number in the text (read with the format when given), formatting characters ignored;
     * defVal when the text holds none.
     */
    public static Double parseToDouble(String text, double defVal, DecimalFormat format) {
        String t = StringUtils.removeNonNumericFormatting(BaseUtils.notNull(text)).trim();
        if (t.length() == 0) {
            return defVal;
        }
        if (format != null) {
            ParsePosition pos = new ParsePosition(0);
            Number n = format.parse(t, pos);
            if (n != null && pos.getIndex() == t.length()) {
                return n.doubleValue();
            }
        }
        try {
            return Double.parseDouble(t.replace(",", ""));
        } catch (NumberFormatException e) {
            return defVal;
        }
    }

    /**
     * value + step. A result of 0 when zero is not allowed moves one step further; a negative
     * result when negatives are not allowed becomes 0 (or one step).
     */
    public static double onPlus(double value, Double step, boolean allowNegative, boolean allowZero) {
        double s = step != null ? step : 0;
        double r = WheelAdapterLogicHolder.round(value + s);
        if (r == 0 && !allowZero) {
            r = WheelAdapterLogicHolder.round(r + s);
        }
        if (r < 0 && !allowNegative) {
            r = allowZero ? 0 : s;
        }
        return r;
    }

    /**
     * value - step. Going below 0 when negatives are not allowed stops at 0, or keeps the value
     * when zero is not allowed either; reaching 0 when zero is not allowed skips to -step if
     * negatives are allowed, otherwise keeps the value.
     */
    public static double onMinus(double value, Double step, boolean allowNegative, boolean allowZero) {
        double s = step != null ? step : 0;
        double r = WheelAdapterLogicHolder.round(value - s);
        if (r < 0 && !allowNegative) {
            r = allowZero ? 0 : value;
        }
        if (r == 0 && !allowZero) {
            r = allowNegative ? WheelAdapterLogicHolder.round(-s) : value;
        }
        return r;
    }
}
