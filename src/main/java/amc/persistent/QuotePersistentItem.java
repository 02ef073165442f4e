/*
 * Keeps the stored data of one watchlist quote, keyed by a ConidEx that may be null, and builds
 * display texts from it. The fields are filled either through the Builder, which writes into one
 * item and hands back that same instance, or by merging a market data record through
 * updateFromRecord, which only overwrites a field when the record has a non-null value. Readers
 * such as getName, getSymbolString and isInitialized treat null and empty strings alike as missing
 * and fall back from symbol to other fields. The unique id is left null until getOrCreateUniqueId
 * first asks for it.
 */
package amc.persistent;

import java.util.UUID;

import contract.ConidEx;
import contract.ContractInfo;
import control.Record;
import control.SharedAbstractRecordData;

/**
 * Stored form of one quote (row of a watchlist): the contract id, its sec type, symbol,
 * underlying, company name, listing exchange and description lines, and a unique id made on
 * first request.
 */
public class QuotePersistentItem {
    /**
     * May be null; conidExch, getName and getExchangeOrListingExchange then work without it.
     */
    public ConidEx m_conidEx;
    public String m_secType;
    public String m_symbol;
    public String m_underlying;
    public String m_companyName;
    public String m_listingExchange;
    public String m_extPosHolder;
    public String m_description1;
    public String m_description2;
    public String m_description3;
    public String m_description4;
    /**
     * Merged by OR in updateFromRecord, so once true it stays true through later record updates.
     */
    public boolean m_eventTrading;
    public String m_chartPeriods;
    public String m_availableComboTypes;
    /**
     * Null until the first getOrCreateUniqueId call.
     */
    public String m_uniqueId;

    public QuotePersistentItem(ConidEx conidEx) {
        m_conidEx = conidEx;
    }

    public ConidEx conidEx() {
        return m_conidEx;
    }

    public String conidExch() {
        return m_conidEx != null ? m_conidEx.conIdExchange() : null;
    }

    public String secType() {
        return m_secType;
    }

    public void secType(String secType) {
        m_secType = secType;
    }

    public String symbol() {
        return m_symbol;
    }

