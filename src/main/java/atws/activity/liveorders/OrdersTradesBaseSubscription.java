package atws.activity.liveorders;

import account.Account;

import amc.datamodel.orders.SymbolFilter;

import atws.app.R;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

/**
 * Common base of the orders and trades lists' subscriptions: the symbol filter the list applies,
 * (set through setFilter, as IFilterable has it), and the warning shown once per account when its orders need a manual order time.
 */
public abstract class OrdersTradesBaseSubscription extends StatefullSubscription {
    public volatile SymbolFilter m_filter;
    public String m_manualOrderTimeWarnedAccount;
    public final StatefullSubscription.UserMessageState m_manualOrderTimeWarningState = new StatefullSubscription.UserMessageState();

    public OrdersTradesBaseSubscription(SubscriptionKey key) {
        super(key);
    }

    /**
     * Sets the list's filter (the callers' IFilterable contract).
     *
     * @param forcedApply true to apply it even when unchanged (where the list supports it)
     * @return true when the filter was applied
     */
    public abstract boolean setFilter(SymbolFilter filter, boolean forcedApply);

    /** The filter applied; null for none. */
    public SymbolFilter filter() {
        return m_filter;
    }

    public void filter(SymbolFilter filter) {
        m_filter = filter;
    }

    /**
     * Shows the manual order time warning when the account requires manual order time, once per
     * account.
     */
    public void showManualOrderTimeWarningIfNeeded(Account account) {
        if (!Account.isManualOrderTimeRequired(account)) {
            return;
        }
        String accountKey = account.accountOrAllocId();
        if (BaseUtils.equals(accountKey, m_manualOrderTimeWarnedAccount)) {
            return;
        }
        m_manualOrderTimeWarnedAccount = accountKey;
        m_manualOrderTimeWarningState.showMessage(L.getString(R.string.MANUAL_ORDER_TIME_WARNING));
    }

    /** The lists start their own data (subclasses do it after calling this); nothing is shared. */
    @Override
    public void onSubscribe() {
    }

    /** The lists stop their own data; the account already warned about stays remembered. */
    @Override
    public void onUnsubscribe() {
    }
}
