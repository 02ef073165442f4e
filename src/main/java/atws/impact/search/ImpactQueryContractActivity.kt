/*
 * Hosts the contract search screen: a search editor, a type-ahead result list with its loading and
 * no-results views, and a suggestions container shown in recent-search mode. Intent extras decide
 * whether tabs appear, whether the quote list offers an industry filter, and whether queries
 * ignore currency. Views are looked up before the base class creates the screen, and the adapter
 * is built after it. Watchlist result broadcasts are received only between onStart and onStop. The
 * company logo callback is held from onCreateGuarded to onDestroy, and both it and watchlist
 * changes redraw type-ahead rows only while that mode is active.
 */
package atws.impact.search

import amc.persistent.QuotePersistentItem

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import atws.activity.selectcontract.BaseQueryContractActivity
import atws.activity.selectcontract.BaseQuoteListContainerFragment
import atws.activity.selectcontract.ContractTypesAdapter
import atws.activity.selectcontract.QueryContractSubscription
import atws.app.R
import atws.impact.quotes.ImpactQuotesPredefinedFragment
import atws.impact.quotes.ImpactQuotesUtils
import atws.impact.search.scanner.ImpactQuoteListContainerFragment
import atws.shared.activity.selectcontract.ContractSelectedParcelable
import atws.shared.i18n.L
import atws.shared.interfaces.IOptionsUserCapabilitiesHelper
import atws.shared.logos.CompanyLogoLoader
import atws.shared.selectcontract.RedirectTarget
import atws.shared.ui.table.DividerItemDecoration
import atws.shared.util.BaseUIUtil
import atws.ui.AsciiEditText

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

import contract.ContractMessage
import contract.ContractSelector
import contract.SecType
import contract.TypeGroupObject

import control.Control

import java.util.ArrayList

import remotefileloader.BaseRemoteFileDownloader

class ImpactQueryContractActivity : BaseQueryContractActivity(), ImpactQuotesPredefinedFragment.IQueryContractActivity {

    /**
     * These lateinit view fields are assigned in onCreateGuarded; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var m_editor: AsciiEditText
    lateinit var m_instrumentSuggestionsContainer: View
    lateinit var m_typeAheadAdapter: ImpactTypeAheadResultAdapter
    lateinit var m_typeAheadRecyclerView: RecyclerView
    lateinit var m_typeAheadLoading: View
    lateinit var m_typeAheadNoResults: View
    /**
     * Both callback arguments are ignored; any logo download only triggers a possible redraw of
     * the type-ahead rows.
     */
    private val m_companyLogoCallback = BaseRemoteFileDownloader.IRemoteFileDownloadCallback { _, _ ->
        onCompanyLogoUpdate()
    }

    override fun supportsTheming(): Boolean = true

    /**
     * True only when no required derivative or fund family extra is present and the search is a
     * swap search or has a redirect. For example, swap search set and no other extras gives true.
     */
    private val m_allowIndustryFilter: Boolean
        get() {
            return !intent.hasExtra("atws.selectcontract.required_derivative_sec_type") && (intent.getBooleanExtra("atws.form.selectcontract.swap_contract_search", false) || hasRedirect()) && !intent.hasExtra(
                "atws.form.selectcontract.fund_family_conidex"
            )
        }

    private val m_swapContractSearch: Boolean
        get() = intent.getBooleanExtra("atws.form.selectcontract.swap_contract_search", false)

    /**
     * When no fund family extra is present, this is the exact negation of m_allowIndustryFilter,
     * so tabs and the industry filter never appear together in that case.
     */
    override fun allowTabs(): Boolean {
        return intent.hasExtra("atws.selectcontract.required_derivative_sec_type") || !(intent.getBooleanExtra("atws.form.selectcontract.swap_contract_search", false) || hasRedirect())
    }

