/*
 * Shows the close-all-positions confirmation screen and sends the resulting order through the
 * close-all-positions subscription. CloseAllPositionsLogic owns the order-time inputs, which are
 * carried across recreation in the saved instance state and are persisted on pause. Confirm does
 * not send at once: it starts a read-only to read-write switch, and the order is submitted only
 * when the upgrade callback runs. The cost report button first makes sure external storage
 * permission is held. If the permission has to be requested, a flag on the subscription lets the
 * permission callback repeat the cost report request.
 */
package atws.activity.closeallpositions;

import account.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.activity.closeallpositions.CloseAllPositionsLogic;
import atws.shared.activity.closeallpositions.CloseAllPositionsSubscription;
import atws.shared.activity.closeallpositions.ICloseAllPositionsProvider;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.i18n.L;
import atws.shared.msg.DetailedErrorDialog;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.PermissionsManager;

import control.Control;

import orders.closeallpositions.CloseAllPositionsMessage;
import orders.closeallpositions.CloseAllPositionsOrder;
import orders.closeallpositions.CloseAllPositionsResponse;

import utils.S;
import utils.TwsPrivacyModeSnackbar;

public class CloseAllPositionsActivity extends BaseActivity<CloseAllPositionsSubscription> implements ICloseAllPositionsProvider, IPageConfigurable {
    /**
     * Visibility follows the response's cost report flag, set in onCreateGuarded from a cached
     * initial response and again in processInitialResponse.
     */
    private View m_costReportButton;
    /**
     * Built in onCreateGuarded; the lifecycle methods null-check it so a call before it exists
     * does nothing.
     */
    private CloseAllPositionsLogic m_logic;
    /**
     * Resolved lazily by getSubscription and cached here.
     */
    private CloseAllPositionsSubscription m_subscription;

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return SubscriptionMgr.CLOSE_ALL_POSITIONS;
    }

    public static void startActivity(BaseActivity activity) {
        // Launches in read-write mode through RoRwSwitchLogic, passing no extra argument.
        RoRwSwitchLogic.startActivityRwMode(activity, new Intent(activity, CloseAllPositionsActivity.class), null);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setRootContainerType(BaseActivity.ContainerType.COORDINATOR_LAYOUT);

        setContentView(R.layout.close_all_positions);

        View contentArea = contentView();

        // The back arrow and the cancel button share this listener, so both leave the screen
        // without sending anything.
        View.OnClickListener listener = v -> onBackPressed();

        TwsToolbar toolbar = getTwsToolbar();
        if (toolbar != null) {
            toolbar.setTitleText(L.getString(R.string.CLOSE_POSITIONS));
            toolbar.getNavigationView().setOnClickListener(listener);
            toolbar.setBackgroundColor(BaseUIUtil.getColorFromTheme(contentArea, R.attr.common_red_100));
            toolbar.highlightNotificationDot(true);
        }

        tintStatusBar(BaseUIUtil.getColorFromTheme(contentArea, R.attr.common_red_statusbar), false);

        View cancel = contentArea.findViewById(R.id.cap_cancel);
        cancel.setOnClickListener(listener);

        View confirm = contentArea.findViewById(R.id.cap_confirm);
        // Submission is deferred: the switch ends in onRoRwUpgrade, which sends the order unless
        // the base upgrade handled it.
        confirm.setOnClickListener(v -> roRwSwitchLogic().startRoRwSwitch(null));

        m_costReportButton = contentArea.findViewById(R.id.cap_cost_impact);
        m_costReportButton.setOnClickListener(v -> requestOrderPreviewWithIbkrEuCostReport());

        // Order times typed before recreation are restored from the keys written in
        // onSaveInstanceStateGuarded; on a fresh start both are null.
        String orderTimeText = savedInstanceState != null ? savedInstanceState.getString("atws.cap.order.time.extra") : null;
        String orderCancelTimeText = savedInstanceState != null ? savedInstanceState.getString("atws.cap.order.cancel.time.extra") : null;
        m_logic = new CloseAllPositionsLogic(this, (ViewGroup) contentArea.findViewById(R.id.container), orderTimeText, orderCancelTimeText);

        // If the subscription already holds an initial response, the button is shown now;
        // otherwise processInitialResponse sets it once the response arrives.
        final CloseAllPositionsResponse response = getSubscription().initialResponse();
        if (response != null && response.getShowCostReport()) {
            m_costReportButton.setVisibility(View.VISIBLE);
        }

        // Dialog 163 appears only on first creation, not after recreation, and only when the
        // current account needs a manual order time.
        if (savedInstanceState == null && Account.isManualOrderTimeRequired(Control.instance().account())) {
            showDialog(163);
        }

        new TwsPrivacyModeSnackbar().showIfNeeded(this, m_costReportButton);
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        // These keys must match the ones read back in onCreateGuarded.
        outState.putString("atws.cap.order.time.extra", m_logic.orderTime());
        outState.putString("atws.cap.order.cancel.time.extra", m_logic.orderCancelTime());
    }

    @Override
    public CloseAllPositionsSubscription getSubscription() {
        // Reuses a subscription found by locateSubscription, or else creates one with the
        // CLOSE_ALL_POSITIONS key; either result is kept in the field.
        if (m_subscription == null) {
            m_subscription = locateSubscription();
        }
        if (m_subscription == null) {
            m_subscription = new CloseAllPositionsSubscription(createSubscriptionKey());
        }
        return m_subscription;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        if (m_logic != null) {
            // Resume restores the logic state, pause saves it to storage, and stop tears down its
            // GUI.
            m_logic.restoreState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (m_logic != null) {
            m_logic.saveDataToStorage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (m_logic != null) {
            m_logic.destroyGui();
        }
    }

    @Override
    public RoRwSwitchLogic createRoRwSwitchLogic() {
        return new RoRwSwitchLogic(this) {
            @Override
            public boolean onRoRwUpgrade(Activity activity, Intent intent) {
                // When the base upgrade returns true it has handled the switch itself, so no order
                // is sent from here.
                if (super.onRoRwUpgrade(activity, intent)) {
                    return true;
                }

                CloseAllPositionsActivity.this.transmitOrderSubmitMessage();

                return true;
            }

            @Override
            public String loggerName() {
                return "CloseAllPositionsActivity.RoRwSwitchLogic";
            }
        };
    }

    private void transmitOrderSubmitMessage() {
        // A null order from the logic means nothing is transmitted. The cost report method below
        // follows the same pattern with a different message kind.
        CloseAllPositionsOrder order = m_logic.createOrder();

        if (order != null) {
            CloseAllPositionsMessage capMessage = CloseAllPositionsMessage.createOrderSubmitMessage(order);
            getSubscription().transmitMessage(capMessage);
        }
    }

    private void transmitIbkrCostReportMessage() {
        CloseAllPositionsOrder order = m_logic.createOrder();
        if (order != null) {
            CloseAllPositionsMessage capMessage = CloseAllPositionsMessage.createCostReportMessage(order);
            getSubscription().transmitMessage(capMessage);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Each time dialog 113 is shown, its text is refreshed from the "cap_error_message"
        // argument, or an empty string when that is absent.
        if (id == 113 && dialog instanceof DetailedErrorDialog) {
            ((DetailedErrorDialog) dialog).updateMessage(args.getString("cap_error_message", ""));
        }

        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public Dialog onCreateDialog(int dialogId, Bundle args) {
        // Dialog 110 comes ready-made from the subscription; dialog 113 is built from the passed
        // arguments.
        if (dialogId == 110) {
            return getSubscription().dialog();
        } else if (dialogId == 113) {
            return getSubscription().createErrorDialog(this, args);
        }

        return super.onCreateDialog(dialogId, args);
    }

    @Override
    public void processInitialResponse(CloseAllPositionsResponse response) {
        BaseUIUtil.visibleOrGone(m_costReportButton, response.getShowCostReport());
    }

    @Override
    public void onStoragePermissionsChanged(boolean isGranted) {
        // The cost report is retried only if requestOrderPreviewWithIbkrEuCostReport left its flag
        // set while waiting for the permission; the retry runs on the UI thread.
        if (isGranted && getSubscription().shouldRequestIbkrEuCostReportAfterPermissionsChange()) {
            BaseTwsPlatform.invokeInUIThread(this::requestOrderPreviewWithIbkrEuCostReport);
        }
    }

    /**
     * Requests order preview with IBKR EU cost report file.
     * The IBKR EU cost report file needs the external storage permission, which is requested first if needed.
     */
    public void requestOrderPreviewWithIbkrEuCostReport() {
        CloseAllPositionsSubscription subscription = getSubscription();
        // The flag is set before the check so that a later permission grant can retry. It is
        // cleared only when no request was needed and the message is sent right away; while a
        // request is pending it stays set and only an error is logged.
        subscription.shouldRequestIbkrEuCostReportAfterPermissionsChange(true);
        if (!PermissionsManager.requestExternalStoragePermissionsIfNeeded(activity())) {
            subscription.shouldRequestIbkrEuCostReportAfterPermissionsChange(false);
            transmitIbkrCostReportMessage();
        } else {
            S.err("CloseAllPositionsActivity.requestOrderPreviewWithIbkrEuCostReport: no external storage permission");
        }
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_close_all_positions;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
