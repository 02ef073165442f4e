package atws.activity.contractdetails2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails.ContractDetailsActUtils;
import atws.activity.futurespread.FutureSpreadActivity;
import atws.activity.futurespread.FutureSpreadUtils;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.IContractDetails;
import atws.activity.funddescription.FundDescriptionWebAppSubscription;
import atws.activity.performancedetails.PerformanceDetailsWebAppSubscription;
import atws.activity.performancedetails.PerformanceDetailsWebViewWrapper;
import atws.activity.webdrv.restapiwebapp.RestWebAppSectionWrapper;
import atws.activity.webdrv.section.ISectionComponentHolder;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.contractdetails.BBOExchangesDialog;
import atws.shared.activity.contractdetails.ContractOrdersAdapter;
import atws.shared.activity.contractdetails.ExtraButtonLogic;
import atws.shared.activity.contractdetails.IExtraButtonCallback;
import atws.shared.activity.orders.IContractOrdersListener;
import atws.shared.chart.ChartView;
import atws.shared.interfaces.SharedFactory;
import atws.shared.md.IRecordListenableWithFlags;
import atws.shared.options.OptionChainParams;
import atws.shared.persistent.CdSectionWrapperId;
import atws.shared.ui.table.BaseFixedColumnTableModelAdapter;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import contract.ContractInfo;
import contract.SecType;

import control.Control;
import control.Record;
import control.Side;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.FragmentActivity;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import portfolio.PartitionAllocation;

import utils.S;

/**
 * Contract details screen of the regular build (the one before ContractDetailsActivity4). The
 * contract comes in the intent extras (see ContractDetailsData). The screen shows the contract's
 * title and price line, the contract's orders and its sections (related positions, underlying,
 * hot news, the performance details and fund description web apps); each section gets the
 * record through its section subscription, kept by the screen's ContractDetailsSubscription2.
 */
