/*
 * Sets up the deposit and withdraw buttons of a nav menu account summary row, based on which kind
 * of user the parent selector reports: applicant, production or paper. For applicant and
 * production users, each button's visibility comes from the holder's own checks. Paper users
 * always get both buttons hidden.
 */
package atws.activity.navmenu

import android.view.View
import androidx.fragment.app.FragmentManager
import atws.shared.ssoserver.AssoAuthenticator
import atws.shared.ssoserver.SsoProdUserSelector

/**
 * A null manager throws at construction because of the non-null assertion passed to the parent.
 */
class BaseImpactUserSelector(
    private val holder: NavMenuItemsAdapter.BaseImpactAccountSummaryViewHolder,
    private val adapter: NavMenuItemsAdapter,
    manager: FragmentManager?
) : SsoProdUserSelector(manager!!) {
    override fun onApplicantUser() {
        holder.m_depositButton.visibility = if (holder.depositButtonVisibility()) View.VISIBLE else View.GONE
        holder.m_withdrawButton.visibility = if (holder.withdrawButtonVisibility()) View.VISIBLE else View.GONE
        // Applicant clicks go back to the parent's applicant handling instead of opening a link.
        holder.m_depositButton.setOnClickListener { super.onApplicantUser() }
        holder.m_withdrawButton.setOnClickListener { super.onApplicantUser() }
    }

    override fun onProdUser() {
        holder.m_depositButton.visibility = if (holder.depositButtonVisibility()) View.VISIBLE else View.GONE
        holder.m_withdrawButton.visibility = if (holder.withdrawButtonVisibility()) View.VISIBLE else View.GONE
        holder.m_depositButton.setOnClickListener {
            // Production users get a link requested by key through the authenticator.
            AssoAuthenticator.requestUrlViaLinksAndProcess(adapter.m_activity, "account_deposit")
        }
        holder.m_withdrawButton.setOnClickListener {
            AssoAuthenticator.requestUrlViaLinksAndProcess(adapter.m_activity, "account_withdraw")
        }
    }

    override fun onPaperUser() {
        holder.m_depositButton.visibility = View.GONE
        holder.m_withdrawButton.visibility = View.GONE
    }
}
