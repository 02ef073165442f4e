/*
 * Immutable snapshot of four order fields that travels through a Bundle. from copies the fields
 * out of an OrderDataRecord, toBundle writes each one under its own key, and fromBundle rebuilds
 * an equal snapshot from those keys.
 */
package atws.impact.transactionhistory;

import android.os.Bundle;

import orders.OrderDataRecord;

/**
 * An order that the impact order screens cannot edit: what the unsupported-order sheet shows of
 * it (id, description, status, sec type). Survives in a Bundle (toBundle / fromBundle).
 */
public class UnsupportedOrderData {
    /**
     * ORDER_ID also marks whether a bundle holds an order: fromBundle treats a bundle without this
     * key as holding no data.
     */
    private static final String ORDER_ID = "atws.unsupported.order.id";
    private static final String DESCRIPTION = "atws.unsupported.order.description";
    private static final String STATUS = "atws.unsupported.order.status";
    private static final String SEC_TYPE = "atws.unsupported.order.secType";

    private final long m_orderId;
    private final String m_description;
    private final String m_status;
    private final String m_secType;

    public UnsupportedOrderData(long orderId, String description, String status, String secType) {
        m_orderId = orderId;
        m_description = description;
        m_status = status;
        m_secType = secType;
    }

    public static UnsupportedOrderData from(OrderDataRecord order) {
        // order must not be null. The three strings are kept as given, so any of them may be null.
        return new UnsupportedOrderData(order.orderId(), order.orderDescription(), order.orderStatusDescription(), order.secType());
    }

    public long orderId() {
        return m_orderId;
    }

    public String description() {
        return m_description;
    }

    public String status() {
        return m_status;
    }

    public String secType() {
        return m_secType;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong(ORDER_ID, m_orderId);
        bundle.putString(DESCRIPTION, m_description);
        bundle.putString(STATUS, m_status);
        bundle.putString(SEC_TYPE, m_secType);
        return bundle;
    }

    /** @return the data kept by toBundle, or null when the bundle holds none */
    public static UnsupportedOrderData fromBundle(Bundle bundle) {
        // The id is a primitive long, and getLong gives 0 for a missing key. Checking the key
        // first keeps a bundle without an order from turning into order 0. Missing string fields
        // still come back as null.
        if (bundle == null || !bundle.containsKey(ORDER_ID)) {
            return null;
        }
        return new UnsupportedOrderData(bundle.getLong(ORDER_ID), bundle.getString(DESCRIPTION), bundle.getString(STATUS), bundle.getString(SEC_TYPE));
    }

    @Override
    public String toString() {
        // secType is left out of this text.
        return "UnsupportedOrderData[" + m_orderId + " " + m_description + " " + m_status + "]";
    }
}
