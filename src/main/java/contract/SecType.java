package contract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Security types. key() is the code used in server messages, intents and filters; toString()
 * gives the key too, so the constants can be put into filter string arrays directly.
 */
public enum SecType {
    STK("STK", "Stock"),
    OPT("OPT", "Option"),
    FUT("FUT", "Future"),
    FOP("FOP", "Futures Option"),
    WAR("WAR", "Warrant"),
    IOPT("IOPT", "Structured Product"),
    SSF("SSF", "Single Stock Future"),
    CFD("CFD", "CFD"),
    CASH("CASH", "Forex"),
    CRYPTO("CRYPTO", "Crypto"),
    CMDTY("CMDTY", "Commodity"),
    IND("IND", "Index"),
    BOND("BOND", "Bond"),
    BILL("BILL", "Bill"),
    FIXED("FIXED", "Fixed Income"),
    FUND("FUND", "Mutual Fund"),
    EC("EC", "Event Contract"),
    BAG("BAG", "Combo"),
    UNKNOWN("", "Unknown");

    /** Separator of encodeFromList / decodeToList. */
    public static final String LIST_SEPARATOR = ";";

    private static final List<SecType> s_hidden = new ArrayList<>();

    private final String m_key;
    private final String m_displayName;

    SecType(String key, String displayName) {
        m_key = key;
        m_displayName = displayName;
    }

    public String key() { return m_key; }

    public String displayName() { return m_displayName; }

    public boolean keyEquals(String key) { return m_key.equals(key); }

    @Override public String toString() { return m_key; }

    /** The type with the given key; UNKNOWN for null or an unknown key. */
    public static SecType get(String key) {
        if (key != null) {
            String k = key.trim();
            for (SecType t : values()) {
                if (t != UNKNOWN && t.m_key.equalsIgnoreCase(k)) {
                    return t;
                }
            }
        }
        return UNKNOWN;
    }

    /** Derivatives: their contracts refer to an underlying contract. */
    public boolean hasUnderlying() {
        switch (this) {
            case OPT: case FUT: case FOP: case WAR: case IOPT: case SSF: case CFD:
                return true;
            default:
                return false;
        }
    }

    public boolean isCombo() { return this == BAG; }

    public boolean isStock() { return this == STK; }

    public static boolean isCombo(SecType t) { return t == BAG; }

    public static boolean isStock(SecType t) { return t == STK; }

    public static boolean isCash(SecType t) { return t == CASH; }

    public static boolean isCrypto(SecType t) { return t == CRYPTO; }

    public static boolean isFund(SecType t) { return t == FUND; }

    public static boolean isFuture(SecType t) { return t == FUT; }

    public static boolean isFutOrFOP(SecType t) { return t == FUT || t == FOP; }

    public static boolean isOptionOrFOP(SecType t) { return t == OPT || t == FOP; }

    public static boolean isBond(SecType t) { return t == BOND; }

    public static boolean isBond(String key) { return get(key) == BOND; }

    /**
     * A municipal bond: a bond whose record carries a compliance annotation (munis are sold
     * under municipal-securities compliance rules). False for a null record.
     */
    public static boolean isMuniBond(control.Record record) {
        if (record == null || get(record.secType()) != BOND) {
            return false;
        }
        String annotation = record.value(mktdata.MktDataField.COMPLIANCE_ANNOTATION);
        return annotation != null && annotation.trim().length() > 0;
    }

    /**
     * True when contracts of this type can be traded and the record, if it says so, allows
     * trading: indices and unknown types cannot be traded; a record whose "can be traded" value
     * is present and false cannot be traded either.
     */
    public boolean isTradeable(control.Record record) {
        if (this == IND || this == UNKNOWN) {
            return false;
        }
        String canBeTraded = record != null ? record.value(mktdata.MktDataField.CAN_BE_TRADED) : null;
        if (canBeTraded == null || canBeTraded.trim().length() == 0) {
            return true;
        }
        String v = canBeTraded.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v) || "y".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v);
    }

    /** Types the impact order entry can edit. */
    public static boolean supportedByImpactOrderEdit(SecType t) {
        return t == STK || t == OPT || t == CRYPTO || t == FUND || t == BOND || t == CASH;
    }

    /** Types the tax optimizer handles. */
    public static List<SecType> taxOptimizerSupportedSecTypes() {
        return new ArrayList<>(Arrays.asList(STK, OPT, WAR, FUT, FOP, BOND, FUND));
    }

    /** Types a company search may return for trading. */
    public static List<SecType> tradeableSearchableSecTypes() {
        return new ArrayList<>(Arrays.asList(STK, OPT, FUT, FOP, WAR, IOPT, SSF, CFD, CASH, CRYPTO, CMDTY, BOND, BILL, FIXED, FUND, EC));
    }

    /** Searchable types that BookTrader can trade (no index, combo, bond or fund types). */
    public static List<SecType> bookTraderSearchableSecTypes() {
        List<SecType> list = tradeableSearchableSecTypes();
        list.removeAll(Arrays.asList(IND, BAG, BOND, BILL, FIXED, FUND));
        return list;
    }

    /** Types never offered in search. Empty until set. */
    public static List<SecType> hiddenSecTypes() {
        synchronized (s_hidden) {
            return new ArrayList<>(s_hidden);
        }
    }

    public static List<String> hiddenSecTypesStr() {
        List<String> keys = new ArrayList<>();
        for (SecType t : hiddenSecTypes()) {
            keys.add(t.key());
        }
        return keys;
    }

    public static void hiddenSecTypes(Collection<SecType> hidden) {
        synchronized (s_hidden) {
            s_hidden.clear();
            if (hidden != null) {
                s_hidden.addAll(hidden);
            }
        }
    }

    /** Keys of every known type except the given ones. */
    public static String[] filterAllExcept(List<SecType> except) {
        List<String> keys = new ArrayList<>();
        for (SecType t : values()) {
            if (t != UNKNOWN && (except == null || !except.contains(t))) {
                keys.add(t.key());
            }
        }
        return keys.toArray(new String[0]);
    }

    /** "STK;OPT;..." from the list; unknown entries are skipped. */
    public static String encodeFromList(List<SecType> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (SecType t : list) {
                if (t != null && t != UNKNOWN) {
                    if (sb.length() > 0) {
                        sb.append(LIST_SEPARATOR);
                    }
                    sb.append(t.key());
                }
            }
        }
        return sb.toString();
    }

    /** Reverse of encodeFromList; returns a modifiable list, empty for null text. */
    public static List<SecType> decodeToList(String encoded) {
        List<SecType> list = new ArrayList<>();
        if (encoded != null) {
            for (String key : encoded.split(LIST_SEPARATOR)) {
                SecType t = get(key);
                if (t != UNKNOWN && !list.contains(t)) {
                    list.add(t);
                }
            }
        }
        return list;
    }

}
