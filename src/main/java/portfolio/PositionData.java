package portfolio;

import contract.ConidEx;

/**
 * The position a portfolio row shows. Leg rows get their own holder around the leg's position.
 */
public class PositionData {
    public Position m_position;

    public PositionData() {
    }

    public PositionData(Position position) {
        m_position = position;
    }

    public Position position() {
        return m_position;
    }

    public void position(Position position) {
        m_position = position;
    }

    /** @return the contract of the position; null when there is no position */
    public ConidEx conidEx() {
        return m_position == null ? null : m_position.conidex();
    }

    /** @return the conid and exchange of the contract; null when there is none */
    public String key() {
        ConidEx conidEx = conidEx();
        return conidEx == null ? null : conidEx.conIdExchange();
    }

    @Override
    public String toString() {
        return "PositionData[" + m_position + "]";
    }
}
