package atws.shared.fyi

import androidx.fragment.app.Fragment

import control.Control

import lang.CL

class NotificationPagerAdapter(provider: INotificationFragmentProvider, fragment: Fragment) :
    BaseNotificationPagerAdapter(provider, fragment) {

    /**
     * Tabs follow insertion order: FYI, BULLETIN, then TWS_PUSH only when the feature is allowed.
     */
    init {
        m_fragmentProviders.add(FragmentProvider(NotificationMode.FYI))
        m_fragmentProviders.add(FragmentProvider(NotificationMode.BULLETIN))
        if (Control.instance().allowedFeatures().allowIbTabNotificationCenter()) {
            m_fragmentProviders.add(FragmentProvider(NotificationMode.TWS_PUSH))
        }
    }

    inner class FragmentProvider(mode: NotificationMode) : BaseNotificationPagerAdapter.FragmentProvider(mode) {

        override fun getFragment(): Fragment {
            val provider = m_provider as INotificationFragmentProvider
            return when (m_mode) {
                NotificationMode.BULLETIN -> provider.bulletinFragment()
                    .fragment
                NotificationMode.TWS_PUSH -> provider.twsPushFragment()
                    .fragment
                else -> super.getFragment()
            }
        }

        override fun getTitle(): String {
            return when (m_mode) {
                NotificationMode.FYI -> FYI_TITLE!!
                NotificationMode.BULLETIN -> BULLETIN_TITLE!!
                // The dollar is escaped, so the literal "${companyName}" placeholder goes to
                // getWhiteLabeled and is not interpolated.
                NotificationMode.TWS_PUSH -> CL.getWhiteLabeled("\${companyName}")!!
                else -> ""
            }
        }
    }
}
