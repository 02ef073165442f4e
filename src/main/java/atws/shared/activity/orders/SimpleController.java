package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;

import orders.OrderRulesResponse;

/**
 * Controller of an order entry row that holds no value of its own (hints, buttons, switches): it
 * follows the order data (update), the order rules and the screen's modes (editing an existing
 * order, label mode) and shows or hides its row (checkVisibility).
 */
public abstract class SimpleController {
    private final View m_container;
    private final Activity m_activity;
    private final AOrderParamItem.OrderChangeCallback m_callback;
    private OrderRulesResponse m_orderRules;
    private boolean m_inEditMode;
    private boolean m_label;

    public SimpleController(View container, Activity activity) {
        this(container, activity, AOrderParamItem.OrderChangeCallback.DUMMY_CALLBACK);
    }

    public SimpleController(View container, Activity activity, AOrderParamItem.OrderChangeCallback callback) {
        m_container = container;
        m_activity = activity;
        m_callback = callback;
    }

    public View container() {
        return m_container;
    }

    public Activity activity() {
        return m_activity;
    }

    public AOrderParamItem.OrderChangeCallback callback() {
        return m_callback;
    }

    /** Follows the order data (an AbstractOrderData). */
    public abstract void update(Object dataObj);

    /** Shows or hides the row for the current state. */
    public abstract void checkVisibility();

    public OrderRulesResponse orderRules() {
        return m_orderRules;
    }

    public void orderRules(OrderRulesResponse orderRules) {
        m_orderRules = orderRules;
    }

    /** True while the screen edits an order already sent (not a new one). */
    public boolean inEditMode() {
        return m_inEditMode;
    }

    public void inEditMode(boolean inEditMode) {
        m_inEditMode = inEditMode;
    }

    /** True while the screen shows the order read-only. */
    public boolean isLabel() {
        return m_label;
    }

    public void setLabel(boolean label) {
        m_label = label;
        checkVisibility();
    }

    public boolean isVisible() {
        return m_container != null && m_container.getVisibility() == View.VISIBLE;
    }

    public void setContainerVisible(boolean visible) {
        if (m_container != null) {
            m_container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
