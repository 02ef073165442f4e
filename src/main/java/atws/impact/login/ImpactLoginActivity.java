package atws.impact.login;

import android.os.Bundle;
import android.widget.TextView;

import atws.activity.login.BaseMainLoginActivity;
import atws.app.R;
import atws.shared.activity.login.BaseLoginActLogic;
import atws.shared.activity.login.GStatMaintenanceBottomSheet;
import atws.shared.ui.TwsBottomSheetDialogFragment;

/**
 * The impact build's login screen (LoginSubscription.loginActivityClass starts it): user name,
 * password and the login button, the maintenance banner, and the toolbar's way back to the welcome
 * screen. Its login label takes the backdoor clicks (see LoginAbstractActivity).
 */
public class ImpactLoginActivity extends BaseMainLoginActivity<BaseLoginActLogic> {

    @Override
    public int contentLayoutId() {
        return R.layout.impact_login;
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