    override fun query(
        text: String,
        searchBy: ContractMessage.SearchBy?,
        lastSymbol: String?,
        type: ContractMessage.SearchType?,
        currencyFilter: String?,
        exchangeFilter: String?
    ) {
        // swap contract search queries across all currencies
        val hackedCurrencyFilter =
            if (intent.getBooleanExtra("atws.form.selectcontract.swap_contract_search", false)) "*" else currencyFilter
        // Only the currency filter is replaced, by "*" for swap searches; all other arguments pass
        // through unchanged.
        super.query(text, searchBy, lastSymbol, type, hackedCurrencyFilter, exchangeFilter)
    }

    /**
     * These getters read the intent on every access, so they reflect whatever intent the activity
     * currently holds.
     */
    private val m_hasRequiredDerivative: Boolean
        get() = intent.hasExtra("atws.selectcontract.required_derivative_sec_type")

    private val m_requiredDerivativeSecType: SecType
        get() = SecType.get(intent.getStringExtra("atws.selectcontract.required_derivative_sec_type"))

    private val m_requiredDerivativeString: String?
        get() = intent.getStringExtra("atws.selectcontract.required_derivative_sec_type")

    override fun requiredDerivativeSecType(): SecType = SecType.get(intent.getStringExtra("atws.selectcontract.required_derivative_sec_type"))

    override fun requiredDerivativeString(): String? = intent.getStringExtra("atws.selectcontract.required_derivative_sec_type")

    override fun typeAheadAdapter(): ImpactTypeAheadResultAdapter = m_typeAheadAdapter

    override fun editor(): AsciiEditText = m_editor

    /**
     * Casts the stored view, so a non-ViewGroup at that id in the layout would throw
     * ClassCastException.
     */
    override fun instrumentSuggestionContainer(): ViewGroup = m_instrumentSuggestionsContainer as ViewGroup

    override fun quoteListContainerFragment(bundle: Bundle?): BaseQuoteListContainerFragment {
        // A null bundle becomes an empty one, so createArguments always receives a bundle; the
        // industry flag is evaluated when the fragment is created.
        val bundle = bundle ?: Bundle()
        return ImpactQuoteListContainerFragment().apply {
            arguments = ImpactQuoteListContainerFragment.createArguments(bundle, m_allowIndustryFilter)
        }
    }

