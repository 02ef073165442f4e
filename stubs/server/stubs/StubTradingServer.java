// Stands in for the broker's trading server (not the real one): a small local server for tests and demos.
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in trading server. It listens on 127.0.0.1, keeps the data of a JSON file in memory and
 * computes every answer from it. Protocol: one message per line, fields tag=value separated by
 * \u0001; lists inside a value separate items by \u0002 and item parts by \u0003. Tag 35 is the
 * message type, 8000 the request id that answers echo, 8002 the result (1 ok, 0 failed), 58 a
 * text. See StubData for the data file.
 *
 * Run: java -cp <test classpath> stubs.StubTradingServer stubs/data/demo.json [port]
 */
public class StubTradingServer {
    static final char SOH = '\u0001';
    static final char FLD = '\u0002';
    static final char GRP = '\u0003';

    // tags of the protocol
    static final int T_ACCOUNT = 1;
    static final int T_MSG_TYPE = 35;
    static final int T_ORDER_ID = 37;
    static final int T_QUANTITY = 38;
    static final int T_ORDER_TYPE = 40;
    static final int T_PRICE = 44;
    static final int T_SIDE = 54;
    static final int T_TEXT = 58;
    static final int T_USERNAME = 553;
    static final int T_PASSWORD = 554;
    static final int T_AUTH_TOKEN = 8120;
    static final int T_REQUEST_ID = 8000;
    static final int T_SUBMSG_TYPE = 8001;
    static final int T_RESULT = 8002;
    static final int T_ACCOUNTS = 8003;
    static final int T_FEATURES = 8004;
    static final int T_CONIDEX = 8005;
    static final int T_CASH_QUANTITY = 6436;
    static final int T_MKT_DATA_FIELDS = 8006;
    static final int T_ORDERS = 8007;
    static final int T_USER_TYPES = 8008;
    static final int T_CCP_SESSION_ID = 8009;
    static final int T_FAILURE_LIST = 8010;
    static final int T_REASON = 8011;
    static final int T_MKT_DATA_MODE = 8012;
    static final int T_POSITIONS = 8015;
    static final int T_NOTIFY_ID = 8016;
    static final int T_TITLE = 8017;
    static final int T_SECURITY_SEED = 8019;
    static final int T_USER_DATA = 8021;
    static final int T_JSON_PAYLOAD = 8022;
    static final int T_POSITION_CONTEXT = 8023;
    static final int T_BBO_KEY = 8024;
    static final int T_ORDER_CONDITIONS = 8049;
    static final int T_OCA_GROUP = 8050;
    static final int T_ITEMS = 8025;
    static final int T_SSO_TOKEN = 8026;
    static final int T_SSO_TTL_MS = 8027;
    static final int T_ORDER_RULES_TYPE = 8028;
    static final int T_TIF = 59;
    static final int T_PARENT_ID = 6434;
    static final int T_SEC_TYPE = 167;
    static final int T_EXCHANGE = 207;

    private final StubData m_data;
    private final List<Session> m_sessions = new CopyOnWriteArrayList<>();
    private final List<String> m_serverLog = new CopyOnWriteArrayList<>();
    /** The session ids given at login, with their user: a later login of the user may name one instead of the password. */
    private final Map<String, String> m_sessionIds = new ConcurrentHashMap<>();
    private final List<String> m_telemetry = new CopyOnWriteArrayList<>();
    /** price cap preset (JSON) per account, as the user saved it ("ap") */
    private final Map<String, String> m_priceCapPresets = new ConcurrentHashMap<>();
    private ServerSocket m_serverSocket;
    private ScheduledExecutorService m_timer;
    private volatile boolean m_running;

    public StubTradingServer(StubData data) {
        m_data = data;
    }

