package amc.persistent;

import java.util.UUID;

/**
 * Stored form of one quote (row of a watchlist): the contract's sec type, underlying, company
 * name and listing exchange, and a unique id made on first request.
 */
public class QuotePersistentItem {
    public String m_secType;
    public String m_underlying;
    public String m_companyName;
    public String m_listingExchange;
    public String m_uniqueId;

    public String secType() {
        return m_secType;
    }

    public void secType(String secType) {
        m_secType = secType;
    }

    public String underlying() {
        return m_underlying;
    }

    public void underlying(String underlying) {
        m_underlying = underlying;
    }

    public String companyName() {
        return m_companyName;
    }

    public void companyName(String companyName) {
        m_companyName = companyName;
    }

    public void listingExchange(String listingExchange) {
        m_listingExchange = listingExchange;
    }

    public String getExchangeOrListingExchange() {
        return m_listingExchange;
    }

    /**
     * The id is made on the first call and kept from then on.
     */
    public synchronized String getOrCreateUniqueId() {
        if (m_uniqueId == null) {
            m_uniqueId = UUID.randomUUID().toString();
        }
        return m_uniqueId;
    }
}
