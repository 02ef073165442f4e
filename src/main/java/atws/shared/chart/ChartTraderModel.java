package atws.shared.chart;

import contract.SecType;

import control.Control;
import control.Record;

/**
 * Chart trader state of a chart: the mode the chart is shown in, whether it shows the
 * side-agnostic line that picks a price for a new order, and the lines the user moved. Screens
 * that open a larger chart of the same contract pass this model on, so the chart keeps its setup.
 */
public class ChartTraderModel {

    private final ChartView.Mode m_mode;
    private boolean m_showSideAgnosticLine;
    private final java.util.List<ChartTraderLine> m_changedLines = new java.util.ArrayList<>();

    public ChartTraderModel(ChartView.Mode mode) {
        m_mode = mode;
    }

    public ChartView.Mode mode() {
        return m_mode;
    }

    /** True when chart trading steps are logged in detail. */
    public static boolean extraLogs() {
        return Control.logAll();
    }

    public boolean showSideAgnosticLine() {
        return m_showSideAgnosticLine;
    }

    public void setShowSideAgnosticLine(boolean show) {
        m_showSideAgnosticLine = show;
    }

    /** Notes a line the user moved (its order is not changed yet). */
    public void lineChanged(ChartTraderLine line) {
        m_changedLines.add(line);
    }

    public java.util.List<ChartTraderLine> changedOrderLines() {
        return m_changedLines;
    }

    /** Forgets the moved lines: the chart shows the orders as they are. */
    public void resetChangedOrderLines() {
        m_changedLines.clear();
    }

    /**
     * True when the contract's live orders can be shown on its chart: a single tradeable contract
     * (not a combo, not an index).
     */
    public static boolean isSupportedContract(Record record) {
        if (record == null || !record.getLegsList().isEmpty()) {
            return false;
        }
        SecType secType = SecType.get(record.secType());
        return !secType.isCombo() && secType.isTradeable(record);
    }
}
