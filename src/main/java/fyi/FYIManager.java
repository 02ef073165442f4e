package fyi;

import command.JSONBaseCommand;

import control.Control;

import feature.fyi.lib.communication.IFYIHtmlResponseCallback;
import feature.fyi.lib.configuration.FYIConfiguration;
import feature.fyi.lib.configuration.IFYIActiveConfigurationResponse;
import feature.fyi.lib.model.DisclaimerMessageList;
import feature.fyi.lib.model.HtmlMsgResp;
import feature.fyi.lib.model.IFYIDisclaimerResponseProcessor;

import fyi.intro.IFYIBaseIntroManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

/**
 * The FYI ("for your information") notifications of one session: asks the server (through
 * Control) for the user's FYI configurations, the disclaimers of FYI types and the extended HTML
 * of single notifications, and keeps the configurations and disclaimers once they arrived. Holds
 * the app's FYI intros too. One instance per logged-in session; a new session gets a new one.
 *
 * Requests are FY messages: SUBMSG_TYPE says what is asked (CFG, DSC, HTM), JSON_PAYLOAD carries
 * the arguments ({"type":...} for a disclaimer, {"id":...} for HTML). The ok answer carries a JSON
 * payload: {"configs":[{"type","enabled"}...]}, {"disclaimers":[{"type","text"}...]} or
 * {"html":...}.
 */
public class FYIManager {
    public static final String MSG_TYPE = "FY";
    public static final String SUB_CONFIGURATIONS = "CFG";
    public static final String SUB_DISCLAIMER = "DSC";
    public static final String SUB_HTML = "HTM";
    public static final String SUB_LIST = "LST";
    public static final String SUB_SAVE_CONFIGURATIONS = "SCF";

    private final IFYIBaseIntroManager m_fyiIntroManager;
    private final AtomicInteger m_requestIds = new AtomicInteger();
    private final Map<String, DisclaimerMessageList> m_disclaimers = new ConcurrentHashMap<>();
    private volatile List<FYIConfiguration> m_activeConfigurations;

    /**
     * @param fyiIntroManager the app's FYI intros of the logged-in user.
     */
    public FYIManager(IFYIBaseIntroManager fyiIntroManager) {
        m_fyiIntroManager = fyiIntroManager;
    }

    public IFYIBaseIntroManager fyiIntroManager() {
        return m_fyiIntroManager;
    }

    /**
     * Gives the user's FYI configurations: at once when they arrived earlier in the session, else
     * after asking the server.
     */
    public void getOrRequestActiveFYIConfigurations(final IFYIActiveConfigurationResponse callback) {
        final int reqId = m_requestIds.incrementAndGet();
        List<FYIConfiguration> known = m_activeConfigurations;
        if (known != null) {
            callback.onOK(reqId);
            callback.process(reqId, known);
            return;
        }
        send(SUB_CONFIGURATIONS, new JSONObject(), new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy message) {
                List<FYIConfiguration> configs = new ArrayList<>();
                JSONArray array = data.optJSONArray("configs");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject config = array.optJSONObject(i);
                    if (config != null) {
                        configs.add(FYIConfiguration.fromJson(config));
                    }
                }
                List<FYIConfiguration> result = Collections.unmodifiableList(configs);
                m_activeConfigurations = result;
                callback.onOK(reqId);
                callback.process(reqId, result);
            }

