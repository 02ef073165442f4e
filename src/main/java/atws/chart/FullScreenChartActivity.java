/*
 * Shows a full-screen chart as either a TradingView web chart fragment or the native chart trader.
 * The TradingView chart is used only when the feature is allowed and the stored setting is on. The
 * subscription is keyed by the contract-details index, the chart mode and the conid/exchange from
 * the launching intent, so a matching existing subscription is reused and otherwise one is built
 * from the intent's record. An anonymous FullScreenChartActLogic created in onCreateGuarded builds
 * the chart view, and lifecycle, dialog and record callbacks are forwarded to it. Changing the
 * chart mode saves the setting and restarts the activity with the same intent; switching it off
 * first goes through a confirmation held by the subscription.
 */
package atws.chart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails.ContractDetailsActUtils;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.IContractDetails;
import atws.activity.webdrv.restapiwebapp.tradingview.ITradingViewChartOwner;
import atws.activity.webdrv.restapiwebapp.tradingview.TradingViewChartWebAppFragment;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.impact.feedback.FeedbackLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.chart.ChartAdapter;
import atws.shared.chart.ChartTraderModel;
import atws.shared.chart.FullScreenChartActLogic;
import atws.shared.chart.IChartPaintCallback;
import atws.shared.chart.IFullScreenChartProvider;
import atws.shared.chart.IFullScreenChartSubscription;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.ui.tooltip.TextTooltip;
import atws.shared.ui.tooltip.Tooltip;
import atws.shared.ui.tooltip.TooltipType;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.TwsThemeUtils;

import control.AllowedFeatures;
import control.MktDataAvailability;
import control.Record;
import control.Side;

import java.util.Collections;
import java.util.List;

import orders.OrderDataRecord;

import utils.S;

public class FullScreenChartActivity extends BaseActivity<FullScreenChartSubscription> implements IFullScreenChartProvider, ITradingViewChartOwner {

