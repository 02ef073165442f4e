package atws.impact.portfolio.ia;

import android.content.Context;
import android.content.Intent;

import atws.shared.interfaces.SharedFactory;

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

    /** Opens the Interactive Advisors screen. */
    public static void openIA(Context context) {
        context.startActivity(iaIntent(context));
    }

    /** Opens the investment page of the IA model (the IA screen when the model is unknown). */
    public static void openInvest(String modelId) {
        Context context = SharedFactory.topMostActivity();
        if (context == null) {
            return;
        }
        Intent intent = iaIntent(context);
        if (modelId != null) {
            intent.putExtra(IA_MODEL_ID, modelId);
        }
        context.startActivity(intent);
    }

    private static Intent iaIntent(Context context) {
        return new Intent(context, SharedFactory.getClassProvider().getIAOpenActivity());
    }
}
