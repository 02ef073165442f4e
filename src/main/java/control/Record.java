package control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * The market-data record of one contract: its current field values, the listeners subscribed to
 * it and the union of the fields they need. The connection code feeds values through update(...);
 * listeners are then told which fields changed.
 */
public class Record extends AbstractRecord {

    /**
     * Sends market-data requests for records whose subscribed field set changed on a subscribe or
     * unsubscribe that the caller did not take over. Set by the connection code.
     */
    public interface IMktDataRequester {
        /**
         * @param flags the record's whole subscribed field set; empty when nobody listens any more.
         */
        void requestMktData(Record record, FlagsHolder flags);
    }

    private static volatile IMktDataRequester s_requester;

    private final List<IRecordListener> m_listeners = new CopyOnWriteArrayList<>();
    private FlagsHolder m_subscribedFlags = new FlagsHolder();
    private volatile boolean m_keepDataOnUnsubscribe;
    private volatile List<Record> m_legs = Collections.emptyList();

    public Record(String conidExch) {
        super(conidExch);
    }

    public static void mktDataRequester(IMktDataRequester requester) {
        s_requester = requester;
    }

    public static IMktDataRequester mktDataRequester() {
        return s_requester;
    }

    // ---------------------------------------------------------------- subscribers

    /**
     * Adds the listener and sends the market-data request itself when the field set changed.
     *
     * @return true when the record's subscribed field set changed.
     */
    public boolean subscribe(IRecordListener listener) {
        return subscribe(listener, false);
    }

