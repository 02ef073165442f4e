/*
 * Holds behavior used by predefined quote fragments. It reads flags from the fragment's arguments
 * to decide whether to finish the host activity, whether to listen for downloaded company logos,
 * and which clicked rows reach the base handler. It also reuses or creates the quotes search
 * subscription.
 */
package atws.activity.quotes

import androidx.recyclerview.widget.RecyclerView

import atws.shared.activity.quotes.QuotesTableRow
import atws.shared.logos.CompanyLogoLoader

import control.Control

import remotefileloader.BaseRemoteFileDownloader

class QuotesPredefinedFragmentLogic(private val m_fragment: BaseQuotesFragment) {
    /**
     * Set only in registerLogoDownloadCallback, so it stays false until the fragment attaches.
     */
    private var m_downloadLogos = false
    /**
     * Each finished logo download redraws the whole current adapter and ignores both callback
     * arguments.
     */
    internal val m_companyLogoCallback = BaseRemoteFileDownloader.IRemoteFileDownloadCallback { _: String?, _: String? ->
        m_fragment.currentAdapter?.notifyDataSetChanged()
    }

    fun finishActivityIfNeeded() {
        if (!m_fragment.requireArguments().getBoolean("atws.quotes.KEEP_ACTIVITY", false) && m_fragment.activity != null) {
            m_fragment.activity?.finish()
        }
    }

    fun registerLogoDownloadCallback() {
        m_downloadLogos = m_fragment.requireArguments().getBoolean("atws.show_logos")
        if (m_downloadLogos) {
            CompanyLogoLoader.instance().registerCallback(m_companyLogoCallback)
        }
    }

    fun unregisterLogoDownloadCallback() {
        // Unregisters unconditionally, even when registration was skipped because logos were off.
        CompanyLogoLoader.instance().unregisterCallback(m_companyLogoCallback)
    }

    fun createSubscription(): QuotesSearchSubscription {
        // Reuses the subscription located for the fragment; a new one with the layout id is built
        // only when none is found. The cast throws if a different subscription type is located.
        val key = m_fragment.locateSubscription() ?: QuotesSearchSubscription(m_fragment.createSubscriptionKey(), m_fragment.arguments?.getString("atws.layout_id"))
        val subscription = key as QuotesSearchSubscription
        subscription.init(m_fragment.arguments)
        return subscription
    }

    fun onListItemClick(position: Int, baseAdapter: RecyclerView.Adapter<*>, onListItemClickBase: (Int, RecyclerView.Adapter<*>) -> Unit) {
        // A position with no row is ignored.
        val row = (baseAdapter as QuotesAdapter).getSortedRowItem(position) as QuotesTableRow?
        if (row == null) {
            return
        }
        // While attribution is shown, clicks on auxiliary rows go nowhere; otherwise every row
        // goes to the base handler.
        if (!Control.instance().allowedFeatures().showGfisAttribution() || !row.auxiliary()) {
            onListItemClickBase(position, baseAdapter)
        }
    }

    fun downloadLogos(): Boolean {
        return m_downloadLogos
    }
}
