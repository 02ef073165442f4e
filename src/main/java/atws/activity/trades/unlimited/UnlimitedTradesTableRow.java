package atws.activity.trades.unlimited;

import atws.activity.trades.TradesTableRow;

import trades.Trade;

/**
 * Row of the unlimited trades list: a trade with its realized P&L. The list groups trades by
 * account (AccountHeaderRow) and by day (DateHeaderRow, with the day's P&L).
 */
public class UnlimitedTradesTableRow extends TradesTableRow {
    public final String m_pnl;

    public UnlimitedTradesTableRow(Trade trade, String pnl) {
        super(trade);
        m_pnl = pnl;
    }

    public String pnl() {
        return m_pnl;
    }

    /** Header of one day's trades: the date and the P&L of that day. */
    public static class DateHeaderRow extends NonTradeRow {
        public final String m_date;
        public final String m_pnl;

        public DateHeaderRow(String date, String pnl) {
            m_date = date;
            m_pnl = pnl;
        }

        public String date() {
            return m_date;
        }

        public String pnl() {
            return m_pnl;
        }
    }

    /** Header of one account's trades. */
    public static class AccountHeaderRow extends NonTradeRow {
        public final String m_account;

        public AccountHeaderRow(String account) {
            m_account = account;
        }

        public String account() {
            return m_account;
        }
    }
}
