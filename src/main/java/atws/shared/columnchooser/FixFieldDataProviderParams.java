package atws.shared.columnchooser;

/**
 * Parameters to pass into FixFieldDataProvider when creating it.
 */
public class FixFieldDataProviderParams {
    public boolean m_optChainCallRight;

    /**
     * Returns this so calls can be chained.
     */
    public FixFieldDataProviderParams optChainCallRight(boolean callRight) {
        m_optChainCallRight = callRight;
        return this;
    }

    public boolean optChainCallRight() {
        return m_optChainCallRight;
    }
}
