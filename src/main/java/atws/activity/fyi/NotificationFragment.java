/*
 * Supplies BaseNotificationFragment with its tab pages and tab strip. The base class pages through
 * NotificationPagerAdapter, which gets the FYI, bulletin and push fragments from this class as its
 * provider. setupTabLayoutMediator ties the layout's TabLayout to that pager, and updateTabs later
 * copies fresh page titles onto the tabs. m_tabs comes from the inflated layout, so it is null
 * until onCreateViewGuarded has run.
 */
package atws.activity.fyi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import atws.activity.base.IBaseFragment;
import atws.activity.base.ITwsToolbarAccessor;
import atws.activity.bulletin.BulletinFragment;
import atws.activity.ibpush.TwsPushFragment;
import atws.app.R;
import atws.shared.fyi.BaseNotificationPagerAdapter;
import atws.shared.fyi.INotificationFragmentProvider;
import atws.shared.fyi.NotificationPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

/**
 * The notification screen of the TWS build: FYI, bulletins and (where allowed) push message tabs;
 * the toolbar's configure button opens the FYI settings.
 */
public class NotificationFragment extends BaseNotificationFragment implements INotificationFragmentProvider {
    private TabLayout m_tabs;

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_fragment, container, false);
        m_tabs = view.findViewById(R.id.tabs);
        return view;
    }

    @Override
    public IBaseFragment fyiFragment() {
        FyiFragment fragment = new FyiFragment();
        // The FYI list gets this screen's own arguments, as does the push tab below.
        fragment.setArguments(getArguments());
        // The created FYI fragment is kept in the base class's m_fyiProvider field.
        m_fyiProvider = fragment;
        return fragment;
    }

    @Override
    public IBaseFragment bulletinFragment() {
        return new BulletinFragment();
    }

    @Override
    public IBaseFragment twsPushFragment() {
        TwsPushFragment fragment = new TwsPushFragment();
        fragment.setArguments(getArguments());
        return fragment;
    }

    @Override
    public BaseNotificationPagerAdapter createPagerAdapter() {
        // This fragment is passed both as the adapter's host and as the provider of its pages.
        return new NotificationPagerAdapter(this, this);
    }

    @Override
    public void setupTabLayoutMediator(ViewPager2 viewPager) {
        // Without a tab strip the pager still works, but its tabs get no titles.
        if (m_tabs != null) {
            // The mediator links tab i to page i and takes each title from the adapter, or leaves
            // it blank while there is no adapter.
            new TabLayoutMediator(m_tabs, viewPager, (tab, position) -> tab.setText(m_adapter != null ? m_adapter.getPageTitle(position) : null)).attach();
        }
    }

    @Override
    public List<View> addConfigurationIcon(ITwsToolbarAccessor accessor) {
        // The returned list holds the toolbar views added for the configure icon.
        return accessor.addToolbarToolView(R.drawable.ic_fyi_config, R.id.configure, "config");
    }

    @Override
    public void onConfigureClicked() {
        startActivity(new Intent(requireContext(), FyiSettingsActivity.class));
    }

    /** Refreshes the tab titles (their unread counts). */
    public void updateTabs() {
        if (m_tabs == null || m_adapter == null) {
            return;
        }
        // The loop stops at the smaller of the tab count and the page count, so no index is read
        // past either one.
        for (int i = 0; i < m_tabs.getTabCount() && i < m_adapter.getItemCount(); i++) {
            TabLayout.Tab tab = m_tabs.getTabAt(i);
            if (tab != null) {
                tab.setText(m_adapter.getPageTitle(i));
            }
        }
    }
}
