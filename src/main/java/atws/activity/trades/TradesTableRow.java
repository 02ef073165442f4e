package atws.activity.trades;

import amc.table.BaseTableRow;

import android.content.Context;

import com.connection.util.BaseUtils;

import trades.ITradeRow;
import trades.Trade;

import utils.SharedUtils;

/**
 * Row of the trades list: one trade (execution). Rows without a trade (NonTradeRow) are the
 * list's fake rows: the no-data message, attribution rows. orderInt orders the kinds of rows:
 * trades first, then the fake rows.
 */
public class TradesTableRow extends BaseTableRow implements ITradeRow {
    public final Trade m_trade;

    public TradesTableRow(Trade trade) {
        m_trade = trade;
    }

    @Override
    public Trade trade() {
        return m_trade;
    }

    /** @return true for a row showing a trade. */
    public boolean isTradeRow() {
        return m_trade != null;
    }

    /** Place of the row's kind in the list: 0 trades, greater values for the fake rows after them. */
    public int orderInt() {
        return 0;
    }

    public String execId() {
        return m_trade != null ? m_trade.executionId() : null;
    }

    /** Security type key of the trade's contract. */
    public String secType() {
        return m_trade != null ? m_trade.secType() : null;
    }

    public String getSymbol() {
        return m_trade != null ? m_trade.symbol() : null;
    }

    /** The contract's description (second line), else the company name. */
    public String getInfo() {
        if (m_trade == null) {
            return null;
        }
        return BaseUtils.isNotNull(m_trade.contractDescription2()) ? m_trade.contractDescription2() : m_trade.companyName();
    }

    public boolean liquidationTrade() {
        return m_trade != null && m_trade.liquidationTrade();
    }

    /** Colour of the trade's side (buy/sell). */
    public int getSideColor(Context context) {
        return SharedUtils.getColorBySide(m_trade != null ? m_trade.side() : null, context);
    }

    @Override
    public String toString() {
        return "TradesTableRow[" + m_trade + "]";
    }

    /** A row without a trade (auxiliary); it comes after the trades. */
    public static class NonTradeRow extends TradesTableRow {
        public NonTradeRow() {
            super(null);
            auxiliary(true);
        }

        @Override
        public int orderInt() {
            return 1;
        }
    }

    /**
     * The message row of a list without trades (e.g. "no trades", "loading").
     */
    public static class NoDataRow extends NonTradeRow {
        /** Row type: the message centered. */
        public static final int CENTERED = 0;
        /** Row type: the message at the start of the row. */
        public static final int START = 1;

        public final String m_title;
        public final int m_rowType;

        public NoDataRow(String title) {
            this(title, CENTERED);
        }

        public NoDataRow(String title, int rowType) {
            m_title = title;
            m_rowType = rowType;
        }

        public String title() {
            return m_title;
        }

        public int rowType() {
            return m_rowType;
        }
    }
}
