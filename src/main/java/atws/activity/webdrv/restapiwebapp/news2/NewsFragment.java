package atws.activity.webdrv.restapiwebapp.news2;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

/**
 * The news web app (NewsSubscription: the searchable news link, "news" page unless the arguments
 * name another); titled "News" until the web app sends its own title.
 */
public class NewsFragment extends BaseNewsFragment<NewsSubscription> {

    @Override
    public NewsSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        return new NewsSubscription(key, webAppInitData != null ? webAppInitData : new RestWebAppDataHolder());
    }

    @Override
    public int defaultTitleId() {
        return R.string.NEWS;
    }

    @Override
    public String loggerName() {
        return "NewsFragment";
    }
}
