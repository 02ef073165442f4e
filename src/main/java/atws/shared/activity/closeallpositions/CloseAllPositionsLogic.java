package atws.shared.activity.closeallpositions;

import account.Account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.activity.orders.IActivityAndContentViewProvider;
import atws.shared.activity.orders.IManualOrderTimeAvailabilityProvider;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import control.Control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orders.OrderType;
import orders.TimeInForce;
import orders.closeallpositions.CloseAllPositionsOrder;

/**
 * The close-all-positions form: the share of each position to close, order type and time in
 * force, plus the manual order time and cancel time when the account requires them. Each field
 * lives in its row of the container. The amount, order type and TIF are kept between visits
 * (saveDataToStorage / restoreState); the times only across a re-creation of the screen.
 */
public class CloseAllPositionsLogic implements IActivityAndContentViewProvider, IManualOrderTimeAvailabilityProvider {
    private static final String STORAGE = "atws.close_all_positions";

    private final Activity m_activity;
    private final ViewGroup m_container;
    private final AmountDropDown m_amount;
    private final CAPOrderTypeDropDown m_orderType;
    private final CAPTifDropDown m_tif;
    private final CAPOrderTimeItem m_orderTime;
    private final CAPOrderTimeItem m_orderCancelTime;
    private final List<ICAPOrderItem> m_storedItems;

    public CloseAllPositionsLogic(Activity activity, ViewGroup container, String orderTime, String orderCancelTime) {
        m_activity = activity;
        m_container = container;
        AOrderParamItem.OrderChangeCallback callback = AOrderParamItem.OrderChangeCallback.DUMMY_CALLBACK;
        m_amount = new AmountDropDown(container, activity, null, container.findViewById(R.id.cap_amount), callback, null);
        m_orderType = new CAPOrderTypeDropDown(this, new ArrayList<>(Arrays.asList(new OrderType("MKT"), new OrderType("MOC"))),
                container.findViewById(R.id.cap_order_type), R.id.cap_spinner, R.id.cap_value, R.id.cap_spinner_label, callback);
        m_tif = new CAPTifDropDown(this, new ArrayList<>(Arrays.asList(new TimeInForce("DAY"), new TimeInForce("GTC"))),
                container.findViewById(R.id.cap_tif), R.id.hidden_focus_requester, R.id.cap_spinner_label, Integer.MAX_VALUE, callback, "MKT");
        m_storedItems = Arrays.asList(init(m_amount, "percent", 100), init(m_orderType, "orderType", m_orderType.data().get(0)),
                init(m_tif, "tif", m_tif.data().get(0)));
        m_orderTime = init(new CAPOrderTimeItem(this, activity, container.findViewById(R.id.cap_order_time), callback), null, null);
        m_orderCancelTime = init(new CAPOrderTimeItem(this, activity, container.findViewById(R.id.cap_cancel_time), callback), null, null);
        m_orderTime.restoreField(orderTime);
        m_orderCancelTime.restoreField(orderCancelTime);
    }

    private static <I extends ICAPOrderItem> I init(I item, String storageKey, Object defaultValue) {
        item.persistentStorageKey(storageKey);
        item.defaultValue(defaultValue);
        item.setValue(defaultValue);
        item.checkVisibility();
        return item;
    }

    @Override
    public Activity getActivity() {
        return m_activity;
    }

    @Override
    public ViewGroup contentView() {
        return m_container;
    }

    @Override
    public boolean manualOrderTimeAvailable() {
        return Account.isManualOrderTimeRequired(Control.instance().account());
    }

    /**
     * The manual order time text, or null when none is entered or none is needed.
     */
    public String orderTime() {
        return timeText(m_orderTime);
    }

    public String orderCancelTime() {
        return timeText(m_orderCancelTime);
    }

    private static String timeText(CAPOrderTimeItem item) {
        String text = item.getStringToStore();
        return item.isVisible() && BaseUtils.isNotNull(text) ? text : null;
    }

    private SharedPreferences storage() {
        return m_activity.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public void saveDataToStorage() {
        SharedPreferences.Editor editor = storage().edit();
        for (ICAPOrderItem item : m_storedItems) {
            editor.putString(item.persistentStorageKey(), item.getStringToStore());
        }
        editor.apply();
    }

    /**
     * Puts back the choices saved last time; a field with nothing (or nothing known) saved gets
     * its default.
     */
    public void restoreState() {
        SharedPreferences storage = storage();
        for (ICAPOrderItem item : m_storedItems) {
            String saved = storage.getString(item.persistentStorageKey(), null);
            Object value = saved != null ? item.getObjectFromStoredString(saved) : null;
            item.setValue(value != null ? value : item.defaultValue());
        }
    }

    /**
     * The screen goes away: open pickers close and the amount editor gives up the focus (which
     * closes the keyboard).
     */
    public void destroyGui() {
        for (ICAPOrderItem item : Arrays.asList(m_amount, m_orderType, m_tif, m_orderTime, m_orderCancelTime)) {
            item.dismissDialog();
        }
        m_amount.editor().clearFocus();
    }

    /**
     * The order the form describes, or null when there is no account to close positions in or a
     * required order time is missing.
     */
    public CloseAllPositionsOrder createOrder() {
        Account account = Control.instance().account();
        if (account == null) {
            return null;
        }
        String orderTime = orderTime();
        if (Account.isManualOrderTimeRequired(account) && orderTime == null) {
            ((TextView) m_orderTime.container().findViewById(R.id.manual_order_date)).setError(L.getString(R.string.ORDER_TIME));
            return null;
        }
        return new CloseAllPositionsOrder(account.accountOrAllocId(), (Integer) m_amount.getValue(), m_orderType.getValue().key(),
                ((TimeInForce) m_tif.getValue()).key(), orderTime, orderCancelTime());
    }
}
