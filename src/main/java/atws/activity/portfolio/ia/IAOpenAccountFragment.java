/*
 * Gen2 web view fragment that, once its web app has loaded, routes the back press to the web app
 * as an action.
 */
package atws.activity.portfolio.ia;

import atws.activity.base.BackPressAction;
import atws.activity.webdrv.restapiwebapp.am.Gen2WebViewFragment;

public class IAOpenAccountFragment extends Gen2WebViewFragment {

    @Override
    public BackPressAction backPressActionForLoadedWebApp() {
        return BackPressAction.SEND_ACTION_TO_WEB_APP;
    }
}
