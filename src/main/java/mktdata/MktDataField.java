/*
 * Builds a fixed registry of market-data fields when the class loads: each constant declaration
 * calls field(), which creates the descriptor, indexes it by id and by server tag, appends it to a
 * declaration-ordered list, and returns the id boxed as an Integer. Callers hold these Integer ids
 * in flag sets and record value maps, and turn them back into descriptors with get(); byFixTag()
 * maps a tag read from the server to its descriptor. Only static initialization writes the three
 * collections, so after class loading they are read-only shared state. isChanged() compares two
 * subscription flag sets and puts a fresh FlagsHolder in place of a missing one.
 */
package mktdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Descriptor of one market-data field. Each field has a small id (the Integer constants below,
 * used in subscription flag sets and as keys of a record's values) and the tag under which the
 * server sends its value. Tags follow the FIX standard where it defines the field; the others use
 * the user-defined tag range.
 */
public final class MktDataField {
    /**
     * Java runs static initializers in textual order, so these three collections must stay
     * declared above the constants; declared below them, field() would find them null and class
     * loading would fail with an ExceptionInInitializerError caused by a NullPointerException.
     */
    private static final Map<Integer, MktDataField> BY_ID = new HashMap<>();
    /**
     * A repeated tag would silently replace the earlier descriptor here, while both descriptors
     * would stay in ALL.
     */
    private static final Map<Integer, MktDataField> BY_FIX_TAG = new HashMap<>();
    /**
     * Declaration order of the constants, exposed through all().
     */
    private static final List<MktDataField> ALL = new ArrayList<>();

    /**
     * These fields are immutable after construction, and only field() calls the private
     * constructor, so each shown id has one descriptor object.
     */
    private final int m_id;
    private final int m_fixTag;
    private final String m_name;

    private MktDataField(int id, int fixTag, String name) {
        m_id = id;
        m_fixTag = fixTag;
        m_name = name;
    }

    /**
     * Registers one descriptor and returns its id, so a constant's value is the id and not the
     * descriptor. Duplicate ids or tags are not rejected: the later put wins in the map. The int
     * return value is autoboxed through Integer.valueOf, which shares instances only for -128 to
     * 127, so compare ids with equals and not ==.
     */
    private static Integer field(int id, int fixTag, String name) {
        MktDataField field = new MktDataField(id, fixTag, name);
        // The key is the boxed primitive id, and get() looks it up with the caller's Integer,
        // which matches by equals.
        BY_ID.put(id, field);
        BY_FIX_TAG.put(fixTag, field);
        // ALL is appended after both map puts, so its order follows the declaration order of the
        // constants below.
        ALL.add(field);
        return id;
    }

    /**
     * Ids 1 to 11 use FIX-defined tags. From id 12 on, each tag is id + 5989:
     * CONTRACT_DESCRIPTION_1 is 12 + 5989 = 6001 and HALTED is 110 + 5989 = 6099, so a field
     * appended at the end in this pattern would take id 111 and tag 6100. The name string is
     * passed separately from the constant identifier, and toString shows the string, so changing
     * one does not change the other.
     */
    public static final Integer SYMBOL = field(1, 55, "SYMBOL");
    public static final Integer SEC_TYPE = field(2, 167, "SEC_TYPE");
    public static final Integer CURRENCY = field(3, 15, "CURRENCY");
    public static final Integer LISTING_EXCHANGE = field(4, 207, "LISTING_EXCHANGE");
    public static final Integer DIRECTED_EXCHANGE = field(5, 100, "DIRECTED_EXCHANGE");
    public static final Integer LAST_PRICE = field(6, 31, "LAST_PRICE");
    public static final Integer LAST_SIZE = field(7, 32, "LAST_SIZE");
    public static final Integer BID_PRICE = field(8, 132, "BID_PRICE");
    public static final Integer ASK_PRICE = field(9, 133, "ASK_PRICE");
    public static final Integer BID_SIZE = field(10, 134, "BID_SIZE");
    public static final Integer ASK_SIZE = field(11, 135, "ASK_SIZE");
    public static final Integer CONTRACT_DESCRIPTION_1 = field(12, 6001, "CONTRACT_DESCRIPTION_1");
    public static final Integer CONTRACT_DESCRIPTION_2 = field(13, 6002, "CONTRACT_DESCRIPTION_2");
    public static final Integer CONTRACT_DESCRIPTION_3 = field(14, 6003, "CONTRACT_DESCRIPTION_3");
    public static final Integer CONTRACT_DESCRIPTION_4 = field(15, 6004, "CONTRACT_DESCRIPTION_4");
    public static final Integer COMPANY_NAME = field(16, 6005, "COMPANY_NAME");
    public static final Integer TICKER = field(17, 6006, "TICKER");
    public static final Integer UNDERLYING = field(18, 6007, "UNDERLYING");
    public static final Integer UNDERLYING_CONID = field(19, 6008, "UNDERLYING_CONID");
    public static final Integer ULTIMATE_UNDERLYING_CONID = field(20, 6009, "ULTIMATE_UNDERLYING_CONID");
    public static final Integer MARKET_DATA_AVAILABILITY = field(21, 6010, "MARKET_DATA_AVAILABILITY");
    public static final Integer WIDE_PRICE_ATTRIBUTES = field(22, 6011, "WIDE_PRICE_ATTRIBUTES");
    public static final Integer PRICE_RENDIRING_HINT = field(23, 6012, "PRICE_RENDIRING_HINT");
    public static final Integer AVAILABLE_CHART_PERIODS = field(24, 6013, "AVAILABLE_CHART_PERIODS");
    public static final Integer COMBO_CAPABILITIES = field(25, 6014, "COMBO_CAPABILITIES");
    public static final Integer COMPLIANCE_ANNOTATION = field(26, 6015, "COMPLIANCE_ANNOTATION");
    public static final Integer EXTERNAL_POSITION_HOLDER = field(27, 6016, "EXTERNAL_POSITION_HOLDER");
    public static final Integer CONTRACT_CLARIFICATION_TYPE = field(28, 6017, "CONTRACT_CLARIFICATION_TYPE");
    public static final Integer CAN_BE_TRADED = field(29, 6018, "CAN_BE_TRADED");
    public static final Integer CAN_CLOSE_POSITION = field(30, 6019, "CAN_CLOSE_POSITION");
    public static final Integer HAS_TRADING_PERMISSION = field(31, 6020, "HAS_TRADING_PERMISSION");
    public static final Integer TRADING_INELIGIBILITY_REASONS = field(32, 6021, "TRADING_INELIGIBILITY_REASONS");
    public static final Integer IS_EVENT_TRADING = field(33, 6022, "IS_EVENT_TRADING");
    public static final Integer US_OVERNIGHT_TRADING = field(34, 6023, "US_OVERNIGHT_TRADING");
    public static final Integer IS_ZERO_COMMISSION_SECURITY = field(35, 6024, "IS_ZERO_COMMISSION_SECURITY");
    public static final Integer ALLOW_IN_CONDITIONAL_ORDERS = field(36, 6025, "ALLOW_IN_CONDITIONAL_ORDERS");
    public static final Integer ALLOW_RECURRING_INVESTMENTS = field(37, 6026, "ALLOW_RECURRING_INVESTMENTS");
    public static final Integer SWAP_ALLOWED = field(38, 6027, "SWAP_ALLOWED");
    public static final Integer RESTRICT_CHART = field(39, 6028, "RESTRICT_CHART");
    public static final Integer EXIT_STRATEGY_AVAILABLE = field(40, 6029, "EXIT_STRATEGY_AVAILABLE");
    public static final Integer EXPIRED = field(41, 6030, "EXPIRED");
    public static final Integer MARK_PRICE = field(42, 6031, "MARK_PRICE");
    public static final Integer MID_PRICE = field(43, 6032, "MID_PRICE");
    public static final Integer HIGH = field(44, 6033, "HIGH");
    public static final Integer LOW = field(45, 6034, "LOW");
    public static final Integer OPEN = field(46, 6035, "OPEN");
    public static final Integer CLOSE = field(47, 6036, "CLOSE");
    public static final Integer VOLUME = field(48, 6037, "VOLUME");
    public static final Integer AVG_DAILY_VOLUME = field(49, 6038, "AVG_DAILY_VOLUME");
    public static final Integer CHANGE_PRICE = field(50, 6039, "CHANGE_PRICE");
    public static final Integer CHANGE_PERCENT = field(51, 6040, "CHANGE_PERCENT");
    public static final Integer VWAP = field(52, 6041, "VWAP");
    public static final Integer OPEN_INTEREST = field(53, 6042, "OPEN_INTEREST");
    public static final Integer YIELD_BID = field(54, 6043, "YIELD_BID");
    public static final Integer YIELD_ASK = field(55, 6044, "YIELD_ASK");
    public static final Integer LAST_YIELD = field(56, 6045, "LAST_YIELD");
    public static final Integer BID_NBBO_EXCHANGE_CODES = field(57, 6046, "BID_NBBO_EXCHANGE_CODES");
    public static final Integer ASK_NBBO_EXCHANGE_CODES = field(58, 6047, "ASK_NBBO_EXCHANGE_CODES");
    public static final Integer LAST_NBBO_EXCHANGE_CODES = field(59, 6048, "LAST_NBBO_EXCHANGE_CODES");
    public static final Integer BBO_EXCHANGE_MAP = field(60, 6049, "BBO_EXCHANGE_MAP");
    public static final Integer DELTA_GREEK = field(61, 6050, "DELTA_GREEK");
    public static final Integer GAMMA_GREEK = field(62, 6051, "GAMMA_GREEK");
    public static final Integer THETA_GREEK = field(63, 6052, "THETA_GREEK");
    public static final Integer VEGA_GREEK = field(64, 6053, "VEGA_GREEK");
    public static final Integer IMPLIED_VOLATILITY = field(65, 6054, "IMPLIED_VOLATILITY");
    public static final Integer IV_CHANGE = field(66, 6055, "IV_CHANGE");
    public static final Integer IV_LAST = field(67, 6056, "IV_LAST");
    public static final Integer IV_LAST_HIST_VOL_PCT = field(68, 6057, "IV_LAST_HIST_VOL_PCT");
    public static final Integer OPT_IMPLIED_VOL_PERCENTILE = field(69, 6058, "OPT_IMPLIED_VOL_PERCENTILE");
    public static final Integer IN_THE_MONEY = field(70, 6059, "IN_THE_MONEY");
    public static final Integer TIME_VALUE_PERCENT = field(71, 6060, "TIME_VALUE_PERCENT");
    public static final Integer BREAK_EVEN = field(72, 6061, "BREAK_EVEN");
    public static final Integer BREAK_EVEN_NEG = field(73, 6062, "BREAK_EVEN_NEG");
    public static final Integer BREAK_EVEN_PERCENTAGE = field(74, 6063, "BREAK_EVEN_PERCENTAGE");
    public static final Integer BREAK_EVEN_PERCENTAGE_SELL = field(75, 6064, "BREAK_EVEN_PERCENTAGE_SELL");
    public static final Integer OPTION_EXERCISE_ZIGZAG = field(76, 6065, "OPTION_EXERCISE_ZIGZAG");
    public static final Integer CALENDAR_DAYS_TO_LTD = field(77, 6066, "CALENDAR_DAYS_TO_LTD");
    public static final Integer EXPIRY_TYPE = field(78, 6067, "EXPIRY_TYPE");
    public static final Integer DIVIDEND = field(79, 6068, "DIVIDEND");
    public static final Integer DIVIDEND_YIELD = field(80, 6069, "DIVIDEND_YIELD");
    public static final Integer EX_DATE = field(81, 6070, "EX_DATE");
    public static final Integer POSITION = field(82, 6071, "POSITION");
    public static final Integer FORMATTED_POSITION = field(83, 6072, "FORMATTED_POSITION");
    public static final Integer AVERAGE_PRICE = field(84, 6073, "AVERAGE_PRICE");
    public static final Integer MARKET_VALUE = field(85, 6074, "MARKET_VALUE");
    public static final Integer COST_BASIS = field(86, 6075, "COST_BASIS");
    public static final Integer DAILY_PNL = field(87, 6076, "DAILY_PNL");
    public static final Integer DAILY_PNL_PERCENT = field(88, 6077, "DAILY_PNL_PERCENT");
    public static final Integer REALIZED_PNL = field(89, 6078, "REALIZED_PNL");
    public static final Integer FORMATTED_UNREALIZED_PNL = field(90, 6079, "FORMATTED_UNREALIZED_PNL");
    public static final Integer UNREALIZED_PNL_PERC = field(91, 6080, "UNREALIZED_PNL_PERC");
    public static final Integer TOTAL_BENEFITS = field(92, 6081, "TOTAL_BENEFITS");
    public static final Integer OPTIMAL_ACTION = field(93, 6082, "OPTIMAL_ACTION");
    public static final Integer POSITION_CONTEXT = field(94, 6083, "POSITION_CONTEXT");
    public static final Integer SHOW_POSITION_CONTEXT = field(95, 6084, "SHOW_POSITION_CONTEXT");
    public static final Integer BASE_VALUE_CONVERSION = field(96, 6085, "BASE_VALUE_CONVERSION");
    public static final Integer RELATED_POSITIONS = field(97, 6086, "RELATED_POSITIONS");
    public static final Integer PARTIAL_CLOSE_COMBO_POSITION = field(98, 6087, "PARTIAL_CLOSE_COMBO_POSITION");
    public static final Integer IMPACT_EFFECT = field(99, 6088, "IMPACT_EFFECT");
    public static final Integer IMPACT_FLAG = field(100, 6089, "IMPACT_FLAG");
    public static final Integer IMPACT_TRADE_ELIGIBLE = field(101, 6090, "IMPACT_TRADE_ELIGIBLE");
    public static final Integer IMPACT_BACKEND_SYMBOL = field(102, 6091, "IMPACT_BACKEND_SYMBOL");
    public static final Integer IMPACT_BACKEND_COMPANY_NAME = field(103, 6092, "IMPACT_BACKEND_COMPANY_NAME");
    public static final Integer LEG_DETAILS = field(104, 6093, "LEG_DETAILS");
    public static final Integer ASX_PRODUCT_DATA = field(105, 6094, "ASX_PRODUCT_DATA");
    public static final Integer BOND_DATA = field(106, 6095, "BOND_DATA");
    public static final Integer MARGIN = field(107, 6096, "MARGIN");
    public static final Integer FUTURES_EXCHANGES = field(108, 6097, "FUTURES_EXCHANGES");
    public static final Integer AVAILABLE_CD_SECTIONS = field(109, 6098, "AVAILABLE_CD_SECTIONS");
    /** A true value ("1", "true", "y", "yes") while trading in the contract is halted. */
    public static final Integer HALTED = field(110, 6099, "HALTED");

    public int id() {
        return m_id;
    }

    /**
     * fixTag is the tag number the field's value travels under; byFixTag does the reverse lookup.
     */
    public int fixTag() {
        return m_fixTag;
    }

    public String name() {
        return m_name;
    }

    @Override
    public String toString() {
        // SYMBOL prints as SYMBOL(1/55): the name, then the id and the server tag.
        return m_name + "(" + m_id + "/" + m_fixTag + ")";
    }

    /**
     * @return the field with this id, or null when no field has it.
     */
    public static MktDataField get(Integer id) {
        // A null id returns null before the map lookup, and an id with no registered field also
        // gives null, so callers must check the result.
        return id == null ? null : BY_ID.get(id);
    }

    /**
     * @return the field the server sends under this tag, or null when no field uses it.
     */
    public static MktDataField byFixTag(int fixTag) {
        // The int tag is boxed for the lookup, and a server tag outside the registered set yields
        // null.
        return BY_FIX_TAG.get(fixTag);
    }

    /**
     * @return all fields in declaration order.
     */
    public static List<MktDataField> all() {
        // This is a read-only view over ALL and not a copy; ALL is filled only during class
        // initialization, so the view's contents do not change afterwards.
        return Collections.unmodifiableList(ALL);
    }

    /**
     * @return true when the two sets request different fields; a null set counts as empty.
     */
    public static boolean isChanged(FlagsHolder oldFlags, FlagsHolder newFlags) {
        // A new FlagsHolder replaces a missing set, so equals is never called on null and the
        // answer rests entirely on FlagsHolder.equals.
        FlagsHolder a = oldFlags != null ? oldFlags : new FlagsHolder();
        FlagsHolder b = newFlags != null ? newFlags : new FlagsHolder();
        // When both arguments are null, two fresh holders are compared, so they count as unchanged
        // only if FlagsHolder.equals treats two new holders as equal.
        return !a.equals(b);
    }
}
