/*
 * Shows portfolio positions in a fixed-column recycler view through an ImpactPortfolioAdapter
 * built when the view is created. The adapter reuses the model of an existing subscription, unless
 * the longest screen side has changed since the last time. In that case subscriptions are cleaned
 * up and the table starts without a model. A row click becomes a position click. A non-total cash
 * position opens the FX conversion sheet when that feature is allowed. An accessibility listener,
 * registered in create and removed in destroy, lets the column info icon show a tooltip on tap
 * only while no screen reader is on.
 */
package atws.impact.portfolio;

import amc.datamodel.portfolio.CommonPortfolioRow;
import amc.datamodel.portfolio.PortfolioBaseRow;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.TradeLaunchpadActivity;
import atws.activity.portfolio.BasePortfolioFragmentSubscription;
import atws.activity.portfolio.BaseRegularPortfolioAdapter;
import atws.activity.portfolio.BaseRegularPortfolioFragment;
import atws.activity.portfolio.IBasePortfolioSubscription;
import atws.activity.portfolio.IBasePortfolioTableContext;
import atws.activity.portfolio.PortfolioAdapter;
import atws.activity.portfolio.PortfolioFragmentSubscription;
import atws.activity.portfolio.PortfolioPages;
import atws.activity.portfolio.PortfolioTableModel;
import atws.app.Client;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.impact.converter.ImpactConversionOptionsBottomSheetDialog;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.persistent.Config;
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.FixedColumnTableLayoutManager;
import atws.shared.ui.table.IBaseTableModelAdapter;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.shared.util.AccessibilityUtils;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.FAQUtils;
import atws.util.UIUtil;

import com.google.android.material.appbar.AppBarLayout;

import control.Control;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import portfolio.Position;

public class ImpactPortfolioFragment extends BaseRegularPortfolioFragment<PortfolioFragmentSubscription> {
    /**
     * Created only in setTableAdapter during onViewCreatedGuarded. Row clicks and viewport
     * callbacks read it, so they depend on the view having been created.
     */
    private PortfolioAdapter m_adapter;
    private TextView m_loadingText;
    /**
     * Built from a view stub in onViewCreatedGuarded. It supplies the info icon that the tooltip
     * setup uses as its anchor.
     */
    private ImpactPortfolioListTitle m_listTitle;
    private final BaseFixedColumnTableRowAdapter.RowClickListener m_listItemClick = new BaseFixedColumnTableRowAdapter.RowClickListener() {
        @Override
        public void onRowClick(int rowNum, RecyclerView.Adapter parent) {
            // rowNum must be below the adapter position that matches the row count. Clicks past
            // the last data row are logged and ignored.
            int itemsCount = m_adapter.rows().size();
            if (rowNum < m_adapter.adapterPosition(itemsCount)) {
                PortfolioBaseRow row = (PortfolioBaseRow) m_adapter.getRowItem(rowNum);
                // Rows the common portfolio rules restrict swallow the click without any action.
                if (CommonPortfolioRow.restrictClickOnRow(row)) {
                    return;
                }
                Position position = row.position();
                onPositionItemClick(rowNum, row, position);
            } else {
                logger().err("ignored click on row num " + rowNum + " since out of rows num=" + itemsCount);
            }
        }
    };

    /**
     * One holder is kept for the fragment's lifetime, so a later setup with a screen reader on can
     * cancel a tooltip shown earlier.
     */
    private final TappableTooltipHolder m_tappableTooltipHolder = new TappableTooltipHolder();

