package atws.activity.webdrv;

import android.app.Activity;

import account.Account;

import amc.persistent.QuotePersistentItem;

import atws.activity.base.BaseActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.TwsThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import contract.ConidEx;

import control.Control;

import org.json.JSONException;
import org.json.JSONObject;

import webdrv.WebDrivenCommand;
import webdrv.WebDrivenHandshakePayload;

/**
 * Subscription of a screen hosting a web app. Messages the page sends ({"T":type,"P":payload})
 * arrive in onWebAppMessage; the handshake ("HS") is answered with handshakePayload(), other types
 * go to preProcessCustomSentData. Server messages for the screen instance come through processor()
 * and go to the page as preProcessReceivedData gives them.
 */
public abstract class WebDrivenSubscription extends StatefullSubscription implements RestWebAppUrlLogic.IRestWebappProvider {

    /** Left toolbar icon the page asks for, by code name. */
    public enum LeftIconType {
        BACK("back", TwsToolbar.NavDefaultDrawable.BACK),
        CLOSE("close", TwsToolbar.NavDefaultDrawable.CLOSE),
        MENU("menu", TwsToolbar.NavDefaultDrawable.MENU);

        private final String m_codeName;
        private final TwsToolbar.NavDefaultDrawable m_navDrawable;

        LeftIconType(String codeName, TwsToolbar.NavDefaultDrawable navDrawable) {
            m_codeName = codeName;
            m_navDrawable = navDrawable;
        }

        public String codeName() {
            return m_codeName;
        }

        public TwsToolbar.NavDefaultDrawable navDrawable() {
            return m_navDrawable;
        }

        /** The type with the code name (any case), or null when unknown. */
        public static LeftIconType getByCodeName(String codeName) {
            for (LeftIconType type : values()) {
                if (type.m_codeName.equalsIgnoreCase(codeName)) {
                    return type;
                }
            }
            return null;
        }
    }

    /** How URLs the page asks to open are opened. */
    public static class OpenUrlState {
        private Runnable m_onShown;

        /** Open inside the app. */
        public boolean external() {
            return false;
        }

        /** Runs the task each time an opened URL has been shown; returns this state. */
        public OpenUrlState onShown(Runnable onShown) {
            m_onShown = onShown;
            return this;
        }

        /** An opened URL has been shown. */
        public void shown() {
            if (m_onShown != null) {
                m_onShown.run();
            }
        }
    }

    /** News links open outside the app (in the browser). */
    public static class ExternalNewsOpenState extends OpenUrlState {
        @Override
        public boolean external() {
            return true;
        }
    }

    /** The link type whose URL is the folder of the pages the trading server serves. */
    public static final String ISERVER_WEBAPPS_LINK = "iserver_webapps";

    public final AtomicBoolean m_handShakeAckReceived = new AtomicBoolean(false);
    private IWebDrivenContextProvider m_contextProvider;
    private String m_instanceId;
    private OpenUrlState m_openUrlState;
    private boolean m_privacyModeReceiverRegistered;
    private Account m_account;
    private String m_url;
    private boolean m_pageLoaded;
    private String m_localSettings;

    private final WebDrivenCommand.IProcessor m_processor = new WebDrivenCommand.IProcessor() {
        @Override
        public void onMessage(JSONObject message) {
            String data = preProcessReceivedData(message);
            if (data != null) {
                send(data);
            }
        }

        @Override
        public void onFail(String reason) {
            logger().err(".processor: server failed: " + reason);
        }
    };

    public WebDrivenSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    @Override
    public final void onSubscribe() {
        if (!isReadyToSubscribe()) {
            logger().log(".onSubscribe: not ready to subscribe", true);
            return;
        }
        onSubscribeImpl();
    }

    /** The page may be loaded now: logged in, or the screen works without login. */
    public boolean isReadyToSubscribe() {
        return subscribeWhenNotLoggedin() || Control.instance().isLoggedIn();
    }

