package atws.shared.options;

/**
 * What the option chain screen opens with: the underlying contract (conidEx and symbol), the
 * underlying's and the legs' sec types, and whether the chain settings open at once.
 */
public class OptionChainParams {
    private final String m_conidEx;
    private final String m_symbol;
    private final String m_underlyingSecType;
    private final String m_legSecType;
    private final boolean m_openSettings;

    public OptionChainParams(String conidEx, String symbol, String underlyingSecType, String legSecType, boolean openSettings) {
        m_conidEx = conidEx;
        m_symbol = symbol;
        m_underlyingSecType = underlyingSecType;
        m_legSecType = legSecType;
        m_openSettings = openSettings;
    }

    public String getConidEx() {
        return m_conidEx;
    }

    public String getSymbol() {
        return m_symbol;
    }

    public String getUnderlyingSecType() {
        return m_underlyingSecType;
    }

    public String getLegSecType() {
        return m_legSecType;
    }

    public boolean getOpenSettings() {
        return m_openSettings;
    }
}
