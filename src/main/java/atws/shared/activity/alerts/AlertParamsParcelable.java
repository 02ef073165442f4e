package atws.shared.activity.alerts;

import alerts.AlertInfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Prefill of a new alert, passed to the alert editor in the intent ("atws.activity.alerts.AlertData"):
 * name, message, conditions and settings.
 */
public class AlertParamsParcelable implements Parcelable {
    private final String m_name;
    private final String m_message;
    private final ArrayList<ConditionInfoParcelableWrapper> m_conditions;
    private final boolean m_outsideRth;
    private final String m_tif;
    private final boolean m_repeatable;

    public static final Creator<AlertParamsParcelable> CREATOR = new Creator<AlertParamsParcelable>() {
        @Override
        public AlertParamsParcelable createFromParcel(Parcel source) {
            return new AlertParamsParcelable(source);
        }

        @Override
        public AlertParamsParcelable[] newArray(int size) {
            return new AlertParamsParcelable[size];
        }
    };

    /**
     * @param outsideRth true when the conditions are watched outside regular trading hours too
     * @param tif        "GTC" or an expiry; null for the default
     * @param repeatable true when the alert stays active after it triggers
     */
    public AlertParamsParcelable(String name, String message, ArrayList<ConditionInfoParcelableWrapper> conditions, boolean outsideRth, String tif, boolean repeatable) {
        m_name = name;
        m_message = message;
        m_conditions = conditions != null ? conditions : new ArrayList<>();
        m_outsideRth = outsideRth;
        m_tif = tif;
        m_repeatable = repeatable;
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected AlertParamsParcelable(Parcel in) {
        m_name = in.readString();
        m_message = in.readString();
        m_conditions = new ArrayList<>();
        in.readTypedList(m_conditions, ConditionInfoParcelableWrapper.CREATOR);
        m_outsideRth = in.readInt() != 0;
        m_tif = in.readString();
        m_repeatable = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_name);
        dest.writeString(m_message);
        dest.writeTypedList(m_conditions);
        dest.writeInt(m_outsideRth ? 1 : 0);
        dest.writeString(m_tif);
        dest.writeInt(m_repeatable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String name() { return m_name; }

    public String message() { return m_message; }

    public ArrayList<ConditionInfoParcelableWrapper> conditions() { return m_conditions; }

    public boolean outsideRth() { return m_outsideRth; }

    public String tif() { return m_tif; }

    public boolean repeatable() { return m_repeatable; }

    /** The conditions as plain ConditionInfo objects (copies). */
    public ArrayList<AlertInfo.ConditionInfo> conditionInfos() {
        ArrayList<AlertInfo.ConditionInfo> list = new ArrayList<>();
        for (ConditionInfoParcelableWrapper wrapper : m_conditions) {
            list.add(new AlertInfo.ConditionInfo(wrapper.conditionInfo()));
        }
        return list;
    }
}
