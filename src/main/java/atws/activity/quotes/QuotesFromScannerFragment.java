/*
 * Shows the quotes produced by a scanner run on the search-quotes screen, with a panel of two
 * actions. The save button copies the current page into a new watchlist through
 * QuotesPageTracker.copyPage and reports the result through showSnackBar. The add-to-monitor
 * button reads the scanner id, page name, read-only flag and collapse flag from the fragment
 * arguments and passes them to QuotesFromScannerSubscription.addToMonitor. createSubscription
 * builds that subscription type, so the instanceof check in the click handler finds it. Component
 * refresh is suppressed, the expiry-type column is dropped, and contract details open with a
 * transparent flag.
 */
package atws.activity.quotes;

import amc.persistent.QuotePersistentItem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.quotes.QuotesPageTracker;
import atws.shared.activity.quotes.QuotesTableRow;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedBaseActivityLogic;
import atws.shared.util.BaseUIUtil;

import control.Control;
import control.Record;

import java.util.List;

import lang.CL;

import mktdata.MktDataField;

import utils.ICallback;

public class QuotesFromScannerFragment extends QuotesSearchFragment {

    @Override
    public QuotesAdapter createQuotesAdapter(QuotePage page, boolean isPopup) {
        // The anonymous adapter subclass inherits all of the regular adapter's behaviour and only
        // trims the column list it reports.
        return new RegularQuotesAdapter(this, page, isPopup, m_tableRowListener, quotesSubscription(), layoutType()) {
            @Override
            public List<Integer> getColumnsMktDataField() {
                List<Integer> columns = super.getColumnsMktDataField();
                // Passing Integer.valueOf selects remove(Object), which deletes the element equal
                // to the field id; remove(int) would treat the id as a list position. If the
                // column is absent, the list comes back unchanged.
                columns.remove(Integer.valueOf(MktDataField.EXPIRY_TYPE.intValue()));
                return columns;

            }
        };
    }

    @Override
    public void refreshIfNeeded(boolean force) {
        // intentionally left blank to disable component refresh for scanner results
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        super.onViewCreatedGuarded(view, savedInstanceState);

        BaseUIUtil.visibleOrGone(view.findViewById(R.id.runned_scanner_panel), true);

        final View saveSymbolsBtn = view.findViewById(R.id.save_symbols);
        if (saveSymbolsBtn != null) {
            saveSymbolsBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Copies whichever page is current at click time. On success the new page's
                    // name is appended to the localized confirmation text.
                    QuotesPageTracker.copyPage(pageTracker().currPage(), new ICallback<String>() {

                        @Override
                        public void done(String newPageName) {
                            showSnackBar(CL.unite(L.getString(R.string.SCANNER_ADDED_AS_WATCHLIST), newPageName), true);
                        }

                        @Override
                        public void fail(String error) {
                            // The error text is shown as-is, styled as a failure.
                            showSnackBar(error, false);
                        }
                    });
                }
            });
        }

        final View addToMonitorBtn = view.findViewById(R.id.add_to_monitor);
        if (addToMonitorBtn != null) {
            addToMonitorBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The arguments are read at click time. The page-name key is the same one
                    // QuotesSearchSubscription.init uses to name the page.
                    final Bundle bundle = getArguments();
                    final String scannerId = bundle.getString("atws.activity.QuotesFromScannerActivity.scannerId");
                    final String pageName = bundle.getString("atws.quotes.pageName");
                    final boolean scannerIsReadonly = bundle.getBoolean("atws.activity.QuotesFromScannerActivity.scannerReadOnly");
                    final boolean collapseStack = bundle.getBoolean("atws.intent.collapse.stack.on.done");

                    QuotesSubscription sub = quotesSubscription();
                    // Only the scanner subscription has addToMonitor, so with any other
                    // subscription type the click does nothing.
                    if (sub instanceof QuotesFromScannerSubscription) {
                        ((QuotesFromScannerSubscription) sub).addToMonitor(scannerId, pageName, scannerIsReadonly, collapseStack);
                    }
                }
            });
        }
    }

    /**
     * Can be called from any thread; the work is routed through invokeInUiThreadIfNeeded. It
     * prefers a snackbar with a success or failure mark anchored to the activity's coordinator
     * view. Without one, it falls back to a long toast on the top-most activity, and with neither,
     * the message is dropped. QuotesFromScannerSubscription also calls this to report failures.
     */
    public void showSnackBar(final String msg, final boolean success) {
        BaseUIUtil.invokeInUiThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                Activity activity = activity();
                final View coordinator = activity != null ? activity.findViewById(R.id.coordinator) : null;
                if (coordinator != null) {
                    BaseUIUtil.showSnackbarWithCheckMark(activity, coordinator, msg, success);
                } else if (SharedBaseActivityLogic.topMostActivity() != null) {
                    Toast.makeText(SharedBaseActivityLogic.topMostActivity(), msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onListItemClick(int position, RecyclerView.Adapter adapter) {
        // Taps go to the base handler unless showGfisAttribution is enabled and the row is
        // auxiliary; in that case the tap is ignored.
        QuotesTableRow rowItem = (QuotesTableRow) ((QuotesAdapter) adapter).getSortedRowItem(position);
        if (!Control.instance().allowedFeatures().showGfisAttribution() || !rowItem.auxiliary()) {
            super.onListItemClick(position, adapter);
        }
    }

    @Override
    public QuotesSearchSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // The key and params arguments are not used. A fresh key comes from createSubscriptionKey,
        // and layoutType() is passed into the constructor's title parameter.
        QuotesSearchSubscription subscription = new QuotesFromScannerSubscription(createSubscriptionKey(), layoutType());
        // init fills the page from the fragment arguments before the subscription is returned.
        subscription.init(getArguments());
        return subscription;
    }

    @Override
    public Intent createOpenContractDetailsIntent(QuotePersistentItem quoteItem, Record record, ContractSelectedParcelable[] contractsParcelableArr,
            boolean openConContrOpt) {
        Intent intent = super.createOpenContractDetailsIntent(quoteItem, record, contractsParcelableArr, openConContrOpt);
        // Only this extra is added on top of the intent the base class builds.
        intent.putExtra("atws.activity.transparent", true);
        return intent;
    }
}
