/*
 * OrderDataParcelable copies an order's values into plain fields, turning each one into text or a
 * key with create. It then moves them through a Parcel with writeToParcel and the Parcel
 * constructor, which CREATOR calls. The two must read and write the same fields in the same order.
 * Nullable boxed values go through writeValue and readValue so that null survives the trip. The
 * fields are public and mutable; action changes only the side.
 */
package atws.shared.activity.orders;

import android.os.Parcel;
import android.os.Parcelable;

import orders.AbstractOrderData;
import orders.OrderType;
import orders.OrderTypeToken;
import orders.TimeInForce;
import orders.TimeInForceToken;

/**
 * The values of an order (a copy of an AbstractOrderData) that travel between screens or are kept
 * over a state save: account, side, type, prices, time in force, size. Values are kept as their
 * texts; null for unset.
 */
public class OrderDataParcelable implements Parcelable {

    /** What the parcelable is made for. */
    public enum ParcelableContext {
        /** The order editor's state, kept over a re-creation. */
        SAVE_STATE,
        /** A copy of an order, to place it again (or on the other side). */
        DUPLICATE
    }

    /**
     * The boxed types allow null for unset values. writeLong or writeDouble could not carry that.
     */
    public Long m_orderId;
    public String m_account;
    public String m_action;
    public String m_orderType;
    public String m_orderSubtype;
    public String m_lmtPrice;
    public String m_auxPrice;
    public String m_tif;
    public Boolean m_outsideRth;
    public Double m_size;
    public String m_allocationMethod;

    public OrderDataParcelable() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added in one place but not the
     * other shifts every later read.
     */
    protected OrderDataParcelable(Parcel in) {
        m_orderId = (Long) in.readValue(Long.class.getClassLoader());
        m_account = in.readString();
        m_action = in.readString();
        m_orderType = in.readString();
        m_orderSubtype = in.readString();
        m_lmtPrice = in.readString();
        m_auxPrice = in.readString();
        m_tif = in.readString();
        m_outsideRth = (Boolean) in.readValue(Boolean.class.getClassLoader());
        m_size = (Double) in.readValue(Double.class.getClassLoader());
        m_allocationMethod = in.readString();
    }

    /** The copy of the order's values. */
    public static OrderDataParcelable create(AbstractOrderData order) {
        OrderDataParcelable p = new OrderDataParcelable();
        p.m_orderId = order.orderId();
        p.m_account = text(order.getAccount());
        p.m_action = order.getAction();
        p.m_orderType = typeKey(order.getOrderType());
        p.m_orderSubtype = order.getOrderSubtype();
        p.m_lmtPrice = text(order.getLmtPrice());
        p.m_auxPrice = text(order.getAuxPrice());
        p.m_tif = tifKey(order.getTif());
        Object outsideRth = order.getOutsideRTH();
        // A Boolean is kept as it is. Any other non-null value is parsed from its text: "true" in
        // any case gives TRUE, and anything else, such as "yes", gives FALSE. Null stays null.
        p.m_outsideRth = outsideRth instanceof Boolean ? (Boolean) outsideRth : outsideRth != null ? Boolean.valueOf(outsideRth.toString()) : null;
        Number size = order.getSize();
        // Any Number becomes a double, for example an Integer 100 becomes 100.0. Long values above
        // 2^53 can lose precision.
        p.m_size = size != null ? size.doubleValue() : null;
        p.m_allocationMethod = text(order.allocationMethod());
        return p;
    }

    private static String text(Object value) {
        return value != null ? value.toString() : null;
    }

    private static String typeKey(Object type) {
        // Known type classes give their key; anything else gives its toString, and null gives null
        // through text.
        if (type instanceof OrderType) {
            return ((OrderType) type).key();
        }
        if (type instanceof OrderTypeToken) {
            return ((OrderTypeToken) type).key();
        }
        return text(type);
    }

    private static String tifKey(Object tif) {
        // Follows the same rule as typeKey, for the time-in-force classes.
        if (tif instanceof TimeInForce) {
            return ((TimeInForce) tif).key();
        }
        if (tif instanceof TimeInForceToken) {
            return ((TimeInForceToken) tif).key();
        }
        return text(tif);
    }

    public Long getOrderId() {
        return m_orderId;
    }

    public String getAccount() {
        return m_account;
    }

    /** Side code, "B" or "S". */
    public String getAction() {
        return m_action;
    }

    public void action(String action) {
        m_action = action;
    }

    /** The order type's key. */
    public String getOrderType() {
        return m_orderType;
    }

    public String getOrderSubtype() {
        return m_orderSubtype;
    }

    public String getLmtPrice() {
        return m_lmtPrice;
    }

    public String getAuxPrice() {
        return m_auxPrice;
    }

    /** The time in force's key. */
    public String getTif() {
        return m_tif;
    }

    public Boolean getOutsideRTH() {
        return m_outsideRth;
    }

    public Double getSize() {
        return m_size;
    }

    public String getAllocationMethod() {
        return m_allocationMethod;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field.
        dest.writeValue(m_orderId);
        dest.writeString(m_account);
        dest.writeString(m_action);
        dest.writeString(m_orderType);
        dest.writeString(m_orderSubtype);
        dest.writeString(m_lmtPrice);
        dest.writeString(m_auxPrice);
        dest.writeString(m_tif);
        dest.writeValue(m_outsideRth);
        dest.writeValue(m_size);
        dest.writeString(m_allocationMethod);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * The Parcelable contract requires this; it rebuilds an instance through the Parcel
     * constructor.
     */
    public static final Creator<OrderDataParcelable> CREATOR = new Creator<OrderDataParcelable>() {
        @Override
        public OrderDataParcelable createFromParcel(Parcel in) {
            return new OrderDataParcelable(in);
        }

        @Override
        public OrderDataParcelable[] newArray(int size) {
            return new OrderDataParcelable[size];
        }
    };

    @Override
    public String toString() {
        // Meant for logs. Unset fields print as "null", and the size prints as a double, for
        // example 100.0.
        return "OrderDataParcelable[" + m_action + " " + m_size + " " + m_orderType + " " + m_lmtPrice + " " + m_tif + "]";
    }
}
