package atws.shared.activity.orders;

import android.view.View;

/**
 * Holds the views of an order parameter item's row and shows the item's value in them.
 */
public class OrderParamUiHolder {
    private final AOrderParamItem m_item;
    private final View m_container;

    public OrderParamUiHolder(AOrderParamItem item, OrderParamUiResParams params) {
        m_item = item;
        m_container = params.container();
    }

    public View container() {
        return m_container;
    }

    /** Shows the value without taking it as the user's change (no callback). */
    public void setEditorValueSilently(Object value) {
        m_item.setValue(value);
    }

    /** Frees what the holder holds: its views' listeners. */
    public void destroy() {
        m_container.setOnClickListener(null);
    }
}
