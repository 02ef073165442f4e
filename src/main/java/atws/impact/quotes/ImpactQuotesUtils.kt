/*
 * Adds a quote to, or removes one from, the first stored watchlist page and reports the outcome to
 * listeners through local broadcasts. The single-item addToWatchlist syncs that page with cloud
 * storage and does its edit inside the sync callback. It then asks the quotes subscription to
 * refresh and sends one of three actions: changed (after the pages are saved), unchanged (with the
 * reason), or error. Every broadcast carries one message string. The receiver classes register for
 * those three actions and pass the message to abstract handlers; the simple variant routes all
 * three to one snackbar hook.
 */
package atws.impact.quotes

import amc.persistent.QuotePersistentItem

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import atws.app.R
import atws.app.SubscriptionMgr
import atws.shared.activity.quotes.QuotePage
import atws.shared.activity.storage.WatchlistSyncHelper
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr
import atws.shared.i18n.L
import atws.shared.persistent.QuotePagePersistentItem

import contract.ContractSelector.QuickAddToWatchlist

import utils.S

object ImpactQuotesUtils {
    /**
     * Calls the single-item version for each contract in order, so each contract gets its own sync
     * and can produce its own broadcast.
     */
    @JvmStatic
    fun addToWatchlist(contractList: List<QuotePersistentItem>, quickAddToWatchlist: QuickAddToWatchlist, manager: LocalBroadcastManager?) {
        for (contract in contractList) {
            addToWatchlist(contract, quickAddToWatchlist, manager)
        }
    }

    fun addToWatchlist(item: QuotePersistentItem, watchlist: QuickAddToWatchlist, manager: LocalBroadcastManager?) {
        // Stays null if neither branch below runs, for example REMOVE for a quote that is not on
        // the page, and that leads to the error broadcast.
        var result: Pair<Boolean, String?>? = null
        val quotePages = WatchlistSyncHelper.currentStorage().quotePages()
        // With no pages, nothing is edited and no broadcast is sent, so listeners receive nothing.
        if (quotePages.isEmpty()) {
            return
        }
        // Only the first page is synced and edited, and the edit happens inside the callback.
        WatchlistToCcpStorageMgr.syncWatchlistWithCcpCloudBeforeSave(listOf(quotePages[0])) {
            val quotePage = quotePages[0] as QuotePagePersistentItem
            val list = quotePage.quotes()
            if (watchlist == QuickAddToWatchlist.REMOVE && WatchlistSyncHelper.containsQuote(item, list)) {
                result = removeQuoteFromPage(item, quotePage)
            }
            // The null check keeps an ADD from running after a removal that already set the
            // result.
            if (watchlist == QuickAddToWatchlist.ADD && result == null) {
                result = addQuoteToPage(item, quotePage)
            }
            SubscriptionMgr.quotesSubscription()?.needPageRefresh(true)
            // A true flag means the page changed, so it is saved before the changed broadcast goes
            // out. A false flag means the page was full or already held the quote, and the
            // unchanged broadcast carries that reason.
            if (result?.first == true) {
                refreshList(result!!.second, manager)
            } else if (result != null) {
                sendBroadcast("atws.impact.quotes.WL_UNCHANGED_ACTION", result!!.second, manager)
            } else {
                sendBroadcast("atws.impact.quotes.ERROR_ACTION", L.getString(R.string.IMPACT_ERROR_IN_WATCHLIST_OPERATION), manager)
            }
        }
    }

    /**
     * The changed broadcast is sent from the save callback, so listeners hear it only once
     * saveQuotePagesIfNeeded invokes that callback.
     */
    fun refreshList(s: String?, manager: LocalBroadcastManager?) {
        WatchlistSyncHelper.currentStorage().saveQuotePagesIfNeeded {
            sendBroadcast("atws.impact.quotes.WL_CHANGED_ACTION", s, manager)
        }
    }

