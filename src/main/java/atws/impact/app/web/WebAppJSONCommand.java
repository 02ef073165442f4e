/*
 * Base for JSON commands whose answer goes back to the web app. Construction marks the request id
 * as sent through the bridge, and either a response or a failure unmarks it. A response is also
 * turned into a payload by the subclass and forwarded as a string.
 */
package atws.impact.app.web;

import atws.activity.webdrv.IWebDrivenContextProvider;

import command.JSONBaseCommand;

import messages.MessageProxy;

import org.json.JSONObject;

public abstract class WebAppJSONCommand extends JSONBaseCommand {

    public String m_requestId;
    public IWebappToIserverBridge m_interactor;

    public WebAppJSONCommand(IWebappToIserverBridge interactor, String requestId) {
        m_interactor = interactor;
        m_requestId = requestId;
        m_interactor.registerRequestIdAsSent(requestId);
    }

    @Override
    public void processJson(JSONObject data, MessageProxy msg) {
        // The id is unmarked before the payload is built, so it is cleared even if preparePayload
        // throws.
        m_interactor.unregisterRequestIdAsSent(m_requestId);
        sendDataToWebApp(preparePayload(data, msg));
    }

    public abstract JSONObject preparePayload(JSONObject data, MessageProxy msg);

    @Override
    public void fail(String message) {
        m_interactor.logger().err("WebAppJSONCommand.fail() error occurred while processing command. Message: " + message);
        m_interactor.unregisterRequestIdAsSent(m_requestId);
    }

    public void sendDataToWebApp(JSONObject payload) {
        IWebDrivenContextProvider wdcp = m_interactor.contextProvider();
        // With no context provider, the payload is only logged as an error and dropped.
        if (wdcp != null) {
            wdcp.sendToWebApp(payload.toString());
        } else {
            m_interactor.logger().err("WebAppJSONCommand.sendDataToWebApp() error occurred while processing command. Payload: " + payload);
        }
    }
}
