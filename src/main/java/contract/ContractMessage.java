package contract;

/**
 * A contract search request: the text, what it is matched against, the security types to look
 * for and the kind of search (as-you-type or full).
 */
public class ContractMessage {

    /** What the text is matched against. */
    public enum SearchBy {
        SYMBOL, SYMBOL_AND_COMPANY
    }

    /** As-you-type search (short answer) or a full search. */
    public enum SearchType {
        TYPE_AHEAD, FULL
    }

    private final String m_query;
    private final SearchBy m_searchBy;
    private final String m_secTypes;
    private final SearchType m_searchType;

    public ContractMessage(String query, SearchBy searchBy, String secTypes, SearchType searchType) {
        m_query = query;
        m_searchBy = searchBy;
        m_secTypes = secTypes;
        m_searchType = searchType;
    }

    public String query() {
        return m_query;
    }

    public SearchBy searchBy() {
        return m_searchBy;
    }

    /** Security types to look for, encoded as SecType.encodeFromList makes them; null for any. */
    public String secTypes() {
        return m_secTypes;
    }

    public SearchType searchType() {
        return m_searchType;
    }

    @Override
    public String toString() {
        return "ContractMessage[" + m_query + " " + m_searchBy + " " + m_secTypes + " " + m_searchType + "]";
    }
}
