/*
 * Holds the dialog and progress states that a book trader screen layers on a
 * StatefullSubscription, along with the table model built for the same subscription id. Cancelling
 * orders takes two steps. CancelConfirmation shows a yes/no prompt; on yes, after any full-auth
 * step, it hands its order list to CancelOrdersState. CancelOrdersState cancels the ids one
 * request at a time, collects any failure texts, and at the end either shows them or clears
 * itself.
 */
package atws.shared.activity.booktrader;

import android.app.Activity;
import android.content.Context;

import atws.shared.R;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.activity.base.StatefullSubscription;

import com.connection.util.BaseUtils;

import control.Control;

import orders.CancelOrderMessage;
import orders.ICancelOrderProcessor;

import utils.ArString;
import utils.S;
import utils.StringUtils;

public class BookTraderSubscriptionLogic {
    public final StatefullSubscription m_baseStateFullSubscription;
    public final CancelOrdersState m_cancelState;
    public final CancelConfirmation m_cancelConfirmationState;
    public final StatefullSubscription.UserMessageState m_messageState;
    public final StatefullSubscription.SyncMessageState m_errorMessageState;
    public final StatefullSubscription.NonModalHourglassState m_hourglassState;
    public long m_lastMovement = 0;
    public final BookTraderTableModel m_model;
    public final IBookTraderSubscription m_myInterface;

    public BookTraderSubscriptionLogic(StatefullSubscription baseStateFSubscription,
                                       IBookTraderSubscription iSubscription,
                                       String subscriptionId) {
        m_myInterface = iSubscription;
        m_baseStateFullSubscription = baseStateFSubscription;
        // Both fields above must be assigned first, because the CancelConfirmation and
        // CancelOrdersState constructors read m_baseStateFullSubscription and m_myInterface
        // through this outer instance.
        m_cancelConfirmationState = new CancelConfirmation();
        m_cancelState = new CancelOrdersState();
        m_messageState = baseStateFSubscription.new UserMessageState();
        m_errorMessageState = baseStateFSubscription.new SyncMessageState();
        m_hourglassState = baseStateFSubscription.new NonModalHourglassState(true, iSubscription.finishActivityTask());
        m_model = new BookTraderTableModel(iSubscription, subscriptionId);
    }

    public CancelConfirmation cancelConfirmationState() {
        return m_cancelConfirmationState;
    }

    public StatefullSubscription.SyncMessageState errorMessageState() {
        return m_errorMessageState;
    }

    public StatefullSubscription.NonModalHourglassState hourglassState() {
        return m_hourglassState;
    }

    public long lastMovement() {
        return m_lastMovement;
    }

    public void lastMovement(long lastMovement) {
        m_lastMovement = lastMovement;
    }

    public BookTraderTableModel model() {
        return m_model;
    }

    /**
     * Hourglass state that works through m_orders one cancel request at a time; m_messages gathers
     * failure texts for the whole batch.
     */
    public class CancelOrdersState extends StatefullSubscription.HourglassState {
        public ArString m_orders;
        public StringBuffer m_messages = new StringBuffer();

        public CancelOrdersState() {
            BookTraderSubscriptionLogic.this.m_baseStateFullSubscription.super(true, BookTraderSubscriptionLogic.this.m_myInterface.finishActivityTask());
        }

        public void addMessage(String msg) {
            // Newlines go only between entries, so adding "a" then "b" gives "a\nb" with no
            // leading newline.
            if (m_messages.length() > 0) {
                m_messages.append("\n");
            }
            m_messages.append(msg);
        }

