package atws.activity.webdrv.restapiwebapp.fundamentals;

import android.content.Context;
import android.content.Intent;

import atws.activity.webdrv.restapiwebapp.RestWebAppScreenActivity;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import webdrv.RestWebAppType;

/**
 * Fundamentals web app of a contract; the page is under the server's "fundamentals" link with the
 * contract in the query.
 */
public class FundamentalsWebAppActivity extends RestWebAppScreenActivity {

    /**
     * Intent opening a page of the fundamentals web app (relUrl, e.g. a contract details section's
     * "more" page) for the contract; the title names the screen, from tells which screen asked.
     * Missing values are left out of the query.
     */
    public static Intent createIntent(Context context, String relUrl, Integer conid, String availableSections, String[] ineligibilityReasons,
                                      String title, String from, String webAppContext) {
        Map<String, String> query = new LinkedHashMap<>();
        putIfSet(query, "availableSections", availableSections);
        if (ineligibilityReasons != null && ineligibilityReasons.length > 0) {
            query.put("tradingIneligibilityReasons", String.join(",", ineligibilityReasons));
        }
        putIfSet(query, "from", from);
        putIfSet(query, "context", webAppContext);
        RestWebAppDataHolder data = new RestWebAppDataHolder().relUrl(relUrl).uriQuery(query);
        if (conid != null) {
            data.conid(conid);
        }
        if (BaseUtils.isNotNull(title)) {
            data.title(title);
        }
        Intent intent = new Intent(context, FundamentalsWebAppActivity.class);
        intent.putExtra(WebHtmlUtil.WEB_APP_URL_DATA, data);
        return intent;
    }

    private static void putIfSet(Map<String, String> query, String key, String value) {
        if (BaseUtils.isNotNull(value)) {
            query.put(key, value);
        }
    }

    @Override
    public RestWebAppType linkType() {
        return RestWebAppType.FUNDAMENTALS;
    }
}
