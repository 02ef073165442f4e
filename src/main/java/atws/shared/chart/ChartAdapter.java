package atws.shared.chart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.activity.base.ChartSubscription;

import com.connection.util.BaseUtils;

import control.Record;

/**
 * Puts a ChartView for a screen's chart subscription into a holder and paints what the
 * subscription delivers (the screen returns this adapter as its IChartPaintCallback).
 */
public class ChartAdapter implements IChartPaintCallback {

    /** Bundle key prefix (the mode is appended) of the chart's status text. */
    private static final String STATUS_TEXT_KEY = "atws.chart.adapter.status.";

    private final ChartView m_chartView;
    private final boolean m_fullScreen;
    private final ChartView.Mode m_mode;

    /**
     * @param fullScreen true: the chart fills the holder; false: the screen sizes it with
     *                   updateSize().
     * @param subscription the chart's subscription; it paints through the screen's callback, which
     *                     is this adapter.
     */
    public ChartAdapter(Activity activity, ViewGroup holder, boolean fullScreen, ChartSubscription subscription, ChartView.Mode mode, Record record) {
        m_fullScreen = fullScreen;
        m_mode = mode;
        m_chartView = new ChartView(activity);
        m_chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        if (record != null) {
            updateFromRecord(record);
        }
    }

    /** The view to add to the holder. */
    public View chart() {
        return m_chartView;
    }

    public ChartView chartView() {
        return m_chartView;
    }

    public ChartView.Mode mode() {
        return m_mode;
    }

    @Override
    public void paintChart(ChartPaintData data) {
        m_chartView.setChartPaintData(data);
    }

    /** Sizes an embedded chart; a full-screen chart keeps filling its holder. */
    public void updateSize(int width, int height) {
        if (m_fullScreen || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = m_chartView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        m_chartView.setLayoutParams(lp);
    }

    /** Describes the chart by the charted contract (accessibility). */
    public void updateFromRecord(Record record) {
        String description = record.contractDescription1();
        if (BaseUtils.isNotNull(description)) {
            m_chartView.setContentDescription(description);
        }
    }

    /**
     * Keeps the chart's status text (e.g. no data, error) in the bundle, so a re-created screen
     * shows it until the chart is painted again. The bitmap is not kept: the view recycles it.
     */
    public void saveState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ChartPaintData data = m_chartView.chartPaintData();
        String key = STATUS_TEXT_KEY + m_mode;
        if (data != null && data.errorText() != null) {
            bundle.putString(key, data.errorText());
        } else {
            bundle.remove(key);
        }
    }

    /** Shows the status text saved by saveState while the chart has nothing painted yet. */
    public void restoreState(Bundle bundle) {
        if (bundle == null || m_chartView.chartPaintData() != null) {
            return;
        }
        String statusText = bundle.getString(STATUS_TEXT_KEY + m_mode);
        if (statusText != null) {
            m_chartView.setChartPaintData(new ChartPaintData(statusText));
        }
    }

    /** Drops the painted chart (its bitmap is recycled). */
    public void destroy() {
        m_chartView.setChartPaintData(null);
    }
}
