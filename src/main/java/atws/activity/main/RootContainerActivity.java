package atws.activity.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.activity.base.ActivityStackCollapser;
import atws.activity.base.IBaseFragment;
import atws.activity.base.INavigationRootActivity;
import atws.activity.base.IRootActivity;
import atws.activity.base.IWebAppBackButtonProcessor;
import atws.activity.base.TradeLaunchpadActivity;
import atws.activity.homepage.HomepageFragment;
import atws.activity.quotes.BaseRegularQuotesFragment;
import atws.activity.webdrv.WebDrivenFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.root.IRootContainer;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.UserPersistentStorage;
import atws.util.RootActivityDescription;

import utils.S;

/**
 * Root of the app's top-level screens: shows the fragment named by the "atws.root.fragment"
 * extra (the quotes screen when none) in R.id.fragment_holder, with the intent extras as its
 * arguments, and switches to another top-level screen in place (switchPage). Back goes to the web
 * page shown when the page takes it (backPressAction).
 */
public class RootContainerActivity extends TradeLaunchpadActivity implements IRootContainer, INavigationRootActivity, IRootActivity, IWebAppBackButtonProcessor {
    /** Intent extra: the fragment class to show. */
    public static final String ROOT_FRAGMENT = "atws.root.fragment";

    /**
     * Fragments that may be shown as a top-level screen in this container: they have the page
     * menu (configItemsList). Their privacy mode toggle comes from IBaseFragment (all of them are
     * fragments), so it is not declared here a second time.
     */
    public interface IRootContainerFragment extends atws.shared.activity.configmenu.IPageConfigurable {
    }

    private IBaseFragment m_fragment;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.single_fragment);
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        if (existing instanceof IBaseFragment) {
            m_fragment = (IBaseFragment) existing;
        } else {
            showFragment(fragmentClassFromIntent(getIntent()), getIntent().getExtras());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showFragment(fragmentClassFromIntent(intent), intent.getExtras());
    }

    @Override
    public void switchPage(Class fragmentClass, Bundle args) {
        if (fragmentClass == null) {
            return;
        }
        if (m_fragment != null && m_fragment.getClass().equals(fragmentClass) && args == null) {
            return;
        }
        Intent intent = getIntent();
        intent.putExtra(ROOT_FRAGMENT, fragmentClass);
        showFragment(fragmentClass, args);
    }

    /** The loaded web page's back action when a web page is shown, else none. */
    @Override
    public utils.Optional backPressAction() {
        return m_fragment instanceof WebDrivenFragment && ((WebDrivenFragment) m_fragment).pageLoaded()
                ? utils.Optional.of(((WebDrivenFragment) m_fragment).backPressActionForLoadedWebApp()) : utils.Optional.empty();
    }

    @Override
    public void onBackPressed() {
        if (!backPressAction().isPresent() || !((WebDrivenFragment) m_fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Rebuilds the navigation entries shown for the current screen. */
    public void refreshBottomNavMenu() {
        refreshToolbar();
    }

    public IBaseFragment fragment() {
        return m_fragment;
    }

    @Override
    public BaseSubscription getSubscription() {
        return m_fragment != null ? m_fragment.getSubscription() : null;
    }

    /** The watchlist's search adds the contract found to the page shown. */
    @Override
    public void startSearch() {
        if (m_fragment instanceof BaseRegularQuotesFragment) {
            ((BaseRegularQuotesFragment) m_fragment).startSearch(this);
        } else {
            super.startSearch();
        }
    }

    /** Results go to the watchlist shown, as in QuotesActivity. */
    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        if (m_fragment instanceof BaseRegularQuotesFragment && (requestCode >> 16) == 0 && !ActivityStackCollapser.instance().isCollapsing()) {
            ((BaseRegularQuotesFragment) m_fragment).setActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    @Override
    public RootActivityDescription description() {
        return new RootActivityDescription(RootContainerActivity.class);
    }

    private static Class fragmentClassFromIntent(Intent intent) {
        Object fragmentClass = intent != null ? intent.getSerializableExtra(ROOT_FRAGMENT) : null;
        return fragmentClass instanceof Class ? (Class) fragmentClass : SharedFactory.getClassProvider().getQuotesFragment();
    }

    private void showFragment(Class fragmentClass, Bundle args) {
        Fragment fragment;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            S.err("RootContainerActivity: cannot create " + fragmentClass, e);
            return;
        }
        if (args != null) {
            fragment.setArguments(new Bundle(args));
        }
        m_fragment = (IBaseFragment) fragment;
        UserPersistentStorage storage = UserPersistentStorage.instance();
        if (storage != null) {
            storage.lastActive(RootContainerActivity.class, fragmentClass);
            if (fragment instanceof HomepageFragment) {
                storage.homepageShown(true);
            }
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commitAllowingStateLoss();
        refreshToolbar();
        invalidateTradeLaunchpadFAB();
    }

    /** The trade launchpad button shows over the fragments that enable it. */
    @Override
    public boolean enableImpactTradeLaunchpad() {
        return m_fragment != null && m_fragment.enableImpactTradeLaunchpad();
    }

    /** The page menu is the shown fragment's (IRootContainerFragment). */
    @Override
    public java.util.List<atws.shared.activity.configmenu.PageConfigContext> configItemsList() {
        return m_fragment instanceof IRootContainerFragment ? ((IRootContainerFragment) m_fragment).configItemsList() : super.configItemsList();
    }
}
