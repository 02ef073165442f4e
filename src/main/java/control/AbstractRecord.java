package control;

import java.util.HashMap;
import java.util.Map;

import mktdata.MktDataField;

/**
 * Market-data values of one contract, keyed by MktDataField id, plus the contract-level getters
 * shared by all record kinds. Values arrive through update(...) (from the connection code) and are
 * read from any thread.
 */
public class AbstractRecord extends SharedAbstractRecordData {
    public static final char EXCHANGE_SEPARATOR = '@';

    private final String m_conidExch;
    private final Map<Integer, String> m_values = new HashMap<>();
    private volatile contract.ContractDetails m_contractDetails;

    /**
     * @param conidExch the contract id, optionally followed by '@' and the exchange.
     */
    public AbstractRecord(String conidExch) {
        m_conidExch = conidExch;
    }

    public String conidExch() {
        return m_conidExch;
    }

    /**
     * @return conidExch() as a ConidEx object.
     */
    public contract.ConidEx conidExchObj() {
        return new contract.ConidEx(m_conidExch);
    }

    /**
     * @return the record's security type; SecType.UNKNOWN when it has none yet.
     */
    public contract.SecType secTypeObj() {
        return contract.SecType.get(secType());
    }

    /**
     * @return the exchange part of conidExch (after '@'), or null when there is none.
     */
    public String exchange() {
        if (m_conidExch == null) {
            return null;
        }
        int idx = m_conidExch.indexOf(EXCHANGE_SEPARATOR);
        return (idx >= 0 && idx < m_conidExch.length() - 1) ? m_conidExch.substring(idx + 1) : null;
    }

    public String getExchangeOrListingExchange() {
        return getExchangeOrListingExchange(exchange(), listingExchange());
    }

    /**
     * @return the current value of the field, or null when the record has none.
     */
    public String value(Integer field) {
        synchronized (m_values) {
            return m_values.get(field);
        }
    }

    public boolean hasValue(Integer field) {
        synchronized (m_values) {
            return m_values.containsKey(field);
        }
    }

    /**
     * @return the value of the field the server sends under this tag, or null.
     */
    public String getValueByFixTag(int fixTag) {
        MktDataField field = MktDataField.byFixTag(fixTag);
        return field != null ? value(field.id()) : null;
    }

    /**
     * Update entry: stores the given values (field id to value; a null value removes the field)
     * and reports which fields actually changed. Listeners are told through onChanged when
     * anything changed.
     */
    public MktDataChangesSet update(Map<Integer, String> values) {
        MktDataChangesSet changes = new MktDataChangesSet();
        synchronized (m_values) {
            for (Map.Entry<Integer, String> e : values.entrySet()) {
                Integer field = e.getKey();
                String value = e.getValue();
                String old = value == null ? m_values.remove(field) : m_values.put(field, value);
                boolean same = (old == null) ? (value == null) : old.equals(value);
                if (!same) {
                    changes.add(field);
                }
            }
        }
        if (!changes.isEmpty()) {
            onChanged(changes);
        }
        return changes;
    }

    /**
     * Update entry for a single field.
     */
    public MktDataChangesSet update(Integer field, String value) {
        Map<Integer, String> values = new HashMap<>();
        values.put(field, value);
        return update(values);
    }

    /**
     * Update entry for values keyed by the server's tags; tags of unknown fields are skipped.
     */
    public MktDataChangesSet updateByFixTags(Map<Integer, String> tagValues) {
        Map<Integer, String> values = new HashMap<>();
        for (Map.Entry<Integer, String> e : tagValues.entrySet()) {
            MktDataField field = MktDataField.byFixTag(e.getKey());
            if (field != null) {
                values.put(field.id(), e.getValue());
            }
        }
        return update(values);
    }

    /**
     * Stores a value without notifying anybody.
     */
    protected void putValue(Integer field, String value) {
        synchronized (m_values) {
            if (value == null) {
                m_values.remove(field);
            } else {
                m_values.put(field, value);
            }
        }
    }

    /**
     * @return the contract details set for the record (see contractDetails(ContractDetails));
     *         null when none were set
     */
    public contract.ContractDetails contractDetails() {
        return m_contractDetails;
    }

    public void contractDetails(contract.ContractDetails contractDetails) {
        m_contractDetails = contractDetails;
    }

    /**
     * Drops all values.
     */
    public void clearData() {
        synchronized (m_values) {
            m_values.clear();
        }
    }

    /**
     * Called after update(...) changed some values. The base record has nobody to tell;
     * subclasses with listeners override it.
     */
    protected void onChanged(MktDataChangesSet changes) {
    }

    public String symbol() {
        return value(MktDataField.SYMBOL);
    }

    public String secType() {
        return value(MktDataField.SEC_TYPE);
    }

    public String currency() {
        return value(MktDataField.CURRENCY);
    }

    public String listingExchange() {
        return value(MktDataField.LISTING_EXCHANGE);
    }

    public String companyName() {
        return value(MktDataField.COMPANY_NAME);
    }

    public String underlying() {
        return value(MktDataField.UNDERLYING);
    }

    public String mktDataAvailability() {
        return value(MktDataField.MARKET_DATA_AVAILABILITY);
    }

    public String contractDescription1() {
        return value(MktDataField.CONTRACT_DESCRIPTION_1);
    }

    public String contractDescription2() {
        return value(MktDataField.CONTRACT_DESCRIPTION_2);
    }

    public String contractDescription3() {
        return value(MktDataField.CONTRACT_DESCRIPTION_3);
    }

    public String contractDescription4() {
        return value(MktDataField.CONTRACT_DESCRIPTION_4);
    }

    public String availChartPeriods() {
        return value(MktDataField.AVAILABLE_CHART_PERIODS);
    }

    public String availComboTypes() {
        return value(MktDataField.COMBO_CAPABILITIES);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_conidExch + "]";
    }
}
