package atws.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import atws.activity.main.RootContainerActivity;
import atws.activity.webdrv.IAccountChooserContextProvider;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.BaseClient;
import atws.shared.i18n.L;
import atws.shared.ui.component.AccountChoicerView;
import atws.shared.ui.component.AccountChooserAdapter;
import atws.shared.web.RestWebAppDataHolder;

import control.AllowedFeatures;

import org.json.JSONException;

import webdrv.WebAppType;

/**
 * The homepage: a web app (shown in the root container) summing up the account and the markets.
 */
public class HomepageFragment<T extends HomepageSubscription> extends RestWebAppFragment<T>
        implements RootContainerActivity.IRootContainerFragment, IAccountChooserContextProvider {

    /**
     * The homepage is a signed-on web app: it is offered to paid users where web app sign-on is
     * allowed, and in the Impact build.
     */
    public static boolean isHomePageAllowed() {
        BaseClient client = BaseClient.instance();
        return AllowedFeatures.impactBuild() || (client != null && client.isPaidUser() && AllowedFeatures.canRequestSSO());
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        return (T) new HomepageSubscription(key, webAppInitData);
    }

    @Override
    public String getTitle() {
        return L.getString(R.string.HOMEPAGE);
    }

    /** Whether the page shows a watermark over the content. */
    public boolean showWaterMark() {
        return true;
    }

    /** Whether the horizontal scroll bar of the page is shown. */
    public boolean isWebViewHScrollVisible() {
        return true;
    }

    /** Whether the web app offers its own configuration page. */
    public boolean webAppHasConfigPage() {
        return false;
    }

    /** Called when the page's WebView is (re)created; subclasses hook their listeners here. */
    public void onWebViewInstanceUpdated(WebView webView) {
    }

    /** The account chooser of the layout (if it has one) is shown unless a subclass hides it. */
    @Override
    public AccountChoicerMode accountChoicerMode() {
        return AccountChoicerMode.SHOW;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        View chooser = view.findViewById(R.id.acc_spinner);
        if (chooser instanceof AccountChoicerView) {
            AccountChoicerView accountChooser = (AccountChoicerView) chooser;
            if (accountChoicerMode() == AccountChoicerMode.HIDE) {
                accountChooser.setVisibility(View.GONE);
            } else {
                accountChooser.updateAdapter();
                AccountChooserAdapter.applyVisibility(accountChooser);
            }
        }
    }
}
