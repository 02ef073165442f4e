/*
 * Collects the timing and count statistics held in static fields of the table row layout, table
 * cell view, table row adapter and chart view. It writes them to the error log with the time since
 * the last reset, then clears them. logStatAndReset logs before it resets, so each dump covers one
 * interval.
 */
package atws.shared.ui.component;

import atws.shared.chart.ChartView;
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter;
import atws.shared.ui.table.TableCellTextView;

import utils.S;

public abstract class PerformanceStatMgr {
    /** record performance statistics */
    public static boolean s_countStat = false;
    public static long m_resetTimeNano = System.nanoTime();

    public static void logStat(String hint) {
        // Dividing elapsed nanoseconds by 1000000f gives fractional milliseconds, so 2500000 ns
        // prints as 2.5 ms.
        S.err(hint + ": (" + ((System.nanoTime() - m_resetTimeNano) / 1000000f) + " ms)" +
                " \n TableRowCellContainerLayout.measure" + TableRowCellContainerLayout.s_measureStat.log() +
                "\n TableRowCellContainerLayout.superMeasure" + TableRowCellContainerLayout.s_superMeasureStat.log() +
                "\n TableRowCellContainerLayout.sameMesuredDim=" + TableRowCellContainerLayout.s_sameMeasuredDim +
                "\n TableRowCellContainerLayout.diffMesuredDim=" + TableRowCellContainerLayout.s_diffMeasuredDim +
                "\n TableRowCellContainerLayout.measureSkipped=" + TableRowCellContainerLayout.s_measureSkipped +
                "\n TableCellTextView.measure" + TableCellTextView.s_measureStat.log() +
                "\n TableCellTextView.measureSkipped=" + TableCellTextView.s_measureSkipped +
                "\n BaseQuotesAdapter.notifyChange=" + BaseFixedColumnTableRowAdapter.s_notifyChangeStat.log() +
                "\n BaseQuotesAdapter.notifyChangeUi=" + BaseFixedColumnTableRowAdapter.s_notifyChangeUiStat.log() +
                "\n BaseQuotesAdapter.invisibleRowUpdate=" + BaseFixedColumnTableRowAdapter.s_invisibleRowUpdate +
                "\n ChartView.draw=" + ChartView.s_drawStat.log() +
                "\n");
    }

    public static void resetStat() {
        TableRowCellContainerLayout.resetStat();
        TableCellTextView.resetStat();
        BaseFixedColumnTableRowAdapter.resetStat();
        ChartView.resetStat();
        // The timestamp is taken after every counter is cleared, so the next interval starts from
        // a full reset.
        m_resetTimeNano = System.nanoTime();
    }

    public static void logStatAndReset(String hint) {
        logStat(hint);
        resetStat();
    }
}
