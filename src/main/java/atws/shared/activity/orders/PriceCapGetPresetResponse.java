package atws.shared.activity.orders;

import messages.MessageProxy;
import messages.tags.FixTags;

import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

/**
 * The server's answer to the price cap preset request ("ap", sub type "g"): the account's saved
 * price cap.
 */
public class PriceCapGetPresetResponse {
    private final PriceCapData m_priceCapData;

    public PriceCapGetPresetResponse(PriceCapData priceCapData) {
        m_priceCapData = priceCapData;
    }

    /** Reads the JSON payload of the answer; a bad or missing payload gives a cap that is off. */
    public static PriceCapGetPresetResponse parse(MessageProxy answer) {
        String payload = answer.tagValue(FixTags.JSON_PAYLOAD);
        JSONObject json = null;
        if (payload != null && !payload.isEmpty()) {
            try {
                json = new JSONObject(payload);
            } catch (JSONException e) {
                S.err("PriceCapGetPresetResponse: bad payload " + payload, e);
            }
        }
        return new PriceCapGetPresetResponse(PriceCapData.fromJson(json));
    }

    public PriceCapData priceCapData() { return m_priceCapData; }

    @Override
    public String toString() {
        return "PriceCapGetPresetResponse[" + m_priceCapData + "]";
    }
}
