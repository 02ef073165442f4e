package atws.shared.activity.orders;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of an order entry/edit screen, kept across re-creation as a Parcelable.
 * Subclasses write their fields after the base ones and read them back in the same order;
 * booleans travel as ints (toStream / fromStream).
 */
public abstract class BaseOrderEditState implements Parcelable {

    public BaseOrderEditState() {
    }

    public BaseOrderEditState(Parcel source) {
    }

    public static int toStream(boolean value) {
        return value ? 1 : 0;
    }

    public static boolean fromStream(Parcel source) {
        return source.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
