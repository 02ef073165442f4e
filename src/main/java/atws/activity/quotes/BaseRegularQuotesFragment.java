package atws.activity.quotes;

import amc.persistent.QuotePersistentItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.QueryContractStarter;

import java.util.ArrayList;
import java.util.List;

/**
 * Quotes page of a quotes screen (QuotesActivity): its title is the page name; contracts found by
 * the search (startSearch) are added to the page; the page menu adds a contract, imports
 * watchlists or opens the watchlist library.
 */
public class BaseRegularQuotesFragment<S extends QuotesSubscription> extends BaseQuotesFragment
        implements atws.activity.main.RootContainerActivity.IRootContainerFragment {

    @Override
    @SuppressWarnings("unchecked")
    public S getSubscription() {
        return (S) super.getSubscription();
    }

    @Override
    @SuppressWarnings("unchecked")
    public S quotesSubscription() {
        return (S) super.quotesSubscription();
    }

    /** The offer to import watchlists is made once per run of the app. */
    private static boolean s_importOffered;

    @Override
    @SuppressWarnings("unchecked")
    public S createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        return (S) new QuotesSubscription(key, L.getString(R.string.WATCHLISTS));
    }

    @Override
    public String getTitle() {
        return pageTracker().getPageName(pageTracker().currPage());
    }

    /** Shows the page, then its page tabs. */
    @Override
    public void refreshIfNeeded(boolean forceSubmoduleUpdate) {
        super.refreshIfNeeded(forceSubmoduleUpdate);
        refreshTabs();
    }

    /** The page tabs (unless hidden): one per page, named as the page; a tap shows that page. */
    public void refreshTabs() {
        View tabs = findViewById(R.id.page_tabs);
        if (!(tabs instanceof ViewGroup) || tabs.getVisibility() != View.VISIBLE || getActivity() == null) {
            return;
        }
        ((ViewGroup) tabs).removeAllViews();
        List<QuotePage> pages = pageTracker().pages();
        QuotePage shown = pageTracker().currPage();
        for (int i = 0; i < pages.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getActivity());
            tab.setText(pageTracker().getPageName(pages.get(i)));
            tab.setPadding(BaseUIUtil.convertDpToPx(12), BaseUIUtil.convertDpToPx(8), BaseUIUtil.convertDpToPx(12), BaseUIUtil.convertDpToPx(8));
            tab.setSelected(pages.get(i) == shown);
            tab.setTypeface(null, pages.get(i) == shown ? Typeface.BOLD : Typeface.NORMAL);
            tab.setOnClickListener(v -> {
                pageTracker().currPageIndex(index);
                quotesSubscription().rebuildRows();
            });
            ((ViewGroup) tabs).addView(tab);
        }
    }

    /** Hides the page tabs: the screen shows one page. */
    public void hideTabs() {
        BaseUIUtil.visibleOrGone(findViewById(R.id.page_tabs), false);
    }

    /** Starts the contract search; the contract chosen is added to the page (setActivityResult). */
    public void startSearch(Activity activity) {
        activity.startActivityForResult(QueryContractStarter.addQuoteIntent(activity, false, null, null), ActivityRequestCodes.SEARCH_CONTRACT_REQUEST_CODE);
    }

    /** A result for the screen: the contract the search found is added to the page shown. */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != ActivityRequestCodes.SEARCH_CONTRACT_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ContractSelectedParcelable contract = ContractSelectedParcelable.getFromIntent(data);
        if (contract != null) {
            addQuote(contract.quoteItem());
        }
    }

    /** Adds the item to the page shown (when it fits and is not there yet) and saves the pages. */
    public boolean addQuote(QuotePersistentItem item) {
        QuotePage page = pageTracker().currPage();
        if (item == null || !page.canAddQuote(item)) {
            return false;
        }
        page.addQuote(item);
        if (pageTracker().isPersistable()) {
            SharedPersistentStorage.instance().saveQuotePagesIfNeeded(null);
        }
        quotesSubscription().rebuildRows();
        return true;
    }

    /**
     * With no watchlists on the device, offers (once per run) to import them; true when the offer
     * was shown.
     */
    public boolean displayImportDialogIfNeeded() {
        final Activity activity = getActivity();
        if (s_importOffered || activity == null || activity.isFinishing() || !pageTracker().isPersistable()) {
            return false;
        }
        List<QuotePagePersistentItem> pages = SharedPersistentStorage.instance().quotePages();
        if (pages != null && !pages.isEmpty()) {
            return false;
        }
        s_importOffered = true;
        new AlertDialog.Builder(activity)
                .setMessage(L.getString(R.string.IMPORT_WATCHLISTS_QUESTION))
                .setPositiveButton(L.getString(R.string.YES), (d, w) -> startWatchlistImport(activity))
                .setNegativeButton(L.getString(R.string.NO), null)
                .show();
        return true;
    }

    private static void startWatchlistImport(Activity activity) {
        activity.startActivity(new Intent(activity, SharedFactory.getClassProvider().getWatchlistSyncActivity()));
    }

    /** The page menu: add a contract, import watchlists, the watchlist library. */
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> items = new ArrayList<>();
        items.add(new PageConfigContext(L.getString(R.string.ADD_CONTRACT), PageConfigContext.PageConfigType.ACTION, () -> {
            Activity activity = getActivity();
            if (activity != null) {
                startSearch(activity);
            }
        }, null, "AddContract"));
        items.add(new PageConfigContext(L.getString(R.string.IMPORT_WATCHLISTS), PageConfigContext.PageConfigType.ACTION, () -> {
            Activity activity = getActivity();
            if (activity != null) {
                startWatchlistImport(activity);
            }
        }, null, "ImportWatchlists"));
        items.add(new PageConfigContext(L.getString(R.string.WATCHLIST_LIBRARY), PageConfigContext.PageConfigType.ACTION,
                () -> openWatchlistLibrary(WatchlistToCcpStorageMgr.LibraryTab.WATCHLISTS), null, "WatchlistLibrary"));
        return items;
    }
}
