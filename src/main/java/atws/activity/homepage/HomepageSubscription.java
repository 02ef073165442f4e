/*
 * Feeds the homepage web app: its URL logic asks the server for the HOMEPAGE link, using the
 * subscription's init data.
 */
package atws.activity.homepage;

import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.RestWebAppType;

/**
 * Backs the homepage web app; its URL is asked from the server by the HOMEPAGE link type.
 */
public class HomepageSubscription extends RestWebAppSubscription {

    public HomepageSubscription(BaseSubscription.SubscriptionKey key) {
        // No init data is given; newLogicInstance goes through getOrCreateWebAppInitData, so a
        // holder is obtained at that point.
        this(key, null);
    }

    public HomepageSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        super(key, webAppInitData);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        // A new link requester is built each time the base class asks for logic.
        return new LinkRequesterURLLogic(this, RestWebAppType.HOMEPAGE, getOrCreateWebAppInitData());
    }
}