    /**
     * @param callerRequests true when the caller sends the market-data request itself (e.g. one
     *                       request for several records) when this returns true.
     * @return true when the record's subscribed field set changed, i.e. a request is needed.
     */
    public boolean subscribe(IRecordListener listener, boolean callerRequests) {
        if (listener == null) {
            return false;
        }
        if (!m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
        return flagsChanged(callerRequests);
    }

    public boolean unsubscribe(IRecordListener listener) {
        return unsubscribe(listener, false);
    }

    /**
     * Removes the listener. When no listener remains, the values are dropped unless
     * keepDataOnUnsubscribe(true) was set.
     *
     * @return true when the record's subscribed field set changed, i.e. a request is needed.
     */
    public boolean unsubscribe(IRecordListener listener, boolean callerRequests) {
        if (listener == null || !m_listeners.remove(listener)) {
            return false;
        }
        boolean changed = flagsChanged(callerRequests);
        if (m_listeners.isEmpty() && !m_keepDataOnUnsubscribe) {
            clearData();
        }
        return changed;
    }

    private boolean flagsChanged(boolean callerRequests) {
        FlagsHolder flags = new FlagsHolder();
        boolean changed;
        synchronized (this) {
            for (IRecordListener listener : m_listeners) {
                flags.addAll(listener.flags());
            }
            changed = MktDataField.isChanged(m_subscribedFlags, flags);
            m_subscribedFlags = flags;
        }
        IMktDataRequester requester = s_requester;
        if (changed && !callerRequests && requester != null) {
            requester.requestMktData(this, subscribedFlags());
        }
        return changed;
    }

    /**
     * @param keep true to keep the values after the last listener unsubscribed.
     */
    public void keepDataOnUnsubscribe(boolean keep) {
        m_keepDataOnUnsubscribe = keep;
    }

    public boolean subscribed() {
        return !m_listeners.isEmpty();
    }

    /**
     * @return a copy of the union of the subscribed listeners' fields.
     */
    public synchronized FlagsHolder subscribedFlags() {
        return new FlagsHolder(m_subscribedFlags);
    }

    public List<IRecordListener> listeners() {
        return new ArrayList<>(m_listeners);
    }

    @Override
    protected void onChanged(MktDataChangesSet changes) {
        String legDetails = value(MktDataField.LEG_DETAILS);
        if (m_legs.isEmpty() && legDetails != null && legDetails.trim().length() > 0) {
            // a combo's legs: their conid@exchange, comma-separated
            List<Record> legs = new ArrayList<>();
            for (String leg : legDetails.split(",")) {
                legs.add(Control.instance().getRecord(leg.trim()));
            }
            legsList(legs);
        }
        for (IRecordListener listener : m_listeners) {
            listener.onRecordChanged(this, changes);
        }
    }

    // ---------------------------------------------------------------- legs

    /**
     * @return the records of a combo's legs; empty for a single contract.
     */
    public List<Record> getLegsList() {
        return m_legs;
    }

    public void legsList(List<Record> legs) {
        m_legs = legs == null ? Collections.<Record>emptyList() : Collections.unmodifiableList(new ArrayList<>(legs));
    }

    // ---------------------------------------------------------------- values

    public void setChartCapabilities(String chartPeriods) {
        putValue(MktDataField.AVAILABLE_CHART_PERIODS, chartPeriods);
    }

    /**
     * @return the ticker when the record has one, otherwise the symbol.
     */
    public String getShortSymbol() {
        String ticker = value(MktDataField.TICKER);
        return (ticker != null && ticker.length() > 0) ? ticker : symbol();
    }

    /**
     * @return digits hint for price rendering; Integer.MAX_VALUE when unknown.
     */
    public int priceRenderingHint() {
        Integer hint = parseInt(value(MktDataField.PRICE_RENDIRING_HINT));
        return hint != null ? hint : Integer.MAX_VALUE;
    }

    /**
     * @return 1 permitted, 0 no permission, -1 no permission and funding needed; null when unknown.
     */
    public Integer hasTradingPermission() {
        return parseInt(value(MktDataField.HAS_TRADING_PERMISSION));
    }

    /**
     * @return the in-the-money amount; Double.MAX_VALUE when unknown.
     */
    public double inTheMoney() {
        Double d = parseDouble(value(MktDataField.IN_THE_MONEY));
        return d != null ? d : Double.MAX_VALUE;
    }

    public String inTheMoneyFormatted() {
        return value(MktDataField.IN_THE_MONEY);
    }

    /**
     * @return true when the position parses to a non-zero number.
     */
    public boolean positionNotZero() {
        Double d = parseDouble(position());
        return d != null && d != 0;
    }

    public boolean isEventTrading() {
        return parseBoolean(value(MktDataField.IS_EVENT_TRADING));
    }

    public boolean usOvernightTrading() {
        return parseBoolean(value(MktDataField.US_OVERNIGHT_TRADING));
    }

    /** What charts the contract offers (chart periods, price source, outside regular hours). */
    public chart.CapabilityRecords getChartCapabilities() {
        return chart.CapabilityRecords.of(this);
    }

    public boolean allowRecurringInvestments() {
        return parseBoolean(value(MktDataField.ALLOW_RECURRING_INVESTMENTS));
    }

    /** True while trading in the contract is halted. */
    public boolean halted() {
        return parseBoolean(value(MktDataField.HALTED));
    }

    public boolean expired() {
        return parseBoolean(value(MktDataField.EXPIRED));
    }

    public boolean hasBaseValueConversion() {
        return parseBoolean(value(MktDataField.BASE_VALUE_CONVERSION));
    }

    public Boolean impactTradeEligible() {
        return parseBooleanObj(value(MktDataField.IMPACT_TRADE_ELIGIBLE));
    }

    public Boolean restrictChart() {
        return parseBooleanObj(value(MktDataField.RESTRICT_CHART));
    }

    public Boolean exitStrategyAvailable() {
        return parseBooleanObj(value(MktDataField.EXIT_STRATEGY_AVAILABLE));
    }

    /**
     * @return the comma-separated reasons as an array; null when there are none.
     */
    public String[] tradingIneligibilityReasons() {
        String reasons = value(MktDataField.TRADING_INELIGIBILITY_REASONS);
        if (reasons == null || reasons.trim().length() == 0) {
            return null;
        }
        String[] parts = reasons.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * @return the margin data as JSON; null when missing or not a JSON object.
     */
    public JSONObject margin() {
        return parseJson(value(MktDataField.MARGIN));
    }

    public String asxProductData() {
        return value(MktDataField.ASX_PRODUCT_DATA);
    }

    /**
     * @return the value under key in the ASX product data (a JSON object); null when missing.
     */
    public String parseAsxProductData(String key) {
        JSONObject json = parseJson(asxProductData());
        return (json != null && json.has(key) && !json.isNull(key)) ? json.optString(key) : null;
    }

    public String askNBBOExchangeCodes() {
        return value(MktDataField.ASK_NBBO_EXCHANGE_CODES);
    }

    public String askPrice() {
        return value(MktDataField.ASK_PRICE);
    }

    public String askSize() {
        return value(MktDataField.ASK_SIZE);
    }

    public String availableCDSectionsAsString() {
        return value(MktDataField.AVAILABLE_CD_SECTIONS);
    }

    public String averagePrice() {
        return value(MktDataField.AVERAGE_PRICE);
    }

    public String avgDailyVolume() {
        return value(MktDataField.AVG_DAILY_VOLUME);
    }

    public String bboExchangeKeys() {
        return value(MktDataField.BBO_EXCHANGE_MAP);
    }

    public String bidNBBOExchangeCodes() {
        return value(MktDataField.BID_NBBO_EXCHANGE_CODES);
    }

    public String bidPrice() {
        return value(MktDataField.BID_PRICE);
    }

    public String bidSize() {
        return value(MktDataField.BID_SIZE);
    }

    public String bondData() {
        return value(MktDataField.BOND_DATA);
    }

    public String breakEven() {
        return value(MktDataField.BREAK_EVEN);
    }

    public String breakEvenNeg() {
        return value(MktDataField.BREAK_EVEN_NEG);
    }

    public String breakEvenPercentage() {
        return value(MktDataField.BREAK_EVEN_PERCENTAGE);
    }

    public String breakEvenPercentageNeg() {
        return value(MktDataField.BREAK_EVEN_PERCENTAGE_SELL);
    }

    public String calendarDaysToLtd() {
        return value(MktDataField.CALENDAR_DAYS_TO_LTD);
    }

    public String changePercent() {
        return value(MktDataField.CHANGE_PERCENT);
    }

    public String changePriceFormatted() {
        return value(MktDataField.CHANGE_PRICE);
    }

    public String close() {
        return value(MktDataField.CLOSE);
    }

    public String contractClarificationType() {
        return value(MktDataField.CONTRACT_CLARIFICATION_TYPE);
    }

    public String costBasis() {
        return value(MktDataField.COST_BASIS);
    }

    public String dailyPnl() {
        return value(MktDataField.DAILY_PNL);
    }

    public String dailyPnlPercent() {
        return value(MktDataField.DAILY_PNL_PERCENT);
    }

    public String delta() {
        return value(MktDataField.DELTA_GREEK);
    }

    public String directedExchange() {
        return value(MktDataField.DIRECTED_EXCHANGE);
    }

    public String dividend() {
        return value(MktDataField.DIVIDEND);
    }

    public String dividendYield() {
        return value(MktDataField.DIVIDEND_YIELD);
    }

    public String exDate() {
        return value(MktDataField.EX_DATE);
    }

    public String extPosHolder() {
        return value(MktDataField.EXTERNAL_POSITION_HOLDER);
    }

    public String formattedPosition() {
        return value(MktDataField.FORMATTED_POSITION);
    }

    public String formattedUnrealizedPnl() {
        return value(MktDataField.FORMATTED_UNREALIZED_PNL);
    }

    public String futuresExchanges() {
        return value(MktDataField.FUTURES_EXCHANGES);
    }

    public String gamma() {
        return value(MktDataField.GAMMA_GREEK);
    }

    public String high() {
        return value(MktDataField.HIGH);
    }

    public String impactBackendCompanyName() {
        return value(MktDataField.IMPACT_BACKEND_COMPANY_NAME);
    }

    public String impactBackendSymbol() {
        return value(MktDataField.IMPACT_BACKEND_SYMBOL);
    }

    public String impactEffect() {
        return value(MktDataField.IMPACT_EFFECT);
    }

    public String impactFlag() {
        return value(MktDataField.IMPACT_FLAG);
    }

    public String impliedVolatility() {
        return value(MktDataField.IMPLIED_VOLATILITY);
    }

    public String ivChange() {
        return value(MktDataField.IV_CHANGE);
    }

    public String ivLast() {
        return value(MktDataField.IV_LAST);
    }

    public String ivLastHistVolPct() {
        return value(MktDataField.IV_LAST_HIST_VOL_PCT);
    }

    public String lastNBBOExchangeCodes() {
        return value(MktDataField.LAST_NBBO_EXCHANGE_CODES);
    }

    public String lastPrice() {
        return value(MktDataField.LAST_PRICE);
    }

    public String lastSize() {
        return value(MktDataField.LAST_SIZE);
    }

    public String low() {
        return value(MktDataField.LOW);
    }

    public String marketValue() {
        return value(MktDataField.MARKET_VALUE);
    }

    public String open() {
        return value(MktDataField.OPEN);
    }

    public String openInterest() {
        return value(MktDataField.OPEN_INTEREST);
    }

    public String optImpVol() {
        return value(MktDataField.OPT_IMPLIED_VOL_PERCENTILE);
    }

    public String optimalAction() {
        return value(MktDataField.OPTIMAL_ACTION);
    }

    public String optionExerciseZigzag() {
        return value(MktDataField.OPTION_EXERCISE_ZIGZAG);
    }

    public String partialCloseComboPosition() {
        return value(MktDataField.PARTIAL_CLOSE_COMBO_POSITION);
    }

    public String position() {
        return value(MktDataField.POSITION);
    }

    public String positionContextRequest() {
        return value(MktDataField.POSITION_CONTEXT);
    }

    public String realizedPnl() {
        return value(MktDataField.REALIZED_PNL);
    }

    public String relatedPositions() {
        return value(MktDataField.RELATED_POSITIONS);
    }

    public String relatedPositionsAll() {
        return value(MktDataField.RELATED_POSITIONS);
    }

    public String theta() {
        return value(MktDataField.THETA_GREEK);
    }

    public String timeValuePercent() {
        return value(MktDataField.TIME_VALUE_PERCENT);
    }

    public String totalBenefits() {
        return value(MktDataField.TOTAL_BENEFITS);
    }

    public String ultimateUnderlyingConid() {
        return value(MktDataField.ULTIMATE_UNDERLYING_CONID);
    }

    public String underlyingConid() {
        return value(MktDataField.UNDERLYING_CONID);
    }

    public String unrealizedPnlPercent() {
        return value(MktDataField.UNREALIZED_PNL_PERC);
    }

    public String vega() {
        return value(MktDataField.VEGA_GREEK);
    }

    public String volume() {
        return value(MktDataField.VOLUME);
    }

    public String vwap() {
        return value(MktDataField.VWAP);
    }

    // ---------------------------------------------------------------- parsing

    private static Integer parseInt(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Parses a number as the server formats it; thousands separators are ignored.
     */
    private static Double parseDouble(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Double.valueOf(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean parseBooleanObj(String s) {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        return parseBoolean(s);
    }

    /**
     * "1", "true", "y" and "yes" (any case) are true; anything else is false.
     */
    private static boolean parseBoolean(String s) {
        if (s == null) {
            return false;
        }
        String v = s.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v) || "y".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v);
    }

    private static JSONObject parseJson(String s) {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    /** How the position is split over the account's partitions (the server sends this app no split: none). */
    public portfolio.PartitionAllocationData getPartitionAllocationData() {
        return new portfolio.PartitionAllocationData(null);
    }
}
