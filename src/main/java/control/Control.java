package control;

import account.Account;
import account.AllocationDataHolder;
import account.IAccountListener;

import amc.connection.LoginParameters;

import com.connection.auth2.AuthenticationHandler;
import com.connection.connect.CommunicationFailure;
import com.connection.connect.Connection;
import com.connection.connect.ConnectionParams;
import com.connection.fix.FixUtils;

import command.BaseCommand;
import command.BaseOkFailCommand;
import command.JSONBaseCommand;

import contract.ConidEx;
import contract.PromptMessage;
import contract.ContractInfo;
import contract.ContractMessage;
import contract.TypeGroupObject;
import contract.TypeGroupSection;
import contract.TypeGroupSubsection;

import dividends.ContractAdjustment;
import dividends.IContractAdjustmentsProcessor;

import futurespread.IFutureSpreadProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import links.ILinksProcessor;
import links.LinkData;

import login.ILoginListener;
import login.LoginProcessor;
import login.UserCredentials;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import notify.AsyncNotifyMessage;
import notify.AsyncToastMessage;
import notify.AsyncWizardMessage;
import notify.InNutshellFyiCounterMessage;
import notify.LoggingMessage;
import notify.NotifyBulletinMessage;
import notify.NotifyProcessor;
import notify.UnsolicitedMessage;

import orders.CancelOrderMessage;
import orders.ICancelOrderProcessor;
import orders.IOrderRulesProcessor;
import orders.OrderRulesResponse;
import orders.OrderRulesType;

import org.json.JSONArray;
import org.json.JSONObject;

import privatelabel.IPrivateLabelsProcessor;

import scanner.IScannerConidexCallBack;
import scanner.ScannerContent;

import server.command.combo.future.json.model.FrontMonth;

import uportfolio.UPortfolio;
import uportfolio.UPortfolioType;

import utils.ArString;
import utils.S;

/**
 * The app's data hub: the session with the trading server (login, logout, the link), the accounts
 * and the selected one, the feature flags, the market-data records and the commands waiting for
 * answers. One instance per process.
 */
public class Control {
    public static final String WHITE_LABEL_APP_NAME_PROPERTY = "atws.whiteLabelAppName";
    public static final String STANDALONE_PROB_LAB_PROPERTY = "atws.standaloneProbLab";

    /** Message types of the wire protocol. */
    public static final String MSG_LOGOUT = "LO";
    public static final String MSG_MKT_DATA_REQUEST = "M";
    public static final String MSG_MKT_DATA = "MD";
    public static final String MSG_SELECT_ACCOUNT = "A";
    public static final String MSG_CANCEL_REQUEST = "CX";
    public static final String MSG_BBO_EXCHANGES = "BX";
    public static final String MSG_ERROR = "E";
    public static final String MSG_TRADE_OCCURRED = "TR";
    public static final String MSG_CONTRACT_ADJUSTMENTS = "CA";
    public static final String MSG_ORDER_RULES = "OR";
    public static final String MSG_SCANNER = "SC";
    public static final String MSG_CLOUD_SCANNERS = "SL";
    public static final String MSG_FUTURE_COMBOS = "FC";
    public static final String MSG_OPTION_CHAIN = "OC";
    public static final String MSG_CONTRACT_SEARCH = "CS";
    /** Links type of the white-label company's links and phones. */
    public static final String PRIVATE_LABEL_LINKS = "private_label";

    private static Control s_instance;

    private final AllowedFeatures m_allowedFeatures = new AllowedFeatures();
    private final AllocationDataHolder m_allocationDataHolder = new AllocationDataHolder();
    private final RecordManager m_recordManager = new RecordManager();
    private final Map<String, Record> m_snapshotRecords = new ConcurrentHashMap<>();
    private final Map<String, IRecordCallback> m_snapshotCallbacks = new ConcurrentHashMap<>();
    private final List<IAccountListener> m_accountListeners = new CopyOnWriteArrayList<>();
    private final Map<String, BaseCommand> m_commands = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> m_bboExchanges = new ConcurrentHashMap<>();
    private final AtomicInteger m_requestIds = new AtomicInteger();
    private final Map<UPortfolioType, UPortfolio> m_portfolios = new ConcurrentHashMap<>();

    private volatile Connection m_connection;
    private volatile ILoginListener m_loginListener;
    private volatile LoginParameters m_loginParameters;
    private volatile boolean m_loginPending;
    private volatile boolean m_loggedIn;
    private volatile Account m_account;
    private volatile Account m_pendingAccount;
    private volatile UserAccountTypes m_userAccountTypes = new UserAccountTypes();
    private volatile String m_ccpSessionId;
    private volatile byte[] m_securitySeed;
    private volatile String m_lastSdsaChallenge;
    private volatile String m_fyiIdToOpen;
    private volatile INotificationManager m_notificationManager;

