/*
 * URL logic for the impact lens web app. It passes IMPACT_LENS, true and the holder's all-accounts
 * "unsupported" value to the lens logic, and answers true to addUserState and addShowFinLens.
 */
package atws.activity.webdrv.restapiwebapp.lens.impact;

import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.webdrv.restapiwebapp.lens.LensWebAppUrlLogic;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.RestWebAppType;
import webdrv.WebDrivenUrlHolder;

public class ImpLensWebAppUrlLogic extends LensWebAppUrlLogic {
    public ImpLensWebAppUrlLogic(RestWebAppUrlLogic.IRestWebappProvider webappProvider, RestWebAppDataHolder webAppDataHolder) {
        // The holder is dereferenced here, so it must not be null.
        super(webappProvider, RestWebAppType.IMPACT_LENS, true,
                webAppDataHolder.valueForAllAccounts("unsupported"));
    }

    @Override
    public boolean addUserState() {
        return true;
    }

    @Override
    public boolean addShowFinLens() {
        return true;
    }

    @Override
    public WebDrivenUrlHolder createWebDrivenUrlHolder(final boolean forceStateUpdate) {
        // State info is always included, whatever the caller asks for
        return super.createWebDrivenUrlHolder(true);
    }
}
