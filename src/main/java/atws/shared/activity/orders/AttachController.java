/*
 * Decides whether the attached-order section (profit taker, stop loss) is shown on an order
 * ticket. update computes m_isSupported from the order data and the order rules, then
 * checkVisibility shows the container only when supported and not in label mode. A static bit
 * mask, toggled through forceAttachOrderType, is shared by all instances and added to the attach
 * types of an edited order.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;

import contract.SecType;

import orders.AbstractOrderData;
import orders.OrderRulesResponse;
import orders.OrderType;
import orders.OrderTypeToken;

public abstract class AttachController extends SimpleController {

    /**
     * Bit mask of AttachOrderType flags shared by every instance; it affects only edit mode.
     */
    public static int s_forceAttachOrderTypes = 0;

    public boolean m_isSupported = false;
    public final OrderParamItemDropDown m_orderType;

    public AttachController(final View rootView, final Activity enclosing, final OrderParamItemDropDown orderType) {
        this(rootView, enclosing, AOrderParamItem.OrderChangeCallback.DUMMY_CALLBACK, orderType);
    }

    public AttachController(final View rootView, final Activity enclosing, final AOrderParamItem.OrderChangeCallback changeCallback, final OrderParamItemDropDown orderType) {
        super(rootView, enclosing, changeCallback);
        m_orderType = orderType;
    }

    /**
     * Toggles forcing of a particular attach order type and returns whether it is now forced.
     */
    public static boolean forceAttachOrderType(final AttachOrderType attachOrderType) {
        // XOR toggles the flag: starting from 0, STOP_LOSS (2) gives 2 and returns true, and a
        // second call restores 0 and returns false.
        s_forceAttachOrderTypes ^= attachOrderType.m_flag;
        return attachOrderType.isSupported(s_forceAttachOrderTypes);
    }

    @Override
    public void update(final Object dataObj) {
        m_isSupported = isSupportedByDataAndOrderRules((AbstractOrderData) dataObj);
        checkVisibility();
    }

    public final boolean isSupportedByDataAndOrderRules(AbstractOrderData details) {
        // Muni bonds, missing rules and rules that block child orders each rule out attached
        // orders before the mode is checked.
        if (SecType.isMuniBond(m_orderType.record())) {
            return false;
        }
        OrderRulesResponse rules = orderRules();
        if (rules == null) {
            return false;
        }
        if (rules.blockChildOrders()) {
            return false;
        }
        if (inEditMode()) {
            Integer orderTypes = details.getAttachOrderTypes();
            // Edit mode uses the order's own attach types plus forced ones; for example, null
            // types with nothing forced gives 0, which is unsupported.
            return isSupported(null == orderTypes ? s_forceAttachOrderTypes : (orderTypes | s_forceAttachOrderTypes));
        } else {
            int supportedAttachOrdersTypes = 0;
            // For a new order, an allowed LIMIT type enables profit taker and STOP enables stop
            // loss; with neither, the mask stays 0.
            for (OrderType orderRulesType : rules.getOrderTypes(true)) {
                if (orderRulesType.token() == OrderTypeToken.LIMIT) {
                    supportedAttachOrdersTypes |= AttachOrderType.PROFIT_TAKER.m_flag;
                } else if (orderRulesType.token() == OrderTypeToken.STOP) {
                    supportedAttachOrdersTypes |= AttachOrderType.STOP_LOSS.m_flag;
                }
            }
            return isSupported(supportedAttachOrdersTypes);
        }
    }

    @Override public void checkVisibility() {
        setContainerVisible(isSupported() && !isLabel());
    }

    public boolean isSupported() {
        return m_isSupported;
    }

    public boolean isSupported(final int attachOrderTypes) {
        // Any positive mask counts as supported, whichever flags are set.
        return attachOrderTypes > 0;
    }

    public enum AttachOrderType {
        PROFIT_TAKER(1), STOP_LOSS(1<<1);
        public final int m_flag;

        AttachOrderType(int flag) {
            m_flag = flag;
        }

        public boolean isSupported(int attachOrderTypes) {
            // Tests one flag, for example 3 & 2 = 2, so STOP_LOSS is supported.
            return (attachOrderTypes & m_flag) > 0;
        }
    }
}
