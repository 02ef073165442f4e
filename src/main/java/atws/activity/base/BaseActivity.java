package atws.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import atws.activity.navmenu.MenuItemDataHolder;
import atws.activity.navmenu.NavigationBase;
import atws.activity.navmenu.NavigationDrawer;
import atws.activity.navmenu.TwsBottomNavigationView;
import atws.app.Client;
import atws.app.LoginSubscription;
import atws.app.SubscriptionMgr;
import atws.app.TwsPlatform;
import atws.impact.feedback.FeedbackLogic;
import atws.impact.navigation.ImpactMenuItemProvider;
import atws.impact.navigation.ImpactNavigationDrawer;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.IRoRwSwitchContextProvider;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.mta.MtaInvitingDialog;
import atws.shared.app.AppStartupParamsMgr;
import atws.shared.fyi.FyiExtendedNotificationDialog;
import atws.shared.app.LogoutManager;
import atws.shared.interfaces.SharedBaseActivityLogic;
import atws.shared.persistent.FeatureIntro;
import atws.shared.ui.ImpactBaseTooltipWindow;
import atws.shared.ui.TwsToolbar;
import atws.shared.bulletin.INotificationsUIListener;
import atws.shared.ui.CheckableImageView;
import atws.shared.ui.component.IPrivacyModeHolder;
import atws.shared.ui.tooltip.Tooltip;
import atws.shared.util.PipUtils;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.WebHtmlUtil;
import atws.util.UIUtil;


import com.google.android.material.snackbar.Snackbar;

import control.AllowedFeatures;
import control.LogoutState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import notify.AsyncToastMessage;
import notify.AsyncWizardMessage;

import telemetry.TelemetryAppComponent;

import utils.S;

/**
 * Base of the app's activities. Android lifecycle steps call the matching "Guarded" hooks, which
 * screens override; an exception thrown by a hook is logged instead of crashing the app. The
 * screen's subscription is found by key (createSubscriptionKey) and bound while the activity is
 * resumed.
 */
