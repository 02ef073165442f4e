package atws.activity.webdrv.restapiwebapp;

import android.os.Bundle;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import webdrv.RestWebAppType;
import webdrv.WebAppType;

/**
 * Plain REST web-app screen: shows the page the RestWebAppDataHolder of its arguments names, with
 * single sign-on. When the arguments name a server link type (LINK_TYPE) the page's base URL is
 * that link; the title is the holder's title.
 */
public class RestWebAppScreenFragment extends RestWebAppFragment<RestWebAppSubscription> {
    /** Extra naming the server link type (RestWebAppType.linkType) giving the base URL. */
    public static final String LINK_TYPE = "atws.activity.webapp.link.type";

    public static RestWebAppScreenFragment newInstance(Bundle args) {
        RestWebAppScreenFragment fragment = new RestWebAppScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public RestWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        Bundle args = getArguments();
        final RestWebAppType linkType = args != null ? RestWebAppType.byLinkType(args.getString(LINK_TYPE)) : null;
        return new RestWebAppSubscription(key, webAppInitData) {
            @Override
            public RestWebAppUrlLogic newLogicInstance() {
                RestWebAppDataHolder holder = getOrCreateWebAppInitData();
                if (linkType != null && BaseUtils.isNull(holder.baseUrl())) {
                    return new CombinatorLinkRequesterURLLogic(this, linkType, holder);
                }
                return super.newLogicInstance();
            }
        };
    }

    @Override
    public String getTitle() {
        RestWebAppDataHolder holder = WebHtmlUtil.webAppInitDataFromBundle(getArguments());
        return holder != null ? holder.title() : null;
    }
}
