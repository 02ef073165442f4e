/*
 * Answers the shared order-editing logic's callbacks on behalf of one order-entry fragment. Most
 * calls are forwarded to the fragment held in m_fragment. Calls about messages, account data,
 * buying power and previews go to the fragment's OrderSubscription instead, and are skipped when
 * it is null. The provider keeps only two flags of its own, recording whether the cash-quantity
 * and shares ads were shown, which the logic sets and reads back. Order requests are built by the
 * fragment and are optionally validated here before being returned to the logic.
 */
package atws.activity.orders;

import account.Account;
import account.AccountAnnotateData;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import atws.app.R;
import atws.shared.activity.orders.BaseOrderEditProvider;
import atws.shared.activity.orders.OrderAccountRelatedData;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.md.IRecordListenable;

import cqe.CqeServiceResponse;

import messages.InvalidDataException;

import orders.CreateOrderRequest;
import orders.preview.OrderPreviewMessage;

/**
 * Adapts OrderEditFragment to the shared order logic. Callbacks for parts this screen does not
 * show are empty.
 */
public class OrderEditProvider extends BaseOrderEditProvider {
    /**
     * The same object is passed to the base constructor. It is set once and every forwarding
     * method reads it.
     */
    public final OrderEditFragment m_fragment;
    /**
     * Kept only here, not in the fragment: it starts false and changes only through
     * cashQuantityAdShown(boolean).
     */
    private boolean m_cashQuantityAdShown;
    private boolean m_sharesAdShown;

    public OrderEditProvider(OrderEditFragment fragment) {
        super(fragment);
        m_fragment = fragment;
    }

    @Override
    public OrderSubscription getSubscription() {
        return m_fragment.getSubscription();
    }

    @Override
    public void updateMainOrderFromOrderData() {
        m_fragment.updateMainOrderFromOrderData();
    }

    @Override
    public void setMessageState(String msg) {
        // With no subscription the message is dropped rather than raising an error.
        OrderSubscription subscription = getSubscription();
        if (subscription != null) {
            subscription.setMessageState(msg);
        }
    }

    @Override
    public void collapseOrderPreview() {
    }

