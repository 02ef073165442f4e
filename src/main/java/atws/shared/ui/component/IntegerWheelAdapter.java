package atws.shared.ui.component;

import java.math.BigDecimal;

/**
 * The values a wheel shows: a run of values one step apart around the current value, highest
 * first, kept inside the holder's range. valueToString decides how a value is written.
 */
public class IntegerWheelAdapter {
    private final WheelAdapterLogicHolder m_holder;
    private double[] m_values = new double[0];
    private int m_currentItem = -1;

    public IntegerWheelAdapter(WheelAdapterLogicHolder holder) {
        m_holder = holder;
    }

    public WheelAdapterLogicHolder holder() {
        return m_holder;
    }

    /**
     * Rebuilds the values around the given one, which becomes the current item. A value outside
     * the range (e.g. the "empty" Double.MAX_VALUE) is replaced by the nearest bound.
     */
    public void rebuild(double value, int visibleItems) {
        double step = m_holder.step() > 0 ? m_holder.step() : 1;
        double min = m_holder.min();
        double max = m_holder.max();
        double current = Math.max(min, Math.min(max, value));
        int count = Math.max(1, visibleItems);
        int above = count / 2;
        // Fewer values fit below when the minimum is near: the rest go above.
        int below = (int) Math.min(count - 1 - above, Math.floor((current - min) / step + 1e-9));
        above = (int) Math.min(count - 1 - below, Math.floor((max - current) / step + 1e-9));
        m_values = new double[above + below + 1];
        for (int i = 0; i < m_values.length; i++) {
            m_values[i] = WheelAdapterLogicHolder.round(current + (above - i) * step);
        }
        m_currentItem = above;
    }

    public int getItemsCount() {
        return m_values.length;
    }

    public String getItem(int index) {
        return valueToString(m_values[index]);
    }

    public double value(int index) {
        return m_values[index];
    }

    public int currentItem() {
        return m_currentItem;
    }

    public void currentItem(int index) {
        m_currentItem = index;
    }

    /**
     * Index of the value, or -1.
     */
    public int indexOf(double value) {
        for (int i = 0; i < m_values.length; i++) {
            if (Math.abs(m_values[i] - value) < 1e-9) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whole values without fraction ("25"), others in plain notation ("0.25").
     */
    public String valueToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < Long.MAX_VALUE) {
            return Long.toString((long) value);
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Length of the longest item text, for sizing the wheel.
     */
    public int getMaximumLength() {
        int max = 0;
        for (int i = 0; i < m_values.length; i++) {
            max = Math.max(max, getItem(i).length());
        }
        return max;
    }
}
