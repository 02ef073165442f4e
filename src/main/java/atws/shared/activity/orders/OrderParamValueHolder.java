package atws.shared.activity.orders;

import com.connection.util.BaseUtils;

/**
 * A value of an order parameter list (e.g. an account), compared by the value it holds.
 */
public class OrderParamValueHolder {
    private final Object m_paramValue;

    public OrderParamValueHolder(Object paramValue) {
        m_paramValue = paramValue;
    }

    /** True for no holder; a holder of no value is a value (e.g. no order type). */
    public static boolean isNull(OrderParamValueHolder holder) {
        return holder == null;
    }

    public Object paramValue() {
        return m_paramValue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrderParamValueHolder && BaseUtils.equals(m_paramValue, ((OrderParamValueHolder) o).m_paramValue);
    }

    @Override
    public int hashCode() {
        return m_paramValue != null ? m_paramValue.hashCode() : 0;
    }
}
