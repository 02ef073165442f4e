package atws.activity.webdrv.restapiwebapp.common;

import account.Account;
import account.IAccountListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import atws.activity.base.BaseFragment;
import atws.activity.webdrv.WebDrivenSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import java.util.Collections;
import java.util.List;

/**
 * Fragment holding one web-app fragment (createChildWebAppFragment, in R.id.fragment_holder) and
 * an account selector for it. The title and title icon are the web app's. When the account changes
 * (accountListener, see changeAccountInApp) the web app is loaded again for the new account. Where
 * the selector is and how it shows is up to the subclasses (showOrHideAccountSelector); the web app
 * may hide it for a while through the container's subscription.
 */
public abstract class BaseContainerForWebAppWithAccountSelector<ChildFragmentType extends RestWebAppFragment>
        extends BaseFragment<BaseContainerForWebAppWithAccountSelector.ContainerSubscription> {

    private final IAccountListener m_accountListener = new IAccountListener() {
        @Override
        public void accountSelected(final Account account) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> onAccountChanged(account));
            }
        }
    };

    /** The web-app fragment this container shows; its arguments are normally the container's. */
    public abstract ChildFragmentType createChildWebAppFragment();

    /**
     * True: choosing an account changes the session's account (the app's current account); false:
     * the choice is for this web app only.
     */
    public boolean changeAccountInApp() {
        return false;
    }

    /** Whether the account names in the selector are masked in privacy mode. */
    public boolean accountChooserRespectPrivacyMode() {
        return true;
    }

    /** Shows or hides the account selector. */
    public abstract void showOrHideAccountSelector(boolean show);

    /** Hears the session's account changes (registered by subclasses where the selector changes it). */
    public IAccountListener accountListener() {
        return m_accountListener;
    }

    /** The display rules of the web app data in the arguments (empty list when none). */
    public List displayRules() {
        RestWebAppDataHolder holder = WebHtmlUtil.webAppInitDataFromBundle(getArguments());
        List rules = holder != null ? holder.displayRules() : null;
        return rules != null ? rules : Collections.emptyList();
    }

    @Override
    public ContainerSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        return new ContainerSubscription(key);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getOrCreateSubscription();
        return inflater.inflate(R.layout.web_app_account_selector_container, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws org.json.JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.fragment_holder) == null) {
            ChildFragmentType child = createChildWebAppFragment();
            if (child != null) {
                getChildFragmentManager().beginTransaction().add(R.id.fragment_holder, child).commitNow();
            }
        }
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        ContainerSubscription subscription = getOrCreateSubscription();
        showOrHideAccountSelector(subscription == null || subscription.accountSelectorVisible());
    }

    /** The web-app fragment shown, or null before it is added. */
    @SuppressWarnings("unchecked")
    public ChildFragmentType childFragment() {
        if (!isAdded()) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_holder);
        return fragment instanceof RestWebAppFragment ? (ChildFragmentType) fragment : null;
    }

    /** The web app is loaded again for the account (when it shows accounts at all). */
    public void onAccountChanged(Account account) {
        ChildFragmentType child = childFragment();
        if (child == null || !child.supportsAccountChange()) {
            return;
        }
        WebDrivenSubscription subscription = child.subscription();
        if (subscription != null) {
            subscription.account(account);
            subscription.resubscribe();
        }
    }

    @Override
    public String getTitle() {
        ChildFragmentType child = childFragment();
        return child != null ? child.getTitle() : null;
    }

    @Override
    public int getTitleView() {
        ChildFragmentType child = childFragment();
        return child != null ? child.getTitleView() : 0;
    }

    /** Back press: handled by the web app if it can; false lets the activity close. */
    public boolean onBackPressed() {
        ChildFragmentType child = childFragment();
        return child != null && child.onBackPressed();
    }

    /** The window content was laid out anew: passed on to the web app. */
    public void onLayoutChanged(View contentView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ChildFragmentType child = childFragment();
        if (child != null) {
            child.onLayoutChanged(contentView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }

    /**
     * Keeps whether the account selector is shown (the web app hides it e.g. while its settings
     * page is open), so the state survives the fragment's re-creation.
     */
    public static class ContainerSubscription extends BaseSubscription {
        private boolean m_accountSelectorVisible = true;

        public ContainerSubscription(BaseSubscription.SubscriptionKey key) {
            super(key);
        }

        @Override
        public void onSubscribe() {
        }

        @Override
        public void onUnsubscribe() {
        }

        public boolean accountSelectorVisible() {
            return m_accountSelectorVisible;
        }

        /** Shows or hides the container's account selector (now if the container is bound). */
        public void setAccountSelectorVisibility(final boolean visible) {
            m_accountSelectorVisible = visible;
            tryToRunInUI(() -> {
                if (fragment() instanceof BaseContainerForWebAppWithAccountSelector) {
                    ((BaseContainerForWebAppWithAccountSelector<?>) fragment()).showOrHideAccountSelector(visible);
                }
            });
        }
    }
}
