package atws.shared.activity.alerts;

import android.app.Activity;
import android.app.Dialog;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

/**
 * Warning dialogs shown before an order is sent.
 */
public final class AlertsDialogFactory {
    private AlertsDialogFactory() {
    }

    /**
     * Tells the user of a paper account that orders are no longer previewed but sent as they are;
     * OK sends the order (okAction), Cancel runs cancelAction (either may be null).
     *
     * @param removeOnClose true to remove the dialog (dialogId) once closed, so it is built anew
     *                      the next time
     */
    public static Dialog createPaperAccountNoLongerInPreviewMode(final Activity activity, final Runnable okAction, final Runnable cancelAction,
                                                                 final boolean removeOnClose, final int dialogId) {
        return BaseUIUtil.createOKCancelDialog(activity, L.getString(R.string.PAPER_ACCOUNT_NO_LONGER_IN_PREVIEW_MODE), R.string.OK, R.string.CANCEL,
            () -> {
                close(activity, removeOnClose, dialogId);
                if (okAction != null) {
                    okAction.run();
                }
            },
            () -> {
                close(activity, removeOnClose, dialogId);
                if (cancelAction != null) {
                    cancelAction.run();
                }
            });
    }

    /** Tells the user that accounts still pending approval can't trade. */
    public static Dialog createTradingNotAllowedForPendingAccounts(final Activity activity, final int dialogId) {
        return BaseUIUtil.createMessageDialog(activity, L.getString(R.string.TRADING_NOT_ALLOWED_FOR_PENDING_ACCOUNTS), () -> close(activity, true, dialogId));
    }

    @SuppressWarnings("deprecation")
    private static void close(Activity activity, boolean remove, int dialogId) {
        if (remove) {
            activity.removeDialog(dialogId);
        }
    }
}
