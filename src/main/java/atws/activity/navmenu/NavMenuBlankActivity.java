/*
 * A blank screen that at once sends the user on to a destination screen. If it stays visible, it
 * shows a trouble area with links to open navigation and to report problems.
 * openDestinationActivity chooses the destination from the client type and from the last active
 * activity, fragment and extra data in UserPersistentStorage. Old standalone activities are mapped
 * to fragments inside RootContainerActivity, and feature gates are applied.
 * getLastActiveActivityIntent then matches the result against the menu items to build the intent.
 * When the screen is restored outside a first open and outside stack collapsing, allowedToShow
 * starts quotes. A handler shows the trouble area one second after each resume, and a pause
 * cancels it.
 */
package atws.activity.navmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import atws.activity.account.AccountActivity;
import atws.activity.account.AccountFragment;
import atws.activity.base.ActivityStackCollapser;
import atws.activity.base.BaseActivity;
import atws.activity.base.INavigationRootActivity;
import atws.activity.base.IRootActivity;
import atws.activity.calendar.CalendarActivity;
import atws.activity.calendar.CalendarContainerFragment;
import atws.activity.ccpcloud.ScannersLibraryWebAppFragment;
import atws.activity.ccpcloud.ScannersWebAppActivity;
import atws.activity.exercise.OptionExerciseListActivity;
import atws.activity.exercise.OptionExerciseListFragment;
import atws.activity.homepage.HomepageActivity;
import atws.activity.homepage.HomepageFragment;
import atws.activity.main.RootContainerActivity;
import atws.activity.mta.MtaActivity;
import atws.activity.mta.MtaFragment;
import atws.activity.quotes.QuotesActivity;
import atws.activity.scanners.ScannerActivity;
import atws.activity.scanners.ScannersListActivity;
import atws.activity.scanners.ScannersListFragment;
import atws.activity.webdrv.restapiwebapp.news2.NewsActivity;
import atws.app.Client;
import atws.app.R;
import atws.impact.feedback.FeedbackLogic;
import atws.impact.navigation.ImpactMenuItemProvider;
import atws.shared.app.LogoutManager;
import atws.shared.bulletin.ISkipBulletinDisplay;
import atws.shared.fyi.BaseFyiListLogic;
import atws.shared.i18n.L;
import atws.shared.interfaces.IClassProvider;
import atws.shared.interfaces.SharedFactory;
import atws.shared.log.Uploader;
import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.util.BaseUIUtil;
import atws.util.RootActivityDescription;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;
import control.Control;
import control.LogoutState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import utils.S;

public class NavMenuBlankActivity extends BaseActivity implements INavigationRootActivity, IRootActivity, ISkipBulletinDisplay {

    /**
     * Delay in milliseconds before the trouble area appears after a resume.
     */
    private static final int ONE_SEC = 1000;
    /**
     * Null means no snapshot has been taken. allowedToCreate sets it when asked to, and
     * allowedToShow reads it once and resets it to null.
     */
    private Boolean m_collapsing;
    /**
     * True only from a fresh onCreateGuarded (no saved state) until the next allowedToShow, where
     * it suppresses the redirect to quotes.
     */
    private boolean m_firstOpen;
    /**
     * Created in onCreateGuarded, so it is null before that, which is why the lifecycle methods
     * check it.
     */
    private Handler m_handler;
    private View m_troubleContainer;

    /**
     * Handed to Uploader.uploadErrorReport. When it runs, it opens the logs dialog over this
     * activity.
     */
    private final Runnable UPLOAD_FAILED_TASK = new Runnable() {
        @Override
        public void run() {
            BaseUIUtil.openLogsDialog(NavMenuBlankActivity.this).show();
        }
    };

    @Override
    public boolean allowedToCreate(boolean fetchCollapsing) {
        // The collapse state is captured at creation time for allowedToShow to use. The return
        // calls super.allowedToShow(), so this class's redirect check is not run here.
        if (fetchCollapsing) {
            m_collapsing = ActivityStackCollapser.instance().isCollapsing();
        }
        return super.allowedToShow();
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.nav_menu_blank_activity);

        m_handler = new Handler();
        m_troubleContainer = findViewById(R.id.trouble_report_container);

        Button openNavigationBtn = (Button) findViewById(R.id.open_navigation);
        openNavigationBtn.setText(BaseUIUtil.convertToStyledText(L.getString(R.string.OPEN_NAVIGATION_UDERLINED)));

        Button reportProblemsBtn = (Button) findViewById(R.id.report_problems);
        reportProblemsBtn.setText(BaseUIUtil.convertToStyledText(L.getString(R.string.REPORT_PROBLEM_UDERLINED)));

