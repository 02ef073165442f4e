package atws.shared.ui.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a value wheel, passed to the wheel dialogs in their intent: current value, step,
 * range, number of visible rows and the quantity rules (fractional digits, required multiple).
 * Setters return the holder so they can be chained.
 */
public class WheelAdapterLogicHolder implements Parcelable {
    public static final int DEFAULT_VISIBLE_ITEMS = 7;

    private Double m_value;
    private double m_step;
    private double m_min = 0;
    private double m_max = Double.MAX_VALUE;
    private int m_visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean m_allowValueLessThanStep;
    private int m_fractionalQty;
    private Integer m_multiplier;
    /** Steps from the largest (the step) down to the smallest allowed; built by initSteps. */
    private final List<Double> m_steps = new ArrayList<>();

    public WheelAdapterLogicHolder(Double value, double step) {
        m_value = value;
        m_step = step;
    }

    public Double value() {
        return m_value;
    }

    public WheelAdapterLogicHolder value(Double value) {
        m_value = value;
        return this;
    }

    public double step() {
        return m_step;
    }

    public WheelAdapterLogicHolder step(double step) {
        m_step = step;
        return this;
    }

    public double min() {
        return m_min;
    }

    public WheelAdapterLogicHolder min(double min) {
        m_min = min;
        return this;
    }

    public double max() {
        return m_max;
    }

    public WheelAdapterLogicHolder max(double max) {
        m_max = max;
        return this;
    }

    public int visibleItems() {
        return m_visibleItems;
    }

    public WheelAdapterLogicHolder visibleItems(int visibleItems) {
        m_visibleItems = visibleItems;
        return this;
    }

    public boolean allowValueLessThanStep() {
        return m_allowValueLessThanStep;
    }

    public WheelAdapterLogicHolder allowValueLessThanStep(boolean allow) {
        m_allowValueLessThanStep = allow;
        return this;
    }

    /**
     * Number of fraction digits a quantity may have (0: whole quantities only).
     */
    public int fractionalQty() {
        return m_fractionalQty;
    }

    public WheelAdapterLogicHolder fractionalQty(int fractionDigits) {
        m_fractionalQty = fractionDigits;
        return this;
    }

    /**
     * Values must be multiples of this (null: no such rule).
     */
    public Integer multiplier() {
        return m_multiplier;
    }

    public WheelAdapterLogicHolder multiplier(Integer multiplier) {
        m_multiplier = multiplier;
        return this;
    }

    /**
     * Steps below the configured one may be used when values under one step are allowed, the
     * quantity may be fractional and no multiple is required.
     */
    public boolean isSmallerStepPossible() {
        return m_allowValueLessThanStep && m_fractionalQty > 0 && m_multiplier == null && m_step > 0;
    }

    /**
     * Builds the steps: the step, a tenth of it, and so on down to the smallest fraction allowed,
     * e.g. step 1 with 2 fraction digits gives 1, 0.1, 0.01.
     */
    public void initSteps() {
        m_steps.clear();
        if (m_step <= 0) {
            return;
        }
        double smallest = Math.pow(10, -m_fractionalQty);
        double s = m_step;
        m_steps.add(s);
        while (isSmallerStepPossible() && s / 10 >= smallest - smallest / 1000) {
            s = round(s / 10);
            m_steps.add(s);
        }
    }

    /**
     * The step to use from the value in the given direction: the largest step not above the value
     * (when going down: below it, so the result stays positive). The step itself is used from 0
     * upwards and when no smaller step fits.
     */
    public Double getStep(Double value, boolean up) {
        if (m_steps.isEmpty()) {
            initSteps();
        }
        if (value == null || m_steps.isEmpty() || (up && value == 0)) {
            return m_step;
        }
        for (Double s : m_steps) {
            if (up ? s <= value : s < value) {
                return s;
            }
        }
        return m_steps.get(m_steps.size() - 1);
    }

    public static double round(double v) {
        return Math.round(v * 1e10) / 1e10;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(m_value);
        dest.writeDouble(m_step);
        dest.writeDouble(m_min);
        dest.writeDouble(m_max);
        dest.writeInt(m_visibleItems);
        dest.writeInt(m_allowValueLessThanStep ? 1 : 0);
        dest.writeInt(m_fractionalQty);
        dest.writeValue(m_multiplier);
    }

    public static final Creator<WheelAdapterLogicHolder> CREATOR = new Creator<WheelAdapterLogicHolder>() {
        @Override
        public WheelAdapterLogicHolder createFromParcel(Parcel in) {
            ClassLoader cl = WheelAdapterLogicHolder.class.getClassLoader();
            WheelAdapterLogicHolder h = new WheelAdapterLogicHolder((Double) in.readValue(cl), in.readDouble());
            h.m_min = in.readDouble();
            h.m_max = in.readDouble();
            h.m_visibleItems = in.readInt();
            h.m_allowValueLessThanStep = in.readInt() != 0;
            h.m_fractionalQty = in.readInt();
            h.m_multiplier = (Integer) in.readValue(cl);
            return h;
        }

        @Override
        public WheelAdapterLogicHolder[] newArray(int size) {
            return new WheelAdapterLogicHolder[size];
        }
    };
}
