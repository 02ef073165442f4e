package atws.activity.contractdetails2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.funddescription.FundDescriptionWebAppSubscription;
import atws.activity.performancedetails.PerformanceDetailsWebAppSubscription;
import atws.activity.performancedetails.PerformanceDetailsWebViewWrapper;
import atws.activity.webdrv.restapiwebapp.RestWebAppSectionWrapper;
import atws.activity.webdrv.section.ISectionComponentHolder;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.contractdetails.ContractOrdersAdapter;
import atws.shared.activity.orders.IContractOrdersListener;
import atws.shared.chart.ChartView;
import atws.shared.interfaces.SharedFactory;
import atws.shared.md.IRecordListenableWithFlags;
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

import mktdata.FlagsHolder;

import portfolio.PartitionAllocation;

/**
 * Contract details screen of the regular build (the one before ContractDetailsActivity4). The
 * contract comes in the intent extras (see ContractDetailsData). The screen shows the contract's
 * title and price line, the contract's orders and its sections (related positions, underlying,
 * hot news, the performance details and fund description web apps); each section gets the
 * record through its section subscription, kept by the screen's ContractDetailsSubscription2.
 */
public class ContractDetailsActivity2 extends BaseActivity<ContractDetailsSubscription2>
        implements ICdSectionHelper, ISectionComponentHolder, IContractOrdersListener {

    /** R2 id of the hot news section. */
    public static final CdSectionWrapperId HOT_NEWS_ID = CdSectionWrapperId.localIdForR2Section("lasthot");

    private ContractDetailsData m_data;
    private ContractDetailsSubscription2 m_subscription;
    private final Map<String, BaseCdSectionWrapper> m_sections = new LinkedHashMap<>();
    private final Map<String, PerformanceDetailsWebViewWrapper> m_webViews = new HashMap<>();
    private ContractOrdersAdapter m_ordersAdapter;
    private ListView m_ordersList;
    private TextView m_title;
    private TextView m_lastPrice;
    private TextView m_change;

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

        createSections(findViewById(R.id.contract_details_sections), savedInstanceState);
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

        if (savedInstanceState != null) {
            for (BaseCdSectionWrapper section : m_sections.values()) {
                section.restoreInstanceState(savedInstanceState);
            }
        }
        m_subscription.cleanupSectionSubscriptionWithoutUI(this);
        hotNews.connectSubscription();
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
        super.onDestroyGuarded();
    }

    /** Fields the header shows. */
    public FlagsHolder screenFlags() {
        return ContractDetailsData.BASE_MARKET_DATA_FLAGS;
    }

    /** Header and the position-dependent parts follow the record. */
    public void onRecordChangedInUI(Record record) {
        m_title.setText(m_data.getTitle());
        m_lastPrice.setText(record.lastPrice());
        String change = record.changePriceFormatted();
        String changePercent = record.changePercent();
        m_change.setText(BaseUtils.isNotNull(changePercent) ? (BaseUtils.isNotNull(change) ? change + " (" + changePercent + ")" : changePercent) : change);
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

    /** The orders list changed its row count: it is shown only with orders. */
    @Override
    public void updateContactOrders() {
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
    public Activity activity() {
        return this;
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
     * Opens order entry for the contract on the side. The regular screen has no allocation
     * choice, so the order goes to the current account (the allocation is not used).
     */
    @Override
    public void createOrder(char orderSide, boolean byOrderOrder, PartitionAllocation pa) {
        Intent intent = new Intent(this, SharedFactory.getClassProvider().getOrderEditActivity());
        intent.putExtra("atws.contractdetails.data", m_data.data());
        intent.putExtra("atws.act.contractdetails.orderSide", orderSide);
        intent.putExtra("atws.activity.orders.sameRecord", true);
        m_subscription.childNavigation(true);
        startActivity(intent);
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
