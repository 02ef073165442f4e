/*
 * Adapts an ImpactOrderEditFragment to the BaseOrderEditProvider contract that the shared order
 * logic calls. Queries and updates are forwarded to the fragment. Hooks for features this ticket
 * lacks have empty bodies or return fixed values: no content view, no child orders, no ads shown,
 * no buying-power text and no preview handling. The subscription builds a fresh provider for each
 * fragment it binds, so the held fragment is the one the logic currently drives.
 */
package atws.impact.orders;

import account.Account;
import account.AccountAnnotateData;

import android.view.ViewGroup;

import atws.shared.activity.orders.BaseOrderEditProvider;
import atws.shared.activity.orders.OrderAccountRelatedData;
import atws.shared.activity.orders.oe2.Oe2OrderType;
import atws.shared.md.IRecordListenable;

import cqe.CqeServiceResponse;

import messages.InvalidDataException;

import orders.CreateOrderRequest;
import orders.preview.OrderPreviewMessage;

public class ImpactOrderEditProvider extends BaseOrderEditProvider {
    /**
     * The fragment every forwarded call lands on; fixed at construction, so binding a new fragment
     * means building a new provider.
     */
    public final ImpactOrderEditFragment m_fragment;

    public ImpactOrderEditProvider(ImpactOrderEditFragment fragment) {
        super(fragment);
        m_fragment = fragment;
    }

    /**
     * The subscription is reached through the fragment rather than stored here, so it is null
     * whenever the fragment has none.
     */
    @Override
    public ImpactOrderSubscription getSubscription() {
        return m_fragment.getSubscription();
    }

    @Override
    public void updateMainOrderFromOrderData() {
        m_fragment.updateMainOrderFromOrderData();
    }

    public void refreshEstimateLabel(String estimateContent) {
        m_fragment.refreshEstimateLabel(estimateContent);
    }

    public void refreshTotalEstimate() {
        m_fragment.refreshTotalEstimate();
    }

    public void refreshOrderTypeDecoration(Oe2OrderType orderType) {
        m_fragment.refreshOrderTypeDecoration(orderType);
    }

    public boolean isEditMode() {
        return m_fragment.isEditMode();
    }

    public boolean isOrderStatus() {
        return m_fragment.isOrderStatusMode();
    }

    public String partitionId() {
        return m_fragment.partitionId();
    }

    /**
     * Message-state, preview-collapse and similar shared-UI hooks are left empty because this
     * ticket shows that information elsewhere or not at all.
     */
    @Override
    public void setMessageState(String msg) {
    }

    @Override
    public void collapseOrderPreview() {

    }

    /**
     * Returns no content container, so shared code cannot get this ticket's view through the
     * provider.
     */
    @Override
    public ViewGroup contentView() {
        return null;
    }

    public String contractDescription() {
        return m_fragment.contractDescription();
    }

    @Override
    public IRecordListenable getUnderlyingRecordListenable() {
        return m_fragment.underlyingRecordListenable();
    }

    /**
     * This ticket never reports attached child orders to the shared logic.
     */
    @Override
    public boolean hasChildOrders() {
        return false;
    }

    @Override
    public void setFundsOnHold(String fundsOnHoldLine, AccountAnnotateData accountAnnotateData) {
        m_fragment.setFundsOnHold(fundsOnHoldLine, accountAnnotateData);
    }

    @Override
    public void notifyAccountChanged(Account account) {
        // Account changes are passed on only when the fragment currently has a subscription.
        ImpactOrderSubscription subscription = m_fragment.getSubscription();

        if (subscription != null) {
            subscription.notifyAccountChanged(account);
        }
    }

    @Override
    public Account selectedAccount() {
        return m_fragment.account();
    }

    @Override
    public void checkButtons() {
        m_fragment.checkButtons();
    }

    @Override
    public void showManualOrderTimeWarningDialog(Account account) {
    }

    @Override
    public void onAccountsListChanged() {

    }

    @Override
    public void showFracSharesHelp() {
    }

    @Override
    public void orderRequestFailed(String error) {
    }

    /**
     * Both flags are ignored; the fragment builds the request the same way for validation and for
     * submission, and may throw InvalidDataException.
     */
    @Override
    public CreateOrderRequest createOrderRequest(boolean checkLocalValidationErrors,
                                                 boolean forSubmission) throws InvalidDataException {
        return m_fragment.createOrderRequest();
    }

    @Override
    public void resetSliders() {
        m_fragment.resetSliders();
    }

    /**
     * Cash-quantity and share ads are never tracked: setters do nothing and getters report them as
     * not shown.
     */
    @Override
    public void cashQuantityAdShown(boolean cashQuantityAdShown) {
    }

    @Override
    public boolean cashQuantityAdShown() {
        return false;
    }

    @Override
    public void sharesAdShown(boolean sharesAdShown) {
    }

    @Override
    public boolean sharesAdShown() {
        return false;
    }

    @Override
    public void invokeMidPriceHelpDialog() { }

    @Override
    public void clearFailedOrderState() {
        m_fragment.clearFailedOrderState();
    }

    @Override
    public void onQuantityChanged(Double qty) {
        m_fragment.onQuantityChanged(qty);
    }

    /**
     * No buying-power text is given back here; the funds data reaches the fragment only through
     * setBuyingPowerAvailableFunds.
     */
    @Override
    public String buyingPowerAvailableFunds() {
        return null;
    }

    @Override
    public void setBuyingPowerAvailableFunds(OrderAccountRelatedData orderAccountRelatedData) {
        m_fragment.setBuyingPowerAvailableFunds(orderAccountRelatedData);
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

    /**
     * Preview reset and request are empty, as is onOrderPreviewData below, so the shared preview
     * flow stops at this provider.
     */
    @Override
    public void resetOrderPreviewData() {
    }

    @Override
    public void requestOrderPreview() {
    }

    @Override
    public void updateFractionsAd() {

    }

    /**
     * Clarification requests and the overnight-trading switch are decided and shown by the
     * fragment.
     */
    @Override
    public void requestClarification() {
        m_fragment.requestClarification();
    }

    @Override
    public boolean allowOvernightTradingSwitch() {
        return m_fragment.allowOvernightTradingSwitch();
    }

    @Override
    public void switchOvernightTrading(boolean overnightTradingEnabled) {
        m_fragment.switchOvernightTrading(overnightTradingEnabled);
    }

    /**
     * The HSBC disclaimer response is handed to the fragment to display.
     */
    @Override
    public void showHSBCOrderDisclaimer(CqeServiceResponse disclaimerResponse) {
        m_fragment.showHSBCOrderDisclaimer(disclaimerResponse);
    }

    /**
     * Trading-settings navigation requests are not acted on by this ticket.
     */
    @Override
    public void openTradingSettingsActivity(boolean hideTradingSettings) {

    }

    @Override
    public void openTradingSettingsOnDecisionMakerPage() {

    }

    @Override
    public void onOrderPreviewData(OrderPreviewMessage.OrderPreviewMessageResponse response) {

    }
}
