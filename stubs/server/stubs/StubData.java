// Stands in for the broker's trading server (not the real one): the in-memory data it answers from.
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in server's data, loaded from a JSON file:
 * <pre>
 * {
 *   "user": "demo", "password": "secret",
 *   "securitySeed": "0a1b2c3d",                       (hex, optional)
 *   "tickIntervalMs": 1000,                            (0 or absent: prices move only on tick())
 *   "userTypes": {"demo": false, "financialAdvisor": false, "paper": true, "modelsEnabled": false},
 *   "features": {"allowFyi": true, ...},
 *   "accounts": [{"code": "DU1001", "alias": "Main", "master": true, "cash": 25000}, ...],
 *   "contracts": [{"conid": 1001, "exchange": "SMART", "symbol": "ACME", "secType": "STK",
 *                  "currency": "USD", "listingExchange": "NASDAQ", "companyName": "Acme Corp",
 *                  "last": 100.0, "bid": 99.95, "ask": 100.05, "bidSize": 300, "askSize": 200,
 *                  "close": 98.5, "open": 99.0, "high": 101.0, "low": 98.0, "volume": 120000,
 *                  "tickStep": 0.05, "availability": "R",
 *                  order rules, all optional (defaults by secType, see orderTypes() etc.):
 *                  "orderTypes": ["LMT", "MKT"], "tifs": ["DAY", "GTC"], "sizeIncrement": 1,
 *                  "minSize": 1, "sizeDecimals": 0, "overnightEligible": false,
 *                  "blockChildOrders": false,
 *                  futures: "expiry": "2025-03-21" (their calendar spreads come from it)}, ...],
 *   "positions": [{"account": "DU1001", "conidEx": "1001@SMART", "position": 100, "avgPrice": 90.0}],
 *   "orders": [{"id": 5001, "account": "DU1001", "conidEx": "1001@SMART", "side": "B",
 *               "quantity": 10, "price": 95.0, "type": "LMT", "status": "Submitted"}], (a filled one: "time", its fill time)
 *   "alerts": [{"name": "ACME above 105", "conidEx": "1001@SMART", "operator": ">=", "price": 105}],
 *   "scanners": [{"name": "TOP_GAINERS", "sortBy": "changePercent", "descending": true, "limit": 5}],
 *   "carbonOffsets": [{"account": "DU1001", "date": "2026-03-01", "tons": 1.5, "cost": 30.0, "currency": "USD"}],
 *   "notifications": [{"id": "n1", "title": "Welcome", "text": "..."}], (bulletins: the same form)
 *   "bboExchanges": {"US": {"N": "NYSE", "Q": "NASDAQ"}},
 *   "storedWatchlists": {"file": "watchlists.xml", "lists": [{"name": "Tech", "contracts": ["1001@SMART"]}]}
 *                       (the user's cloud-stored watchlists file, built from the contracts)
 *   "columnsDescriptor": {"file": "columns_descriptor.json", "columns": [{"id": "POSITION", "name": "Position",
 *                         "fields": [{"fixTag": "6072", "row": 0}]}], "mktPanelSecTypes": ["STK"]}
 *                       (the tables' columns descriptor, kept in the user's cloud storage)
 * }
 * </pre>
 */
public class StubData {
    // market-data tags the server fills
    static final int SYMBOL = 55;
    static final int SEC_TYPE = 167;
    static final int CURRENCY = 15;
    static final int LISTING_EXCHANGE = 207;
    static final int LAST = 31;
    static final int LAST_SIZE = 32;
    static final int BID = 132;
    static final int ASK = 133;
    static final int BID_SIZE = 134;
    static final int ASK_SIZE = 135;
    static final int DESCRIPTION_1 = 6001;
    static final int COMPANY_NAME = 6005;
    static final int AVAILABILITY = 6010;
    static final int COMPLIANCE_ANNOTATION = 6015;
    static final int MID = 6032;
    static final int HIGH = 6033;
    static final int LOW = 6034;
    static final int OPEN = 6035;
    static final int CLOSE = 6036;
    static final int VOLUME = 6037;
    static final int CHANGE = 6039;
    static final int CHANGE_PERCENT = 6040;
    static final int POSITION = 6071;
    static final int FORMATTED_POSITION = 6072;
    static final int AVG_PRICE = 6073;
    static final int MARKET_VALUE = 6074;
    static final int UNREALIZED_PNL = 6079;
    static final int DAILY_PNL = 6076;

    private final String m_user;
    private final String m_password;
    private final String m_securitySeed;
    private final long m_tickIntervalMs;
    private final Map<String, Boolean> m_userTypes;
    private final Map<String, Boolean> m_features;
    private final List<AccountData> m_accounts = new ArrayList<>();
    private final Map<String, Contract> m_contracts = new LinkedHashMap<>();
    private final List<PositionData> m_positions = new ArrayList<>();
    /** The accounts' partitions ("partitions": id, account, conidExes, readonly, iaModel). */
    private final List<JSONObject> m_partitions = new ArrayList<>();
    private final List<Order> m_orders = new ArrayList<>();
    private final List<Alert> m_alerts = new ArrayList<>();
    private final List<Scanner> m_scanners = new ArrayList<>();
    private final List<Notification> m_notifications = new ArrayList<>();
    private final Map<String, Map<String, String>> m_bboExchanges = new LinkedHashMap<>();
    private final Map<String, List<String[]>> m_links = new LinkedHashMap<>();
    private final java.util.Set<String> m_suppressedPrompts = new java.util.LinkedHashSet<>();
    private final long m_ssoTtlMs;
    private final String m_maintenance;
    private final JSONArray m_carbonOffsets;
    private final JSONArray m_cloudScanners;
    private final JSONArray m_optionChains;
    private long m_nextOrderId = 1;
    private final JSONObject m_secondFactorUser;

    public static StubData load(Path file) throws IOException, JSONException {
        return new StubData(new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
    }

    public StubData(JSONObject json) throws JSONException {
        m_user = json.getString("user");
        m_password = json.getString("password");
        m_secondFactorUser = json.optJSONObject("secondFactorUser");
        m_securitySeed = json.optString("securitySeed", null);
        m_tickIntervalMs = json.optLong("tickIntervalMs", 0);
        m_userTypes = booleans(json.optJSONObject("userTypes"));
        m_features = booleans(json.optJSONObject("features"));
        JSONArray a = json.optJSONArray("accounts");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            m_accounts.add(new AccountData(o.getString("code"), o.optString("alias", ""), o.optBoolean("master", false)));
            m_accounts.get(m_accounts.size() - 1).m_cash = o.optDouble("cash", 0);
        }
        a = json.optJSONArray("contracts");
        for (int i = 0; a != null && i < a.length(); i++) {
            Contract c = new Contract(a.getJSONObject(i));
            m_contracts.put(c.conidEx(), c);
        }
        a = json.optJSONArray("positions");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            m_positions.add(new PositionData(o.getString("account"), o.getString("conidEx"), o.getDouble("position"), o.optDouble("avgPrice", 0)));
        }
        a = json.optJSONArray("partitions");
        for (int i = 0; a != null && i < a.length(); i++) {
            m_partitions.add(a.getJSONObject(i));
        }
        a = json.optJSONArray("orders");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Order order = new Order(o.getLong("id"), o.getString("account"), o.getString("conidEx"), o.getString("side"),
                o.getDouble("quantity"), o.has("price") ? o.getDouble("price") : null, o.optString("type", "LMT"), o.optString("status", "Submitted"));
            m_orders.add(order);
            m_nextOrderId = Math.max(m_nextOrderId, order.m_id + 1);
            order.m_time = o.optString("time", null);
            PositionData p = "Filled".equals(order.m_status) && order.m_price != null ? position(order.m_account, order.m_conidEx) : null;
            if (p != null) { // the data file's position is after the fill
                boolean buy = "B".equals(order.m_side);
                order.m_realizedPnl = realizedPnl(p.m_position + (buy ? -order.m_quantity : order.m_quantity), p.m_avgPrice, buy, order.m_quantity, order.m_price);
            }
        }
        a = json.optJSONArray("alerts");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            m_alerts.add(new Alert(o.has("conditions") ? new JSONObject(o.toString()) : Alert.priceAlert(o, contract(o.getString("conidEx")))));
            m_alerts.get(i).m_json.put("id", i + 1);
        }
        a = json.optJSONArray("scanners");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            m_scanners.add(new Scanner(o.getString("name"), o.optString("sortBy", "changePercent"), o.optBoolean("descending", true), o.optInt("limit", 10)));
        }
        a = json.optJSONArray("notifications");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            m_notifications.add(new Notification(o.getString("id"), o.optString("title", ""), o.optString("text", "")));
        }
        a = json.optJSONArray("bulletins");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            m_bulletins.add(new Notification(o.getString("id"), o.optString("title", ""), o.optString("text", "")));
        }
        m_ssoTtlMs = json.optLong("ssoTtlMs", 600000);
        m_maintenance = json.optString("maintenance", "");
        m_carbonOffsets = json.optJSONArray("carbonOffsets") != null ? json.optJSONArray("carbonOffsets") : new JSONArray();
        m_cloudScanners = json.optJSONArray("cloudScanners") != null ? json.optJSONArray("cloudScanners") : new JSONArray();
        m_optionChains = json.optJSONArray("optionChains") != null ? json.optJSONArray("optionChains") : new JSONArray();
        m_recurringInvestments = json.optJSONArray("recurringInvestments") != null ? json.optJSONArray("recurringInvestments") : new JSONArray();
        JSONObject links = json.optJSONObject("links");
        if (links != null) {
            for (Iterator<String> it = links.keys(); it.hasNext(); ) {
                String type = it.next();
                JSONArray list = links.getJSONArray(type);
                List<String[]> items = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    items.add(new String[] {o.optString("kind", "url"), o.optString("text", ""), o.getString("url")});
                }
                m_links.put(type, items);
            }
        }
        JSONObject bbo = json.optJSONObject("bboExchanges");
        if (bbo != null) {
            for (Iterator<String> it = bbo.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject map = bbo.getJSONObject(key);
                Map<String, String> codes = new LinkedHashMap<>();
                for (Iterator<String> k = map.keys(); k.hasNext(); ) {
                    String code = k.next();
                    codes.put(code, map.getString(code));
                }
                m_bboExchanges.put(key, codes);
            }
        }
        JSONObject stored = json.optJSONObject("storedWatchlists");
        if (stored != null) {
            m_cloudFiles.put(stored.getString("file"), watchlistsXml(stored.getJSONArray("lists")).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject columns = json.optJSONObject("columnsDescriptor");
        if (columns != null) {
            // the tables' columns descriptor file: the data file's columns and market data panel sec types
            JSONObject file = new JSONObject().put("columns", columns.getJSONArray("columns"))
                .put("mktPanelSecTypes", columns.optJSONArray("mktPanelSecTypes") != null ? columns.getJSONArray("mktPanelSecTypes") : new JSONArray());
            m_cloudFiles.put(columns.getString("file"), file.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Boolean> booleans(JSONObject o) throws JSONException {
        Map<String, Boolean> map = new LinkedHashMap<>();
        if (o != null) {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, o.getBoolean(key));
            }
        }
        return map;
    }

    public String user() { return m_user; }

    public String password() { return m_password; }

    /**
     * A second user ("secondFactorUser": {"user", "password", "authTokens": [device names]}) who
     * logs in with a second factor, to the demo user's accounts and data; null when the file has none.
     */
    public JSONObject secondFactorUser() { return m_secondFactorUser; }

    public String securitySeed() { return m_securitySeed; }

    public long tickIntervalMs() { return m_tickIntervalMs; }

    public Map<String, Boolean> userTypes() { return m_userTypes; }

    public Map<String, Boolean> features() { return m_features; }

    public List<AccountData> accounts() { return m_accounts; }

    public AccountData account(String code) {
        for (AccountData a : m_accounts) {
            if (a.m_code.equals(code)) {
                return a;
            }
        }
        return null;
    }

    public List<Contract> contracts() { return new ArrayList<>(m_contracts.values()); }

    public Contract contract(String conidEx) {
        Contract c = conidEx == null ? null : m_contracts.get(conidEx);
        return c != null || conidEx == null || !conidEx.matches("(\\d+_-?\\d+;)+\\d+_-?\\d+@\\w+") ? c : spread(conidEx);
    }

    /**
     * A combo named by its legs ("conid_ratio;...@exchange", as the future spreads give them),
     * under its options' underlying's symbol, priced from its legs (ratio x price; a sold leg's bid is its ask) and kept; null when a leg
     * is unknown.
     */
    private synchronized Contract spread(String conidEx) {
        String exchange = conidEx.substring(conidEx.indexOf('@') + 1);
        double last = 0, bid = 0, ask = 0, close = 0;
        JSONArray legs = new JSONArray();
        Contract first = null;
        for (String leg : conidEx.substring(0, conidEx.indexOf('@')).split(";")) {
            String[] part = leg.split("_");
            Contract c = m_contracts.get(part[0] + "@" + exchange);
            if (c == null) {
                return null;
            }
            int ratio = Integer.parseInt(part[1]);
            last += ratio * c.m_last;
            close += ratio * c.m_close;
            bid += ratio * (ratio > 0 ? c.m_bid : c.m_ask);
            ask += ratio * (ratio > 0 ? c.m_ask : c.m_bid);
            legs.put(c.conidEx());
            first = first == null ? c : first;
        }
        try {
            Contract underlying = contract(first.m_json.optString("underlying", null));
            Contract bag = new Contract(new JSONObject().put("conid", 0).put("conidEx", conidEx).put("exchange", exchange).put("symbol", (underlying != null ? underlying : first).m_symbol)
                .put("secType", "BAG").put("currency", first.m_currency).put("companyName", first.m_companyName).put("legs", legs)
                .put("last", last).put("bid", bid).put("ask", ask).put("close", close).put("tickStep", first.m_tickStep));
            m_contracts.put(conidEx, bag);
            return bag;
        } catch (JSONException e) {
            return null;
        }
    }

    public List<PositionData> positions() { return m_positions; }

    public List<JSONObject> partitions() { return m_partitions; }

    public PositionData position(String account, String conidEx) {
        for (PositionData p : m_positions) {
            if (p.m_account.equals(account) && p.m_conidEx.equals(conidEx)) {
                return p;
            }
        }
        return null;
    }

    public synchronized List<Order> orders() { return new ArrayList<>(m_orders); }

    public synchronized Order order(long id) {
        for (Order o : m_orders) {
            if (o.m_id == id) {
                return o;
            }
        }
        return null;
    }

    public synchronized Order addOrder(String account, String conidEx, String side, double quantity, Double price, String type) {
        Order order = new Order(m_nextOrderId++, account, conidEx, side, quantity, price, type, "Submitted");
        m_orders.add(order);
        return order;
    }

    /**
     * Fills the order at once when it is marketable: a market order, a buy limit at or above the
     * ask, a sell limit at or below the bid. The position of the account follows.
     *
     * @return true when filled.
     */
    public synchronized boolean fillIfMarketable(Order order, Contract c) {
        boolean buy = "B".equals(order.m_side);
        double fillPrice = buy ? c.m_ask : c.m_bid;
        if (!conditionsMet(order)) {
            return false;
        }
        if (order.m_conditions != null || order.m_parentId != null) {
            order.m_status = "Submitted";
        }
        if (!marketable(order, c)) {
            return false;
        }
        order.m_status = "Filled";
        order.m_fillPrice = fillPrice;
        for (Order other : m_orders) {
            if (order.m_ocaGroup != null && order.m_ocaGroup.equals(other.m_ocaGroup) && other != order && other.isWorking()) {
                other.m_status = "Cancelled";
            }
        }
        double signed = buy ? order.m_quantity : -order.m_quantity;
        PositionData p = position(order.m_account, order.m_conidEx);
        order.m_realizedPnl = p == null ? 0 : realizedPnl(p.m_position, p.m_avgPrice, buy, order.m_quantity, fillPrice);
        order.m_time = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd-HH:mm:ss").format(java.time.LocalDateTime.now(java.time.ZoneOffset.UTC));
        if (p == null) {
            m_positions.add(new PositionData(order.m_account, order.m_conidEx, signed, fillPrice));
        } else {
            double newPos = p.m_position + signed;
            if (newPos != 0 && Math.signum(newPos) == Math.signum(p.m_position) && Math.abs(newPos) > Math.abs(p.m_position)) {
                p.m_avgPrice = (p.m_avgPrice * p.m_position + fillPrice * signed) / newPos;
            } else if (newPos != 0 && Math.signum(newPos) != Math.signum(p.m_position)) {
                p.m_avgPrice = fillPrice;
            }
            p.m_position = newPos;
        }
        return true;
    }

    /** A market order; a limit the price reached; a stop the price touched (a buy stop at or below the ask, a sell stop at or above the bid). */
    public static boolean marketable(Order order, Contract c) {
        boolean buy = "B".equals(order.m_side);
        if (order.m_price == null) {
            return true;
        }
        return "STP".equals(order.m_type) ? (buy ? c.m_ask >= order.m_price : c.m_bid <= order.m_price)
            : (buy ? order.m_price >= c.m_ask : order.m_price <= c.m_bid);
    }

    /**
     * Whether the order's price conditions hold at the contracts' last prices, read left to right,
     * each joined to the next by its logicBind ("o" or, else and). An order without conditions
     * holds; a condition on an unknown contract does not.
     */
    public synchronized boolean conditionsMet(Order order) {
        // an attached order works once its parent filled
        Order parent = order.m_parentId == null ? null : order(order.m_parentId);
        if (parent != null && !"Filled".equals(parent.m_status)) {
            return false;
        }
        if (order.m_conditions == null) {
            return true;
        }
        try {
            JSONArray conditions = new JSONArray(order.m_conditions);
            Boolean result = null;
            String bind = "a";
            for (int i = 0; i < conditions.length(); i++) {
                JSONObject c = conditions.getJSONObject(i);
                Contract contract = contract(c.getString("conidEx"));
                double value = Double.parseDouble(c.getString("value"));
                boolean met = contract != null && ("<=".equals(c.optString("operator")) ? contract.last() <= value : contract.last() >= value);
                result = result == null ? met : "o".equals(bind) ? result || met : result && met;
                bind = c.optString("logicBind", "a");
            }
            return result == null || result;
        } catch (JSONException | RuntimeException e) {
            return false;
        }
    }

    public List<Alert> alerts() { return m_alerts; }

    public Scanner scanner(String name) {
        for (Scanner s : m_scanners) {
            if (s.m_name.equals(name)) {
                return s;
            }
        }
        return null;
    }

    public List<Notification> notifications() { return m_notifications; }

    /** Exchange and system bulletins, pushed at login ("NB"). */
    private final List<Notification> m_bulletins = new ArrayList<>();

    public List<Notification> bulletins() { return m_bulletins; }

    /** The FYI types (notification titles) the user switched off in the FYI settings. */
    private final Set<String> m_fyiTypesOff = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public Set<String> fyiTypesOff() { return m_fyiTypesOff; }

    public Map<String, Map<String, String>> bboExchanges() { return m_bboExchanges; }

    /** Links of the type: kind, text, url each; null when none. */
    public List<String[]> links(String type) { return m_links.get(type); }

    public long ssoTtlMs() { return m_ssoTtlMs; }

    /** The maintenance message of the status page (empty: no maintenance). */
    public String maintenance() { return m_maintenance; }

    /** The account's carbon offset purchases of the year, summed: {amountTons}. */
    public synchronized JSONObject carbonOffsetsSummary(String account, String year) {
        double tons = 0;
        for (int i = 0; i < m_carbonOffsets.length(); i++) {
            JSONObject o = m_carbonOffsets.optJSONObject(i);
            if (o.optString("account").equals(account) && o.optString("date").startsWith(year + "-")) {
                tons += o.optDouble("tons", 0);
            }
        }
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("amountTons", tons);
        return new JSONObject(summary);
    }

    public synchronized void suppressPrompt(String id) { m_suppressedPrompts.add(id); }

    public synchronized List<String> suppressedPrompts() { return new ArrayList<>(m_suppressedPrompts); }

    /** Market-data values of the contract, by tag; position values for the account. */
    public Map<Integer, String> mktDataValues(Contract c, String account) {
        Map<Integer, String> v = new LinkedHashMap<>();
        v.put(SYMBOL, c.m_symbol);
        v.put(SEC_TYPE, c.m_secType);
        v.put(CURRENCY, c.m_currency);
        v.put(LISTING_EXCHANGE, c.m_listingExchange);
        v.put(COMPANY_NAME, c.m_companyName);
        v.put(DESCRIPTION_1, c.m_symbol);
        v.put(AVAILABILITY, c.m_availability);
        v.put(LAST, StubTradingServer.num(c.m_last));
        v.put(LAST_SIZE, StubTradingServer.num(c.m_lastSize));
        v.put(BID, StubTradingServer.num(c.m_bid));
        v.put(ASK, StubTradingServer.num(c.m_ask));
        v.put(BID_SIZE, StubTradingServer.num(c.m_bidSize));
        v.put(ASK_SIZE, StubTradingServer.num(c.m_askSize));
        v.put(MID, StubTradingServer.num((c.m_bid + c.m_ask) / 2));
        v.put(HIGH, StubTradingServer.num(c.m_high));
        v.put(LOW, StubTradingServer.num(c.m_low));
        v.put(OPEN, StubTradingServer.num(c.m_open));
        v.put(CLOSE, StubTradingServer.num(c.m_close));
        v.put(VOLUME, StubTradingServer.num(c.m_volume));
        v.put(CHANGE, StubTradingServer.num(c.change()));
        v.put(CHANGE_PERCENT, StubTradingServer.num(c.changePercent()) + "%");
        PositionData p = account != null ? position(account, c.conidEx()) : null;
        double pos = p != null ? p.m_position : 0;
        v.put(POSITION, StubTradingServer.num(pos));
        v.put(FORMATTED_POSITION, StubTradingServer.num(pos));
        if (p != null) {
            v.put(AVG_PRICE, StubTradingServer.num(p.m_avgPrice));
            v.put(MARKET_VALUE, StubTradingServer.num(pos * c.m_last));
            v.put(UNREALIZED_PNL, StubTradingServer.num(pos * (c.m_last - p.m_avgPrice)));
            v.put(DAILY_PNL, StubTradingServer.num(pos * c.change()));
        }
        v.put(MARGIN, margin(c, pos));
        derivativeValues(c, v);
        futureValues(c, v);
        contractDetailsValues(c, account, v);
        return v;
    }

    static final int MARGIN = 6096;

    /**
     * Margin requirements (Reg T rates: initial 50%, maintenance 25% long / 30% short) of the position's size at the
     * last price (of one unit when flat), as the JSON the contract details read: init/maint for the held side.
     */
    static String margin(Contract c, double pos) {
        double value = Math.abs(pos == 0 ? 1 : pos) * c.m_last;
        String initLong = StubTradingServer.num(value * 0.5);
        String maintLong = StubTradingServer.num(value * 0.25);
        String maintShort = StubTradingServer.num(value * 0.3);
        return String.format("{\"currency\":\"%s\",\"initLong\":\"%s\",\"initShort\":\"%s\",\"maintLong\":\"%s\","
            + "\"maintShort\":\"%s\",\"init\":\"%s\",\"maint\":\"%s\"}",
            c.m_currency, initLong, initLong, maintLong, maintShort, initLong, pos < 0 ? maintShort : maintLong);
    }

    /**
     * The account's values as the pseudo-contracts N@ACCTDATA deliver them (value in LAST, its name
     * in SYMBOL): 1/2 net liquidation (cash plus the positions' market value), 3/4 invested (the
     * market value), 5/6 cash, 7 funds on hold, 8/9 buying power (cash, or the net liquidation
     * when that is less), 10 the time, 11 the compliance annotation (condition 2 while cash is
     * negative: a margin loan asks for the user's attention); odd numbers raw, even ones formatted.
     */
    public Map<Integer, String> accountValues(int conid, String account) {
        double cash = 0;
        for (AccountData a : m_accounts) {
            if (a.m_code.equals(account)) {
                cash = a.m_cash;
            }
        }
        double invested = 0;
        for (PositionData p : m_positions) {
            Contract c = m_contracts.get(p.m_conidEx);
            if (p.m_account.equals(account) && c != null) {
                invested += p.m_position * c.m_last;
            }
        }
        double netLiq = cash + invested;
        double[] values = {netLiq, netLiq, invested, invested, cash, cash, 0, Math.min(cash, netLiq), Math.min(cash, netLiq)};
        String[] names = {"NetLiquidation", "NetLiquidation", "Invested", "Invested", "TotalCashValue", "TotalCashValue", "FundsOnHold",
            "BuyingPower", "BuyingPower", "Timestamp", "Annotation"};
        Map<Integer, String> v = new LinkedHashMap<>();
        v.put(SYMBOL, conid >= 1 && conid <= names.length ? names[conid - 1] : "");
        if (conid == 10) {
            v.put(LAST, String.valueOf(System.currentTimeMillis()));
        } else if (conid == 11) {
            v.put(COMPLIANCE_ANNOTATION, cash < 0
                ? "{\"sp\":\"ExcessLiquidity\",\"c\":2,\"t\":\"Your account holds a margin loan\"}" : "");
        } else if (conid >= 1 && conid <= 9) {
            v.put(LAST, conid % 2 == 1 && conid != 7 ? StubTradingServer.num(values[conid - 1])
                : String.format(java.util.Locale.US, "%,.2f", values[conid - 1]));
        }
        return v;
    }

    // ------------------------------------------------------------------ items

    public static final class AccountData {
        public final String m_code;
        public final String m_alias;
        public final boolean m_master;
        public double m_cash;

        AccountData(String code, String alias, boolean master) {
            m_code = code;
            m_alias = alias;
            m_master = master;
        }
    }

    public static final class Contract {
        final int m_conid;
        final String m_exchange;
        final String m_symbol;
        final String m_secType;
        final String m_currency;
        final String m_listingExchange;
        final String m_companyName;
        final String m_availability;
        final double m_tickStep;
        final String m_expiry;
        final List<String> m_orderTypes;
        final List<String> m_tifs;
        final double m_sizeIncrement;
        final double m_minSize;
        final int m_sizeDecimals;
        final boolean m_overnightEligible;
        final boolean m_blockChildOrders;
        double m_last;
        double m_lastSize;
        double m_bid;
        double m_ask;
        double m_bidSize;
        double m_askSize;
        double m_close;
        double m_open;
        double m_high;
        double m_low;
        double m_volume;
        /** type, issue date, ex date, amount, currency */
        final List<String[]> m_adjustments = new ArrayList<>();
        private boolean m_up = true;
        /** The contract's entry in the data file (read by derivativeValues and contractDetailsValues). */
        final JSONObject m_json;

        Contract(JSONObject o) throws JSONException {
            m_json = o;
            m_conid = o.getInt("conid");
            m_exchange = o.optString("exchange", "SMART");
            m_symbol = o.getString("symbol");
            m_secType = o.optString("secType", "STK");
            m_currency = o.optString("currency", "USD");
            m_listingExchange = o.optString("listingExchange", m_exchange);
            m_companyName = o.optString("companyName", m_symbol);
            m_availability = o.optString("availability", "R");
            m_last = o.getDouble("last");
            m_tickStep = o.optDouble("tickStep", 0.01);
            m_bid = o.optDouble("bid", m_last - m_tickStep);
            m_ask = o.optDouble("ask", m_last + m_tickStep);
            m_lastSize = o.optDouble("lastSize", 100);
            m_bidSize = o.optDouble("bidSize", 100);
            m_askSize = o.optDouble("askSize", 100);
            m_close = o.optDouble("close", m_last);
            m_open = o.optDouble("open", m_close);
            m_high = o.optDouble("high", Math.max(m_open, m_last));
            m_low = o.optDouble("low", Math.min(m_open, m_last));
            m_volume = o.optDouble("volume", 0);
            m_expiry = o.optString("expiry", null);
            m_orderTypes = strings(o.optJSONArray("orderTypes"), defaultOrderTypes(m_secType));
            m_tifs = strings(o.optJSONArray("tifs"), defaultTifs(m_secType));
            boolean fractional = "CRYPTO".equals(m_secType) || "FUND".equals(m_secType);
            m_sizeDecimals = o.optInt("sizeDecimals", fractional ? 4 : 0);
            m_sizeIncrement = o.optDouble("sizeIncrement", Math.pow(10, -m_sizeDecimals));
            m_minSize = o.optDouble("minSize", m_sizeIncrement);
            m_overnightEligible = o.optBoolean("overnightEligible", false);
            m_blockChildOrders = o.optBoolean("blockChildOrders", false);
            JSONArray adj = o.optJSONArray("adjustments");
            for (int i = 0; adj != null && i < adj.length(); i++) {
                JSONObject a = adj.getJSONObject(i);
                m_adjustments.add(new String[] {a.optString("type", "CASH"), a.optString("issueDate", ""), a.optString("exDate", ""),
                    a.getString("amount"), a.optString("currency", m_currency)});
            }
        }

        private static List<String> strings(JSONArray a, List<String> def) throws JSONException {
            if (a == null) {
                return def;
            }
            List<String> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(a.getString(i));
            }
            return list;
        }

        private static List<String> defaultOrderTypes(String secType) {
            switch (secType) {
                case "CASH":
                case "CRYPTO":
                    return java.util.Arrays.asList("LMT", "MKT", "STP");
                case "FUND":
                    return java.util.Arrays.asList("MKT");
                default:
                    return java.util.Arrays.asList("LMT", "MKT", "STP", "STP LMT", "TRAIL");
            }
        }

        private static List<String> defaultTifs(String secType) {
            switch (secType) {
                case "FUND":
                    return java.util.Arrays.asList("DAY");
                case "STK":
                    return java.util.Arrays.asList("DAY", "GTC", "IOC", "OPG");
                default:
                    return java.util.Arrays.asList("DAY", "GTC", "IOC");
            }
        }

        public String symbol() {
            return m_symbol;
        }

        public String secType() {
            return m_secType;
        }

        public String exchange() {
            return m_exchange;
        }

        /** Expiry of a future, "yyyy-MM-dd"; null for others. */
        public String expiry() {
            return m_expiry;
        }

        /** Number of decimals of the price increment (tickStep). */
        int priceDecimals() {
            return Math.max(0, java.math.BigDecimal.valueOf(m_tickStep).stripTrailingZeros().scale());
        }

        public List<String[]> adjustments() {
            return m_adjustments;
        }

        public String conidEx() {
            return m_json.optString("conidEx", m_conid + "@" + m_exchange);
        }

        public double last() {
            return m_last;
        }

        double change() {
            return m_last - m_close;
        }

        double changePercent() {
            return m_close == 0 ? 0 : Math.round(change() / m_close * 10000) / 100.0;
        }

        double sortValue(String sortBy) {
            switch (sortBy) {
                case "last": return m_last;
                case "volume": return m_volume;
                case "change": return change();
                default: return changePercent();
            }
        }

        /** Sets a new last price: bid and ask keep their spread, high/low and volume follow. */
        void setLast(double last) {
            double halfSpread = (m_ask - m_bid) / 2;
            m_last = round(last);
            m_bid = round(m_last - halfSpread);
            m_ask = round(m_last + halfSpread);
            m_high = Math.max(m_high, m_last);
            m_low = Math.min(m_low, m_last);
            m_volume += m_lastSize;
        }

        /** Next price of the timer: one step up, then one down. */
        double nextTickPrice() {
            double next = m_up ? m_last + m_tickStep : m_last - m_tickStep;
            m_up = !m_up;
            return next;
        }

        private static double round(double d) {
            return Math.round(d * 10000) / 10000.0;
        }
    }

    public static final class PositionData {
        public final String m_account;
        public final String m_conidEx;
        public double m_position;
        public double m_avgPrice;

        PositionData(String account, String conidEx, double position, double avgPrice) {
            m_account = account;
            m_conidEx = conidEx;
            m_position = position;
            m_avgPrice = avgPrice;
        }
    }

    public static final class Order {
        public final long m_id;
        public final String m_account;
        public final String m_conidEx;
        public final String m_side;
        public final double m_quantity;
        public final Double m_price;
        public final String m_type;
        public volatile String m_status;
        /** the price it filled at; null until filled here (a filled order of the data file filled at its price) */
        public volatile Double m_fillPrice;
        /** when it filled (server time) and the P&L it realized, closing the position it met */
        public volatile String m_time;
        public volatile Double m_realizedPnl;
        /** the order's conditions (JSON array: type, conidEx, operator, value, logicBind "a"/"o"); null for none */
        public volatile String m_conditions;
        /** the one-cancels-another group it was sent in; null for none */
        public volatile String m_ocaGroup;
        /** time in force (a key of the contract's "tifs"); null for the data file's orders */
        public volatile String m_tif;
        /** the order it is a child of (an attached order); null for none */
        public volatile Long m_parentId;

        Order(long id, String account, String conidEx, String side, double quantity, Double price, String type, String status) {
            m_id = id;
            m_account = account;
            m_conidEx = conidEx;
            m_side = side;
            m_quantity = quantity;
            m_price = price;
            m_type = type;
            m_status = status;
        }

        boolean isWorking() {
            return "Submitted".equals(m_status) || "PreSubmitted".equals(m_status);
        }
    }

    /**
     * An alert of the user, kept in the app's alert form (alerts.AlertInfo's JSON: id, name, message,
     * email, active, status, triggered, repeatable, conditions). The data file may give a price alert
     * in short (name, conidEx, operator, price, and optionally active); its condition describes the
     * contract by its symbol, as the app does for the alerts it makes.
     */
    public static final class Alert {
        final JSONObject m_json;

        Alert(JSONObject json) {
            m_json = json;
        }

        static JSONObject priceAlert(JSONObject o, Contract contract) throws JSONException {
            JSONObject condition = new JSONObject().put("type", 1).put("conidEx", o.getString("conidEx"))
                .put("description", contract != null ? contract.m_symbol : null)
                .put("operator", o.optString("operator", ">=")).put("value", StubTradingServer.num(o.getDouble("price")));
            boolean active = o.optBoolean("active", true);
            return new JSONObject().put("name", o.getString("name")).put("message", "").put("email", o.optString("email", ""))
                .put("active", active).put("status", active ? "Active" : "Inactive").put("conditions", new JSONArray().put(condition));
        }

        long id() {
            return m_json.optLong("id");
        }

        /**
         * True when the conditions hold at the contracts' last prices: price (type 1) and percent
         * change (type 7) conditions, each joined to the next by its logicBind ("o" or, else and).
         */
        boolean conditionsMet(StubData data) {
            JSONArray conditions = m_json.optJSONArray("conditions");
            Boolean met = null;
            String bind = null;
            for (int i = 0; conditions != null && i < conditions.length(); i++) {
                JSONObject c = conditions.optJSONObject(i);
                Contract contract = data.contract(c.optString("conidEx"));
                double value = Double.parseDouble(c.optString("value", "0"));
                double now = contract == null ? Double.NaN : c.optInt("type") == 7 ? contract.changePercent() : contract.last();
                boolean holds = "<=".equals(c.optString("operator")) ? now <= value : now >= value;
                met = met == null ? holds : "o".equals(bind) ? met || holds : met && holds;
                bind = c.optString("logicBind", "a");
            }
            return met != null && met;
        }
    }

    public Alert alert(long id) {
        for (Alert a : m_alerts) {
            if (a.id() == id) {
                return a;
            }
        }
        return null;
    }

    /** Creates the alert (a new id) or replaces the one with its id; null when there is none such. */
    public Alert saveAlert(JSONObject json, boolean create) throws JSONException {
        json.remove("create");
        json.put("status", json.optBoolean("active", true) ? "Active" : "Inactive").put("triggered", false);
        if (create) {
            long id = 0;
            for (Alert a : m_alerts) {
                id = Math.max(id, a.id());
            }
            Alert alert = new Alert(json.put("id", id + 1));
            m_alerts.add(alert);
            return alert;
        }
        Alert old = alert(json.optLong("id"));
        if (old == null) {
            return null;
        }
        Alert alert = new Alert(json);
        m_alerts.set(m_alerts.indexOf(old), alert);
        return alert;
    }

    /** The user's scanners in the cloud library: each its name and its parameters as JSON text (the blob). */
    public synchronized JSONArray cloudScanners() {
        JSONArray res = new JSONArray();
        try {
            for (int i = 0; i < m_cloudScanners.length(); i++) {
                JSONObject o = m_cloudScanners.getJSONObject(i);
                res.put(new JSONObject().put("name", o.getString("name")).put("blob", o.getJSONObject("params").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("bad cloudScanners data", e);
        }
        return res;
    }

    public static final class Scanner {
        final String m_name;
        final String m_sortBy;
        final boolean m_descending;
        final int m_limit;

        Scanner(String name, String sortBy, boolean descending, int limit) {
            m_name = name;
            m_sortBy = sortBy;
            m_descending = descending;
            m_limit = limit;
        }
    }

    public static final class Notification {
        final String m_id;
        final String m_title;
        final String m_text;

        Notification(String id, String title, String text) {
            m_id = id;
            m_title = title;
            m_text = text;
        }
    }

    /** Files the user keeps in the cloud storage, by name; an upload replaces one. */
    private final Map<String, byte[]> m_cloudFiles = new java.util.concurrent.ConcurrentHashMap<>();

    public byte[] cloudFile(String name) { return name == null ? null : m_cloudFiles.get(name); }

    public void cloudFile(String name, byte[] contents) { m_cloudFiles.put(name, contents); }

    /**
     * The watchlists as the desktop platform's settings file keeps them:
     * Settings/Watchlists/WList name=.../row conidEx=... secType=..., one row per contract of the data.
     */
    private String watchlistsXml(JSONArray lists) throws JSONException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Settings><Watchlists>");
        for (int i = 0; i < lists.length(); i++) {
            JSONObject list = lists.getJSONObject(i);
            xml.append("\n<WList name=\"").append(xmlText(list.getString("name"))).append("\">");
            JSONArray contracts = list.getJSONArray("contracts");
            for (int j = 0; j < contracts.length(); j++) {
                Contract c = contract(contracts.getString(j));
                if (c != null) {
                    xml.append("<row conidEx=\"").append(xmlText(c.conidEx())).append("\" secType=\"").append(c.secType()).append("\"/>");
                }
            }
            xml.append("</WList>");
        }
        return xml.append("\n</Watchlists></Settings>\n").toString();
    }

    /**
     * Contract details values: the related positions (the account's positions in contracts of the
     * same symbol, this one included, as conidEx list), and what the contract's entry holds: its
     * trading permission ("tradingPermission" 1, 0 or -1 to fund the account first) and
     * ineligibility reasons, "bondData" and "asxProductData" (JSON objects), its "bboKey" (of
     * "bboExchanges") and the exchanges quoting the best bid and ask ("bidExchanges", "askExchanges").
     */
    void contractDetailsValues(Contract c, String account, Map<Integer, String> v) {
        List<String> related = new ArrayList<>();
        for (PositionData p : m_positions) {
            Contract pc = m_contracts.get(p.m_conidEx);
            if (p.m_account.equals(account) && p.m_position != 0 && pc != null && pc.m_symbol.equals(c.m_symbol)) {
                related.add(p.m_conidEx);
            }
        }
        v.put(6086, related.isEmpty() ? null : String.join(String.valueOf(StubTradingServer.FLD), related));
        JSONObject o = c.m_json;
        v.put(6020, o.has("tradingPermission") ? String.valueOf(o.optInt("tradingPermission")) : null);
        v.put(6021, o.optString("ineligibilityReasons", null));
        v.put(6095, o.has("bondData") ? o.optJSONObject("bondData").toString() : null);
        v.put(6094, o.has("asxProductData") ? o.optJSONObject("asxProductData").toString() : null);
        v.put(6049, o.optString("bboKey", null));
        v.put(6046, o.optString("bidExchanges", null));
        v.put(6047, o.optString("askExchanges", null));
    }

    private static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ options and combos

    static final int DESCRIPTION_2 = 6002;
    static final int UNDERLYING_CONID = 6008;
    static final int ULTIMATE_UNDERLYING_CONID = 6009;
    static final int DELTA = 6050;
    static final int GAMMA = 6051;
    static final int THETA = 6052;
    static final int VEGA = 6053;
    static final int IMPLIED_VOL = 6054;
    static final int LEG_DETAILS = 6093;
    static final int UNDERLYING = 6007;
    static final int FUTURES_EXCHANGES = 6097;

    /**
     * An option's terms ("underlying" conidEx, "strike", "right" C/P, "expiry", "impliedVol") give
     * its description, underlying and greeks (Black-Scholes on the underlying's last price, no
     * interest); a combo's "legs" (conidExes) give the leg list and the first leg's underlying.
     */
    void derivativeValues(Contract c, Map<Integer, String> v) {
        Contract underlying = contract(c.m_json.optString("underlying", null));
        if (underlying != null) {
            v.put(UNDERLYING_CONID, String.valueOf(underlying.m_conid));
            v.put(ULTIMATE_UNDERLYING_CONID, String.valueOf(underlying.m_conid));
            double strike = c.m_json.optDouble("strike", underlying.m_last);
            boolean call = !"P".equals(c.m_json.optString("right", "C"));
            v.put(DESCRIPTION_2, c.m_expiry + " " + StubTradingServer.num(strike) + " " + (call ? "Call" : "Put"));
            double vol = c.m_json.optDouble("impliedVol", 0.3);
            double years = c.m_expiry == null ? 0
                : (java.time.LocalDate.parse(c.m_expiry).toEpochDay() - java.time.LocalDate.now().toEpochDay()) / 365.0;
            if (years > 0 && vol > 0) {
                double price = underlying.m_last;
                double sqrtT = Math.sqrt(years);
                double d1 = (Math.log(price / strike) + vol * vol / 2 * years) / (vol * sqrtT);
                double density = Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI);
                v.put(DELTA, String.format(java.util.Locale.US, "%.3f", call ? normal(d1) : normal(d1) - 1));
                v.put(GAMMA, String.format(java.util.Locale.US, "%.4f", density / (price * vol * sqrtT)));
                v.put(THETA, String.format(java.util.Locale.US, "%.3f", -price * density * vol / (2 * sqrtT) / 365));
                v.put(VEGA, String.format(java.util.Locale.US, "%.3f", price * density * sqrtT / 100));
                v.put(IMPLIED_VOL, String.format(java.util.Locale.US, "%.1f%%", vol * 100));
            }
        }
        JSONArray legs = c.m_json.optJSONArray("legs");
        if (legs != null && legs.length() > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < legs.length(); i++) {
                list.add(legs.optString(i));
            }
            v.put(LEG_DETAILS, String.join(",", list));
            Contract first = contract(list.get(0));
            if (first != null) {
                Contract firstUnderlying = contract(first.m_json.optString("underlying", null));
                v.put(ULTIMATE_UNDERLYING_CONID, String.valueOf((firstUnderlying != null ? firstUnderlying : first).m_conid));
            }
        }
    }

    /**
     * The option chain of an underlying (the data file's "optionChains": its expiries, strike step
     * and count each side of the price, implied volatility). Without an expiry: the expiries and
     * the strikes around the underlying's last price; with one: each strike's call and put. A leg
     * is the data file's option of those terms, else a contract made for it (priced by
     * Black-Scholes on the underlying's last price, a tick either side for bid and ask) and kept.
     * Null when the underlying has no chain.
     */
    public synchronized JSONObject optionChain(String underlyingConidEx, String expiry) throws JSONException {
        Contract underlying = contract(underlyingConidEx);
        JSONObject chain = null;
        for (int i = 0; underlying != null && i < m_optionChains.length(); i++) {
            if (underlyingConidEx.equals(m_optionChains.getJSONObject(i).optString("underlying"))) {
                chain = m_optionChains.getJSONObject(i);
            }
        }
        if (chain == null) {
            return null;
        }
        JSONArray expiries = chain.getJSONArray("expiries");
        double step = chain.optDouble("strikeStep", 5);
        int count = chain.optInt("strikeCount", 3);
        double atm = Math.round(underlying.m_last / step) * step;
        JSONArray strikes = new JSONArray();
        for (int k = -count; k <= count; k++) {
            if (atm + k * step > 0) {
                strikes.put(StubTradingServer.num(atm + k * step));
            }
        }
        if (expiry == null) {
            return new JSONObject().put("expirations", expiries).put("strikes", strikes);
        }
        int e = 0;
        while (e < expiries.length() && !expiries.getString(e).equals(expiry)) {
            e++;
        }
        JSONArray legs = new JSONArray();
        for (int s = 0; e < expiries.length() && s < strikes.length(); s++) {
            double strike = Double.parseDouble(strikes.getString(s));
            JSONObject leg = new JSONObject().put("strike", strikes.getString(s));
            for (String right : new String[] {"C", "P"}) {
                Contract option = null;
                for (Contract c : m_contracts.values()) {
                    if ("OPT".equals(c.m_secType) && underlyingConidEx.equals(c.m_json.optString("underlying")) && expiry.equals(c.m_expiry)
                        && c.m_json.optDouble("strike") == strike && right.equals(c.m_json.optString("right"))) {
                        option = c;
                    }
                }
                if (option == null) {
                    double vol = chain.optDouble("impliedVol", 0.3);
                    double years = Math.max(1, java.time.LocalDate.parse(expiry).toEpochDay() - java.time.LocalDate.now().toEpochDay()) / 365.0;
                    double d1 = (Math.log(underlying.m_last / strike) + vol * vol / 2 * years) / (vol * Math.sqrt(years));
                    double d2 = d1 - vol * Math.sqrt(years);
                    double price = "C".equals(right) ? underlying.m_last * normal(d1) - strike * normal(d2)
                        : strike * normal(-d2) - underlying.m_last * normal(-d1);
                    double last = Math.max(0.05, Math.round(price * 20) / 20.0);
                    String month = java.time.LocalDate.parse(expiry).format(java.time.format.DateTimeFormatter.ofPattern("ddMMMyy", java.util.Locale.US));
                    option = new Contract(new JSONObject().put("conid", underlying.m_conid * 1000 + e * 100 + s * 2 + ("C".equals(right) ? 0 : 1))
                        .put("symbol", underlying.m_symbol + " " + month.toUpperCase(java.util.Locale.US) + " " + strikes.getString(s) + " " + right)
                        .put("secType", "OPT").put("currency", underlying.m_currency).put("companyName", underlying.m_companyName)
                        .put("underlying", underlyingConidEx).put("strike", strike).put("right", right).put("expiry", expiry)
                        .put("impliedVol", vol).put("last", last).put("bid", Math.max(0, last - 0.05)).put("ask", last + 0.05).put("tickStep", 0.05));
                    m_contracts.put(option.conidEx(), option);
                }
                leg.put("C".equals(right) ? "call" : "put", option.conidEx());
            }
            legs.put(leg);
        }
        return new JSONObject().put("expiry", expiry).put("legs", legs);
    }

    /**
     * A future and the index its symbol's futures follow (the index's "futures" names their symbol)
     * carry the futures' exchanges and underlying symbol; a future also its index's conid.
     */
    void futureValues(Contract c, Map<Integer, String> v) {
        String symbol = "IND".equals(c.m_secType) ? c.m_json.optString("futures", c.m_symbol) : "FUT".equals(c.m_secType) ? c.m_symbol : null;
        java.util.Set<String> exchanges = new java.util.LinkedHashSet<>();
        for (Contract o : m_contracts.values()) {
            if (symbol != null && "FUT".equals(o.m_secType) && symbol.equals(o.m_symbol)) {
                exchanges.add(o.m_exchange);
            } else if ("FUT".equals(c.m_secType) && "IND".equals(o.m_secType) && symbol.equals(o.m_json.optString("futures", o.m_symbol))) {
                v.put(UNDERLYING_CONID, String.valueOf(o.m_conid));
            }
        }
        if (!exchanges.isEmpty()) {
            v.put(FUTURES_EXCHANGES, String.join(";", exchanges));
            v.put(UNDERLYING, symbol);
        }
    }

    /** The standard normal distribution (Abramowitz and Stegun 26.2.17). */
    static double normal(double x) {
        double t = 1 / (1 + 0.2316419 * Math.abs(x));
        double poly = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        double tail = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI) * poly;
        return x >= 0 ? 1 - tail : tail;
    }

    /**
     * The contract's price bars over a chart period ("1d", "1w", "3m", "1y"...): 60 bars, the last
     * ending now at the current price (the bid/ask midpoint for the "Mid" source); earlier closes
     * walk back from it in steps sized by the day's range grown with the period's length, the same
     * walk each time for a contract and period. Each bar: time ms, open, high, low, close joined by
     * GRP. Null for a period that can't be read.
     */
    public static List<String> bars(Contract c, String period, String source, long now) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)(min|h|d|w|m|y)").matcher(period == null ? "" : period.trim());
        if (!m.matches()) {
            return null;
        }
        long[] unit = {60_000L, 3_600_000L, 86_400_000L, 7 * 86_400_000L, 30 * 86_400_000L, 365 * 86_400_000L};
        long span = Long.parseLong(m.group(1)) * unit[java.util.Arrays.asList("min", "h", "d", "w", "m", "y").indexOf(m.group(2))];
        int n = 60;
        double tick = c.m_tickStep > 0 ? c.m_tickStep : 0.01;
        double step = Math.max(c.m_high - c.m_low, tick) / 2 * Math.sqrt(span / 86_400_000.0 / n);
        java.util.Random random = new java.util.Random(c.m_conid * 31L + period.hashCode());
        double[] close = new double[n];
        close[n - 1] = "Mid".equals(source) ? (c.m_bid + c.m_ask) / 2 : c.m_last;
        for (int i = n - 2; i >= 0; i--) {
            close[i] = Math.max(tick, close[i + 1] + step * random.nextGaussian());
        }
        List<String> bars = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double open = i == 0 ? close[0] : close[i - 1];
            double high = Math.max(open, close[i]) + Math.abs(random.nextGaussian()) * step / 4;
            double low = Math.max(tick, Math.min(open, close[i]) - Math.abs(random.nextGaussian()) * step / 4);
            long time = now - span + (i + 1) * span / n;
            bars.add(time + "" + StubTradingServer.GRP + StubTradingServer.num(roundTo(open, tick)) + StubTradingServer.GRP
                + StubTradingServer.num(roundTo(high, tick)) + StubTradingServer.GRP + StubTradingServer.num(roundTo(low, tick))
                + StubTradingServer.GRP + StubTradingServer.num(i == n - 1 ? close[i] : roundTo(close[i], tick)));
        }
        return bars;
    }

    private static double roundTo(double price, double tick) {
        return Math.round(price / tick) * tick;
    }

    /** P&L a fill realizes on the position before it: the closed part, at the fill price less the average cost. */
    static double realizedPnl(double positionBefore, double avgPrice, boolean buy, double quantity, double fillPrice) {
        if (positionBefore == 0 || buy == positionBefore > 0) {
            return 0;
        }
        return Math.min(quantity, Math.abs(positionBefore)) * (fillPrice - avgPrice) * Math.signum(positionBefore);
    }
    /** A modify ("O" naming an order id): the account's working order takes the new size, price and type; null when there is none. */
    public synchronized Order modifyOrder(long id, String account, double quantity, Double price, String type) {
        Order old = order(id);
        if (old == null || !old.m_account.equals(account) || !old.isWorking()) {
            return null;
        }
        Order order = new Order(id, account, old.m_conidEx, old.m_side, quantity, price, type, "Submitted");
        order.m_parentId = old.m_parentId;
        m_orders.set(m_orders.indexOf(old), order);
        return order;
    }

    private final JSONArray m_recurringInvestments;

    /** The recurring investment plans ("RI"): the user's accounts may have plans, and the plans of those accounts. */
    public synchronized JSONObject recurringInvestments() {
        JSONArray eligible = new JSONArray();
        JSONArray plans = new JSONArray();
        for (AccountData account : m_accounts) {
            eligible.put(account.m_code);
            for (int i = 0; i < m_recurringInvestments.length(); i++) {
                JSONObject plan = m_recurringInvestments.optJSONObject(i);
                if (account.m_code.equals(plan.optString("acctId"))) {
                    plans.put(plan);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("eligibleAccounts", eligible);
        answer.put("investments", plans);
        return new JSONObject(answer);
    }
}
