/*
 * Hosts the recurring-investment creation web app in a web view fragment, plugging in a processor
 * that wraps each outgoing JSON message in a JavaScript call. Back presses are forwarded to the
 * loaded web app instead of closing the screen, and nav-menu closing follows the shared
 * implementation.
 */
package atws.activity.recurringinvesttment;

import atws.activity.base.BackPressAction;
import atws.activity.webdrv.restapiwebapp.Gen2BaseWebAppProcessor;
import atws.activity.webdrv.restapiwebapp.am.Gen2WebViewFragment;

public class RecurringInvestmentCreateFragment extends Gen2WebViewFragment {

    @Override
    public Gen2BaseWebAppProcessor createWebDrivenWebAppProcessor() {
        return new RecInvWebappProcessor();
    }

    @Override
    public BackPressAction backPressActionForLoadedWebApp() {
        return BackPressAction.SEND_ACTION_TO_WEB_APP;
    }

    @Override
    public boolean closeOnNavMenuClick() {
        return closeOnNavMenuClickCommonImpl();
    }

    @Override
    public String loggerName() {
        return "RecurringInvestmentCreateFragment";
    }

    public class RecInvWebappProcessor extends Gen2WebappProcessor {

        @Override
        public String prepareJSExpression(String jsonToSend) {
            // The JSON is inlined as a literal argument, not quoted; for the payload {"a":1} the
            // result is javascript:sendToWebApp({"a":1}).
            return "javascript:sendToWebApp(" + jsonToSend + ")";
        }

        @Override
        public String loggerName() {
            return "RecInvWebappProcessor";
        }
    }
}