    /**
     * Starts the screen's data (loads the page, registers commands). A page the trading server
     * serves (fileName()) is loaded from the folder its "iserver_webapps" link gives.
     */
    public void onSubscribeImpl() {
        final String fileName = fileName();
        if (fileName == null) {
            return;
        }
        control.LinksCache.instance().requestLinks(ISERVER_WEBAPPS_LINK, new links.ILinksProcessor() {
            @Override
            public void onLinks(java.util.Map all) {
                Object list = all.get(ISERVER_WEBAPPS_LINK);
                for (Object o : list instanceof List ? (List<?>) list : new ArrayList<>()) {
                    if (((links.LinkData) o).isUrl()) {
                        loadUrl(((links.LinkData) o).url() + fileName);
                        return;
                    }
                }
                onUrlComposeError("no '" + ISERVER_WEBAPPS_LINK + "' link");
            }

            @Override
            public void fail(String reason) {
                onUrlComposeError("'" + ISERVER_WEBAPPS_LINK + "' link failed: " + reason);
            }
        });
    }

    @Override
    public void onUnsubscribe() {
        m_handShakeAckReceived.set(false);
        m_pageLoaded = false;
    }

    /** The composed page URL; loaded now if a web view is bound, else when one binds. */
    @Override
    public void loadUrl(String url) {
        m_url = url;
        m_pageLoaded = false;
        runOnUIThread(() -> {
            IWebDrivenContextProvider provider = contextProvider();
            if (provider != null) {
                provider.loadUrl(url);
            }
        });
    }

    /** The last composed page URL, or null. */
    public String url() {
        return m_url;
    }

    @Override
    public void onUrlComposeError(String error) {
        logger().err(".onUrlComposeError: " + error);
    }

    /** The page finished loading (url null: the page is gone); a new page waits for a new handshake. */
    public void onPageFinished(String url) {
        m_pageLoaded = url != null;
        m_handShakeAckReceived.set(false);
    }

    public boolean pageLoaded() {
        return m_pageLoaded;
    }

    /** The web view finished loading the page: code null when it loaded, else the error code it failed with. */
    public void onPageLoaded(String url, Integer code) {
    }

    @Override
    public Account account() {
        return m_account != null ? m_account : Control.instance().account();
    }

    public void account(Account account) {
        m_account = account;
    }

    /** Type of the screen for the server. */
    public WebDrivenCommand.Type screenType() {
        return null;
    }

    /** The handshake data sent to the page. */
    public WebDrivenHandshakePayload handshakePayload() {
        return null;
    }

    /** Version of the message protocol. */
    public String webAppVersion() {
        return "1";
    }

    /** File name of a local page, or null when the page is loaded from a URL. */
    public String fileName() {
        return null;
    }

    /** Creates a new instance id for the server messages of this screen. */
    public void initInstanceId() {
        m_instanceId = UUID.randomUUID().toString();
    }

    public String instanceId() {
        return m_instanceId;
    }

    /** Gets the server messages of this screen instance. */
    public WebDrivenCommand.IProcessor processor() {
        return m_processor;
    }

    public IWebDrivenContextProvider contextProvider() {
        return m_contextProvider;
    }

    public void contextProvider(IWebDrivenContextProvider contextProvider) {
        m_contextProvider = contextProvider;
        if (contextProvider != null && m_url != null && !m_pageLoaded) {
            contextProvider.loadUrl(m_url);
        }
    }

    public OpenUrlState createOpenUrlState() {
        return new OpenUrlState();
    }

    public OpenUrlState openUrlState() {
        if (m_openUrlState == null) {
            m_openUrlState = createOpenUrlState();
        }
        return m_openUrlState;
    }

    /** Sends the data to the page; returns false when no page is bound. */
    public boolean send(String data) {
        IWebDrivenContextProvider provider = m_contextProvider;
        if (provider == null) {
            logger().warning(".send: no web app bound, dropped " + data);
            return false;
        }
        provider.sendToWebApp(data);
        return true;
    }

    /** Sends the handshake payload to the page. */
    public void doHandshake() {
        WebDrivenHandshakePayload payload = handshakePayload();
        if (payload == null) {
            return;
        }
        try {
            send(payload.toJSON().toString());
        } catch (JSONException e) {
            logger().err(".doHandshake: " + e.getMessage());
        }
    }

