package atws.activity.webdrv.restapiwebapp;

import atws.activity.webdrv.WebDrivenFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

/**
 * Fragment hosting a REST web app in a WebView. Its subscription (newSubscriptionInstance, given
 * the RestWebAppDataHolder of the arguments) builds the URL.
 */
public abstract class RestWebAppFragment<T extends RestWebAppSubscription> extends WebDrivenFragment<T> {

    public abstract T newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData);

    @Override
    public T createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        return newSubscriptionInstance(key, webappInitData());
    }

    /** The RestWebAppDataHolder of the arguments, or null. */
    public RestWebAppDataHolder webappInitData() {
        return WebHtmlUtil.webAppInitDataFromBundle(getArguments());
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        showHidePageConfigurationIcon();
    }

    /** Shows the page-configuration icon when the web app has a configuration page. */
    public void showHidePageConfigurationIcon() {
        if (getActivity() != null) {
            atws.shared.ui.component.VerticalEllipsisForConfig.showHidePageConfigurationIcon(getActivity().getWindow().getDecorView(), webAppHasConfigPage());
        }
    }
}
