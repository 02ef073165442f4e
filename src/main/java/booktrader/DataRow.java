package booktrader;

import java.util.ArrayList;
import java.util.List;

import orders.LiveOrdersMessage;

/**
 * One price level of the book trader ladder: its price, the sizes bid and offered there, and the
 * user's working orders at that price on either side.
 */
public class DataRow {
    public final double m_price;
    public final String m_priceText;
    public final String m_bidSize;
    public final String m_askSize;
    public final boolean m_last;
    public final List<LiveOrdersMessage.Order> m_buyOrders = new ArrayList<>();
    public final List<LiveOrdersMessage.Order> m_sellOrders = new ArrayList<>();

    public DataRow(double price, String priceText, String bidSize, String askSize, boolean last) {
        m_price = price;
        m_priceText = priceText;
        m_bidSize = bidSize;
        m_askSize = askSize;
        m_last = last;
    }

    public double price() { return m_price; }

    public String priceText() { return m_priceText; }

    public String bidSize() { return m_bidSize; }

    public String askSize() { return m_askSize; }

    /** @return true for the level of the last traded price, which the ladder keeps centred */
    public boolean last() { return m_last; }

    /** @param side 'B' for the buy (bid) side, else the sell (ask) side */
    public List<LiveOrdersMessage.Order> orders(char side) {
        return side == 'B' ? m_buyOrders : m_sellOrders;
    }

    /** Same price, sizes, last flag and orders: the row shows the same. */
    public boolean sameAs(DataRow other) {
        return other != null && other.m_price == m_price && String.valueOf(other.m_bidSize).equals(String.valueOf(m_bidSize))
                && String.valueOf(other.m_askSize).equals(String.valueOf(m_askSize)) && other.m_last == m_last
                && other.m_buyOrders.toString().equals(m_buyOrders.toString()) && other.m_sellOrders.toString().equals(m_sellOrders.toString());
    }
}
