/*
 * Holds one execution of the user as plain public fields, each with a getter and a same-named
 * setter. TradesMessage.trades builds one per answer item and fills about a dozen fields, leaving
 * the rest null or false. Equality and hashing go by the execution id alone, so two copies of the
 * same fill match in sets and maps.
 */
package trades;

import contract.ConidEx;

/**
 * One execution (fill) of the user. Filled from the trades subscription.
 */
public class Trade {
    /**
     * Identity key for equals and hashCode; changing it while the trade sits in a hash-based
     * collection leaves it filed under its old hash.
     */
    public String m_executionId;
    public String m_tradeTime;
    /**
     * Null when the answer item's conidEx field was empty.
     */
    public ConidEx m_conidex;
    public String m_symbol;
    public String m_companyName;
    public String m_contractDescription2;
    public String m_secType;
    /**
     * Boxed so it can be null: TradesMessage stores only the first character of the side field, or
     * null when that field is empty.
     */
    public Character m_side;
    /**
     * TradesMessage copies the same quantity text into both this and m_formattedSize, so the two
     * start out equal.
     */
    public String m_size;
    public String m_formattedSize;
    /**
     * Kept as the server's text; nothing here parses it into a number.
     */
    public String m_price;
    public String m_currency;
    public String m_exchange;
    public String m_listingExchange;
    public String m_directedExchange;
    public String m_account;
    public String m_orderId;
    public String m_exchExecId;
    public String m_exchOrderId;
    public String m_extPosHolder;
    public String m_contractClarificationType;
    public String m_investTradeName;
    public String m_orderDescriptionWithoutContract;
    public String m_impactPrimaryTradeDescription;
    public String m_impactSecondaryTradeDescription;
    /**
     * The money fields below are boxed Doubles, so null means the value was never set; the trades
     * answer fills none of them.
     */
    public Double m_comission;
    public Double m_vatAmount;
    public Double m_totalToPay;
    public Double m_transactionFees;
    /**
     * Primitive flags default to false, so an unset flag reads the same as an explicit false.
     */
    public boolean m_zeroCommission;
    public boolean m_recurringInvestment;
    public boolean m_pendingFund;
    public boolean m_liquidationTrade;
    /**
     * Parsed with Double.valueOf from the optional thirteenth item field; a non-numeric value
     * there throws NumberFormatException out of TradesMessage.trades.
     */
    public Double m_realizedPnl;

    /**
     * Every field starts null or false; callers fill them through the setters.
     */
    public Trade() {
    }

    /** Execution id; unique per trade. */
    public String executionId() { return m_executionId; }

    /**
     * Setters share their getter's name and differ only by taking a parameter.
     */
    public void executionId(String executionId) { m_executionId = executionId; }

    /** Execution time as sent by the server. */
    public String tradeTime() { return m_tradeTime; }

    public void tradeTime(String tradeTime) { m_tradeTime = tradeTime; }

    public ConidEx conidex() { return m_conidex; }

    public void conidex(ConidEx conidex) { m_conidex = conidex; }

    public String symbol() { return m_symbol; }

    public void symbol(String symbol) { m_symbol = symbol; }

    public String companyName() { return m_companyName; }

    public void companyName(String companyName) { m_companyName = companyName; }

    public String contractDescription2() { return m_contractDescription2; }

    public void contractDescription2(String contractDescription2) { m_contractDescription2 = contractDescription2; }

    /** Security type key. */
    public String secType() { return m_secType; }

    public void secType(String secType) { m_secType = secType; }

    /** Side code ('B', 'S'...). */
    public Character side() { return m_side; }

    public void side(Character side) { m_side = side; }

    public String size() { return m_size; }

    public void size(String size) { m_size = size; }

    /** Size formatted for investment sides (cash amount). */
    public String formattedSize() { return m_formattedSize; }

    public void formattedSize(String formattedSize) { m_formattedSize = formattedSize; }

    /** Average execution price text. */
    public String price() { return m_price; }

    public void price(String price) { m_price = price; }

    public String currency() { return m_currency; }

    public void currency(String currency) { m_currency = currency; }

    public String exchange() { return m_exchange; }

    public void exchange(String exchange) { m_exchange = exchange; }

    public String listingExchange() { return m_listingExchange; }

