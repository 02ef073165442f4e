package messages.tags;

import java.util.Map;

/**
 * Tags of the fields the app and the trading server exchange. Tags follow FIX where FIX defines
 * the field; the others use the user-defined range. Market-data values travel under the tags of
 * mktdata.MktDataField.
 */
public final class FixTags {

    /** One tag: its number and how to read it from a parsed message. */
    public static class FixTag {
        private final int m_fixId;
        private final String m_name;

        public FixTag(int fixId, String name) {
            m_fixId = fixId;
            m_name = name;
        }

        public int fixId() {
            return m_fixId;
        }

        public String name() {
            return m_name;
        }

        /** @return the value of this tag in the parsed message (tag to value), or null. */
        public String fromStream(Map<Integer, String> idMap) {
            return idMap == null ? null : idMap.get(m_fixId);
        }

        /** @return the value parsed as int, or def when absent or not a number. */
        public int intFromStream(Map<Integer, String> idMap, int def) {
            String value = fromStream(idMap);
            try {
                return value == null ? def : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** @return true when the value is "1", "Y" or "true". */
        public boolean booleanFromStream(Map<Integer, String> idMap) {
            String value = fromStream(idMap);
            return "1".equals(value) || "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
        }

        @Override
        public String toString() {
            return m_name + "(" + m_fixId + ")";
        }
    }

    private FixTags() {
    }

    // ------------------------------------------------ FIX-defined
    public static final FixTag ACCOUNT = new FixTag(1, "ACCOUNT");
    public static final FixTag CURRENCY = new FixTag(15, "CURRENCY");
    public static final FixTag MSG_TYPE = new FixTag(35, "MSG_TYPE");
    public static final FixTag ORDER_ID = new FixTag(37, "ORDER_ID");
    public static final FixTag QUANTITY = new FixTag(38, "QUANTITY");
    public static final FixTag ORDER_STATUS = new FixTag(39, "ORDER_STATUS");
    public static final FixTag ORDER_TYPE = new FixTag(40, "ORDER_TYPE");
    public static final FixTag PRICE = new FixTag(44, "PRICE");
    public static final FixTag SIDE = new FixTag(54, "SIDE");
    public static final FixTag SYMBOL = new FixTag(55, "SYMBOL");
    public static final FixTag TEXT = new FixTag(58, "TEXT");
    public static final FixTag SEC_TYPE = new FixTag(167, "SEC_TYPE");
    /** FIX SecurityExchange: an exchange code, e.g. the exchange a scanner scans. */
    public static final FixTag EXCHANGE = new FixTag(207, "EXCHANGE");
    public static final FixTag USERNAME = new FixTag(553, "USERNAME");
    public static final FixTag PASSWORD = new FixTag(554, "PASSWORD");
    public static final FixTag CONTRACT_DESCRIPTION_1 = new FixTag(6001, "CONTRACT_DESCRIPTION_1");
    public static final FixTag CONTRACT_DESCRIPTION_2 = new FixTag(6002, "CONTRACT_DESCRIPTION_2");

    // ------------------------------------------------ user-defined
    public static final FixTag REQUEST_ID = new FixTag(8000, "REQUEST_ID");
    public static final FixTag SUBMSG_TYPE = new FixTag(8001, "SUBMSG_TYPE");
    /** "1" ok, "0" failed. */
    public static final FixTag RESULT = new FixTag(8002, "RESULT");
    /** Accounts: items code GRP_SEP alias GRP_SEP master(1/0). */
    public static final FixTag ACCOUNTS = new FixTag(8003, "ACCOUNTS");
    /** Feature flags: items name GRP_SEP 1/0. */
    public static final FixTag FEATURES = new FixTag(8004, "FEATURES");
    public static final FixTag CONIDEX = new FixTag(8005, "CONIDEX");
    /** Market-data fields asked for: tags separated by FLD_SEP; empty stops the stream. */
    public static final FixTag MKT_DATA_FIELDS = new FixTag(8006, "MKT_DATA_FIELDS");
    /** Orders: items id, account, conidex, side, quantity, price, type, status joined by GRP_SEP. */
    public static final FixTag ORDERS = new FixTag(8007, "ORDERS");
    /** User data: items name GRP_SEP 1/0 (demo, financialAdvisor, paper, modelsEnabled). */
    public static final FixTag USER_TYPES = new FixTag(8008, "USER_TYPES");
    public static final FixTag CCP_SESSION_ID = new FixTag(8009, "CCP_SESSION_ID");
    public static final FixTag FAILURE_LIST = new FixTag(8010, "FAILURE_LIST");
    /** Machine-readable failure reason, e.g. BAD_PASSWORD. */
    public static final FixTag REASON = new FixTag(8011, "REASON");
    /** "S" one snapshot, otherwise streaming. */
    public static final FixTag MKT_DATA_MODE = new FixTag(8012, "MKT_DATA_MODE");
    public static final FixTag DEBT_CLASS = new FixTag(8013, "DEBT_CLASS");
    public static final FixTag CANCEL_TIME = new FixTag(8014, "CANCEL_TIME");
    /** Positions: items account, conidex, position, average price joined by GRP_SEP. */
    public static final FixTag POSITIONS = new FixTag(8015, "POSITIONS");
    public static final FixTag NOTIFY_ID = new FixTag(8016, "NOTIFY_ID");
    public static final FixTag TITLE = new FixTag(8017, "TITLE");
    public static final FixTag SEVERITY = new FixTag(8018, "SEVERITY");
    public static final FixTag SECURITY_SEED = new FixTag(8019, "SECURITY_SEED");
    public static final FixTag SDSA_CHALLENGE = new FixTag(8020, "SDSA_CHALLENGE");
    public static final FixTag USER_DATA = new FixTag(8021, "USER_DATA");
    public static final FixTag JSON_PAYLOAD = new FixTag(8022, "JSON_PAYLOAD");
    public static final FixTag POSITION_CONTEXT = new FixTag(8023, "POSITION_CONTEXT");
    /** BBO exchange map key; ITEMS then holds code GRP_SEP name entries. */
    public static final FixTag BBO_KEY = new FixTag(8024, "BBO_KEY");
    public static final FixTag ITEMS = new FixTag(8025, "ITEMS");
    public static final FixTag SSO_TOKEN = new FixTag(8026, "SSO_TOKEN");
    /** How long the SSO token stays valid, ms. */
    public static final FixTag SSO_TTL_MS = new FixTag(8027, "SSO_TTL_MS");
    /** What order rules are asked for (orders.OrderRulesType key). */
    public static final FixTag ORDER_RULES_TYPE = new FixTag(8028, "ORDER_RULES_TYPE");
    /** The order's conditions: a JSON array of alert-style conditions (type, conidEx, operator, value, logicBind). */
    public static final FixTag ORDER_CONDITIONS = new FixTag(8049, "ORDER_CONDITIONS");
    public static final FixTag OCA_GROUP = new FixTag(8050, "OCA_GROUP");
    /** The second-factor device (AuthToken name) the user picked at login. */
    public static final FixTag AUTH_TOKEN = new FixTag(8120, "AUTH_TOKEN");
    /** The order's time in force (orders.TimeInForceToken key). */
    public static final FixTag TIF = new FixTag(59, "TIF");
    /** The order an attached order (profit taker, stop loss) belongs to; it works once that order filled. */
    public static final FixTag PARENT_ID = new FixTag(6434, "PARENT_ID");
}
