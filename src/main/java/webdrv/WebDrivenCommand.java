package webdrv;

import command.BaseCommand;

import messages.MessageProxy;
import messages.tags.FixTags;

import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

/**
 * Receives the trading server's messages for one web-driven screen instance (registered under the
 * instance id as request id) and hands their JSON payload to the screen's processor.
 */
public class WebDrivenCommand extends BaseCommand {

    /** The web-driven screens the server serves; type() is the code sent to the server. */
    public enum Type {
        OPTION_EXERCISE("OE"),
        COMBO("CMB"),
        COLUMN("CLM"),
        TWS_WIDGETS("TW");

        private final String m_type;

        Type(String type) {
            m_type = type;
        }

        public String type() {
            return m_type;
        }
    }

    /** Gets the server messages of the screen. */
    public interface IProcessor {
        void onMessage(JSONObject message);

        void onFail(String reason);
    }

    private final IProcessor m_processor;
    private final String m_type;

    public WebDrivenCommand(IProcessor processor, String instanceId, String type) {
        m_processor = processor;
        m_type = type;
        requestId(instanceId);
    }

    public String type() {
        return m_type;
    }

    public IProcessor processor() {
        return m_processor;
    }

    /** Stays registered for all messages of the instance. */
    @Override
    public boolean persistent() {
        return true;
    }

    @Override
    public void process(MessageProxy message) {
        String json = message.tagValue(FixTags.JSON_PAYLOAD);
        if (S.isNull(json)) {
            S.err("WebDrivenCommand[" + m_type + "]: message without JSON payload");
            return;
        }
        try {
            m_processor.onMessage(new JSONObject(json));
        } catch (JSONException e) {
            S.err("WebDrivenCommand[" + m_type + "]: bad JSON payload: " + e.getMessage());
        }
    }

    @Override
    public void fail(String message) {
        m_processor.onFail(message);
    }
}
