/*
 * Screen that lists held contracts for a swap and returns the contract the user picks as this
 * activity's result. It opens in a loading state and is served by a SwapHoldingsSubscription,
 * either a located one or a new one. companiesReceived hides the spinner and then shows either the
 * empty-state view or a freshly built contract list fragment. companiesError hides the spinner and
 * shows a snackbar. The embedded fragment reports the pick through exitActivity, which puts the
 * contract, the derived symbol, the exchange and the launcher's mirror data into the result intent
 * and finishes.
 */
package atws.activity.selectcontract

import amc.persistent.QuotePersistentItem

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import atws.activity.base.BaseActivity
import atws.app.R
import atws.impact.quotes.ImpactQuotesPredefinedFragment
import atws.shared.activity.selectcontract.ContractSelectedParcelable
import atws.shared.i18n.L
import atws.shared.util.BaseUIUtil

import com.google.android.material.snackbar.Snackbar

import contract.ContractInfo
import contract.SecType

import control.AllowedFeatures
import control.Control
import control.Record

import utils.S

class SwapHoldingsActivity : BaseActivity<SwapHoldingsSubscription>(), ImpactQuotesPredefinedFragment.IQueryContractActivity {

    var m_subscription: SwapHoldingsSubscription? = null
    lateinit var m_contractListFragmentContainer: View
    lateinit var m_listLoading: View
    lateinit var m_noResultsView: View

    override fun customTitleLayoutId(): Int {
        return R.layout.window_title_nofyi_noom_back
    }

    override fun supportsTheming(): Boolean {
        return true
    }

    override fun supportsWideScreen(): Boolean {
        return true
    }

    override fun onCreateGuarded(bundle: Bundle?) {
        // The title wording depends on whether the allocation data describes a single-account
        // setup.
        setTitle(if (Control.instance().allocatDataHolder().singleAccountSetup()) {
            R.string.IMPACT_SWAP_HOLDINGS
        } else {
            R.string.IMPACT_PORTFOLIO_LISTTITLE_MULTIACCOUNT
        })
        setContentView(R.layout.swap_holdings)
        // The !! assertions throw at creation if the swap_holdings layout lacks any of these
        // views.
        m_contractListFragmentContainer = findViewById<View>(R.id.contract_list_view)!!
        m_listLoading = findViewById<View>(R.id.list_loading)!!
        m_noResultsView = findViewById<View>(R.id.no_results)!!
        val messageTextView = findViewById<TextView>(R.id.no_result_message)!!
        val detailsTextView = findViewById<TextView>(R.id.no_result_details)!!
        // The no-results texts are filled in now, although the view stays hidden until an empty
        // list arrives.
        messageTextView.text = L.getString(R.string.IMPACT_NO_POSITIONS_TO_SWAP_)
        detailsTextView.text = L.getString(R.string.IMPACT_NO_POSITIONS_TO_SWAP_DESCRIPTION_)

        twsToolbar?.getNavigationView()?.setOnClickListener { onBackPressed() }

        // The spinner stays visible until companiesReceived or companiesError hides it.
        showLoading()
    }

    private fun showLoading() {
        m_listLoading.visibility = View.VISIBLE
        m_noResultsView.visibility = View.GONE
    }

    override fun allowShowNavMenu(): Boolean {
        return false
    }

    /**
     * The subscription is resolved lazily and cached. An existing one from locateSubscription is
     * reused, and a new one is created with createSubscriptionKey only when none is found.
     */
    override fun getSubscription(): SwapHoldingsSubscription {
        if (m_subscription == null) {
            val locateSubscription: SwapHoldingsSubscription? = locateSubscription()
            m_subscription = if (locateSubscription != null) locateSubscription else SwapHoldingsSubscription(createSubscriptionKey())
        }
        return m_subscription as SwapHoldingsSubscription
    }

