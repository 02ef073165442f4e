/*
 * Hosts the price chart in the contract details screen. A ChartAdapter placed in a holder view
 * draws the chart and takes taps; a tap opens the full-screen chart, and releasing a chart-trader
 * line opens order edit at the line's price. The chart subscription lives inside the section
 * subscription. Its shared bundle carries adapter state from onPause to onResume, and each resume
 * subscribes again and resizes the chart. The chart height is derived from the measured heights of
 * surrounding panels in the screen's coordinator layout. It is recalculated after the first
 * layout, after snapshot bitmaps arrive and when larger-chart settings change. A record flagged
 * restrictChart destroys the adapter for good.
 */
package atws.activity.contractdetails4.section.chart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.IContractDetails;
import atws.activity.contractdetails4.ContractDetails4BaseFragment;
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic;
import atws.app.R;
import atws.chart.FullScreenChartActivity;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.chart.ChartAdapter;
import atws.shared.chart.ChartPaintData;
import atws.shared.chart.ChartSettingsDialog;
import atws.shared.chart.ChartTraderHelper;
import atws.shared.chart.ChartTraderLine;
import atws.shared.chart.ChartTraderModel;
import atws.shared.chart.ChartView;
import atws.shared.chart.IChartPaintCallback;
import atws.shared.persistent.Config;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.TwsThemeUtils;

import chart.TimeSeriesKey;

import control.MktDataChangesSet;
import control.Record;
import control.Side;