    /**
     * Turning accessibility on or off re-runs the info icon setup, which switches between
     * tap-to-show and no click handler.
     */
    private final AccessibilityManager.AccessibilityStateChangeListener m_accessibilityStateChangeListener = enabled -> setupTappableColumnTooltipForInfoIcon();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // Registered here and removed in onDestroyGuarded.
        AccessibilityUtils.addAccessibilityListener(getContext(), m_accessibilityStateChangeListener);
    }

    @Override
    public void onViewCreatedGuarded(View rootView, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(rootView, savedInstanceState);

        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            // Forces the app bar to be draggable. Removing the outline provider below drops its
            // shadow.
            UIUtil.forceDragAppBar(appBarLayout);
            // disables the elevation shadow of the app bar
            appBarLayout.setOutlineProvider(null);
        } else {
            logger().err("ImpactPortfolioFragment.onViewCreatedGuarded appBarLayout was not found");
        }
        m_loadingText = (TextView) rootView.findViewById(R.id.loading_text);
        initRecyclerView();

        // The config stores the longest screen side seen last time. Comparing it with the current
        // value tells whether the resolution changed. The new value is saved right away, so the
        // next creation compares against this one.
        final int prevResolution = Config.INSTANCE.portfolioScreenMaxHeight();
        int newResolution = UIUtil.screenLongestSide();
        boolean screenRotated = BaseUIUtil.resolutionChanged(prevResolution, newResolution);
        Config.INSTANCE.portfolioScreenMaxHeight(newResolution);

        m_listTitle = new ImpactPortfolioListTitle((ViewStub) rootView.findViewById(R.id.portfolio_list_title));

        // The model of a subscription found for this fragment is reused, so an existing table
        // survives re-creation when the resolution has not changed.
        BasePortfolioFragmentSubscription subscription = (PortfolioFragmentSubscription) locateSubscription();
        PortfolioTableModel model = (subscription == null ? null : (PortfolioTableModel) subscription.model());

        // When the resolution has changed, every subscription is cleaned up and the model is
        // dropped, so the adapter is built without the old model.
        if (screenRotated && subscription != null) {
            SubscriptionMgr.cleanupSubscriptions(null);
            model = null;
        }
        // PnL columns are removed from the shared portfolio layout before the adapter is built, so
        // the table never shows them when the client does not allow contract PnL.
        if (!Client.instance().allowContractPnl()) {
            BaseLayoutManager.getPortfolioLayout().removePnlColumns();
        }
        setTableAdapter(model);
        OneWayScrollPaceableRecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            // Horizontal scrolling is turned off, so only vertical scrolling is used.
            recyclerView.allowHorizontalScroll(false);
            recyclerView.addOnScrollListener(new BaseRegularPortfolioFragment.ScrollListener());
            recyclerView.setOnRowClickListener(m_listItemClick);
            // Each scroll change lets a TradeLaunchpadActivity host shrink or expand its button.
            // Other hosts ignore it.
            recyclerView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                FragmentActivity activity = getActivity();
                if (activity instanceof TradeLaunchpadActivity) {
                    ((TradeLaunchpadActivity) activity).shrinkExpandFab(view);
                }
            });
            AccessibilityUtils.setDummyDelegate(recyclerView);
        } else {
            logger().warning(".onViewCreatedGuarded recyclerView is not initialized");
        }
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Re-applies the tooltip setup on every resume, so the icon follows the current screen
        // reader state.
        setupTappableColumnTooltipForInfoIcon();
    }

    @Override
    public PortfolioFragmentSubscription createSubscription(final BaseSubscription.SubscriptionKey key, Object... param) {
        // param[0] must be the PortfolioTableModel. Any other type fails the cast.
        return new PortfolioFragmentSubscription((PortfolioTableModel) param[0], key);
    }

    @Override
    public void onPositionClickAction(Position position) {
        // The conversion sheet opens only when FX conversion is allowed and the position is cash
        // but not the total cash row. Every other position goes to the base click handling.
        if (Control.instance().allowedFeatures().allowFXConversion() && position.isCash() && !position.isTotalCashPosition()) {
            ImpactConversionOptionsBottomSheetDialog.newInstance(position.symbol()).show(getChildFragmentManager(), "");
        } else {
            super.onPositionClickAction(position);
        }
    }

    private void setTableAdapter(PortfolioTableModel subscriptionModel) {
        // The fragment itself is the table context. The loading text is used as the empty view
        // while there are no rows.
        m_adapter = new ImpactPortfolioAdapter(this, subscriptionModel);
        m_adapter.setEmptyView(m_loadingText);
        getRecyclerView().setAdapter(m_adapter);
    }

    @Override
    public void onViewportPositionChanged(int viewportSize) {
        // Takes the last visible row from the fixed-column layout manager and always reports a
        // non-instant change.
        onViewportPositionChanged(false, viewportSize, ((FixedColumnTableLayoutManager) getRecyclerView().getLayoutManager()).lastVisibleRow());
    }

    private void onViewportPositionChanged(boolean instant, int viewportPosition, int itemsOnScreen) {
        // The model gets the viewport position and the instant flag.
        m_adapter.regularPortfolioModel().onViewportPositionChanged(viewportPosition, instant);
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        return new ArrayList<>();
    }

    private void setupTappableColumnTooltipForInfoIcon() {
        // The base activity decides the screen reader state and shows the tooltip.
        m_tappableTooltipHolder.setupTappableColumnTooltipForInfoIcon(m_listTitle.getInfoIcon(), getBaseActivity());
    }

    @Override
    public void onDestroyGuarded() {
        super.onDestroyGuarded();
        // Pairs with the registration in onCreateGuarded, so the listener does not outlive the
        // fragment.
        AccessibilityUtils.removeAccessibilityListener(getContext(), m_accessibilityStateChangeListener);
    }

    @Override
    public IBaseTableModelAdapter adapter() {
        return m_adapter;
    }

    public class ImpactPortfolioAdapter extends PortfolioAdapter {

        public ImpactPortfolioAdapter(IBasePortfolioTableContext context, PortfolioTableModel subscriptionModel) {
            super(context, subscriptionModel);
        }

        @Override
        public boolean webWidgetAllowedInFooter() {
            // The web widget goes in the footer only when PortfolioPages allows the portfolio
            // widget.
            return PortfolioPages.showPortfolioWidget();
        }

        @Override
        public IBasePortfolioSubscription createPortfolioSubscription(PortfolioTableModel subscriptionModel, BaseSubscription.SubscriptionKey key) {
            // The key is not used. The subscription for the model is reused or created and stored
            // on the fragment before it is returned.
            PortfolioFragmentSubscription subscription = getOrCreateSubscription(subscriptionModel);
            setSubscription(subscription);
            return subscription;
        }

        @Override
        public String fxConvFAQTag() {
            return FAQUtils.fixConvTag();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // view type of the web widget row
            if (viewType == 19) {
                // Inflated without attaching to the parent, as RecyclerView requires. All other
                // view types go to the base adapter.
                return new WebAppViewHolder(getLayoutInflater().inflate(R.layout.portfolio_web_widget_container, parent, false));
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public boolean showFooterSections(int sectionNum) {
            // Section 0 never gets a footer. Every later section does.
            return sectionNum > 0;
        }
    }

    @Override
    public String loggerName() {
        return "ImpactPortfolioFragment";
    }

    @Override
    public BaseRegularPortfolioAdapter regularPortfolioAdapter() {
        // Returns the same adapter as adapter(), typed for the regular portfolio base.
        return m_adapter;
    }

    @Override public int layoutResId() {
        // The layout has no chart.
        return R.layout.impact_portfolio_no_chart;
    }
}
