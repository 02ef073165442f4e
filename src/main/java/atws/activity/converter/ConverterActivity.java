/*
 * Launches and hosts a single ConverterFragment, carrying an FX currency from the launching intent
 * into the fragment's arguments. startActivity goes through RoRwSwitchLogic with the converter
 * request code. The intent's flags make a converter already in the task come to the front instead
 * of a new copy being stacked. The activity also adds a reset button handler, and onCreateDialog
 * maps dialog ids to dialogs that call back into the fragment or its subscription to transmit an
 * order, deferring any other id to the superclass.
 */
package atws.activity.converter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseSingleFragmentActivity;
import atws.app.R;
import atws.shared.activity.alerts.AlertsDialogFactory;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.persistent.Config;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.BaseUIUtil;

public class ConverterActivity extends BaseSingleFragmentActivity<ConverterFragment> {

    /**
     * Confirm action for dialog 94. fragment() is looked up when the runnable runs, so it acts on
     * whichever fragment is current at that moment and passes the current Config basic display
     * mode.
     */
    private Runnable FRAGMENT_ORDER_TRANSMITER = () -> fragment().transmitOrder(Config.INSTANCE.basicDisplayMode());

    /**
     * Confirm action for dialog 11; it transmits through the fragment's subscription rather than
     * through the fragment itself.
     */
    private Runnable ORDER_TRANSMITER = () -> fragment().getSubscription().transmitOrder();

    public static void startActivity(BaseActivity activity, String fxCurrency) {
        RoRwSwitchLogic.startActivityRwMode(activity, getStartIntent(activity, fxCurrency), ActivityRequestCodes.CONVERTER_REQUEST_CODE);
    }

    public static Intent getStartIntent(Context context, String fxCurrency) {
        Intent intent = new Intent(context, ConverterActivity.class);
        intent.putExtra("atws.converter.fx_currency", fxCurrency);
        // With CLEAR_TOP plus SINGLE_TOP, activities above an existing converter are cleared and
        // that instance receives the new intent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public ConverterFragment createFragment() {
        ConverterFragment fragment = new ConverterFragment();
        // The whole extras bundle, including the currency under "atws.converter.fx_currency",
        // becomes the fragment's arguments, so the fragment sees the same keys as the intent.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void onNavMenuClick(View navButton) {
        // The navigation button behaves exactly like back.
        super.onBackPressed();
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // The container type is set before super.onCreateGuarded so it is already in place when
        // the base class runs its creation steps.
        setRootContainerType(ContainerType.COORDINATOR_LAYOUT);
        super.onCreateGuarded(savedInstanceState);

        findViewById(R.id.reset).setOnClickListener(v -> {
            // The click can arrive while no fragment is attached; in that case reset is skipped.
            if (fragment() != null) {
                fragment().reset();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(final int id, Bundle arg) {
        Dialog dialog = null;
        switch (id) {
            case 94:
                dialog = AlertsDialogFactory.createPaperAccountNoLongerInPreviewMode(ConverterActivity.this, FRAGMENT_ORDER_TRANSMITER, null, true, id);
                break;
            case 11:
                dialog = BaseUIUtil.createOKCancelDialog(ConverterActivity.this, R.string.TRANSMIT_ORDER_CONFIRM, ORDER_TRANSMITER, null);
                // Cancelable, so the back key dismisses it without running ORDER_TRANSMITER.
                dialog.setCancelable(true);
                break;
            case 91:
                dialog = AlertsDialogFactory.createTradingNotAllowedForPendingAccounts(this, id);
                break;
            case 13:
                // Dialogs 13 and 16 are built by the fragment's subscription; these cases expect a
                // fragment to be attached.
                dialog = fragment().getSubscription().confirmationDialog();
                break;
            case 16:
                dialog = fragment().getSubscription().warningDialog();
                break;
        }
        return dialog == null ? super.onCreateDialog(id, arg) : dialog;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_converter;
    }
}
