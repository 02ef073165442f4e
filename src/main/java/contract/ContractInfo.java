package contract;

/**
 * Identity and description lines of a contract, as a search result or a selection carries it.
 */
public class ContractInfo {
    public ConidEx m_conidEx;
    public String m_symbol;
    public String m_secType;
    public String m_listingExchange;
    public String m_description1;
    public String m_description2;
    public String m_description4;
    public boolean m_eventTrading;

    public ContractInfo() {
    }

    public ConidEx conidEx() { return m_conidEx; }

    public void conidEx(ConidEx conidEx) { m_conidEx = conidEx; }

    public String symbol() { return m_symbol; }

    public void symbol(String symbol) { m_symbol = symbol; }

    /** Security type key. */
    public String secType() { return m_secType; }

    public void secType(String secType) { m_secType = secType; }

    public String listingExchange() { return m_listingExchange; }

    public void listingExchange(String listingExchange) { m_listingExchange = listingExchange; }

    public String description1() { return m_description1; }

    public void description1(String description1) { m_description1 = description1; }

    public String description2() { return m_description2; }

    public void description2(String description2) { m_description2 = description2; }

    public String description4() { return m_description4; }

    public void description4(String description4) { m_description4 = description4; }

    /** True for an event trading contract. */
    public boolean isEventTrading() { return m_eventTrading; }

    /** Display description of this contract (see getDescription). */
    public String description() {
        return getDescription(m_conidEx, m_secType, m_symbol, m_description1, m_description2, m_description4, m_eventTrading).toString();
    }

    public void eventTrading(boolean eventTrading) { m_eventTrading = eventTrading; }


    /**
     * Display description of a contract: the first description line (the symbol when it has
     * none, the company name when neither is known), followed by the second line (expiry, strike
     * and right of derivatives, a combo's legs) and, for event contracts, the fourth line.
     * For example ("AAPL", "JAN 19 '24 150 Call") gives "AAPL JAN 19 '24 150 Call".
     */
    public static CharSequence getDescription(ConidEx conidEx, String secType, String symbol, String description1,
                                              String description2, String description4, String companyName,
                                              boolean eventTrading) {
        StringBuilder sb = new StringBuilder();
        String first = notEmpty(description1) ? description1 : (notEmpty(symbol) ? symbol : companyName);
        append(sb, first);
        if (notEmpty(description2) && (first == null || !first.contains(description2))) {
            append(sb, description2);
        }
        if (eventTrading && notEmpty(description4)) {
            append(sb, description4);
        }
        if (sb.length() == 0 && conidEx != null) {
            sb.append(conidEx.conIdExchange());
        }
        return sb.toString();
    }

    public static CharSequence getDescription(ConidEx conidEx, String secType, String symbol, String description1,
                                              String description2, String description4, boolean eventTrading) {
        return getDescription(conidEx, secType, symbol, description1, description2, description4, null, eventTrading);
    }

    public static CharSequence getDescription(ConidEx conidEx, SecType secType, String symbol, String description1,
                                              String description2, String description4, boolean eventTrading) {
        return getDescription(conidEx, secType != null ? secType.key() : null, symbol, description1, description2,
                description4, null, eventTrading);
    }

    /** Description of the record's contract; "" for a null record. */
    public static String getDescription(control.Record record) {
        if (record == null) {
            return "";
        }
        return getDescription(record.conidExchObj(), record.secType(), record.symbol(), record.contractDescription1(),
                record.contractDescription2(), record.contractDescription4(), record.companyName(),
                record.isEventTrading()).toString();
    }

    private static boolean notEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }

    private static void append(StringBuilder sb, String part) {
        if (notEmpty(part)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part.trim());
        }
    }
}
