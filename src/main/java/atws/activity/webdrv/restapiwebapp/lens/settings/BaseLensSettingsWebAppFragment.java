/*
 * Base fragment for lens settings pages. It reports the REST SSO web app type, builds the toolbar
 * title from the page-sent title or the lens settings title, and resolves the current lens from
 * the lens code name in the init data.
 */
package atws.activity.webdrv.restapiwebapp.lens.settings;

import atws.activity.base.ITwsToolbarAccessor;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.shared.web.Lens;

import webdrv.WebAppType;

public abstract class BaseLensSettingsWebAppFragment<SubsT extends BaseLensSettingsWebAppSubscription> extends RestWebAppFragment<SubsT> {

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public String getTitle() {
        final BaseLensSettingsWebAppSubscription subscription = (BaseLensSettingsWebAppSubscription) getSubscription();
        String title = subscription != null ? subscription.title() : null;
        Lens currentLens = getCurrentLens();
        // Order of preference: the title sent by the page, then the lens settings title, then ""
        // when neither exists, so the result is never null.
        return title != null ? title : currentLens != null ? currentLens.settingsTitle() : "";
    }

    public void setupTitle(String title) {
        ITwsToolbarAccessor accessor = twsToolbarAccessor();
        // Without a toolbar accessor the title change is skipped.
        if (accessor != null) {
            accessor.setTitle(title, getTitleView());
        }
    }

    public Lens getCurrentLens() {
        return Lens.byCodeName(webappInitData().lensCodeName());
    }
}
