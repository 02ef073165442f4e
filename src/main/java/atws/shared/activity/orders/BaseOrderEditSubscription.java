package atws.shared.activity.orders;

import account.Account;
import account.IAccountListener;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.recurringinvestment.IRecurringInvestmentListener;

import control.Control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import orders.ConfirmOrderRequest;
import orders.CreateOrderRequest;

/**
 * Base subscription of the order entry/edit screens: the states the order logic shows (hourglass
 * while an order is sent, messages, the order's warnings), the account listener, and delegate
 * subscriptions that follow it. The screen's logic (baseLogic) does the work.
 */
public abstract class BaseOrderEditSubscription extends StatefullSubscription implements IOrderSubscription {
    private BaseOrderSubscriptionLogic m_baseLogic;
    private final List<BaseSubscription> m_delegates = new ArrayList<>();
    public final StatefullSubscription.HourglassState m_hourglassState = new StatefullSubscription.HourglassState(false);
    public final StatefullSubscription.SyncMessageState m_messageState = new StatefullSubscription.SyncMessageState();

    /** Transmit in progress: the hourglass while the order is on its way to the server. */
    public final StatefullSubscription.HourglassState m_transmitState = new StatefullSubscription.HourglassState(false);

    /** Recurring investments changed: the screen re-checks its buttons (the recurring choice). */
    public final IRecurringInvestmentListener m_recInvListener = () -> tryToRunInUI(() -> {
        BaseOrderSubscriptionLogic logic = m_baseLogic;
        if (logic != null && logic.provider() != null) {
            logic.provider().checkButtons();
        }
    });

    private final IAccountListener m_accountListener = new IAccountListener() {
        @Override
        public void accountSelected(final Account account) {
            tryToRunInUI(() -> notifyAccountChanged(account));
        }

        @Override
        public void onAccountListChanged() {
            tryToRunInUI(() -> {
                BaseOrderSubscriptionLogic logic = m_baseLogic;
                if (logic != null && logic.provider() != null) {
                    logic.provider().onAccountsListChanged();
                }
            });
        }
    };

    public BaseOrderEditSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    public void baseLogic(BaseOrderSubscriptionLogic logic) {
        m_baseLogic = logic;
    }

    public BaseOrderSubscriptionLogic baseLogic() {
        return m_baseLogic;
    }

    /** The order last built for sending or preview; null before any. */
    public CreateOrderRequest orderData() {
        BaseOrderSubscriptionLogic logic = m_baseLogic;
        if (logic == null || logic.provider() == null) {
            return null;
        }
        try {
            return logic.provider().createOrderRequest(false, false);
        } catch (messages.InvalidDataException e) {
            return logic.lastOrderRequest();
        }
    }

    public void subscribeForAccounts() {
        Control.instance().addAccountListener(m_accountListener);
    }

    public void unSubscribeForAccounts() {
        Control.instance().removeAccountListener(m_accountListener);
    }

    /**
     * The selected account changed: the screen hears it and the order rules (which depend on the
     * account) are loaded again.
     */
    public void notifyAccountChanged(Account account) {
        BaseOrderSubscriptionLogic logic = m_baseLogic;
        if (logic != null) {
            if (logic.provider() != null) {
                logic.provider().checkButtons();
            }
            if (subscribed()) {
                logic.subscribeOrderRules(logic.record(), logic.side(), orders.OrderRulesType.INITIAL);
            }
        }
    }

    /** A subscription that follows this one: subscribed now when this one is. */
    public void addDelegate(BaseSubscription delegate) {
        if (delegate != null && !m_delegates.contains(delegate)) {
            m_delegates.add(delegate);
            if (subscribed() && !delegate.subscribed()) {
                delegate.subscribe();
            }
        }
    }

    @Override
    public void onSubscribe() {
        for (BaseSubscription delegate : new ArrayList<>(m_delegates)) {
            delegate.subscribe();
        }
    }

    @Override
    public void onUnsubscribe() {
        for (BaseSubscription delegate : new ArrayList<>(m_delegates)) {
            delegate.unsubscribe();
        }
    }

    @Override
    public void setMessageState(String message) {
        m_messageState.showMessage(message);
    }

    @Override
    public void setHourglassState() {
        m_hourglassState.startAction();
    }

    @Override
    public void clearHourglassStateIfNeeded() {
        clearStateSync(m_hourglassState);
        clearStateSync(m_transmitState);
    }

    public void setInTransmitState() {
        m_transmitState.startAction();
    }

    /**
     * The server warned about the order: the order was not placed. With warnings about an order
     * this screen sent, the user is asked to confirm them (then it is sent again); else the text is
     * shown.
     */
    @Override
    public void submitWarningsState(Map warnings, Long orderId, Long precautionaryOrderId, String error) {
        clearHourglassStateIfNeeded();
        StringBuilder text = new StringBuilder();
        if (error != null) {
            text.append(error);
        }
        if (warnings != null) {
            for (Object warning : warnings.values()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(warning);
            }
        }
        CreateOrderRequest order = m_baseLogic != null ? m_baseLogic.lastOrderRequest() : null;
        if (warnings != null && !warnings.isEmpty() && order != null) {
            setTransmitConfirmationState(new ConfirmOrderRequest(order, text.toString(), orderId, precautionaryOrderId));
        } else {
            setMessageState(text.toString());
        }
    }

    @Override
    public void clearTransmitLock() {
        if (m_baseLogic != null) {
            m_baseLogic.transmitLock(false);
        }
    }

    @Override
    public control.Record record() {
        return m_baseLogic != null ? m_baseLogic.record() : null;
    }

    @Override
    public Account account() {
        return m_baseLogic != null ? m_baseLogic.account() : Control.instance().account();
    }

    // ------------------------------------------------------------------ transmit confirmation

    private ConfirmOrderRequest m_confirmRequest;

    /** Asks the user to confirm the order's warnings: OK sends the order again, cancel drops it. */
    public final StatefullSubscription.ConfirmationState m_transmitConfirmationState =
            new StatefullSubscription.ConfirmationState(android.R.string.ok, android.R.string.cancel) {
        @Override
        public void onOk() {
            final ConfirmOrderRequest request = m_confirmRequest;
            final BaseOrderSubscriptionLogic logic = m_baseLogic;
            m_confirmRequest = null;
            if (request == null || logic == null) {
                return;
            }
            logic.transmitLock(true);
            setInTransmitState();
            try {
                request.confirm(new CreateOrderRequest.IOrderPlacedCallback() {
                    @Override
                    public void onOrderPlaced(Long orderId, String text) {
                        logic.runInUI(() -> logic.onOrderPlaced(request.order(), orderId, text));
                    }

                    @Override
                    public void onOrderFailed(String text) {
                        logic.runInUI(() -> logic.onOrderRequestFailed(text));
                    }
                });
            } catch (messages.InvalidDataException e) {
                logic.onOrderRequestFailed(e.getMessage());
            }
        }

        @Override
        public void onCancel() {
            m_confirmRequest = null;
            clearTransmitLock();
        }
    };

    public void setTransmitConfirmationState(ConfirmOrderRequest confirmationRequest) {
        m_confirmRequest = confirmationRequest;
        m_transmitConfirmationState.showMessage(confirmationRequest.message());
    }

    public ConfirmOrderRequest confirmRequest() {
        return m_confirmRequest;
    }
}