    private FullScreenChartActLogic m_logic;
    /**
     * Read from the intent in preOnCreateGuarded; stays null when creation is not allowed, which
     * onAttachFragment checks before wiring a fragment.
     */
    private ContractDetailsData m_cdData;
    private FullScreenChartSubscription m_subscription;
    /**
     * Set only once the TradingView fragment attaches; its presence changes getChartPaintCallback,
     * subscribeInBind and the finishing notice in onPause.
     */
    private TradingViewChartWebAppFragment m_tradingViewChartFragment;

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return SubscriptionMgr.FULL_CHART;
    }

    @Override
    public FullScreenChartSubscription getSubscription() {
        // Built lazily, because this can be called before onCreateGuarded (from onResumeGuarded or
        // onAttachFragment); later calls return the cached instance.
        if (m_subscription == null) {
            Intent intent = getIntent();
            boolean tradingViewChart = showTradingViewChart();

            // -1 means no contract-details index, so the child chart shares nothing with a
            // contract-details chart; the intent must carry the selected-contract parcelable for
            // the key to be built.
            int subscriptionKey = intent.getIntExtra("atws.contractdetails.index", -1);
            ContractSelectedParcelable csp = intent.getParcelableExtra("atws.contractdetails.data");

            BaseSubscription.SubscriptionKey baseKey = createSubscriptionKey();
            FullScreenChartSubscription.FullScreenChartSubscriptionKey chartKey = new FullScreenChartSubscription.FullScreenChartSubscriptionKey(baseKey, subscriptionKey, tradingViewChart, csp.conidExch());

            // A subscription with an equal key is reused, so its chart state survives activity
            // recreation as long as the mode and contract are unchanged.
            FullScreenChartSubscription existingSubscription = locateSubscription(chartKey);
            if (existingSubscription != null) {
                m_subscription = existingSubscription;
            } else {
                Record record = null;
                // Before onCreateGuarded m_logic is still null, so the record is taken straight
                // from the intent extras.
                if (m_logic == null) {
                    record = new ContractDetailsData(intent).record();
                } else {
                    record = m_logic.record();
                }
                m_subscription = new FullScreenChartSubscription(record, chartKey);
                boolean pricePickerMode = intent.getBooleanExtra("atws.chart.price_select", false);
                // Price-picker mode is applied only to a newly built subscription; a reused one
                // keeps whatever line mode it already had.
                if (pricePickerMode) {
                    m_subscription.chartSubscription().chartTraderModel().setShowSideAgnosticLine(true);
                }
            }
        }
        return m_subscription;
    }

    @Override
    public IFullScreenChartSubscription getISubscription() {
        return getSubscription();
    }

    @Override
    public void preOnCreateGuarded(Bundle savedInstanceState) {
        if (!allowedToCreate(true)) {
            return;
        }
        m_cdData = new ContractDetailsData(getIntent());
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setFullscreen();
        setContentView(R.layout.full_screen_chart);
        m_logic = new FullScreenChartActLogic() {
            @Override
            public ChartAdapter createChart(ViewGroup chartViewGroup) {
                // In TradingView mode the fragment is placed into the parent of the chart
                // container, the native chart view is hidden and null is returned, so no
                // ChartAdapter exists in this mode.
                if (showTradingViewChart()) {
                    TradingViewChartWebAppFragment.initFragment(getSupportFragmentManager(), m_cdData, (ViewGroup) chartViewGroup.getParent());

                    View fullScreenChart = chartViewGroup.findViewById(R.id.full_screen_chart);
                    if (fullScreenChart != null) {
                        fullScreenChart.setVisibility(View.GONE);
                    }

                    findViewById(R.id.impact_feedback_icon).setVisibility(allowFeedback() ? View.VISIBLE : View.GONE);
                    return null;
                }
                return super.createChart(chartViewGroup);
            }
        };
        m_logic.init((IFullScreenChartProvider) this, getWindow().getDecorView());

        // Must run after m_logic.init so the layout and subscription are in place before the
        // switch listener can restart the activity.
        setupTvSwitchButton();
    }

    private void setupTvSwitchButton() {
        final SwitchCompat tvModeBtn = findViewById(R.id.tv_mode);

        boolean allowed = AllowedFeatures.tradingViewChartAllowed();
        // The mode switch is hidden entirely when TradingView charts are not allowed, and no
        // listener or tooltip is set up then.
        BaseUIUtil.visibleOrGone(tvModeBtn, allowed);

        if (allowed) {
            // Checked before the listener is attached, so this initial state does not trigger a
            // restart.
            tvModeBtn.setChecked(Config.INSTANCE.tradingViewChart());
            tvModeBtn.setOnCheckedChangeListener((buttonView, checked) -> {
                if (checked) {
                    // Guards against restarting when the setting is already on, e.g. when
                    // onTvOffCancelled re-checks the switch while the config still says true.
                    if (!Config.INSTANCE.tradingViewChart()) {
                        changeTvChart(true);
                    }
                } else {
                    // Unchecking does not change the setting yet; the subscription shows a
                    // confirmation whose outcome comes back through onTvOffConfirmed or
                    // onTvOffCancelled.
                    getSubscription().showConfirmTvOffConfirmation();
                }
            });

            if (Config.INSTANCE.showFullScreenTvChartTooltip()) {
                View dummyView = contentView();
                // Tooltip is shown after a 1000 ms delay; the isDestroyed check skips it if the
                // activity went away in that time, and dismissing it clears the flag so it is not
                // shown again.
                dummyView.postDelayed(() -> {
                    if (!isDestroyed()) {
                        Tooltip tooltip = new TextTooltip(this, L.getString(R.string.NEW_CHART_MODE), L.getString(R.string.TRY_OUR_NEW_CHARTS),
                                Gravity.TOP | Gravity.END, TextTooltip.HighlightMode.RECTANGULAR, TooltipType.DUMMY, true);
                        tooltip.dismissRunnable(() -> Config.INSTANCE.showFullScreenTvChartTooltip(false));
                        showTooltip(tooltip, tvModeBtn);
                    }
                }, 1000);

            }
        }
    }

    public void onTvOffConfirmed() {
        changeTvChart(false);
    }

    /**
     * Restores the checked state after a cancelled or discarded confirmation; the listener then
     * sees checked with the setting still on and does nothing.
     */
    public void onTvOffCancelled() {
        ((SwitchCompat)findViewById(R.id.tv_mode)).setChecked(true);
    }

    /**
     * Persists the mode and relaunches with the same intent, so the new activity builds a key with
     * the new mode flag and gets a different subscription.
     */
    private void changeTvChart(boolean isOn) {
        Config.INSTANCE.tradingViewChart(isOn);
        startActivity(getIntent());
        finish();
    }

    private boolean showTradingViewChart() {
        return AllowedFeatures.tradingViewChartAllowed() && Config.INSTANCE.tradingViewChart();
    }

    @Override
    public void onPause() {
        // State is saved before super.onPause; the fragment is told about finishing only when the
        // activity is really closing, not on an ordinary pause.
        if (m_logic != null) {
            m_logic.saveState();
        }
        super.onPause();

        if (isFinishing() && m_tradingViewChartFragment != null) {
            m_tradingViewChartFragment.onFinishing();
        }
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Changed order lines are reset on each resume, so edits left from a previous visit are
        // not shown again.
        getSubscription().chartSubscription().chartTraderModel().resetChangedOrderLines();
        if (m_logic != null) {
            m_logic.restoreState();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // A fragment is wired only when contract data with a record exists; it then paints through
        // the same ChartSubscription the native chart would use.
        if (m_cdData != null && m_cdData.record() != null) {
            if (fragment instanceof TradingViewChartWebAppFragment) {
                final TradingViewChartWebAppFragment fr = (TradingViewChartWebAppFragment) fragment;
                fr.setChartSubscription(getSubscription().chartSubscription());
                m_tradingViewChartFragment = fr;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // The chart logic gets the first chance to build a dialog; a null result falls back to the
        // base activity.
        if (m_logic != null) {
            Dialog ret = m_logic.onCreateDialog(id, args);
            if (ret != null) {
                return ret;
            }
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        FullScreenChartActLogic.onPrepareDialog(id, dialog);
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onDestroyGuarded() {
        if (m_logic != null) {
            m_logic.onDestroyGuarded();
        }
        super.onDestroyGuarded();
    }

    @Override
    public void updateFromRecord(Record record) {
        if (m_logic != null) {
            m_logic.updateFromRecord(record);
        }
    }

    @Override
    public void tvChartInitialized() {
    }

    @Override
    public IChartPaintCallback getChartPaintCallback() {
        // Once the TradingView fragment is attached, its paint callback replaces the one from the
        // native chart logic.
        return (m_tradingViewChartFragment == null) ? m_logic.getChartPaintCallback() : m_tradingViewChartFragment.getChartPaintCallback();
    }

    @Override
    public void baseNotifyOnData() {
        notifyOnData();
    }

    @Override
    public boolean darkTheme() {
        return supportsTheming() && TwsThemeUtils.isDarkTheme(this);
    }

    @Override
    public void openOrderEditActivity(Double changedPrice, OrderDataRecord record, Side newOrderSide) {
        if (ChartTraderModel.extraLogs()) {
            S.debug(" openOrderEditActivity: changedPrice=" + changedPrice + "; record=" + record + "; newOrderSide=" + newOrderSide);
        }
        Intent intent;
        Bundle bundle = new Bundle();
        // An existing order is edited at the chart-picked price; otherwise a new order is prepared
        // for the selected contract, using NO_SIDE when no side was chosen.
        if (record != null) {
            intent = BaseOrderEditFragment.getStartIntent(this, record, true, changedPrice);
        } else {
            intent = BaseOrderEditFragment.getStartIntent(
                    this,
                    true,
                    changedPrice,
                    ContractSelectedParcelable.getFromIntent(getIntent()),
                    newOrderSide != null ? newOrderSide.code() : Side.NO_SIDE.code(),
                    null, "ChrtTr", null);
            // Only the new-order path asks for this chart to be finished after the read-write
            // upgrade.
            bundle.putBoolean(FINISH_ACTIVITY, true);
        }
        roRwSwitchLogic().startActivityRwMode(intent, null, bundle);
    }

    private static final String FINISH_ACTIVITY = "finish_activity";

    @Override
    public RoRwSwitchLogic createRoRwSwitchLogic() {
        // After the base upgrade handling, the chart finishes when the intent carries
        // FINISH_ACTIVITY set to true; the upgrade is always reported as handled.
        return new RoRwSwitchLogic(this) {
            @Override
            public boolean onRoRwUpgrade(Activity activity, Intent intent) {
                super.onRoRwUpgrade(activity, intent);
                if (intent.getBooleanExtra(FINISH_ACTIVITY, false)) {
                    finish();
                }
                return true;
            }

            @Override
            public String loggerName() {
                return "FullScreenChartActivity.RoRwSwitchLogic";
            }
        };
    }

    /**
     * Creates intent for chart activity
     *
     * @param context                calling context
     * @param pricePickerMode        whether the chart is opened for price selection
     * @param guestResolver          resolver for guest data
     * @param cdData                 contract description and record
     * @return {@link Intent} with cd data and chart type set
     */
    public static Intent createIntent(Activity context, boolean pricePickerMode, IContractDetails guestResolver, ContractDetailsData cdData) throws PackageManager.NameNotFoundException {
        // The intent targets this class through the app package's context; creating that context
        // can throw NameNotFoundException, which is passed to the caller.
        Context baseContext = context.createPackageContext(BaseUIUtil.APP_PACKAGE_NAME, 0);
        Intent intent = new Intent(baseContext, FullScreenChartActivity.class);
        if (pricePickerMode) {
            intent.putExtra("atws.chart.price_select", true);
        }
        ContractDetailsActUtils.addContractDetailsExtras(intent, guestResolver, cdData.data());
        // The transparent flag is added unless market data is incomplete with VDR for the
        // contract's record.
        if (!MktDataAvailability.isIncompleteWithVdr(cdData.record().mktDataAvailability())) {
            intent.putExtra("atws.activity.transparent", true);
        }
        return intent;
    }

    @Override
    public boolean supportsTooltips() {
        return true;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public boolean showFeedbackButton() {
        return allowFeedback();
    }

    @Override
    public FeedbackLogic createFeedbackLogic() {
        return new FeedbackLogic(this) {
            @Override
            public List feedbackViews() {
                View feedbackIconView = findViewById(R.id.impact_feedback_icon);
                return feedbackIconView != null
                        ? Collections.singletonList(feedbackIconView)
                        : Collections.emptyList();
            }
        };
    }

    @Override
    public void openOrderEditActivity(OrderDataRecord orderDataRecord) {
        S.debug(" openOrderEditActivity: order=" + orderDataRecord);
        Intent intent = BaseOrderEditFragment.getStartIntent(this, orderDataRecord, true, null);
        roRwSwitchLogic().startActivityRwMode(intent, null, new Bundle());
    }

    @Override
    public void startRoRwSwitch() {
        roRwSwitchLogic().startRoRwSwitch(null);
    }

    @Override
    public void updateChartSize() {

    }

    @Override
    public String screenNameForFeedback() {
        return "TradingView Chart";
    }

    /**
     * In TradingView mode the attached fragment takes over, so the activity no longer subscribes
     * when it binds.
     */
    @Override
    public boolean subscribeInBind() {
        return m_tradingViewChartFragment == null;
    }
}
