/*
 * Holds one shared copy of the probability lab's state for the current contract: the user's
 * adjustments, the strategies answer and the expanded strategy's performance. Each request is sent
 * through Control as a "PDF" message with sub-type S or P, the contract and a JSON payload. Call
 * contract() first, since send reads m_conidEx and the answer callbacks compare against it. An
 * answer is stored in a field, and then every listener for its key is told on the main thread.
 * Strategies answers and errors from an earlier contract are ignored, as is performance data for
 * any strategy other than the last one requested.
 */
package atws.activity.pdf;

import android.os.Handler;
import android.os.Looper;

import com.connection.util.BaseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import command.JSONBaseCommand;
import control.Control;
import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;
import pdf.PdfPerformanceScannerType;
import pdf.PdfRowsReply;
import utils.S;

/**
 * The probability lab's data for one contract: the user's adjustments to the price distribution,
 * the strategies the server finds for it ("PDF" S) and an expanded strategy's performance ("PDF" P).
 * Listeners hear each answer by key (PdfDataListener.STRATEGIES, PERFORMANCE).
 */
public class APdfManager {
    public static final String MSG_PDF = "PDF";
    private static final APdfManager s_instance = new APdfManager();
    /**
     * Tied to the main looper, so onUpdate and onError run on the UI thread whatever thread the
     * answer arrives on.
     */
    private static final Handler UI = new Handler(Looper.getMainLooper());

    private final List<PdfDataListener> m_listeners = new ArrayList<>();
    private String m_conidEx;
    private JSONArray m_adjustments;
    private PdfRowsReply m_strategiesData;
    private String m_performanceKey;
    private double[][] m_performance;
    /**
     * Set by the first strategies answer and never cleared, not even by resetChart or a new
     * contract; strategies errors pass it to listeners.
     */
    private boolean m_strategiesEverSucceeded;

    public static APdfManager instance() {
        return s_instance;
    }

    /** The contract the lab shows; a new one drops the old one's data. */
    public void contract(String conidEx) {
        // Setting the same contract again keeps the adjustments and any answers already stored.
        if (!BaseUtils.equals(conidEx, m_conidEx)) {
            m_conidEx = conidEx;
            resetChart();
        }
    }

    /** The user's distribution: probability weights by price, null for the market's. */
    public void adjustments(JSONArray adjustments) {
        m_adjustments = adjustments;
    }

    /** Drops the user's adjustments and the strategies found for them. */
    public void resetChart() {
        m_adjustments = null;
        m_strategiesData = null;
        m_performanceKey = null;
        m_performance = null;
    }

    public PdfRowsReply strategiesData() {
        return m_strategiesData;
    }

    public void queryStrategies(final PdfDataListener listener, boolean deltaNeutral, int numberOfLegs, boolean includeStockLeg, PdfPerformanceScannerType type) {
        addListener(listener);
        JSONObject params = new JSONObject();
        try {
            params.put("deltaNeutral", deltaNeutral).put("legs", numberOfLegs).put("stockLeg", includeStockLeg).put("type", type.name());
            // putOpt leaves "distribution" out while no adjustments are set.
            params.putOpt("distribution", m_adjustments);
        } catch (JSONException e) {
            // The request is still sent, carrying whatever parameters were put before the failure.
            S.err("APdfManager.queryStrategies", e);
        }
        // Captured at request time, so an answer that arrives after contract() has switched fails
        // the checks below and is dropped.
        final String conidEx = m_conidEx;
        send("S", params, new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy answer) {
                if (!BaseUtils.equals(conidEx, m_conidEx)) {
                    return;
                }
                m_strategiesData = new PdfRowsReply(data);
                m_strategiesEverSucceeded = true;
                notifyUpdate(PdfDataListener.STRATEGIES);
            }

            @Override
            public void fail(String reason) {
                if (!BaseUtils.equals(conidEx, m_conidEx)) {
                    return;
                }
                notifyError(PdfDataListener.STRATEGIES, reason, m_strategiesEverSucceeded);
            }
        });
    }

    /** Asks for a strategy's P&L at the underlying's prices (its performance chart). */
    public void requestPerformance(final String strategyId, PdfPerformanceScannerType type) {
        // The key is recorded and the old data cleared before sending, so performance() returns
        // null until this strategy's answer arrives, and a late answer for an earlier strategy
        // fails the key check in processJson.
        m_performanceKey = strategyId;
        m_performance = null;
        JSONObject params = new JSONObject();
        try {
            params.put("id", strategyId).put("type", type.name());
            params.putOpt("distribution", m_adjustments);
        } catch (JSONException e) {
            S.err("APdfManager.requestPerformance", e);
        }
        send("P", params, new JSONBaseCommand() {
            @Override
            public void processJson(JSONObject data, MessageProxy answer) {
                if (!BaseUtils.equals(strategyId, m_performanceKey)) {
                    return;
                }
                JSONArray points = data.optJSONArray("points");
                // A missing "points" array gives an empty result rather than null; for example
                // [[95,-2],[100,3]] becomes {{95,-2},{100,3}}.
                int n = points == null ? 0 : points.length();
                double[][] performance = new double[n][];
                for (int i = 0; i < n; i++) {
                    JSONArray p = points.optJSONArray(i);
                    // optDouble yields NaN for a missing or non-numeric entry.
                    performance[i] = new double[]{p.optDouble(0), p.optDouble(1)};
                }
                m_performance = performance;
                notifyUpdate(PdfDataListener.PERFORMANCE);
            }

            @Override
            public void fail(String reason) {
                // Errors are not matched against m_performanceKey, and everSucceeded is always
                // false here.
                notifyError(PdfDataListener.PERFORMANCE, reason, false);
            }
        });
    }

    public String performanceKey() {
        return m_performanceKey;
    }

    /** Price and P&L pairs of the last performance answer, null while none came. */
    public double[][] performance() {
        return m_performance;
    }

    public void addListener(PdfDataListener listener) {
        synchronized (m_listeners) {
            // A listener that queries repeatedly is kept once, so it hears each answer once.
            if (!m_listeners.contains(listener)) {
                m_listeners.add(listener);
            }
        }
    }

    public void removeListener(PdfDataListener listener) {
        synchronized (m_listeners) {
            m_listeners.remove(listener);
        }
    }

    private void send(String kind, JSONObject params, JSONBaseCommand command) {
        BaseMessage message = new BaseMessage(MSG_PDF).add(FixTags.CONIDEX, m_conidEx).add(FixTags.SUBMSG_TYPE, kind)
                .add(FixTags.JSON_PAYLOAD, params.toString());
        Control.instance().sendMessage(message, command);
    }

    /**
     * The matching listeners are copied under the lock, so callbacks run without holding it and a
     * listener can add or remove itself while being notified.
     */
    private List<PdfDataListener> listeners(String key) {
        List<PdfDataListener> list = new ArrayList<>();
        synchronized (m_listeners) {
            for (PdfDataListener l : m_listeners) {
                if (l.listensTo(key)) {
                    list.add(l);
                }
            }
        }
        return list;
    }

    /** Listeners hear the answers on the UI thread: they update the screen. */
    private void notifyUpdate(String key) {
        for (PdfDataListener l : listeners(key)) {
            // Each call is posted separately with the captured listener and key; it runs later on
            // the UI thread, after this method has returned.
            UI.post(() -> l.onUpdate(key));
        }
    }

    private void notifyError(String key, String message, boolean everSucceeded) {
        for (PdfDataListener l : listeners(key)) {
            UI.post(() -> l.onError(key, message, null, everSucceeded, null));
        }
    }
}
