/*
 * Counts how often the limit price and size of one order entry were changed and by which input,
 * then reports them with security type, side and close flag as one JSON record. The change methods
 * and toJson share the instance lock, so a report sees a consistent snapshot.
 */
package control;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Telemetry of one order entry: how price and size were set before the order was sent.
 */
public class OrderEntryTelemetryManager extends BaseTelemetryManager {

    /** How a value was changed. */
    public enum TouchedBy {
        KEYBOARD,
        WHEEL,
        PRESET,
        CHART
    }

    private final String m_secType;
    private final boolean m_buy;
    private final boolean m_close;
    private TouchedBy m_limitTouchedBy;
    private TouchedBy m_sizeTouchedBy;
    /**
     * Counters add up every change, while the TouchedBy fields keep only the last input; for
     * example, wheel then keyboard gives KEYBOARD with a count of 2.
     */
    private int m_limitChanges;
    private int m_sizeChanges;

    public OrderEntryTelemetryManager(String secType, boolean buy, boolean close) {
        super("OrderEntryTelemetryManager");
        m_secType = secType;
        m_buy = buy;
        m_close = close;
    }

    public synchronized void onLimitChanged(TouchedBy touchedBy) {
        m_limitTouchedBy = touchedBy;
        m_limitChanges++;
    }

    public synchronized void onSizeChanged(TouchedBy touchedBy) {
        m_sizeTouchedBy = touchedBy;
        m_sizeChanges++;
    }

    public synchronized JSONObject toJson(boolean transmitted) throws JSONException {
        // A limit or size that was never touched has a null TouchedBy, which org.json leaves out
        // of the record.
        return new JSONObject()
            .put("a", "order_entry")
            .put("sec_type", m_secType)
            .put("side", m_buy ? "B" : "S")
            .put("close", m_close)
            .put("limit_by", m_limitTouchedBy != null ? m_limitTouchedBy.name() : null)
            .put("limit_changes", m_limitChanges)
            .put("size_by", m_sizeTouchedBy != null ? m_sizeTouchedBy.name() : null)
            .put("size_changes", m_sizeChanges)
            .put("transmitted", transmitted)
            .put("t", String.valueOf(System.currentTimeMillis()));
    }

    /** Sends the record of this order entry. */
    public void report(boolean transmitted) {
        try {
            // The JSON is built now, before execute, so later changes do not reach this report.
            final JSONObject json = toJson(transmitted);
            execute(() -> upload(json, false));
        } catch (JSONException e) {
            LOG.err("OrderEntryTelemetryManager.report failed", e);
        }
    }
}
