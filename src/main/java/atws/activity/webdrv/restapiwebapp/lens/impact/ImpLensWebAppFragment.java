/*
 * Fragment hosting the impact lens as a RestApi_SSO web app with account changes and privacy mode.
 * Back presses go to the loaded web app, and returning from lens settings sends a refresh once the
 * page has loaded. The instance is retained, and destroy logic moves from onDestroy to onDetach.
 * The Fin lens fragment reuses all of this.
 */
package atws.activity.webdrv.restapiwebapp.lens.impact;

import android.content.Intent;
import android.os.Bundle;

import atws.activity.base.BackPressAction;
import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragmentLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.i18n.L;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.BaseDisplayRule;
import atws.shared.web.RestWebAppDataHolder;
import atws.util.UIUtil;

import control.AllowedFeatures;
import control.Control;

import java.util.List;

import org.json.JSONException;

import webdrv.WebAppType;

public class ImpLensWebAppFragment<Subs extends ImpLensWebAppSubscription> extends RestWebAppFragment<Subs> implements IPageConfigurable {

    public static ImpLensWebAppFragment<ImpLensWebAppSubscription> getImpDashFragmentInstance(Bundle params) {
        ImpLensWebAppFragment<ImpLensWebAppSubscription> frag = new ImpLensWebAppFragment();
        frag.setArguments(params);
        return frag;
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public BackPressAction backPressActionForLoadedWebApp() {
        return BackPressAction.SEND_ACTION_TO_WEB_APP;
    }

    @Override
    public String loggerName() {
        return "ImpLensWebAppFragment";
    }

    @Override
    public String getTitle() {
        return L.getString(R.string.IMPACT_LENS);
    }

    @Override
    public boolean supportsAccountChange() {
        return true;
    }

    @Override
    public boolean privacyModeSupport() {
        return true;
    }

    @Override
    public boolean isPrivacyModeToggleEnabled() {
        // Display rules come from the init data stored in the arguments; if none can be read, the
        // parent class decides.
        RestWebAppDataHolder dataHolder = WebHtmlUtil.webAppInitDataFromBundle(getArguments());
        if (dataHolder != null && BaseDisplayRule.mustHidePrivacyModeToggle(dataHolder.displayRules())) {
            return false;
        } else {
            return super.isPrivacyModeToggleEnabled();
        }
    }

    @Override
    public Subs newSubscriptionInstance(BaseSubscription.SubscriptionKey subsKey, RestWebAppDataHolder webAppDataHolder) {
        // The unchecked cast holds only when Subs is ImpLensWebAppSubscription; subclasses bound
        // to another type override this method, as the Fin lens fragment does.
        return (Subs) new ImpLensWebAppSubscription(subsKey, webAppDataHolder, Control.instance().account());
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) throws JSONException {
        super.onCreateGuarded(savedInstanceState);
        // Keeps this fragment instance across activity re-creation instead of rebuilding it.
        setRetainInstance(true);
    }

    @Override
    public void onPauseGuarded() {
        super.onPauseGuarded();
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        if (requestCode == ActivityRequestCodes.LENS_SETTING) {
            if (pageLoaded()) {
                // Sent only once the page has loaded, because the message goes to the running web
                // app; every result still reaches the parent.
                sendToWebApp("{\"action\":\"refresh\"}");
            }
        }
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    @Override
    public BaseFragmentLogic createFragmentLogic() {
        return new BaseFragmentLogic(this) {
            @Override
            public void onDestroy() {
                // Intentionally empty; the destroy logic runs from onDetach instead
            }

            @Override
            public void onDetach() {
                // The base destroy logic runs at detach; with a retained instance, detach also
                // happens on each activity re-creation, while onDestroy does not.
                super.onDestroy();
            }
        };
    }

    @Override
    public boolean configItemsPresent() {
        // The menu has items when the parent has some or when s_allowPrivacyMode.simulated(true)
        // holds.
        return super.configItemsPresent() || AllowedFeatures.s_allowPrivacyMode.simulated(true);
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> items = super.configItemsList();
        // Appends the privacy mode item to the parent's list; the host activity must be a
        // BaseActivity for this cast.
        UIUtil.setupPrivacyModeMenuItem((BaseActivity) getActivity(), items);
        return items;
    }

    @Override
    public int getWebDrivenLayout() {
        return R.layout.scrolling_web_driven_layout;
    }
}
