package atws.shared.activity.base;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.persistent.SharedPersistentStorage;

import control.MktDataAvailability;

import java.util.ArrayList;
import java.util.List;

import scanner.CodeText;

/**
 * Market data availability messages waiting for the user's answer: each holds the server message
 * and the exchange (code) with the sec type (text) it is about. The answer is stored per sec type
 * and exchange in SharedPersistentStorage (see BaseUIUtil.getMktDataShowMode). Kept over activity
 * re-creation as a Parcelable.
 */
public class MarketDataAvailabilityStorage implements Parcelable {
    private final List<String> m_messages = new ArrayList<>();
    private final List<CodeText> m_items = new ArrayList<>();

    public MarketDataAvailabilityStorage() {
    }

    /** Adds a message; one already pending for the same exchange and sec type is not repeated. */
    public void add(String serverMessage, CodeText item) {
        if (!m_items.contains(item)) {
            m_messages.add(serverMessage);
            m_items.add(item);
        }
    }

    /** The pending messages, one a line. */
    public CharSequence getMessage() {
        StringBuilder sb = new StringBuilder();
        for (String message : m_messages) {
            if (message != null && sb.indexOf(message) < 0) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(message);
            }
        }
        return sb.toString();
    }

    /**
     * Stores the answer for every pending exchange and sec type: true adds delayed data to what
     * is stored, false stores it without delayed data (then shown as "no permission").
     */
    public void storeItems(boolean addToExisting) {
        SharedPersistentStorage storage = SharedPersistentStorage.instance();
        String delayed = String.valueOf(MktDataAvailability.DELAYED_CODE);
        for (CodeText item : m_items) {
            String availability = storage.findDataAvailability(item.text(), item.code());
            availability = availability == null ? "" : availability.replace(delayed, "");
            storage.dataAvailability(item.text(), item.code(), addToExisting ? availability + delayed : availability);
        }
    }

    public void clear() {
        m_messages.clear();
        m_items.clear();
    }

    /**
     * The prompt: Yes / No give the answer to the callback, closing it otherwise drops the
     * pending messages.
     */
    public static AlertDialog createMarkedDataPromptDialog(Activity activity, final IMarketDataAvailabilityDialogCallback callback) {
        return new AlertDialog.Builder(activity)
                .setTitle(L.getString(R.string.DELAYED_MARKET_DATA))
                .setMessage(callback.getMdDialogMessage())
                .setPositiveButton(L.getString(R.string.YES), (dialog, which) -> callback.onDataAvailabilitySelected(true))
                .setNegativeButton(L.getString(R.string.NO), (dialog, which) -> callback.onDataAvailabilitySelected(false))
                .setOnCancelListener(dialog -> callback.clearStorage())
                .create();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_items.size());
        for (int i = 0; i < m_items.size(); i++) {
            dest.writeString(m_messages.get(i));
            dest.writeString(m_items.get(i).code());
            dest.writeString(m_items.get(i).text());
        }
    }

    public static final Creator<MarketDataAvailabilityStorage> CREATOR = new Creator<MarketDataAvailabilityStorage>() {
        @Override
        public MarketDataAvailabilityStorage createFromParcel(Parcel in) {
            MarketDataAvailabilityStorage storage = new MarketDataAvailabilityStorage();
            for (int n = in.readInt(); n > 0; n--) {
                String message = in.readString();
                storage.add(message, new CodeText(in.readString(), in.readString()));
            }
            return storage;
        }

        @Override
        public MarketDataAvailabilityStorage[] newArray(int size) {
            return new MarketDataAvailabilityStorage[size];
        }
    };
}