    public void symbol(String symbol) {
        m_symbol = symbol;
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

    /** Name shown for the contract in messages: the symbol, else the company name, else the contract id. */
    public String getName() {
        // An empty symbol counts as missing, so an item with an empty symbol and a company name
        // returns the company name.
        if (m_symbol != null && !m_symbol.isEmpty()) {
            return m_symbol;
        }
        if (m_companyName != null && !m_companyName.isEmpty()) {
            return m_companyName;
        }
        // Null when the item has no contract id.
        return conidExch();
    }

    public void companyName(String companyName) {
        m_companyName = companyName;
    }

    public String listingExchange() {
        return m_listingExchange;
    }

    public void listingExchange(String listingExchange) {
        m_listingExchange = listingExchange;
    }

    public String extPosHolder() {
        return m_extPosHolder;
    }

    public void extPosHolder(String extPosHolder) {
        m_extPosHolder = extPosHolder;
    }

    public String description1() {
        return m_description1;
    }

    public String description2() {
        return m_description2;
    }

    public String description3() {
        return m_description3;
    }

    public String description4() {
        return m_description4;
    }

    public void description(String description1, String description2, String description3, String description4) {
        m_description1 = description1;
        m_description2 = description2;
        m_description3 = description3;
        m_description4 = description4;
    }

    public boolean isEventTrading() {
        return m_eventTrading;
    }

    public void isEventTrading(boolean eventTrading) {
        m_eventTrading = eventTrading;
    }

    public String chartPeriods() {
        return m_chartPeriods;
    }

    public void chartPeriods(String chartPeriods) {
        m_chartPeriods = chartPeriods;
    }

    public String availableComboTypes() {
        return m_availableComboTypes;
    }

    public void availableComboTypes(String availableComboTypes) {
        m_availableComboTypes = availableComboTypes;
    }

    /**
     * @return the exchange of the contract id when it has one, otherwise the listing exchange.
     */
    public String getExchangeOrListingExchange() {
        // With no contract id a null exchange is passed, leaving the choice entirely to the
        // listing exchange in the shared helper.
        return SharedAbstractRecordData.getExchangeOrListingExchange(m_conidEx != null ? m_conidEx.exchange() : null, m_listingExchange);
    }

    /**
     * True once the contract's data (sec type and a symbol, underlying or description) is known,
     * e.g. after updateFromRecord; a bare contract id is not initialized.
     */
    public boolean isInitialized() {
        // The sec type is required: an item with symbol and descriptions but no sec type is still
        // not initialized, while sec type plus only the first description line is enough.
        return notEmpty(m_secType) && (notEmpty(m_symbol) || notEmpty(m_underlying) || notEmpty(m_description1));
    }

    /**
     * @param withDescription true for the full contract description (see
     *                        ContractInfo.getDescription), false for the symbol alone.
     * @return the symbol, else the underlying, else the first description line.
     */
    public String getSymbolString(boolean withDescription) {
        if (withDescription) {
            // The combined symbol-or-underlying is passed in the symbol's place, so an
            // underlying-only item still gets a description.
            return ContractInfo.getDescription(m_conidEx, m_secType, symbolOrUnderlying(), m_description1, m_description2,
                    m_description4, m_companyName, m_eventTrading).toString();
        }
        String symbol = symbolOrUnderlying();
        // Falls back in two steps: with symbol and underlying both null or empty, the first
        // description line is returned, which may itself be null.
        return notEmpty(symbol) ? symbol : m_description1;
    }

    private String symbolOrUnderlying() {
        return notEmpty(m_symbol) ? m_symbol : m_underlying;
    }

    /**
     * Copies the contract data the record has (values it lacks are kept). A null record changes
     * nothing.
     */
    public void updateFromRecord(Record record) {
        if (record == null) {
            return;
        }
        // pick keeps the old value only for a null from the record; an empty string from the
        // record does replace a stored value.
        m_secType = pick(record.secType(), m_secType);
        m_symbol = pick(record.symbol(), m_symbol);
        m_underlying = pick(record.underlying(), m_underlying);
        m_companyName = pick(record.companyName(), m_companyName);
        m_listingExchange = pick(record.listingExchange(), m_listingExchange);
        m_extPosHolder = pick(record.extPosHolder(), m_extPosHolder);
        m_description1 = pick(record.contractDescription1(), m_description1);
        m_description2 = pick(record.contractDescription2(), m_description2);
        m_description3 = pick(record.contractDescription3(), m_description3);
        m_description4 = pick(record.contractDescription4(), m_description4);
        m_chartPeriods = pick(record.availChartPeriods(), m_chartPeriods);
        m_availableComboTypes = pick(record.availComboTypes(), m_availableComboTypes);
        // OR rather than assignment: a record reporting false never clears an earlier true.
        m_eventTrading = record.isEventTrading() || m_eventTrading;
    }

    private static String pick(String value, String old) {
        return value != null ? value : old;
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * The id is made on the first call and kept from then on.
     */
    public synchronized String getOrCreateUniqueId() {
        // Synchronized on the item so two first calls from different threads cannot each create
        // and return a different id.
        if (m_uniqueId == null) {
            // A random UUID, so ids do not depend on the contract and two items for the same
            // contract get different ids.
            m_uniqueId = UUID.randomUUID().toString();
        }
        return m_uniqueId;
    }

    @Override
    public String toString() {
        // Shows symbolOrUnderlying, so an underlying-only item prints its underlying here.
        return "QuotePersistentItem[" + m_conidEx + ", " + m_secType + ", " + symbolOrUnderlying() + "]";
    }

    /**
     * Builds an item step by step: new Builder(conidEx).secType(...).symbol(...).build().
     */
    public static class Builder {
        /**
         * The item is made when the builder is, and each setter writes into it at once rather than
         * at build time.
         */
        private final QuotePersistentItem m_item;

        public Builder(ConidEx conidEx) {
            m_item = new QuotePersistentItem(conidEx);
        }

        public Builder secType(String secType) {
            m_item.secType(secType);
            return this;
        }

        public Builder symbol(String symbol) {
            m_item.symbol(symbol);
            return this;
        }

        public Builder underlying(String underlying) {
            m_item.underlying(underlying);
            return this;
        }

        public Builder companyName(String companyName) {
            m_item.companyName(companyName);
            return this;
        }

        public Builder listingExch(String listingExchange) {
            m_item.listingExchange(listingExchange);
            return this;
        }

        public Builder extPosHolder(String extPosHolder) {
            m_item.extPosHolder(extPosHolder);
            return this;
        }

        public Builder description(String description1, String description2, String description3, String description4) {
            m_item.description(description1, description2, description3, description4);
            return this;
        }

        public Builder isEventTrading(boolean eventTrading) {
            m_item.isEventTrading(eventTrading);
            return this;
        }

        public Builder chartPeriods(String chartPeriods) {
            m_item.chartPeriods(chartPeriods);
            return this;
        }

        public Builder availableComboTypes(String availableComboTypes) {
            m_item.availableComboTypes(availableComboTypes);
            return this;
        }

        public QuotePersistentItem build() {
            // Returns the builder's own item, not a copy: setter calls on the builder after build
            // still change the item already handed out.
            return m_item;
        }
    }
}
