package atws.activity.login;

import android.os.Bundle;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.login.BaseLoginActLogic;
import atws.shared.activity.login.GStatMaintenanceBottomSheet;
import atws.shared.ui.TwsBottomSheetDialogFragment;

/**
 * The regular login screen (LoginSubscription.loginActivityClass starts it): user name, password
 * and the login button, the maintenance banner, and the toolbar's way back to the welcome screen.
 */
public class LoginActivity extends BaseMainLoginActivity<BaseLoginActLogic> {

    @Override
    public int contentLayoutId() {
        return R.layout.login;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        // a shutdown request finishes the screen before its views are made
        if (m_logic == null) {
            return;
        }
        initToolbar(R.id.login_toolbar);
        findViewById(R.id.login_button).setOnClickListener(view -> startLogin());
    }

    @Override
    public BaseLoginActLogic provideLoginLogic() {
        return new BaseLoginActLogic(this);
    }

    @Override
    protected void setVersion(CharSequence version) {
        ((TextView) findViewById(R.id.login_version)).setText(version);
    }

    @Override
    public TwsBottomSheetDialogFragment createMaintenanceBottomSheet() {
        return new GStatMaintenanceBottomSheet();
    }

    /** After the battery optimization request the start-up goes on as without it. */
    @Override
    public void continueCreate(Bundle savedInstanceState) {
        onCreateGuardedInt(savedInstanceState);
    }
}
