/*
 * Registers a scanner for monitoring through WatchlistToCcpStorageMgr and then updates the UI
 * according to the outcome. On success it reloads the pages of the app-wide quotes subscription
 * and opens the quotes screen, collapsing the activity stack when asked. On failure it shows the
 * error on the owning scanner fragment. Both outcomes run inside a one-shot UI state that receives
 * an activity.
 */
package atws.activity.quotes;

import android.content.Intent;

import atws.activity.base.ActivityStackCollapser;
import atws.activity.base.BaseActivity;
import atws.activity.navmenu.NavigationBase;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;

import utils.ICallback;

public class QuotesFromScannerSubscription extends QuotesSearchSubscription {
    public QuotesFromScannerSubscription( BaseSubscription.SubscriptionKey key, String title ) {
        super( key, title );
    }

    public void addToMonitor ( final String scannerId, final String pageName,
            final boolean isReadOnly, final boolean collapseStack) {
        // The storage manager reports back through this callback. Neither branch touches views
        // directly; each wraps its work in a SinglePassUiState and starts it.
        WatchlistToCcpStorageMgr.addScannerFromLibrary(scannerId, pageName, isReadOnly, new ICallback<Object>() {

            @Override
            public void done(Object param) {
                new StatefullSubscription.SinglePassUiState<BaseActivity>() {
                    @Override
                    public void showImpl(BaseActivity activity) {
                        // With no activity passed in, nothing happens and clearCurrentState is not
                        // called in this branch.
                        if (activity != null) {
                            QuotesSubscription subscription = SubscriptionMgr.quotesSubscription();
                            if (subscription != null) {
                                // Reloads the global subscription's pages only when one exists,
                                // before the quotes screen is opened.
                                subscription.reLoadPages(false);
                            }

                            final Intent intent = ActivityStackCollapser.collapseToQuotesIntent(activity);

                            // When collapseStack is set, the open_in_root extra is added and
                            // NavigationBase decides whether to collapse the stack before starting
                            // the activity. Otherwise the quotes screen is simply started on top.
                            if (collapseStack) {
                                intent.putExtra("open_in_root", true);
                                NavigationBase.collapseIfNeededAndStart(activity, intent);
                            } else {
                                activity.startActivity(intent);
                            }
                            clearCurrentState();
                        }
                    }
                }.startAction();
            }

            @Override
            public void fail(final String errorText) {
                new StatefullSubscription.SinglePassUiState<BaseActivity>() {
                    @Override
                    public void showImpl(BaseActivity activity) {
                        // The error reaches the user only if this subscription's fragment is a
                        // QuotesFromScannerFragment. Otherwise it is dropped, but the state is
                        // still cleared.
                        if (QuotesFromScannerSubscription.this.fragment() instanceof QuotesFromScannerFragment)  {
                            ((QuotesFromScannerFragment) QuotesFromScannerSubscription.this.fragment()).showSnackBar(errorText, false);
                        }

                        clearCurrentState();
                    }
                }.startAction();
            }
        });
    }
}