    @Override
    public ViewGroup contentView() {
        View view = m_fragment.getView();
        // A missing view, or one that is not a ViewGroup, yields null, so callers must be ready
        // for null.
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    @Override
    public IRecordListenable getUnderlyingRecordListenable() {
        return null;
    }

    @Override
    public boolean hasChildOrders() {
        return m_fragment.hasChildOrders();
    }

    @Override
    public void setFundsOnHold(String fundsOnHoldLine, AccountAnnotateData accountAnnotateData) {
        m_fragment.setFundsOnHold(fundsOnHoldLine, accountAnnotateData);
    }

    @Override
    public void setBuyingPowerAvailableFunds(OrderAccountRelatedData orderAccountRelatedData) {
        m_fragment.setBuyingPowerAvailableFunds(orderAccountRelatedData);
    }

    @Override
    public void notifyAccountChanged(Account account) {
        // The account is handed to the subscription before its account data is subscribed again,
        // and both steps are skipped without a subscription.
        OrderSubscription subscription = getSubscription();
        if (subscription != null) {
            subscription.notifyAccountChanged(account);
            subscription.subscribeAccountData();
        }
    }

    /**
     * The regular order screen has no account chooser of its own: none is chosen, so the order
     * logic takes the last order's or the selected account (the fragment's account() asks the
     * logic, which asks here; answering with it would never end).
     */
    @Override
    public Account selectedAccount() {
        // The screen has no account choice of its own: the logic picks the account (it asks here).
        return null;
    }

    @Override
    public void checkButtons() {
        m_fragment.checkButtons();
    }

    @Override
    public void showManualOrderTimeWarningDialog(Account account) {
        // The account argument is unused. The warning appears as message state, not as a dialog,
        // so it is lost when there is no subscription.
        setMessageState(L.getString(R.string.MANUAL_ORDER_TIME_WARNING));
    }

    @Override
    public void onAccountsListChanged() {
        // A change in the account list only re-evaluates the buttons.
        m_fragment.checkButtons();
    }

    @Override
    public void showFracSharesHelp() {
        Activity activity = getActivity();
        // The bottom sheet needs a support fragment manager. For any other activity, or none, no
        // help is shown.
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            new FracSharesHelpBottomSheet().show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), "FracSharesHelp");
        }
    }

    @Override
    public void orderRequestFailed(String error) {
        m_fragment.onOrderRequestFailed(error);
    }

    @Override
    public CreateOrderRequest createOrderRequest(boolean checkLocalValidationErrors, boolean forSubmission) throws InvalidDataException {
        // forSubmission is not consulted, so previews and submissions get the same request.
        CreateOrderRequest request = m_fragment.createOrderRequest();
        if (checkLocalValidationErrors) {
            // Validation errors surface as InvalidDataException to the caller. When the flag is
            // false, the request is returned unchecked.
            request.validate();
        }
        return request;
    }

    @Override
    public void resetSliders() {
    }

    @Override
    public void cashQuantityAdShown(boolean cashQuantityAdShown) {
        m_cashQuantityAdShown = cashQuantityAdShown;
    }

    @Override
    public boolean cashQuantityAdShown() {
        return m_cashQuantityAdShown;
    }

    @Override
    public void sharesAdShown(boolean sharesAdShown) {
        m_sharesAdShown = sharesAdShown;
    }

    @Override
    public boolean sharesAdShown() {
        return m_sharesAdShown;
    }

    @Override
    public void invokeMidPriceHelpDialog() {
    }

    @Override
    public void clearFailedOrderState() {
        // Clearing a failed state here only re-evaluates the buttons, since the fragment holds no
        // other failure state that this provider touches.
        m_fragment.checkButtons();
    }

    @Override
    public void onQuantityChanged(Double qty) {
        // A null quantity leaves the fragment's order size unchanged.
        if (qty != null) {
            m_fragment.setOrderSize(qty);
        }
    }

    @Override
    public String buyingPowerAvailableFunds() {
        OrderSubscription subscription = getSubscription();
        // Returns null when there is no subscription.
        return subscription != null ? subscription.buyingPowerAvailableFunds() : null;
    }

    @Override
    public void scrollToBottom() {
    }

    @Override
    public void showMidPriceHelpDialog() {
    }

    @Override
    public void showPresetInfo() {
    }

    @Override
    public void setPricePanelVisibility(boolean visible) {
    }

    @Override
    public void syncPageConfigMenu() {
    }

    @Override
    public void updateSnapshotButton() {
        m_fragment.updateSnapshotButton();
    }

    @Override
    public void resetOrderPreviewData() {
    }

    @Override
    public void requestOrderPreview() {
        OrderSubscription subscription = getSubscription();
        if (subscription != null) {
            subscription.requestOrderPreview();
        }
    }

    @Override
    public void updateFractionsAd() {
        m_fragment.updateFractionsAd();
    }

    /** The contract is ambiguous: the user picks it again. */
    @Override
    public void requestClarification() {
        // The fragment leaves the screen so the contract can be chosen again.
        m_fragment.navigateAway();
    }

    @Override
    public boolean allowOvernightTradingSwitch() {
        // Always false, so the logic is told this screen offers no overnight switch.
        return false;
    }

    @Override
    public void switchOvernightTrading(boolean overnightTradingEnabled) {
    }

    @Override
    public void showHSBCOrderDisclaimer(CqeServiceResponse disclaimerResponse) {
    }

    @Override
    public void openTradingSettingsActivity(boolean hideTradingSettings) {
        Activity activity = getActivity();
        if (activity != null) {
            // hideTradingSettings is not used: the intent is built with null as its second
            // argument, so the same settings screen opens either way.
            activity.startActivity(SharedFactory.getClassProvider().getTradingSettingsActivityIntent(activity, null));
        }
    }

    @Override
    public void openTradingSettingsOnDecisionMakerPage() {
        // Opens the same trading settings screen as any other request, because the flag is
        // ignored.
        openTradingSettingsActivity(false);
    }

    @Override
    public void onOrderPreviewData(OrderPreviewMessage.OrderPreviewMessageResponse response) {
        m_fragment.onOrderPreviewData(response);
    }

    @Override
    public boolean isOCAOrder() {
        // Forwards to the fragment's own OCA check.
        return m_fragment.isOcaOrder();
    }
}
