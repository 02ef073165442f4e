/*
 * Runs the option exercise web app and relays messages between it and the app. Subscribing
 * destroys any previous URL logic, loads the web app through an OptionExerciseURLLogic, creates an
 * instance id and registers a dispatcher command with Control. Unsubscribing unregisters that
 * command and destroys the URL logic before the base teardown. Incoming JSON carries a type in T
 * and a payload in P: handshakes are answered with theme and language attributes, BT payloads pass
 * through, and PR messages handle close and prompt actions. Prompt replies go back as user_input
 * actions.
 */
package atws.activity.exercise;

import android.app.Activity;

import atws.activity.webdrv.ConidExHandshakePayload;
import atws.activity.webdrv.WebDrivenSubscription;
import atws.activity.webdrv.restapiwebapp.CombinatorLinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import control.Control;

import org.json.JSONException;
import org.json.JSONObject;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.BaseUrlLogic;

import webdrv.RestWebAppType;
import webdrv.WebDrivenCommand;
import webdrv.WebDrivenHandshakePayload;

public class OptionExerciseSubscription extends WebDrivenSubscription {

    /**
     * Supplies the conidEx string sent in the handshake; the web app load itself uses a new empty
     * holder.
     */
    public RestWebAppDataHolder m_initData;
    public RestWebAppUrlLogic m_restWebAppLogic;
    public WebDrivenCommand m_dispatcherCommand;

    public OptionExerciseSubscription(BaseSubscription.SubscriptionKey _key, RestWebAppDataHolder _initData) {
        super(_key);
        m_initData = _initData;
    }

    @Override
    public void onSubscribeImpl() {
        // Resets the handshake acknowledgement flag before each new load.
        m_handShakeAckReceived.set(false);

        // Destroys the logic left by an earlier subscribe before replacing it.
        if (m_restWebAppLogic != null) {
            m_restWebAppLogic.destroy();
        }

        LinkRequesterURLLogic urlLogic = new OptionExerciseURLLogic(RestWebAppType.OPTION_EXERCISE, new RestWebAppDataHolder());
        urlLogic.composeUrlAndLoadWebapp();
        m_restWebAppLogic = urlLogic;
        initInstanceId();
        // The command is built after initInstanceId so it carries the new instance id. It is kept
        // in m_dispatcherCommand so that onUnsubscribe unsets the same object.
        WebDrivenCommand dispatcherCommand = new WebDrivenCommand(processor(), instanceId(), screenType().type());
        Control.instance().setCommand(dispatcherCommand);
        m_dispatcherCommand = dispatcherCommand;
    }

    @Override
    public void onUnsubscribe() {
        Control.instance().unsetCommand(m_dispatcherCommand);
        if (m_restWebAppLogic != null) {
            m_restWebAppLogic.destroy();
        }

        super.onUnsubscribe();
    }

    @Override
    public WebDrivenCommand.Type screenType() {
        return WebDrivenCommand.Type.OPTION_EXERCISE;
    }

    @Override
    public WebDrivenHandshakePayload handshakePayload() {
        return new ConidExHandshakePayload(webAppVersion(), null, m_initData.conidExStr());
    }

    @Override
    public String preProcessReceivedData(JSONObject _JSON) {
        try {
            // P and T are both read before the type is checked, so a message lacking either
            // throws, is logged and yields null.
            JSONObject payload = _JSON.getJSONObject("P");
            String type = _JSON.getString("T");
            JSONObject outJSObj = new JSONObject();
            // A handshake payload is replaced by a setAttribs action whose data holds the theme
            // and preferred language; that new object is what the method returns at the end.
            if (type.equals("HS")) {
                JSONObject jsonRootObject = putPreferredLangIntoJSON(putThemeIntoJSON(new JSONObject()));

                outJSObj.put("action", "setAttribs");
                outJSObj.put("data", jsonRootObject);

                payload = outJSObj;
            } else if (type.equals("BT")) {
                return payload.toString();
            } else if (type.equals("PR")) {
                String action = payload.getString("action");
                JSONObject params = payload.getJSONObject("data");

                if (BaseUtils.equals(action, "server")) {
                    String command = params.optString("param");
                    if (command.equals("tws://closetool/")) {
                        Activity act = activity();
                        if (act != null) {
                            act.finish();
                        }
                    }

                    return null;
                } else if (BaseUtils.equals(action, "prompt")) {
                    return actionPromptImpl(payload);
                }
                // Other PR actions, and any type other than HS, BT or PR, yield null.
                return null;
            } else {
                return null;
            }
            return payload.toString();
        } catch (JSONException e) {
            logger().log(e.getMessage(), true);
        }
        return null;
    }

    @Override
    public String fileName() {
        return null;
    }

    public String actionPromptImpl(JSONObject _payload) {
        return _payload.toString();
    }

    @Override
    public void replyToPrompt(JSONObject _JsonPrompt) throws JSONException {
        // Wraps the answer in an object whose action is user_input and whose data is the prompt,
        // then sends its string form.
        JSONObject root = new JSONObject();

        root.put("action", "user_input");
        root.put("data", _JsonPrompt);

        send(root.toString());
    }

    @Override
    public String loggerName() {
        return "OptionExerciseSubscription";
    }

    /**
     * URL logic bound to the enclosing subscription. It turns off the session id, leaf and sharing
     * support additions and appends privacy mode to the composed URL.
     */
    public class OptionExerciseURLLogic extends CombinatorLinkRequesterURLLogic {

        public OptionExerciseURLLogic(RestWebAppType type, RestWebAppDataHolder holder) {
            super(OptionExerciseSubscription.this, type, holder);
        }

        @Override
        public boolean addSessionId() {
            return false;
        }

        @Override
        public boolean addLeafSupports() {
            return false;
        }

        @Override
        public boolean addSharingSupports() {
            return false;
        }

        @Override
        public StringBuilder composeURL(RestWebAppSsoParamsMgr.SsoResponseParamsHolder ssoResponse) throws RestWebAppUrlLogic.URLComposeException {
            StringBuilder url = super.composeURL(ssoResponse);
            url = BaseUrlLogic.appendPrivacyMode(url);
            return url;
        }
    }
}