    private fun displayContractListFragment(records: List<Record?>?) {
        // A fragment transaction is skipped once the activity is finishing.
        if (isFinishing) return
        val contractListFragment = ImpactQuotesPredefinedFragment()
        val args = Bundle()
        // The array is sized to the record count, so a null list gives an empty array. For three
        // records, each becomes a QuotePersistentItem keyed by its conid and exchange, is filled
        // from its record and is wrapped as a parcelable.
        val quotePersistentItems = arrayOfNulls<ContractSelectedParcelable>(records?.size ?: 0)
        for (i in quotePersistentItems.indices) {
            val quoteItem = QuotePersistentItem(records?.get(i)?.conidExchObj())
            quoteItem.updateFromRecord(records?.get(i))
            quotePersistentItems[i] = ContractSelectedParcelable(quoteItem)
        }
        args.putParcelableArray("atws.quotes.contracts", quotePersistentItems)
        args.putString("atws.quotes.pageName", "")
        // The fragment's layout id depends on whether the global trader feature is allowed.
        args.putString("atws.layout_id", if (AllowedFeatures.globalTrader()) "GLOBAL_SWAP_HOLDINGS_CONTRACTS" else "IMPACT_SWAP_HOLDINGS_CONTRACTS")
        args.putBoolean("atws.selectcontract.redirect", true)
        contractListFragment.arguments = args
        // replace plus commitNow swaps out any earlier list synchronously, so a second delivery of
        // results does not stack fragments.
        supportFragmentManager.beginTransaction().replace(R.id.contract_list_fragment_frame, contractListFragment).commitNow()
    }

    private fun removeContractListFragment() {
        val contractListV3Fragment = supportFragmentManager.findFragmentById(R.id.contract_list_fragment_frame)
        if (contractListV3Fragment != null) {
            supportFragmentManager.beginTransaction().remove(contractListV3Fragment).commitNow()
        }
    }

    /**
     * An empty list shows the no-results view. Otherwise the list fragment is built, and the
     * no-results view stays gone from showLoading.
     */
    fun companiesReceived(topContracts: List<Record>) {
        m_listLoading.visibility = View.GONE
        if (topContracts.isEmpty()) {
            m_noResultsView.visibility = View.VISIBLE
        } else {
            displayContractListFragment(topContracts)
        }
    }

    /**
     * On error the spinner is hidden and a snackbar explains it, while the no-results view stays
     * hidden.
     */
    fun companiesError() {
        S.err("ImpactQueryContractActivity - Could not load top movers.")
        m_listLoading.visibility = View.GONE

        makeSnackbar(L.getString(R.string.IMPACT_COULD_NOT_LOAD_CONTRACTS))
    }

    fun makeSnackbar(message: String?) {
        val content: View = findViewById<View>(R.id.contract_list_view)!!
        // The !! throws if the message is null. The snackbar is anchored to the contract list
        // container.
        Snackbar.make(content, message!!, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * The selected contract goes under the contract-details key, with the extras from
     * putContractExtras and the mirror data copied from the launching intent, which is null if the
     * launcher sent none. RESULT_OK is then returned.
     */
    override fun exitActivity(contractSelected: ContractSelectedParcelable) {
        val intent = Intent()
        intent.putExtra("atws.contractdetails.data", contractSelected)
        putContractExtras(intent, contractSelected)
        intent.putExtra("atws.form.selectcontract.mirror_data", this.intent.extras?.getString("atws.form.selectcontract.mirror_data"))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun putContractExtras(intent: Intent, contractSelected: ContractSelectedParcelable) {
        val contractInfo: ContractInfo = contractSelected.contractInfo()
        val secType: String = contractInfo.secType()
        // The display symbol is built from the conid and exchange, the resolved security type, the
        // symbol, several descriptions and the event-trading flag.
        val symbol = BaseUIUtil.buildSymbol(contractSelected.conidExch(), SecType.get(secType), contractInfo.symbol(), contractInfo.description1(), contractInfo.description2(), contractInfo.description4(), contractInfo.isEventTrading)
        intent.putExtra("atws.activity.conidExchange", contractSelected.conidExch())
        intent.putExtra("atws.activity.secType", secType)
        intent.putExtra("atws.activity.symbol", symbol)
        // The exchange comes from the quote item, which falls back to the listing exchange.
        intent.putExtra("atws.activity.exchange", contractSelected.quoteItem().getExchangeOrListingExchange())
    }
}
