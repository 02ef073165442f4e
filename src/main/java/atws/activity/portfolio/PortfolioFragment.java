/*
 * Shows the portfolio positions table in a recycler view and wires it to a PortfolioAdapter, a
 * pull-to-refresh adapter and row taps. onViewCreatedGuarded stores the screen's longest side in
 * Config. When the resolution changed it drops existing subscriptions and builds a fresh adapter;
 * otherwise it reuses the table model of the located subscription. Taps arrive as adapter
 * positions, are turned into row indexes, checked against the row count and passed to
 * onPositionItemClick, while onPositionClickAction opens a currency sheet for single-currency cash
 * rows. Config menu actions resubscribe or switch portfolio type through the adapter's model, so
 * they need the adapter to exist.
 */
package atws.activity.portfolio;

import amc.datamodel.portfolio.CommonPortfolioRow;
import amc.datamodel.portfolio.PortfolioBaseRow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import atws.activity.base.BaseActivity;
import atws.activity.fxconversion.ConvertOrCloseCurrencyBottomSheetFragment;
import atws.app.Client;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.config.StatusMessageProcessor;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.partitions.PartitionAllocationHelper;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.FixedColumnTableLayoutManager;
import atws.shared.ui.table.IBaseTableModelAdapter;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.shared.util.BaseUIUtil;
import atws.util.UIUtil;

import java.util.List;

import notify.ClientSettings;
import notify.StatusMessage;

import org.json.JSONException;

import portfolio.Position;

import uportfolio.UPortfolioType;

public class PortfolioFragment extends BaseRegularPortfolioFragment<PortfolioFragmentSubscription> {

    /**
     * Given to the adapter as its empty view in setTableAdapter.
     */
    private TextView m_loadingText;
    private PortfolioAdapter m_adapter;
    private PortfolioPullDownAdapter m_pullDownAdapter;
    /**
     * Takes a row index, not an adapter position. Rows rejected by restrictClickOnRow get no
     * action.
     */
    private final BaseFixedColumnTableRowAdapter.RowClickListener m_listItemClick = new BaseFixedColumnTableRowAdapter.RowClickListener() {
        @Override
        public void onRowClick(int row, RecyclerView.Adapter adapter) {
            // A tap can arrive after rows shrank, so the index is checked against the current row
            // count first: row 5 with 5 rows is logged and ignored.
            final int size = m_adapter.rows().size();
            if (row < size) {
                // getRowItem expects an adapter position, so the row index is mapped back through
                // adapterPosition.
                final PortfolioBaseRow rowItem = (PortfolioBaseRow) m_adapter.getRowItem(m_adapter.adapterPosition(row));
                if (CommonPortfolioRow.restrictClickOnRow(rowItem)) return;
                Position position = rowItem.position();
                onPositionItemClick(row, rowItem, position);
            } else {
                logger().err(".m_listItemClick.onRowClick ignored click on row num " + row + " since out of rows num=" + size);
            }
        }
    };

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        m_loadingText = view.findViewById(R.id.loading_text);
        initRecyclerView();
        // recreate table according to the screen resolution
        int oldHeight = Config.INSTANCE.portfolioScreenMaxHeight();
        final int newHeight = UIUtil.screenLongestSide();
        final boolean resolutionChanged = BaseUIUtil.resolutionChanged(oldHeight, newHeight);
        Config.INSTANCE.portfolioScreenMaxHeight(newHeight);
        // preserve current fragment state (header banner, etc.)
        final BasePortfolioFragmentSubscription subscription = (BasePortfolioFragmentSubscription) locateSubscription();
        // With no subscription the model is null and the adapter starts without one.
        PortfolioTableModel tm = subscription == null ? null : (PortfolioTableModel) subscription.model();
        // The stale model is discarded and all subscriptions are cleaned, so
        // getOrCreateSubscription later starts from a null model.
        if (resolutionChanged && subscription != null) {
            tm = null;
            // remove old subscription since layout is wrong
            SubscriptionMgr.cleanupSubscriptions(null);
        }

        // Runs before the adapter is created in setTableAdapter.
        if (!Client.instance().allowContractPnl()) {
            BaseLayoutManager.getPortfolioLayout().removePnlColumns();
        }

