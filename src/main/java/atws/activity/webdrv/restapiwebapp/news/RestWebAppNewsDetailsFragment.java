/*
 * Fragment for the news details web app. It builds a NewsDetailsRestWebAppSubscription from its
 * arguments and init data, and gives the activity navigation methods that forward to that
 * subscription. Each method checks the subscription type first. Without such a subscription, moves
 * do nothing, both checks answer false and the header is null. Back press uses native back, a nav
 * menu click closes the screen, and web view zoom is allowed.
 */
package atws.activity.webdrv.restapiwebapp.news;

import android.os.Bundle;

import atws.activity.base.BackPressAction;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.WebAppType;

public class RestWebAppNewsDetailsFragment extends RestWebAppFragment<NewsDetailsRestWebAppSubscription> {
    @Override
    public BackPressAction backPressActionForLoadedWebApp() {
        return BackPressAction.NATIVE_BACK;
    }

    @Override
    public boolean closeOnNavMenuClick() {
        return true;
    }

    @Override
    public boolean isWebViewZoomAllowed() {
        return true;
    }

    public void onNextNewsArticle() {
        BaseSubscription subscription = getSubscription();
        if (subscription instanceof NewsDetailsRestWebAppSubscription) {
            NewsDetailsRestWebAppSubscription newsDetailsSubscription = (NewsDetailsRestWebAppSubscription) subscription;
            // The id is moved before resubscribe so the rebuilt URL carries the new article. With
            // no next article, the same article is loaded again.
            newsDetailsSubscription.moveToNextArticle();
            newsDetailsSubscription.resubscribe();
        }
    }

    public void onPrevNewsArticle() {
        BaseSubscription subscription = getSubscription();
        if (subscription instanceof NewsDetailsRestWebAppSubscription) {
            NewsDetailsRestWebAppSubscription newsDetailsSubscription = (NewsDetailsRestWebAppSubscription) subscription;
            // Same order as for next; at the first article the current one is loaded again.
            newsDetailsSubscription.moveToPrevArticle();
            newsDetailsSubscription.resubscribe();
        }
    }

    public boolean hasNextArticle() {
        BaseSubscription subscription = getSubscription();
        if (subscription instanceof NewsDetailsRestWebAppSubscription) {
            NewsDetailsRestWebAppSubscription newsDetailsSubscription = (NewsDetailsRestWebAppSubscription) subscription;
            return newsDetailsSubscription.hasNextArticle();
        }
        return false;
    }

    public boolean hasPrevArticle() {
        BaseSubscription subscription = getSubscription();
        if (subscription instanceof NewsDetailsRestWebAppSubscription) {
            NewsDetailsRestWebAppSubscription newsDetailsSubscription = (NewsDetailsRestWebAppSubscription) subscription;
            return newsDetailsSubscription.hasPrevArticle();
        }
        return false;
    }

    public String headerForCurrentArticle() {
        BaseSubscription subscription = getSubscription();
        String result = null;
        if (subscription instanceof NewsDetailsRestWebAppSubscription) {
            NewsDetailsRestWebAppSubscription newsDetailsSubscription = (NewsDetailsRestWebAppSubscription) subscription;
            result = newsDetailsSubscription.headerForCurrentArticle();
        }
        return result;
    }

    @Override
    public NewsDetailsRestWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        NewsDetailsRestWebAppSubscription subscription = new NewsDetailsRestWebAppSubscription(key, webAppInitData);
        Bundle bundle = getArguments();

        // The lists come from the arguments, which the activity fills from the intent extras; with
        // no arguments, both lists are set to null.
        subscription.newsArticlesIds(bundle != null ? bundle.getStringArrayList("atws.activity.news.artclies.ids") : null);
        subscription.newsHeaders(bundle != null ? bundle.getStringArrayList("atws.activity.news.artclies.headers") : null);
        // The starting article comes from the init data, not from the lists. If that id is not in
        // the id list, indexOf gives -1, so both checks are false and the header is null.
        subscription.currentArticleId(webAppInitData != null ? webAppInitData.newsArticleId() : null);
        return subscription;
    }

    @Override
    public String loggerName() {
        return "RestWebAppNewsDetailsFragment";
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

}
