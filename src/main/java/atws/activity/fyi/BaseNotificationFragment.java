/*
 * Hosts the notification tabs in a ViewPager2 whose adapter comes from the subclass. Before
 * creation it passes the FYI id from the activity intent to Control, unless saved state marks
 * input as consumed. On view creation it leaves at once when there is no CCP session, showing a
 * toast and then switching to quotes or finishing. Otherwise it selects the tab named by the
 * "atws.fyi.notification_mode" argument (FYI by default), writes later tab changes back into that
 * argument, picks the list provider among restored child fragments, and wires toolbar configure
 * icons. The fragment's own subscription is NULL_SUBSCRIPTION; subscription() goes to the child
 * list provider.
 */
package atws.activity.fyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import atws.activity.base.BaseFragment;
import atws.activity.base.IBaseFragment;
import atws.activity.base.ITwsToolbarAccessor;
import atws.activity.main.RootContainerActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.root.IRootContainer;
import atws.shared.app.TwsUncaughtExceptionHandler;
import atws.shared.fyi.BaseFyiListLogic;
import atws.shared.fyi.BaseNotificationPagerAdapter;
import atws.shared.fyi.IBaseNotificationFragmentProvider;
import atws.shared.fyi.IFyiListViewProvider;
import atws.shared.fyi.NotificationMode;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;

import control.Control;

import java.util.List;

public abstract class BaseNotificationFragment extends BaseFragment implements RootContainerActivity.IRootContainerFragment, IBaseNotificationFragmentProvider {

    /**
     * Saved-state flag marking intent input as already consumed; BaseFyiFragment reads it too.
     */
    public static final String CLEAR_INPUT_INTENT = "clear_input_intent";
    protected BaseNotificationPagerAdapter m_adapter;
    /**
     * Set by initFragments; while null, fyiUpdateArrived drops updates and subscription() falls
     * back to the base subscription.
     */
    protected IFyiListViewProvider m_fyiProvider;

    @Override
    public boolean isPrivacyModeToggleEnabled() {
        return false;
    }

    @Override
    public boolean allowNotificationsOnToolbar() {
        return false;
    }

    @Override
    public void preOnCreateGuarded(Bundle savedInstance) {
        // Example: a fresh start (null state) processes the intent; a restore after
        // onSaveInstanceGuarded set the flag to true does not.
        boolean processIntentUrl = savedInstance == null || !savedInstance.getBoolean(CLEAR_INPUT_INTENT, false);
        FragmentActivity activity = getActivity();
        if (processIntentUrl && activity != null) {
            Control.instance().fyiIdToOpen(BaseFyiListLogic.extractFyiIdToOpen(activity));
        }
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // no-op
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstance) {
        // Stops all view setup; the activity is switched or finishing.
        if (finishForInvalidState()) {
            return;
        }
        ViewPager2 viewPager = view.findViewById(R.id.viewpager);
        BaseNotificationPagerAdapter adapter = createPagerAdapter();
        m_adapter = adapter;
        viewPager.setAdapter(adapter);
        setupTabLayoutMediator(viewPager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageSelectedInt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        Bundle args = getArguments();
        String initialModeName = args != null ? args.getString("atws.fyi.notification_mode") : null;
        NotificationMode initialMode = NotificationMode.getByCodeName(initialModeName);
        // Example: with no argument, getByCodeName gives null and the FYI tab index is looked up;
        // a mode the adapter lacks yields -1 and only an error is logged.
        int modeIndex = adapter.getIndexByNotificationMode(initialMode != null ? initialMode : NotificationMode.FYI);
        if (modeIndex != -1) {
            viewPager.setCurrentItem(modeIndex, false);
        } else {
            logger().err(String.format("NotificationFragment: Failed to select %s", initialMode));
        }

        // Only on restore do child fragments already exist; each is offered to initFragments.
        if (savedInstance != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (Control.logAll()) {
                logger().debug(" fragments: " + fragments);
            }
            for (Fragment fragment : fragments) {
                initFragments(fragment);
            }
        }

        addConfigureToToolbar();
    }

    public void onPageSelectedInt(int pi) {
        Bundle args = getArguments();
        if (args != null && m_adapter != null) {
            NotificationMode notificationMode = m_adapter.getNotificationModeByIndex(pi);
            // The mode is kept in the arguments so a recreated view reopens the same tab.
            args.putString("atws.fyi.notification_mode", notificationMode != null ? notificationMode.codeName() : null);
        }
    }

    public void initFragments(Fragment fragment) {
        if (fragment instanceof IFyiListViewProvider) {
            m_fyiProvider = (IFyiListViewProvider) fragment;
        } else {
            // A non-provider child leaves m_fyiProvider unchanged; if several children match, the
            // last one wins.
            logger().err("NotificationFragment: unknown fragment type" + fragment);
        }
    }

    private void addConfigureToToolbar() {
        ITwsToolbarAccessor accessor = accessor();
        if (accessor != null) {
            for (View conf : addConfigurationIcon(accessor)) {
                conf.setOnClickListener(view -> {
                    // Clicks are ignored while the fragment is hidden.
                    if (isVisible()) {
                        onConfigureClicked();
                    }
                });
            }
        }
    }

    public void fyiUpdateArrived(Bundle fyiData) {
        if (m_fyiProvider != null) {
            m_fyiProvider.updateArrived(fyiData);
        }
    }

    public BaseSubscription subscription() {
        return m_fyiProvider != null ? m_fyiProvider.getSubscription() : super.getSubscription();
    }

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... subscriptionParams) {
        // The container has no data of its own; real data comes from the child list's
        // subscription.
        return BaseSubscription.NULL_SUBSCRIPTION;
    }

    @Override
    public String getTitle() {
        return L.getString(R.string.NOTIFICATIONS);
    }

    private boolean finishForInvalidState() {
        Activity activity = getActivity();
        // No CCP session is treated as not logged in for FYI.
        if (Control.instance().ccpSessionId() == null && activity != null) {
            Toast.makeText(activity, L.getString(R.string.PLEASE_LOGIN_FOR_ACCESS_FYI_NOTIFICATIONS), Toast.LENGTH_LONG).show();
            if (activity instanceof IRootContainer) {
                ((IRootContainer) activity).switchPage(SharedFactory.getClassProvider().getQuotesFragment(), null);
            } else {
                activity.finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void finishedOnIncorrectStartup() {
        finishedOnIncorrectStartup(getActivity());
    }

    public static void finishedOnIncorrectStartup(FragmentActivity activity) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            // Only intents from a system notification trigger a restart; others do nothing.
            if (BaseFyiListLogic.isFromSystemNotification(intent.getExtras())) {
                TwsUncaughtExceptionHandler.restartApp(true, intent.getData());
                Log.i("aTws", "FyiActivity finished to start LauncherActivity with FYI intent" + intent.getExtras());
            }
        }
    }

    @Override
    public String loggerName() {
        return "BaseNotificationFragment";
    }

    public abstract List<View> addConfigurationIcon(ITwsToolbarAccessor accessor);

    public abstract IBaseFragment fyiFragment();

    public abstract void onConfigureClicked();

    public abstract BaseNotificationPagerAdapter createPagerAdapter();

    /**
     * Hook that does nothing by default; subclasses can attach tabs to the pager here.
     */
    public void setupTabLayoutMediator(ViewPager2 viewPager) {

    }

    public BaseNotificationPagerAdapter getAdapter() {
        return m_adapter;
    }
}
