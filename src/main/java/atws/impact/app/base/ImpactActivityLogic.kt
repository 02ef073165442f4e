package atws.impact.app.base

import atws.activity.base.ITwsToolbarAccessor
import atws.app.R

/**
 * Impact screens' shared toolbar logic.
 */
class ImpactActivityLogic {
    companion object {
        /** Tag of the account chooser tool view in the toolbar. */
        const val ACCOUNT_CHOOSER_TOOL_ID = "impact.account.chooser"

        /**
         * Puts the account chooser container into the toolbars (once per toolbar); an
         * Oe2AccountSpinnerHolder made for each toolbar fills it and keeps it up to date.
         */
        fun addAccountChooserToToolbar(accessor: ITwsToolbarAccessor?) {
            if (accessor == null || accessor.toolViewPresent(ACCOUNT_CHOOSER_TOOL_ID)) {
                return
            }
            accessor.addToolbarCustomToolView(R.layout.impact_toolbar_account_chooser, 0, 0, 0, 0, 0, ACCOUNT_CHOOSER_TOOL_ID)
        }
    }
}
