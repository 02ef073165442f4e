package atws.activity.login;

import android.os.Bundle;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.login.BaseLoginActLogic;

/**
 * Re-login screen that gives the logged-in (read-only) user read-write access: the user name is
 * fixed, the user enters the password (SharedFactoryImpl names it for RoRwSwitchLogic).
 */
public class FullAccessLoginActivity extends BaseFullAccessLoginActivity<BaseLoginActLogic> {

    @Override
    public int contentLayoutId() {
        return R.layout.full_access_login;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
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
}
