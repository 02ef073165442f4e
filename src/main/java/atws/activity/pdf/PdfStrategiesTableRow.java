/*
 * Holds one strategy from a PdfRow as display strings for the list and its detail panel. The
 * constructor copies the column values, replaces "inf" with the infinity sign in the loss and gain
 * bounds, and keeps the expansion and expander data of the previous row when both have the same
 * key. The row id also keys the expander subscription and the lazily built PNL chart parameters.
 */
package atws.activity.pdf;

import amc.table.BaseTableRow;

import atws.shared.ui.table.PdfExpanderDataProvider;

import com.connection.util.BaseUtils;

import pdf.PdfColumnId;
import pdf.PdfPerformanceScannerType;
import pdf.PdfRow;

import ui.table.PdfExpanderPerformanceChartParams;

/**
 * Row item of the atws.activity.pdf.PdfStrategiesAdapter
 */
public class PdfStrategiesTableRow extends BaseTableRow {

    public PdfStrategiesTableRow(PdfRow row, PdfStrategiesTableRow currentRow) {
        // The id keys state carry-over, the expander subscription and the chart parameters.
        m_key = row.getId();
        m_name = row.getColumnData(PdfColumnId.PDF_CONTRACT_DESCRIPTION);
        m_pnlFrom = encode(row.getColumnData(PdfColumnId.MAX_POTENTIAL_LOSS));
        m_pnlTo = encode(row.getColumnData(PdfColumnId.MAX_POTENTIAL_GAIN));
        m_expProfit = row.getColumnData(PdfColumnId.STRATEGY_EXPECTED_PROFIT);
        m_shapeRatio = row.getColumnData(PdfColumnId.STRATEGY_SHARPE_RATIO);
        m_price = row.getColumnData(PdfColumnId.STRATEGY_PRICE);

        // keep expanded rows if update happened (only if the key wasn't changed)
        if (currentRow != null && BaseUtils.equals(m_key, currentRow.key())) {
            expanded(currentRow.expanded());
            expanderDataProvider((PdfExpanderDataProvider) currentRow.expanderDataProvider());
        }
    }

    /**
     * Replaces 'inf' with the infinity sign
     */
    public static String encode(String text) {
        // For example "-inf" becomes "-∞"; the column holder checks for this sign to pick the
        // smaller font.
        return text == null ? null : text.replace("inf", "\u221e");
    }

    @Override
    public String expanderSubscriptionKeyString() {
        return m_key.toString();
    }

    @Override
    public PdfExpanderPerformanceChartParams chartParams() {
        // Built on first use and then reused for the life of this row, keyed by the row id with
        // the PNL scanner type.
        if (m_chartParams == null) {
            m_chartParams = new PdfExpanderPerformanceChartParams(m_key, PdfPerformanceScannerType.PNL);
        }
        return m_chartParams;
    }

    @Override
    @SuppressWarnings("StringConcatenationMissingWhitespace")
    public String toString() {
        return "PdfStrategiesTableRow[name=" + m_name + ", key=" + m_key + "; expanded=" + expanded() + "]";
    }

    // **** Getters ****

    public String key() {
        return m_key;
    }

    public String name() {
        return m_name;
    }

    public String pnlFrom() {
        return m_pnlFrom;
    }

    public String pnlTo() {
        return m_pnlTo;
    }

    public String expProfit() {
        return m_expProfit;
    }

    public String shapeRatio() {
        return m_shapeRatio;
    }

    public String price() {
        return m_price;
    }

    @Override
    public Object expanderSubscriptionKey() {
        // The same id as expanderSubscriptionKeyString, returned as an object.
        return m_key;
    }

    // **** Fields ****

    public final String m_key;
    public final String m_name;
    public final String m_pnlFrom;
    public final String m_pnlTo;
    public final String m_expProfit;
    public final String m_shapeRatio;
    public final String m_price;
    public PdfExpanderPerformanceChartParams m_chartParams;
}
