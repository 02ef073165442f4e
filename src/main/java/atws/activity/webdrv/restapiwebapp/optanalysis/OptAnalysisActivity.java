/*
 * Opens the option analysis web app of one contract; startOptAnalysis puts the conid into the
 * extras' web app data, and linkType names the server link of the page.
 */
package atws.activity.webdrv.restapiwebapp.optanalysis;

import android.content.Context;
import android.content.Intent;

import atws.activity.webdrv.restapiwebapp.RestWebAppScreenActivity;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import java.util.LinkedHashMap;
import java.util.Map;

import webdrv.RestWebAppType;

/**
 * Option analysis web app of a contract (the server's "option_analysis" link with the conid).
 */
public class OptAnalysisActivity extends RestWebAppScreenActivity {

    public static void startOptAnalysis(Context context, int conid) {
        // The conid goes into the data twice, as a field and as a query parameter; LinkedHashMap
        // keeps parameters in insertion order, e.g. conid 265598 becomes the text "265598".
        Map<String, String> query = new LinkedHashMap<>();
        query.put("conid", Integer.toString(conid));
        Intent intent = new Intent(context, OptAnalysisActivity.class);
        intent.putExtra(WebHtmlUtil.WEB_APP_URL_DATA, new RestWebAppDataHolder().conid(conid).uriQuery(query));
        context.startActivity(intent);
    }

    @Override
    public RestWebAppType linkType() {
        return RestWebAppType.OPTION_ANALYSIS;
    }
}
