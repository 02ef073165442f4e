/*
 * Subscription for the Fin lens web app that adds one case to quote handling. When the web app
 * asks to show a quote and the init data carries the OPENED_FROM_CD display rule, the requested
 * conidEx is compared with the contract extra on the hosting activity's intent. A match closes the
 * activity instead of opening another quote screen. Every other case goes to the impact lens
 * handler.
 */
package atws.activity.webdrv.restapiwebapp.lens.fin;

import account.Account;

import android.app.Activity;

import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.BaseDisplayRule;
import atws.shared.web.FinLensDisplayRule;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import org.json.JSONObject;

public class FinLensWebAppSubscription extends ImpLensWebAppSubscription {
    public FinLensWebAppSubscription(BaseSubscription.SubscriptionKey subsKey, RestWebAppDataHolder webAppDataHolder, Account account) {
        super(subsKey, webAppDataHolder, account);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new FinLensWebAppUrlLogic(this, getOrCreateWebAppInitData());
    }

    @Override
    public void processShowQuoteAction(JSONObject data) {
        // Stays true unless the activity is finished below, so null data, absent init data, a
        // missing rule or a different contract all reach the parent handler.
        boolean callSuperProcessShowQuoteAction = true;
        if (data != null) {
            String conidEx = data.optString("conidEx");
            RestWebAppDataHolder webAppInitData = webAppInitData();
            if (webAppInitData != null && BaseDisplayRule.isRulePresent(FinLensDisplayRule.OPENED_FROM_CD, webAppInitData.displayRules())) {
                Activity activity = activity();
                // Same contract as the one the screen was opened from: just go back to it
                if (activity != null && BaseUtils.equals(conidEx, activity.getIntent().getStringExtra("atws.activity.conidExchange"))) {
                    callSuperProcessShowQuoteAction = false;
                    activity.finish();
                }
            }
        }
        if (callSuperProcessShowQuoteAction) {
            super.processShowQuoteAction(data);
        }
    }

    @Override
    public String loggerName() {
        return "FinLensWebAppSubscription";
    }
}
