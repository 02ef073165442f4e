package control;

import contract.ConidEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The market-data records of the session, one per contract (conid@exchange) and position
 * context. Records live for the session; their values are dropped when nobody listens.
 */
public class RecordManager {
    private static final char CONTEXT_SEPARATOR = '#';

    private final Map<String, Record> m_records = new ConcurrentHashMap<>();
    private final Map<Record, String> m_contexts = new ConcurrentHashMap<>();

    static String key(String conidExch, String positionContext) {
        return (positionContext == null || positionContext.isEmpty()) ? conidExch : conidExch + CONTEXT_SEPARATOR + positionContext;
    }

    /**
     * @param conidEx         the contract
     * @param positionContext position context the values are wanted for; null for the plain one
     * @param secType         security type to assume until the server sends one; may be null
     * @return the record, created on first use
     */
    public Record getRecord(ConidEx conidEx, String positionContext, String secType) {
        String conidExch = conidEx.conIdExchange();
        String key = key(conidExch, positionContext);
        Record record = m_records.get(key);
        if (record == null) {
            synchronized (this) {
                record = m_records.get(key);
                if (record == null) {
                    record = new Record(conidExch);
                    if (positionContext != null && !positionContext.isEmpty()) {
                        m_contexts.put(record, positionContext);
                    }
                    m_records.put(key, record);
                }
            }
        }
        if (secType != null && record.secType() == null) {
            record.putValue(mktdata.MktDataField.SEC_TYPE, secType);
        }
        return record;
    }

    public Record getRecord(String conidExch) {
        return getRecord(new ConidEx(conidExch), null, null);
    }

    /** @return the record if it was made already, else null. */
    public Record findRecord(String conidExch, String positionContext) {
        return m_records.get(key(conidExch, positionContext));
    }

    /** @return the position context the record was made for, or null. */
    public String positionContext(Record record) {
        return m_contexts.get(record);
    }

    public List<Record> records() {
        return new ArrayList<>(m_records.values());
    }

    /** @return records with at least one listener. */
    public List<Record> subscribedRecords() {
        List<Record> list = new ArrayList<>();
        for (Record record : m_records.values()) {
            if (record.subscribed()) {
                list.add(record);
            }
        }
        return list;
    }

    /** Forgets records nobody listens to. */
    public void clearUnsubscribed() {
        for (Map.Entry<String, Record> e : new ArrayList<>(m_records.entrySet())) {
            if (!e.getValue().subscribed()) {
                m_records.remove(e.getKey());
                m_contexts.remove(e.getValue());
            }
        }
    }
}
