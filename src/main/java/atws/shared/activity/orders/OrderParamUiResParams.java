package atws.shared.activity.orders;

import android.view.View;

/**
 * The views an order parameter item is built on: its row (the container) in the entry's layout.
 */
public class OrderParamUiResParams {
    private final View m_container;

    public OrderParamUiResParams(View container) {
        m_container = container;
    }

    public View container() {
        return m_container;
    }
}