    public static StubTradingServer fromFile(Path dataFile) throws IOException, JSONException {
        return new StubTradingServer(StubData.load(dataFile));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StubTradingServer <data.json> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 4601;
        StubTradingServer server = fromFile(Paths.get(args[0]));
        server.start(port);
        System.out.println("Stand-in trading server listening on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    public StubData data() {
        return m_data;
    }

    /**
     * Starts listening on 127.0.0.1.
     *
     * @param port the port; 0 for any free one (see port()).
     */
    public synchronized StubTradingServer start(int port) throws IOException {
        m_serverSocket = new ServerSocket();
        m_serverSocket.setReuseAddress(true);
        m_serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        m_running = true;
        Thread acceptor = new Thread(this::acceptLoop, "StubTradingServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        if (m_data.tickIntervalMs() > 0) {
            m_timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "StubTradingServer-ticks");
                t.setDaemon(true);
                return t;
            });
            m_timer.scheduleAtFixedRate(this::timerTick, m_data.tickIntervalMs(), m_data.tickIntervalMs(), TimeUnit.MILLISECONDS);
        }
        return this;
    }

    public int port() {
        return m_serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        m_running = false;
        if (m_timer != null) {
            m_timer.shutdownNow();
        }
        try {
            if (m_serverSocket != null) {
                m_serverSocket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        for (Session session : m_sessions) {
            session.close();
        }
    }

    /** Lines the clients sent for the server log ("LG"). */
    public List<String> serverLog() {
        return new ArrayList<>(m_serverLog);
    }

    /** Telemetry records (JSON) the clients sent ("T"). */
    public List<String> telemetry() {
        return new ArrayList<>(m_telemetry);
    }

    /** Number of sessions that are logged in. */
    public int loggedInSessions() {
        int n = 0;
        for (Session s : m_sessions) {
            if (s.m_loggedIn) {
                n++;
            }
        }
        return n;
    }

    private void acceptLoop() {
        while (m_running) {
            try {
                Socket socket = m_serverSocket.accept();
                Session session = new Session(socket);
                m_sessions.add(session);
                Thread t = new Thread(session::readLoop, "StubTradingServer-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (m_running) {
                    System.err.println("StubTradingServer: accept failed: " + e);
                }
            }
        }
    }

    // ------------------------------------------------------------------ price changes

    /**
     * Sets the contract's last price (bid and ask follow with the contract's spread) and sends the
     * changed fields to every session that streams the contract.
     */
    public void tick(String conidEx, double last) {
        StubData.Contract contract = m_data.contract(conidEx);
        if (contract == null) {
            throw new IllegalArgumentException("unknown contract " + conidEx);
        }
        List<StubData.Order> filled = new ArrayList<>();
        List<StubData.Alert> triggered = new ArrayList<>();
        synchronized (m_data) {
            // working limit orders the new price crosses fill now
            List<StubData.Order> waiting = new ArrayList<>();
            for (StubData.Order order : m_data.orders()) {
                if (order.m_conidEx.equals(contract.conidEx()) && order.isWorking() && (!StubData.marketable(order, contract) || !m_data.conditionsMet(order))) {
                    waiting.add(order);
                }
            }
            List<StubData.Alert> armed = new ArrayList<>();
            for (StubData.Alert alert : m_data.alerts()) {
                if (alert.m_json.optBoolean("active") && (!alert.m_json.optBoolean("triggered") || alert.m_json.optBoolean("repeatable")) && !alert.conditionsMet(m_data)) {
                    armed.add(alert);
                }
            }
            contract.setLast(last);
            for (StubData.Alert alert : armed) {
                if (alert.conditionsMet(m_data)) {
                    triggered.add(alert);
                    try {
                        alert.m_json.put("triggered", true).put("status", alert.m_json.optBoolean("repeatable") ? "Active" : "Triggered");
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (StubData.Order order : waiting) {
                if (m_data.fillIfMarketable(order, contract)) {
                    filled.add(order);
                }
            }
        }
        for (Session session : m_sessions) {
            session.pushMktData(contract);
            for (StubData.Order order : filled) {
                if (order.m_account.equals(session.m_account)) {
                    session.send(new Msg("TR", null).put(T_ORDER_ID, order.m_id));
                }
            }
            if (!filled.isEmpty()) {
                session.pushOrders();
            }
            for (StubData.Alert alert : triggered) {
                session.send(new Msg("N", null).put(T_NOTIFY_ID, "alert" + alert.id()).put(T_TITLE, alert.m_json.optString("name"))
                    .put(T_TEXT, "Alert triggered"));
            }
            if (!triggered.isEmpty()) {
                session.pushAlerts();
            }
        }
    }

    private void timerTick() {
        try {
            for (StubData.Contract contract : m_data.contracts()) {
                if (!isStreamed(contract)) {
                    continue;
                }
                double next;
                synchronized (m_data) {
                    next = contract.nextTickPrice();
                }
                tick(contract.conidEx(), next);
            }
        } catch (RuntimeException e) {
            System.err.println("StubTradingServer: tick failed: " + e);
        }
    }

    private boolean isStreamed(StubData.Contract contract) {
        for (Session session : m_sessions) {
            if (session.streams(contract)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ wire format

    static Map<Integer, String> parse(String line) {
        Map<Integer, String> map = new LinkedHashMap<>();
        for (String field : split(line, SOH)) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(Integer.parseInt(field.substring(0, eq)), field.substring(eq + 1));
                } catch (NumberFormatException e) {
                    // not a field
                }
            }
        }
        return map;
    }

    static List<String> split(String s, char sep) {
        List<String> list = new ArrayList<>();
        if (s == null || s.isEmpty()) {
            return list;
        }
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == sep) {
                list.add(s.substring(start, i));
                start = i + 1;
            }
        }
        if (start < s.length()) {
            list.add(s.substring(start));
        }
        return list;
    }

    static String join(List<String> items, char sep) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    static String num(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return String.valueOf((long) d);
        }
        return String.format(Locale.US, "%.4f", d).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** A message being built: type first, then fields. */
    static final class Msg {
        final Map<Integer, String> m_fields = new LinkedHashMap<>();

        Msg(String type, String requestId) {
            m_fields.put(T_MSG_TYPE, type);
            if (requestId != null) {
                m_fields.put(T_REQUEST_ID, requestId);
            }
        }

        Msg put(int tag, Object value) {
            if (value != null) {
                m_fields.put(tag, String.valueOf(value));
            }
            return this;
        }

        String line() {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<Integer, String> e : m_fields.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(SOH);
                }
                sb.append(e.getKey()).append('=').append(e.getValue().replace('\n', ' ').replace(SOH, ' '));
            }
            return sb.append('\n').toString();
        }
    }

    // ------------------------------------------------------------------ one client

    final class Session {
        private final Socket m_socket;
        private OutputStream m_out;
        volatile boolean m_loggedIn;
        volatile String m_account;
        /** stream key (conidEx#context) to the tags asked for */
        private final Map<String, Stream> m_streams = new ConcurrentHashMap<>();
        private final Map<String, List<Integer>> m_accountStreams = new ConcurrentHashMap<>();
        /** the orders lists asked ("OL", until cancelled by "CX"): request id to account */
        private final Map<String, String> m_orderLists = new ConcurrentHashMap<>();
        /** the alerts lists asked ("AL", until cancelled by "CX") */
        private final java.util.Set<String> m_alertLists = ConcurrentHashMap.newKeySet();

        Session(Socket socket) {
            m_socket = socket;
        }

        boolean streams(StubData.Contract contract) {
            for (Stream s : m_streams.values()) {
                if (s.m_contract == contract) {
                    return true;
                }
            }
            return false;
        }

        void readLoop() {
            try {
                m_out = m_socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    if (line.startsWith("GET ")) {
                        serveStatusPage(line, in);
                        break;
                    }
                    Map<Integer, String> msg = parse(line);
                    try {
                        if (!handle(msg)) {
                            break;
                        }
                    } catch (RuntimeException e) {
                        send(new Msg("E", msg.get(T_REQUEST_ID)).put(T_RESULT, 0).put(T_TEXT, "server error: " + e.getMessage()));
                    }
                }
            } catch (IOException e) {
                // client gone
            }
            close();
        }

        /** An HTTP GET of the status page ("/gstat"): its text is the data file's maintenance message. */
        void serveStatusPage(String requestLine, BufferedReader in) throws IOException {
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not needed
            }
            boolean status = requestLine.startsWith("GET /gstat ");
            byte[] body = (status ? m_data.maintenance() : "").getBytes(StandardCharsets.UTF_8);
            m_out.write(((status ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: text/plain; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            m_out.write(body);
            m_out.flush();
        }

        void close() {
            m_sessions.remove(this);
            m_loggedIn = false;
            try {
                m_socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }

        void send(Msg msg) {
            OutputStream out = m_out;
            if (out == null) {
                return;
            }
            try {
                synchronized (this) {
                    out.write(msg.line().getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        Msg ok(String type, String requestId) {
            return new Msg(type, requestId).put(T_RESULT, 1);
        }

        void fail(String type, String requestId, String reason, String text) {
            send(new Msg(type, requestId).put(T_RESULT, 0).put(T_REASON, reason).put(T_TEXT, text));
        }

        /** @return false to end the session. */
        boolean handle(Map<Integer, String> msg) {
            String type = msg.get(T_MSG_TYPE);
            String reqId = msg.get(T_REQUEST_ID);
            if ("L".equals(type)) {
                login(msg, reqId);
                return true;
            }
            if ("LG".equals(type)) {
                // log lines are taken before login too (a problem reported from the welcome screen)
                m_serverLog.add(msg.get(T_TEXT));
                return true;
            }
            if (!m_loggedIn) {
                fail(type == null ? "E" : type, reqId, "NOT_LOGGED_IN", "Not logged in");
                return true;
            }
            switch (type == null ? "" : type) {
                case "LO":
                    return false;
                case "R2F":
                    resetSecondFactor(msg, reqId);
                    break;
                case "A":
                    selectAccount(msg, reqId);
                    break;
                case "M":
                    mktData(msg);
                    break;
                case "O":
                    placeOrder(msg, reqId);
                    break;
                case "PV":
                    previewOrder(msg, reqId);
                    break;
                case "C":
                    cancelOrder(msg, reqId);
                    break;
                case "OL":
                    sendOrders(msg, reqId);
                    break;
                case "TL":
                    sendTrades(msg, reqId);
                    break;
                case "P":
                    sendPositions(msg, reqId);
                    break;
                case "PP":
                    sendPartitions(msg, reqId);
                    break;
                case "AL":
                    m_alertLists.add(reqId);
                    sendAlerts(reqId);
                    break;
                case "AD":
                case "AS":
                case "AA":
                case "AX":
                    alert(type, msg.get(T_JSON_PAYLOAD), reqId);
                    break;
                case "SC":
                    sendScan(msg, reqId);
                    break;
                case "SL":
                    send(ok("SL", reqId).put(T_JSON_PAYLOAD, m_data.cloudScanners()));
                    break;
                case "T":
                    m_telemetry.add(msg.get(T_JSON_PAYLOAD));
                    break;
                case "CX":
                    m_orderLists.remove(reqId);
                    m_books.remove(reqId);
                    m_alertLists.remove(reqId);
                    break;
                case "CA":
                    sendAdjustments(msg, reqId);
                    break;
                case "OR":
                    sendOrderRules(msg, reqId);
                    break;
                case "FC":
                    sendFutureCombos(msg, reqId);
                    break;
                case "OC":
                    sendOptionChain(msg, reqId);
                    break;
                case "CS":
                    sendContractSearch(msg, reqId);
                    break;
                case "LK":
                    sendLinks(msg, reqId);
                    break;
                case "SSO":
                    send(ok("SSO", reqId).put(T_SUBMSG_TYPE, msg.get(T_SUBMSG_TYPE)).put(T_USERNAME, m_data.user())
                        .put(T_SSO_TOKEN, UUID.randomUUID().toString()).put(T_SSO_TTL_MS, m_data.ssoTtlMs()));
                    break;
                case "CO":
                    send(ok("CO", reqId).put(T_JSON_PAYLOAD, m_data.carbonOffsetsSummary(msg.get(T_ACCOUNT), msg.get(T_TEXT))));
                    break;
                case "FY":
                    sendFyi(msg, reqId);
                    break;
                case "ap":
                    priceCapPreset(msg, reqId);
                    break;
                case "ST":
                    cloudFile(msg, reqId);
                    break;
                case "CL":
                    closeAllPositions(msg, reqId);
                    break;
                case "H":
                    sendBars(msg, reqId);
                    break;
                case "BT":
                    sendBook(msg, reqId);
                    break;
                case "RI":
                    send(ok("RI", reqId).put(T_JSON_PAYLOAD, m_data.recurringInvestments()));
                    break;
                case "SP":
                    for (String id : split(msg.get(T_ITEMS), FLD)) {
                        m_data.suppressPrompt(id);
                    }
                    break;
                case "TLC":
                    sendLaunchpadCounters(msg, reqId);
                    break;
                case "WA":
                    sendTopList(msg.get(T_SUBMSG_TYPE), msg.get(T_JSON_PAYLOAD), reqId);
                    break;
                case "PDF":
                    sendProbabilityLab(msg, reqId);
                    break;
                case "FXC":
                    send(ok("FXC", reqId).put(T_ACCOUNT, account(msg)).put(StubData.CURRENCY, join(new ArrayList<>(fxCurrencies(m_data)), FLD)));
                    break;
                default:
                    fail("E", reqId, "UNKNOWN_TYPE", "Unknown message type " + type);
            }
            return true;
        }

        private void login(Map<Integer, String> msg, String reqId) {
            String user = msg.get(T_USERNAME);
            String password = msg.get(T_PASSWORD);
            org.json.JSONObject second = m_data.secondFactorUser();
            boolean twoFactor = second != null && user != null && user.equals(second.optString("user")) && second.optString("password").equals(password);
            // the shared demo (login kind DEMO) needs no password: it opens the user's data as a demo user
            boolean demo = "DEMO".equals(msg.get(T_SUBMSG_TYPE));
            boolean sessionId = user != null && user.equals(m_sessionIds.get(String.valueOf(msg.get(T_CCP_SESSION_ID))));
            if (!twoFactor && !demo && !sessionId && (!m_data.user().equals(user) || !m_data.password().equals(password))) {
                fail("L", reqId, "BAD_PASSWORD", "Invalid username or password");
                return;
            }
            // the second-factor user's own flags (e.g. readOnlyAccess) come with every answer to him
            Map<String, Boolean> features = new java.util.LinkedHashMap<>(m_data.features());
            if (twoFactor) {
                org.json.JSONObject own = second.optJSONObject("features");
                for (java.util.Iterator<String> it = own != null ? own.keys() : java.util.Collections.emptyIterator(); it.hasNext(); ) {
                    String key = it.next();
                    features.put(key, own.optBoolean(key));
                }
                // the user picks one of the devices; the device's own check is the sign-in service's
                List<String> devices = new ArrayList<>();
                for (int i = 0; second.optJSONArray("authTokens") != null && i < second.optJSONArray("authTokens").length(); i++) {
                    devices.add(second.optJSONArray("authTokens").optString(i));
                }
                String picked = msg.get(T_AUTH_TOKEN);
                // an empty token (no second factor) asks for read-only access, where the user has it
                boolean readOnly = "".equals(picked) && Boolean.TRUE.equals(features.get("readOnlyAccess"));
                if (picked == null) {
                    // the flags come before the login, so the picker knows whether read-only access is offered
                    send(new Msg("L", reqId).put(T_RESULT, 0).put(T_REASON, "SECOND_FACTOR").put(T_TEXT, join(devices, FLD))
                        .put(T_FEATURES, flags(features)));
                    return;
                }
                if (!readOnly && !devices.contains(picked)) {
                    fail("L", reqId, "BAD_AUTH_TOKEN", "Unknown device " + picked);
                    return;
                }
            }
            m_loggedIn = true;
            List<String> accounts = new ArrayList<>();
            String master = null;
            for (StubData.AccountData a : m_data.accounts()) {
                accounts.add(a.m_code + GRP + a.m_alias + GRP + (a.m_master ? "1" : "0"));
                if (a.m_master && master == null) {
                    master = a.m_code;
                }
            }
            m_account = master != null ? master : (m_data.accounts().isEmpty() ? null : m_data.accounts().get(0).m_code);
            // session data first, then the answer that completes the login
            for (Map.Entry<String, Map<String, String>> e : m_data.bboExchanges().entrySet()) {
                List<String> items = new ArrayList<>();
                for (Map.Entry<String, String> x : e.getValue().entrySet()) {
                    items.add(x.getKey() + GRP + x.getValue());
                }
                send(new Msg("BX", null).put(T_BBO_KEY, e.getKey()).put(T_ITEMS, join(items, FLD)));
            }
            String session = UUID.randomUUID().toString();
            m_sessionIds.put(session, user);
            send(ok("L", reqId)
                .put(T_ACCOUNTS, join(accounts, FLD))
                .put(T_FEATURES, flags(features))
                .put(T_USER_TYPES, flags(demo ? demoTypes() : m_data.userTypes()))
                .put(T_CCP_SESSION_ID, session)
                .put(T_SECURITY_SEED, m_data.securitySeed())
                .put(T_TEXT, "Welcome " + user));
            // the FYIs are listed on request; the login only counts them
            send(new Msg("NF", null).put(T_TEXT, m_data.notifications().size()));
            for (StubData.Notification b : m_data.bulletins()) {
                send(new Msg("NB", null).put(T_NOTIFY_ID, b.m_id).put(T_TITLE, b.m_title).put(T_TEXT, b.m_text));
            }
            List<String> suppressed = m_data.suppressedPrompts();
            if (!suppressed.isEmpty()) {
                send(new Msg("NU", null).put(T_TITLE, "SPRDIDS").put(T_TEXT, String.join(",", suppressed)));
            }
            sendRollPrompts();
        }

        /**
         * A future roll prompt ("R", sub type "FR", no request) for each held future that expires
         * within a week, naming the next month of its symbol.
         */
        private void sendRollPrompts() {
            String today = java.time.LocalDate.now().toString();
            String soon = java.time.LocalDate.now().plusDays(7).toString();
            for (StubData.PositionData p : m_data.positions()) {
                StubData.Contract c = m_data.contract(p.m_conidEx);
                if (c == null || !"FUT".equals(c.m_secType) || c.m_expiry == null || c.m_expiry.compareTo(today) < 0 || c.m_expiry.compareTo(soon) > 0) {
                    continue;
                }
                StubData.Contract next = null;
                for (StubData.Contract n : m_data.contracts()) {
                    if ("FUT".equals(n.m_secType) && n.m_symbol.equals(c.m_symbol) && n.m_expiry != null && n.m_expiry.compareTo(c.m_expiry) > 0
                        && (next == null || n.m_expiry.compareTo(next.m_expiry) < 0)) {
                        next = n;
                    }
                }
                if (next != null) {
                    send(new Msg("R", null).put(T_SUBMSG_TYPE, "FR").put(T_NOTIFY_ID, "roll" + c.m_conid).put(T_TITLE, "Future roll")
                        .put(T_TEXT, "Your position of " + num(p.m_position) + " " + c.m_symbol + " " + c.m_expiry + " expires soon. Roll it to "
                            + next.m_symbol + " " + next.m_expiry + " (last " + num(next.last()) + ")."));
                }
            }
        }

        /** Removes the named device from the second-factor user's devices ("R2F", a debug hotkey). */
        private void resetSecondFactor(Map<Integer, String> msg, String reqId) {
            org.json.JSONObject second = m_data.secondFactorUser();
            org.json.JSONArray devices = second != null && second.optString("user").equals(msg.get(T_USERNAME)) ? second.optJSONArray("authTokens") : null;
            for (int i = 0; devices != null && i < devices.length(); i++) {
                if (devices.optString(i).equals(msg.get(T_AUTH_TOKEN))) {
                    devices.remove(i);
                    send(ok("R2F", reqId));
                    return;
                }
            }
            fail("R2F", reqId, "NO_SUCH_FACTOR", "No " + msg.get(T_AUTH_TOKEN) + " of user " + msg.get(T_USERNAME));
        }

        /** The user's kinds as a demo login sees them: demo, not paper. */
        private Map<String, Boolean> demoTypes() {
            Map<String, Boolean> types = new java.util.LinkedHashMap<>(m_data.userTypes());
            types.put("demo", true);
            types.put("paper", false);
            return types;
        }

        private String flags(Map<String, Boolean> flags) {
            List<String> items = new ArrayList<>();
            for (Map.Entry<String, Boolean> e : flags.entrySet()) {
                items.add(e.getKey() + GRP + (e.getValue() ? "1" : "0"));
            }
            return join(items, FLD);
        }

        private String account(Map<Integer, String> msg) {
            String account = msg.get(T_ACCOUNT);
            return account != null ? account : m_account;
        }

        private void selectAccount(Map<Integer, String> msg, String reqId) {
            String code = msg.get(T_ACCOUNT);
            if (m_data.account(code) == null) {
                fail("A", reqId, "UNKNOWN_ACCOUNT", "Unknown account " + code);
                return;
            }
            m_account = code;
            send(ok("A", reqId).put(T_ACCOUNT, code));
            // position fields depend on the account: send them again
            for (Stream s : m_streams.values()) {
                send(mktDataMsg(s.m_contract, s.m_tags, s.m_context, null));
            }
        }

        private void mktData(Map<Integer, String> msg) {
            String conidEx = msg.get(T_CONIDEX);
            StubData.Contract contract = m_data.contract(conidEx);
            String context = msg.get(T_POSITION_CONTEXT);
            String key = conidEx + "#" + (context == null ? "" : context);
            List<Integer> tags = new ArrayList<>();
            for (String t : split(msg.get(T_MKT_DATA_FIELDS), FLD)) {
                try {
                    tags.add(Integer.parseInt(t.trim()));
                } catch (NumberFormatException e) {
                    // skipped
                }
            }
            if (conidEx != null && conidEx.endsWith("@ACCTDATA")) {
                if (tags.isEmpty()) {
                    m_accountStreams.remove(conidEx);
                } else {
                    m_accountStreams.put(conidEx, tags);
                    send(accountDataMsg(conidEx, tags));
                }
                return;
            }
            if (contract == null) {
                fail("E", msg.get(T_REQUEST_ID), "UNKNOWN_CONTRACT", "No market data for " + conidEx);
                return;
            }
            String mode = msg.get(T_MKT_DATA_MODE);
            if ("S".equals(mode)) {
                send(mktDataMsg(contract, tags, null, "S"));
                return;
            }
            if (tags.isEmpty()) {
                m_streams.remove(key);
                return;
            }
            m_streams.put(key, new Stream(contract, tags, context));
            send(mktDataMsg(contract, tags, context, null));
        }

        Msg mktDataMsg(StubData.Contract contract, List<Integer> tags, String context, String mode) {
            Msg m = new Msg("MD", null).put(T_CONIDEX, contract.conidEx()).put(T_POSITION_CONTEXT, context).put(T_MKT_DATA_MODE, mode);
            Map<Integer, String> values;
            synchronized (m_data) {
                values = m_data.mktDataValues(contract, m_account);
            }
            for (Integer tag : tags) {
                m.put(tag, values.get(tag));
            }
            return m;
        }

        void pushMktData(StubData.Contract contract) {
            pushBooks(contract);
            for (Stream s : m_streams.values()) {
                if (s.m_contract == contract) {
                    send(mktDataMsg(contract, s.m_tags, s.m_context, null));
                }
            }
            // a price move changes the account's values
            for (Map.Entry<String, List<Integer>> e : m_accountStreams.entrySet()) {
                send(accountDataMsg(e.getKey(), e.getValue()));
            }
        }

        /** The account value of an N@ACCTDATA pseudo-contract, for the session's account. */
        Msg accountDataMsg(String conidEx, List<Integer> tags) {
            Msg m = new Msg("MD", null).put(T_CONIDEX, conidEx);
            Map<Integer, String> values;
            synchronized (m_data) {
                values = m_data.accountValues(Integer.parseInt(conidEx.substring(0, conidEx.indexOf('@'))), m_account);
            }
            for (Integer tag : tags) {
                m.put(tag, values.get(tag));
            }
            return m;
        }

        private void placeOrder(Map<Integer, String> msg, String reqId) {
            String account = account(msg);
            StubData.Contract contract = m_data.contract(msg.get(T_CONIDEX));
            String side = msg.get(T_SIDE);
            double quantity;
            Double price;
            try {
                quantity = Double.parseDouble(msg.get(T_QUANTITY));
                price = msg.get(T_PRICE) == null ? null : Double.valueOf(msg.get(T_PRICE));
            } catch (RuntimeException e) {
                fail("O", reqId, "BAD_ORDER", "Quantity or price missing or not a number");
                return;
            }
            if (msg.get(T_CASH_QUANTITY) != null && contract != null) {
                // a cash amount buys the whole size steps it pays for at the order's price (the last for a market order)
                double cash = Double.parseDouble(msg.get(T_CASH_QUANTITY));
                double at = price != null ? price : contract.m_last;
                quantity = Math.floor(cash / at / contract.m_sizeIncrement + 1e-9) * contract.m_sizeIncrement;
                if (quantity < contract.m_minSize) {
                    fail("O", reqId, "BAD_ORDER", "Amount " + num(cash) + " buys less than " + num(contract.m_minSize) + " " + contract.m_symbol + " at " + num(at));
                    return;
                }
            }
            if (m_data.account(account) == null || contract == null || !("B".equals(side) || "S".equals(side)) || quantity <= 0) {
                fail("O", reqId, "BAD_ORDER", "Order rejected: account, contract, side or quantity invalid");
                return;
            }
            String orderType = msg.get(T_ORDER_TYPE) != null ? msg.get(T_ORDER_TYPE) : (price == null ? "MKT" : "LMT");
            if ("LMT".equals(orderType) && price == null) {
                fail("O", reqId, "BAD_ORDER", "Limit order without price");
                return;
            }
            String broken = brokenRule(contract, orderType, quantity, price);
            if (broken != null) {
                fail("O", reqId, "BAD_ORDER", broken);
                return;
            }
            String tif = msg.get(T_TIF);
            if (tif != null && !contract.m_tifs.contains(tif)) {
                fail("O", reqId, "BAD_ORDER", "Time in force " + tif + " not allowed");
                return;
            }
            StubData.Order order;
            boolean filled;
            synchronized (m_data) {
                String modifyId = msg.get(T_ORDER_ID);
                order = modifyId == null ? m_data.addOrder(account, contract.conidEx(), side, quantity, price, orderType)
                    : m_data.modifyOrder(Long.parseLong(modifyId.trim()), account, quantity, price, orderType);
                if (order == null) {
                    fail("O", reqId, "UNKNOWN_ORDER", "No working order " + modifyId);
                    return;
                }
                order.m_conditions = msg.get(T_ORDER_CONDITIONS);
                order.m_ocaGroup = msg.get(T_OCA_GROUP);
                order.m_tif = tif;
                order.m_parentId = msg.get(T_PARENT_ID) == null ? order.m_parentId : Long.valueOf(msg.get(T_PARENT_ID).trim());
                if (!m_data.conditionsMet(order)) {
                    order.m_status = "PreSubmitted";
                }
                filled = m_data.fillIfMarketable(order, contract);
            }
            send(ok("O", reqId).put(T_ORDER_ID, order.m_id).put(T_TEXT, "Order " + order.m_id + " " + order.m_status));
            if (filled) {
                send(new Msg("TR", null).put(T_ORDER_ID, order.m_id));
                pushMktData(contract);
            }
            pushOrders();
        }

        /**
         * Order preview ("PV", same tags as "O"): what the order would cost at its price (the
         * contract's last price for a market order) and the position it would leave.
         */
        private void previewOrder(Map<Integer, String> msg, String reqId) {
            String account = account(msg);
            StubData.Contract contract = m_data.contract(msg.get(T_CONIDEX));
            String side = msg.get(T_SIDE);
            double quantity;
            Double price;
            try {
                quantity = msg.get(T_CASH_QUANTITY) != null ? 0 : Double.parseDouble(msg.get(T_QUANTITY));
                price = msg.get(T_PRICE) == null ? null : Double.valueOf(msg.get(T_PRICE));
            } catch (RuntimeException e) {
                fail("PV", reqId, "BAD_ORDER", "Quantity or price missing or not a number");
                return;
            }
            if (msg.get(T_CASH_QUANTITY) != null && contract != null) {
                // as placed: the whole size steps the cash amount pays for at the order's price
                quantity = Math.floor(Double.parseDouble(msg.get(T_CASH_QUANTITY)) / (price != null ? price : contract.m_last) / contract.m_sizeIncrement + 1e-9) * contract.m_sizeIncrement;
            }
            if (m_data.account(account) == null || contract == null || !("B".equals(side) || "S".equals(side)) || quantity <= 0) {
                fail("PV", reqId, "BAD_ORDER", "Order rejected: account, contract, side or quantity invalid");
                return;
            }
            double atPrice = price != null ? price : contract.last();
            String broken = brokenRule(contract, msg.get(T_ORDER_TYPE) != null ? msg.get(T_ORDER_TYPE) : price == null ? "MKT" : "LMT", quantity, price);
            if (broken != null) {
                fail("PV", reqId, "BAD_ORDER", broken);
                return;
            }
            double position;
            synchronized (m_data) {
                StubData.PositionData p = m_data.position(account, contract.conidEx());
                position = p != null ? p.m_position : 0;
            }
            try {
                JSONObject preview = new JSONObject()
                    .put("conidEx", contract.conidEx())
                    .put("price", atPrice)
                    .put("amount", Math.round(quantity * atPrice * 100) / 100.0)
                    .put("currency", contract.m_currency)
                    .put("positionAfter", position + ("B".equals(side) ? quantity : -quantity))
                    // the stand-in's fee schedule: 0.005 a unit, at least 1.00; initial margin 25% of the amount
                    .put("commission", Math.max(1.0, Math.round(quantity * 0.5) / 100.0))
                    .put("marginImpact", Math.round(quantity * atPrice * 25) / 100.0 * ("B".equals(side) == position >= 0 ? 1 : -1));
                send(ok("PV", reqId).put(T_JSON_PAYLOAD, preview.toString()));
            } catch (JSONException e) {
                fail("PV", reqId, "SERVER_ERROR", e.getMessage());
            }
        }

        /** Which of the order rules ("OR") the order breaks; null when it keeps them all. */
        private String brokenRule(StubData.Contract c, String orderType, double quantity, Double price) {
            if (!c.m_orderTypes.contains(orderType)) {
                return "Order type " + orderType + " is not allowed for " + c.m_symbol;
            }
            if (quantity < c.m_minSize || Math.abs(quantity / c.m_sizeIncrement - Math.rint(quantity / c.m_sizeIncrement)) > 1e-6) {
                return "Quantity " + num(quantity) + " must be at least " + num(c.m_minSize) + " in steps of " + num(c.m_sizeIncrement);
            }
            if (price != null && Math.abs(price / c.m_tickStep - Math.rint(price / c.m_tickStep)) > 1e-6) {
                return "Price " + num(price) + " is not a multiple of the price increment " + num(c.m_tickStep);
            }
            return null;
        }

        private void cancelOrder(Map<Integer, String> msg, String reqId) {
            String account = account(msg);
            String idStr = msg.get(T_ORDER_ID);
            List<StubData.Order> targets = new ArrayList<>();
            synchronized (m_data) {
                if (idStr != null) {
                    StubData.Order order = m_data.order(Long.parseLong(idStr.trim()));
                    if (order == null || !order.m_account.equals(account)) {
                        fail("C", reqId, "UNKNOWN_ORDER", "No order " + idStr);
                        return;
                    }
                    targets.add(order);
                } else {
                    String conidEx = msg.get(T_CONIDEX);
                    for (StubData.Order order : m_data.orders()) {
                        if (order.m_account.equals(account) && order.m_conidEx.equals(conidEx)) {
                            targets.add(order);
                        }
                    }
                }
                List<String> failures = new ArrayList<>();
                for (StubData.Order order : targets) {
                    if (order.isWorking()) {
                        order.m_status = "Cancelled";
                    } else {
                        failures.add(String.valueOf(order.m_id));
                    }
                }
                if (!targets.isEmpty() && failures.size() == targets.size()) {
                    fail("C", reqId, "NOT_CANCELLABLE", "Order(s) " + String.join(",", failures) + " cannot be cancelled");
                    return;
                }
                send(ok("C", reqId).put(T_ORDER_ID, idStr)
                    .put(T_TEXT, failures.isEmpty() ? null : "Some orders could not be cancelled")
                    .put(T_FAILURE_LIST, failures.isEmpty() ? null : String.join(",", failures)));
            }
            pushOrders();
        }

        /**
         * Trades of the account: one per filled order, at its fill price (else the order's price, else
         * the contract's last). Items: execution id, order id, account, conidEx, side,
         * quantity, price, symbol, sec type, currency, exchange, fill time, realized P&L.
         */
        private void sendTrades(Map<Integer, String> msg, String reqId) {
            String account = account(msg);
            List<String> items = new ArrayList<>();
            synchronized (m_data) {
                for (StubData.Order o : m_data.orders()) {
                    if (!o.m_account.equals(account) || !"Filled".equals(o.m_status)) {
                        continue;
                    }
                    StubData.Contract c = m_data.contract(o.m_conidEx);
                    Double price = o.m_fillPrice != null ? o.m_fillPrice : o.m_price != null ? o.m_price : c != null ? Double.valueOf(c.last()) : null;
                    items.add(String.join(String.valueOf(GRP), "E" + o.m_id, String.valueOf(o.m_id), o.m_account, o.m_conidEx,
                        o.m_side, num(o.m_quantity), price == null ? "" : num(price), c == null ? "" : c.m_symbol,
                        c == null ? "" : c.m_secType, c == null ? "" : c.m_currency, c == null ? "" : c.m_exchange,
                        o.m_time == null ? "" : o.m_time, o.m_realizedPnl == null ? "" : num(o.m_realizedPnl)));
                }
            }
            send(ok("TL", reqId).put(T_ACCOUNT, account).put(T_ITEMS, join(items, FLD)));
        }

        /** Trade launchpad counters of the account: its working orders and its trades filled today (UTC). */
        private void sendLaunchpadCounters(Map<Integer, String> msg, String reqId) {
            String account = account(msg);
            String today = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd").format(java.time.LocalDate.now(java.time.ZoneOffset.UTC));
            int orders = 0;
            int trades = 0;
            synchronized (m_data) {
                for (StubData.Order o : m_data.orders()) {
                    if (o.m_account.equals(account)) {
                        if ("Filled".equals(o.m_status)) {
                            trades += o.m_time != null && o.m_time.startsWith(today) ? 1 : 0;
                        } else if (!"Cancelled".equals(o.m_status)) {
                            orders++;
                        }
                    }
                }
            }
            send(ok("TLC", reqId).put(T_JSON_PAYLOAD, "{\"orders\":" + orders + ",\"trades\":" + trades + "}"));
        }

        private void sendOrders(Map<Integer, String> msg, String reqId) {
            if (reqId != null) {
                m_orderLists.put(reqId, account(msg));
            }
            sendOrders(account(msg), reqId);
        }

        /** The orders lists this session asked for (request id to account) get the list again. */
        void pushOrders() {
            pushBooks(null);
            for (Map.Entry<String, String> list : m_orderLists.entrySet()) {
                sendOrders(list.getValue(), list.getKey());
            }
        }

        private void sendOrders(String account, String reqId) {
            List<String> items = new ArrayList<>();
            synchronized (m_data) {
                for (StubData.Order o : m_data.orders()) {
                    if (o.m_account.equals(account)) {
                        items.add(String.join(String.valueOf(GRP), String.valueOf(o.m_id), o.m_account, o.m_conidEx, o.m_side,
                            num(o.m_quantity), o.m_price == null ? "" : num(o.m_price), o.m_type, o.m_status, o.m_tif == null ? "" : o.m_tif)
                            + (o.m_parentId == null ? "" : GRP + String.valueOf(o.m_parentId)));
                    }
                }
            }
            send(ok("OL", reqId).put(T_ACCOUNT, account).put(T_ORDERS, join(items, FLD)));
        }

        /**
         * Positions of the account; T_SUBMSG_TYPE picks the portfolio type: "C" all but cash
         * (forex), "O" options only, "F" or none every position. Items: account, conidEx,
         * position, average price, symbol, sec type, a combo's legs (conidExes, comma separated),
         * whether a long option may be exercised, the underlying's conidEx (a derivative's).
         */
        private void sendPositions(Map<Integer, String> msg, String reqId) {
            String account = account(msg);
            String portfolioType = msg.get(T_SUBMSG_TYPE);
            List<String> items = new ArrayList<>();
            synchronized (m_data) {
                for (StubData.PositionData p : m_data.positions()) {
                    StubData.Contract c = m_data.contract(p.m_conidEx);
                    String secType = c != null ? c.m_secType : "";
                    boolean wanted = "C".equals(portfolioType) ? !"CASH".equals(secType)
                        : !"O".equals(portfolioType) || "OPT".equals(secType) || "FOP".equals(secType);
                    if (p.m_account.equals(account) && wanted) {
                        org.json.JSONArray legs = c != null ? c.m_json.optJSONArray("legs") : null;
                        items.add(String.join(String.valueOf(GRP), p.m_account, p.m_conidEx, num(p.m_position), num(p.m_avgPrice),
                            c != null ? c.m_symbol : "", secType, legs != null ? legs.toString().replaceAll("[\\[\\]\"]", "") : "",
                            String.valueOf(("OPT".equals(secType) || "FOP".equals(secType)) && p.m_position > 0),
                            c != null ? c.m_json.optString("underlying") : ""));
                    }
                }
            }
            send(ok("P", reqId).put(T_ACCOUNT, account).put(T_POSITIONS, join(items, FLD)));
        }

        /**
         * The account's partitions ("PP"): a section item "S", account, market value, daily P&L (sums
         * of its partitions), then per partition "P", account, id, market value, daily P&L (its
         * positions at the last price: position x last, position x change), IA model id, read-only,
         * its positions' conidExes; JSON_PAYLOAD holds the IA models by id.
         */
        private void sendPartitions(Map<Integer, String> msg, String reqId) {
            String account = account(msg);
            List<String> items = new ArrayList<>();
            org.json.JSONObject models = new org.json.JSONObject();
            double totalVal = 0;
            double totalPnl = 0;
            synchronized (m_data) {
                for (org.json.JSONObject part : m_data.partitions()) {
                    if (!account.equals(part.optString("account"))) {
                        continue;
                    }
                    double val = 0;
                    double pnl = 0;
                    org.json.JSONArray conids = part.optJSONArray("conidExes");
                    List<String> held = new ArrayList<>();
                    for (int i = 0; conids != null && i < conids.length(); i++) {
                        StubData.PositionData p = m_data.position(account, conids.optString(i));
                        StubData.Contract c = m_data.contract(conids.optString(i));
                        if (p != null && c != null) {
                            val += p.m_position * c.last();
                            pnl += p.m_position * (c.last() - c.m_close);
                            held.add(p.m_conidEx);
                        }
                    }
                    totalVal += val;
                    totalPnl += pnl;
                    org.json.JSONObject model = part.optJSONObject("iaModel");
                    String modelId = model != null ? model.optString("id") : "";
                    if (model != null) {
                        try {
                            models.put(modelId, new org.json.JSONObject(model.toString()).put("positionCount", held.size()));
                        } catch (org.json.JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    items.add(String.join(String.valueOf(GRP), "P", account, part.optString("id"), money(val), money(pnl), modelId,
                        String.valueOf(part.optBoolean("readonly")), String.join(",", held)));
                }
            }
            items.add(0, String.join(String.valueOf(GRP), "S", account, money(totalVal), money(totalPnl)));
            send(ok("PP", reqId).put(T_ACCOUNT, account).put(T_ITEMS, join(items, FLD)).put(T_JSON_PAYLOAD, models.toString()));
        }

        private String money(double d) {
            return String.format(Locale.US, "%,.2f", d);
        }

        private void sendAlerts(String reqId) {
            JSONArray alerts = new JSONArray();
            synchronized (m_data) {
                for (StubData.Alert a : m_data.alerts()) {
                    alerts.put(a.m_json);
                }
                send(ok("AL", reqId).put(T_JSON_PAYLOAD, "{\"alerts\":" + alerts + "}"));
            }
        }

        void pushAlerts() {
            for (String reqId : m_alertLists) {
                sendAlerts(reqId);
            }
        }

        /**
         * An alert's details ("AD"), save ("AS": create, or update the alert with the id), switch
         * on or off ("AA") and delete ("AX"); the payload is the alert's JSON (or its id). Every
         * change is sent to the alerts lists asked.
         */
        private void alert(String type, String payload, String reqId) {
            synchronized (m_data) {
                try {
                    JSONObject json = new JSONObject(payload);
                    StubData.Alert alert;
                    if ("AS".equals(type)) {
                        JSONArray conditions = json.optJSONArray("conditions");
                        alert = conditions == null || conditions.length() == 0 ? null : m_data.saveAlert(json, json.optBoolean("create"));
                    } else {
                        alert = m_data.alert(json.optLong("id"));
                    }
                    if (alert == null) {
                        fail(type, reqId, "UNKNOWN_ALERT", "AS".equals(type) ? "The alert has no conditions or is gone" : "No alert " + json.optLong("id"));
                        return;
                    }
                    if ("AA".equals(type)) {
                        boolean active = json.optBoolean("active");
                        alert.m_json.put("active", active).put("status", active ? "Active" : "Inactive").put("triggered", false);
                    } else if ("AX".equals(type)) {
                        m_data.alerts().remove(alert);
                    }
                    send(ok(type, reqId).put(T_JSON_PAYLOAD, alert.m_json.toString()));
                } catch (JSONException e) {
                    fail(type, reqId, "BAD_ALERT", e.getMessage());
                    return;
                }
            }
            if (!"AD".equals(type)) {
                for (Session session : m_sessions) {
                    session.pushAlerts();
                }
            }
        }

        private void sendAdjustments(Map<Integer, String> msg, String reqId) {
            StubData.Contract contract = m_data.contract(msg.get(T_CONIDEX));
            if (contract == null) {
                fail("CA", reqId, "UNKNOWN_CONTRACT", "No contract " + msg.get(T_CONIDEX));
                return;
            }
            List<String> items = new ArrayList<>();
            for (String[] a : contract.adjustments()) {
                items.add(String.join(String.valueOf(GRP), a));
            }
            send(ok("CA", reqId).put(T_CONIDEX, contract.conidEx()).put(T_ITEMS, join(items, FLD)));
        }

        private void sendLinks(Map<Integer, String> msg, String reqId) {
            List<String> items = new ArrayList<>();
            for (String type : split(msg.get(T_ITEMS), FLD)) {
                List<String[]> links = m_data.links(type);
                if (links != null) {
                    for (String[] l : links) {
                        items.add(type + GRP + l[0] + GRP + l[1] + GRP + l[2]);
                    }
                }
            }
            send(ok("LK", reqId).put(T_ITEMS, join(items, FLD)));
        }

        /**
         * Runs the scanner named by TITLE over the contracts: only those of the security type
         * SEC_TYPE and the listing exchange EXCHANGE when given ("ALL": any), passing the filters
         * in ITEMS ("priceAbove=10", "priceBelow=", "volumeAbove="), sorted and cut as the scanner
         * says.
         */
        private void sendScan(Map<Integer, String> msg, String reqId) {
            String name = msg.get(T_TITLE);
            StubData.Scanner scanner = m_data.scanner(name);
            if (scanner == null) {
                fail("SC", reqId, "UNKNOWN_SCANNER", "No scanner " + name);
                return;
            }
            String secType = msg.get(T_SEC_TYPE);
            String exchange = msg.get(T_EXCHANGE);
            Map<String, Double> filters = new LinkedHashMap<>();
            for (String f : split(msg.get(T_ITEMS), FLD)) {
                int eq = f.indexOf('=');
                try {
                    filters.put(f.substring(0, eq), Double.parseDouble(f.substring(eq + 1).trim()));
                } catch (RuntimeException e) {
                    fail("SC", reqId, "BAD_FILTER", "Bad scanner filter " + f);
                    return;
                }
            }
            List<String> items = new ArrayList<>();
            synchronized (m_data) {
                List<StubData.Contract> list = new ArrayList<>();
                for (StubData.Contract c : m_data.contracts()) {
                    boolean ok = (secType == null || secType.equals(c.secType()))
                        && (exchange == null || exchange.isEmpty() || "ALL".equals(exchange) || exchange.equals(c.m_listingExchange));
                    for (Map.Entry<String, Double> f : filters.entrySet()) {
                        switch (f.getKey()) {
                            case "priceAbove": ok &= c.last() > f.getValue(); break;
                            case "priceBelow": ok &= c.last() < f.getValue(); break;
                            case "volumeAbove": ok &= c.m_volume > f.getValue(); break;
                            default: break;
                        }
                    }
                    if (ok) {
                        list.add(c);
                    }
                }
                Comparator<StubData.Contract> order = Comparator.comparingDouble(c -> c.sortValue(scanner.m_sortBy));
                list.sort(scanner.m_descending ? order.reversed() : order);
                for (StubData.Contract c : list.subList(0, Math.min(scanner.m_limit, list.size()))) {
                    items.add(c.conidEx());
                }
            }
            send(ok("SC", reqId).put(T_TITLE, name).put(T_ITEMS, join(items, FLD)));
        }

        /**
         * The order rules of a contract and side: price increment from its tick step, its order
         * types and time-in-force values (a bracket's child orders take only limit and stop
         * types), size rules, currency and flags.
         */
        /**
         * A web app's "top" list ("WA", the sub type names it): the stocks of the data file with an
         * ESG score (of the payload's industry when it names one) by score, or all stocks by trade
         * volume, by largest move or (IPOs) none; each with its symbol, name, last price and change.
         */
        private void sendTopList(String action, String payload, String reqId) {
            Comparator<StubData.Contract> order;
            switch (String.valueOf(action)) {
                case "get_top_esg": order = Comparator.comparingDouble(c -> -c.m_json.optDouble("esgScore")); break;
                case "get_top_trade_volume": order = Comparator.comparingDouble(c -> -c.m_volume); break;
                case "get_top_market_movers": order = Comparator.comparingDouble(c -> -Math.abs(c.changePercent())); break;
                case "get_ipos": order = null; break;
                default:
                    fail("WA", reqId, "UNKNOWN_LIST", "No list " + action);
                    return;
            }
            try {
                String industry = payload != null ? new JSONObject(payload).optString("industry") : "";
                List<StubData.Contract> list = new ArrayList<>();
                JSONArray items = new JSONArray();
                synchronized (m_data) {
                    for (StubData.Contract c : m_data.contracts()) {
                        boolean esg = "get_top_esg".equals(action);
                        if (order != null && "STK".equals(c.secType()) && (!esg || c.m_json.has("esgScore")
                            && (industry.isEmpty() || industry.equalsIgnoreCase(c.m_json.optString("industry"))))) {
                            list.add(c);
                        }
                    }
                    if (order != null) {
                        list.sort(order);
                    }
                    for (StubData.Contract c : list) {
                        items.put(new JSONObject().put("conid", c.m_conid).put("symbol", c.m_symbol).put("companyName", c.m_companyName)
                            .put("industry", c.m_json.optString("industry")).put("esgScore", c.m_json.opt("esgScore"))
                            .put("last", c.last()).put("changePercent", c.changePercent()));
                    }
                }
                send(ok("WA", reqId).put(T_SUBMSG_TYPE, action).put(T_JSON_PAYLOAD, new JSONObject().put("items", items).toString()));
            } catch (JSONException e) {
                fail("WA", reqId, "BAD_PAYLOAD", "Bad payload " + payload);
            }
        }

        /**
         * Price cap preset ("ap"): sub type "g" answers the account's saved preset (empty JSON when
         * none), "s" saves the JSON payload as the account's preset.
         */
        private void priceCapPreset(Map<Integer, String> msg, String reqId) {
            String account = msg.get(T_ACCOUNT) != null ? msg.get(T_ACCOUNT) : m_account;
            String key = account != null ? account : "";
            String sub = msg.get(T_SUBMSG_TYPE);
            if ("s".equals(sub)) {
                String payload = msg.get(T_JSON_PAYLOAD);
                if (payload == null) {
                    fail("ap", reqId, "BAD_REQUEST", "No preset");
                    return;
                }
                m_priceCapPresets.put(key, payload);
                send(ok("ap", reqId).put(T_SUBMSG_TYPE, "s").put(T_JSON_PAYLOAD, payload));
            } else if ("g".equals(sub)) {
                send(ok("ap", reqId).put(T_SUBMSG_TYPE, "g").put(T_JSON_PAYLOAD, m_priceCapPresets.getOrDefault(key, "{}")));
            } else {
                fail("ap", reqId, "BAD_REQUEST", "Unknown sub type " + sub);
            }
        }

        private void sendOrderRules(Map<Integer, String> msg, String reqId) {
            StubData.Contract c = m_data.contract(msg.get(T_CONIDEX));
            String side = msg.get(T_SIDE);
            if (c == null) {
                fail("OR", reqId, "UNKNOWN_CONTRACT", "No contract " + msg.get(T_CONIDEX));
                return;
            }
            if (!("B".equals(side) || "S".equals(side))) {
                fail("OR", reqId, "BAD_SIDE", "Unknown side " + side);
                return;
            }
            boolean bracket = "AB".equals(msg.get(T_ORDER_RULES_TYPE));
            List<String> orderTypes = new ArrayList<>();
            for (String t : c.m_orderTypes) {
                if (!bracket || "LMT".equals(t) || "STP".equals(t) || "STP LMT".equals(t)) {
                    orderTypes.add(t);
                }
            }
            try {
                JSONObject rules = new JSONObject()
                    .put("conidEx", c.conidEx())
                    .put("side", side)
                    .put("priceIncrement", c.m_tickStep)
                    .put("priceDecimals", c.priceDecimals())
                    .put("allowNegativePrice", "BAG".equals(c.secType()))
                    .put("orderTypes", new JSONArray(orderTypes))
                    .put("tifs", new JSONArray(c.m_tifs))
                    .put("sizeIncrement", c.m_sizeIncrement)
                    .put("minSize", c.m_minSize)
                    .put("sizeDecimals", c.m_sizeDecimals)
                    .put("tradingCurrency", c.m_currency)
                    .put("overnightEligible", c.m_overnightEligible)
                    .put("blockChildOrders", c.m_blockChildOrders || bracket)
                    .put("isSimulationSupported", Boolean.TRUE.equals(m_data.features().get("ocaSimulation")));
                if ("FUND".equals(c.secType()) && "S".equals(side)) {
                    rules.put("fundSellSizeDecimals", Math.max(3, c.m_sizeDecimals));
                }
                send(ok("OR", reqId).put(T_CONIDEX, c.conidEx()).put(T_JSON_PAYLOAD, rules.toString()));
            } catch (JSONException e) {
                fail("OR", reqId, "SERVER_ERROR", e.getMessage());
            }
        }

        /**
         * The calendar spreads of a future: the futures of the same symbol and exchange by expiry;
         * each one but the last is a front month, every later one its back month, and each pair
         * has a regular spread (sell front, buy back) and a reverse one.
         */
        /**
         * FYI requests (SUBMSG_TYPE): CFG gives one enabled configuration per notification title,
         * LST the notifications of the enabled types (type = title, unread, published now), SCF keeps the configurations,
         * DSC no disclaimers, HTM the text of the notification with the id as its HTML.
         */
        private void sendFyi(Map<Integer, String> msg, String reqId) {
            String sub = msg.get(T_SUBMSG_TYPE);
            try {
                String payload = msg.get(T_JSON_PAYLOAD);
                JSONObject args = payload == null || payload.isEmpty() ? new JSONObject() : new JSONObject(payload);
                JSONObject answer = new JSONObject();
                if ("CFG".equals(sub)) {
                    JSONArray configs = new JSONArray();
                    for (StubData.Notification n : m_data.notifications()) {
                        configs.put(new JSONObject().put("type", n.m_title).put("enabled", !m_data.fyiTypesOff().contains(n.m_title)));
                    }
                    answer.put("configs", configs);
                } else if ("LST".equals(sub)) {
                    JSONArray fyis = new JSONArray();
                    for (StubData.Notification n : m_data.notifications()) {
                        if (m_data.fyiTypesOff().contains(n.m_title)) {
                            continue;
                        }
                        fyis.put(new JSONObject().put("id", n.m_id).put("type", n.m_title).put("title", n.m_title)
                            .put("text", n.m_text).put("time", System.currentTimeMillis()).put("read", false));
                    }
                    answer.put("fyis", fyis);
                } else if ("SCF".equals(sub)) {
                    JSONArray configs = args.optJSONArray("configs");
                    for (int i = 0; configs != null && i < configs.length(); i++) {
                        JSONObject c = configs.getJSONObject(i);
                        if (c.optBoolean("enabled", true)) {
                            m_data.fyiTypesOff().remove(c.optString("type"));
                        } else {
                            m_data.fyiTypesOff().add(c.optString("type"));
                        }
                    }
                    answer.put("configs", args.optJSONArray("configs"));
                } else if ("DSC".equals(sub)) {
                    answer.put("disclaimers", new JSONArray());
                } else if ("HTM".equals(sub)) {
                    String id = args.optString("id", null);
                    for (StubData.Notification n : m_data.notifications()) {
                        if (n.m_id.equals(id)) {
                            answer.put("html", "<p>" + n.m_text + "</p>");
                        }
                    }
                } else {
                    fail("FY", reqId, "UNKNOWN_TYPE", "Unknown FYI request " + sub);
                    return;
                }
                send(ok("FY", reqId).put(T_SUBMSG_TYPE, sub).put(T_JSON_PAYLOAD, answer.toString()));
            } catch (JSONException e) {
                fail("FY", reqId, "SERVER_ERROR", e.getMessage());
            }
        }

        /**
         * Contract search: the contracts whose symbol starts with the text (or, when SUBMSG_TYPE is
         * SYMBOL_AND_COMPANY, whose company name contains it), of the security types in SEC_TYPE
         * (";"-separated, all when absent), grouped by symbol: one result per symbol (its stock's
         * conid as the underlying) with one section per security type; a section names its
         * contract only when it holds exactly one.
         */
        private void sendContractSearch(Map<Integer, String> msg, String reqId) {
            String text = msg.get(T_TEXT) == null ? "" : msg.get(T_TEXT).trim().toUpperCase();
            boolean byCompany = "SYMBOL_AND_COMPANY".equals(msg.get(T_SUBMSG_TYPE));
            List<String> secTypes = msg.get(T_SEC_TYPE) == null ? null : Arrays.asList(msg.get(T_SEC_TYPE).split(";"));
            if (text.isEmpty()) {
                fail("CS", reqId, "EMPTY_QUERY", "Nothing to search for");
                return;
            }
            Map<String, List<StubData.Contract>> bySymbol = new LinkedHashMap<>();
            synchronized (m_data) {
                for (StubData.Contract c : m_data.contracts()) {
                    boolean match = c.m_symbol.toUpperCase().startsWith(text)
                        || (byCompany && c.m_companyName.toUpperCase().contains(text));
                    if (match && (secTypes == null || secTypes.contains(c.secType()))) {
                        bySymbol.computeIfAbsent(c.m_symbol, k -> new ArrayList<>()).add(c);
                    }
                }
            }
            try {
                JSONArray results = new JSONArray();
                for (Map.Entry<String, List<StubData.Contract>> e : bySymbol.entrySet()) {
                    List<StubData.Contract> list = e.getValue();
                    StubData.Contract underlying = list.get(0);
                    Map<String, List<StubData.Contract>> bySecType = new LinkedHashMap<>();
                    for (StubData.Contract c : list) {
                        if ("STK".equals(c.secType())) {
                            underlying = c;
                        }
                        bySecType.computeIfAbsent(c.secType(), k -> new ArrayList<>()).add(c);
                    }
                    JSONArray sections = new JSONArray();
                    for (Map.Entry<String, List<StubData.Contract>> t : bySecType.entrySet()) {
                        JSONObject section = new JSONObject().put("secType", t.getKey())
                            .put("conidEx", t.getValue().size() == 1 ? t.getValue().get(0).conidEx() : JSONObject.NULL);
                        if (t.getValue().size() > 1) {
                            // a section of several: the contracts to choose among, with their expiries
                            JSONArray contracts = new JSONArray();
                            for (StubData.Contract c : t.getValue()) {
                                contracts.put(new JSONObject().put("conidEx", c.conidEx()).put("expiry", c.expiry() == null ? JSONObject.NULL : c.expiry()));
                            }
                            section.put("contracts", contracts);
                        }
                        sections.put(section);
                    }
                    results.put(new JSONObject().put("symbol", e.getKey()).put("companyName", underlying.m_companyName)
                        .put("conid", underlying.m_conid).put("sections", sections));
                }
                send(ok("CS", reqId).put(T_JSON_PAYLOAD, new JSONObject().put("results", results).toString()));
            } catch (JSONException e) {
                fail("CS", reqId, "SERVER_ERROR", e.getMessage());
            }
        }

        /** The probability lab of the underlying in CONIDEX: SUBMSG_TYPE "S" its strategies, "P" a strategy's performance. */
        private void sendProbabilityLab(Map<Integer, String> msg, String reqId) {
            try {
                JSONObject params = new JSONObject(msg.get(T_JSON_PAYLOAD));
                JSONObject answer = "P".equals(msg.get(T_SUBMSG_TYPE)) ? StubProbabilityLab.performance(m_data, msg.get(T_CONIDEX), params)
                    : StubProbabilityLab.strategies(m_data, msg.get(T_CONIDEX), params);
                send(ok("PDF", reqId).put(T_SUBMSG_TYPE, msg.get(T_SUBMSG_TYPE)).put(T_JSON_PAYLOAD, answer.toString()));
            } catch (JSONException | RuntimeException e) {
                fail("PDF", reqId, "NO_STRATEGIES", String.valueOf(e.getMessage()));
            }
        }

        /** An underlying's option chain: SUBMSG_TYPE "E" its expiries and strikes, else the legs of the expiry in the payload. */
        private void sendOptionChain(Map<Integer, String> msg, String reqId) {
            try {
                String expiry = "E".equals(msg.get(T_SUBMSG_TYPE)) ? null : new JSONObject(msg.get(T_JSON_PAYLOAD)).getString("expiry");
                JSONObject chain = m_data.optionChain(msg.get(T_CONIDEX), expiry);
                if (chain == null) {
                    fail("OC", reqId, "NO_OPTIONS", "No options for " + msg.get(T_CONIDEX));
                    return;
                }
                send(ok("OC", reqId).put(T_CONIDEX, msg.get(T_CONIDEX)).put(T_JSON_PAYLOAD, chain.toString()));
            } catch (JSONException | RuntimeException e) {
                fail("OC", reqId, "SERVER_ERROR", String.valueOf(e.getMessage()));
            }
        }

        private void sendFutureCombos(Map<Integer, String> msg, String reqId) {
            StubData.Contract future = m_data.contract(msg.get(T_CONIDEX));
            for (StubData.Contract c : m_data.contracts()) { // an index: its futures on the exchange asked
                if (future != null && "IND".equals(future.secType()) && "FUT".equals(c.secType()) && c.expiry() != null
                    && c.symbol().equals(future.m_json.optString("futures")) && msg.get(T_CONIDEX).endsWith("@" + c.exchange())) {
                    future = c;
                }
            }
            if (future == null || !"FUT".equals(future.secType()) || future.expiry() == null) {
                fail("FC", reqId, "NOT_A_FUTURE", "No future " + msg.get(T_CONIDEX));
                return;
            }
            List<StubData.Contract> months = new ArrayList<>();
            for (StubData.Contract c : m_data.contracts()) {
                if ("FUT".equals(c.secType()) && c.expiry() != null && c.symbol().equals(future.symbol())
                    && c.exchange().equals(future.exchange())) {
                    months.add(c);
                }
            }
            months.sort(Comparator.comparing(StubData.Contract::expiry));
            try {
                JSONArray fronts = new JSONArray();
                for (int i = 0; i < months.size() - 1; i++) {
                    StubData.Contract front = months.get(i);
                    JSONArray backs = new JSONArray();
                    for (int j = i + 1; j < months.size(); j++) {
                        StubData.Contract back = months.get(j);
                        JSONArray contracts = new JSONArray()
                            .put(spread(front, back, true))
                            .put(spread(front, back, false));
                        backs.put(new JSONObject().put("backExpiry", expiryMs(back)).put("description", monthText(back))
                            .put("contracts", contracts));
                    }
                    fronts.put(new JSONObject().put("frontExpiry", expiryMs(front)).put("description", monthText(front))
                        .put("backMonths", backs));
                }
                send(ok("FC", reqId).put(T_CONIDEX, future.conidEx())
                    .put(T_JSON_PAYLOAD, new JSONObject().put("frontMonths", fronts).toString()));
            } catch (JSONException e) {
                fail("FC", reqId, "SERVER_ERROR", e.getMessage());
            }
        }

        private JSONObject spread(StubData.Contract front, StubData.Contract back, boolean regular) throws JSONException {
            int frontRatio = regular ? -1 : 1;
            String conid = front.m_conid + "_" + frontRatio + ";" + back.m_conid + "_" + (-frontRatio) + "@" + front.exchange();
            String frontText = (frontRatio < 0 ? "Sell " : "Buy ") + front.symbol() + " " + monthText(front);
            String backText = (frontRatio < 0 ? "Buy " : "Sell ") + back.symbol() + " " + monthText(back);
            return new JSONObject().put("conid", conid).put("lDesc", frontText).put("rDesc", backText)
                .put("strategy", regular ? "Calendar" : "Reverse calendar").put("regular", regular);
        }

        /** The user's cloud storage: "g" sends the file in Base64 parts (ITEMS: index, count), "p" stores it. */
        private void cloudFile(Map<Integer, String> msg, String reqId) {
            String name = msg.get(T_TEXT);
            if ("p".equals(msg.get(T_SUBMSG_TYPE))) {
                try {
                    m_data.cloudFile(name, java.util.Base64.getDecoder().decode(msg.get(T_USER_DATA)));
                    send(ok("ST", reqId).put(T_SUBMSG_TYPE, "p").put(T_TEXT, name));
                } catch (IllegalArgumentException | NullPointerException e) {
                    fail("ST", reqId, "BAD_FILE", "Bad file contents");
                }
                return;
            }
            byte[] file = m_data.cloudFile(name);
            if (file == null) {
                fail("ST", reqId, "NOT_FOUND", "No file " + name);
                return;
            }
            String data = java.util.Base64.getEncoder().encodeToString(file);
            int count = Math.max(1, (data.length() + 511) / 512);
            for (int i = 0; i < count; i++) {
                send(ok("ST", reqId).put(T_SUBMSG_TYPE, "g").put(T_ITEMS, i + "" + FLD + count)
                    .put(T_USER_DATA, data.substring(i * 512, Math.min(data.length(), (i + 1) * 512))));
            }
        }

        /** Chart bars of a contract ("H"): period in TEXT, price source in TITLE; ITEMS the bars. */
        private void sendBars(Map<Integer, String> msg, String reqId) {
            StubData.Contract contract = m_data.contract(msg.get(T_CONIDEX));
            List<String> bars = contract == null ? null : StubData.bars(contract, msg.get(T_TEXT), msg.get(T_TITLE), System.currentTimeMillis());
            if (bars == null) {
                fail("H", reqId, "NO_DATA", "No chart data");
                return;
            }
            send(ok("H", reqId).put(T_TEXT, msg.get(T_TEXT)).put(T_ITEMS, join(bars, FLD)));
        }
        /**
         * Close all positions ("CL"): sub type "R" says whether the EU cost report is offered (the
         * feature "euCostReport"); "F" answers the cost report of closing the order's percent of
         * each of the account's positions at its contract's last price, as a PDF document (base64).
         */
        private void closeAllPositions(Map<Integer, String> msg, String reqId) {
            String sub = msg.get(T_SUBMSG_TYPE);
            String account = account(msg);
            try {
                JSONObject payload = new JSONObject();
                if ("R".equals(sub)) {
                    payload.put("showCostReport", Boolean.TRUE.equals(m_data.features().get("euCostReport")));
                } else if ("F".equals(sub)) {
                    int percent = new JSONObject(msg.get(T_JSON_PAYLOAD)).optInt("percent", 100);
                    List<String> lines = new ArrayList<>();
                    lines.add("Cost report: closing " + percent + "% of the positions of " + account);
                    synchronized (m_data) {
                        for (StubData.PositionData p : m_data.positions()) {
                            StubData.Contract c = m_data.contract(p.m_conidEx);
                            double qty = Math.floor(Math.abs(p.m_position) * percent / 100.0);
                            if (p.m_account.equals(account) && c != null && qty > 0) {
                                lines.add((p.m_position > 0 ? "SELL " : "BUY ") + num(qty) + " " + c.m_symbol + " at " + num(c.last())
                                    + ": " + num(Math.round(qty * c.last() * 100) / 100.0) + " " + c.m_currency);
                            }
                        }
                    }
                    payload.put("euCostReport", new JSONObject().put("pdf", java.util.Base64.getEncoder().encodeToString(pdf(lines))));
                } else {
                    fail("CL", reqId, "UNKNOWN_TYPE", "Unknown close-all request " + sub);
                    return;
                }
                send(ok("CL", reqId).put(T_SUBMSG_TYPE, sub).put(T_JSON_PAYLOAD, payload.toString()));
            } catch (JSONException | RuntimeException e) {
                fail("CL", reqId, "BAD_REQUEST", String.valueOf(e.getMessage()));
            }
        }

        /** BookTrader's order books ("BT") this session shows: request id to contract, until "CX". */
        private final Map<String, StubData.Contract> m_books = new ConcurrentHashMap<>();

        private void sendBook(Map<Integer, String> msg, String reqId) {
            StubData.Contract c = m_data.contract(msg.get(T_CONIDEX));
            if (c == null) {
                fail("BT", reqId, "UNKNOWN_CONTRACT", "No contract " + msg.get(T_CONIDEX));
                return;
            }
            if (reqId != null) {
                m_books.put(reqId, c);
            }
            sendBook(c, reqId);
        }

        /** The books of the contract (null: all, as orders changed) are sent again. */
        void pushBooks(StubData.Contract contract) {
            for (Map.Entry<String, StubData.Contract> b : m_books.entrySet()) {
                if (contract == null || b.getValue() == contract) {
                    sendBook(b.getValue(), b.getKey());
                }
            }
        }

        /**
         * The contract's book: 21 price levels a tick apart around the last price, highest first
         * (items: price, price text, bid size, ask size, 1 at the last price). The best bid and ask
         * hold their sizes, each deeper level the best size once more per tick away, and working
         * orders add their size at their price.
         */
        void sendBook(StubData.Contract c, String reqId) {
            List<String> items = new ArrayList<>();
            synchronized (m_data) {
                double tick = c.m_tickStep;
                long lastTicks = Math.round(c.last() / tick);
                for (int i = 10; i >= -10; i--) {
                    double price = (lastTicks + i) * tick;
                    double bid = price <= c.m_bid + tick / 2 ? c.m_bidSize * (1 + Math.round((c.m_bid - price) / tick)) : 0;
                    double ask = price >= c.m_ask - tick / 2 ? c.m_askSize * (1 + Math.round((price - c.m_ask) / tick)) : 0;
                    for (StubData.Order o : m_data.orders()) {
                        if (o.m_conidEx.equals(c.conidEx()) && o.isWorking() && o.m_price != null && Math.abs(o.m_price - price) < tick / 2) {
                            bid += "B".equals(o.m_side) ? o.m_quantity : 0;
                            ask += "S".equals(o.m_side) ? o.m_quantity : 0;
                        }
                    }
                    items.add(String.join(String.valueOf(GRP), num(price), String.format(Locale.US, "%." + c.priceDecimals() + "f", price),
                        bid > 0 ? num(bid) : "", ask > 0 ? num(ask) : "", i == 0 ? "1" : "0"));
                }
            }
            send(ok("BT", reqId).put(T_CONIDEX, c.conidEx()).put(T_ITEMS, join(items, FLD)));
        }
    }

    /** A one-page PDF document showing the lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 16 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static long expiryMs(StubData.Contract c) {
        return java.time.LocalDate.parse(c.expiry()).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    static String monthText(StubData.Contract c) {
        return java.time.LocalDate.parse(c.expiry()).format(java.time.format.DateTimeFormatter.ofPattern("MMM yy", Locale.US)).toUpperCase(Locale.US);

    }

    /** Currencies the user can convert between: both sides of each forex pair (CASH contract "EUR.USD") of the data. */
    static java.util.SortedSet<String> fxCurrencies(StubData data) {
        java.util.SortedSet<String> currencies = new java.util.TreeSet<>();
        for (StubData.Contract c : data.contracts()) {
            if ("CASH".equals(c.m_secType) && c.m_symbol.contains(".")) {
                currencies.addAll(Arrays.asList(c.m_symbol.split("\\.")));
            }
        }
        return currencies;
    }

    static final class Stream {
        final StubData.Contract m_contract;
        final List<Integer> m_tags;
        final String m_context;

        Stream(StubData.Contract contract, List<Integer> tags, String context) {
            m_contract = contract;
            m_tags = Collections.unmodifiableList(new ArrayList<>(tags));
            m_context = context;
        }
    }
}
