package amc.datamodel.portfolio;

import amc.table.BaseTableRow;

import portfolio.IPortfolioRow;
import portfolio.Position;

/**
 * A table row of a portfolio list that carries a position (regular, partitioned and option
 * exercise portfolios).
 */
public abstract class CommonPortfolioRow extends BaseTableRow implements IPortfolioRow {

    public CommonPortfolioRow() {
    }

    public CommonPortfolioRow(boolean auxiliary) {
        super(auxiliary);
    }

    @Override
    public abstract Position position();

    @Override
    public String getSymbolStr() {
        Position p = position();
        return p == null ? null : p.symbol();
    }

    /** The first contract description line of the position's market data record, if it has one. */
    @Override
    public String getDescription() {
        Position p = position();
        control.Record record = p == null ? null : p.record();
        return record == null ? null : record.contractDescription1();
    }

    /**
     * @return true when a click on the row must do nothing: no row, a row that carries no data,
     *         no position or a placeholder (dummy) position
     */
    public static boolean restrictClickOnRow(BaseTableRow row) {
        if (row == null || row.auxiliary()) {
            return true;
        }
        if (row instanceof IPortfolioRow) {
            Position p = ((IPortfolioRow) row).position();
            return p == null || p.isDummy();
        }
        return false;
    }
}
