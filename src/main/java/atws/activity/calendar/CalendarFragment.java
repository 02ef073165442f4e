package atws.activity.calendar;

import atws.activity.base.ITwsToolbarAccessor;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.WebAppType;

/**
 * Hosts the calendar web app (CalendarFragmentSubscription); the toolbar shows the title the web
 * app sent, or "Calendar" until it sends one.
 */
public class CalendarFragment extends RestWebAppFragment<CalendarFragmentSubscription> {

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public CalendarFragmentSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        return new CalendarFragmentSubscription(key, webAppInitData != null ? webAppInitData : new RestWebAppDataHolder());
    }

    @Override
    public String getTitle() {
        CalendarFragmentSubscription subscription = getSubscription();
        String title = subscription != null ? subscription.webAppTitle() : null;
        return title == null ? L.getString(R.string.CALENDAR) : title;
    }

    /** Shows getTitle() on the toolbar. */
    public void updateTitle() {
        ITwsToolbarAccessor toolbar = twsToolbarAccessor();
        if (toolbar != null) {
            toolbar.setTitle(getTitle(), getTitleView());
        }
    }
}
