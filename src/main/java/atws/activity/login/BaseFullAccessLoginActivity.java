/*
 * Drives a login screen that restores full access for the user already known to the client: the
 * username field is filled with the paid username and locked, and focus goes to the password. A
 * login click either just closes the screen, when access is not read-only and the logic reports
 * auto-approval relogin, or validates the typed credentials through the inherited validation call.
 * Valid credentials whose login name matches the paid username reach startLogin, which either
 * relogs live or switches the read-only controller to read-write mode, then finishes. A name
 * mismatch shows dialog 44 instead. Pressing back resets the pending read-write switch.
 */
package atws.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;

import atws.app.Client;
import atws.app.R;
import atws.shared.activity.login.BaseLoginActLogic;
import atws.shared.app.BaseClient;
import atws.shared.auth.token.UserCredentialsValidationCallback;
import atws.shared.util.BaseUIUtil;

import com.connection.auth2.LoadedTokenDataList;

import control.Control;

import login.UserCredentials;

import utils.S;

public abstract class BaseFullAccessLoginActivity<T extends BaseLoginActLogic> extends LoginAbstractActivity<T> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        editPassword().requestFocus();
        m_logic.showThirdPartySoftwareKeyboardWarning();
    }

    @Override
    public void onPaidLoginClick(LoadedTokenDataList tokenDataList) {
        // With read-only access off and auto-approval relogin on, the screen finishes at once,
        // without validating credentials or starting a login.
        if (!Control.instance().allowedFeatures().readOnlyAccess() && m_logic.autoApprovalRelogin()) {
            finish();
            return;
        }
        validatePaidUserCredentials(new UserCredentialsValidationCallback(null, this) {
            @Override
            public void onUserCredentialsValidated(UserCredentials validUserCredentials) {
                // Null credentials mean validation produced nothing usable, so the callback does
                // nothing and the screen stays open.
                if (!UserCredentials.isNull(validUserCredentials)) {
                    // The match ignores case, so "Trader1" typed against a stored "trader1" still
                    // logs in.
                    if (S.equalsIgnoreCase(validUserCredentials.loginName(), Client.instance().paidUsername())) {
                        startLogin(validUserCredentials);
                    } else {
                        showDialog(44, null);
                    }
                }
            }
        });
    }

    @Override
    public void initUsername() {
        editUsername().setText(Client.instance().paidUsername());
        // The field is disabled because any other name would fail the match in onPaidLoginClick
        // anyway.
        editUsername().setEnabled(false);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            // entered user does not match the current user
            case 44:
                // The OK listener is empty, so the button does no more than its default handling.
                return BaseUIUtil.createDialogBuilder(this).setMessage(R.string.ENTERED_USER_DOES_NOT_MATCH_CURRENT_USER).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
            default:
                return super.onCreateDialog(id, args);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseClient.instance().resetRWSwitchAction();
        moveVideoTaskToFrontIfNeeded();
    }

    /**
     * Autofill is committed before finish() so the entered credentials are handed over while the
     * activity is still alive. The same autoApprovalRelogin flag used in onPaidLoginClick then
     * picks a live relogin or a read-only to read-write switch.
     */
    private void startLogin(UserCredentials userCredentials) {
        BaseUIUtil.commitAutofillContext(this);
        Client client = Client.instance();
        if (m_logic.autoApprovalRelogin()) {
            client.reloginLive(userCredentials);
        } else {
            client.readOnlyAccessController().switchToRwMode(userCredentials);
        }
        finish();
        moveVideoTaskToFrontIfNeeded();
    }

    @Override
    public boolean isFullAccessLogin() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps this screen free of an options menu.
        return false;
    }

    @Override
    public void onDestroyGuarded() {
        super.onDestroyGuarded();
        // Asks the runtime for a garbage collection after the base teardown has run.
        System.gc();
    }
}
