/*
 * Turns an integer dialog id into a Dialog by delegating to factories elsewhere, and returns null
 * for ids it does not handle. Two public static fields, read and replaced through static
 * accessors, hold the last activity class and the top-most Activity for the whole process.
 * isPageConfigurable is a standalone check that needs no state.
 */
package atws.shared.interfaces;

import account.AllocationDataHolder;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import atws.shared.R;
import atws.shared.activity.alerts.AlertsUtility;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.login.ReadOnlyAccessDialogFactory;
import atws.shared.activity.quotes.FutureRollDialog;
import atws.shared.log.Uploader;
import atws.shared.ssoserver.AssoAuthenticator;
import atws.shared.util.BaseUIUtil;

import utils.AdvErrorDialogData;

/**
 * Shared activity logic: dialog creation and tracking of the last and top-most activity.
 */
public abstract class SharedBaseActivityLogic {

    /**
     * Public and static, so every caller shares one value and can write it directly as well as
     * through the setter; no synchronization is applied.
     */
    public static Class s_lastActivity;

    /**
     * Holds an Activity instance statically, so it stays referenced until it is replaced or set to
     * null.
     */
    public static Activity s_topMostActivity;

    /**
     * The Bundle is read only for id 26, where it must be non-null and hold the order account key;
     * every other id ignores it. An id with no case returns null.
     */
    public Dialog onCreateDialog(final int id, final Bundle e, final Activity activity) {
        Dialog dialog = null;
        switch (id) {
            case 9:
                dialog = Uploader.createDialog(activity);
                break;
            case 10:
                dialog = Uploader.createProgressDialog(activity);
                break;
            case 26:
                // Looks up the account by the allocation id stored under the order account key,
                // then builds the email dialog for that account.
                dialog = AlertsUtility.createAlertEmailDialog(activity, AllocationDataHolder.findAccountByAllocId(e.getString("atws.act.order.account")));
                break;
            case 76:
                // Takes the error data of the most recently failed URL; its msg becomes the dialog
                // text.
                AdvErrorDialogData advErrorDialogData = StatefullSubscription.lastFailedUrl();
                // On dismiss, removeDialog(76) drops the cached dialog, so the next request for id
                // 76 rebuilds it with the latest failure message instead of showing the old one.
                dialog = BaseUIUtil.createDialogBuilder(activity)
                        .setTitle(R.string.FAILED_TO_OPEN_LINK)
                        .setMessage(advErrorDialogData.msg())
                        .setPositiveButton(R.string.OK, null)
                        .setOnDismissListener(
                                di -> activity.removeDialog(76)).create();
                break;
            case 48:
                dialog = AssoAuthenticator.createAccountManagementOpenFailDialog(activity);
                break;
            case 60:
                dialog = FutureRollDialog.create(activity);
                break;
            case 45:
                dialog = ReadOnlyAccessDialogFactory.createROKeyRequestProgressDialog(activity);
                break;
            case 46:
                dialog = ReadOnlyAccessDialogFactory.createROKeyRequestFailDialog(activity);
                break;
            case 206:
                dialog = AssoAuthenticator.createEventTraderOpenFailDialog(activity);
                break;
            // Unknown ids fall through here, leaving dialog null.
            default:
                break;
        }
        return dialog;
    }

    /**
     * Returns true if given activity implements IPageConfigurable and has config items (settings).
     */
    public static boolean isPageConfigurable(Activity a) {
        // Any activity that does not implement IPageConfigurable, including null, yields false
        // before the cast.
        if (!(a instanceof IPageConfigurable))
            return false;

        IPageConfigurable pc = (IPageConfigurable) a;
        return pc.configItemsPresent();
    }

    public static Class lastActivity() {
        return s_lastActivity;
    }

    /**
     * Overwrites without checks; passing null clears the stored class.
     */
    public static void lastActivity(Class cls) {
        s_lastActivity = cls;
    }

    public static Activity topMostActivity() {
        return s_topMostActivity;
    }

    /**
     * Overwrites without checks; passing null clears the stored activity.
     */
    public static void topMostActivity(Activity a) {
        s_topMostActivity = a;
    }

}