        /**
         * Changes the caller's list in place. The list must hold at least one id, because
         * sendCancelRequest reads index 0.
         */
        public void cancelOrders(ArString orders) {
            startAction();
            m_orders = orders;
            // Clearing the buffer keeps texts from an earlier batch out of this batch's final
            // message.
            m_messages.setLength(0);

            for (int i = 0; i < m_orders.size(); i++) {
                String id = m_orders.getString(i);
                // Strips a trailing "/P" so the id can be parsed as a number, for example "123/P"
                // becomes "123".
                if (id.endsWith("/P")) {
                    id = id.substring(0, id.length() - 2);
                    m_orders.setElementAt(id, i);
                }
            }

            sendCancelRequest();
        }

        public void sendCancelRequest() {
            // Always cancels the head of the list. onResponse removes that id and calls this
            // again, so the list shrinks by one per response.
            final String orderId = m_orders.getString(0);
            final ICancelOrderProcessor processor = createProcessor(orderId);

            CancelOrderMessage m = CancelOrderMessage.createRequest(null, new Long(Long.parseLong(orderId)), null, null);
            Control.instance().requestCancelOrder(m, processor);
        }

        public ICancelOrderProcessor createProcessor(final String orderId) {
            return new ICancelOrderProcessor() {
                @Override
                public void onOrderCancelled(CancelOrderMessage message) {
                    final String failureList = message.failureList();
                    final String okMsg = StringUtils.concatAll("Cancel Order OK: ", message.text(), ", failureList=", failureList);
                    if (S.debugEnabled()) {
                        S.debug(okMsg);
                    }
                    // A successful cancel is reported at the end only when the reply carries a
                    // failure list; otherwise m_messages stays unchanged.
                    if (BaseUtils.isNotNull(failureList)) {
                        addMessage(okMsg);
                    }
                    onResponse();
                }

                @Override
                public void fail(final String msg) {
                    final StringBuilder errMsg = new StringBuilder().append("Order cancel failed: ").append(msg);
                    S.err(errMsg.toString());
                    addMessage(msg);
                    onResponse();
                }

                // Removes the id by value. With ["1","2"], cancelling "1" leaves ["2"], cancelling
                // "2" leaves an empty list, and then the batch ends by showing the collected
                // messages or, if there are none, by clearing this hourglass state.
                public void onResponse() {
                    m_orders.remove(orderId);
                    if (m_orders.isEmpty()) {
                        if (m_messages.length() > 0) {
                            m_messageState.showMessage(m_messages.toString());
                        } else {
                            m_baseStateFullSubscription.clearStateSync(CancelOrdersState.this);
                        }
                    } else {
                        sendCancelRequest();
                    }
                }
            };
        }
    }

    /**
     * Yes/no confirmation shown before cancelling; the text of its discard button is set again on
     * each cancelOrders call.
     */
    public class CancelConfirmation extends StatefullSubscription.ConfirmationState {
        public ArString m_orders;

        public CancelConfirmation() {
            BookTraderSubscriptionLogic.this.m_baseStateFullSubscription.super(R.string.YES, R.string.NO, Integer.MAX_VALUE);
        }

        public void cancelOrders(final String message, ArString orders) {
            m_orders = orders;

            // For more than one order, the discard button gets the ORDERS text; otherwise it gets
            // Integer.MAX_VALUE, the same value the constructor passes.
            final int text = m_orders.size() > 1
                    ? R.string.ORDERS
                    : Integer.MAX_VALUE;
            discardTextId(text);

            showMessage(message);
        }

        @Override
        public void onOk() {
            // Without an activity, confirming does nothing; otherwise the cancel batch starts from
            // the full-auth callback with the list stored here.
            final Activity a = m_baseStateFullSubscription.activity();
            if (a != null) {
                RoRwSwitchLogic.startFullAuthIfNeeded(a, (Context context) -> m_cancelState.cancelOrders(BookTraderSubscriptionLogic.CancelConfirmation.this.m_orders));
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDiscard() {
            // Discard opens the live orders screen, if a provider is present.
            final IBookTraderProvider provider = m_myInterface.provider();
            if (provider != null) {
                provider.openLiveOrders();
            }
        }
    }
}
