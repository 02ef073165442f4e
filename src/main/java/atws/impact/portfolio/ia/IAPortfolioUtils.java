package atws.impact.portfolio.ia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import atws.activity.portfolio.IAOpener;
import atws.impact.explore.iaportfolio.IAPortfolioActivity;
import atws.shared.interfaces.SharedFactory;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import java.util.HashMap;

import ssoserver.SsoAction;

import control.AllowedFeatures;

/**
 * Entry points to Interactive Advisors (managed portfolios).
 */
public final class IAPortfolioUtils {
    /** Debug switch: portfolios are shown partitioned as if they held IA models. */
    public static boolean s_simulateIaPartitions = false;

    /** Extra of the IA screen: the model whose investment page to open. */
    public static final String IA_MODEL_ID = "atws.ia.model_id";

    private IAPortfolioUtils() {
    }

    /** Opens the Interactive Advisors screen (in the impact app its portfolio web app, signed on). */
    public static void openIA(Context context) {
        if (AllowedFeatures.impactBuild() && context instanceof Activity) {
            IAOpener.INSTANCE.openIA((Activity) context, SsoAction.IA_INVEST, IAPortfolioActivity.class);
            return;
        }
        context.startActivity(iaIntent(context, null));
    }

    /** Opens the investment page of the IA model (the IA screen when the model is unknown). */
    public static void openInvest(String modelId) {
        Context context = SharedFactory.topMostActivity();
        if (context == null) {
            return;
        }
        Intent intent = iaIntent(context, modelId);
        if (modelId != null) {
            intent.putExtra(IA_MODEL_ID, modelId);
        }
        context.startActivity(intent);
    }

    /** The IA screen on its single sign-on page (IA_INVEST, with the model to invest in when one is given). */
    private static Intent iaIntent(Context context, String modelId) {
        SsoAction action = SsoAction.IA_INVEST;
        if (modelId != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("model", modelId);
            action = action.copy().extraParams(params);
        }
        return new Intent(context, SharedFactory.getClassProvider().getIAOpenActivity())
            .putExtra(WebHtmlUtil.WEB_APP_URL_DATA, new RestWebAppDataHolder().ssoAction(action));
    }
}