        // Only a fresh creation starts the destination. A restore from saved state starts nothing
        // here and leaves the decision to allowedToShow.
        if (savedInstanceState == null) {
            openDestinationActivity(this);
            m_firstOpen = true;
        }
    }

    @Override
    public boolean allowedToShow() {
        Boolean collapsing = m_collapsing;
        // Redirects when collapsing is false and this is not the first open, reading the snapshot
        // if there is one and asking the collapser otherwise. For example, a restore with snapshot
        // false and m_firstOpen false starts quotes with open_in_root, while a snapshot of true
        // starts nothing.
        if (((collapsing != null && !collapsing) || (collapsing == null && !ActivityStackCollapser.instance().isCollapsing())) &&
                !m_firstOpen) {
            Intent i = ActivityStackCollapser.collapseToQuotesIntent(this);
            i.putExtra("open_in_root", true);
            startActivity(i);
            S.err("restoring NavMenuBlankActivity when not collapsing - open QuotesActivity");
        }
        // Both flags are one-shot, so any later show asks the collapser again and is not treated
        // as a first open.
        m_collapsing = null;
        m_firstOpen = false;
        return super.allowedToShow();
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Hiding first removes any pending show task, so repeated resumes never leave two queued.
        hideTroubleArea();
        if (m_handler != null) {
            // The trouble area appears only if no pause comes within one second.
            m_handler.postDelayed(m_showTrouble, ONE_SEC);
        }
    }

    private void hideTroubleArea() {
        if (m_handler != null) {
            m_handler.removeCallbacks(m_showTrouble);
        }
        if (m_troubleContainer != null) {
            m_troubleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending task on pause keeps the trouble area from appearing while the
        // screen is in the background.
        hideTroubleArea();
    }

    private Runnable m_showTrouble = new Runnable() {
        @Override
        public void run() {
            // Runs only from the handler post in onResumeGuarded, after onCreateGuarded has looked
            // up m_troubleContainer.
            m_troubleContainer.setVisibility(View.VISIBLE);
            S.err("Trouble Aarea shown on NAV Blank !");
        }
    };

    /**
     * Starts the first screen. isNewRoUser clients get the portfolio container, paid or demo
     * clients get their restored last screen or an FYI intent, and any other client is logged out.
     * Impact builds call FeedbackLogic.onLogin after whichever branch was taken.
     */
    public static void openDestinationActivity(AppCompatActivity activity) {
        Client client = Client.instance();
        if (client.isNewRoUser()) {
            openPortfolio(activity);
        } else if (client.isPaidOrDemo()) {
            Intent unPersistent = null;
            IUserPersistentStorage persistent = UserPersistentStorage.instance();

            // Without persistent storage all three values stay null, and the defaults below apply.
            Class activityClass = persistent != null ? persistent.lastActiveActivity() : null;
            Class fragmentClass = persistent != null ? persistent.lastActiveFragment() : null;
            String extraData = persistent != null ? persistent.lastActiveFragmentExtraData() : null;

            boolean isHomePageAllowed = HomepageFragment.isHomePageAllowed();
            // Missing storage counts as the homepage never having been shown.
            boolean isFirstPortfolio = persistent == null || !persistent.isHomepageShown();

            // With IB Bot allowed, an FYI intent may take the place of the restored screen. The
            // homepage rules below can clear it again.
            if (Control.instance().allowedFeatures().allowIBBot()) {
                unPersistent = BaseFyiListLogic.createFyiIntentIfNeeded(activity);
            }

            // A standalone activity that has a fragment mapping becomes RootContainerActivity plus
            // that fragment; for example, MtaActivity becomes RootContainerActivity with
            // MtaFragment. An activity without a mapping is kept as it is.
            if (activityClass != null && !activityClass.equals(RootContainerActivity.class)) {
                Class<? extends Fragment> fragmentClassFromActivity = migrateActivityToFragmentClassIfNeeded(activityClass);
                if (fragmentClassFromActivity != null) {
                    fragmentClass = fragmentClassFromActivity;
                    activityClass = RootContainerActivity.class;
                }
            }

            if (activityClass == null) {
                activityClass = RootContainerActivity.class;
            }

            // Defaults and feature gates apply only to the root container; a standalone activity
            // class passes through untouched.
            if (activityClass.equals(RootContainerActivity.class)) {
                if (fragmentClass == null) {
                    fragmentClass = SharedFactory.getClassProvider().getQuotesFragment();
                }

                // If the homepage is allowed and has not been shown yet, it replaces both the
                // stored fragment and any FYI intent.
                if (isHomePageAllowed && isFirstPortfolio) {
                    fragmentClass = SharedFactory.getClassProvider().getHomepageFragment();
                    unPersistent = null;
                }

                // Only the first matching gate applies. A disallowed homepage falls back to the
                // portfolio container and drops the FYI intent, disabled option exercise falls
                // back to quotes, and a news fragment is replaced by allowedNewsFragment.
                if (!isHomePageAllowed && BaseUtils.equals(fragmentClass.getName(), HomepageFragment.class.getName())) {
                    fragmentClass = SharedFactory.getClassProvider().getPortfolioContainerFragment();
                    unPersistent = null;
                    S.log("Homepage is not allowed. " + fragmentClass + " will be used instead");
                } else if (Control.instance().allowedFeatures().disableOptionExercise() && BaseUtils.equals(OptionExerciseListFragment.class.getName(), fragmentClass.getName())) {
                    fragmentClass = SharedFactory.getClassProvider().getQuotesFragment();
                    S.log("Option Exercise is not allowed. " + fragmentClass + " will be used instead");
                } else if (SharedFactory.getClassProvider().getNewsFragment().equals(fragmentClass)) {
                    fragmentClass = allowedNewsFragment();
                }
            }

            // Reached when no FYI intent was made or the homepage rules cleared it.
            if (unPersistent == null) {
                unPersistent = getLastActiveActivityIntent(activity, activityClass, fragmentClass, extraData);
            }

            // The FYI intent and the restored intent both carry open_in_root=true; the
            // openPortfolio path does not add it.
            unPersistent.putExtra("open_in_root", true);
            activity.startActivity(unPersistent);
        } else {
            S.warning("Nav blank can not define initial activity. Login cancelled already! Logging out...");
            // A client that is neither isNewRoUser nor paid or demo is logged out instead of being
            // routed.
            LogoutManager.applicationLogOut(LogoutState.REGULAR);
        }
        if (AllowedFeatures.impactBuild()) {
            FeedbackLogic.onLogin();
        }
    }

    /**
     * Maps each standalone activity to the fragment hosted in RootContainerActivity, with some
     * classes resolved through the class provider. Null means there is no mapping, and the caller
     * then keeps the activity class.
     */
    private static Class<? extends Fragment> migrateActivityToFragmentClassIfNeeded(Class<? extends Activity> activityClass) {
        IClassProvider classProvider = SharedFactory.getClassProvider();

        if (activityClass.equals(HomepageActivity.class)) {
            return classProvider.getHomepageFragment();
        }

        if (activityClass.equals(AccountActivity.class)) {
            return AccountFragment.class;
        }

        if (activityClass.equals(QuotesActivity.class)) {
            return classProvider.getQuotesFragment();
        }

        if (activityClass.equals(classProvider.getOrdersTradesActivity())) {
            return classProvider.getOrdersTradesFragment();
        }

        if (activityClass.equals(OptionExerciseListActivity.class)) {
            return OptionExerciseListFragment.class;
        }

        if (activityClass.equals(ScannersListActivity.class)) {
            return ScannersListFragment.class;
        }

        if (activityClass.equals(ScannersWebAppActivity.class)) {
            return ScannersLibraryWebAppFragment.class;
        }

        if (activityClass.equals(MtaActivity.class)) {
            return MtaFragment.class;
        }

        if (activityClass.equals(CalendarActivity.class)) {
            return CalendarContainerFragment.class;
        }

        if (NewsActivity.class.equals(activityClass)) {
            return allowedNewsFragment();
        }

        return null;
    }

    /**
     * Always returns the class provider's news fragment, both for a stored news fragment and for a
     * stored NewsActivity.
     */
    private static Class<? extends Fragment> allowedNewsFragment() {
        return SharedFactory.getClassProvider().getNewsFragment();
    }

    /**
     * Opens the portfolio container through the atws.root.fragment extra, without consulting
     * stored state.
     */
    private static void openPortfolio(Activity activity) {
        Intent portfolioActivityIntent = new Intent(activity, RootContainerActivity.class);
        portfolioActivityIntent.putExtra("atws.root.fragment", SharedFactory.getClassProvider().getPortfolioContainerFragment());
        activity.startActivity(portfolioActivityIntent);
    }


    /**
     * Builds the intent reopening the last active activity/fragment by matching it against the navigation menu items.
     * Falls back to a default intent when no single menu item matches.
     */
    private static Intent getLastActiveActivityIntent(AppCompatActivity activity, Class<? extends Activity> activityClass,
                                                      Class<? extends Fragment> fragmentClass, String fragmentExtra) {
        Intent result = null;
        String activityClassName = activityClass.getName();
        // The fragment name is set only for the root container, so other activities are matched by
        // activity class alone.
        String fragmentClassName = null;
        // we we restore fragment from root container activity we need look fragment by activity and fragment
        if (activityClassName.equals(RootContainerActivity.class.getName()) && fragmentClass != null) {
            fragmentClassName = fragmentClass.getName();
        }

        // to identify item we need to find the menu item provider first
        Map<String, MenuItemDataHolder> data;
        // Menu items come from the impact provider or the TWS provider, depending on the build.
        if (AllowedFeatures.impactBuild()) {
            data = ImpactMenuItemProvider.INSTANCE.getMenuItems(activity, false);
        } else {
            data = TwsMenuItemProvider.INSTANCE.getMenuItems(activity, false);
        }
        List<Intent> items = new ArrayList<>();

        for (String key : data.keySet()) {
            MenuItemDataHolder holder = data.get(key);
            Intent intent = holder.intent();
            Class menuItemFragmentClass = holder.fragmentClass();

            // if menu item contains real activityClass to be started we add this menu item as selected one
            if (intent != null && intent.getComponent() != null && BaseUtils.equals(intent.getComponent().getClassName(), activityClassName)) {
                // A menu item whose intent starts this exact activity class matches, whatever
                // fragment it holds.
                items.add(intent);
            }
            // if there is no real activity class in menu item, but we have fragment class from root container
            // and it is looks similar than we "add" the activity
            else if (menuItemFragmentClass != null && menuItemFragmentClass.getName().equals(fragmentClassName)) {
                //  we assume and rebuild menu item like it is inside root container
                Intent containerIntent = new Intent(activity, activityClass);
                // The item's own extras are copied into the rebuilt container intent, and then
                // atws.root.fragment names the item's fragment.
                if (intent != null && intent.getExtras() != null) {
                    containerIntent.putExtras(intent.getExtras());
                }
                containerIntent.putExtra("atws.root.fragment", menuItemFragmentClass);

                // With stored extra data, only an item whose extraData is equal matches; without
                // it, every fragment match counts. For example, if two items share a fragment with
                // extraData "A" and "B" and the stored extra is "A", one candidate remains.
                if (fragmentExtra != null) {
                    if (BaseUtils.equals(fragmentExtra, holder.extraData())) {
                        items.add(containerIntent);
                    }
                } else {
                    items.add(containerIntent);
                }
            }
        }

        // Exactly one candidate is needed; zero or several fall through to the defaults. For
        // example, two items starting the same activity give two candidates, which also fall
        // through.
        if (items.size() == 1) {
            result = items.get(0);
        } else {
            if (BaseUtils.equals(activityClassName, ScannerActivity.class.getName())) {
                // A stored ScannerActivity becomes the web-app scanner when CCP scanners are
                // allowed.
                Class<? extends Activity> clazz = Control.instance().allowedFeatures().allowCCPScanners()
                        ? ScannersWebAppActivity.class
                        : ScannerActivity.class;
                result = new Intent(activity, clazz);
            } else if (BaseUtils.equals(activityClassName, RootContainerActivity.class.getName()) &&
                    BaseUtils.equals(fragmentClass, SharedFactory.getClassProvider().getPortfolioContainerFragment())) {
                // A root container with the portfolio container fragment keeps the portfolio.
                result = new Intent(activity, activityClass);
                result.putExtra("atws.root.fragment", SharedFactory.getClassProvider().getPortfolioContainerFragment());
            } else {
                S.warning("Problem with location of last active activity! Returning quotes. Found items: " + items);
                // Starts activityClass itself with the quotes fragment extra, whatever
                // activityClass is.
                result = new Intent(activity, activityClass);
                result.putExtra("atws.root.fragment", SharedFactory.getClassProvider().getQuotesFragment());
            }
        }
        S.log("Last activity intent: " + result, true);
        return result;
    }

    public void onLogUpload(View v) {
        // Takes a View so it can serve as a click handler, and passes UPLOAD_FAILED_TASK as the
        // third argument.
        Uploader.uploadErrorReport(this, null, UPLOAD_FAILED_TASK);
    }


    /**
     * This and the flags below switch off ads, the nav menu, startup mode handling, bottom
     * navigation, the feedback button and the feature intro for this blank screen.
     */
    @Override
    public boolean allowSmsToIbKeyAds() {
        return false;
    }

    @Override
    public RootActivityDescription description() {
        return new RootActivityDescription(NavMenuBlankActivity.class);
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public boolean isHandleStartupMode() {
        return false;
    }

    @Override
    public boolean isFeatureBottomNavMenu() {
        return false;
    }

    @Override
    public boolean showFeedbackButton() {
        return false;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public boolean allowFeatureIntro() {
        return false;
    }
}
