package orders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import messages.tags.FixTags;

/**
 * Municipal bond compliance of an order: the comparable bonds (same kind of bond, recently
 * traded) that the buyer or seller is shown with their quotes before the order goes out.
 */
public class MuniCompliance {
    private final List<ComparableBond> m_comparables;

    public MuniCompliance(List<ComparableBond> comparables) {
        m_comparables = comparables != null ? new ArrayList<>(comparables) : new ArrayList<>();
    }

    public List<ComparableBond> comparables() {
        return Collections.unmodifiableList(m_comparables);
    }

    /** A comparable bond: its contract's market data fields (tag id to value), last trade and quote. */
    public static class ComparableBond {
        private final String m_conidEx;
        private final Map<Integer, String> m_mdFields;
        private final String m_last;
        private final String m_lastYield;
        private final String m_lastTradeDate;
        private final String m_price;
        private final String m_size;
        private final String m_yield;

        public ComparableBond(String conidEx, Map<Integer, String> mdFields, String last, String lastYield, String lastTradeDate,
                              String price, String size, String yield) {
            m_conidEx = conidEx;
            m_mdFields = mdFields;
            m_last = last;
            m_lastYield = lastYield;
            m_lastTradeDate = lastTradeDate;
            m_price = price;
            m_size = size;
            m_yield = yield;
        }

        public String conidEx() { return m_conidEx; }

        /** The contract's market data value of the tag; null when it has none. */
        public String mdFieldData(FixTags.FixTag tag) {
            return m_mdFields != null ? tag.fromStream(m_mdFields) : null;
        }

        public String last() { return m_last; }

        public String lastYield() { return m_lastYield; }

        public String lastTradeDate() { return m_lastTradeDate; }

        /** The quote on the order's other side (ask for a buyer, bid for a seller); null when none. */
        public String price() { return m_price; }

        public String size() { return m_size; }

        public String yield() { return m_yield; }
    }
}
