package atws.activity.ccpcloud;

import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.WebAppType;

/**
 * Screen of the watchlist library web app (the watchlists kept in the cloud). Its subscription
 * (subscriptionNewInstance) takes the tab, the open mode and the web app data from the arguments.
 */
public class WatchlistLibraryWebAppFragment<T extends WatchlistLibraryWebAppSubscription> extends RestWebAppFragment<T> {

    /** A new subscription of this screen. */
    @SuppressWarnings("unchecked")
    public T subscriptionNewInstance(BaseSubscription.SubscriptionKey subscriptionKey) {
        return (T) new WatchlistLibraryWebAppSubscription(subscriptionKey);
    }

    @Override
    public T newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        T subscription = subscriptionNewInstance(key);
        subscription.init(getArguments());
        if (webAppInitData != null) {
            subscription.m_webAppInitData = webAppInitData;
        }
        return subscription;
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    /** Title shown until the page sets one. */
    public String defaultTitle() {
        return L.getString(R.string.WATCHLISTS);
    }

    @Override
    public String getTitle() {
        T subscription = getSubscription();
        String title = subscription != null ? subscription.title() : null;
        return title != null ? title : defaultTitle();
    }

    /** The quote pages changed elsewhere: the page is loaded again and the watchlists read again. */
    public void resubscribeWebAppAndWatchlist() {
        T subscription = getSubscription();
        if (subscription != null) {
            subscription.resubscribeWebAppAndWatchlist();
        }
    }

    @Override
    public String loggerName() {
        return "WatchlistLibraryWebAppFragment";
    }
}
