package amc.datamodel.booktrader;

import amc.table.BaseTableRow;

import booktrader.DataRow;

import java.util.List;

import orders.LiveOrdersMessage;

/**
 * A row of the book trader table: one price level with its bid and ask cells. The cell of a side
 * shows the size there (or the user's order size), tinted by who is there.
 */
public class BookTraderBaseRow extends BaseTableRow {
    public static final int NO_COLOR = -1;
    public static final int BID_COLOR = 0xFFB3D4FC;
    public static final int ASK_COLOR = 0xFFFCC2C2;
    public static final int BUY_ORDER_COLOR = 0xFF3D7DD8;
    public static final int SELL_ORDER_COLOR = 0xFFD84B4B;
    public static final int DEFAULT_BG = 0xFFF4F4F4;

    public DataRow m_dataRow;

    public BookTraderBaseRow(DataRow dataRow) {
        m_dataRow = dataRow;
    }

    public DataRow dataRow() { return m_dataRow; }

    public void dataRow(DataRow dataRow) { m_dataRow = dataRow; }

    /** The level of the last price is the focused one. */
    public boolean focused() { return m_dataRow.last(); }

    public String price() { return m_dataRow.priceText(); }

    public SizeInfo bidSizeInfo() { return new SizeInfo(m_dataRow.bidSize(), m_dataRow.orders('B'), BID_COLOR, BUY_ORDER_COLOR); }

    public SizeInfo askSizeInfo() { return new SizeInfo(m_dataRow.askSize(), m_dataRow.orders('S'), ASK_COLOR, SELL_ORDER_COLOR); }

    /**
     * A cell's content: the market size, or the size of the user's orders with their order type;
     * color1 marks an order, color2 the market's side, -1 none.
     */
    public static class SizeInfo {
        public final String m_value;
        public final String m_orderType;
        public final int m_color1;
        public final int m_color2;

        public SizeInfo(String marketSize, List<LiveOrdersMessage.Order> orders, int marketColor, int orderColor) {
            double size = 0;
            String type = null;
            for (LiveOrdersMessage.Order o : orders) {
                size += o.quantity();
                type = type == null ? o.orderType() : type;
            }
            m_value = orders.isEmpty() ? (marketSize == null ? "" : marketSize) : (size == Math.rint(size) ? String.valueOf((long) size) : String.valueOf(size));
            m_orderType = type;
            m_color1 = orders.isEmpty() ? NO_COLOR : orderColor;
            m_color2 = marketSize == null || marketSize.isEmpty() ? NO_COLOR : marketColor;
        }

        public String getValue() { return m_value; }

        public String getOrderTypeString() { return m_orderType; }

        public int color1() { return m_color1; }

        public int color2() { return m_color2; }

        public int defaultBg() { return DEFAULT_BG; }
    }
}
