/*
 * Extends the shared order-edit state with one order-status-mode flag and makes it parcelable. The
 * flag is written after the base fields and read back after the base constructor has consumed
 * them, so both sides keep the same order.
 */
package atws.impact.orders;

import android.os.Parcel;
import android.os.Parcelable;

import atws.shared.activity.orders.BaseOrderEditState;

public class ImpactOrderEditState extends BaseOrderEditState {
    /**
     * New states start in order-status mode; a parcelled state restores whatever was saved.
     */
    public boolean m_isOrderStatusMode = true;

    @Override
    public int describeContents() {
        return 0;
    }

    public ImpactOrderEditState() {
        super();
    }

    public ImpactOrderEditState(Parcel source) {
        super(source);
        // Must come after super(source), which reads the base fields first; reading in any other
        // order would mix up the values.
        m_isOrderStatusMode = fromStream(source);
    }

    public void isOrderStatusMode(boolean orderStatusMode) {
        m_isOrderStatusMode = orderStatusMode;
    }

    public boolean isOrderStatusMode() {
        return m_isOrderStatusMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(toStream(m_isOrderStatusMode));
    }

    /**
     * Required by Parcelable so Android can rebuild this state from a saved bundle.
     */
    public static final Parcelable.Creator<ImpactOrderEditState> CREATOR = new Parcelable.Creator<ImpactOrderEditState>() {
        public ImpactOrderEditState createFromParcel(Parcel source) {
            return new ImpactOrderEditState(source);
        }

        public ImpactOrderEditState[] newArray(int size) {
            return new ImpactOrderEditState[size];
        }
    };
}
