package amc.datamodel.portfolio;

import amc.table.BaseRowTableModel;

import portfolio.Position;

/**
 * The table model a UPortfolioBaseLogic fills: it makes the rows of its platform for the
 * positions and is told when the rows or the visible range change.
 */
public interface IUportfolioTableModel extends IBasePortfolioTableModel {
    /** The model itself, whose rows the logic replaces. */
    BaseRowTableModel tableModel();

    /** Makes the row that shows the position. */
    PortfolioBaseRow createPortfolioRow(Position position);

    /** Asks the view to report its visible rows again (after the rows changed). */
    void forceViewportCheck(boolean useDelay);

    /** Data arrived from the server. */
    void onData();
}