    /**
     * A message from the page. "HS" marks the handshake as acknowledged (and answers it the first
     * time); other types go to preProcessCustomSentData.
     */
    public void onWebAppMessage(String message) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            logger().err(".onWebAppMessage: not JSON: " + message);
            return;
        }
        String type = json.optString("T", json.optString("action"));
        JSONObject payload = json.optJSONObject("P");
        if ("client_started".equalsIgnoreCase(type)) {
            try {
                processClientStartedMessage(json, payload != null ? payload : json);
            } catch (JSONException e) {
                logger().err(".onWebAppMessage: " + type + " failed: " + e.getMessage());
            }
            return;
        }
        if ("HS".equals(type)) {
            if (m_handShakeAckReceived.compareAndSet(false, true)) {
                doHandshake();
            }
            return;
        }
        try {
            preProcessCustomSentData(payload != null ? payload : json, type);
        } catch (JSONException e) {
            logger().err(".onWebAppMessage: " + type + " failed: " + e.getMessage());
        }
    }

    /**
     * Handles a message the page sent; returns the data to pass on, or null when handled here.
     */
    public String preProcessCustomSentData(JSONObject data, String type) throws JSONException {
        if ("back".equalsIgnoreCase(type)) {
            return processBackActionFromWebApp(data);
        }
        if ("open_url".equalsIgnoreCase(type)) {
            processUrlOpenAction(data);
            return null;
        }
        if ("settings".equalsIgnoreCase(type)) {
            localSettings(data != null ? data.toString() : null);
            return null;
        }
        return data != null ? data.toString() : null;
    }

    /**
     * A server message for the page; returns what goes to the page ("P" by default) or null for
     * nothing.
     */
    public String preProcessReceivedData(JSONObject message) {
        JSONObject data = message.optJSONObject("P");
        return data != null ? data.toString() : null;
    }

    /** Answers a prompt of the page with the user's input (see processUserInputMessage). */
    public void replyToPrompt(JSONObject prompt) throws JSONException {
        JSONObject message = new JSONObject();
        processUserInputMessage(message, prompt);
        send(message.toString());
    }

    /** Fills the message carrying the user's input to the page: {"action":"user_input","data":data}. */
    public void processUserInputMessage(JSONObject message, JSONObject data) throws JSONException {
        message.put("action", "user_input");
        message.put("data", data);
    }

    /**
     * The page reported it has started (currentCommand: the whole message, msg: its payload):
     * the handshake is sent unless the page already got it.
     */
    public void processClientStartedMessage(JSONObject currentCommand, JSONObject msg) throws JSONException {
        logger().log(".processClientStartedMessage: " + currentCommand, true);
        if (m_handShakeAckReceived.compareAndSet(false, true)) {
            doHandshake();
        }
    }

    /** Sends the simple message (an object sent as it is) to the bound page. */
    public void sendSimpleMessageToWebApp(JSONObject json) {
        IWebDrivenContextProvider contextProvider = contextProvider();
        if (contextProvider != null) {
            consumeSimpleMessage(json, contextProvider);
        } else {
            logger().warning(".sendSimpleMessageToWebApp: no web app bound, dropped " + json);
        }
    }

    /** Hands the simple message to the provider's page. */
    public void consumeSimpleMessage(JSONObject json, IWebDrivenContextProvider contextProvider) {
        contextProvider.sendToWebApp(json.toString());
    }

    /** Whether the screen closes once the page has submitted an order. */
    public boolean closeOnOrderSubmit() {
        return false;
    }

    /** The contract the page chose (conidex and sec type), for opening contract screens. */
    public ContractSelectedParcelable createContractParcelable(String conidEx, String secType) {
        QuotePersistentItem item = new QuotePersistentItem(new ConidEx(conidEx));
        item.secType(secType);
        return new ContractSelectedParcelable(item);
    }

    /** The watchlist item for a contract the page asks to add to a watchlist. */
    public QuotePersistentItem createQuotePersistentItemForWatchlistAddition(String conidEx) {
        return new QuotePersistentItem(new ConidEx(conidEx));
    }

    /** Settings the page asked to keep ("settings" message) for its next load; null when none. */
    public String localSettings() {
        return m_localSettings;
    }

    public void localSettings(String settings) {
        m_localSettings = settings;
    }

    /** Adds "theme" ("dark" or "light") to the object. */
    public JSONObject putThemeIntoJSON(JSONObject json) throws JSONException {
        Activity activity = getActivity();
        boolean dark = activity != null && TwsThemeUtils.isDarkTheme(activity);
        json.put("theme", dark ? "dark" : "light");
        return json;
    }

    /** Adds "lang" (the app's language tag) to the object. */
    public JSONObject putPreferredLangIntoJSON(JSONObject json) throws JSONException {
        json.put("lang", Locale.getDefault().getLanguage());
        return json;
    }

    /** Page actions that go on to the trading server. */
    public List<String> transmitToiServerActionsList() {
        return new ArrayList<>();
    }

    public void runOnUIThread(Runnable task) {
        tryToRunInUI(task);
    }

    /** Remembers that the privacy mode changes must reach the page. */
    public void registerPrivacyModeReceiver() {
        m_privacyModeReceiverRegistered = true;
    }

    public boolean privacyModeReceiverRegistered() {
        return m_privacyModeReceiverRegistered;
    }

    public void setNavigationType(TwsToolbar.NavDefaultDrawable type) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setNavigationType(type);
        }
    }

    public void refreshToolbar() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).refreshToolbar();
        }
    }

    /** The page asked to close: finishes the activity (a web app screen with its result). */
    public void onFinishWebApp(BaseActivity activity) {
        if (activity instanceof WebDrivenFragmentActivity) {
            ((WebDrivenFragmentActivity) activity).finishWebAppActivity();
        } else if (activity != null) {
            activity.finish();
        }
    }

    public void preBind(BaseActivity activity) {
    }

    @Override
    public void preBind(Activity activity) {
        if (activity instanceof BaseActivity) {
            preBind((BaseActivity) activity);
        }
    }

    /** The message sent to the page when back is pressed: the "back" action, answered by the page. */
    public BackPressMessage backPressMessage() {
        try {
            return new BackPressMessage(new JSONObject().put("action", "back").toString());
        } catch (JSONException e) {
            return new BackPressMessage("{\"action\":\"back\"}");
        }
    }

    /** Sends backPressMessage() to the page; false when no page is bound. */
    public boolean sendBackPressToWebApp() {
        BackPressMessage message = backPressMessage();
        return message != null && send(message.message());
    }

    /**
     * The page answered a back press: unless it says it handled it ("handled": true) the web app
     * is finished. Returns what goes on to the page (nothing).
     */
    public String processBackActionFromWebApp(JSONObject payload) throws JSONException {
        boolean handled = payload != null && payload.optBoolean("handled", false);
        if (!handled) {
            runOnUIThread(() -> {
                Activity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    onFinishWebApp((BaseActivity) activity);
                } else if (activity != null) {
                    activity.finish();
                }
            });
        }
        return null;
    }

    /** The header message for the page: {"action":"native_header","data":{"action":actionCode}}. */
    public JSONObject prepareNativeHeaderMessage(String actionCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "native_header");
            json.put("data", new JSONObject().put("action", actionCode));
        } catch (JSONException e) {
            logger().err(".prepareNativeHeaderMessage: " + e.getMessage());
        }
        return json;
    }

    /** A header button was pressed: sends its action to the page; returns what was sent or null. */
    public String sendHeaderActionToWebApp(String actionId) {
        String message = prepareNativeHeaderMessage(actionId).toString();
        return send(message) ? message : null;
    }

    /** Reloads the page into the provider: the known URL again, or a new subscription. */
    public void doReload(IWebDrivenContextProvider contextProvider, String caller) {
        logger().log(".doReload by " + caller);
        if (contextProvider != null && m_url != null) {
            m_pageLoaded = false;
            m_handShakeAckReceived.set(false);
            contextProvider.loadUrl(m_url);
        } else {
            resubscribe();
        }
    }

    /**
     * Adds a toolbar button (tagged with the action code) that sends the action to the page: the
     * drawable named iconName, or the title as text when there is no such drawable.
     */
    public void addTitleButton(final String title, final String actionCode, final String iconName) {
        if (actionCode == null) {
            return;
        }
        runOnUIThread(() -> {
            Activity activity = getActivity();
            if (!(activity instanceof BaseActivity)) {
                return;
            }
            TwsToolbar toolbar = ((BaseActivity) activity).getTwsToolbar();
            if (toolbar == null || toolbar.findToolView(actionCode) != null) {
                return;
            }
            int iconId = iconName != null ? activity.getResources().getIdentifier(iconName, "drawable", activity.getPackageName()) : 0;
            android.view.View button;
            if (iconId != 0) {
                button = toolbar.addImageToolView(iconId, title, actionCode);
            } else {
                android.widget.TextView text = new android.widget.TextView(activity);
                text.setText(title);
                text.setTag(actionCode);
                toolbar.addToolView(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.Gravity.CENTER_VERTICAL, 0, 0);
                button = text;
            }
            if (button != null) {
                button.setOnClickListener(v -> sendHeaderActionToWebApp(actionCode));
            }
        });
    }

    public void removeTitleButton(final String actionCode) {
        if (actionCode == null) {
            return;
        }
        runOnUIThread(() -> {
            Activity activity = getActivity();
            if (activity instanceof BaseActivity) {
                TwsToolbar toolbar = ((BaseActivity) activity).getTwsToolbar();
                if (toolbar != null) {
                    toolbar.removeToolView(actionCode);
                }
            }
        });
    }

    public void removeTitleButtons(java.util.Collection<String> actionCodes) {
        for (String code : new ArrayList<>(actionCodes)) {
            removeTitleButton(code);
        }
    }

    private WebappConfigureMenuModel m_configureMenuModel;

    /** The state of the page's configuration page. */
    public synchronized WebappConfigureMenuModel configureMenuModel() {
        if (m_configureMenuModel == null) {
            m_configureMenuModel = new WebappConfigureMenuModel(this);
        }
        return m_configureMenuModel;
    }

    /** Sends {"action": action} to the page; false when no page is bound. */
    public boolean sendSimpleActionToWebapp(String action) {
        try {
            return send(new JSONObject().put("action", action).toString());
        } catch (JSONException e) {
            logger().err(".sendSimpleActionToWebapp: " + e.getMessage());
            return false;
        }
    }

    /** Sends the message to the page as it is; false when no page is bound. */
    public boolean directSendMessageToWebApp(JSONObject message) {
        return send(message.toString());
    }

    /**
     * The page asks to open a URL ("url"): in the browser when openUrlState() is external, else in
     * the app's web screen; openUrlState() is told once it is shown.
     */
    public void processUrlOpenAction(JSONObject urlData) {
        String url = urlData != null ? urlData.optString("url", null) : null;
        final Activity activity = getActivity();
        if (url == null || activity == null) {
            logger().err(".processUrlOpenAction: no " + (url == null ? "url" : "activity"));
            return;
        }
        final android.net.Uri uri = android.net.Uri.parse(url);
        runOnUIThread(() -> {
            boolean opened;
            if (openUrlState().external()) {
                opened = atws.shared.util.BaseUIUtil.openUrlExternallyIfPossible(activity, uri, logger());
            } else {
                try {
                    activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, uri));
                    opened = true;
                } catch (android.content.ActivityNotFoundException e) {
                    logger().err(".processUrlOpenAction: cannot open " + uri);
                    opened = false;
                }
            }
            if (opened) {
                openUrlState().shown();
            }
        });
    }

    /** The trading-server handshake: a new instance id, then the handshake payload to the page. */
    public void iServerHandshakeImpl() {
        if (instanceId() == null) {
            initInstanceId();
        }
        doHandshake();
    }

    /** The screen leaves: the server's messages for this instance stop (the page is told). */
    public void signOff() {
        m_handShakeAckReceived.set(false);
        sendSimpleActionToWebapp("sign_off");
    }
}
