package combo;

import control.Record;
import control.Side;

/**
 * One leg (call or put) of an option chain row: the option's market data record and the side the
 * user selected for it in the strategy builder (null when the leg is not selected).
 */
public class OptionChainLegData {
    public final Record m_record;
    public Side m_selectedSide;

    public OptionChainLegData(Record record) {
        m_record = record;
    }

    /** Market data of the leg's contract; null while the contract is not known. */
    public Record record() {
        return m_record;
    }

    public Side selectedSide() {
        return m_selectedSide;
    }

    public void selectedSide(Side side) {
        m_selectedSide = side;
    }
}
