package atws.shared.account.oe2

import account.Account
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import atws.impact.app.base.ImpactActivityLogic
import atws.shared.ui.component.AccountChooserAdapter
import atws.shared.ui.component.PrivacyModeTextView
import atws.shared.util.BaseUIUtil

/**
 * Account chooser in one toolbar: fills the container that ImpactActivityLogic put into the
 * toolbar with a chooser of the session's accounts (choosing one changes the session's account)
 * and keeps it in step with the account changes until stopListenAccount. Without a container the
 * holder does nothing.
 */
open class Oe2AccountSpinnerHolder(activity: Activity, toolbar: View) {
    private val m_container: ViewGroup? = toolbar.findViewWithTag(ImpactActivityLogic.ACCOUNT_CHOOSER_TOOL_ID) as? ViewGroup
    private val m_chooserAdapter: AccountChooserAdapter? = m_container?.let { AccountChooserAdapter.createGeneralAccountChooserAdapter(activity) }
    private var m_forceHide = false
    private var m_listening = false

    init {
        m_container?.let { container ->
            container.removeAllViews()
            m_chooserAdapter?.addIntoContainer(container)
        }
        m_chooserAdapter?.onResume()
        m_listening = m_chooserAdapter != null
        updateAccountSelectorContainerVisibility()
    }

    /** Hides the chooser whatever the accounts are (true) or lets it show again (false). */
    fun forceHide(hide: Boolean) {
        m_forceHide = hide
    }

    /** Shown unless forced hidden and while the chooser itself has accounts to offer. */
    fun updateAccountSelectorContainerVisibility() {
        val container = m_container ?: return
        val chooser = m_chooserAdapter?.accountChooser()
        BaseUIUtil.visibleOrGone(container, !m_forceHide && chooser != null && chooser.visibility == View.VISIBLE)
    }

    /** Stops hearing the account changes. */
    fun stopListenAccount() {
        if (m_listening) {
            m_listening = false
            m_chooserAdapter?.onPause()
        }
    }

    companion object {
        /**
         * Shows the account in two lines: the primary one its display name (alias or code), the
         * secondary one the code when an alias is shown, else gone. Unless ignorePrivacy, the
         * texts follow the screen's privacy mode.
         */
        fun updateAccountLabels(secondary: TextView?, primary: TextView?, account: Account?, ignorePrivacy: Boolean) {
            val name = account?.displayName() ?: ""
            val code = account?.accountOrAllocId()
            if (primary != null) {
                if (!ignorePrivacy) {
                    PrivacyModeTextView.adjustPrivacyModeForAccount(primary, name)
                }
                primary.text = name
            }
            if (secondary != null) {
                val showCode = code != null && code != name
                if (showCode && !ignorePrivacy) {
                    PrivacyModeTextView.adjustPrivacyModeForAccount(secondary, code)
                }
                secondary.text = if (showCode) code else ""
                BaseUIUtil.visibleOrGone(secondary, showCode)
            }
        }
    }
}
