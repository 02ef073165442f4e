package ui.table;

import pdf.PdfPerformanceScannerType;

/**
 * Parameters of the performance chart in an expanded PDF strategy row: the strategy and what it
 * plots.
 */
public class PdfExpanderPerformanceChartParams {
    public final String m_strategyId;
    public final PdfPerformanceScannerType m_type;

    public PdfExpanderPerformanceChartParams(String strategyId, PdfPerformanceScannerType type) {
        m_strategyId = strategyId;
        m_type = type;
    }

    public String strategyId() {
        return m_strategyId;
    }

    public PdfPerformanceScannerType type() {
        return m_type;
    }

    @Override
    public String toString() {
        return "PdfExpanderPerformanceChartParams[" + m_strategyId + ", " + m_type + "]";
    }
}
