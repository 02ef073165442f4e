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

    public void eventTrading(boolean eventTrading) { m_eventTrading = eventTrading; }


}
