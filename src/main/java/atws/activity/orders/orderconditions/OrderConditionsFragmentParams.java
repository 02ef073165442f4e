package atws.activity.orders.orderconditions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the order conditions screen is opened with: the order's contract, its current conditions
 * (as the order carries them), whether conditions may trigger outside regular trading hours and
 * whether an existing order is being modified. Travels in the start intent, hence Parcelable.
 */
public class OrderConditionsFragmentParams implements Parcelable {
    private final String m_conidEx;
    private final String m_conditions;
    private final boolean m_allowExtHours;
    private final boolean m_modifyOrder;

    public OrderConditionsFragmentParams(String conidEx, String conditions, boolean allowExtHours, boolean modifyOrder) {
        m_conidEx = conidEx;
        m_conditions = conditions;
        m_allowExtHours = allowExtHours;
        m_modifyOrder = modifyOrder;
    }

    protected OrderConditionsFragmentParams(Parcel in) {
        m_conidEx = in.readString();
        m_conditions = in.readString();
        m_allowExtHours = in.readInt() != 0;
        m_modifyOrder = in.readInt() != 0;
    }

    public String conidEx() {
        return m_conidEx;
    }

    public String conditions() {
        return m_conditions;
    }

    public boolean allowExtHours() {
        return m_allowExtHours;
    }

    public boolean modifyOrder() {
        return m_modifyOrder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_conidEx);
        dest.writeString(m_conditions);
        dest.writeInt(m_allowExtHours ? 1 : 0);
        dest.writeInt(m_modifyOrder ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderConditionsFragmentParams> CREATOR = new Creator<OrderConditionsFragmentParams>() {
        @Override
        public OrderConditionsFragmentParams createFromParcel(Parcel in) {
            return new OrderConditionsFragmentParams(in);
        }

        @Override
        public OrderConditionsFragmentParams[] newArray(int size) {
            return new OrderConditionsFragmentParams[size];
        }
    };
}
