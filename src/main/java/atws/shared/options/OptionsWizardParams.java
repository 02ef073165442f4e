package atws.shared.options;

/**
 * What the options wizard opens with: the underlying contract's conidEx.
 */
public class OptionsWizardParams {
    private final String m_conidex;

    public OptionsWizardParams(String conidex) {
        m_conidex = conidex;
    }

    public String getConidex() {
        return m_conidex;
    }
}
