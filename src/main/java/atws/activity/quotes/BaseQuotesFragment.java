package atws.activity.quotes;

import amc.persistent.QuotePersistentItem;
import amc.table.BaseTableRow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseFragment;
import atws.app.Client;
import atws.app.R;
import atws.shared.activity.quotes.IQuotesAdapter;
import atws.shared.activity.quotes.IQuotesProvider;
import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.quotes.QuotesPageTracker;
import atws.shared.activity.quotes.QuotesTableRow;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.ui.table.FixedColumnTableLayoutManager;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.shared.util.BaseUIUtil;

import control.Control;
import control.MktDataAvailability;
import control.Record;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import utils.S;

import scanner.CodeText;

/**
 * Fragment showing one quotes page (watchlist) as a table: the rows of its subscription
 * (quotesSubscription) with their market data, drawn by the adapter createQuotesAdapter makes. A
 * click on a contract row opens its contract details (with the page's other contracts to swipe
 * through when includeAllContractsInQd).
 */
public abstract class BaseQuotesFragment extends BaseFragment<QuotesSubscription>
        implements IQuotesProvider, IWatchlistSubscriptionListener {

    /** Listener of the rows' records: market data availability notices. */
    public final QuotesTableRowListener m_tableRowListener = new QuotesTableRowListener(this);
    private QuotesAdapter m_adapter;
    private QuotePage m_adapterPage;
    private RecyclerView m_list;
    private boolean m_creatingAdapter;

    /** Type of the column layout of the page. */
    public String layoutType() {
        return QuotesPageTracker.LAYOUT_TYPE;
    }

    /** Layout of the fragment: a list R.id.quotes_list, a progress R.id.quotes_progress. */
    public int layoutId() {
        return R.layout.quotes_fragment;
    }

    /** The table of the page; snapshot/fake-row flag as the page shows it. */
    public QuotesAdapter createQuotesAdapter(QuotePage page, boolean useFakeView) {
        return new RegularQuotesAdapter(this, page, useFakeView, m_tableRowListener, quotesSubscription(), layoutType());
    }

    /** Whether the fake (auxiliary) row is shown: with the data attribution feature on. */
    public boolean useFakeView() {
        return Control.instance().allowedFeatures().showGfisAttribution();
    }

    /**
     * True: the subscription key is this fragment's in its activity (the default); false: one key
     * per fragment class, so the subscription is found again from any activity.
     */
    public boolean createSpecificSubscriptionKey() {
        return true;
    }

    @Override
    public atws.shared.activity.base.BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return createSpecificSubscriptionKey()
                ? super.createSubscriptionKey()
                : createSubscriptionKeyImpl(getClass().getName(), null, 0);
    }

    /** Whether the contract details opened from a row get all the page's contracts. */
    public boolean includeAllContractsInQd() {
        return true;
    }

    /** Scroll listener of the list (e.g. to load more rows at the end), or null. */
    public RecyclerView.OnScrollListener quotePageScrollListener() {
        return null;
    }

    public QuotesSubscription quotesSubscription() {
        return getOrCreateSubscription();
    }

    @Override
    public QuotesPageTracker pageTracker() {
        return quotesSubscription().pageTracker();
    }

    @Override
    public IQuotesAdapter getIQuotesAdapter() {
        return m_adapter;
    }

    public QuotesAdapter getCurrentAdapter() {
        return m_adapter;
    }

    public Activity activity() {
        return getActivity();
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId(), container, false);
    }

    /** Sets up the list (R.id.quotes_list) of the fragment's view. */
    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreatedGuarded(view, savedInstanceState);
        } catch (JSONException e) {
            S.err("BaseQuotesFragment: " + e);
        }
        m_list = view.findViewById(R.id.quotes_list);
        if (m_list != null) {
            m_list.setLayoutManager(new FixedColumnTableLayoutManager(view.getContext()));
            RecyclerView.OnScrollListener scrollListener = quotePageScrollListener();
            if (scrollListener != null) {
                m_list.addOnScrollListener(scrollListener);
            }
            if (m_list instanceof OneWayScrollPaceableRecyclerView) {
                ((OneWayScrollPaceableRecyclerView) m_list).setOnRowClickListener(this::onListItemClick);
            }
        }
        getOrCreateSubscription();
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        m_tableRowListener.fragment(this);
        refreshIfNeeded(false);
        if (m_adapter == null && m_list != null) {
            // a screen whose refresh is off (scanner results) still shows its page once
            newTable(pageTracker().currPage());
            m_adapter.reloadCurrentPage();
        }
        if (m_adapter != null) {
            m_adapter.setSubscribed();
        }
    }

    @Override
    public void onPauseGuarded() {
        QuotesSubscription subscription = getSubscription();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onPauseGuarded();
    }

    @Override
    public void onDestroyViewGuarded() {
        m_tableRowListener.fragment(null);
        if (m_adapter != null) {
            m_adapter.clearRowListener();
        }
        m_adapter = null;
        m_adapterPage = null;
        m_list = null;
        super.onDestroyViewGuarded();
    }

    /**
     * Shows the current page: a new table when the page changed (or forceSubmoduleUpdate), else
     * the rows again.
     */
    @Override
    public void refreshIfNeeded(boolean forceSubmoduleUpdate) {
        // making the adapter may (re)fill the subscription's page, which asks for a refresh again
        if (m_list == null || m_creatingAdapter) {
            return;
        }
        QuotePage page = pageTracker().currPage();
        if (m_adapter == null || m_adapterPage != page || forceSubmoduleUpdate) {
            newTable(page);
        }
        m_adapter.reloadCurrentPage();
        checkDataAvailability();
    }

    private void newTable(QuotePage page) {
        if (m_adapter != null) {
            m_adapter.clearRowListener();
        }
        m_creatingAdapter = true;
        try {
            m_adapter = createQuotesAdapter(page, useFakeView());
        } finally {
            m_creatingAdapter = false;
        }
        m_adapterPage = page;
        m_list.setAdapter(m_adapter);
        if (quotesSubscription().subscribed()) {
            m_adapter.setSubscribed();
        }
    }

    /** A row was clicked: a contract row opens (auxiliary rows do nothing). */
    public void onListItemClick(int position, RecyclerView.Adapter adapter) {
        if (!(adapter instanceof QuotesAdapter)) {
            return;
        }
        QuotesAdapter quotesAdapter = (QuotesAdapter) adapter;
        BaseTableRow row = quotesAdapter.getSortedRowItem(position);
        if (row instanceof QuotesTableRow && !row.auxiliary()) {
            contractRowClicked((QuotesTableRow) row, quotesAdapter, position);
        }
    }

    public void contractRowClicked(QuotesTableRow row, QuotesAdapter adapter, int position) {
        openContractDetails(adapter, row, false);
    }

    /** Opens the contract details of the row; singleContract: without the page's other contracts. */
    public void openContractDetails(QuotesAdapter adapter, QuotesTableRow row, boolean singleContract) {
        Activity activity = getActivity();
        if (activity == null || row == null || row.quoteItem() == null) {
            return;
        }
        ContractSelectedParcelable[] contracts = null;
        if (!singleContract && includeAllContractsInQd() && adapter != null) {
            List<ContractSelectedParcelable> list = new ArrayList<>();
            for (Object o : adapter.rows()) {
                QuotesTableRow r = (QuotesTableRow) o;
                if (!r.auxiliary() && r.quoteItem() != null) {
                    list.add(new ContractSelectedParcelable(r.quoteItem()));
                }
            }
            contracts = list.toArray(new ContractSelectedParcelable[0]);
        }
        activity.startActivity(createOpenContractDetailsIntent(row.quoteItem(), row.getRecord(), contracts, false));
    }

    /**
     * The contract details intent of the item; contractsParcelableArr (may be null): all the page's
     * contracts, to swipe through; openConContrOpt: open on the continuous futures/options.
     */
    public Intent createOpenContractDetailsIntent(QuotePersistentItem quoteItem, Record record, ContractSelectedParcelable[] contractsParcelableArr,
                                                  boolean openConContrOpt) {
        Intent intent = new Intent(getActivity(), SharedFactory.getClassProvider().getContractDetailsActivity());
        if (record != null && quoteItem.secType() == null) {
            quoteItem.secType(record.secType());
        }
        intent.putExtra(ContractSelectedParcelable.EXTRA_KEY, new ContractSelectedParcelable(quoteItem));
        if (contractsParcelableArr != null) {
            intent.putExtra("atws.contractdetails.contracts", contractsParcelableArr);
        }
        if (openConContrOpt) {
            intent.putExtra("atws.contractdetails.open_con_contr_opt", true);
        }
        return intent;
    }

    /** Free users: the delayed-data notice is shown while a row of the page has delayed data. */
    public void checkDataAvailability() {
        View notice = findViewById(R.id.delayed_data_notice);
        if (notice == null) {
            return;
        }
        boolean delayed = false;
        if (Client.instance().isFreeUser()) {
            for (Object o : quotesSubscription().rows()) {
                Record record = ((QuotesTableRow) o).getRecord();
                if (record != null && MktDataAvailability.isDelayed(record.mktDataAvailability())) {
                    delayed = true;
                    break;
                }
            }
        }
        BaseUIUtil.visibleOrGone(notice, delayed);
    }

    /**
     * The market data of the contract (title) on the exchange (codeText: exchange, sec type) is
     * delayed: the user is told once; the answer is stored so the notice is not repeated.
     */
    public void showDataAvailabilityDialog(String title, final CodeText codeText) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(L.getString(R.string.DELAYED_DATA_NOTICE, codeText.code()))
                .setPositiveButton(L.getString(R.string.OK), (d, w) ->
                        SharedPersistentStorage.instance().dataAvailability(codeText.text(), codeText.code(), String.valueOf(MktDataAvailability.DELAYED_CODE)))
                .show();
    }

    /** The table changed (rows added or removed): the data notice follows. */
    public void onQuotesAdapterChanged() {
        checkDataAvailability();
    }

    @Override
    public void showProgressBar() {
        BaseUIUtil.visibleOrGone(findViewById(R.id.quotes_progress), true);
    }

    @Override
    public void hideProgressBar() {
        BaseUIUtil.visibleOrGone(findViewById(R.id.quotes_progress), false);
    }

    /** Opens the watchlist library on the tab. */
    @Override
    public void openWatchlistLibrary(WatchlistToCcpStorageMgr.LibraryTab tab) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(atws.activity.ccpcloud.WatchlistLibraryWebAppActivity.createIntent(activity, null, tab));
        }
    }
}
