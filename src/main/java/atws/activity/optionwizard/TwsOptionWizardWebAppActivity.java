/*
 * Builds the intent that opens the option wizard web app for an underlying contract, and tells the
 * web app base screen which link type to load. getStartActivityIntent takes the conidex from the
 * params (null when there are no params) and hands it to startIntent, which passes it to the data
 * holder and, when present, also puts it in the URI query.
 */
package atws.activity.optionwizard;

import android.content.Context;
import android.content.Intent;

import atws.activity.webdrv.restapiwebapp.RestWebAppScreenActivity;
import atws.shared.options.OptionsWizardParams;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import java.util.LinkedHashMap;
import java.util.Map;

import webdrv.RestWebAppType;

/**
 * Option wizard web app (the server's "option_wizard" link) for the underlying contract.
 */
public class TwsOptionWizardWebAppActivity extends RestWebAppScreenActivity {

    public static Intent getStartActivityIntent(Context context, OptionsWizardParams params) {
        return startIntent(context, TwsOptionWizardWebAppActivity.class, params != null ? params.getConidex() : null);
    }

    /** Intent for the wizard activity class with the underlying's conidex in the query. */
    public static Intent startIntent(Context context, Class<?> activityClass, String conidex) {
        Map<String, String> query = new LinkedHashMap<>();
        // With a null conidex the query stays empty and the data holder gets the null as is; the
        // intent is built either way.
        if (conidex != null) {
            query.put("conidex", conidex);
        }
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(WebHtmlUtil.WEB_APP_URL_DATA, new RestWebAppDataHolder().conidExStr(conidex).uriQuery(query));
        return intent;
    }

    @Override
    public RestWebAppType linkType() {
        return RestWebAppType.OPTION_WIZARD;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }
}