        // Needs initRecyclerView to have run, because setTableAdapter throws IllegalStateException
        // when no recycler view exists.
        setTableAdapter(tm);

        final OneWayScrollPaceableRecyclerView rv = getRecyclerView();
        if (rv != null) {
            rv.addOnScrollListener(new ScrollListener());
            // the list tells the adapter position of the tapped item; the click works with the row's index
            rv.setOnRowClickListener((position, adapter) -> m_listItemClick.onRowClick(m_adapter.rowIndex(position), adapter));
        } else {
            logger().err(".onViewCreatedGuarded can't init recycler view. View is absent");
        }
        // Created after m_adapter is set so its constructor can read the snapshot state; rv can be
        // null here if the view had none.
        m_pullDownAdapter = new PortfolioPullDownAdapter(rv, getSwipeRefresh());
    }

    @Override
    public PortfolioFragmentSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
        // The model is taken from args[0] only when it is a PortfolioTableModel; any other or
        // missing argument gives null.
        return new PortfolioFragmentSubscription((args != null && args.length > 0 && (args[0] instanceof PortfolioTableModel)) ? (PortfolioTableModel) args[0] : null, key);
    }

    /**
     * Pull-to-refresh enabled only when the adapter's model has received a snapshot at
     * construction; a pull resubscribes the table.
     */
    public class PortfolioPullDownAdapter extends BasePortfolioPullDownAdapter {
        @Override
        public Activity getActivity() {
            return PortfolioFragment.this.getActivity();
        }

        public PortfolioPullDownAdapter(OneWayScrollPaceableRecyclerView rv, SwipeRefreshLayout swipeRefresh) {
            super(rv, swipeRefresh);
            boolean gotSnapshot;
            // Without an adapter, pulling stays disabled and m_gotSnapshot keeps its inherited
            // value.
            if (m_adapter != null) {
                gotSnapshot = m_adapter.portfolioModel().helper().snapshotReceived();
                m_gotSnapshot = gotSnapshot;
            } else {
                gotSnapshot = false;
            }
            setEnabled(gotSnapshot);
        }

        @Override
        public void onPulledDown() {
            super.onPulledDown();
            // Resubscribes after the base class has handled the pull.
            m_adapter.resubscribe();
        }
    }

    /**
     * A new adapter is made on each view creation. The header callbacks skip m_pullDownAdapter
     * until it is assigned, after this method returns in onViewCreatedGuarded.
     */
    private void setTableAdapter(PortfolioTableModel tm) {
        m_adapter = new PortfolioAdapter(this, tm) {
            @Override
            public IBasePortfolioSubscription createPortfolioSubscription(PortfolioTableModel tm, BaseSubscription.SubscriptionKey multiRecordKey) {
                // Binds the adapter to the fragment's own subscription, passing the reused or null
                // model.
                return getOrCreateSubscription(tm);
            }

            @Override
            public HeaderViewHolder createHeaderRowViewHolder(View view, Layout layout, int headerType) {
                return new BaseFixedColumnTableRowAdapter.HeaderExViewHolder(view, layout, headerType) {
                    @Override
                    public boolean showBannerContainer() {
                        // Each header callback tolerates a null m_pullDownAdapter, which is
                        // unassigned until onViewCreatedGuarded finishes.
                        return m_pullDownAdapter != null && m_pullDownAdapter.showBannerContainer();
                    }

                    @Override
                    public void onCloseHeaderBanner() {
                        if (m_pullDownAdapter != null) m_pullDownAdapter.onCloseHeaderBanner();
                    }

                    @Override
                    public String getBannerText() {
                        return m_pullDownAdapter == null ? null : m_pullDownAdapter.getBannerText();
                    }

                    @Override
                    public void headerRowPosition(int pos) {
                        if (m_pullDownAdapter != null) m_pullDownAdapter.headerRowPosition(pos);
                    }
                };
            }

            @Override
            public void sortingChanged(boolean sortingByDeveloperName) {
                super.sortingChanged(sortingByDeveloperName);
                // A sort change re-notifies the pull-down adapter through onSnapshot.
                if (m_pullDownAdapter != null) m_pullDownAdapter.onSnapshot();
            }

            @Override
            public String fxConvFAQTag() {
                return "atws_convert_currency";
            }
        };

        m_adapter.setEmptyView(m_loadingText);

        OneWayScrollPaceableRecyclerView rv = getRecyclerView();
        if (rv == null) {
            throw new IllegalStateException("Can't set adapter to missed recycler view");
        }
        rv.setAdapter(m_adapter);
    }

    @Override
    public void onViewportPositionChanged(int position) {
        // Assumes the layout manager is a FixedColumnTableLayoutManager; the bottom flag starts
        // false.
        onViewportPositionChanged(false, position, ((FixedColumnTableLayoutManager) getRecyclerView().getLayoutManager()).lastVisibleRow());
    }

    @Override
    public void onPositionClickAction(Position position) {
        // Cash rows other than the total cash row open the convert-or-close sheet with tag
        // "cls1pch"; all other positions take the base action.
        if (position.isCash() && !position.isTotalCashPosition()) {
            ConvertOrCloseCurrencyBottomSheetFragment.convertCurrencyOrShowDialog(getChildFragmentManager(), requireActivity(), "cls1pch", position);
        } else {
            super.onPositionClickAction(position);
        }
    }

    /**
     * Passes the new top visible row to the portfolio model; a pending scroll-to-top request forces the flag on.
     */
    private void onViewportPositionChanged(boolean bottom, int topPosition, int bottomPosition) {
        // The request is cleared so it affects only the next viewport change.
        if (m_scrollToTopRequested) {
            m_scrollToTopRequested = false;
            bottom = true;
        }
        // Viewport changes before the adapter exists are dropped.
        if (m_adapter != null) {
            m_adapter.regularPortfolioModel().onViewportPositionChanged(topPosition, bottom);
        }
    }

    /**
     * Adds the combo-legs switch only when PartitionAllocationHelper.allowComboPositions() holds.
     * Toggling flips the stored flag, sends the new value as client setting "c" in a status
     * message, then runs f.
     */
    public void setupComboPositionsConfigItem(BaseActivity activity, List<PageConfigContext> configItems, Runnable f) {
        if (PartitionAllocationHelper.allowComboPositions()) {
            Runnable r = () -> {
                Config.INSTANCE.comboPositionsEnabled(!Config.INSTANCE.comboPositionsEnabled());
                ClientSettings clientSettings = new ClientSettings();
                clientSettings.setBoolean("c", Config.INSTANCE.comboPositionsEnabled());
                StatusMessage.createAndSendStatusMessage(clientSettings, new StatusMessageProcessor(clientSettings, "setupComboPosEnable") {
                    @Override
                    public Activity activity() {
                        return activity;
                    }

                    @Override
                    public void updateGUIifNeeded() {
                    }
                });
                f.run();
            };
            // The switch's initial state is the flag read at the time the list is built.
            configItems.add(new PageConfigContext(L.getString(R.string.GROUP_COMBO_LEGS), PageConfigContext.PageConfigType.SWITCH, r, Config.INSTANCE.comboPositionsEnabled(), "DisplayComboPositions"));
        }
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        // With no activity the base list is returned, without the combo-legs item.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            List<PageConfigContext> items = PortfolioPages.POSITIONS.configItemsList(activity, new PortfolioPages.IPortfolioPositionsActions() {
                @Override
                public void resubscribePortfolio() {
                    m_adapter.portfolioModel().resubscribeData();
                }

                @Override
                public Layout getLayout() {
                    return getColumnLayout();
                }

                @Override
                public void changePortfolioType(UPortfolioType type) {
                    m_adapter.portfolioModel().portfolioTypeChanged(type);
                }
            });
            // Toggling combo positions resubscribes the portfolio data.
            setupComboPositionsConfigItem(activity, items, () -> m_adapter.portfolioModel().resubscribeData());
            return items;
        } else {
            return super.configItemsList();
        }
    }

    @Override
    public IBaseTableModelAdapter adapter() {
        return m_adapter;
    }

    @Override
    public int layoutResId() {
        return R.layout.portfolio_new;
    }

    /**
     * Nothing is done here; setup happens in onViewCreatedGuarded.
     */
    @Override
    public void onCreateGuarded(Bundle bundle) {
    }

    @Override
    public boolean configItemsPresent() {
        return true;
    }

    @Override
    public BaseRegularPortfolioAdapter regularPortfolioAdapter() {
        return m_adapter;
    }
}
