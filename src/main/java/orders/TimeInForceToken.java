package orders;

import atws.shared.R;
import atws.shared.i18n.L;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A time-in-force value as the order rules and orders name it (its key, e.g. "GTC"), with the name
 * shown for it. Known values are shared constants; getByKey makes a token for any other key.
 */
public final class TimeInForceToken {
    private static final Map<String, TimeInForceToken> s_byKey = new LinkedHashMap<>();

    public static final TimeInForceToken NULL = new TimeInForceToken("", 0);
    public static final TimeInForceToken DAY = new TimeInForceToken("DAY", R.string.DAY);
    public static final TimeInForceToken GTC = new TimeInForceToken("GTC", R.string.GTC);
    public static final TimeInForceToken IOC = new TimeInForceToken("IOC", R.string.IOC);
    public static final TimeInForceToken PAX = new TimeInForceToken("PAX", R.string.PAX_TIF_DISPLAY_NAME);
    /** Pseudo value of the drop down: fill outside regular trading hours. */
    public static final TimeInForceToken ORTH = new TimeInForceToken("ORTH", R.string.ORTH);
    /** Pseudo value of the drop down: use the algo. */
    public static final TimeInForceToken USE_ALGO = new TimeInForceToken("USE_ALGO", R.string.USE_ALGO);

    private final String m_key;
    private final int m_displayNameId;

    private TimeInForceToken(String key, int displayNameId) {
        m_key = key;
        m_displayNameId = displayNameId;
        synchronized (s_byKey) {
            s_byKey.put(key, this);
        }
    }

    /** The token of the key; a null key gives NULL, an unknown one a new token named by its key. */
    public static TimeInForceToken getByKey(String key) {
        if (key == null) {
            return NULL;
        }
        synchronized (s_byKey) {
            TimeInForceToken token = s_byKey.get(key);
            return token != null ? token : new TimeInForceToken(key, 0);
        }
    }

    public static boolean isNull(TimeInForceToken token) {
        return token == null || token == NULL;
    }

    public String key() {
        return m_key;
    }

    public String displayName() {
        return m_displayNameId != 0 ? L.getString(m_displayNameId) : m_key;
    }

    @Override
    public String toString() {
        return m_key;
    }
}
