package atws.activity.performancedetails;

import control.MktDataAvailability;

import org.json.JSONException;
import org.json.JSONObject;

import webdrv.WebDrivenHandshakePayload;

/**
 * Performance details section of the contract details screen: the web app shows how a position of
 * the contract performs; it gets the quantity of the user's position (quantityChange).
 */
public class PerformanceDetailsWebAppSubscription extends CdSectionWebAppSubscription {

    public static final String SECTION_ID = "performance_details";
    /** Page message carrying a new quantity ("qty"). */
    public static final String QUANTITY_MESSAGE = "quantity";

    private int m_quantity = 1;

    public PerformanceDetailsWebAppSubscription() {
        super(SECTION_ID);
    }

    /**
     * The section needs streaming market data: not shown for unknown availability or snapshot
     * data.
     */
    public static boolean isAllowed(String mktDataAvailability) {
        return mktDataAvailability != null && !MktDataAvailability.isSnapshot(mktDataAvailability);
    }

    public int quantity() {
        return m_quantity;
    }

    /** The position quantity changed: kept for the next handshake and sent to a loaded page. */
    public void quantityChange(int quantity) {
        if (m_quantity == quantity) {
            return;
        }
        m_quantity = quantity;
        if (m_handShakeAckReceived.get()) {
            try {
                send(new JSONObject().put("T", QUANTITY_MESSAGE).put("P", new JSONObject().put("qty", quantity)).toString());
            } catch (JSONException e) {
                logger().err(".quantityChange: " + e.getMessage());
            }
        }
    }

    @Override
    public WebDrivenHandshakePayload handshakePayload() {
        final int quantity = m_quantity;
        return new atws.activity.webdrv.section.SectionHandshakePayload(SECTION_ID, conidEx()) {
            @Override
            public void putExtrasToPayload(JSONObject payload) throws JSONException {
                super.putExtrasToPayload(payload);
                payload.put("QTY", quantity);
            }
        };
    }

    @Override
    public String loggerName() {
        return "PerformanceDetailsWebAppSubscription";
    }
}
