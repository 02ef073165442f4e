package atws.shared.activity.orders;

import account.Account;
import account.AccountAnnotateData;

import android.app.Activity;
import android.view.ViewGroup;

import atws.shared.md.IRecordListenable;

import cqe.CqeServiceResponse;

import messages.InvalidDataException;

import orders.CreateOrderRequest;
import orders.preview.OrderPreviewMessage;

/**
 * What the order logic asks of an order entry/edit screen: its values (the order it would send,
 * the account), and the updates it pushes back (buttons, funds, messages, preview). Screens that
 * do not show a part leave its method empty.
 */
public interface IBaseOrderEditProvider extends IActivityAndContentViewProvider {
    /** The screen's activity; null while it has none. */
    Activity getActivity();

    IOrderSubscription getSubscription();

    void updateMainOrderFromOrderData();

    void setMessageState(String msg);

    void collapseOrderPreview();

    ViewGroup contentView();

    IRecordListenable getUnderlyingRecordListenable();

    boolean hasChildOrders();

    void setFundsOnHold(String fundsOnHoldLine, AccountAnnotateData accountAnnotateData);

    void notifyAccountChanged(Account account);

    Account selectedAccount();

    void checkButtons();

    void showManualOrderTimeWarningDialog(Account account);

    void onAccountsListChanged();

    void showFracSharesHelp();

    void orderRequestFailed(String error);

    /**
     * The order the screen holds.
     *
     * @throws InvalidDataException when a value the order needs is missing or wrong (the text tells which).
     */
    CreateOrderRequest createOrderRequest(boolean checkLocalValidationErrors, boolean forSubmission) throws InvalidDataException;

    void resetSliders();

    void cashQuantityAdShown(boolean cashQuantityAdShown);

    boolean cashQuantityAdShown();

    void sharesAdShown(boolean sharesAdShown);

    boolean sharesAdShown();

    void invokeMidPriceHelpDialog();

    void clearFailedOrderState();

    void onQuantityChanged(Double qty);

    String buyingPowerAvailableFunds();

    void scrollToBottom();

    void showMidPriceHelpDialog();

    void showPresetInfo();

    void setPricePanelVisibility(boolean visible);

    void syncPageConfigMenu();

    void updateSnapshotButton();

    void resetOrderPreviewData();

    void requestOrderPreview();

    void updateFractionsAd();

    void requestClarification();

    boolean allowOvernightTradingSwitch();

    void switchOvernightTrading(boolean overnightTradingEnabled);

    void showHSBCOrderDisclaimer(CqeServiceResponse disclaimerResponse);

    void openTradingSettingsActivity(boolean hideTradingSettings);

    void openTradingSettingsOnDecisionMakerPage();

    void onOrderPreviewData(OrderPreviewMessage.OrderPreviewMessageResponse response);

    /** The id of this order screen's order among the orders staged on the device (e.g. for a one-cancels-another group). */
    long localOrderId();

    /** True when the order shown is a member of a one-cancels-another group already. */
    default boolean isOCAOrder() {
        return false;
    }

    /** The contract's record (a snapshot's while the screen takes no streaming data). */
    default control.Record getRecordOrSnapshot() {
        IOrderSubscription subscription = getSubscription();
        return subscription != null ? subscription.record() : null;
    }
}
