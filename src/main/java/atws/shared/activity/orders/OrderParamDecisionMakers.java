package atws.shared.activity.orders;

import atws.shared.R;
import atws.shared.i18n.L;

/**
 * Rows of the decision maker drop-down. FAKE_CHANGE_DEFAULT_DM is no decision maker: its row opens
 * the editor of the default one (the trading settings' decision maker page).
 */
public enum OrderParamDecisionMakers {
    FAKE_CHANGE_DEFAULT_DM(R.string.CHANGE_DEFAULT_DECISION_MAKER);

    private final int m_displayNameId;

    OrderParamDecisionMakers(int displayNameId) {
        m_displayNameId = displayNameId;
    }

    public String displayName() {
        return L.getString(m_displayNameId);
    }
}
