/*
 * Carries order rules between screens as two values, the rules' message text and its time stamp.
 * It writes them to a Parcel and reads them back through CREATOR, and orderRules() builds a new
 * OrderRulesResponse from them on each call.
 */
package orders;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Order rules handed to another screen in an intent: the rules' message and when they came.
 */
public class OrderRulesDataParcelable implements Parcelable {
    private final String m_message;
    private final long m_timeStamp;

    public OrderRulesDataParcelable(String message, long timeStamp) {
        m_message = message;
        m_timeStamp = timeStamp;
    }

    public OrderRulesResponse orderRules() {
        return new OrderRulesResponse(m_message, m_timeStamp);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string-then-long order here must match the reads in createFromParcel.
        dest.writeString(m_message);
        dest.writeLong(m_timeStamp);
    }

    public static final Creator<OrderRulesDataParcelable> CREATOR = new Creator<OrderRulesDataParcelable>() {
        @Override
        public OrderRulesDataParcelable createFromParcel(Parcel in) {
            return new OrderRulesDataParcelable(in.readString(), in.readLong());
        }

        @Override
        public OrderRulesDataParcelable[] newArray(int size) {
            return new OrderRulesDataParcelable[size];
        }
    };
}
