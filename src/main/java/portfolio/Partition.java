package portfolio;

import account.AccountAnnotateData;

import java.util.Map;

/**
 * A partition of the account with its share of the account values (partitionAllocation).
 */
public class Partition {
    private final Allocation m_allocation;

    public Partition(Allocation allocation) {
        m_allocation = allocation;
    }

    public Allocation partitionAllocation() {
        return m_allocation;
    }

    /**
     * Account values of a partition as the server sends them (unformatted), with the server's
     * notes on them by field key (e.g. "nl", "TotalCashValue", "foh").
     */
    public static class Allocation {
        private final String m_netLiq;
        private final String m_cash;
        private final String m_buyingPower;
        private final String m_dailyPnl;
        private final String m_fundsOnHold;
        private final Map<String, AccountAnnotateData> m_annotateFieldData;

        public Allocation(String netLiq, String cash, String buyingPower, String dailyPnl, String fundsOnHold,
                          Map<String, AccountAnnotateData> annotateFieldData) {
            m_netLiq = netLiq;
            m_cash = cash;
            m_buyingPower = buyingPower;
            m_dailyPnl = dailyPnl;
            m_fundsOnHold = fundsOnHold;
            m_annotateFieldData = annotateFieldData;
        }

        public String unformattedNetLiq() {
            return m_netLiq;
        }

        public String unformattedCash() {
            return m_cash;
        }

        public String unformattedBuyingPower() {
            return m_buyingPower;
        }

        public String unformattedDailyPnl() {
            return m_dailyPnl;
        }

        public String fundsOnHold() {
            return m_fundsOnHold;
        }

        public Map<String, AccountAnnotateData> annotateFieldData() {
            return m_annotateFieldData;
        }
    }
}
