package amc.datamodel.portfolio;

import java.util.ArrayList;
import java.util.List;

import portfolio.Position;
import portfolio.PositionData;

/**
 * Row of a position list built from the portfolio's positions. A top-level row may have leg rows
 * (combo positions); the key of a row is its contract.
 */
public abstract class PortfolioBaseRow extends CommonPortfolioRow {
    public final PositionData m_positionData;

    public PortfolioBaseRow(Position position) {
        this(new PositionData(position));
    }

    public PortfolioBaseRow(PositionData positionData) {
        m_positionData = positionData;
    }

    public PositionData positionData() {
        return m_positionData;
    }

    @Override
    public Position position() {
        return m_positionData.position();
    }

    /** @return the leg rows; none by default */
    public List getChildRows() {
        return new ArrayList();
    }

    /** @return true for the row of a cash position (a currency balance) */
    public boolean isCashRow() {
        Position position = position();
        return position != null && position.isCash();
    }

    /**
     * Section header rows carry a dummy (placeholder) position: the cash section's header is the
     * one marked as total cash, any other is the metals section's header.
     */
    public boolean isCashHeaderRow() {
        Position position = position();
        return position != null && position.isDummy() && position.isTotalCashPosition();
    }

    public boolean isMetalsHeaderRow() {
        Position position = position();
        return position != null && position.isDummy() && !position.isTotalCashPosition();
    }

    /** @return true for the row of one leg of a combo position */
    public boolean isLeg() {
        return false;
    }

    /** @return the key the row is found by again after an update: the conid and exchange of its contract */
    public String rowKey() {
        return m_positionData.key();
    }

    @Override
    public Object expanderSubscriptionKey() {
        return rowKey();
    }
}