    public void listingExchange(String listingExchange) { m_listingExchange = listingExchange; }

    public String directedExchange() { return m_directedExchange; }

    public void directedExchange(String directedExchange) { m_directedExchange = directedExchange; }

    public String account() { return m_account; }

    public void account(String account) { m_account = account; }

    public String orderId() { return m_orderId; }

    public void orderId(String orderId) { m_orderId = orderId; }

    public String exchExecId() { return m_exchExecId; }

    public void exchExecId(String exchExecId) { m_exchExecId = exchExecId; }

    public String exchOrderId() { return m_exchOrderId; }

    public void exchOrderId(String exchOrderId) { m_exchOrderId = exchOrderId; }

    public String extPosHolder() { return m_extPosHolder; }

    public void extPosHolder(String extPosHolder) { m_extPosHolder = extPosHolder; }

    public String contractClarificationType() { return m_contractClarificationType; }

    public void contractClarificationType(String contractClarificationType) { m_contractClarificationType = contractClarificationType; }

    public String investTradeName() { return m_investTradeName; }

    public void investTradeName(String investTradeName) { m_investTradeName = investTradeName; }

    public String orderDescriptionWithoutContract() { return m_orderDescriptionWithoutContract; }

    public void orderDescriptionWithoutContract(String orderDescriptionWithoutContract) { m_orderDescriptionWithoutContract = orderDescriptionWithoutContract; }

    public String impactPrimaryTradeDescription() { return m_impactPrimaryTradeDescription; }

    public void impactPrimaryTradeDescription(String impactPrimaryTradeDescription) { m_impactPrimaryTradeDescription = impactPrimaryTradeDescription; }

    public String impactSecondaryTradeDescription() { return m_impactSecondaryTradeDescription; }

    public void impactSecondaryTradeDescription(String impactSecondaryTradeDescription) { m_impactSecondaryTradeDescription = impactSecondaryTradeDescription; }

    public Double comission() { return m_comission; }

    public void comission(Double comission) { m_comission = comission; }

    public Double vatAmount() { return m_vatAmount; }

    public void vatAmount(Double vatAmount) { m_vatAmount = vatAmount; }

    public Double totalToPay() { return m_totalToPay; }

    public void totalToPay(Double totalToPay) { m_totalToPay = totalToPay; }

    public Double transactionFees() { return m_transactionFees; }

    public void transactionFees(Double transactionFees) { m_transactionFees = transactionFees; }

    public boolean isZeroCommission() { return m_zeroCommission; }

    public void zeroCommission(boolean zeroCommission) { m_zeroCommission = zeroCommission; }

    public boolean isRecurringInvestment() { return m_recurringInvestment; }

    public void recurringInvestment(boolean recurringInvestment) { m_recurringInvestment = recurringInvestment; }

    public boolean isPendingFund() { return m_pendingFund; }

    public void pendingFund(boolean pendingFund) { m_pendingFund = pendingFund; }

    /** True for a trade made by a liquidation. */
    public boolean liquidationTrade() { return m_liquidationTrade; }

    public void liquidationTrade(boolean liquidationTrade) { m_liquidationTrade = liquidationTrade; }

    /**
     * Two trades with id "E1" are equal even if every other field differs; a trade with a null id
     * equals only itself.
     */
    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Trade && m_executionId != null && m_executionId.equals(((Trade) o).m_executionId));
    }

    /**
     * A null id hashes to 0, which keeps hashCode consistent with equals, since null-id trades are
     * equal only to themselves.
     */
    @Override public int hashCode() { return m_executionId != null ? m_executionId.hashCode() : 0; }

    @Override public String toString() {
        // Plain string concatenation, so unset fields print as "null", e.g. "Trade[E1 B 10 null
        // @null null]".
        return "Trade[" + m_executionId + " " + m_side + " " + m_size + " " + m_symbol + " @" + m_price + " " + m_tradeTime + "]";
    }

    /** P&L the trade realized (the part of the position it closed); null when the server sent none. */
    public Double realizedPnl() { return m_realizedPnl; }

    /**
     * Accepts null, which realizedPnl() then reports as no value sent.
     */
    public void realizedPnl(Double realizedPnl) { m_realizedPnl = realizedPnl; }
}
