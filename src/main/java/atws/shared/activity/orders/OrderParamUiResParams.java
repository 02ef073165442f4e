package atws.shared.activity.orders;

import android.view.View;

/**
 * The views an order parameter item is built on: its row (the container) in the entry's layout.
 */
public class OrderParamUiResParams {
    private final View m_container;
    private final Integer m_dropDownLabelId;
    private final boolean m_disablePrivacyModeSupport;
    private int m_editorId;
    private int m_rowLabelId;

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

    /**
     * @param editorId id of the row's editor (a text field) in the row
     * @param rowLabelId id of the text naming the row; 0 for none
     */
    public OrderParamUiResParams(View container, int editorId, int rowLabelId) {
        this(container, null, false);
        m_editorId = editorId;
        m_rowLabelId = rowLabelId;
    }

    /** The editor's id; 0 when the row itself is the editor. */
    public int editorId() {
        return m_editorId;
    }

    public int rowLabelId() {
        return m_rowLabelId;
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
