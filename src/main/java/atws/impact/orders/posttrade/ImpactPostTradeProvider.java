/*
 * Callbacks from the post-trade host; by default, the context is the activity itself.
 */
package atws.impact.orders.posttrade;

import android.content.Context;

import atws.activity.base.BaseActivity;

public interface ImpactPostTradeProvider {
    BaseActivity activity();
    void onDismiss();

    default Context context() {
        return activity();
    }
}
