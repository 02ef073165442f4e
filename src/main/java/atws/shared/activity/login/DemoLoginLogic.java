package atws.shared.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import atws.app.Client;
import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;

import com.connection.connect.UserType;

import login.UserCredentials;

import utils.S;

/**
 * Demo login started from a screen: asks for the e-mail address the demo is used with (a dialog
 * shown through the screen's UIProvider), keeps it, and logs in the demo user through the login
 * subscription.
 */
public class DemoLoginLogic {
    public static final int DEMO_EMAIL_DIALOG = 190;
    private static final String DEMO_USER = "demo";

    private static UIProvider s_uiProvider;

    private DemoLoginLogic() {
    }

    /** What the calling screen gives the demo login: its dialogs and toasts. */
    public interface UIProvider {
        boolean showDialog(int id, Bundle args);

        void showToast(int msgId, int duration);
    }

    /**
     * Logs in to the demo with the e-mail; without one the e-mail dialog is shown first.
     */
    public static void startDemoLogin(String email, UIProvider uiProvider) {
        s_uiProvider = uiProvider;
        if (S.isNull(email)) {
            uiProvider.showDialog(DEMO_EMAIL_DIALOG, null);
        } else {
            login(email);
        }
    }

    private static void login(String email) {
        S.log("DemoLoginLogic: demo login started");
        Config.INSTANCE.email(email);
        Client.instance().loginSubscription().doDemoLogin(new UserCredentials(DEMO_USER, "", UserType.DEMO).demoEmail(email));
    }

    private static boolean isValidEmail(String email) {
        return !S.isNull(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The e-mail dialog of the demo login; null for other ids. */
    public static Dialog onCreateDialog(Context context, int id, Bundle args) {
        if (id != DEMO_EMAIL_DIALOG) {
            return null;
        }
        EditText emailField = new EditText(context);
        emailField.setId(R.id.edit_email);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setHint(L.getString(R.string.DEMO_EMAIL_HINT));
        return new AlertDialog.Builder(context)
                .setTitle(L.getString(R.string.TRY_THE_DEMO))
                .setView(emailField)
                .setPositiveButton(L.getString(R.string.OK), (dialog, which) -> {
                    String email = emailField.getText().toString().trim();
                    if (isValidEmail(email)) {
                        login(email);
                    } else if (s_uiProvider != null) {
                        s_uiProvider.showToast(R.string.DEMO_EMAIL_INVALID, Toast.LENGTH_LONG);
                    }
                })
                .setNegativeButton(L.getString(R.string.CANCEL), null)
                .create();
    }

    /** Fills the e-mail dialog with the e-mail kept from the last demo login. */
    public static boolean onPrepareDialog(int id, Dialog dialog, Bundle args) {
        if (id != DEMO_EMAIL_DIALOG) {
            return false;
        }
        dialog.create();  // its content (the field) is there before the first show too
        EditText emailField = dialog.findViewById(R.id.edit_email);
        if (emailField != null) {
            String email = Config.INSTANCE.email();
            emailField.setText(email != null ? email : "");
        }
        return true;
    }
}