    private final Connection.IListener m_connectionListener = new Connection.IListener() {
        @Override
        public void onMessage(MessageProxy message) {
            try {
                dispatch(message);
            } catch (RuntimeException e) {
                S.err("Control: failed to process " + message, e);
            }
        }

        @Override
        public void onDisconnected(CommunicationFailure failure) {
            onConnectionClosed(failure);
        }
    };

    public static synchronized Control instance() {
        if (s_instance == null) {
            s_instance = new Control();
        }
        return s_instance;
    }

    protected Control() {
        m_connection = new Connection(ConnectionParams.fromSettings(), m_connectionListener);
        Record.mktDataRequester(this::requestMktData);
    }

    // ------------------------------------------------------------------ build flavour

    /** @return true when the app runs under another company's name. */
    public static boolean whiteLabeled() {
        String name = getWhitelabeledAppName();
        return name != null && !name.isEmpty();
    }

    /** @return the name the white-labeled app runs under, or null. */
    public static String getWhitelabeledAppName() {
        return System.getProperty(WHITE_LABEL_APP_NAME_PROPERTY);
    }

    /** @return true when every detail is to be logged. */
    public static boolean logAll() {
        return S.extLogEnabled();
    }

    /** @return true when the probability lab runs as an app of its own. */
    public static boolean standaloneProbLab() {
        return Boolean.getBoolean(STANDALONE_PROB_LAB_PROPERTY);
    }

    // ------------------------------------------------------------------ session

    /**
     * Connects to the server and logs in. The listener hears the outcome, and later the end of
     * the link.
     */
    public void login(UserCredentials credentials, ConnectionParams params, ILoginListener listener) {
        Connection old = m_connection;
        if (old.isConnected()) {
            m_loginListener = null;
            old.disconnect();
        }
        m_loginListener = listener;
        m_loginParameters = new LoginParameters(credentials, params);
        final Connection[] self = new Connection[1];
        // a link replaced by a newer one is heard no more: its late end must not end the new login
        final Connection connection = new Connection(params, new Connection.IListener() {
            @Override
            public void onMessage(MessageProxy message) {
                if (self[0] == m_connection) {
                    m_connectionListener.onMessage(message);
                }
            }

            @Override
            public void onDisconnected(CommunicationFailure failure) {
                if (self[0] == m_connection) {
                    m_connectionListener.onDisconnected(failure);
                }
            }
        });
        self[0] = connection;
        m_connection = connection;
        try {
            connection.connect();
        } catch (IOException e) {
            S.err("Control.login: cannot connect to " + params, e);
            if (listener != null) {
                listener.onLoginFailed(CommunicationFailure.Type.CONNECT_FAILED.name(), "Cannot connect to " + params.host() + ":" + params.port());
            }
            return;
        }
        m_loginPending = true;
        connection.authTimeoutMonitor().start(
            () -> connection.close(new CommunicationFailure(CommunicationFailure.Type.AUTH_TIMEOUT, "login timed out")));
        connection.send(LoginProcessor.createLoginMessage(credentials));
    }

    /** Logs in to the server named by the settings (see ConnectionParams). */
    public void login(UserCredentials credentials, ILoginListener listener) {
        login(credentials, ConnectionParams.fromSettings(credentials.userType()), listener);
    }

    /**
     * Tells the server, closes the link and forgets the session's data. The login listener is not
     * told (it hears only of links that end on their own).
     */
    public void logout() {
        m_loginListener = null;
        Connection connection = m_connection;
        if (connection.isConnected()) {
            connection.send(new BaseMessage(MSG_LOGOUT));
            connection.disconnect();
        } else {
            onConnectionClosed(new CommunicationFailure(CommunicationFailure.Type.LOGOUT, "logged out"));
        }
        // the server may close the link first, which reads as a lost connection: forget the session anyway
        cleanSession();
    }

    public boolean isLoggedIn() {
        return m_loggedIn;
    }

    public Connection connection() {
        return m_connection;
    }

    public LoginParameters loginParameters() {
        return m_loginParameters;
    }

