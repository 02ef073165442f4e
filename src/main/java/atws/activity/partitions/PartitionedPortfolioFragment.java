/*
 * Hosts the partitioned portfolio table and connects it to a pull-down refresh adapter that also
 * supplies the header banner. Header view holders built by the custom table adapter forward every
 * banner call to that pull-down adapter, which exists only after the view has been created.
 * Config-menu actions, contract search results and position clicks are routed to the table model
 * or to currency conversion. Resubscription refreshes the table model first, then market data.
 */
package atws.activity.partitions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import atws.activity.base.BaseActivity;
import atws.activity.fxconversion.ConvertOrCloseCurrencyBottomSheetFragment;
import atws.activity.portfolio.BasePortfolioPullDownAdapter;
import atws.activity.portfolio.PortfolioPages;
import atws.app.Client;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.shared.util.ActivityRequestCodes;

import control.Control;

import java.util.List;

import org.json.JSONException;

import portfolio.Position;

import uportfolio.UPortfolioType;

public class PartitionedPortfolioFragment extends BasePartitionedPortfolioFragment {

    private PartitionedPortfolioPullDownAdapter m_pullDownAdapter;

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Contract PnL columns are stripped from the shared partitioned-portfolio layout after the
        // base view is built. This happens whenever the client does not allow contract PnL.
        final View v = super.onCreateViewGuarded(inflater, container, savedInstanceState);
        if (!Client.instance().allowContractPnl()) {
            BaseLayoutManager.getPartitionedPortfolioLayout().removePnlColumns();
        }
        return v;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);

        // This must follow super so that the recycler view and swipe-refresh layout exist. Header
        // banner calls made before this point would find m_pullDownAdapter null.
        m_pullDownAdapter = new PartitionedPortfolioPullDownAdapter(getRecyclerView(), getSwipeRefresh());
    }

    @Override
    public void onViewportPositionChanged(boolean force, int firstVisibleRow, int lastVisibleRow) {
        // A pending scroll-to-top request forces the viewport check once.
        if (m_scrollToTopRequested) {
            force = true;
            // Clearing the flag means only the first viewport change after the request is forced.
            m_scrollToTopRequested = false;
        }
        super.onViewportPositionChanged(force, firstVisibleRow, lastVisibleRow);
    }

    public void resubscribeData() {
        // The table model resubscribes first. Market data is then cleaned with false and requested
        // again, in that order.
        adapter().ppTableModel().resubscribeData();
        Control.instance().cleanMktData(false);
        Control.instance().requestMktData();
    }

    @Override
    public PartitionedPortfolioFragmentAdapter createPartitionedPortfolioAdapter(PartitionedPortfolioTableModel tableModel) {
        return new PartitionedPortfolioFragmentAdapter(this, tableModel) {
            @Override
            public BaseFixedColumnTableRowAdapter.HeaderViewHolder createHeaderViewHolder(Layout layout, View view, int layoutResourceItemId) {
                // Every banner query and event from the header row is delegated to the pull-down
                // adapter.
                return new BaseFixedColumnTableRowAdapter.HeaderExViewHolder(view, layout, layoutResourceItemId) {

                    @Override
                    public boolean showBannerContainer() {
                        return m_pullDownAdapter.showBannerContainer();
                    }

                    @Override
                    public void onCloseHeaderBanner() {
                        m_pullDownAdapter.onCloseHeaderBanner();
                    }

                    @Override
                    public String getBannerText() {
                        return m_pullDownAdapter.getBannerText();
                    }

                    @Override
                    public void headerRowPosition(int position) {
                        m_pullDownAdapter.headerRowPosition(position);
                    }
                };
            }

            @Override
            public void sortingChanged(boolean isSorted) {
                super.sortingChanged(isSorted);
                // Turning sorting off reports a snapshot to the pull-down adapter. Turning sorting
                // on does not.
                if (!isSorted) m_pullDownAdapter.onSnapshot();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful contract-search result with data is handled here. Its search text,
        // when present, is passed to the table model, and super always runs afterwards.
        if (resultCode == Activity.RESULT_OK && requestCode == ActivityRequestCodes.SEARCH_CONTRACT_REQUEST_CODE && data != null) {
            String searchKey = data.getStringExtra("atws.selectcontract.local_search_text");
            if (searchKey != null) {
                adapter().ppTableModel().searchSymbol(searchKey);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public List<PageConfigContext> configItemsList(){
        BaseActivity ba = (BaseActivity) activity();
        // When activity() is null, the base config items are used instead. Otherwise, portfolio
        // type changes go to the table model, resubscribe calls resubscribeData(), and the layout
        // comes from getColumnLayout().
        return ba!=null? PortfolioPages.POSITIONS.configItemsList(ba,new PortfolioPages.IPortfolioPositionsActions() {
            @Override
            public void changePortfolioType(UPortfolioType ptype) {
                adapter().ppTableModel().portfolioTypeChanged(ptype);
            }

            @Override
            public void resubscribePortfolio() {
                resubscribeData();
            }

            @Override
            public Layout getLayout() {
                return getColumnLayout();
            }
        }) : super.configItemsList();
    }
    @Override
    public void onPositionClickAction(Position pos) {
        // Cash positions other than the total-cash line open currency conversion. The total-cash
        // line and non-cash positions get the default click action.
        if(pos.isCash() && !pos.isTotalCashPosition()){
            ConvertOrCloseCurrencyBottomSheetFragment.convertCurrencyOrShowDialog(getChildFragmentManager(),requireActivity(), "cls1pch", pos);
        }else{
            super.onPositionClickAction(pos);
        }
    }

    @Override
    public boolean configItemsPresent(){
        return true;
    }

    @Override
    public String fxConvFAQTag() {
        return "atws_convert_currency";
    }

    @Override
    public int layoutResId() {
        return R.layout.partitioned_portfolio;
    }

    public class PartitionedPortfolioPullDownAdapter extends BasePortfolioPullDownAdapter {

        public PartitionedPortfolioPullDownAdapter(OneWayScrollPaceableRecyclerView r, SwipeRefreshLayout swipeRefresh) {
            super(r, swipeRefresh);

            // The fragment adapter may still be null here. In that case the snapshot flag is left
            // untouched and pull-down stays disabled; otherwise pull-down is enabled only once the
            // table logic has received its snapshot.
            PartitionedPortfolioAdapter adapter = PartitionedPortfolioFragment.this.adapter();
            boolean snapshotReceived = false;
            if (adapter != null) {
                snapshotReceived = adapter.ppTableModel().logic().snapshotReceived();
                m_gotSnapshot = snapshotReceived;
            }
            setEnabled(snapshotReceived);
        }

        @Override
        public void onPulledDown() {
            super.onPulledDown();
            // After the base pull-down handling, the table is re-sorted.
            PartitionedPortfolioFragment.this.adapter().resort();
        }

        @Override
        public Activity getActivity() {
            return PartitionedPortfolioFragment.this.getActivity();
        }
    }

}