public abstract class BaseActivity<T extends BaseSubscription> extends AppCompatActivity
        implements BaseActivityLogic.IBaseActivity, ISubscriptionProvider, ISharedBaseActivity, IPrivacyModeHolder,
        IPageConfigurable, IRoRwSwitchContextProvider, INotificationsUIListener, ITwsToolbarAccessor {

    /**
     * Kind of root view the screen content is placed in.
     */
    public enum ContainerType {
        DEFAULT,
        COORDINATOR_LAYOUT,
        IMPACT
    }

    private static final String ACTIVITY_KEY = "atws.base.activity.key";
    private static final AtomicInteger s_activityCounter = new AtomicInteger(0);
    /** Intent extra: the screen was opened as a root page (from the navigation menu). */
    public static final String OPEN_IN_ROOT = "open_in_root";
    /** Privacy mode is one switch for the whole app. */
    private static boolean s_privacyMode;
    /** System time of the latest data arrival reported by notifyOnData, 0 before any. */
    private static volatile long s_lastDataTime;

    private final ActivityStateMask m_states = new ActivityStateMask(this);
    private RoRwSwitchLogic m_roRwSwitchLogic;
    private BaseActivityLogic m_logic;
    private int m_activityKey;
    private ContainerType m_rootContainerType = ContainerType.DEFAULT;
    private View m_contentView;
    private View m_titleView;
    private TwsToolbarCollapser m_twsToolbarCollapser;
    private ImpactBaseTooltipWindow m_tooltipWindow;
    private NavigationDrawer m_navigationDrawer;
    /** The navigation type the screen or its page set (setNavigationType); null: the screen's default. */
    private TwsToolbar.NavDefaultDrawable m_navigationType;

    /** The login subscription while bound to this screen (see bindToLoginSubscription). */
    private LoginSubscription m_boundLoginSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The key survives re-creation, so the re-created activity finds its subscription.
        m_activityKey = savedInstanceState != null && savedInstanceState.containsKey(ACTIVITY_KEY)
                ? savedInstanceState.getInt(ACTIVITY_KEY)
                : s_activityCounter.incrementAndGet();
        m_logic = createBaseActivityLogic(this);
        if (getThemeId() != 0) {
            setTheme(getThemeId());
        }
        guarded("preOnCreate", () -> preOnCreateGuarded(savedInstanceState));
        super.onCreate(savedInstanceState);
        lockPortraitIfPhone();
        if (!supportsAutofill()) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        m_logic.onCreate();
        guarded("onCreate", () -> onCreateGuarded(savedInstanceState));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (allowOnLayoutChanged()) {
            listenContentLayoutChanges();
        }
        guarded("onPostCreate", () -> onPostCreateGuarded(savedInstanceState));
        // the screen's feedback views open the feedback form, and its tooltip may be offered
        guarded("feedback", () -> {
            getOrCreateFeedbackLogic().setupFeedbackListeners();
            getOrCreateFeedbackLogic().setupFeedbackTooltip();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        guarded("onStart", this::onStartGuarded);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a screen that must not be shown now (see allowedToShow) goes away
        if (!allowedToShow()) {
            finish();
            return;
        }
        guarded("onResume", this::onResumeGuarded);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        guarded("onPostResume", this::onPostResumeGuarded);
        guarded("featureIntro", this::checkFeatureIntro);
        guarded("asyncMessages", () -> {
            // the session's queued server messages and prompts show on the screen in front
            LoginSubscription loginSubscription = control.Control.instance().isLoggedIn() ? Client.instance().loginSubscription() : null;
            if (loginSubscription != null) {
                loginSubscription.asyncNotificationManager().allowCheckAsyncMessages(this);
            }
        });
    }

    /**
     * A logged-in screen that allows feature intros (and was not started to skip them) shows the
     * trading assistant's invitation (55) when it is due; once shown it comes again only later.
     */
    private void checkFeatureIntro() {
        if (allowFeatureIntro() && !getIntent().getBooleanExtra("atws.skip_check.feature.intro", false)
                && control.Control.instance().isLoggedIn() && FeatureIntro.MTA.isDue()) {
            FeatureIntro.MTA.showLater();
            showDialog(55);
        }
    }

    @Override
    protected void onPause() {
        guarded("onPause", this::onPauseGuarded);
        LoginSubscription loginSubscription = control.Control.instance().isLoggedIn() ? Client.instance().loginSubscription() : null;
        if (loginSubscription != null) {
            loginSubscription.asyncNotificationManager().postUnbind(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        guarded("onStop", this::onStopGuarded);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        guarded("onDestroy", this::onDestroyGuarded);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ACTIVITY_KEY, m_activityKey);
        if (m_tooltipWindow != null) {
            m_tooltipWindow.saveInstanceState(outState);
        }
        guarded("onSaveInstanceState", () -> onSaveInstanceStateGuarded(outState));
        guarded("feedback", () -> getOrCreateFeedbackLogic().onSaveInstanceState(outState));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        guarded("onRestoreInstanceState", () -> onRestoreInstanceStateGuarded(savedInstanceState));
        guarded("feedback", () -> getOrCreateFeedbackLogic().onRestoreInstanceState(savedInstanceState));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        guarded("onActivityResult", () -> onActivityResultGuarded(requestCode, resultCode, data));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        guarded("onNewIntent", () -> onNewIntentGuarded(intent));
    }

    private void guarded(String step, Runnable hook) {
        try {
            hook.run();
        } catch (RuntimeException e) {
            S.err(getClass().getSimpleName() + "." + step + " failed: " + e, e);
        }
    }

    /** Before the platform onCreate (theme etc.). */
    public void preOnCreateGuarded(Bundle savedInstanceState) {
    }

    /**
     * The FYI count changed: the toolbars' notification bells show the unread push messages,
     * bulletins or FYIs.
     */
    @Override
    public void onFyisUpdated() {
        for (TwsToolbar toolbar : getTwsToolbars()) {
            toolbar.updateNotificationButton();
        }
    }

    @Override
    public void onInNutshellFyiCountUpdated() {
        onFyisUpdated();
    }

    /**
     * The screen is finishing because it was started in a state it cannot work in (e.g.
     * re-created by the system without a session); screens opened from outside the app (a system
     * notification) use it to restart the app with their data. Nothing by default.
     */
    public void finishedOnIncorrectStartup() {
    }

    public abstract void onCreateGuarded(Bundle savedInstanceState);

    public void onPostCreateGuarded(Bundle savedInstanceState) {
    }

    public void onStartGuarded() {
    }

    /**
     * Binds the subscription (and the login subscription for screens that ask for it); the bells
     * show the unread state as it is now (it may have changed while another screen was in front).
     */
    public void onResumeGuarded() {
        m_logic.onResume();
        onFyisUpdated();
        if (m_navigationDrawer != null) {
            m_navigationDrawer.onResume();
        }
        if (bindToLoginSubscription()) {
            LoginSubscription loginSubscription = Client.instance().loginSubscription();
            if (loginSubscription != null && loginSubscription != getSubscription()) {
                loginSubscription.bindActivity(this);
                m_boundLoginSubscription = loginSubscription;
            }
        }
    }

    /**
     * Screens bound to the login subscription are shown to users that are not logged in; such a
     * screen handles a startup mode that needs no login (processNotLoggedInStartupMode).
     */
    public void onPostResumeGuarded() {
        AppStartupParamsMgr.StartupMode mode = AppStartupParamsMgr.currentMode();
        if (mode != null && bindToLoginSubscription()
                && mode.loginMode() != AppStartupParamsMgr.LoginMode.LOGIN_REQUIRED
                && mode.handlesInAppNotification()) {
            processNotLoggedInStartupMode(mode);
        }
    }

    /** Unbinds the subscription (and the login subscription, if bound). */
    public void onPauseGuarded() {
        m_logic.onPause();
        if (m_navigationDrawer != null) {
            m_navigationDrawer.onPause();
        }
        if (m_boundLoginSubscription != null) {
            m_boundLoginSubscription.unbindActivity(this);
            m_boundLoginSubscription = null;
        }
    }

    /**
     * Whether binding the subscription on resume also subscribes it (see
     * BaseSubscription.bindActivity); true by default. Screens whose data is subscribed at another
     * time (e.g. by a fragment that takes the data over) say false.
     */
    public boolean subscribeInBind() {
        return true;
    }

    /**
     * True for screens that the login subscription binds to while they are resumed (it then reports
     * login progress and messages to them): the login screens; others say so themselves.
     */
    public boolean bindToLoginSubscription() {
        return this instanceof atws.shared.activity.login.ILoginActProvider;
    }

    /**
     * Handles a startup mode that needs no login on a screen shown to a user not logged in; by
     * default the mode is only dropped (no screen-specific action).
     */
    public void processNotLoggedInStartupMode(AppStartupParamsMgr.StartupMode mode) {
        mode.proceedInMode(this);
    }

    /**
     * Phones show the app in portrait only; tablets rotate freely. Screens that rotate on phones
     * too override this with an empty body. Called when the activity is created.
     */
    /**
     * When this screen was started from the video screen's task (picture in picture), brings that
     * task back to the front.
     */
    public void moveVideoTaskToFrontIfNeeded() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("atws.activity.video.extra_started_from_video_task", false)) {
            PipUtils.moveVideoTaskToFront();
        }
    }

    public void lockPortraitIfPhone() {
        if (!BaseUIUtil.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * False keeps the system's autofill service away from the screen's fields (only login screens
     * allow it).
     */
    public boolean supportsAutofill() {
        return false;
    }

    /**
     * Whether the screen may show ads offering to switch from SMS to IbKey authentication.
     */
    public boolean allowSmsToIbKeyAds() {
        return true;
    }

    /**
     * Whether the screen shows the bottom navigation menu; screens without it return false.
     */
    public boolean isFeatureBottomNavMenu() {
        return isNavigationRoot();
    }

    /**
     * True: the page configuration menu opens as a bottom sheet; false: as a popup menu at the
     * clicked view.
     */
    public boolean supportsBottomSheetConfigMenu() {
        return true;
    }

    public void onStopGuarded() {
    }

    /** Removes the subscription when the activity finishes. */
    public void onDestroyGuarded() {
        m_logic.onDestroy();
        if (m_navigationDrawer != null) {
            m_navigationDrawer.onDestroy();
        }
        if (m_roRwSwitchLogic != null) {
            m_roRwSwitchLogic.destroy();
            m_roRwSwitchLogic = null;
        }
    }

    public void onSaveInstanceStateGuarded(Bundle outState) {
        m_logic.onSaveInstanceState();
    }

    public void onRestoreInstanceStateGuarded(Bundle savedInstanceState) {
    }

    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntentGuarded(Intent intent) {
        setIntent(intent);
    }

    public BaseActivityLogic createBaseActivityLogic(BaseActivityLogic.IBaseActivity activity) {
        return new ActivityLogic(activity);
    }

    public BaseActivityLogic baseLogic() {
        return m_logic;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ActivityStateMask states() {
        return m_states;
    }

    /** Switches to read-write mode for this screen's requests; made on first use. */
    @Override
    public RoRwSwitchLogic roRwSwitchLogic() {
        if (m_roRwSwitchLogic == null) {
            m_roRwSwitchLogic = createRoRwSwitchLogic();
        }
        return m_roRwSwitchLogic;
    }

    /** Makes the read-write switch logic of this screen; a screen with its own upgrade handling overrides it. */
    public RoRwSwitchLogic createRoRwSwitchLogic() {
        return new RoRwSwitchLogic(this);
    }

    /** This screen as an Activity (for helpers that take the screen's activity). */
    public Activity activity() {
        return this;
    }

    /** Told the user's answer to the external storage permission request; nothing by default. */
    public void onStoragePermissionsChanged(boolean isGranted) {
    }

    /**
     * Activity class name plus the instance key.
     */
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return new BaseSubscription.SubscriptionKey(getClass().getName(), m_activityKey);
    }

    public int activityKey() {
        return m_activityKey;
    }

    @SuppressWarnings("unchecked")
    public T locateSubscription() {
        return locateSubscription(createSubscriptionKey());
    }

    @SuppressWarnings("unchecked")
    public <S extends BaseSubscription> S locateSubscription(BaseSubscription.SubscriptionKey key) {
        return (S) SubscriptionMgr.getSubscriptionByKey(key);
    }

    /**
     * The registered subscription of this screen; screens that create one override this.
     */
    @Override
    public BaseSubscription getSubscription() {
        return locateSubscription();
    }

    /**
     * The app's running platform, e.g. to end the app (service().destroyApp).
     */
    public TwsPlatform service() {
        return TwsPlatform.instanceNonNull();
    }

    /**
     * Reports that data for the screens arrived.
     */
    public static void notifyOnData() {
        s_lastDataTime = System.currentTimeMillis();
    }

    /**
     * System time of the latest notifyOnData, 0 before any.
     */
    public static long lastDataTime() {
        return s_lastDataTime;
    }

    /**
     * Switches the screen to the dark theme; call before the content is set.
     */
    public void setDarkTheme() {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_NoActionBar);
    }

    /**
     * Click on the toolbar search button: the screen's search (startSearch); null hides the button.
     */
    public View.OnClickListener getSearchClickListener() {
        return v -> startSearch();
    }

    // ------------------------------------------------------------------ toolbar tool views
    // (ITwsToolbarAccessor: each call acts on every toolbar of the screen, see ToolbarsAccessor)

    @Override
    public List addToolbarCustomToolView(int resId, int thePlaceId, int sizeDp, int theXShift, int theYShift, int theExtra, String theId) {
        return new ToolbarsAccessor(getTwsToolbars()).addToolbarCustomToolView(resId, thePlaceId, sizeDp, theXShift, theYShift, theExtra, theId);
    }

    @Override
    public void clearToolbarToolViews() {
        new ToolbarsAccessor(getTwsToolbars()).clearToolbarToolViews();
    }

    @Override
    public boolean toolViewPresent(String theId) {
        return new ToolbarsAccessor(getTwsToolbars()).toolViewPresent(theId);
    }

    @Override
    public void removeToolbarToolView(String theId) {
        new ToolbarsAccessor(getTwsToolbars()).removeToolbarToolView(theId);
    }

    @Override
    public List findViewInToolbar(int theViewResId) {
        return new ToolbarsAccessor(getTwsToolbars()).findViewInToolbar(theViewResId);
    }

    @Override
    public List findViewInToolbar(String theViewId) {
        return new ToolbarsAccessor(getTwsToolbars()).findViewInToolbar(theViewId);
    }

    /** Starts the screen's search: the contract search. */
    public void startSearch() {
        startActivity(atws.shared.util.QueryContractStarter.simpleQueryContractIntent(this));
    }

    /**
     * The paper trading disclaimer is due (the user logged in to a paper account): shown here as a
     * dialog; screens that show something else first may wait with it.
     */
    public void onNoPaperAccountDisclaimerDialogNeeded(BaseActivityLogic logic) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(atws.shared.i18n.L.getString(atws.app.R.string.PAPER_ACCOUNT_DISCLAIMER))
                .setPositiveButton(atws.shared.i18n.L.getString(atws.app.R.string.OK), null)
                .show();
    }

    public void setRootContainerType(ContainerType type) {
        m_rootContainerType = type;
    }

    public ContainerType rootContainerType() {
        return m_rootContainerType;
    }

    public boolean isTransparent() {
        return false;
    }

    public boolean supportsTheming() {
        return false;
    }

    /**
     * Whether the screen may be shown now; screens that must not appear (e.g. during a stack
     * collapse) return false.
     */
    public boolean allowedToShow() {
        return true;
    }

    public void setFullscreen() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Colours the status bar; lightIcons asks for dark-on-light icons when false.
     */
    public void tintStatusBar(int color, boolean lightIcons) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = lightIcons ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public boolean isCollapsing() {
        return ActivityStackCollapser.instance().isCollapsing();
    }

    // ---- content and toolbar ----

    /**
     * Layout of the title bar placed above the content (it holds the screen's TwsToolbar(s)); 0
     * gives a plain TwsToolbar.
     */
    public int customTitleLayoutId() {
        return 0;
    }

    /**
     * False for screens without a title bar.
     */
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, new FrameLayout(this), false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Places the title bar (see customTitleLayoutId) above the content view.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        m_contentView = view;
        if (!hasTitleBar()) {
            m_titleView = null;
            super.setContentView(view, params);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int titleLayout = customTitleLayoutId();
        m_titleView = titleLayout != 0 ? LayoutInflater.from(this).inflate(titleLayout, root, false) : new TwsToolbar(this);
        root.addView(m_titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(withNavigationDrawer(root), params);
        updateToolbarNavigationView(this);
    }

    /**
     * Navigation roots that show the menu get the navigation drawer: the screen goes into a
     * DrawerLayout whose start drawer lists the menu (NavigationDrawer, or ImpactNavigationDrawer in
     * the impact build). Other screens are returned as they are.
     */
    private View withNavigationDrawer(View screen) {
        if (m_navigationDrawer != null || !isNavigationRoot() || !allowShowNavMenu()) {
            return screen;
        }
        DrawerLayout drawerLayout = new DrawerLayout(this);
        drawerLayout.addView(screen, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout navigationView = new FrameLayout(this);
        navigationView.setBackgroundColor(Color.WHITE);
        drawerLayout.addView(navigationView, new DrawerLayout.LayoutParams(
                (int) (300 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        m_navigationDrawer = AllowedFeatures.impactBuild()
                ? new ImpactNavigationDrawer(navigationView, this)
                : new NavigationDrawer(navigationView, this);
        if (AllowedFeatures.impactBuild() && isFeatureBottomNavMenu() && screen instanceof LinearLayout) {
            ((LinearLayout) screen).addView(createBottomNavigation(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return drawerLayout;
    }

    /**
     * The impact build's bottom navigation: the screens of ImpactMenuItemProvider.BOTTOM_NAV_KEYS;
     * a tap runs the item as the drawer does.
     */
    private TwsBottomNavigationView createBottomNavigation() {
        TwsBottomNavigationView bottomNavigation = new TwsBottomNavigationView(this, null);
        Map<String, MenuItemDataHolder> items = ImpactMenuItemProvider.INSTANCE.getMenuItems(this, true);
        List<MenuItemDataHolder> shown = new ArrayList<>();
        for (String key : ImpactMenuItemProvider.BOTTOM_NAV_KEYS) {
            MenuItemDataHolder item = items.get(key);
            if (item != null) {
                bottomNavigation.getMenu().add(Menu.NONE, shown.size(), shown.size(), item.caption()).setIcon(item.iconResId());
                shown.add(item);
            }
        }
        bottomNavigation.setOnItemSelectedListener(menuItem -> {
            m_navigationDrawer.onItemClick(shown.get(menuItem.getItemId()));
            return true;
        });
        return bottomNavigation;
    }

    /**
     * The screen's own content (without the title bar).
     */
    public View contentView() {
        return m_contentView;
    }

    public View titleView() {
        return m_titleView;
    }

    /**
     * All toolbars of the title bar, in layout order.
     */
    public List<TwsToolbar> getTwsToolbars() {
        List<TwsToolbar> result = new ArrayList<>();
        collectToolbars(m_titleView, result);
        return result;
    }

    private static void collectToolbars(View view, List<TwsToolbar> result) {
        if (view instanceof TwsToolbar) {
            result.add((TwsToolbar) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectToolbars(group.getChildAt(i), result);
            }
        }
    }

    /**
     * The first toolbar, or null for a screen without one.
     */
    public TwsToolbar getTwsToolbar() {
        List<TwsToolbar> toolbars = getTwsToolbars();
        return toolbars.isEmpty() ? null : toolbars.get(0);
    }

    /**
     * Root screens show the menu opener, the others the back arrow, unless the screen or its page
     * set another (setNavigationType); a click on it goes to onNavMenuClick.
     */
    public static void updateToolbarNavigationView(BaseActivity<?> activity) {
        TwsToolbar.NavDefaultDrawable type = activity.m_navigationType != null ? activity.m_navigationType
                : activity.isNavigationRoot() ? TwsToolbar.defaultMenuOpener()
                : TwsToolbar.NavDefaultDrawable.BACK;
        if (!activity.allowShowNavMenu() && type == TwsToolbar.defaultMenuOpener()) {
            type = TwsToolbar.NavDefaultDrawable.NONE;
        }
        for (TwsToolbar toolbar : activity.getTwsToolbars()) {
            toolbar.setNavigationType(type);
            View nav = toolbar.getNavigationView();
            if (nav != null) {
                nav.setOnClickListener(activity::onNavMenuClick);
            }
            View search = toolbar.getSearchView();
            View.OnClickListener searchListener = activity.getSearchClickListener();
            if (search != null && searchListener != null) {
                search.setOnClickListener(searchListener);
                search.setVisibility(View.VISIBLE);
            }
            // the page menu (three dots) lists the page's configuration items
            View options = toolbar.getOptionsMenuView();
            if (options != null && !options.hasOnClickListeners()) {
                options.setOnClickListener(activity::onPageConfigMenuClick);
            }
        }
    }

    /**
     * A navigation root (shows the menu opener): INavigationRootActivity screens, and
     * IConditionalNavigationRootActivity screens when they say so.
     */
    public boolean isNavigationRoot() {
        if (this instanceof IConditionalNavigationRootActivity) {
            return ((IConditionalNavigationRootActivity) this).isNavigationRoot();
        }
        return this instanceof INavigationRootActivity;
    }

    /**
     * Click on the toolbar's navigation button: back on ordinary screens; on root screens the
     * navigation drawer's entries are refreshed and the drawer opens (or closes).
     */
    public void onNavMenuClick(View view) {
        if (isNavigationRoot()) {
            if (m_navigationDrawer != null) {
                m_navigationDrawer.refreshMenuItems();
                m_navigationDrawer.toggleDrawer();
            }
        } else {
            onBackPressed();
        }
    }

    public boolean allowShowNavMenu() {
        return true;
    }

    public void setNavigationType(TwsToolbar.NavDefaultDrawable type) {
        m_navigationType = type;
        for (TwsToolbar toolbar : getTwsToolbars()) {
            toolbar.setNavigationType(type);
        }
    }

    public void setSearchVisibility(int visibility) {
        for (TwsToolbar toolbar : getTwsToolbars()) {
            View search = toolbar.getSearchView();
            if (search != null) {
                search.setVisibility(visibility);
            }
        }
    }

    /** The page the screen shows (its toolbar shows the page's buttons), or null. */
    public IBaseFragment fragment() {
        return null;
    }

    /**
     * Applies the navigation type, the notifications bell and the feedback button visibility to
     * the toolbars again.
     */
    public void refreshToolbar() {
        updateToolbarNavigationView(this);
        IBaseFragment page = fragment();
        for (TwsToolbar toolbar : getTwsToolbars()) {
            toolbar.updateNotificationButton();
            BaseUIUtil.visibleOrGone(toolbar.getNotificationView(), page != null && page.allowNotificationsOnToolbar());
        }
        boolean feedback = showFeedbackButton();
        for (View v : getFeedbackViews()) {
            v.setVisibility(feedback ? View.VISIBLE : View.GONE);
        }
    }

    public TwsToolbarCollapser getTwsToolbarCollapser() {
        return m_twsToolbarCollapser;
    }

    public void setBehaviors(BaseFragmentActivity.ToolbarBehavior behavior, boolean animate) {
        setBehaviors(behavior, animate, null);
    }

    /**
     * Sets how the toolbars react to content scrolling; expanded (null: true) is the initial state.
     */
    public void setBehaviors(BaseFragmentActivity.ToolbarBehavior behavior, boolean animate, Boolean expanded) {
        if (behavior == null || behavior == BaseFragmentActivity.ToolbarBehavior.NONE) {
            m_twsToolbarCollapser = null;
            return;
        }
        m_twsToolbarCollapser = new TwsToolbarCollapser(getTwsToolbars(), behavior, animate);
        m_twsToolbarCollapser.setExpanded(expanded == null || expanded);
    }

    /**
     * Toolbar feedback buttons.
     */
    public List<View> getFeedbackViews() {
        List<View> views = new ArrayList<>();
        for (TwsToolbar toolbar : getTwsToolbars()) {
            if (toolbar.getFeedbackView() != null) {
                views.add(toolbar.getFeedbackView());
            }
        }
        return views;
    }

    public NavigationDrawer navigationDrawer() {
        return m_navigationDrawer;
    }

    public void navigationDrawer(NavigationDrawer drawer) {
        m_navigationDrawer = drawer;
    }

    // ---- window ----

    /**
     * Theme set before the platform onCreate; 0 keeps the manifest theme.
     */
    public int getThemeId() {
        return 0;
    }

    /**
     * Lays the content out behind the status bar, which becomes transparent.
     */
    public void setFeatureFullscreen() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Sets the window background from a drawable resource and returns the drawable.
     */
    public Drawable setWindowBackground(int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(this, drawableId);
        getWindow().setBackgroundDrawable(drawable);
        return drawable;
    }

    public boolean supportsWideScreen() {
        return false;
    }

    // ---- screen state ----

    /**
     * The screen was opened as a root page (intent extra OPEN_IN_ROOT).
     */
    public boolean openInRoot() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra(OPEN_IN_ROOT, false);
    }

    public boolean isPausedOrDestroyed() {
        return m_states.paused() || m_states.destroyed() || isFinishing();
    }

    /**
     * False when the screen must not be built now: while the stack collapses (if asked to check).
     */
    public boolean allowedToCreate(boolean fetchCollapsing) {
        return !(fetchCollapsing && isCollapsing());
    }

    public boolean isHandleStartupMode() {
        return false;
    }

    public boolean allowFeatureIntro() {
        return true;
    }

    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

    public boolean supportsTooltips() {
        return false;
    }

    public boolean showHeaderFyiButton() {
        return false;
    }

    public boolean canShowNavigationCes() {
        return true;
    }

    // ---- tooltips ----

    /**
     * Shows the tooltip over the window content, pointing at the anchor.
     */
    public void showTooltip(Tooltip tooltip, View anchor) {
        View content = findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            tooltip.show((FrameLayout) content, anchor);
        }
    }

    /**
     * Tooltip window whose showing state is kept in the saved state.
     */
    public void tooltipWindow(ImpactBaseTooltipWindow window) {
        m_tooltipWindow = window;
    }

    public ImpactBaseTooltipWindow tooltipWindow() {
        return m_tooltipWindow;
    }

    // ---- privacy mode ----

    @Override
    public boolean privacyMode() {
        return s_privacyMode;
    }

    /** The app-wide privacy switch, for code that has no activity at hand (e.g. URL building). */
    public static boolean privacyModeOn() {
        return s_privacyMode;
    }

    /** The screen's privacy mode toggles, kept checked while privacy mode is on; none by default. */
    public List<CheckableImageView> privacyModeToggles() {
        return Collections.emptyList();
    }

    public void togglePrivacyMode() {
        setupPrivacyMode(!s_privacyMode);
    }

    /**
     * Switches privacy mode and redraws the screen so values are shown or hidden.
     */
    public void setupPrivacyMode(boolean privacyMode) {
        s_privacyMode = privacyMode;
        for (CheckableImageView toggle : privacyModeToggles()) {
            toggle.setChecked(privacyMode);
        }
        if (m_contentView != null) {
            m_contentView.invalidate();
            m_contentView.requestLayout();
        }
    }

    // ---- ISharedBaseActivity ----

    /**
     * Menu of the page's configuration items (configItemsList): the page configuration dialog (82),
     * which the screen and its fragments prepare (onPrepareDialog: per-title visibility); on
     * bottom-sheet screens (supportsBottomSheetConfigMenu) it stands at the bottom.
     */
    @Override
    public void onPageConfigMenuClick(View theItem) {
        List<PageConfigContext> items = configItemsList();
        if (items.isEmpty() && !configItemsPresent()) {
            return;
        }
        showDialog(PAGE_CONFIG_DIALOG_ID);
    }

    @Override
    public void showAsyncWizard(AsyncWizardMessage theMessage) {
        new AlertDialog.Builder(this)
                .setTitle(theMessage.title())
                .setMessage(theMessage.text())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showAsyncToastSnackbar(AsyncToastMessage theSnackbarMessage) {
        if (!allowToShowBottomSheet(theSnackbarMessage)) {
            return;
        }
        ViewGroup view = snackBarView();
        if (view != null) {
            Snackbar.make(view, theSnackbarMessage.text(), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The window content, where snack bars appear.
     */
    @Override
    public ViewGroup snackBarView() {
        View content = findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public String loggerName() {
        return getClass().getSimpleName();
    }

    // ---- shared dialogs, feedback ----

    private SharedBaseActivityLogic m_sharedLogic;
    private FeedbackLogic m_feedbackLogic;

    /**
     * This activity's shared logic (dialogs common to all screens); created on first use.
     */
    public SharedBaseActivityLogic accessor() {
        if (m_sharedLogic == null) {
            m_sharedLogic = new SharedBaseActivityLogic() {
            };
        }
        return m_sharedLogic;
    }

    /**
     * Dialogs common to all screens (log upload, link and account management failures, future
     * roll ...) come from the shared logic; other ids go to the platform (and onCreateDialog(int)).
     */
    /**
     * Back on a navigation root closes an open drawer, or opens it or asks before leaving the app
     * (dialog 98), as NavigationBase decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && NavigationBase.openNavMenuIfNecessary(keyCode, this, m_navigationDrawer)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The navigation's dialogs come in the one-argument form too (the form in which Robolectric's
     * showDialog asks); they need no arguments.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = id == 182 ? scannerErrorsDialog() : navigationDialog(id);
        if (dialog == null && !m_creatingDialog) {
            // the screens' own dialogs come in the two-argument form (which asks this one last)
            m_creatingDialog = true;
            try {
                dialog = onCreateDialog(id, null);
            } finally {
                m_creatingDialog = false;
            }
        }
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    private boolean m_creatingDialog;

    /** A scanner page's errors (182, QuotesScannerModel): the text comes with each showing (onPrepareDialog). */
    private Dialog scannerErrorsDialog() {
        return BaseUIUtil.createDialogBuilder(this).setTitle(atws.app.R.string.ERROR).setMessage(" ")
                .setPositiveButton(atws.app.R.string.OK, null).setOnDismissListener(d -> removeDialog(182)).create();
    }

    private Dialog m_pageConfigDialog;
    private boolean m_preparingDialog;

    /** The page menu closes as its dialog is removed (the host's removeDialog may leave it shown). */
    @Override
    public void dismissPageConfigurationDialog() {
        if (m_pageConfigDialog != null) {
            m_pageConfigDialog.dismiss();
            m_pageConfigDialog = null;
        }
        IPageConfigurable.super.dismissPageConfigurationDialog();
    }

    /**
     * A dialog prepared in the one-argument form (as Robolectric's showDialog asks) is prepared in
     * the screens' two-argument form too; each form runs once either way.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (!m_preparingDialog) {
            m_preparingDialog = true;
            try {
                onPrepareDialog(id, dialog, null);
            } finally {
                m_preparingDialog = false;
            }
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        if (!m_preparingDialog) {
            m_preparingDialog = true;
            try {
                super.onPrepareDialog(id, dialog, args);
            } finally {
                m_preparingDialog = false;
            }
        }
        if (id == 182 && args != null && dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setMessage(args.getString("atws.activity.scanner.rt_errors"));
        }
        if (id == 99 && args != null && dialog instanceof FyiExtendedNotificationDialog) {
            WebHtmlUtil.loadHtmlIntoWebView(((FyiExtendedNotificationDialog) dialog).m_webView, args.getString("extended_html"));
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = navigationDialog(id);
        if (dialog == null) {
            dialog = accessor().onCreateDialog(id, args, this);
        }
        if (dialog == null && id == 55) {
            dialog = new MtaInvitingDialog(this);
        }
        if (dialog == null && id == 99) {
            // an FYI's extended HTML as ExtendedHtmlState fetched it; made anew for each (asked
            // without its arguments, it gets the HTML as it is prepared)
            dialog = FyiExtendedNotificationDialog.createDialog(this, args != null ? args.getString("extended_html") : null);
            dialog.setOnDismissListener(d -> removeDialog(99));
        }
        if (dialog == null && id == PAGE_CONFIG_DIALOG_ID) {
            dialog = m_pageConfigDialog = new PageConfigurationDialog(this, this, 0) {
                @Override
                public int dialogResId() {
                    return atws.app.R.layout.page_config_dialog;
                }

                @Override
                public int configItemsContainerId() {
                    return atws.app.R.id.page_config_items;
                }

                @Override
                public void applyAppearence() {
                    if (supportsBottomSheetConfigMenu() && getWindow() != null) {
                        getWindow().setGravity(Gravity.BOTTOM);
                    }
                }
            };
        }
        return dialog != null ? dialog : super.onCreateDialog(id, args);
    }

    /** Back's exit question on a navigation root (98) and the menu's logout question (3). */
    private Dialog navigationDialog(int id) {
        if (id == 98) {
            return UIUtil.createExitAppDialog(this);
        }
        if (id == 3) {
            // the menu's Logout for paid users: asks first
            return BaseUIUtil.createDialogBuilder(this)
                    .setMessage(atws.app.R.string.LOGOUT_CONFIRM)
                    .setPositiveButton(atws.app.R.string.LOGOUT, (dialog, which) -> LogoutManager.applicationLogOut(LogoutState.REGULAR))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        return null;
    }

    /**
     * The feedback logic of this screen; screens with their own feedback views override this.
     */
    public FeedbackLogic createFeedbackLogic() {
        return new FeedbackLogic(this);
    }

    /**
     * The screen's feedback logic, created by createFeedbackLogic on first use.
     */
    public FeedbackLogic getOrCreateFeedbackLogic() {
        if (m_feedbackLogic == null) {
            m_feedbackLogic = createFeedbackLogic();
        }
        return m_feedbackLogic;
    }

    /**
     * Opens the feedback form about this screen.
     */
    public void startFeedbackForm() {
        getOrCreateFeedbackLogic().startFeedbackForm(screenNameForFeedback());
    }

    /**
     * Shows the title with the drawable before it (0 for none) in the activity's toolbars.
     */
    public void setTitle(String title, int icon) {
        for (TwsToolbar toolbar : getTwsToolbars()) {
            toolbar.setTitle(title, icon);
        }
    }

    /**
     * Whether the async toast message may be shown on this screen; all are by default.
     */
    public boolean allowToShowBottomSheet(AsyncToastMessage theMessage) {
        return true;
    }

    /**
     * Brings the title bar in line with the screen's state (navigation icon, feedback button);
     * screens whose header depends on their content override it.
     */
    public void setupHeader() {
        refreshToolbar();
    }

    /**
     * True: layout changes of the window content are reported to onLayoutChanged (set up when the
     * activity is created). False by default.
     */
    public boolean allowOnLayoutChanged() {
        return false;
    }

    private void listenContentLayoutChanges() {
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    guarded("onLayoutChanged", () -> onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)));
        }
    }

    /**
     * The window content (a FrameLayout) was laid out anew; called only when allowOnLayoutChanged.
     */
    public void onLayoutChanged(View contentView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /** The part of the app this screen's telemetry events are reported for; null: none. */
    public TelemetryAppComponent getTelemetryAppComponent() {
        return null;
    }
}
