/*
 * Opens the single sign-on browser page for enabling trading and reads the record's three-valued
 * trading permission. openEnableTradingPage picks the SSO action and switches to funding when the
 * value is -1. It builds parameters from either the caller's map or the record's conid, adds the
 * action's own parameters and opens the browser. The reasons formatter turns an array into HTML
 * lines.
 */
package atws.activity.contractdetails;

import android.app.Activity;
import android.text.Html;

import atws.shared.ssoserver.AssoAuthenticator;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;
import control.Record;

import java.util.HashMap;
import java.util.Map;

import ssoserver.SsoAction;

import utils.S;

public abstract class TradingPermissionsTradingUtils {

    public static void openEnableTradingPage(Record record, Activity activity) {
        openEnableTradingPage(record, activity, null);
    }

    public static void openEnableTradingPage(Activity activity, Map<String, String> extraParams) {
        openEnableTradingPage(null, activity, extraParams);
    }

    /**
     * When no extra params are given, the record is expected to be non-null.
     */
    public static void openEnableTradingPage(Record record, final Activity activity, Map<String, String> extraParams) {
        if (activity != null) {
            // Beta action in impact builds, standard otherwise. The funding check below may still
            // replace it.
            SsoAction action = AllowedFeatures.impactBuild() ? SsoAction.TRADE_PERMISSION_BETA : SsoAction.TRADE_PERMISSION;
            final Map<String, String> params = new HashMap<>();
            // A caller map that BaseUtils.isNull rejects is ignored. When a map is given, the
            // record plays no part at all, including the funding check.
            if (BaseUtils.isNull(extraParams)) {
                if (record != null) {
                    if (noTradingPermissionAndFund(record)) {
                        action = SsoAction.FUND_ACCOUNT;
                    }
                    params.put("conid", String.valueOf(record.conidExchObj().conid()));
                } else {
                    // Only logs; the browser still opens, without a conid.
                    S.err("Record should not be null during opening Trading permission page.");
                }
            } else {
                params.putAll(extraParams);
            }
            // Added last, so the action's own keys overwrite same-named caller or record keys.
            params.putAll(action.extraParams());
            // Copies the chosen action's name and service into a new SsoAction with the merged
            // parameters and a true flag.
            AssoAuthenticator.openBrowser(activity, new SsoAction(action.action(), action.service(), true, params));
        } else {
            S.err("Activity is null during opening Enable Trade sso.");
        }
    }

    /**
     * Values seen here: 1 permitted, 0 none, -1 none with funding. A null value unboxes to 1, so
     * an unknown permission counts as permitted and neither of the next two checks fires.
     */
    public static boolean hasTradingPermission(Record record) {
        return 1 == S.safeUnbox(record.hasTradingPermission(), 1);
    }

    public static boolean noTradingPermission(Record record) {
        return 0 == S.safeUnbox(record.hasTradingPermission(), 1);
    }

    public static boolean noTradingPermissionAndFund(Record record) {
        return -1 == S.safeUnbox(record.hasTradingPermission(), 1);
    }

    /**
     * Presence check only: an empty reasons array still returns true.
     */
    public static boolean showNonTradeableWarning(Record record) {
        return record.tradingIneligibilityReasons() != null;
    }

    /**
     * Joins reasons with "<br>" and no trailing separator: ["a","b"] becomes "a<br>b", one reason
     * a line once parsed as HTML; null yields "".
     */
    public static CharSequence formatTradingIneligibilityReasons(String[] tradingIneligibilityReasons) {
        if (tradingIneligibilityReasons == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tradingIneligibilityReasons.length; i++) {
            builder.append(tradingIneligibilityReasons[i]);
            if (i < tradingIneligibilityReasons.length - 1) {
                builder.append("<br>");
            }
        }
        // Flag 0 is the legacy HTML mode, which turns each "<br>" into a line break.
        return Html.fromHtml(builder.toString(), 0);
    }
}
