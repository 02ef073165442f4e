package atws.shared.activity.alerts;

import account.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import java.util.regex.Pattern;

/**
 * Helpers of the alert screens: e-mail address checks and the dialog asking the e-mail address an
 * alert is sent to.
 */
public final class AlertsUtility {
    /** Dialog id of the alert e-mail dialog (see createAlertEmailDialog). */
    public static final int ALERT_EMAIL_DIALOG = 26;
    /** The app's alert editor screen (named, as the shared code does not depend on app classes). */
    public static final String ALERT_EDIT_ACTIVITY = "atws.activity.alerts.AlertEditActivity";

    /** local@domain.tld: no spaces, one '@', a dot in the domain part. */
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s.]+$");

    private AlertsUtility() {
    }

    /**
     * True for a well formed address; several addresses may be given separated by ',' or ';', and
     * each must be well formed.
     */
    public static boolean isEmailValid(String email) {
        if (BaseUtils.isNull(email)) {
            return false;
        }
        String[] addresses = email.split("[,;]");
        if (addresses.length == 0) {
            return false;
        }
        for (String address : addresses) {
            if (!EMAIL.matcher(address.trim()).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the e-mail address the alert is to be sent to; a valid address opens the alert editor
     * for the account with it, an invalid one keeps the dialog up with the error shown.
     */
    public static Dialog createAlertEmailDialog(final Activity activity, final Account account) {
        final EditText email = new EditText(activity);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final androidx.appcompat.app.AlertDialog dialog = BaseUIUtil.createDialogBuilder(activity)
                .setTitle(L.getString(R.string.ALERT_EMAIL))
                .setView(email)
                .setPositiveButton(L.getString(R.string.OK), null)
                .setNegativeButton(L.getString(R.string.CANCEL), (d, which) -> activity.removeDialog(ALERT_EMAIL_DIALOG))
                .create();
        // The OK button is wired after show, so an invalid address does not close the dialog.
        dialog.setOnShowListener(d -> dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String value = email.getText().toString().trim();
            if (!isEmailValid(value)) {
                email.setError(L.getString(R.string.ALERT_NOT_VALID_EMAIL_MSG));
                return;
            }
            activity.removeDialog(ALERT_EMAIL_DIALOG);
            Intent intent = new Intent().setClassName(activity, ALERT_EDIT_ACTIVITY);
            intent.putExtra("atws.activity.alerts.email", value);
            if (account != null && !Account.isSelectHint(account)) {
                intent.putExtra("atws.act.order.account", account.accountOrAllocId());
            }
            activity.startActivity(intent);
        }));
        return dialog;
    }

    /**
     * True when the trading assistant's alert as edited has nothing to save compared with the
     * server's copy: same delivery e-mail, on/off state, settings and conditions (ids and status
     * are not compared). A missing copy equals only a missing copy, or a new one that watches
     * nothing (no conditions: there is nothing to save).
     */
    public static boolean mtaAlertsEquals(alerts.AlertInfo serverInfo, alerts.AlertInfo editedInfo) {
        if (serverInfo == null || editedInfo == null) {
            return serverInfo == editedInfo || editedInfo != null && editedInfo.conditions().isEmpty();
        }
        return BaseUtils.equals(BaseUtils.notNull(serverInfo.email()), BaseUtils.notNull(editedInfo.email()))
            && serverInfo.active() == editedInfo.active()
            && serverInfo.outsideRth() == editedInfo.outsideRth()
            && serverInfo.repeatable() == editedInfo.repeatable()
            && serverInfo.conditions().equals(editedInfo.conditions());
    }
}