public class ContractDetailsActivity2 extends BaseActivity<ContractDetailsSubscription2>
        implements ICdSectionHelper, ISectionComponentHolder, IContractOrdersListener, IContractDetails,
        IButtonsPanelAdapterProvider, IExtraButtonCallback {

    /** Market data the header, the market data panel and the buttons panel show. */
    private static final FlagsHolder SCREEN_FLAGS = new FlagsHolder(ContractDetailsData.BASE_MARKET_DATA_FLAGS)
            .addAll(ContractDetailsMarketField.flags(ContractDetailsMarketField.panelFields()))
            .addAll(new FlagsHolder(MktDataField.POSITION, MktDataField.HAS_TRADING_PERMISSION, MktDataField.TRADING_INELIGIBILITY_REASONS,
                    MktDataField.BBO_EXCHANGE_MAP, MktDataField.BID_NBBO_EXCHANGE_CODES, MktDataField.ASK_NBBO_EXCHANGE_CODES,
                    MktDataField.FUTURES_EXCHANGES, MktDataField.UNDERLYING, MktDataField.UNDERLYING_CONID));

    /** R2 id of the hot news section. */
    public static final CdSectionWrapperId HOT_NEWS_ID = CdSectionWrapperId.localIdForR2Section("lasthot");
    public static final CdSectionWrapperId NEWS_ID = CdSectionWrapperId.localIdForR2Section("news");
    public static final CdSectionWrapperId CALENDAR_ID = CdSectionWrapperId.localIdForR2Section("calendar");
    /** Listing exchange whose contracts have the ASX contract description section. */
    public static final String ASX = "ASX";

    private ContractDetailsData m_data;
    private ContractDetailsSubscription2 m_subscription;
    private final Map<String, BaseCdSectionWrapper> m_sections = new LinkedHashMap<>();
    private final Map<String, PerformanceDetailsWebViewWrapper> m_webViews = new HashMap<>();
    private ContractOrdersAdapter m_ordersAdapter;
    private ListView m_ordersList;
    private TextView m_title;
    private TextView m_lastPrice;
    private TextView m_change;
    private MktDataWrapper m_mktDataWrapper;
    private ButtonsPanelAdapter m_buttonsPanelAdapter;
    private ExtraButtonLogic m_extraButtonLogic;
    private View m_positionPanel;
    /** Arguments of the BBO exchanges dialog last shown (its bundle keys). */
    private Bundle m_bboArgs;
    /** Id of the BBO exchanges dialog (BBOExchangesDialog shows and removes it under this id). */
    private static final int BBO_EXCHANGES_DIALOG = 123;

    /** Header of the screen: title and price line from the contract's record. */
    private final IRecordListenableWithFlags m_recordListenable = new IRecordListenableWithFlags() {
        @Override
        public FlagsHolder flags() {
            return screenFlags();
        }

        @Override
        public void updateFromRecord(Record record) {
            onRecordChangedInUI(record);
        }
    };

    public static Control control() {
        return Control.instance();
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        m_data = new ContractDetailsData(getIntent());
        m_subscription = locateSubscription();
        if (m_subscription == null) {
            m_subscription = new Subscription(this, m_data.record());
        }
        setContentView(R.layout.contract_details_2);
        m_title = findViewById(R.id.contract_details_title);
        m_title.setText(m_data.getTitle());
        m_lastPrice = findViewById(R.id.contract_details_last_price);
        m_change = findViewById(R.id.contract_details_change);

        m_ordersList = findViewById(R.id.contract_details_orders);
        m_ordersAdapter = new ContractOrdersAdapter(this, m_subscription.model(), this);
        m_ordersList.setAdapter(m_ordersAdapter);

        m_mktDataWrapper = new MktDataWrapper(this, m_data.contractInfo(), ContractDetailsMarketField.panelFields(), findViewById(R.id.mktdata_panel));
        findViewById(R.id.mktdata_panel).setOnClickListener(v -> showBboExchanges());
        m_buttonsPanelAdapter = new ButtonsPanelAdapter(this);
        m_extraButtonLogic = new ExtraButtonLogic(findViewById(R.id.extra_buttons), this);
        m_positionPanel = findViewById(R.id.position_panel);
        findViewById(R.id.close_position).setOnClickListener(v -> ContractDetailsActUtils.createOrder(this, record(), null, m_data.data(), 'S', true));
        findViewById(R.id.exit_strategy).setOnClickListener(v -> ContractDetailsActUtils.exitStrategy(this, record(), m_data.data(), null));
        updateButtons();

        createSections(findViewById(R.id.contract_details_sections), savedInstanceState);
    }

    /** The buttons follow the contract: trading buttons, its extra buttons and the position's actions. */
    private void updateButtons() {
        m_buttonsPanelAdapter.showPanelUpdate();
        SecType secType = m_data.secType();
        boolean derivatives = secType != null && (secType == SecType.STK || secType == SecType.IND || secType == SecType.FUT);
        m_extraButtonLogic.showOptionsButton(derivatives);
        m_extraButtonLogic.showBookButton(m_data.canTrade());
        m_extraButtonLogic.showFuturesButton(FutureSpreadUtils.isFutureSpreadAvailable(record()));
        m_extraButtonLogic.showExerciseButton(SecType.isOptionOrFOP(secType) && getPosition() != 0);
        BaseUIUtil.visibleOrGone(m_positionPanel, getPosition() != 0);
    }

    /** The exchanges behind the best bid and ask (BBO exchanges dialog). */
    private void showBboExchanges() {
        String codes = BaseUtils.notNull(record().bidNBBOExchangeCodes()) + BaseUtils.notNull(record().askNBBOExchangeCodes());
        m_bboArgs = new Bundle();
        m_bboArgs.putString("bbo_exchange_key", record().bboExchangeKeys());
        m_bboArgs.putString("value_key", codes);
        BBOExchangesDialog.showDialog(this, record().bboExchangeKeys(), codes);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        return id == BBO_EXCHANGES_DIALOG ? BBOExchangesDialog.createDialog(this, args) : super.onCreateDialog(id, args);
    }

    /** The one-argument form (a host that asks in it) gets the dialog's arguments of the last showing. */
    @Override
    public Dialog onCreateDialog(int id) {
        return id == BBO_EXCHANGES_DIALOG ? BBOExchangesDialog.createDialog(this, m_bboArgs) : super.onCreateDialog(id);
    }

    /** Builds the sections for the contract, in screen order. */
    private void createSections(ViewGroup parent, Bundle savedInstanceState) {
        ContractInfo contractInfo = m_data.contractInfo();
        SecType secType = m_data.secType();

        addSection(new RelatedPositionsSectionWrapper(parent, this, contractInfo));
        if (secType != null && secType.hasUnderlying()) {
            addSection(new UnderlyingSectionWrapper(parent, this, contractInfo));
        }
        HotNewsCdSectionWrapper hotNews = new HotNewsCdSectionWrapper(HOT_NEWS_ID, parent, this, contractInfo, R.layout.contract_details_section_web);
        addSection(hotNews);

        if (PerformanceDetailsWebAppSubscription.isAllowed(record().mktDataAvailability())) {
            m_webViews.put(PerformanceDetailsWebAppSubscription.SECTION_ID, new PerformanceDetailsWebViewWrapper(this, parent));
        }
        if (SecType.isFund(secType)) {
            m_webViews.put(FundDescriptionWebAppSubscription.SECTION_ID, new PerformanceDetailsWebViewWrapper(this, parent));
        }

        if (ContractDetailsData.isBondDataAllowed(secType != null ? secType.key() : null)) {
            addSection(new BondGeneralSectionWrapper(parent, this, contractInfo));
            addSection(new BondDescriptionSectionWrapper(parent, this, contractInfo));
            addSection(new BondFeaturesSectionWrapper(parent, this, contractInfo));
        }
        if (ASX.equals(contractInfo.listingExchange())) {
            addSection(new AsxCdSectionWrapper(parent, this, contractInfo));
        }
        addSection(new AskIBotSectionWrapper(this, parent, contractInfo));
        NewsWebAppCdSectionWrapper news = new NewsWebAppCdSectionWrapper(NEWS_ID, parent, this, contractInfo, R.layout.contract_details_section_web);
        addSection(news);
        CalendarWebAppCdSectionWrapper calendar = new CalendarWebAppCdSectionWrapper(CALENDAR_ID, parent, this, contractInfo, R.layout.contract_details_section_web);
        addSection(calendar);

        if (savedInstanceState != null) {
            for (BaseCdSectionWrapper section : m_sections.values()) {
                section.restoreInstanceState(savedInstanceState);
            }
        }
        // each section's subscription starts in the section's expanded state (web sections load on their own)
        for (BaseCdSectionWrapper section : m_sections.values()) {
            if (!(section instanceof RestWebAppSectionWrapper)) {
                section.setExpanded(section.isExpanded());
            }
        }
        m_subscription.cleanupSectionSubscriptionWithoutUI(this);
        hotNews.connectSubscription();
        news.connectSubscription();
        calendar.connectSubscription();
    }

    /** Creates (once) the web app sections' subscriptions; the screen's subscription is bound by now. */
    private void subscribeWebAppSections() {
        if (m_webViews.containsKey(PerformanceDetailsWebAppSubscription.SECTION_ID)) {
            m_subscription.subscribeForPerformanceDetailsIfNeeded(this);
            m_subscription.updateQtyForPerformanceDetails(record());
        }
        if (m_webViews.containsKey(FundDescriptionWebAppSubscription.SECTION_ID)) {
            m_subscription.subscribeForFundDescriptionIfNeeded();
        }
    }

    private void addSection(BaseCdSectionWrapper section) {
        m_sections.put(section.id(), section);
    }

    /**
     * The section subscriptions follow the screen: bound (and subscribed) while it is resumed. Web
     * app sections (RestWebAppSectionWrapper) have their own subscriptions, bound by the wrapper.
     */
    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        for (BaseCdSectionWrapper section : new ArrayList<>(m_sections.values())) {
            if (!(section instanceof RestWebAppSectionWrapper)) {
                section.subscription().bindActivity(this);
            }
        }
        subscribeWebAppSections();
        for (BaseSubscription webApp : webAppSubscriptions()) {
            webApp.bindActivity(this);
        }
    }

    @Override
    public void onPauseGuarded() {
        for (BaseSubscription webApp : webAppSubscriptions()) {
            webApp.unbindActivity(this);
        }
        for (BaseCdSectionWrapper section : new ArrayList<>(m_sections.values())) {
            if (!(section instanceof RestWebAppSectionWrapper)) {
                section.subscription().unbindActivity(this);
            }
        }
        super.onPauseGuarded();
    }

    /** The performance details and fund description subscriptions that exist. */
    private List<BaseSubscription> webAppSubscriptions() {
        List<BaseSubscription> list = new ArrayList<>();
        if (m_subscription.m_performanceDetailsSubscription != null) {
            list.add(m_subscription.m_performanceDetailsSubscription);
        }
        if (m_subscription.m_fundDescriptionSubscription != null) {
            list.add(m_subscription.m_fundDescriptionSubscription);
        }
        return list;
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        for (BaseCdSectionWrapper section : m_sections.values()) {
            section.saveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyGuarded() {
        for (BaseCdSectionWrapper section : m_sections.values()) {
            if (section instanceof RestWebAppSectionWrapper) {
                ((RestWebAppSectionWrapper) section).destroy();
            }
        }
        for (PerformanceDetailsWebViewWrapper webView : m_webViews.values()) {
            webView.destroy();
        }
        m_webViews.clear();
        m_buttonsPanelAdapter.destroy();
        super.onDestroyGuarded();
    }

    /** Fields the header shows. */
    public FlagsHolder screenFlags() {
        return SCREEN_FLAGS;
    }

    /** Header and the position-dependent parts follow the record. */
    public void onRecordChangedInUI(Record record) {
        m_title.setText(m_data.getTitle());
        m_lastPrice.setText(record.lastPrice());
        String change = record.changePriceFormatted();
        String changePercent = record.changePercent();
        m_change.setText(BaseUtils.isNotNull(changePercent) ? (BaseUtils.isNotNull(change) ? change + " (" + changePercent + ")" : changePercent) : change);
        m_mktDataWrapper.updateFromRecord(record, BaseUIUtil.getMktDataShowMode(record, record.listingExchange(), false));
        updateButtons();
        SecType secType = SecType.get(record.secType());
        if (secType != null && secType != m_data.secType()) {
            m_data.secType(secType);
            m_subscription.onSecTypeUpdated(secType);
        }
        if (m_subscription.m_performanceDetailsSubscription != null) {
            m_subscription.updateQtyForPerformanceDetails(record);
        }
    }

    /** What the screen's own record listener reports to. */
    public IRecordListenableWithFlags recordListenable() {
        return m_recordListenable;
    }

    public ContractDetailsData contractDetailsData() {
        return m_data;
    }

    @Override
    public Record record() {
        return m_data.record();
    }

    /** The section with the id, or null when the screen has none. */
    public BaseCdSectionWrapper getSection(String id) {
        return m_sections.get(id);
    }

    public BaseCdSectionWrapper getSection(CdSectionWrapperId id) {
        return getSection(id.id());
    }

    /** Web view of a section web app (performance details, fund description), or null when not shown. */
    @Override
    public PerformanceDetailsWebViewWrapper webViewWrapper(String sectionPageId) {
        return m_webViews.get(sectionPageId);
    }

    /** Adapter of the related positions section, or null when the screen has none. */
    public BaseFixedColumnTableModelAdapter getRelatedPositionsTableModelAdapter() {
        BaseCdSectionWrapper section = getSection(RelatedPositionsSectionWrapper.ID);
        return section instanceof RelatedPositionsSectionWrapper ? ((RelatedPositionsSectionWrapper) section).adapter() : null;
    }

    /** Adapter of the contract's orders list. */
    public ContractOrdersAdapter adapter() {
        return m_ordersAdapter;
    }

    public void bindTable() {
        m_ordersAdapter.bindModel();
    }

    public void unbindTable() {
        m_ordersAdapter.unbindModel();
    }

    /** The orders list changed its row count: it is shown only with orders, as tall as its rows (it lies in the screen's scroll view). */
    @Override
    public void updateContactOrders() {
        int height = 0;
        for (int i = 0; i < m_ordersAdapter.getCount(); i++) {
            View row = m_ordersAdapter.getView(i, null, m_ordersList);
            row.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight() + m_ordersList.getDividerHeight();
        }
        m_ordersList.getLayoutParams().height = height;
        m_ordersList.requestLayout();
        BaseUIUtil.visibleOrGone(m_ordersList, m_ordersAdapter.getCount() > 0);
    }

    /** The user's position in the contract (0 without one). */
    public double getPosition() {
        return BaseUIUtil.parsePosition(record().position());
    }

    @Override
    public ContractDetailsSubscription2 getSubscription() {
        return m_subscription;
    }

    @Override
    public FragmentActivity activity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** Order entry and the other screens opened from here continue the contract details flow. */
    @Override
    public void childNavigation(boolean childNavigation) {
        m_subscription.childNavigation(childNavigation);
    }

    @Override
    public ViewGroup buttonsPanel() {
        return findViewById(R.id.buttons_panel);
    }

    /** Trading buttons for contracts the user can trade. */
    @Override
    public boolean showButtonsPanel() {
        return m_data.canTrade();
    }

    /** Buy or sell opens order entry on that side; the chart button the full screen chart. */
    @Override
    public void onButtonsPanelClick(View button) {
        int id = button.getId();
        if (id == R.id.buy_button || id == R.id.sell_button) {
            ContractDetailsActUtils.createOrder(this, record(), null, m_data.data(), id == R.id.buy_button ? 'B' : 'S', false);
        } else if (id == R.id.full_chart) {
            try {
                startActivity(atws.chart.FullScreenChartActivity.createIntent(this, false, this, m_data));
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                S.err("ContractDetailsActivity2: no full screen chart", e);
            }
        }
    }

    @Override
    public boolean supportsIntegratedChart() {
        return true;
    }

    /** This screen has no chart of its own: the chart opens full screen. */
    @Override
    public boolean showIntegratedChart() {
        return false;
    }

    @Override
    public boolean isComboLoaded() {
        return m_data.isCombo();
    }

    /** The legacy option chain of the contract (or its underlying). */
    @Override
    public void openOptionsChainScreen() {
        Record record = record();
        String conidEx = m_data.secType().hasUnderlying() && record.underlyingConid() != null ? record.underlyingConid() : record.conidExch();
        startActivity(SharedFactory.getOptionsHelper().getOptionChainIntent(this, new OptionChainParams(conidEx, m_data.getSymbol(), record.secType(), null, false)));
    }

    @Override
    public void openWebAppOptionsChainScreen() {
        ContractDetailsActUtils.openWebAppOptionsChainScreen(this, record(), false);
    }

    /** The calendar spreads of the future (or of the underlying's futures). */
    @Override
    public void openFutureSpreadScreen() {
        startActivity(FutureSpreadActivity.getStartIntent(this, record()));
    }

    @Override
    public void openBookTrader() {
        Intent intent = new Intent(this, SharedFactory.getClassProvider().getBookTraderActivity());
        intent.putExtra("atws.contractdetails.data", m_data.data());
        // the ladder's header: the contract's symbol and exchange, as the contract search gives them
        intent.putExtra("atws.activity.symbol", m_data.getSymbol());
        intent.putExtra("atws.activity.exchange", m_data.data().quoteItem().getExchangeOrListingExchange());
        startActivity(intent);
    }

    /** Never offered here: the add-to-watchlist button stays hidden (contracts are added from the search). */
    @Override
    public void addTickerToWatchlist() {
        S.warning("ContractDetailsActivity2: add to watchlist is not available");
    }

    @Override
    public CharSequence headerTitle() {
        return m_data.getTitle();
    }

    /** Sections of this screen are inside contract details. */
    @Override
    public boolean launchedFromContractDetails() {
        return true;
    }

    /**
     * Opens order entry for the contract on the side, for the allocation's account when one is
     * given (ContractDetailsActUtils.createOrder).
     */
    @Override
    public void createOrder(char orderSide, boolean byOrderOrder, PartitionAllocation pa) {
        ContractDetailsActUtils.createOrder(this, record(), pa, m_data.data(), orderSide, false);
    }

    /** Opens the quotes screen for the combo (its legs). */
    @Override
    public void openLegsWatchList() {
        Intent intent = new Intent(this, SharedFactory.getClassProvider().getQuotesActivity());
        intent.putExtra("atws.contractdetails.data", m_data.data());
        m_subscription.childNavigation(true);
        startActivity(intent);
    }

    /** The position's allocations come with the record: asked for again. */
    @Override
    public void updatePartitionAllocations() {
        Control.instance().requestAdditiveMktData(record());
    }

    @Override
    public void rollPosition() {
        new OrderActionsHelper(this, m_data.data()).rollPosition(record().position());
    }

    @Override
    public void exerciseOption() {
        new OrderActionsHelper(this, m_data.data()).exerciseOption();
    }

    /** Opens the exit strategy tool on the closing side, or tells why it is disabled. */
    @Override
    public void exitStrategy(String reasonToDisable) {
        if (BaseUtils.isNotNull(reasonToDisable)) {
            Toast.makeText(this, reasonToDisable, Toast.LENGTH_LONG).show();
            return;
        }
        Side side = getPosition() < 0 ? Side.BUY_SIDE : Side.SELL_SIDE;
        OrderActionsHelper.showExitStrategyTool(this, createSubscriptionKey(), m_data.data(), null, side);
    }

    @Override
    public void onDeliveryIntent() {
        Intent intent = new Intent(this, SharedFactory.getClassProvider().getDeliveryIntentActivity());
        intent.putExtra("atws.contractdetails.data", m_data.data());
        startActivity(intent);
    }

    /** Exchanging the position for another one: the swap holdings screen for the contract. */
    @Override
    public void onExchangePosition() {
        Intent intent = new Intent(this, SharedFactory.getClassProvider().getSwapHoldingsActivity());
        intent.putExtra("atws.contractdetails.data", m_data.data());
        startActivity(intent);
    }

    /** Nobody on this screen follows the sections' state changes. */
    @Override
    public ICdSectionEventsListener eventListener() {
        return null;
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }

    /**
     * The screen's subscription: contract details chart mode, and the screen's bind/unbind/cleanup
     * hooks (ContractDetailsSubscription2 has them for this screen type).
     */
    public static class Subscription extends ContractDetailsSubscription2 {

        public Subscription(ContractDetailsActivity2 act, Record record) {
            super(act, record);
        }

        @Override
        public ChartView.Mode getChartTraderMode() {
            return ChartView.Mode.contractDetails;
        }

        @Override
        public void preBind(Activity activity) {
            preBind((ContractDetailsActivity2) activity);
        }

        @Override
        public void postUnbind(Activity activity) {
            postUnbind((ContractDetailsActivity2) activity);
        }

        @Override
        public void cleanup(Activity activity) {
            cleanup((ContractDetailsActivity2) activity);
        }
    }
}
