package ui.table;

import portfolio.Position;

import contract.ConidEx;

/**
 * Parameters of the price chart in the expanded row of a position: the position's contract.
 */
public class CtExpanderChartParams {
    public final ConidEx m_conidEx;

    public CtExpanderChartParams(Position position) {
        m_conidEx = position.conidex();
    }

    public ConidEx conidEx() {
        return m_conidEx;
    }

    @Override
    public String toString() {
        return "CtExpanderChartParams[" + m_conidEx + "]";
    }
}
