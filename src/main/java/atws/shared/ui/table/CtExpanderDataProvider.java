/*
 * Holds what an expanded table row needs: its record, its contract key and the chart paint data.
 * The paint data starts as a placeholder that carries a shared loading message, and the setter
 * swaps it for real data later. The copy constructor shares the same record, key and paint data
 * object. cleanup recycles the bitmap of the current paint data, so that bitmap can no longer be
 * drawn afterwards.
 */
package atws.shared.ui.table;

import android.graphics.Bitmap;

import atws.shared.R;
import atws.shared.chart.ChartPaintData;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import control.Record;

import ui.table.IExpanderDataProvider;

import utils.S;

/**
 * Mutable IExpanderDataProvider.
 */
public class CtExpanderDataProvider implements IExpanderDataProvider {

    public final ConidEx m_key;
    public final Record m_record;
    public ChartPaintData m_chartPaintData;
    /**
     * Resolved once when the class loads, so every loading placeholder shows the same text.
     */
    public static final String LOADING = L.getString(R.string.PLEASE_WAIT_WHILE_LOADING_CHART);    // shared between all row expanders

    public CtExpanderDataProvider(Record rec, ConidEx key) {
        // Starting with a placeholder means chartPaintData never returns null before real chart
        // data arrives.
        m_chartPaintData = createLoadingChartData();

        m_record = rec;
        m_key = key;
    }

    /**
     * Each call builds a new placeholder object; only the message string is shared.
     */
    public final ChartPaintData createLoadingChartData() {
        return new ChartPaintData(LOADING);
    }

    public CtExpanderDataProvider(CtExpanderDataProvider another) {
        m_key = another.m_key;
        m_record = another.m_record;
        m_chartPaintData = another.m_chartPaintData;
        // Restores the non-null rule that cleanup and toLongString rely on, since they call
        // methods on this field without checking it.
        if (m_chartPaintData == null) {
            S.err("Null expander chart paint data! Replace with default loading!");
            m_chartPaintData = createLoadingChartData();
        }
    }

    @Override
    public boolean keyEquals(Object key) {
        // A key of another type, or null, is compared as null instead of failing the cast.
        ConidEx conid = key instanceof ConidEx ? (ConidEx) key : null;
        return BaseUtils.equals(conid, m_key);
    }

    @Override
    public void cleanup() {
        // Recycling frees the pixel memory, and a recycled Bitmap can no longer be drawn.
        Bitmap bitmap = m_chartPaintData.getBitmap();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public String toLongString() {
        return m_key + " img=" + m_chartPaintData.getBitmap() + " text " + m_chartPaintData.errorText();
    }

    @Override
    public String keyString() {
        return String.valueOf(m_key);
    }

    public ChartPaintData chartPaintData() {
        return m_chartPaintData;
    }

    /**
     * Replaces the data without recycling the previous bitmap; cleanup only touches whatever is
     * current at that time.
     */
    public void chartPaintData(ChartPaintData chartPaintData) {
        m_chartPaintData = chartPaintData;
    }

    public ConidEx conidEx() {
        return m_key;
    }

    public Record record() {
        return m_record;
    }
}
