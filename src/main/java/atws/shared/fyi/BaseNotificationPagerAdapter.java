/*
 * Supplies ViewPager2 with notification pages, one per FragmentProvider in m_fragmentProviders, in
 * list order. Each provider is tied to a NotificationMode and builds its tab title from that
 * mode's unread count; only FYI mode returns a fragment. The login subscription is read once at
 * construction and may be null, which getTitle allows for.
 */
package atws.shared.fyi;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import atws.activity.base.IBaseFragment;
import atws.shared.R;
import atws.shared.app.ILoginSubscription;
import atws.shared.i18n.L;
import atws.shared.ibpush.ui.TwsPushMessageHandler;
import atws.shared.interfaces.SharedFactory;

import java.util.ArrayList;
import java.util.List;

import lang.CL;

import utils.S;

/**
 * Base adapter for {@link androidx.viewpager2.widget.ViewPager2} notification pages.
 */
public abstract class BaseNotificationPagerAdapter extends FragmentStateAdapter {

    /**
     * Resolved once through L.getString, when the class is first loaded.
     */
    public static final String FYI_TITLE = L.getString(R.string.FYIS);
    public static final String BULLETIN_TITLE = L.getString(R.string.BULLETINS_);

    public final List<FragmentProvider> m_fragmentProviders = new ArrayList<>();
    public final IBaseNotificationFragmentProvider m_provider;
    public final ILoginSubscription m_loginSubscription;

    public BaseNotificationPagerAdapter(IBaseNotificationFragmentProvider provider, Fragment fragment) {
        super(fragment);
        m_provider = provider;
        m_loginSubscription = SharedFactory.getClient().loginSubscription();
    }

    /**
     * Returns the position of the first provider with the given mode, or -1 when none has it.
     */
    public int getIndexByNotificationMode(NotificationMode mode) {
        for (int i = 0; i < m_fragmentProviders.size(); i++) {
            if (m_fragmentProviders.get(i).m_mode == mode) {
                return i;
            }
        }

        return -1;
    }
    
    /**
     * Bounds-checked: any index outside the list yields null, while createFragment and
     * getPageTitle expect a valid index.
     */
    public NotificationMode getNotificationModeByIndex(int i) {
        return i >= 0 && i < m_fragmentProviders.size() ? m_fragmentProviders.get(i).m_mode : null;
    }

    @Override
    public int getItemCount() {
        return m_fragmentProviders.size();
    }
    
    @Override
    public Fragment createFragment(int i) {
        return m_fragmentProviders.get(i).getFragment();
    }

    public CharSequence getPageTitle(int index) {
        return m_fragmentProviders.get(index).getTitle();
    }
    
    public class FragmentProvider {
        public final NotificationMode m_mode;

        public FragmentProvider(NotificationMode mode) {
            m_mode = mode;
        }

        /**
         * The title is a leading space, the label and the unread count in parentheses; for
         * example, FYI with 3 unread gives " <FYIS text> (3)". Bulletins count as 0 when there is
         * no login subscription, and any other mode returns null.
         */
        public String getTitle() {
            String rv = null;
            if (m_mode == NotificationMode.FYI) {
                rv = String.format(" %s (%s)", FYI_TITLE, FyiUnreadCounterMgr.INSTANCE.getCountWithZero());
            } else if (m_mode == NotificationMode.BULLETIN) {
                int number = m_loginSubscription != null
                        ? m_loginSubscription.asyncNotificationManager().bulletinsMessageHandler().unreadCount()
                        : 0;
                rv = String.format(" %s (%s)", BULLETIN_TITLE, number);
            } else if (m_mode == NotificationMode.TWS_PUSH) {
                rv = String.format(" %s (%s)", CL.getWhiteLabeled("${companyName}"), TwsPushMessageHandler.instance().unreadMessagesCount());
            }
            return rv;
        }

        /**
         * Only FYI mode yields a fragment, taken from the provider's fyiFragment(), and that can
         * still be null. Every other mode logs an error and returns null.
         */
        public Fragment getFragment() {
            Fragment fragment = null;
            if (m_mode == NotificationMode.FYI) {
                IBaseFragment iBaseFragment = m_provider.fyiFragment();
                if (iBaseFragment != null) {
                    fragment = iBaseFragment.getFragment();
                }
            } else {
                S.err(String.format("NotificationPagerAdapter: unknown Tab '%s'.", m_mode));
            }
            return fragment;
        }
    }
}
