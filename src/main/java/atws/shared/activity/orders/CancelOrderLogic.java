/*
 * Cancels an order for a screen described by ICancelOrderDataProvider. startToCancel remembers the
 * account, then either shows a ManualCancelTimeDialog whose positive button cancels with the
 * chosen time, or cancels at once with no time. cancelOrderInt checks cancelIsAllowed again, calls
 * cancelStarted and sends a CancelOrderMessage whose reply goes to the provider's processor.
 */
package atws.shared.activity.orders;

import account.Account;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import control.Control;

import orders.CancelOrderMessage;
import orders.ICancelOrderProcessor;

import utils.S;

/**
 * Common implementation for canceling orders.
 */
public class CancelOrderLogic {

    public interface ICancelOrderDataProvider {

        boolean cancelIsAllowed();

        Long orderId();

        void cancelStarted();

        ICancelOrderProcessor cancelOrderProcessor();

        FragmentActivity activity();

        DialogInterface.OnDismissListener dialogDismissListener();

        Runnable negativeCalBack();
    }

    public final ICancelOrderDataProvider m_provider;
    /** The order's account, as handed to startToCancel; null: the selected account. */
    private Account m_account;

    public CancelOrderLogic(ICancelOrderDataProvider provider) {
        m_provider = provider;
    }

    public void startToCancel(Account account) {
        // Stored before either branch so the delayed dialog path cancels for the same account.
        m_account = account;
        if (Account.isManualOrderCancelTimeRequired(account)) {
            showManualCancelTimeDialog(account);
        } else {
            cancelOrderInt(null);
        }
    }

    /**
     * Attaches the standard positive, negative and dismiss callbacks to a dialog built elsewhere.
     */
    public void setCancelTimeDialogListener(final ManualCancelTimeDialog dialog) {
        setCancelTimeDialogListener(dialog, manualCancelTimeRunnable(dialog), m_provider.negativeCalBack());
    }

    public final void setCancelTimeDialogListener(final ManualCancelTimeDialog dialog, Runnable positiveCallBack, Runnable negativeCalBack) {
        dialog.setOnAlertDialogFragmentListener(ManualCancelTimeDialog.createOnAlertDialogFragmentListener(
            positiveCallBack,
            negativeCalBack,
               m_provider.dialogDismissListener()));
    }

    public final Runnable manualCancelTimeRunnable(final ManualCancelTimeDialog dialog) {
        return () -> cancelOrderInt(dialog.getValuesInMilliSeconds());
    }

    /**
     * cancelTime is null when no manual time is needed, or the dialog's value in milliseconds;
     * when cancelling is not allowed only a warning is logged and cancelStarted is not called.
     */
    public final void cancelOrderInt(Long cancelTime) {
        if (!m_provider.cancelIsAllowed()) {
            S.warning("order cancel is not allowed");
            return;
        }
        m_provider.cancelStarted();

        // A null account id is sent when no account was given.
        CancelOrderMessage msg = CancelOrderMessage.createRequest(m_account != null ? m_account.accountOrAllocId() : null, m_provider.orderId(), null, cancelTime);
        Control.instance().requestCancelOrder(msg, m_provider.cancelOrderProcessor());
    }

    public final void showManualCancelTimeDialog(Account account) {
        ManualCancelTimeDialog dialog = new ManualCancelTimeDialog();

        setCancelTimeDialogListener(dialog, manualCancelTimeRunnable(dialog), m_provider.negativeCalBack());
        // The listener is set and the initial arguments applied before show, so the dialog has
        // them when it appears.
        dialog.setInitialArguments();

        dialog.show(m_provider.activity().getSupportFragmentManager(), "manualCancelTimeTag");
    }
}
