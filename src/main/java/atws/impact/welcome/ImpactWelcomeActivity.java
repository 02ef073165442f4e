package atws.impact.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.activity.image.BaseStartupActivity;
import atws.app.R;
import atws.impact.welcome.signup.SignUpActivity;
import atws.shared.activity.base.BaseSubscription;

import control.LoginTelemetryManager;

/**
 * Welcome screen of the impact build: the user either logs in or signs up. Sign-up opens the
 * impact sign-up page (SignUpActivity) above this screen.
 */
public class ImpactWelcomeActivity extends BaseActivity<BaseSubscription> {
    public static final String OPEN_SIGN_UP = "atws.impact.welcome.open_signup";

    /**
     * @param openSignUp true opens the sign-up page straight away (the welcome screen stays below
     *                   it); false just shows the welcome screen.
     */
    public static void startActivity(Context context, boolean openSignUp) {
        Intent intent = new Intent(context, ImpactWelcomeActivity.class);
        intent.putExtra(OPEN_SIGN_UP, openSignUp);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.impact_welcome);
        if (savedInstanceState == null) {
            LoginTelemetryManager.getInstance().welcomeScreenOpenedRest();
        }
        findViewById(R.id.impact_welcome_login).setOnClickListener(v -> {
            LoginTelemetryManager.getInstance().loginClickedRest();
            BaseStartupActivity.startLoginActivity(this, true);
        });
        findViewById(R.id.impact_welcome_sign_up).setOnClickListener(v -> {
            LoginTelemetryManager.getInstance().signUpButtonClickedRest();
            SignUpActivity.startSignUp(this);
        });
        // Only on the first creation: a recreated welcome screen must not open sign-up again.
        if (savedInstanceState == null && getIntent().getBooleanExtra(OPEN_SIGN_UP, false)) {
            SignUpActivity.startSignUp(this);
        }
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }
}
