package atws.activity.calendar;

import atws.activity.main.RootContainerActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.WebAppType;

/**
 * The calendar screen (economic and corporate events) as a top-level screen of the root
 * container.
 */
public class CalendarContainerFragment extends RestWebAppFragment<CalendarSubscription> implements RootContainerActivity.IRootContainerFragment {

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public CalendarSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        return new CalendarSubscription(key, webAppInitData);
    }

    @Override
    public String getTitle() {
        return L.getString(R.string.CALENDAR);
    }
}
