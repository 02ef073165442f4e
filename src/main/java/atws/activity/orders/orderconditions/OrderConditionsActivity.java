/*
 * Hosts OrderConditionsFragment on its own screen, started for a result through an
 * ActivityResultLauncher. The intent's extras hold the params and the transparent flag, and they
 * become the fragment's arguments. On save the fragment sets the result and finishes this
 * activity.
 */
package atws.activity.orders.orderconditions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * Screen editing an order's conditions. Opened for a result: on save it returns the conditions
 * under CONDITIONS_EXTRA.
 */
public final class OrderConditionsActivity extends BaseSingleFragmentActivity<OrderConditionsFragment> {
    public static final String PARAMS_EXTRA = "atws.activity.orderconditions.params";
    public static final String CONDITIONS_EXTRA = "atws.activity.orderconditions.conditions";

    /**
     * @param transparent the screen opens over the calling one
     */
    public static void startForResult(Context context, ActivityResultLauncher<Intent> launcher, OrderConditionsFragmentParams params, boolean transparent) {
        Intent intent = new Intent(context, OrderConditionsActivity.class);
        intent.putExtra(PARAMS_EXTRA, params);
        // The key is a plain literal, so any code reading this flag must use the very same string.
        intent.putExtra("atws.activity.transparent", transparent);
        launcher.launch(intent);
    }

    @Override
    public OrderConditionsFragment createFragment() {
        OrderConditionsFragment fragment = new OrderConditionsFragment();
        // Passing the whole extras bundle lets the fragment's params() find PARAMS_EXTRA in its
        // own arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void onNavMenuClick(View view) {
        // The nav menu is hidden (allowShowNavMenu is false), so this button just acts as back.
        onBackPressed();
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }
}
