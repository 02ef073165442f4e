package orders;

import atws.shared.R;
import atws.shared.i18n.L;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An order type as the order rules and orders name it (its key, e.g. "LMT"), with the name shown
 * for it. Known types are shared constants; getByKey makes a token for any other key, shown by
 * its key.
 */
public final class OrderTypeToken {
    private static final Map<String, OrderTypeToken> s_byKey = new LinkedHashMap<>();

    public static final OrderTypeToken NULL = new OrderTypeToken("", 0, "");
    public static final OrderTypeToken LIMIT = new OrderTypeToken("LMT", R.string.LIMIT, "LMT");
    public static final OrderTypeToken MARKET = new OrderTypeToken("MKT", R.string.MARKET, "MKT");
    public static final OrderTypeToken STOP = new OrderTypeToken("STP", R.string.STOP, "STP");
    public static final OrderTypeToken STOP_LIMIT = new OrderTypeToken("STP LMT", R.string.STOP_LIMIT, "STP LMT");
    public static final OrderTypeToken MIDPRICE = new OrderTypeToken("MIDPRICE", R.string.MIDPRICE, "MIDPRICE");
    public static final OrderTypeToken IBOT = new OrderTypeToken("IBOT", R.string.IBOT, "IBOT");
    public static final OrderTypeToken EDIT_PRESET = new OrderTypeToken("EDIT_PRESET", R.string.EDIT_PRESET, "EDIT_PRESET");
    public static final OrderTypeToken FAKE_BASIC_ALGO_SWITCH = new OrderTypeToken("FAKE_BASIC_ALGO_SWITCH", R.string.IBALGO, "IBALGO");

    private final String m_key;
    private final int m_displayNameId;
    private final String m_shortName;

    private OrderTypeToken(String key, int displayNameId, String shortName) {
        m_key = key;
        m_displayNameId = displayNameId;
        m_shortName = shortName;
        synchronized (s_byKey) {
            s_byKey.put(key, this);
        }
    }

    /** The token of the key; a null key gives NULL, an unknown one a new token named by its key. */
    public static OrderTypeToken getByKey(String key) {
        if (key == null) {
            return NULL;
        }
        synchronized (s_byKey) {
            OrderTypeToken token = s_byKey.get(key);
            return token != null ? token : new OrderTypeToken(key, 0, key);
        }
    }

    public static boolean isNull(OrderTypeToken token) {
        return token == null || token == NULL;
    }

    public static Map<String, OrderTypeToken> all() {
        synchronized (s_byKey) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(s_byKey));
        }
    }

    public String key() {
        return m_key;
    }

    /** The localized name, e.g. "Limit"; the key for types without a name of their own. */
    public String displayName() {
        return m_displayNameId != 0 ? L.getString(m_displayNameId) : m_key;
    }

    /** The short name, e.g. "LMT". */
    public String displayShortName() {
        return m_shortName;
    }

    @Override
    public String toString() {
        return m_key;
    }
}