    private void onLoginAnswer(MessageProxy message) {
        Connection connection = m_connection;
        connection.authTimeoutMonitor().stop();
        m_loginPending = false;
        LoginProcessor answer = new LoginProcessor(message);
        ILoginListener listener = m_loginListener;
        if (!answer.ok()) {
            m_loginListener = null;
            getTelemetryManager().onLoginResult(false, answer.reason());
            connection.disconnect();
            // flags that come before the login (e.g. with a second-factor request) hold for the next attempt
            m_allowedFeatures.update(answer.features());
            if (listener != null) {
                listener.onLoginFailed(answer.reason(), answer.text());
            }
            return;
        }
        List<Account> accounts = answer.accounts();
        m_allocationDataHolder.accounts(accounts);
        m_userAccountTypes = UserAccountTypes.fromFlags(answer.userTypes());
        m_ccpSessionId = answer.ccpSessionId();
        m_securitySeed = answer.securitySeed();
        m_lastSdsaChallenge = answer.sdsaChallenge();
        AuthenticationHandler.tst(Boolean.TRUE.equals(answer.userTypes().get("tst")));
        Account master = m_allocationDataHolder.findMaster();
        m_account = master != null ? master : (accounts.isEmpty() ? null : accounts.get(0));
        m_pendingAccount = null;
        m_loggedIn = true;
        m_allowedFeatures.update(answer.features());
        for (IAccountListener l : m_accountListeners) {
            l.onAccountListChanged();
            l.accountSelected(m_account);
        }
        if (listener != null) {
            listener.onLoggedIn();
        }
        requestMktData();
        requestPortfolios();
        ServerReportablePromptMessagesCache.report();
        BaseTelemetryManager.flushPending();
        getTelemetryManager().sessionId(m_ccpSessionId);
        getTelemetryManager().onLoginResult(true, null);
    }

    private void onConnectionClosed(CommunicationFailure failure) {
        boolean wasPending = m_loginPending;
        m_loginPending = false;
        m_loggedIn = false;
        m_pendingAccount = null;
        ILoginListener listener = m_loginListener;
        m_loginListener = null;
        List<BaseCommand> commands = new ArrayList<>(m_commands.values());
        m_commands.clear();
        for (BaseCommand command : commands) {
            command.fail("disconnected: " + failure.message());
        }
        if (failure.isLogout()) {
            cleanSession();
        }
        INotificationManager notificationManager = m_notificationManager;
        if (notificationManager != null) {
            notificationManager.onLogout();
        }
        if (listener != null) {
            if (wasPending) {
                listener.onLoginFailed(failure.type().name(), failure.message());
            } else {
                listener.onDisconnected(failure);
            }
        }
    }

    private void cleanSession() {
        m_allowedFeatures.clean();
        m_allocationDataHolder.accounts(null);
        m_account = null;
        m_userAccountTypes = new UserAccountTypes();
        m_ccpSessionId = null;
        m_securitySeed = null;
        m_lastSdsaChallenge = null;
        m_bboExchanges.clear();
        LinksCache.instance().clear();
        ssoserver.RestWebAppSsoParamsMgr.clear();
        AuthenticationHandler.tst(false);
        for (Record record : m_recordManager.records()) {
            record.clearData();
        }
        m_recordManager.clearUnsubscribed();
        for (UPortfolio portfolio : m_portfolios.values()) {
            portfolio.clear();
        }
        for (IAccountListener l : m_accountListeners) {
            l.onAccountListChanged();
        }
    }

    // ------------------------------------------------------------------ user data

    /** Sets who takes the server's pushed messages; null drops them. */
    public void notificationManager(INotificationManager notificationManager) {
        m_notificationManager = notificationManager;
    }

    public INotificationManager notificationManager() {
        return m_notificationManager;
    }

    /** The session's telemetry (login and app events). */
    public LoginTelemetryManager getTelemetryManager() {
        return LoginTelemetryManager.getInstance();
    }

    public AllowedFeatures allowedFeatures() {
        return m_allowedFeatures;
    }

    public UserAccountTypes userAccountTypes() {
        return m_userAccountTypes;
    }

    public String ccpSessionId() {
        return m_ccpSessionId;
    }

    public byte[] securitySeed() {
        return m_securitySeed;
    }

    public String lastSdsaChallenge() {
        return m_lastSdsaChallenge;
    }

    /** The FYI notification to open once the list is shown; null when none. */
    public String fyiIdToOpen() {
        return m_fyiIdToOpen;
    }

    public void fyiIdToOpen(String fyiId) {
        m_fyiIdToOpen = fyiId;
    }

    /**
     * @return exchange code to exchange name of the BBO exchange set with this key, as the server
     *         sent it; null when unknown.
     */
    public Map<String, String> getBBOExchangesMap(String key) {
        return key == null ? null : m_bboExchanges.get(key);
    }

    // ------------------------------------------------------------------ accounts

    public AllocationDataHolder allocatDataHolder() {
        return m_allocationDataHolder;
    }

    /** @return the selected account; null before login. */
    public Account account() {
        return m_account;
    }

    /**
     * Selects the account. While logged in the server confirms the change first; the listeners
     * hear of it then, and market data is requested again for the new account.
     */
    public void account(final Account account) {
        if (account == null || account.equals(m_account)) {
            return;
        }
        if (!m_loggedIn) {
            selectAccount(account);
            return;
        }
        m_pendingAccount = account;
        BaseMessage message = new BaseMessage(MSG_SELECT_ACCOUNT).add(FixTags.ACCOUNT, account.accountOrAllocId());
        sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                if (m_pendingAccount == account) {
                    m_pendingAccount = null;
                    selectAccount(account);
                    requestMktData();
                    requestPortfolios();
                }
            }

