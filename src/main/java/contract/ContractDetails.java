package contract;

/**
 * Details of a contract that a record keeps beside its market data: the contract (conidEx text),
 * the underlying symbol, the company name, the listing exchange, the sec type and the currency.
 * Any of them may be null.
 */
public class ContractDetails {
    private final String m_conidEx;
    private final String m_underlying;
    private final String m_companyName;
    private final String m_listingExchange;
    private final String m_secType;
    private final String m_currency;

    public ContractDetails(String conidEx, String underlying, String companyName, String listingExchange,
                           String secType, String currency) {
        m_conidEx = conidEx;
        m_underlying = underlying;
        m_companyName = companyName;
        m_listingExchange = listingExchange;
        m_secType = secType;
        m_currency = currency;
    }

    public String conidEx() {
        return m_conidEx;
    }

    public String underlying() {
        return m_underlying;
    }

    public String companyName() {
        return m_companyName;
    }

    public String listingExchange() {
        return m_listingExchange;
    }

    public String secType() {
        return m_secType;
    }

    public String currency() {
        return m_currency;
    }

    @Override
    public String toString() {
        return "ContractDetails[" + m_conidEx + " " + m_underlying + " " + m_secType + " " + m_listingExchange + "]";
    }
}
