/*
 * Runs the app's startup screen and then sends the user on to the right first screen. On create it
 * makes sure a shared StartupSubscription exists, reads promotion-notification parameters from the
 * launch intent and adds the subclass fragment. The subscription reports state changes through
 * onStateChange. State 1 triggers platform initialisation. State 2 removes the subscription, then
 * either shows the RTL language introduction or calls continueAppLaunch. The static helpers pick
 * between welcome, login and mode-specific screens from the current AppStartupParamsMgr mode, and
 * add login intent extras.
 */
package atws.activity.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import atws.activity.base.BaseActivity;
import atws.activity.base.IRootActivity;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.impact.welcome.ImpactWelcomeActivity;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.launcher.LauncherActLogic;
import atws.shared.activity.login.LanguageManager;
import atws.shared.app.AppStartupParamsMgr;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.app.RestFeaturesHelper;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.Config;
import atws.shared.util.BaseUIUtil;
import atws.util.RootActivityDescription;

import com.connection.auth2.XYZSessionTokenType;

import control.AllowedFeatures;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import utils.AutomationTestIds;
import utils.S;

public abstract class BaseStartupActivity extends BaseActivity<StartupSubscription> implements IRootActivity {

    /**
     * Static, so it stays true for the rest of the process once any startup activity has begun
     * creating; nothing here resets it.
     */
    private static boolean s_started;
    public static final long REST_AB_FEATURES_LOADING_DELAY = TimeUnit.SECONDS.toMillis(3);
    private static Timer s_restReqTimer;
    private StartupSubscription m_subscription;
    /**
     * Created lazily on the first state-1 notification, so the platform init task is posted at
     * most once per activity instance even if onResume delivers state 1 repeatedly.
     */
    private Handler m_handler;
    private static final Runnable PLATFORM_INIT_TASK = () -> SharedFactory.initPlatformIfNeeded(BaseTwsPlatform.PlatformContext.TwsApp);

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return SubscriptionMgr.STARTUP;
    }

    @Override
    public void preOnCreateGuarded(Bundle savedInstanceState) {
        s_started = true;
        super.preOnCreateGuarded(savedInstanceState);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setFullscreen();
        tintStatusBar(BaseUIUtil.getColorFromTheme(this, R.attr.colorPrimaryDark), false);
        // A subscription left over from an earlier instance, for example after recreation, is
        // reused with its current state instead of being replaced.
        if (null == locateSubscription()) {
            SubscriptionMgr.setSubscription(new StartupSubscription( createSubscriptionKey() ));
        }
        readStartupMode(getIntent());
        setContentView( R.layout.single_fragment );
        // On recreation the fragment manager restores the previous fragment itself, so adding one
        // here would put a second fragment in the holder.
        if (savedInstanceState == null) {
            Fragment createdFrag = createFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, createdFrag).commit();
        }
        AutomationTestIds.switchWebViewDebug();
    }

    @Override
    public void onResumeGuarded() {
        // The state is re-read on every resume because a change fired while no activity was bound
        // is not delivered; replaying it here catches up.
        m_subscription = locateSubscription();
        super.onResumeGuarded();
        if (m_subscription != null) {
            onStateChange( m_subscription.state() );
        }
    }

    @Override
    public BaseSubscription getSubscription() {
        // Before the first resume, and after the subscription is gone, callers get the shared null
        // subscription instead of null.
        return m_subscription != null ? m_subscription : BaseSubscription.NULL_SUBSCRIPTION;
    }

    // state 1: platform initializing, state 2: loading done
    public void onStateChange(int state) {
        if (state == 1) {
            if (m_handler == null) {
                m_handler = new Handler();
                // The 50 ms delay lets the current UI pass finish before platform initialisation
                // runs on this thread.
                m_handler.postDelayed(PLATFORM_INIT_TASK, 50);
            }
        } else if (state == 2) {
            // The startup subscription is dropped once loading is done, so the next startup
            // creates a new one.
            SubscriptionMgr.removeSubscription( createSubscriptionKey() );
            // The RTL introduction is only for users who are not NEW_USER, whose system language
            // is RTL and who have not yet seen it. The seen flag is set in both branches, so it is
            // shown at most once.
            if ( BaseTwsPlatform.upgradeState() != BaseTwsPlatform.UpgradeState.NEW_USER &&
                    LanguageManager.isSystemDefaultRtlLanguage() && !Config.INSTANCE.rtlFeatureIntroSeen() ) {
                Config.INSTANCE.rtlFeatureIntroSeen(true);
                RtlFeatureIntroActivity.startNewFeatureActivity( this );
            } else {
                Config.INSTANCE.rtlFeatureIntroSeen(true);
                continueAppLaunch( this );
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while loading is still running. After loading, it closes the activity
        // and destroys the app.
        if (m_subscription != null && m_subscription.state() == 2) {
            finishApp();
        }
    }

    public static void continueAppLaunch( final Activity activity) {
        // With no mode, the welcome-or-login choice decides. LOGIN_REQUIRED goes to login.
        // NO_LOGIN_REQUIRED lets the mode continue by itself unless it handles an in-app
        // notification. DROP_TO_WELCOME goes straight to welcome.
        AppStartupParamsMgr.StartupMode mode = AppStartupParamsMgr.currentMode();
        if( mode == null ) {
            finishAndStartWelcomeOrLogin( activity );
        } else {
            switch( mode.loginMode() ) {
                case LOGIN_REQUIRED:
                    startLoginActivity( activity, true );
                    break;
                case NO_LOGIN_REQUIRED:
                    if( mode.handlesInAppNotification() ) {
                        finishAndStartWelcomeOrLogin( activity );
                    } else {
                        mode.proceedInMode( activity );
                        activity.finish();
                    }
                    break;
                case NO_LOGIN_REQUIRED_DROP_TO_WELCOME:
                    finishAndStartWelcomeActivity( activity );
                    break;
                default:
                    break;
            }
        }
    }

    public static void startLoginActivity( final Activity activity, final boolean finishCaller ) {
        // When Zenith authentication is required and the DH_AUTHENTICATION mode is active, the
        // login screen is given the DH authorization code instead of the plain login intent.
        if( zenithAuthStarted() ) {
            startLoginWithDhRestAuth(activity, finishCaller);
        } else {
            startLoginImpl( activity, finishCaller, createStartLoginIntent(activity) );
        }
    }

    /**
     * The username, password and token-type mask go into the login intent extras. startLoginImpl
     * then decides whether the splash is finished.
     */
    public static void startLoginActivityAndAuthenticate(Activity activity, boolean finishSplash, String username, String password, long xyzMaskId) {
        Intent intent = createStartLoginIntent(activity);
        intent.putExtra("atws.paid.auto.login.credentials", username);
        intent.putExtra("atws.paid.auto.login.token", password);
        intent.putExtra("atws.paid.auto.login.token.type.flag", xyzMaskId);

        startLoginImpl(activity, finishSplash, intent);
    }

    private static void startLoginImpl( final Activity activity, final boolean finishCaller, Intent i) {
        final AppStartupParamsMgr.StartupMode mode = AppStartupParamsMgr.currentMode();
        // With a startup mode, its name is passed to login and the caller is always finished,
        // whatever finishCaller says.
        if( mode != null ) {
            i.putExtra( "atws.startup-mode.name", mode.name() );
            LauncherActLogic.addAutoLoginIfNecessary( mode, i );
            activity.startActivity( i );
            activity.finish();
        } else {
            i.putExtra( "atws.form.login.ro", true );
            // An auto-login value already put by the caller, such as the false from the DH path,
            // is kept. Only a missing key defaults to true.
            if( null == i.getExtras() || !i.getExtras().containsKey( "atws.paid.auto.login" ) ) {
                i.putExtra( "atws.paid.auto.login", true );
            }
            LauncherActLogic.addDemoAutoLoginIfNecessary( activity, i );
            activity.startActivity( i );
            if( finishCaller ) {
                activity.finish();
            }
        }
        // Marks the welcome screen as seen, so later calls to finishAndStartWelcomeOrLogin go
        // straight to login.
        Config.INSTANCE.welcomeSecreen( true );
    }

    private static Intent createStartLoginIntent(Activity activity) {
        Class<?> cls = SharedFactory.getClassProvider().getLoginActivity();
        Intent i = new Intent(activity, cls);
        // If the login activity is already in the task, the activities above it are cleared and it
        // is reused instead of stacked again.
        i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    private static void finishAndStartWelcomeOrLogin( Activity activity ) {
        // Welcome is shown only if it has not been seen yet, the feature allows it and
        // WelcomeActivity agrees. Otherwise login opens and the caller finishes.
        if ( !Config.INSTANCE.welcomeSecreen() && AllowedFeatures.allowWelcome() && WelcomeActivity.shouldShowWelcome()) {
            finishAndStartWelcomeActivity(activity);
        } else {
            startLoginActivity(activity, true);
        }
    }

    public static void finishAndStartWelcomeActivity( Context context ) {
        finishAndStartWelcomeActivity(context, true, true);
    }
    /**
     * Impact builds open ImpactWelcomeActivity, which ignores startSession. When welcome is not
     * allowed, nothing opens and only an error is logged, yet the caller may still be finished.
     * Only an Activity context can be finished.
     */
    public static void finishAndStartWelcomeActivity( Context context, boolean finishCaller, boolean startSession ) {
        if( AllowedFeatures.allowWelcome() ) {
            if (AllowedFeatures.impactBuild()) {
                ImpactWelcomeActivity.startActivity(context, false);
            } else {
                WelcomeActivity.startWelcomeActivity(context, startSession);
            }
        } else {
            S.err( "finishAndStartWelcomeActivity(...) is called while allowWelcome() is false. " +
                    "Technically it is possible, but it should not happen with current business logic." );
        }
        if( finishCaller && context instanceof Activity ) {
            ((Activity)context).finish();
        }
    }

    public static boolean zenithAuthStarted() {
        return AllowedFeatures.zenithAuthRequired()
                && AppStartupParamsMgr.currentMode() == AppStartupParamsMgr.StartupMode.DH_AUTHENTICATION;
    }

    private static void checkRestAbFeatureAndStartImpactWelcome(Context context, boolean finishCaller) {
        s_restReqTimer = new Timer();
        s_restReqTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                BaseUIUtil.invokeInUiThreadIfNeeded(() -> startImpactWelcomeIfNeeded(context, finishCaller));
            }
        }, REST_AB_FEATURES_LOADING_DELAY);
        RestFeaturesHelper.INSTANCE.requestFeaturesIfNeeded(() -> BaseUIUtil.invokeInUiThreadIfNeeded(() -> startImpactWelcomeIfNeeded(context, finishCaller)));
    }

    private static void startImpactWelcomeIfNeeded(Context context, boolean finishCaller) {
        if (s_restReqTimer != null) {
            s_restReqTimer.cancel();
            startImpactWelcomeAndFinish(context, finishCaller);
            s_restReqTimer = null;
        }
    }

    private static void startImpactWelcomeAndFinish(Context context, boolean finishCaller) {
        ImpactWelcomeActivity.startActivity(context, false);
        s_restReqTimer = null;
        if (finishCaller && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private static void startLoginWithDhRestAuth( final Activity activity, final boolean finishCaller ) {
        Intent intent = createStartLoginIntent(activity);
        intent.putExtra("atws.paid.auto.login.dh.auth_code", AppStartupParamsMgr.instance().dhAuthorizationCode());
        intent.putExtra("atws.paid.auto.login.token.type.flag", XYZSessionTokenType.ZENITH_KEY.xyzMaskId());
        intent.putExtra("atws.paid.auto.login", false);
        // The mode is reset before startLoginImpl reads currentMode.
        AppStartupParamsMgr.resetMode();
        startLoginImpl(activity, finishCaller, intent);
    }

    /**
     * The app opened from a tapped promotion notification (NotificationUtils.postPromotionNotification):
     * its push_type and campaign_params start the PROMOTION_NOTIFICATION mode, which the welcome
     * screen shows as the promotion sheet.
     */
    private static void readStartupMode(Intent intent) {
        // getQueryParameter only works on hierarchical URIs, so opaque URIs are skipped before
        // asking for push_type.
        Uri data = intent != null ? intent.getData() : null;
        String pushType = data != null && data.isHierarchical() ? data.getQueryParameter("push_type") : null;
        if (pushType != null && AppStartupParamsMgr.isPromoNotificationAllowed(pushType)) {
            Map<String, String> params = new HashMap<>();
            // Every query parameter is copied, including push_type. For a repeated name,
            // getQueryParameter gives the first value.
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
            AppStartupParamsMgr.instance().startupMode(AppStartupParamsMgr.StartupMode.PROMOTION_NOTIFICATION, params);
        }
    }

    private void finishApp() {
        finish();
        // The activity finishes first; then the service tears down the whole app.
        this.service().destroyApp(true);
    }

    public abstract Fragment createFragment();

    @Override
    public RootActivityDescription description() {
        return RootActivityDescription.CLEANER;
    }

    public static boolean isStarted() {
        return s_started;
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public boolean isHandleStartupMode() {
        return false;
    }
}
