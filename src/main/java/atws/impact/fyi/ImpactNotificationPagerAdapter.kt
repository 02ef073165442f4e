/*
 * Pager adapter for the notification center that appends one FYI mode fragment provider to
 * m_fragmentProviders when it is constructed.
 */
package atws.impact.fyi

import androidx.fragment.app.Fragment
import atws.shared.fyi.BaseNotificationPagerAdapter
import atws.shared.fyi.IBaseNotificationFragmentProvider
import atws.shared.fyi.NotificationMode

class ImpactNotificationPagerAdapter(provider: IBaseNotificationFragmentProvider, fragment: Fragment)
    : BaseNotificationPagerAdapter(provider, fragment) {

    init {
        m_fragmentProviders.add(FragmentProvider(NotificationMode.FYI))
    }
}
