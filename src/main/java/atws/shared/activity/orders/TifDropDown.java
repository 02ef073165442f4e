/*
 * Shows and edits an order's time in force as a drop-down over the given TIF list, bound to fixed
 * spinner and value view ids. Order data comes in through update, which maps a TIF object or its
 * key onto a list entry before setting it. setEditorValue copies each value's display name into
 * the optional description view. The order type key is only held for callers.
 */
package atws.shared.activity.orders;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;

import java.util.ArrayList;

import orders.TimeInForce;

/**
 * Time in force of the order, picked from the TIFs allowed for the order type. The description
 * view (when given) names the TIF chosen.
 */
public class TifDropDown extends OrderParamItemDropDown {
    private final int m_hiddenFocusRequesterId;
    private final TextView m_description;
    private String m_orderType;

    public TifDropDown(IActivityAndContentViewProvider parent, ArrayList<TimeInForce> tifs, View root, int hiddenFocusRequesterId,
                       int labelResourceId, int descriptionResourceId, OrderChangeCallback callback, String orderType) {
        super(parent, tifs, root, R.id.SpinnerTif, R.id.TextViewTifValue, labelResourceId, callback);
        m_hiddenFocusRequesterId = hiddenFocusRequesterId;
        // A descriptionResourceId of 0 or Integer.MAX_VALUE means there is no description view. A
        // found view that is not a TextView also leaves m_description null, so setEditorValue
        // skips it.
        View description = root != null && descriptionResourceId != 0 && descriptionResourceId != Integer.MAX_VALUE
                ? root.findViewById(descriptionResourceId) : null;
        m_description = description instanceof TextView ? (TextView) description : null;
        m_orderType = orderType;
    }

    /** Key of the order type the TIFs are offered for. */
    public String orderType() {
        return m_orderType;
    }

    public void orderType(String orderType) {
        m_orderType = orderType;
    }

    @Override
    public String getString(Object tif) {
        return tif instanceof TimeInForce ? ((TimeInForce) tif).token().displayName() : "";
    }

    @Override
    public void setEditorValue(Object value) {
        super.setEditorValue(value);
        if (m_description != null) {
            m_description.setText(getString(value));
        }
    }

    @Override
    public void update(Object dataObj) {
        Object tif = dataObj instanceof orders.AbstractOrderData ? ((orders.AbstractOrderData) dataObj).getTif() : null;
        if (tif != null) {
            // A key that matches no listed TIF gives null, so the current value stays as it is.
            Object value = tif instanceof TimeInForce ? tif : getObjectByKey(tif.toString());
            if (value != null) {
                setValue(value);
            }
        }
    }

    private TimeInForce getObjectByKey(String key) {
        for (Object tif : data()) {
            // The list must hold only TimeInForce entries, because each one is cast. The first
            // entry whose key matches wins.
            if (((TimeInForce) tif).key().equals(key)) {
                return (TimeInForce) tif;
            }
        }
        return null;
    }

    @Override
    public int hiddenFocusRequesterId() {
        return m_hiddenFocusRequesterId;
    }
}
