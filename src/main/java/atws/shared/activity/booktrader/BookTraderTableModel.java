/*
 * Table model for a book trader screen. It owns a BookTraderLogic, passes itself to it for both
 * callback roles, and sends results back through the IBookTraderSubscription. Subscribing shows
 * the hourglass, which is hidden once order rules are held or arrive; an order-rules failure shows
 * an error that may close the screen. A Canceled request failure marks the subscription
 * unsubscribed and schedules a resubscribe on a Timer, after 500 ms the first time and 3000 ms
 * afterwards, and cleanup() cancels that timer.
 */
package atws.shared.activity.booktrader;

import amc.datamodel.booktrader.BookTraderBaseRow;
import amc.datamodel.booktrader.IBookTraderUIActions;

import android.content.Context;

import atws.shared.app.BaseTwsPlatform;
import atws.shared.ui.table.BaseTableModel;

import booktrader.DataRow;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import utils.ArString;
import utils.NamedLogger;

public class BookTraderTableModel extends BaseTableModel implements IBookTraderUIActions {
    /**
     * Passed as the dismiss action for an error when the provider keeps the screen open.
     */
    public static final Runnable DO_NOTHING = () -> {
    };

    public final IBookTraderSubscription m_bookTraderSubscription;
    public final BookTraderLogic m_logic;
    /**
     * Created on the first Canceled failure and reused after that; only cleanup() resets it to
     * null.
     */
    public Timer m_canceledRequestResubscribeTimer;
    /**
     * True while a resubscribe task is pending, so a burst of Canceled failures schedules only
     * one.
     */
    public final AtomicBoolean m_requestResubscribeTimerSet = new AtomicBoolean();
    public final NamedLogger m_logger = new NamedLogger("BookTraderTableModel");

    public BookTraderTableModel(final IBookTraderSubscription bookTraderSubscription, String id) {
        super(null);
        m_bookTraderSubscription = bookTraderSubscription;
        m_logic = new BookTraderLogic(id, this, this);
    }

    @Override
    public Context context() {
        IBookTraderProvider p = m_bookTraderSubscription.provider();
        return p != null ? p.getActivity() : null;
    }

    @Override
    public void fireRowUpdated(int[] positions) {
        final BookTraderAdapter adapter = (BookTraderAdapter) adapter();
        if (adapter != null) {
            adapter.fireRowUpdated(positions);
        }
    }

    @Override
    public BookTraderBaseRow createRow(DataRow dataRow) {
        return new BookTraderBaseRow(dataRow);
    }

    @Override
    public void onFirstUpdate() {
        m_bookTraderSubscription.lastMovement(0);
    }

    @Override
    public void onOrderRules() {
        hideHourGlass();
    }

    public void hideHourGlass() {
        m_bookTraderSubscription.statefullSubscription().clearStateSync(m_bookTraderSubscription.hourglassState());
    }

    @Override
    public void onOrderRulesFailed(final String message) {
        final IBookTraderProvider provider = m_bookTraderSubscription.provider();
        // A missing provider counts as closing the screen; otherwise the provider decides, and its
        // default also closes.
        final boolean closeOnError = provider == null || provider.closeScreenWhenError();

        m_bookTraderSubscription.errorMessageState().showMessage(message,
                closeOnError ? m_bookTraderSubscription.finishActivityTask() : DO_NOTHING);
    }

    @Override
    public void subscribeData() {
        m_bookTraderSubscription.hourglassState().startAction();
        m_logic.subscribeData();
        // If order rules are already present right after subscribing, the hourglass is dropped now
        // rather than waiting for onOrderRules.
        if (m_logic.orderRules() != null) {
            hideHourGlass();
        }
    }

    @Override
    public void unsubscribeData() {
        super.unsubscribeData();
        m_logic.unsubscribeData();
    }

    @Override
    public String loggerName() {
        return "BookTraderTableModel";
    }

    public void resubscribeOrderRules() {
        m_bookTraderSubscription.hourglassState().startAction();
        m_logic.resubscribeOrderRules();
        if (m_logic.orderRules() != null) {
            hideHourGlass();
        }
    }

    public BookTraderLogic logic() {
        return m_logic;
    }

    @Override
    public void recenterTable(final int focusedRow) {
        // Recentering is posted to the UI thread; without a provider it does nothing.
        runInUIThread(new Runnable() {
            @Override
            public void run() {
                final IBookTraderProvider provider = m_bookTraderSubscription.provider();
                if (provider != null) {
                    provider.recenterTable(focusedRow);
                }
            }
        });
    }

    @Override
    public void cancelOrders(final String confirmationMessage, final ArString orders) {
        m_bookTraderSubscription.cancelConfirmationState().cancelOrders(confirmationMessage, orders);
    }

    @Override
    public void onRequestFailed(BookTraderLogic.FailReason reason) {
        // Only the Canceled reason is handled; other failure reasons are ignored here.
        if (reason == BookTraderLogic.FailReason.Canceled) {
            m_bookTraderSubscription.statefullSubscription().setSubscribed(false);
            BaseTwsPlatform.invokeInUIThread(this::handleCancelledRequest);
        }
    }

    public void handleCancelledRequest() {

        final Timer prevTimer = m_canceledRequestResubscribeTimer;
        m_logger.log(String.format("Cancelled request %s", prevTimer == null ? "first time" : "repeatable"), true);

        // A null timer means this is the first cancellation, so the delay is 500 ms; because the
        // timer is kept afterwards, every later cancellation waits 3000 ms until cleanup().
        final long delay = prevTimer == null ? 500 : 3000;

        final Timer timer = prevTimer != null ? prevTimer : new Timer();
        // getAndSet sets the flag and reports its old value in one step, so only a caller that
        // finds it false schedules a task.
        if (!m_requestResubscribeTimerSet.getAndSet(true)) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread, so both the resubscribe and the
                    // flag reset are posted to the UI thread.
                    resubscribe();
                    BaseTwsPlatform.invokeInUIThread(() -> m_requestResubscribeTimerSet.set(false));
                    m_logger.log("Resubscribed after Cancelled request error.", true);
                }
            }, delay);
        } else {
            m_logger.log("Ignored next Cancelled error since already running.", true);
        }

        m_canceledRequestResubscribeTimer = timer;
    }

    public void resubscribe() {
        BaseTwsPlatform.invokeInUIThread(() -> m_bookTraderSubscription.statefullSubscription().resubscribe());
    }

    /**
     * A cancelled Timer cannot take new tasks, so the field is set to null; the next cancellation
     * then builds a new timer and uses the 500 ms delay again.
     */
    public void cleanup() {
        m_requestResubscribeTimerSet.set(false);
        if (m_canceledRequestResubscribeTimer != null) {
            m_canceledRequestResubscribeTimer.cancel();
            m_canceledRequestResubscribeTimer = null;
        }
    }
}
