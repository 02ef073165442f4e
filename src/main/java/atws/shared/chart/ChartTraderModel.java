package atws.shared.chart;

import contract.SecType;

import control.Record;

/**
 * Chart trader state of a chart: the mode the chart is shown in. Screens that open a larger chart
 * of the same contract pass this model on, so the chart keeps its setup.
 */
public class ChartTraderModel {

    private final ChartView.Mode m_mode;

    public ChartTraderModel(ChartView.Mode mode) {
        m_mode = mode;
    }

    public ChartView.Mode mode() {
        return m_mode;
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