import orders.OrderDataRecord;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public class ContractDetails4ChartSectionFragment extends ContractDetails4BaseFragment<ContractDetails4ChartSectionSubscription> implements ChartSubscription.IChartFragment, IContractDetails {

    /**
     * Container the chart view is added to; its width drives the chart size.
     */
    private ViewGroup m_chartHolder;
    /**
     * Created in onCreateViewGuarded and set to null on destroy or chart restriction. Every later
     * use checks for null.
     */
    private ChartAdapter m_chartAdapter;
    /**
     * Kept while the settings dialog is shown, so it can be realigned on configuration changes.
     * The dismiss listener clears it.
     */
    private ChartSettingsDialog m_chartSettingsDialog;

    private ChartSubscription getChartSubscription() {
        // The chart subscription belongs to the section subscription; getOrCreateSubscription
        // creates the section subscription if it does not exist yet.
        return getOrCreateSubscription().chartSubscription();
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup mainContainer, Bundle savedInstanceState) {
        final View panel = inflater.inflate(R.layout.contract_details_4_chart_section, mainContainer, false);
        m_chartHolder = panel.findViewById(R.id.chart_holder);
        final FragmentActivity activity = getActivity();
        // The ChartAdapter needs a FragmentActivity, so creating the view without one fails fast
        // instead of producing a chart without a host.
        if (activity == null) {
            throw new IllegalStateException("Can't init chart. Activity is null");
        }
        // The adapter is bound to this fragment's chart subscription and to the contract record
        // from the fragment logic.
        m_chartAdapter = new ChartAdapter(activity, m_chartHolder, false, getChartSubscription(),
                ChartView.Mode.contractDetails4, fragmentLogic().cdData().record()) {
            @Override
            public void onLargerChartsUpdated() {
                // A change to the larger-charts setting switches the height rule in
                // updateChartSize, so the size is recomputed.
                updateChartSizeIfLive();
            }

            @Override
            public void onChartLineReleased(ChartTraderLine chartTraderLine, MotionEvent event) {
                final ChartView cView = chartView();
                ChartTraderHelper.onChartLineSelected(new ChartTraderHelper.ILineSelectHelper() {
                    @Override
                    public Context context() {
                        return ContractDetails4ChartSectionFragment.this.getContext();
                    }

                    @Override
                    public void openOrderEditActivity(Double price, OrderDataRecord orderDataRecord, Long lineOrderId, Side side) {
                        // The side from the line helper is dropped; order edit works only from the
                        // order record and the new price.
                        ContractDetails4ChartSectionFragment.this.openOrderEditActivity(price, orderDataRecord, lineOrderId);
                    }
                }, chartTraderLine, event, cView);
            }

            @Override
            public void onBitmapReady(TimeSeriesKey seriesKey, ChartPaintData data) {
                super.onBitmapReady(seriesKey, data);
                // Only snapshot bitmaps trigger a resize. The resize is posted so it runs after
                // the current layout pass has measured the surrounding panels.
                if (data.isChartSnapshot()) {
                    ContractDetails4ChartSectionFragment.this.m_chartHolder.post(() -> {
                        updateChartSizeIfLive();
                    });
                }
            }
        };
        m_chartHolder.addView(m_chartAdapter.chart());

        // A tap anywhere on the chart opens the full-screen chart.
        m_chartAdapter.setOnClickListener(v -> showFullScreenChart());
        return panel;
    }

    @Override
    public ContractDetails4ChartSectionSubscription createSubscriptionImpl(BaseSubscription.SubscriptionKey sk, @NotNull ContractDetails4SectionFragLogic fragLogic, ContractDetailsData cdData, Object... args) {
        return new ContractDetails4ChartSectionSubscription(sk, fragLogic, fragLogic.getSectionDescriptor(), cdData);
    }

    @Override
    public void onViewCreatedGuarded(@NonNull View view, @Nullable Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);

        // Global layout fires once the holder has a real width, which updateChartSize needs.
        m_chartHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs only once and not on every later
                // layout.
                m_chartHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (m_chartAdapter == null) {
                    return;
                }
                m_chartHolder.requestLayout();
                // The resize is delayed by 1000 ms, so the coordinator and price panels have
                // settled their measured heights by then. The resize is skipped if the fragment is
                // no longer resumed.
                m_chartHolder.postDelayed(() -> updateChartSizeIfLive(), 1000);
            }
        });
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        ChartSubscription chartSubscription = getChartSubscription();
        if (chartSubscription != null) {
            if (m_chartAdapter != null) {
                // Order-line changes left from an earlier session are discarded, and the
                // side-agnostic line is turned off for this screen.
                ChartTraderModel model = chartSubscription.chartTraderModel();
                model.resetChangedOrderLines();
                model.setShowSideAgnosticLine(false);

                Bundle bundle = chartSubscription.sharedBundle();
                // Restores the adapter state saved into the same shared bundle in onPauseGuarded.
                m_chartAdapter.restoreState(bundle);
                m_chartAdapter.setupTvAdsIfNeeded(true);
            }
            // Subscribing and resizing are posted to the holder's queue, so they run after the
            // resume and any pending layout have completed.
            m_chartHolder.post(() -> {
                chartSubscription.subscribeToChart();
                updateChartSizeIfLive();
            });
        }
    }

    private void updateChartSizeIfLive() {
        // Posted and delayed callbacks can run after the fragment leaves the screen; sizing is
        // done only while it is resumed, added, not destroyed and attached to an activity.
        if (!isResumed() || !isAdded() || isDestroyed() || getActivity() == null) {
            logger().warning(".updateChartSizeIfLive skipped: isResumed=" + isResumed() + "; isAdded=" + isAdded() + "; isDestroyed=" + isDestroyed() + "; activity=" + getActivity());
            return;
        }
        updateChartSize();
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        // 40 is the chart settings dialog id
        if (id == 40 && m_chartAdapter != null) {
            boolean darkTheme = TwsThemeUtils.isDarkTheme(activity);
            ChartSettingsDialog dialog = new ChartSettingsDialog(activity, m_chartAdapter, fragmentLogic().cdData().record(), getSubscription(), darkTheme);
            // On dismiss the field is cleared and the dialog is removed from the activity, so the
            // next request builds a fresh dialog through onCreateDialog.
            dialog.setOnDismissListener(dialog1 -> {
                m_chartSettingsDialog = null;
                activity.removeDialog(40);
            });
            m_chartSettingsDialog = dialog;
            return dialog;
        }
        return super.onCreateDialog(id, args, activity);
    }

    @Override
    public boolean onPrepareDialog(int id, Dialog dialog, Bundle args) {
        if (id == 40) {
            // A reused dialog instance refreshes its selection before being shown again. Returning
            // true marks id 40 as handled here.
            if (dialog instanceof ChartSettingsDialog) {
                ((ChartSettingsDialog) dialog).updateSelection();
            }
            return true;
        }
        return super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public void onPauseGuarded() {
        super.onPauseGuarded();
        if (m_chartAdapter != null) {
            // The adapter state goes into the subscription's shared bundle, which outlives the
            // view, so onResumeGuarded can restore it.
            Bundle bundle = getChartSubscription().sharedBundle();
            m_chartAdapter.saveState(bundle);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (m_chartSettingsDialog != null) {
            // The open settings dialog is repositioned for the new configuration.
            m_chartSettingsDialog.alignDialog();
        }
    }

    /**
     * Chooses the chart height from the holder width and the free space in the coordinator. If any
     * of the looked-up views is missing, the chart stays square at width by width.
     */
    private void updateChartSize() {
        if (m_chartAdapter == null) {
            return;
        }
        int width = m_chartHolder.getWidth();
        logger().debug(".updateChartSize width=" + width);
        int height = width;

        // We need size of Price and Market panels to get scrollable section height
        View coordinator = BaseUIUtil.findDeepView(m_chartHolder, R.id.coordinator);
        if (coordinator != null) {
            int coordinatorHeight = coordinator.getMeasuredHeight();

            View appBarLayout = coordinator.findViewById(R.id.appBarLayout);
            if (appBarLayout != null) {
                int appBarMeasuredHeight = appBarLayout.getMeasuredHeight();

                int appBarHeight = appBarLayout.getHeight();

                View pricePanelContainer = coordinator.findViewById(R.id.bottom_sheet_header_container);
                if (pricePanelContainer != null) {

                    int pricePanelContainerHeight = pricePanelContainer.getMeasuredHeight();
                    View pricePanel = coordinator.findViewById(R.id.pricePanel);

                    if (pricePanel != null) {

                        int pricePanelHeight = pricePanel.getMeasuredHeight();

                        View mktDataHolder = pricePanel.findViewById(R.id.mkt_data_holder);

                        if (mktDataHolder != null) {
                            int mktDataHolderHeight = 0;
                            // The market data holder counts only when visible; a gone or invisible
                            // holder adds 0.
                            if (mktDataHolder.getVisibility() == View.VISIBLE) {
                                mktDataHolderHeight = mktDataHolder.getMeasuredHeight();
                            }

                            // Free height is the coordinator minus the app bar without its market
                            // data part, minus the bottom sheet header. Example: 2000 - (600 -
                            // 200) - 300 = 1300.
                            height = coordinatorHeight - (appBarMeasuredHeight - mktDataHolderHeight) - pricePanelContainerHeight;

                            logger().debug(".updateChartSize" +
                                    "  availableHeight=" + height
                                    + " : coordinatorHeight=" + coordinatorHeight
                                    + " - (appBarMeasuredHeight=" + appBarMeasuredHeight + " - mktDataHolderHeight=" + mktDataHolderHeight + ") - bottomSheetHeaderContainerHeight=" + pricePanelContainerHeight + ";  appBarHeight=" + appBarHeight + "; pricePanelHeight=" + pricePanelHeight);

                            boolean largerCharts = Config.INSTANCE.largerCharts();

                            // With width 1080, the threshold is 270. A free height of 200 falls
                            // below it, so the height becomes 540 with larger charts or 270
                            // without.
                            if (height < width / 4) {
                                int divider = largerCharts ? 2 : 4;
                                height = width / divider;
                                logger().debug(".updateChartSize" +
                                        "   small availableHeight: largerCharts=" + largerCharts + "; use 1/|" + divider + " of width: " + height);
                            } else {
                                // Otherwise larger charts use all the free height (1300 in the
                                // example), and normal charts use half of it (650).
                                if (!largerCharts) {
                                    height = height / 2;
                                }
                                logger().debug(".updateChartSize" +
                                        "   largerCharts=" + largerCharts + " -> height=" + height);
                            }

                        }
                    }
                }

            }

        }

        // Applies the final size even when only the square default was available.
        m_chartAdapter.updateSize(width, height);
    }

    @Override
    public void onDestroyGuarded() {
        if (m_chartAdapter != null) {
            // The state mask is read before destroying the adapter. The banner call with true is
            // made only when the fragment is not saving instance state.
            ActivityStateMask stateMask = states();
            m_chartAdapter.destroy();
            if (!stateMask.saveInstanceState()) {
                ChartAdapter.setTvChartBannerShownIfNeeded(true);
            }
            m_chartAdapter = null;
        }
    }

    @Override
    public void updateFromRecordUi(Record rec, MktDataChangesSet changeSet) {
        if (m_chartAdapter != null) {
            Boolean restrictChart = rec.restrictChart();
            // A null flag counts as no restriction. Once the adapter is destroyed here it is not
            // re-created, so later updates and getChartPaintCallback see null.
            if (restrictChart != null && restrictChart) {
                logger().warning("got delayed restrictChart flag - hiding chart");
                m_chartAdapter.destroy();
                m_chartAdapter = null;
            }
        }

        if (m_chartAdapter != null) {
            m_chartAdapter.updateFromRecord(rec);
        }
    }

    private void showFullScreenChart() {
        ActivityStateMask stateMask = states();
        logger().debug(".showFullScreenChart showFullScreenChart() states: " + stateMask);
        // The full-screen chart starts only when the fragment is not paused; otherwise the tap is
        // logged and ignored.
        if (!stateMask.paused()) {
            if (m_chartAdapter != null) {
                // Called with false before opening the full-screen chart, in contrast to the true
                // passed when the fragment is destroyed without saving state.
                ChartAdapter.setTvChartBannerShownIfNeeded(false);
            }

            try {
                // A NameNotFoundException from building the intent is logged, and the chart stays
                // on this screen.
                startActivity(FullScreenChartActivity.createIntent(getActivity(), false, this, fragmentLogic().cdData()));
            } catch (PackageManager.NameNotFoundException e) {
                logger().err(".showFullScreenChart error: " + e, e);
            }
        } else {
            logger().warning(".showFullScreenChart: ContractDetails4ChartSectionFragment is paused");
        }
    }

    private void openOrderEditActivity(Double newPrice, OrderDataRecord order, Long lineOrderId) {
        // The line id and price are logged only when chart-trader extra logging is on; the line id
        // is not passed further.
        if (ChartTraderModel.extraLogs()) {
            logger().debug(".openOrderEditActivity: lineOrderId=" + lineOrderId + "; price=" + newPrice);
        }
        openOrderEditActivity(order, newPrice);
    }

    public void openOrderEditActivity(OrderDataRecord order, Double newPrice) {
        Context shownContext = getContext();
        if (shownContext != null) {
            // The intent carries the order, Boolean.TRUE and the price from the chart line, and is
            // started in read-write mode through the read-only/read-write switch logic.
            Intent intent = BaseOrderEditFragment.getStartIntent(shownContext, order, Boolean.TRUE, newPrice);
            roRwSwitchLogic().startActivityRwMode(intent);
        } else {
            logger().warning("openOrderEditActivity ignored - null context");
        }
    }


    @Override
    public void childNavigation(boolean start) {

    }

    @Override
    public IChartPaintCallback getChartPaintCallback() {
        // The adapter serves as the paint callback; this is null before the view exists, after
        // destroy and after chart restriction.
        return m_chartAdapter;
    }

    @Override
    public String loggerName() {
        return "ContractDetails4ChartSectionFragment";
    }
}
