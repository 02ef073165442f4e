package atws.shared.activity.orders;

import android.view.View;

/**
 * The views an order parameter item is built on: its row (the container) in the entry's layout.
 */
public class OrderParamUiResParams {
    private final View m_container;
    private final Integer m_dropDownLabelId;
    private final boolean m_disablePrivacyModeSupport;

    public OrderParamUiResParams(View container) {
        this(container, null, false);
    }

    /**
     * @param dropDownLabelId id of the text in the row showing a list's choice; null for none
     * @param disablePrivacyModeSupport the choice is shown as is, also in privacy mode
     */
    public OrderParamUiResParams(View container, Integer dropDownLabelId, boolean disablePrivacyModeSupport) {
        m_container = container;
        m_dropDownLabelId = dropDownLabelId;
        m_disablePrivacyModeSupport = disablePrivacyModeSupport;
    }

    public Integer dropDownLabelId() {
        return m_dropDownLabelId;
    }

    public boolean disablePrivacyModeSupport() {
        return m_disablePrivacyModeSupport;
    }

    public View container() {
        return m_container;
    }
}