    /**
     * Returns a 2-tuple.
     *
     * 1. boolean - true if the quote was added to the page
     * 2. String  - a user message
     */
    fun addQuoteToPage(item: QuotePersistentItem, item1: QuotePagePersistentItem): Pair<Boolean, String?> {
        // Capacity is checked before duplicates, so a full page reports full even when it already
        // holds the item. For example, with a maximum of 3 and 3 quotes, 3 + 1 > 3 gives the full
        // message.
        return if (item1.quotes().size + 1 > QuotePage.MAX_QUOTE_ITEMS) {
            Pair(false, L.getString(R.string.IMPACT_ADD_WATCHLIST_FULL))
        } else {
            val quotes = item1.quotes()
            if (WatchlistSyncHelper.containsQuote(item, quotes)) {
                Pair(false, String.format(L.getString(R.string.IMPACT_ADD_WATCHLIST_ALREADY_IN_LIST), item.name))
            } else {
                // The quote goes into the list from quotes(), and refreshList saves the pages
                // afterwards.
                quotes.add(item)
                Pair(true, String.format(L.getString(R.string.IMPACT_ADDED_CONTRACT_TO_WATCHLIST), item.name))
            }
        }
    }

    fun removeQuoteFromPage(item: QuotePersistentItem, item1: QuotePagePersistentItem): Pair<Boolean, String?> {
        // Always reports success; addToWatchlist only calls this after containsQuote has found the
        // item.
        WatchlistSyncHelper.removeQuoteFromPage(item, item1)
        return Pair(true, String.format(L.getString(R.string.IMPACT_CONTRACT_REMOVED_FROM_WATCHLIST), item.name))
    }

    /**
     * With a null manager nothing is sent, and the result never reaches any receiver.
     */
    fun sendBroadcast(action: String?, message: String?, manager: LocalBroadcastManager?) {
        if (manager != null) {
            manager.sendBroadcast(Intent(action).apply {
                putExtra("atws.impact.quotes.MESSAGE_EXTRA", message)
            })
        }
    }

    /**
     * Subclasses receive each result message sorted by action. Register with the same manager
     * passed to addToWatchlist, and call unregisterReceiver to stop receiving.
     */
    abstract class AddToWatchlistResultBroadcastReceiver : BroadcastReceiver() {
        abstract fun onWatchlistUnchanged(message: String)
        abstract fun onWatchlistChanged(message: String)
        abstract fun onError(message: String)

        fun registerReceiver(broadcastManager: LocalBroadcastManager) {
            broadcastManager.registerReceiver(this, createIntentFilter())
        }

        fun unregisterReceiver(broadcastManager: LocalBroadcastManager) {
            broadcastManager.unregisterReceiver(this)
        }

        fun createIntentFilter(): IntentFilter {
            return IntentFilter().apply {
                addAction("atws.impact.quotes.WL_UNCHANGED_ACTION")
                addAction("atws.impact.quotes.WL_CHANGED_ACTION")
                addAction("atws.impact.quotes.ERROR_ACTION")
            }
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            // If the intent or its message is missing, the broadcast is logged and dropped before
            // the action is checked.
            val message = intent?.getStringExtra("atws.impact.quotes.MESSAGE_EXTRA")
            if (message == null) {
                S.err(
                    "AddToWL broadcast is received, " +
                            "but Message or the whole Intent is missing. " +
                            "It should not happen. Broadcast is dropped."
                )

                return
            }

            when (intent?.action) {
                "atws.impact.quotes.WL_UNCHANGED_ACTION" -> {
                    onWatchlistUnchanged(message)
                }

                "atws.impact.quotes.WL_CHANGED_ACTION" -> {
                    onWatchlistChanged(message)
                }

                "atws.impact.quotes.ERROR_ACTION" -> {
                    onError(message)
                }

                else -> {
                    S.err(
                        "AddToWL broadcast is received, " +
                                "with unknown action = " + intent?.action + ". " +
                                "It should not happen. Broadcast is dropped."
                    )
                }
            }
        }
    }

    /**
     * Sends all three outcomes to makeSnackbar, so a subclass only has to implement that one
     * method.
     */
    abstract class SimpleAddToWatchlistResultBroadcastReceiver : AddToWatchlistResultBroadcastReceiver() {
        abstract fun makeSnackbar(message: String)

        override fun onWatchlistUnchanged(message: String) {
            makeSnackbar(message)
        }

        override fun onWatchlistChanged(message: String) {
            makeSnackbar(message)
        }

        override fun onError(message: String) {
            makeSnackbar(message)
        }
    }
}
