/*
 * Account selector row holding an OrderParamValueHolder that wraps an Account. Order rules supply
 * the list of choices, and order data sets the selected account either directly or by allocation
 * id. postInit chooses a starting account from the current value or the global default, correcting
 * it into range for multi-account setups and hiding the row in single-account setups. An
 * allocation-list listener is subscribed in the constructor and unsubscribed in destroy, so
 * destroy must be called to release it.
 */
package atws.impact.orders.params;

import account.Account;
import account.AllocationDataGlobalModelsProfileListener;
import account.AllocationDataHolder;

import atws.shared.activity.orders.OrderParamUiHolder;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.OrderParamValueHolder;
import atws.shared.activity.orders.OrderSubscriptionLogic;
import atws.shared.activity.orders.OrderUtils;
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider;
import atws.shared.activity.orders.oe2.Oe2EditorType;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Control;

import java.util.ArrayList;
import java.util.List;

import orders.AbstractOrderData;
import orders.OrderRulesResponse;

import utils.S;

public class ImpactOrderParamAccount
        extends ImpactBaseOrderParamItem {

    /**
     * The listener only logs when all allocations have arrived.
     */
    public final AllocationDataGlobalModelsProfileListener m_allocListListener = new AllocationDataGlobalModelsProfileListener("ImpactOrderParamAccount") {
        @Override
        public void notifyAllAllocationsReceived() {
            S.log("ImpactOrderParamAccount.notifyAllAllocationsReceived");
        }
    };

    public ImpactOrderParamAccount(IOe2OrderEditActionProvider oeProvider, OrderParamUiResParams params) {
        super(oeProvider, params);

        m_allocListListener.subscribe();

        // Passing true forces the chosen account through the range correction even when one is
        // already known.
        postInit(true);
    }

    @Override
    public String getString(Object value) {
        return getString((OrderParamValueHolder) value);
    }

    @Override
    public void setEditorValue(Object value) {
        setEditorValue((OrderParamValueHolder) value);
    }

    @Override
    public void orderRules(OrderRulesResponse orc) {
        super.orderRules(orc);

        // Each account from the rules becomes one choice, and the whole list is replaced on every
        // rules update.
        List<Account> accounts = OrderSubscriptionLogic.generateAccountsList(orc);

        List<OrderParamValueHolder> tmpData = new ArrayList<OrderParamValueHolder>();

        for (Account account : accounts) {
            tmpData.add(new OrderParamValueHolder(account));
        }

        setData(tmpData);

    }

    public String getString(OrderParamValueHolder value) {
        Account account = null;
        if (value != null)
            account = (Account) value.paramValue();

        // The string form is the account or allocation id; the editor shows displayName instead.
        return account != null ? account.accountOrAllocId() : "";
    }

    public void setEditorValue(OrderParamValueHolder paramValue) {
        super.setEditorValue(paramValue);

        Account account = null;
        if (paramValue != null)
            account = (Account) paramValue.paramValue();

        ImpactOrderParamUiHolder uiHolder = uiHolder();
        if (uiHolder != null)
            uiHolder.updateEditor(account != null ? account.displayName() : "");
    }

    @Override
    public void destroy() {
        super.destroy();
        m_allocListListener.unSubscribe();
    }

    @Override
    public OrderParamUiHolder createOrderParamUiHolder(OrderParamUiResParams params) {
        return new ImpactListUiHolder(Oe2EditorType.ACCOUNT, this, params);
    }

    @Override
    public void update(AbstractOrderData odata) {
        Object acct = odata.getAccount();
        Account account;

        // Order data may hold an Account or another value treated as an allocation id; if no
        // account is found the current value is kept.
        if (acct instanceof Account) {
            account = (Account) acct;
        } else {
            // otherwise the value is treated as an allocation identifier
            account = AllocationDataHolder.findAccountByAllocId(BaseUtils.notNull(acct));
        }

        if (account != null) {
            setValue(new OrderParamValueHolder(account));
        }
    }

    @Override
    public void setLabel(boolean hiddenDueAutofill) {
        super.setLabel(hiddenDueAutofill);
        // Under autofill the whole container is hidden, not just the label.
        BaseUIUtil.visibleOrGone(container(), !hiddenDueAutofill);
    }

    public void postInit(boolean nullAccountType) {
        OrderParamValueHolder ovParam = (OrderParamValueHolder) getValue();
        Account account = ovParam != null ? (Account) ovParam.paramValue() : null;
        Control control = Control.instance();
        // Falls back to the global default account when the row has no value yet.
        account = account == null ? control.account() : account;

        // Single-account setups skip the range check and hide the row, but the account is still
        // stored.
        if (!Control.instance().allocatDataHolder().singleAccountSetup()) {
            OrderRulesResponse orc = orderRules();

            // The correction runs when there is no account or the caller forces it, and it also
            // weighs close-position, close side and order origin; e.g. from the constructor
            // nullAccountType is true, so even a known default is checked.
            Account a = (account == null || nullAccountType) ? OrderUtils.correctAccountOutOfRange(account, orc,
                    oeProvider().isClosePosition(), oeProvider().isCloseSide(), oeProvider().orderOrigin()) : account;

            // Logs only when the correction picked a different account.
            if (!BaseUtils.equals(account, a)) {
                S.warning(String.format("ImpactOrderParamAccount.postInit: ignoring default account %s since is out of range, selecting %s", account, a));
            }

            account = a;
        } else {
            setLabel(true);
        }

        // The value is set even when the account is null, wrapped in a holder.
        setValue(new OrderParamValueHolder(account));
    }
}