            @Override
            public void fail(String reason) {
                callback.error("FYI configurations request failed: " + reason);
            }
        });
    }

    /**
     * Gives the disclaimer(s) of the FYI type: at once when the type's disclaimer arrived earlier in
     * the session, else after asking the server.
     */
    public void getOrRequestDisclaimer(final String type, final IFYIDisclaimerResponseProcessor processor) {
        DisclaimerMessageList known = type != null ? m_disclaimers.get(type) : null;
        if (known != null) {
            processor.onOK(known.size());
            processor.response(known);
            return;
        }
        JSONObject args = new JSONObject();
        try {
            args.put("type", type);
        } catch (JSONException e) {
            processor.error("FYI disclaimer request not made: " + e.getMessage());
            return;
        }
        send(SUB_DISCLAIMER, args, new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy message) {
                DisclaimerMessageList list = new DisclaimerMessageList();
                JSONArray array = data.optJSONArray("disclaimers");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        list.add(new DisclaimerMessageList.DisclaimerMessage(item.optString("type", null), item.optString("text", null)));
                    }
                }
                for (DisclaimerMessageList.DisclaimerMessage disclaimer : list) {
                    if (disclaimer.type() != null) {
                        m_disclaimers.put(disclaimer.type(), list);
                    }
                }
                processor.onOK(list.size());
                processor.response(list);
            }

            @Override
            public void fail(String reason) {
                processor.error("FYI disclaimer request for " + type + " failed: " + reason);
            }
        });
    }

    /** @return the text of the type's disclaimer in the list, or null when it has none. */
    public static String getDisclaimerMessageTextByType(DisclaimerMessageList list, String type) {
        return list != null ? list.textByType(type) : null;
    }

    /** Asks the server for the extended HTML of the FYI notification with this id. */
    public void requestExtendedHTML(final String id, final IFYIHtmlResponseCallback callback) {
        JSONObject args = new JSONObject();
        try {
            args.put("id", id);
        } catch (JSONException e) {
            callback.error("FYI HTML request not made: " + e.getMessage());
            return;
        }
        send(SUB_HTML, args, new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy message) {
                String html = data.optString("html", null);
                callback.onOK(html != null && !html.isEmpty() ? 1 : 0);
                callback.process(new HtmlMsgResp(id, html));
            }

            @Override
            public void fail(String reason) {
                callback.error("FYI HTML request for " + id + " failed: " + reason);
            }
        });
    }

    /** Hears the user's FYI notifications. Called on the connection thread. */
    public interface IFyiListCallback {
        void process(List<FyiDataRecord> records);

        void error(String errorText);
    }

    /** Hears whether the server stored the FYI configurations. Called on the connection thread. */
    public interface IFyiSaveCallback {
        void onSaved();

        void error(String errorText);
    }

    /** Asks the server for the user's FYI notifications. */
    public void requestFyiList(final IFyiListCallback callback) {
        send(SUB_LIST, new JSONObject(), new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy message) {
                List<FyiDataRecord> records = new ArrayList<>();
                JSONArray array = data.optJSONArray("fyis");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null && item.optString("id", null) != null) {
                        records.add(FyiDataRecord.fromJson(item));
                    }
                }
                callback.process(records);
            }

            @Override
            public void fail(String reason) {
                callback.error("FYI list request failed: " + reason);
            }
        });
    }

    /**
     * Sends the user's FYI configurations to the server; once stored they are the session's
     * active configurations.
     */
    public void saveFYIConfigurations(final List<FYIConfiguration> configs, final IFyiSaveCallback callback) {
        JSONObject args = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (FYIConfiguration config : configs) {
                array.put(new JSONObject().put("type", config.type()).put("enabled", config.enabled()));
            }
            args.put("configs", array);
        } catch (JSONException e) {
            callback.error("FYI configurations not saved: " + e.getMessage());
            return;
        }
        final List<FYIConfiguration> saved = Collections.unmodifiableList(new ArrayList<>(configs));
        send(SUB_SAVE_CONFIGURATIONS, args, new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy message) {
                m_activeConfigurations = saved;
                callback.onSaved();
            }

            @Override
            public void fail(String reason) {
                callback.error("FYI configurations save failed: " + reason);
            }
        });
    }

    private void send(String subType, JSONObject args, JSONBaseCommand command) {
        BaseMessage message = new BaseMessage(MSG_TYPE)
            .add(FixTags.SUBMSG_TYPE, subType)
            .add(FixTags.JSON_PAYLOAD, args.toString());
        if (Control.logAll()) {
            S.log("FYIManager: request " + subType + " " + args);
        }
        Control.instance().sendMessage(message, command);
    }
}
