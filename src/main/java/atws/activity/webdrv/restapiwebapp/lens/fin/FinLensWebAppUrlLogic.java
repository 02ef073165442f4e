/*
 * URL logic for the Fin lens web app. It passes FIN_LENS, false where the impact variant passes
 * true, and the holder's all-accounts "unsupported" value to the lens logic.
 */
package atws.activity.webdrv.restapiwebapp.lens.fin;

import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.webdrv.restapiwebapp.lens.LensWebAppUrlLogic;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.RestWebAppType;

public class FinLensWebAppUrlLogic extends LensWebAppUrlLogic {
    public FinLensWebAppUrlLogic(RestWebAppUrlLogic.IRestWebappProvider webappProvider, RestWebAppDataHolder webAppDataHolder) {
        super(webappProvider, RestWebAppType.FIN_LENS, false, webAppDataHolder.valueForAllAccounts("unsupported"));
    }
}