            @Override
            public void fail(String text) {
                if (m_pendingAccount == account) {
                    m_pendingAccount = null;
                }
                S.err("Control: account change to " + account + " failed: " + text);
            }
        });
    }

    private void selectAccount(Account account) {
        m_account = account;
        for (IAccountListener l : m_accountListeners) {
            l.accountSelected(account);
        }
    }

    /** @return true while a change of account waits for the server. */
    public boolean isAccountChangePending() {
        return m_pendingAccount != null;
    }

    public boolean notPendingAccount() {
        return !isAccountChangePending();
    }

    public void addAccountListener(IAccountListener listener) {
        if (listener != null && !m_accountListeners.contains(listener)) {
            m_accountListeners.add(listener);
        }
    }

    public void removeAccountListener(IAccountListener listener) {
        m_accountListeners.remove(listener);
    }

    // ------------------------------------------------------------------ portfolios

    /** @return the session's portfolio of this type; made on first use, kept across logins. */
    public UPortfolio uPortfolio(UPortfolioType type) {
        return m_portfolios.computeIfAbsent(type, t -> new UPortfolio(this, t));
    }

    /** Asks again for the positions of every portfolio that has listeners. */
    private void requestPortfolios() {
        if (!m_loggedIn) {
            return;
        }
        for (UPortfolio portfolio : m_portfolios.values()) {
            if (portfolio.hasListeners()) {
                portfolio.requestPositions();
            }
        }
    }

    // ------------------------------------------------------------------ records

    public RecordManager recordManager() {
        return m_recordManager;
    }

    public Record getRecord(ConidEx conidEx) {
        return m_recordManager.getRecord(conidEx, null, null);
    }

    public Record getRecord(ConidEx conidEx, String positionContext) {
        return m_recordManager.getRecord(conidEx, positionContext, null);
    }

    public Record getRecord(String conidExch) {
        return m_recordManager.getRecord(new ConidEx(conidExch), null, null);
    }

    public Record getRecord(ContractInfo contractInfo) {
        return m_recordManager.getRecord(contractInfo.conidEx(), null, contractInfo.secType());
    }

    /**
     * Sends the market-data request for the record's current field set (empty stops the stream).
     * This is the records' requester (see Record.mktDataRequester).
     */
    public void requestMktData(Record record, FlagsHolder flags) {
        if (!m_loggedIn) {
            return;
        }
        BaseMessage message = new BaseMessage(MSG_MKT_DATA_REQUEST);
        message.add(FixTags.CONIDEX, record.conidExch());
        message.add(FixTags.POSITION_CONTEXT, m_recordManager.positionContext(record));
        message.add(FixTags.MKT_DATA_FIELDS, fieldTags(flags));
        m_connection.send(message);
    }

    private static String fieldTags(FlagsHolder flags) {
        List<String> tags = new ArrayList<>();
        for (Integer id : flags.flags()) {
            MktDataField field = MktDataField.get(id);
            if (field != null) {
                tags.add(String.valueOf(field.fixTag()));
            }
        }
        return FixUtils.join(tags, FixUtils.FLD_SEP);
    }

    /** Requests market data again for every record with listeners. */
    public void requestMktData() {
        for (Record record : m_recordManager.subscribedRecords()) {
            requestMktData(record, record.subscribedFlags());
        }
    }

    /** Requests the record's subscribed fields again, e.g. after its listeners changed. */
    public void requestAdditiveMktData(Record record) {
        if (record != null) {
            requestMktData(record, record.subscribedFlags());
        }
    }

    /** Requests the records' subscribed fields again; the list may hold other objects, skipped. */
    public void requestAdditiveMktData(Collection<?> records) {
        if (records == null) {
            return;
        }
        for (Object o : records) {
            if (o instanceof Record) {
                requestAdditiveMktData((Record) o);
            }
        }
    }

    /**
     * Stops every market-data stream at the server.
     *
     * @param clearValues true to drop the values the records hold too.
     */
    public void cleanMktData(boolean clearValues) {
        for (Record record : m_recordManager.records()) {
            if (record.subscribed()) {
                requestMktData(record, new FlagsHolder());
            }
            if (clearValues) {
                record.clearData();
            }
        }
    }

    /** @return the record that holds snapshots of the contract; made on first use. */
    public Record getSnapshotRecord(ConidEx conidEx) {
        return m_snapshotRecords.computeIfAbsent(conidEx.conIdExchange(), Record::new);
    }

    /**
     * Asks for one snapshot of all fields of the contract; the callback hears when it arrived.
     *
     * @param mode MktDataAvailability.SNAPSHOT
     */
    public void subscribeForSnapshotMktData(ConidEx conidEx, IRecordCallback callback, String mode) {
        getSnapshotRecord(conidEx);
        if (callback != null) {
            m_snapshotCallbacks.put(conidEx.conIdExchange(), callback);
        }
        if (!m_loggedIn) {
            return;
        }
        FlagsHolder all = new FlagsHolder();
        for (MktDataField field : MktDataField.all()) {
            all.add(field.id());
        }
        BaseMessage message = new BaseMessage(MSG_MKT_DATA_REQUEST);
        message.add(FixTags.CONIDEX, conidEx.conIdExchange());
        message.add(FixTags.MKT_DATA_FIELDS, fieldTags(all));
        message.add(FixTags.MKT_DATA_MODE, mode);
        m_connection.send(message);
    }

    public void unsubscribeFromSnapshotMktData(ConidEx conidEx) {
        m_snapshotCallbacks.remove(conidEx.conIdExchange());
        m_snapshotRecords.remove(conidEx.conIdExchange());
    }

    /** getSnapshotRecord for the contract given as "conid@exchange" text. */
    public Record getSnapshotRecord(String conidExch) {
        return getSnapshotRecord(new ConidEx(conidExch));
    }

    /** subscribeForSnapshotMktData for the contract given as "conid@exchange" text. */
    public void subscribeForSnapshotMktData(String conidExch, IRecordCallback callback, String mode) {
        subscribeForSnapshotMktData(new ConidEx(conidExch), callback, mode);
    }

    /** unsubscribeFromSnapshotMktData for the contract given as "conid@exchange" text. */
    public void unsubscribeFromSnapshotMktData(String conidExch) {
        unsubscribeFromSnapshotMktData(new ConidEx(conidExch));
    }

    private void onMktData(MessageProxy message) {
        Map<Integer, String> map = message.idMap();
        String conidExch = FixTags.CONIDEX.fromStream(map);
        if (conidExch == null) {
            return;
        }
        if (MktDataAvailability.SNAPSHOT.equals(FixTags.MKT_DATA_MODE.fromStream(map))) {
            Record record = m_snapshotRecords.get(conidExch);
            if (record != null) {
                MktDataChangesSet changes = record.updateByFixTags(map);
                IRecordCallback callback = m_snapshotCallbacks.get(conidExch);
                if (callback != null) {
                    callback.onRecordChanged(record, changes);
                }
            }
            return;
        }
        Record record = m_recordManager.findRecord(conidExch, FixTags.POSITION_CONTEXT.fromStream(map));
        if (record != null) {
            record.updateByFixTags(map);
        }
    }

    // ------------------------------------------------------------------ commands and messages

    private String nextRequestId() {
        return "r" + m_requestIds.incrementAndGet();
    }

    /**
     * Sends the message; the command, when given, receives the answer(s) addressed to the
     * message's request id (given here when the message has none).
     *
     * @return the request id; the command hears fail(...) when the message could not be sent.
     */
    public String sendMessage(BaseMessage message, BaseCommand command) {
        String requestId = message.requestId();
        if (requestId == null) {
            requestId = nextRequestId();
            message.requestId(requestId);
        }
        if (command != null) {
            command.requestId(requestId);
            m_commands.put(requestId, command);
        }
        if (!m_connection.send(message)) {
            if (command != null && m_commands.remove(requestId, command)) {
                command.fail("not connected");
            }
        }
        return requestId;
    }

    /**
     * Registers a command that receives every message addressed to its request id (given here when
     * it has none) until unsetCommand.
     */
    public void setCommand(BaseCommand command) {
        if (command == null) {
            return;
        }
        if (command.requestId() == null) {
            command.requestId(nextRequestId());
        }
        m_commands.put(command.requestId(), command);
    }

    public void unsetCommand(BaseCommand command) {
        if (command != null && command.requestId() != null) {
            m_commands.remove(command.requestId(), command);
        }
    }

    /** Forgets the request's command and tells the server to stop answering it. */
    public void removeCommand(String requestId) {
        if (requestId == null) {
            return;
        }
        if (m_commands.remove(requestId) != null && m_loggedIn) {
            m_connection.send(new BaseMessage(MSG_CANCEL_REQUEST, requestId));
        }
    }

    public boolean hasCommand(String requestId) {
        return requestId != null && m_commands.containsKey(requestId);
    }

    /**
     * Asks the server to cancel the order(s); the account defaults to the selected one.
     *
     * @return the request id.
     */
    public String requestCancelOrder(CancelOrderMessage message, final ICancelOrderProcessor processor) {
        if (message.get(FixTags.ACCOUNT) == null && m_account != null) {
            message.add(FixTags.ACCOUNT, m_account.accountOrAllocId());
        }
        return sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                if (processor != null) {
                    processor.onOrderCancelled(CancelOrderMessage.fromAnswer(answer));
                }
            }

            @Override
            public void fail(String text) {
                if (processor != null) {
                    processor.fail(text);
                }
            }
        });
    }

    /**
     * Asks the server for the contract's adjustments (dividends etc., "CA").
     *
     * @return the request id.
     */
    public String requestContractAdjustments(String conidEx, final IContractAdjustmentsProcessor processor) {
        BaseMessage message = new BaseMessage(MSG_CONTRACT_ADJUSTMENTS).add(FixTags.CONIDEX, conidEx);
        return sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                List<ContractAdjustment> list = new ArrayList<>();
                for (String item : FixUtils.split(answer.tagValue(FixTags.ITEMS), FixUtils.FLD_SEP)) {
                    ContractAdjustment adjustment = ContractAdjustment.parse(item);
                    if (adjustment != null) {
                        list.add(adjustment);
                    }
                }
                processor.onContractAdjustments(list);
            }

            @Override
            public void fail(String reason) {
                processor.fail(reason);
            }
        });
    }

    /**
     * Asks the server for the order rules of the contract and side ("OR"): price increment, order
     * types, time-in-force values, size rules and the like; the account is the selected one.
     *
     * @param type what the rules are for; null for a new order's entry.
     * @return the request id.
     */
    public String requestRules(String conidEx, char side, OrderRulesType type, final IOrderRulesProcessor processor) {
        BaseMessage message = new BaseMessage(MSG_ORDER_RULES)
            .add(FixTags.CONIDEX, conidEx)
            .add(FixTags.SIDE, String.valueOf(side))
            .add(FixTags.ORDER_RULES_TYPE, (type != null ? type : OrderRulesType.INITIAL).key());
        if (m_account != null) {
            message.add(FixTags.ACCOUNT, m_account.accountOrAllocId());
        }
        return sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                processor.onOrderRules(new OrderRulesResponse(FixUtils.format(answer.idMap()), System.currentTimeMillis()));
            }

            @Override
            public void fail(String reason) {
                processor.fail(reason);
            }
        });
    }

    /**
     * Runs the scanner at the server ("SC"); the callback hears the contracts found, as ConidEx.
     *
     * @return the request id.
     */
    public String requestScanData(ScannerContent scanner, final IScannerConidexCallBack callback) {
        List<String> filters = new ArrayList<>();
        for (Object filter : scanner.filters()) {
            filters.add(String.valueOf(filter));
        }
        BaseMessage message = new BaseMessage(MSG_SCANNER)
            .add(FixTags.TITLE, scanner.scanType())
            .add(FixTags.SEC_TYPE, scanner.instrument())
            .add(FixTags.EXCHANGE, scanner.exchangeType())
            .add(FixTags.ITEMS, FixUtils.join(filters, FixUtils.FLD_SEP));
        return sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                List<ConidEx> list = new ArrayList<>();
                for (String conidEx : FixUtils.split(answer.tagValue(FixTags.ITEMS), FixUtils.FLD_SEP)) {
                    list.add(new ConidEx(conidEx));
                }
                callback.onScanData(list);
            }

            @Override
            public void fail(String reason) {
                callback.fail(new String[] {reason});
            }
        });
    }

    /**
     * Asks the server for the user's scanners in the cloud library ("SL"); the callback hears them,
     * each its name and its parameters (the blob).
     */
    public String requestCloudScanners(final utils.ICallback<List<scanner.CloudScanner>> callback) {
        return sendMessage(new BaseMessage(MSG_CLOUD_SCANNERS), new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                List<scanner.CloudScanner> list = new ArrayList<>();
                try {
                    JSONArray scanners = new JSONArray(answer.tagValue(FixTags.JSON_PAYLOAD));
                    for (int i = 0; i < scanners.length(); i++) {
                        JSONObject o = scanners.getJSONObject(i);
                        list.add(new scanner.CloudScanner(o.getString("name"), o.getString("blob")));
                    }
                } catch (org.json.JSONException e) {
                    callback.fail(e.getMessage());
                    return;
                }
                callback.done(list);
            }

            @Override
            public void fail(String reason) {
                callback.fail(reason);
            }
        });
    }

    /**
     * Asks the server for the calendar spreads of the future ("FC"): front months, each with its
     * back months and their spreads.
     *
     * @param conidExch the future, "conid@exchange".
     * @return the request id.
     */
    public String requestFutureCombos(String conidExch, final IFutureSpreadProcessor processor) {
        BaseMessage message = new BaseMessage(MSG_FUTURE_COMBOS).add(FixTags.CONIDEX, conidExch);
        return sendMessage(message, new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy answer) {
                List<FrontMonth> list = new ArrayList<>();
                JSONArray fronts = data.optJSONArray("frontMonths");
                for (int i = 0; fronts != null && i < fronts.length(); i++) {
                    list.add(new FrontMonth(fronts.optJSONObject(i)));
                }
                processor.onFutureSpread(list);
            }

            @Override
            public void fail(String reason) {
                processor.fail(reason);
            }
        });
    }

    /**
     * Asks the server for an underlying's option chain ("OC"): with a null expiry its expiries and
     * strikes ("E"), else the call and put of each strike of that expiry.
     *
     * @return the request id.
     */
    public String requestOptionChain(String underlyingConidEx, String legSecType, final String expiry, final combo.IOptionChainProcessor processor) {
        BaseMessage message = new BaseMessage(MSG_OPTION_CHAIN).add(FixTags.CONIDEX, underlyingConidEx).add(FixTags.SEC_TYPE, legSecType);
        if (expiry == null) {
            message.add(FixTags.SUBMSG_TYPE, "E");
        } else {
            message.add(FixTags.JSON_PAYLOAD, "{\"expiry\":" + org.json.JSONObject.quote(expiry) + "}");
        }
        return sendMessage(message, new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy answer) {
                if (expiry == null) {
                    processor.onExpiries(arString(data.optJSONArray("expirations")), arString(data.optJSONArray("strikes")));
                    return;
                }
                List<String[]> legs = new ArrayList<>();
                JSONArray array = data.optJSONArray("legs");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject leg = array.optJSONObject(i);
                    legs.add(new String[]{leg.optString("strike"), leg.optString("call", null), leg.optString("put", null)});
                }
                processor.onLegs(expiry, legs);
            }

            @Override
            public void fail(String reason) {
                processor.fail(reason);
            }
        });
    }

    private static ArString arString(JSONArray array) {
        ArString list = new ArString();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Gives the white-label company's links and phone numbers: the server's "private_label"
     * links, split by kind.
     */
    public void requestPrivateLabelInfo(final IPrivateLabelsProcessor processor) {
        LinksCache.instance().requestLinks(PRIVATE_LABEL_LINKS, new ILinksProcessor() {
            @Override
            public void onLinks(Map links) {
                List<LinkData> urls = new ArrayList<>();
                List<LinkData> phones = new ArrayList<>();
                Object list = links.get(PRIVATE_LABEL_LINKS);
                if (list instanceof List) {
                    for (Object o : (List<?>) list) {
                        LinkData link = (LinkData) o;
                        (link.isPhone() ? phones : urls).add(link);
                    }
                }
                processor.onPrivateLabelInfo(urls, phones);
            }

            @Override
            public void fail(String reason) {
                processor.fail(reason);
            }
        });
    }

    /** Receives the answer of a contract search. */
    public interface IContractSearchProcessor {
        /** The underlyings found (TypeGroupSubsection), each with its sections, in the server's order. */
        void onTypeGroups(ArrayList<TypeGroupObject> typeGroups);

        void fail(String reason);
    }

    /**
     * Searches the server's contracts ("CS") by the message's text: symbol, or symbol and company
     * name; the answer lists the underlyings found with their contracts by security type.
     *
     * @return the request id.
     */
    public String requestContractSearch(ContractMessage search, final IContractSearchProcessor processor) {
        BaseMessage message = new BaseMessage(MSG_CONTRACT_SEARCH)
            .add(FixTags.TEXT, search.query())
            .add(FixTags.SUBMSG_TYPE, search.searchBy().name());
        if (search.secTypes() != null) {
            message.add(FixTags.SEC_TYPE, search.secTypes());
        }
        return sendMessage(message, new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy answer) {
                ArrayList<TypeGroupObject> list = new ArrayList<>();
                JSONArray results = data.optJSONArray("results");
                for (int i = 0; results != null && i < results.length(); i++) {
                    JSONObject item = results.optJSONObject(i);
                    String symbol = item.optString("symbol");
                    TypeGroupSubsection subsection = new TypeGroupSubsection(symbol, item.optString("companyName", symbol), item.optInt("conid"));
                    JSONArray sections = item.optJSONArray("sections");
                    for (int j = 0; sections != null && j < sections.length(); j++) {
                        JSONObject section = sections.optJSONObject(j);
                        TypeGroupSection typeGroupSection = new TypeGroupSection(symbol, section.optString("secType"),
                            section.isNull("comboLegSecType") ? null : section.optString("comboLegSecType"),
                            section.isNull("conidEx") ? null : section.optString("conidEx"));
                        JSONArray contracts = section.optJSONArray("contracts");
                        for (int k = 0; contracts != null && k < contracts.length(); k++) {
                            JSONObject contract = contracts.optJSONObject(k);
                            typeGroupSection.addContract(contract.optString("conidEx"), contract.isNull("expiry") ? null : contract.optString("expiry"));
                        }
                        subsection.addSection(typeGroupSection);
                    }
                    list.add(subsection);
                }
                processor.onTypeGroups(list);
            }

            @Override
            public void fail(String reason) {
                processor.fail(reason);
            }
        });
    }

    public void sendLoggingMessageToServer(String text, LoggingMessage.Severity severity) {
        if (m_loggedIn) {
            sendMessage(new LoggingMessage(text, severity), null);
        }
    }

    // ------------------------------------------------------------------ incoming

    private void dispatch(MessageProxy message) {
        String type = message.type();
        if (LoginProcessor.LOGIN_MSG_TYPE.equals(type) && m_loginPending) {
            onLoginAnswer(message);
            return;
        }
        if (MSG_MKT_DATA.equals(type)) {
            onMktData(message);
            return;
        }
        if (MSG_BBO_EXCHANGES.equals(type)) {
            onBboExchanges(message);
            return;
        }
        if (onNotification(type, message)) {
            return;
        }
        String requestId = message.requestId();
        BaseCommand command = requestId != null ? m_commands.get(requestId) : null;
        if (command != null) {
            if (!command.persistent()) {
                m_commands.remove(requestId, command);
            }
            command.process(message);
        } else if (PromptMessage.MSG_TYPE.equals(type)) {
            INotificationManager manager = m_notificationManager;
            NotifyProcessor processor = manager != null ? manager.notifyProcessor() : null;
            if (processor != null) {
                processor.asyncNotify(new PromptMessage(message));
            }
        } else if (MSG_ERROR.equals(type)) {
            S.err("Control: server error: " + message.text());
        } else if (logAll()) {
            S.log("Control: unhandled " + message);
        }
    }

    /** @return true when the message was a pushed notification. */
    private boolean onNotification(String type, MessageProxy message) {
        INotificationManager manager = m_notificationManager;
        NotifyProcessor processor = manager != null ? manager.notifyProcessor() : null;
        boolean known = true;
        if (AsyncNotifyMessage.MSG_TYPE.equals(type)) {
            if (processor != null) {
                processor.asyncNotify(new AsyncNotifyMessage(message));
            }
        } else if (NotifyBulletinMessage.MSG_TYPE.equals(type)) {
            if (processor != null) {
                processor.asyncNotify(new NotifyBulletinMessage(message));
            }
        } else if (UnsolicitedMessage.MSG_TYPE.equals(type)) {
            if (processor != null) {
                processor.asyncNotify(new UnsolicitedMessage(message));
            }
        } else if (InNutshellFyiCounterMessage.MSG_TYPE.equals(type)) {
            if (processor != null) {
                processor.asyncNotify(new InNutshellFyiCounterMessage(message));
            }
        } else if (AsyncToastMessage.MSG_TYPE.equals(type)) {
            if (processor != null) {
                processor.asyncNotify(new AsyncToastMessage(message));
            }
        } else if (AsyncWizardMessage.MSG_TYPE.equals(type)) {
            if (processor != null) {
                processor.asyncNotify(new AsyncWizardMessage(message));
            }
        } else if (MSG_TRADE_OCCURRED.equals(type)) {
            requestPortfolios();
            if (processor != null) {
                processor.tradeOccurred();
            }
        } else {
            known = false;
        }
        return known;
    }

    private void onBboExchanges(MessageProxy message) {
        String key = message.tagValue(FixTags.BBO_KEY);
        if (key == null) {
            return;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (String item : FixUtils.split(message.tagValue(FixTags.ITEMS), FixUtils.FLD_SEP)) {
            List<String> parts = FixUtils.split(item, FixUtils.GRP_SEP);
            if (parts.size() >= 2) {
                map.put(parts.get(0), parts.get(1));
            }
        }
        m_bboExchanges.put(key, Collections.unmodifiableMap(map));
    }

    /**
     * Asks the server for the selected account's trades ("TL").
     *
     * @return the request id.
     */
    public String requestTrades(final trades.ITradesProcessor processor) {
        return sendMessage(new trades.TradesMessage(m_account != null ? m_account.accountOrAllocId() : null), new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                processor.onTrades(trades.TradesMessage.trades(answer));
            }

            @Override
            public void fail(String reason) {
                processor.fail(reason);
            }
        });
    }

    /**
     * Asks the server for the bars of the contract's price over a chart period ("H"); the callback
     * hears them oldest first.
     *
     * @param sourcePrice which price: "Last" or "Mid" (the bid/ask midpoint).
     * @return the request id.
     */
    public String requestChartBars(String conidEx, String period, String sourcePrice, final utils.ICallback<List<chart.TickData>> callback) {
        BaseMessage message = new BaseMessage("H").add(FixTags.CONIDEX, conidEx).add(FixTags.TEXT, period).add(FixTags.TITLE, sourcePrice);
        return sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                List<chart.TickData> bars = new ArrayList<>();
                for (String item : FixUtils.split(answer.tagValue(FixTags.ITEMS), FixUtils.FLD_SEP)) {
                    chart.TickData bar = chart.TickData.parse(FixUtils.split(item, FixUtils.GRP_SEP));
                    if (bar != null) {
                        bars.add(bar);
                    }
                }
                callback.done(bars);
            }

            @Override
            public void fail(String reason) {
                callback.fail(reason);
            }
        });
    }
}
