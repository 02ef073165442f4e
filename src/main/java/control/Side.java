package control;

/**
 * Order/trade side, identified by its one-character code ('B' buy, 'S' sell). INVEST_SIDE and
 * REDEEM_SIDE are the fund-style sides whose size is a formatted cash amount.
 */
public class Side {
    public static final Side BUY_SIDE = new Side('B', "Bought", "BOT", true, false, false);
    public static final Side SELL_SIDE = new Side('S', "Sold", "SLD", false, true, false);
    public static final Side INVEST_SIDE = new Side('I', "Invested", "INV", true, false, true);
    public static final Side REDEEM_SIDE = new Side('R', "Redeemed", "RED", false, true, true);
    public static final Side NO_SIDE = new Side(' ', "", "", false, false, false);

    private static final Side[] ALL = {BUY_SIDE, SELL_SIDE, INVEST_SIDE, REDEEM_SIDE, NO_SIDE};

    private final char m_code;
    private final String m_tradeActionName;
    private final String m_tradeActionNameShort;
    private final boolean m_buy;
    private final boolean m_sell;
    private final boolean m_investment;

    private Side(char code, String tradeActionName, String tradeActionNameShort, boolean buy, boolean sell, boolean investment) {
        m_code = code;
        m_tradeActionName = tradeActionName;
        m_tradeActionNameShort = tradeActionNameShort;
        m_buy = buy;
        m_sell = sell;
        m_investment = investment;
    }

    /** The side with the code; null for an unknown code. */
    public static Side get(char code) {
        char c = Character.toUpperCase(code);
        for (Side s : ALL) {
            if (s.m_code == c) {
                return s;
            }
        }
        return null;
    }

    public static Side get(Character code) {
        return code == null ? null : get(code.charValue());
    }

    /** By the first character of the text ("B", "BUY", "S", "SELL"...); null for empty text. */
    public static Side get(String code) {
        return (code == null || code.trim().length() == 0) ? null : get(code.trim().charAt(0));
    }

    public char code() { return m_code; }

    public boolean isBuySide() { return m_buy; }

    public boolean isSellSide() { return m_sell; }

    public boolean isInvestmentSide() { return m_investment; }

    /** Buy for sell and sell for buy (the same for the fund sides); NO_SIDE stays NO_SIDE. */
    public Side getOppositeSide() {
        if (this == BUY_SIDE) {
            return SELL_SIDE;
        }
        if (this == SELL_SIDE) {
            return BUY_SIDE;
        }
        if (this == INVEST_SIDE) {
            return REDEEM_SIDE;
        }
        if (this == REDEEM_SIDE) {
            return INVEST_SIDE;
        }
        return NO_SIDE;
    }

    public String tradeActionName() { return m_tradeActionName; }

    public String tradeActionNameShort() { return m_tradeActionNameShort; }

    @Override public String toString() { return String.valueOf(m_code); }
}
