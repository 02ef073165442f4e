package atws.shared.ui.component;

import android.view.View;
import android.view.ViewGroup;

import com.connection.util.BaseUtils;

import utils.StringUtils;

/**
 * Wheel controller for whole numbers. init takes the settings, builds the adapter(s) and the wheel
 * view in the parent; the value is kept as a Double.
 */
public class IntegerWheelController extends BaseWheelEditorController {
    private WheelAdapterLogicHolder m_holder;
    private IntegerWheelAdapter[] m_adapters;
    private WheelView m_wheelView;
    private double m_value;

    public IntegerWheelController(ViewGroup parent) {
        super(parent);
    }

    public void init(WheelAdapterLogicHolder holder) {
        m_holder = holder;
        Double value = holder.value();
        m_value = value != null ? value : holder.min();
        if (m_wheelView == null) {
            m_wheelView = createWheelView();
        }
        m_adapters = createAdapters(holder);
        m_wheelView.setAdapter(m_adapters[0]);
    }

    public WheelAdapterLogicHolder holder() {
        return m_holder;
    }

    public IntegerWheelAdapter[] adapters() {
        return m_adapters;
    }

    public WheelView wheelView() {
        return m_wheelView;
    }

    public IntegerWheelAdapter[] createAdapters(WheelAdapterLogicHolder holder) {
        IntegerWheelAdapter[] wheels = {new IntegerWheelAdapter(holder)};
        applyCurrentItem(holder.visibleItems(), wheels);
        return wheels;
    }

    /**
     * Centres each adapter's values on the current value.
     */
    public void applyCurrentItem(int visibleItems, IntegerWheelAdapter[] adapters) {
        for (IntegerWheelAdapter adapter : adapters) {
            adapter.rebuild(m_value, visibleItems);
        }
    }

    public WheelView createWheelView() {
        removeOldWheels();
        WheelView wheelView = new WheelView(context());
        parent().addView(wheelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheelView;
    }

    /**
     * A controller created anew for the same parent replaces the wheel an earlier one put there.
     */
    public void removeOldWheels() {
        ViewGroup parent = parent();
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof WheelView) {
                parent.removeViewAt(i);
            }
        }
    }

    /**
     * Rebuilds the rows around the current value and scrolls it into the middle.
     */
    public void centerWheelAndPopulate() {
        if (m_adapters == null || m_wheelView == null) {
            return;
        }
        applyCurrentItem(m_holder.visibleItems(), m_adapters);
        m_wheelView.populate();
        m_wheelView.centerCurrentItem();
    }

    @Override
    public Object getValue() {
        return Double.valueOf(m_value);
    }

    public double value() {
        return m_value;
    }

    public void value(double value) {
        m_value = value;
    }

    /**
     * The wheel's current row is taken as the value.
     */
    @Override
    public void commitText() {
        if (m_adapters != null && m_adapters.length > 0) {
            IntegerWheelAdapter adapter = m_adapters[0];
            int item = adapter.currentItem();
            if (item >= 0 && item < adapter.getItemsCount()) {
                m_value = parseValue(adapter.getItem(item), m_value);
            }
        }
    }

    /**
     * The value of a row's text; text that holds no number gives currValue.
     */
    public double parseValue(CharSequence text, double currValue) {
        return parseInValue(text.toString(), (int) currValue);
    }

    @Override
    public View wheelContainer() {
        return m_wheelView;
    }

    /**
     * The whole number in the text, formatting (grouping, direction marks) ignored; currValue when
     * there is none.
     */
    public static double parseInValue(String val, int currValue) {
        String text = StringUtils.removeNonNumericFormatting(BaseUtils.notNull(val)).trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return currValue;
            }
        }
    }

    /**
     * The next multiple of step above value, at least min; e.g. 60 with step 25 gives 75.
     */
    public static double onPlus(int value, int step, int min) {
        if (step <= 0) {
            return Math.max(value, min);
        }
        long next = ((long) Math.floor((double) value / step) + 1) * step;
        return Math.max(next, min);
    }

    /**
     * The previous multiple of step below value, but not below min (or 0 when zero is allowed);
     * e.g. 60 with step 25 gives 50.
     */
    public static double onMinus(int value, int step, int min, boolean allowZero) {
        int lower = allowZero ? 0 : min;
        if (step <= 0) {
            return Math.max(value, lower);
        }
        long prev = ((long) Math.ceil((double) value / step) - 1) * step;
        return Math.max(prev, lower);
    }
}