    /**
     * Views are bound before super.onCreateGuarded, so overrides such as editor() already have
     * their fields if the base class calls them. The adapter is assigned only after the super
     * call, so typeAheadAdapter() is not ready during it.
     */
    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        setContentView(R.layout.impact_search)
        m_typeAheadRecyclerView = findViewById(R.id.type_ahead_result_list)
        m_typeAheadLoading = findViewById(R.id.type_ahead_loading)
        m_instrumentSuggestionsContainer = findViewById(R.id.instrumentSuggestionsContainer)
        m_editor = findViewById(R.id.EditTextContractSelect)
        // A rejected character produces only a long toast warning.
        m_editor.setInvalidCharacterListener(object : AsciiEditText.OnInvalidCharacterListener {
            override fun onInvalidCharacter(c: Char) {
                Toast.makeText(
                    this@ImpactQueryContractActivity,
                    L.getString(R.string.INVALID_CHARACTER_WARNING),
                    Toast.LENGTH_LONG
                ).show()
            }
        })
        // The end icon clears the query and hides the soft keyboard.
        findViewById<TextInputLayout>(R.id.search_symbols).setEndIconOnClickListener {
            m_editor.setText("")
            BaseUIUtil.hideVK(this, m_editor.windowToken)
        }
        // Losing focus hides the keyboard; gaining focus leaves it as it is.
        m_editor.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                BaseUIUtil.hideVK(this, m_editor.windowToken)
            }
        }
        m_typeAheadNoResults = findViewById(R.id.type_ahead_no_results)
        super.onCreateGuarded(savedInstanceState)

        // Tapping the restricted-types row asks the subscription to include restricted security
        // types.
        m_typeAheadAdapter = ImpactTypeAheadResultAdapter(this, ContractTypesAdapter.OnShowRestrictedSecTypesClickListener {
            subscription.showRestrictedSecTypes(true)
        })
        m_typeAheadRecyclerView.adapter = m_typeAheadAdapter
        m_typeAheadRecyclerView.addItemDecoration(DividerItemDecoration(this))

        // The screen starts in recent-search mode, with the suggestions container as the visible
        // content.
        setListViewMode(QueryContractSubscription.ListViewMode.RECENT_SEARCH)
        // Registered here and removed in onDestroy, so logo updates reach the activity for its
        // whole lifetime.
        CompanyLogoLoader.instance().registerCallback(m_companyLogoCallback)
        m_editor.requestFocus()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so watchlist results are received only while the activity is
        // started.
        m_broadcastReceiver.registerReceiver(LocalBroadcastManager.getInstance(this@ImpactQueryContractActivity))
    }

    override fun onStop() {
        m_broadcastReceiver.unregisterReceiver(LocalBroadcastManager.getInstance(this@ImpactQueryContractActivity))
        super.onStop()
    }

    override fun onDestroy() {
        CompanyLogoLoader.instance().unregisterCallback(m_companyLogoCallback)
        super.onDestroy()
    }

    override fun onResumeGuarded() {
        super.onResumeGuarded()
        val s = subscription
        // If the subscription has no state yet, calling onTypeGroupLoaded here starts it on
        // resume.
        if (s.currentState() == null) {
            s.onTypeGroupLoaded()
        }
    }

    fun onCompanyLogoUpdate() {
        if (listViewMode() == QueryContractSubscription.ListViewMode.TYPE_AHEAD_SEARCH) {
            typeAheadAdapter().notifyDataSetChanged()
        }
    }

    /**
     * The base subscription is reused with inline search mode turned off.
     */
    override fun createSubscription() = super.createSubscription().apply { inlineSearchMode(false) }

    override fun exitActivity(contractSelectedParcelable: ContractSelectedParcelable) {
        exitActivity(contractSelectedParcelable, null)
    }

    override fun loggerName() = "ImpactQueryContractActivity"

    override fun allowShowNavMenu(): Boolean = false

    override fun customTitleLayoutId(): Int = R.layout.window_title_impact_search

    override fun supportsWideScreen() = true

    /**
     * Only redirect targets that RedirectTarget.isOptions accepts are handled.
     */
    override fun handleRedirect(target: RedirectTarget?) = RedirectTarget.isOptions(target)

    /**
     * Other targets do nothing here. When option exercise is disabled, the subscription, cast to
     * the capabilities helper, requests options permissions; otherwise the activity finishes with
     * the redirect target.
     */
    override fun redirect(intent: Intent, parcelable: ContractSelectedParcelable?, target: RedirectTarget?) {
        if (handleRedirect(target)) {
            if (Control.instance().allowedFeatures().disableOptionExercise()) {
                (subscription as IOptionsUserCapabilitiesHelper).requestOptionsPermissionsWithAccountSelectionIfNeeded()
            } else {
                finishExit(intent, target, returnOnExit)
            }
        }
    }

    /**
     * Showing the loader forces the list visible and hides "no results". Hiding it leaves both of
     * those as they are.
     */
    override fun setTypeAheadLoading(isLoading: Boolean) {
        m_typeAheadLoading.visibility = if (isLoading) View.VISIBLE else View.GONE
        if (isLoading) {
            m_typeAheadRecyclerView.visibility = View.VISIBLE
            m_typeAheadNoResults.visibility = View.GONE
        }
    }

    /**
     * Each branch acts only when the mode differs from listViewMode(), so repeating the current
     * mode changes nothing. In type-ahead mode, "no results" shows only for an empty adapter with
     * the loader hidden. An empty adapter while loading keeps the list visible.
     */
    override fun setListViewModeUi(mode: QueryContractSubscription.ListViewMode) {
        when (mode) {
            QueryContractSubscription.ListViewMode.TYPE_AHEAD_SEARCH -> {
                if (listViewMode() != mode) {
                    if (m_typeAheadAdapter.isEmpty && m_typeAheadLoading.visibility == View.GONE) {
                        m_typeAheadRecyclerView.visibility = View.GONE
                        m_typeAheadNoResults.visibility = View.VISIBLE
                    } else {
                        m_typeAheadRecyclerView.visibility = View.VISIBLE
                        m_typeAheadNoResults.visibility = View.GONE
                    }
                    m_instrumentSuggestionsContainer.visibility = View.GONE
                }
            }
            QueryContractSubscription.ListViewMode.RECENT_SEARCH -> {
                if (listViewMode() != mode) {
                    setTypeAheadLoading(false)
                    m_typeAheadRecyclerView.visibility = View.GONE
                    m_typeAheadNoResults.visibility = View.GONE
                    m_instrumentSuggestionsContainer.visibility = View.VISIBLE
                }
            }
            else -> logger().warning("Unsupported ListViewMode arrived. $mode")
        }
    }

    override fun typeAheadLoaded(typeGroupObjects: ArrayList<TypeGroupObject>?) {
        if (typeGroupObjects == null) {
            // A null result scrolls the list back to the top before the base class handles it.
            m_typeAheadRecyclerView.layoutManager!!.scrollToPosition(0)
        }
        super.typeAheadLoaded(typeGroupObjects)
        // Only a non-empty result changes visibility and announces the item count; an empty result
        // is left to checkEmptyList.
        if (!m_typeAheadAdapter.isEmpty) {
            m_typeAheadRecyclerView.visibility = View.VISIBLE
            m_typeAheadNoResults.visibility = View.GONE
            editor().announceForAccessibility(L.getString(R.string.X_RESULTS_FOUND, typeAheadAdapter().itemCount))
        }
    }

    /** An empty type-ahead answer shows "no results". */
    override fun checkEmptyList() {
        if (listViewMode() == QueryContractSubscription.ListViewMode.TYPE_AHEAD_SEARCH && m_typeAheadAdapter.isEmpty) {
            typeAheadFailed()
        }
    }

    /**
     * Posts to the UI thread, so it may be called from any thread. It hides the list, shows "no
     * results" and announces it.
     */
    fun typeAheadFailed() {
        runOnUiThread {
            m_typeAheadRecyclerView.visibility = View.GONE
            m_typeAheadNoResults.visibility = View.VISIBLE
            editor().announceForAccessibility(L.getString(R.string.IMPACT_NO_RESULTS_FOUND))
        }
    }

    override fun toggleVisibilities(editable: Editable?) {
    }

    override fun executeSearch() {

    }

    override fun makeSnackbar(text: String?) {
        Snackbar.make(contentView(), text!!, Snackbar.LENGTH_SHORT).show()
    }

    override fun quickAddToWatchlist(
        contractList: List<QuotePersistentItem>,
        quickAddToWatchlist: ContractSelector.QuickAddToWatchlist
    ) {
        // Uses the same local broadcast manager that m_broadcastReceiver registers on in onStart,
        // so the add result arrives through that receiver.
        ImpactQuotesUtils.addToWatchlist(contractList, quickAddToWatchlist, LocalBroadcastManager.getInstance(this))
    }

    /**
     * Snackbars from the receiver go through the activity's makeSnackbar, which shows them short
     * over the content view.
     */
    private val m_broadcastReceiver = object : ImpactQuotesUtils.SimpleAddToWatchlistResultBroadcastReceiver() {
        override fun makeSnackbar(text: String) {
            this@ImpactQueryContractActivity.makeSnackbar(text)
        }

        override fun onWatchlistChanged(message: String) {
            super.onWatchlistChanged(message)
            // After a watchlist change, only type-ahead rows are redrawn; recent-search content is
            // not refreshed here.
            if (listViewMode().equals(QueryContractSubscription.ListViewMode.TYPE_AHEAD_SEARCH)) {
                m_typeAheadAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun showFeedbackButton(): Boolean = false
}
