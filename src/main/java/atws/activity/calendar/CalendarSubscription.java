package atws.activity.calendar;

import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.RestWebAppType;

/**
 * Backs the calendar web app shown by CalendarContainerFragment; its URL is asked from the
 * server by the CALENDAR link type.
 */
public class CalendarSubscription extends RestWebAppSubscription {

    public CalendarSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        super(key, webAppInitData);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new LinkRequesterURLLogic(this, RestWebAppType.CALENDAR, getOrCreateWebAppInitData());
    }
}
