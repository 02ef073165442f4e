/*
 * Shows the account web app in the shared REST web app fragment, fixing its web app type, title
 * and account-change support, and building an AccountSubscription from the key and init data the
 * base class passes in.
 */
package atws.activity.account;

import atws.activity.main.RootContainerActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.WebAppType;

/**
 * The account screen: the account web app of the current account, which follows account changes.
 */
public class AccountFragment extends RestWebAppFragment<AccountSubscription> implements RootContainerActivity.IRootContainerFragment {

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public AccountSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        // The subscription's URL logic asks the server for the ACCOUNT link.
        return new AccountSubscription(key, webAppInitData);
    }

    @Override
    public String getTitle() {
        return L.getString(R.string.ACCOUNT);
    }

    @Override
    public boolean supportsAccountChange() {
        return true;
    }
}
