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
 * Fundamentals web app of a contract; the page is the server's "fundamentals" link with the
 * contract in the query.
 */
public class FundamentalsWebAppActivity extends RestWebAppScreenActivity {

    /** Intent opening the fundamentals of the contract; missing values are left out of the query. */
    public static Intent createIntent(Context context, String conid, Integer conidInt, String localSymbol, String[] securityTypes,
                                      String symbol, String exchange, String currency) {
        Map<String, String> query = new LinkedHashMap<>();
        putIfSet(query, "conid", conid);
        putIfSet(query, "localSymbol", localSymbol);
        if (securityTypes != null && securityTypes.length > 0) {
            query.put("secType", String.join(",", securityTypes));
        }
        putIfSet(query, "symbol", symbol);
        putIfSet(query, "exchange", exchange);
        putIfSet(query, "currency", currency);
        RestWebAppDataHolder data = new RestWebAppDataHolder().uriQuery(query);
        if (conidInt != null) {
            data.conid(conidInt);
        }
        if (BaseUtils.isNotNull(symbol)) {
            data.title(symbol);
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
