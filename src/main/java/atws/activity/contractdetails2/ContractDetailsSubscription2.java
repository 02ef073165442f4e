/*
 * Owns the data lifetime of a contract details screen. The constructor builds a live-orders table
 * model for the record's contract, attaches it to the chart when the contract is supported, and
 * registers this subscription with SubscriptionMgr. Section subscriptions are created lazily and
 * cached by id: native sections in one map, REST web-app sections in a synchronized map, plus
 * single performance-details and fund-description web-app subscriptions. Each is added as a
 * delegate so it follows this subscription's lifecycle. onSubscribe starts the orders feed, and
 * onUnsubscribe stops it before the parent and then tears down the web-app sections. The class
 * also turns the record's partial-close JSON into an order-entry Intent for one combo side.
 */
package atws.activity.contractdetails2;

import amc.datamodel.orders.ContractLiveOrdersLogic;
import amc.persistent.QuotePersistentItem;

import android.app.Activity;
import android.content.Intent;

import atws.activity.funddescription.FundDescriptionWebAppSubscription;
import atws.activity.performancedetails.PerformanceDetailsWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppSectionSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppSectionWrapper;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.activity.liveorders.LiveOrderRow;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.chart.ChartTraderModel;
import atws.shared.chart.ChartView;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.CdSectionWrapperId;

import com.connection.util.BaseUtils;

import contract.ConidEx;
import contract.SecType;

import control.Control;
import control.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mktdata.MktDataField;

import orders.OrdersStatusFilter;

import org.json.JSONException;
import org.json.JSONObject;

import portfolio.PositionUtils;

import utils.NamedLogger;
import utils.S;

/**
 * Subclasses only have to supply the chart trader mode; everything else about the screen's
 * subscriptions lives here.
 */
public abstract class ContractDetailsSubscription2 extends BaseContractDetailsSubscription  {


    public static final NamedLogger LOG = new NamedLogger("ContractDetailsSubscription2: ");

    // all API market data needed on orders sub table
    public static final List ORDERS_MD_FLAGS = Arrays.asList(new Integer[] {
            MktDataField.SYMBOL,
            MktDataField.CONTRACT_DESCRIPTION_1,
            MktDataField.CONTRACT_DESCRIPTION_2,
            MktDataField.LISTING_EXCHANGE,
            MktDataField.WIDE_PRICE_ATTRIBUTES,
            MktDataField.CONTRACT_DESCRIPTION_4,
            MktDataField.SEC_TYPE,
            MktDataField.IS_EVENT_TRADING
    });

    /**
     * Null until selectedOrderRow(LiveOrderRow) stores a row; nothing in this class reads it
     * except the getter.
     */
    public LiveOrderRow m_selectedOrderRow;
    /**
     * Last partial-close string parsed by initCloseSideIfNecessary, kept so the JSON is parsed
     * again only when the record's value changes.
     */
    public String m_lastPartialCloseComboPosition;

    /**
     * Conid strings of the call and put legs taken from the "CLSC" and "CLSP" keys; both are null
     * while the partial-close string is null.
     */
    public String m_closeComboCalls;
    public String m_closeComboPuts;

    /**
     * Keyed by section id string: getSectionSubscription fills it,
     * cleanupSectionSubscriptionWithoutUI prunes it, and unsubscribeAndRemoveSectionSubscriptions
     * empties it.
     */
    public Map m_sectionSubscriptions = new HashMap();

    /**
     * Keyed by CdSectionWrapperId.id(). unsubscribeRestWebApp copies its values before iterating
     * and then clears it, so the next request builds a fresh section.
     */
    public final Map m_restWebappSections = Collections.synchronizedMap(new HashMap());
    public final ContractLiveOrdersTableModel m_model;
    /**
     * Stays null until the first subscribeForPerformanceDetailsIfNeeded call that passes its
     * checks; cleanup skips it while null.
     */
    public PerformanceDetailsWebAppSubscription m_performanceDetailsSubscription;
    public FundDescriptionWebAppSubscription m_fundDescriptionSubscription;

    /**
     * After building the model, the constructor sets its helper to show orders of every status and
     * not to unsubscribe when destroyed, so unsubscribeOrders() and cleanup() drive the feed.
     * Registration with SubscriptionMgr comes last, once the model and chart wiring are in place.
     */
    public ContractDetailsSubscription2(ContractDetailsActivity2 act, Record record) {
        super(BaseSubscription.createSubscriptionKey(act), record);
        // The flag list is copied into a new ArrayList because Arrays.asList gives a fixed-size
        // view over the shared constant.
        m_model = new ContractLiveOrdersTableModel(record.conidExchObj(), new ArrayList(ORDERS_MD_FLAGS)) {
            @Override
            public long ordersFlags() {
                // ORs a fixed mask onto the inherited flags, so the parent's bits are kept and
                // these two are added.
                return super.ordersFlags() | 0x1800000L;
            }

            @Override
            public String noDataString() {
               return L.getString(R.string.NO_ORDERS);
            }

            @Override
            public String loggerName() {
                return "ContractDetailsSubscription2.ContractLiveOrdersTableModel";
            }

            @Override
            public String serverIdPrefix() {
                return "cd";
            }
        };

        ((ContractLiveOrdersLogic) m_model.helper()).ordersStatusFilter(OrdersStatusFilter.ALL);
        ((ContractLiveOrdersLogic) m_model.helper()).unsubscribeOnDestroy(false);

        // The chart receives the orders model only for contracts ChartTraderModel supports.
        // onSecTypeUpdated attaches it again later without this check.
        if (ChartTraderModel.isSupportedContract(record)) {
            getChartSubscription().setOrdersModel(m_model);
        }

        SubscriptionMgr.setSubscription(this);
    }

    /**
     * Returns null when subscribeForRestApiWebappSections has not yet created a section for this
     * id.
     */
    public RestWebAppSectionSubscription getRestApiWebappSubscription(CdSectionWrapperId id) {
        return  (RestWebAppSectionSubscription) m_restWebappSections.get(id.id());
    }

    @Override
    public SurvivalLevel survivalLevel() {
        return SurvivalLevel.UNSUBSCRIBE_ON_DISCONNECT;
    }

    /**
     * Does nothing when performance details are not allowed for the record's market-data
     * availability, or when the contract has no conidEx. The first passing call creates the
     * subscription, adds it as a delegate, binds it and subscribes it. Later calls only push the
     * current conidex.
     */
    public void subscribeForPerformanceDetailsIfNeeded( ContractDetailsActivity2 activity ){
        if (!PerformanceDetailsWebAppSubscription.isAllowed( record().mktDataAvailability() )){
            return;
        }

        ConidEx conidEx = record().conidExchObj();
        if (conidEx == null) {
            return;
        }
        boolean onInit = false;
        // first instantiation
        if( m_performanceDetailsSubscription == null ) {
            m_performanceDetailsSubscription = new PerformanceDetailsWebAppSubscription();
            addDelegate(m_performanceDetailsSubscription);
            onInit = true;
        }

        // Runs on every call, so a repeat call refreshes the contract without binding again.
        m_performanceDetailsSubscription.conidex( conidEx.conIdExchange() );

        // Binding and subscribing happen after conidex is set, so the first subscribe already
        // carries the contract.
        if (onInit) {
            m_performanceDetailsSubscription.doBind( activity );
            m_performanceDetailsSubscription.setSubscribed(true);
        }
    }

    /**
     * Sends quantity 1 unless the position is non-zero and parses as an int. For example "10"
     * sends 10. "2.5" throws NumberFormatException, is logged and sends 1. A zero position also
     * sends 1.
     */
    public void updateQtyForPerformanceDetails( Record e ) {
        if( m_performanceDetailsSubscription == null ) {
            logger().warning(".updateQtyForPerformanceDetails can't update qty. Performance details subscription is null");
            return;
        }

        String qtyFromRecord = e.position();
        int qtyForWebApp = 1;
        if( PositionUtils.positionNotZero(qtyFromRecord)) {
            try {

                qtyForWebApp = Integer.parseInt(qtyFromRecord);
            }catch (NumberFormatException e1) {
                logger().err(".subscribeForPerformanceDetailsIfNeeded can't parse position to int. Position: " + qtyFromRecord);
            }
        }

        m_performanceDetailsSubscription.quantityChange( qtyForWebApp );
    }

    /**
     * Same create-once, bind-once flow as the performance details path, with no market-data gate;
     * it binds to activity() instead of a passed activity.
     */
    public void subscribeForFundDescriptionIfNeeded(){
        ConidEx conidEx = record().conidExchObj();

        if (conidEx == null) {
            return;
        }

        boolean onInit = false;
        // first instantiation
        if( m_fundDescriptionSubscription == null ) {
            m_fundDescriptionSubscription = new FundDescriptionWebAppSubscription();
            addDelegate(m_fundDescriptionSubscription);
            onInit = true;
        }

        m_fundDescriptionSubscription.conidex( conidEx.conIdExchange() );

        if (onInit) {
            m_fundDescriptionSubscription.doBind( activity() );
            m_fundDescriptionSubscription.setSubscribed(true);
        }
    }

    /**
     * Creates one section per id on first request, using the wrapper's expanded state, registers
     * it as a delegate and binds it. It then fills the URL conid and conidex only if they are
     * still unset, and subscribes the section only when this parent is subscribed and the section
     * is not yet subscribed.
     */
    public void subscribeForRestApiWebappSections(CdSectionWrapperId id, RestWebAppSectionWrapper wrapper) {
        final Record record = record();
        RestWebAppSectionSubscription section = (RestWebAppSectionSubscription) m_restWebappSections.get(id.id());
        if (section == null ) {
            section = wrapper.createSubscription(id, wrapper.isExpanded(), record);
            m_restWebappSections.put(id.id(), section);
            addDelegate(section);
            section.doBind(activity());
        }

        // Resolve the conid used for the webapp URL: the contract's own conid, or the ultimate underlying one
        // for derivatives and combos (Integer.MAX_VALUE when unknown).
        if (S.isNull(section.conidForURL())) {
            int conId;
            SecType st = SecType.get(record.secType());
            // A type with no underlying, other than BAG, uses its own conid. Derivatives and
            // combos parse the ultimate underlying conid: "12345" gives 12345, while a null or
            // unparsable string gives the UNDEF_CONID sentinel.
            if (!st.hasUnderlying() && st != SecType.BAG ) {
                conId = record.conidExchObj().conid();
            } else {
                int UNDEF_CONID = Integer.MAX_VALUE;
                String conidStr = record.ultimateUnderlyingConid();
                if (BaseUtils.isNotNull(conidStr)) {
                    try {
                        conId = Integer.parseInt(conidStr);
                    } catch (NumberFormatException exp) {
                        logger().err(".subscribeForRestApiWebappSections. Conid parse error. Conid value = " + conidStr);
                        conId = UNDEF_CONID;
                    }

                } else {
                    conId = UNDEF_CONID;
                }
            }

            if (!BaseUtils.isNull(conId)) {
                section.conidForURL( conId);
            }
        }

        // The conidex is set only once, so later calls keep whatever value the section already
        // holds.
        if (BaseUtils.isNull(section.conidEx()) ) {
            section.conidex(record.conidExch());
        }

        // Subscribe the section only once its context provider is set.
        if (subscribed() && !section.subscribed() && section.contextProvider() != null) {
            // subscribed() is this parent's state, so a section created while the parent is
            // unsubscribed stays unsubscribed until this method runs again.
            section.setSubscribed(true);
        }
    }

    /**
     * Iterates over a copy of the values, then clears the map. Each section is unsubscribed and
     * detached as a delegate first.
     */
    public final void unsubscribeRestWebApp() {
        List subscriptions = new ArrayList<RestWebAppSectionSubscription>(m_restWebappSections.values());
        for (Iterator iterator = subscriptions.iterator(); iterator.hasNext();) {
            RestWebAppSectionSubscription subscription = (RestWebAppSectionSubscription) iterator.next();
            subscription.onUnsubscribe();
            removeDelegate(subscription);
        }
        m_restWebappSections.clear();
    }

    /**
     * Returns the cached section for an id, or creates one: four known ids map to specialized
     * subclasses and any other id gets a generic BaseCDSectionSubscription. The activity argument
     * is used only when a section is created.
     */
    public BaseCDSectionSubscription getSectionSubscription(Activity activity, String id) {

        BaseCDSectionSubscription section = (BaseCDSectionSubscription) m_sectionSubscriptions.get( id );

        if (section == null) {
            if (CdSectionWrapperId.RELATED_POS.id().equals(id)) {
                section = new RelatedPositionsSubscription(activity);
            } else if (CdSectionWrapperId.UNDERLYING.id().equals(id)) {
                section = new UnderlyingSectionSubscription(activity);
            } else if (CdSectionWrapperId.MKT_DATA.id().equals(id)) {
                section = new MktDataCDSectionSubscription(activity);
            } else if (CdSectionWrapperId.COMBO_MARGIN.id().equals(id)) {
                section = new ComboMarginCDSectionSubscription(activity);
            } else {
                section = new BaseCDSectionSubscription(activity, id);
            }

            m_sectionSubscriptions.put(id, section);
            addDelegate(section);
        }

        return section;
    }

    /**
     * The table is unbound before the parent unbind, and only when the activity has an adapter.
     */
    public void postUnbind(ContractDetailsActivity2 act) {
        if (act.adapter() != null) {
            act.unbindTable();
        }
        super.postUnbind(act);
    }

    /**
     * Mirror of postUnbind: the table is bound first, then the parent binds using the activity's
     * record listenable.
     */
    public void preBind(ContractDetailsActivity2 act) {
        if (act.adapter() != null) {
            act.bindTable();
        }
        super.preBind(act, act.recordListenable());
    }

    @Override
    public ChildSubscription createChildSubscription() {
        return new ChartSubscription(this,false,getChartTraderMode());
    }

    /**
     * Mode passed to the ChartSubscription built in createChildSubscription.
     */
    public abstract ChartView.Mode getChartTraderMode();

    /**
     * Destroys the orders model, then destroys the web-app subscriptions and unregisters their
     * commands, and calls the parent's cleanup last. The fields are left set.
     */
    public void cleanup(ContractDetailsActivity2 act) {

        if (m_model != null) {
            m_model.destroy();
        }

        if (m_performanceDetailsSubscription != null) {
            m_performanceDetailsSubscription.destroyIfNeeded( act );
            m_performanceDetailsSubscription.unregisterCommand();
        }

        if (m_fundDescriptionSubscription != null) {
            m_fundDescriptionSubscription.destroyIfNeeded( act );
            m_fundDescriptionSubscription.unregisterCommand();
        }

        super.cleanup(act);
    }

    @Override
    public void onSubscribe() {
        super.onSubscribe();
        subscribeOrders();
        LOG.log("CDSubscription2  subscribed", true);
    }

    @Override
    public void onUnsubscribe() {
        unsubscribeOrders();
        super.onUnsubscribe();
        unsubscribeRestWebApp();
        LOG.log("CDSubscription2  unsubscribed", true);
    }

    /**
     * The isOrdersSubscribed check makes repeat calls harmless; unsubscribeOrders mirrors it.
     */
    public final void subscribeOrders() {
        if (m_model != null && !m_model.isOrdersSubscribed()) {
            m_model.subscribeData();
        }
    }

    public final void unsubscribeOrders() {
        if (m_model != null && m_model.isOrdersSubscribed()) {
            m_model.unsubscribeData();
        }
    }

    /**
     * Unsubscribes each section with true, detaches it as a delegate, empties the map, and then
     * asks Control for market data again.
     */
    public void unsubscribeAndRemoveSectionSubscriptions() {
        for (Iterator iterator = m_sectionSubscriptions.values().iterator(); iterator.hasNext();) {
            BaseCDSectionSubscription next = (BaseCDSectionSubscription) iterator.next();
            next.unsubscribe(true);
            removeDelegate(next);
        }
        m_sectionSubscriptions.clear();
        Control.instance().requestMktData(); // need to update mktData...
    }

    /**
     * Two passes: sections whose id has no wrapper in the activity are collected first and removed
     * afterwards, so the map is never changed while its own iterator runs.
     */
    public void cleanupSectionSubscriptionWithoutUI(ContractDetailsActivity2 act) {
        List scheduledForRemoval = new ArrayList();
        for (Iterator iter = m_sectionSubscriptions.values().iterator(); iter.hasNext();) {
            BaseCDSectionSubscription init = (BaseCDSectionSubscription) iter.next();
            BaseCdSectionWrapper wrapper = act.getSection(init.id());
            if (wrapper == null) {
                scheduledForRemoval.add(init);
            }
        }

        for (Iterator iterator = scheduledForRemoval.iterator(); iterator.hasNext();) {
            BaseCDSectionSubscription sub = (BaseCDSectionSubscription) iterator.next();
            logger().warning(String.format(".unsubscribeSectionSubscriptionWithoutUI: %s has no GUI, destroying", sub.toString()));
            sub.unsubscribe(true);
            m_sectionSubscriptions.remove(sub.id());
            removeDelegate(sub);
        }
    }

    /**
     * Re-attaches the orders model to the chart, then pushes the new security type to every cached
     * native section.
     */
    public void onSecTypeUpdated(SecType secType) {
        getChartSubscription().setOrdersModel(m_model);
        for (Iterator iterator = m_sectionSubscriptions.values().iterator(); iterator.hasNext();) {
            BaseCDSectionSubscription next = (BaseCDSectionSubscription) iterator.next();
            next.secType(secType);
        }
    }

    /**
     * Looks up the subscription under a key made of the ContractDetailsActivity2 class name and
     * the given id. Returns null when none is registered.
     */
    public static ChartSubscription locateChartSubscription(int id) {
        String activityName = ContractDetailsActivity2.class.getName();
        ContractDetailsSubscription2 subscription = (ContractDetailsSubscription2) SubscriptionMgr.getSubscriptionByKey(
                new BaseSubscription.SubscriptionKey(activityName, id));
        return subscription != null ? subscription.getChartSubscription() : null;
    }

    public String loggerName() {
        return "ContractDetailsSubscription2";
    }

    public ContractLiveOrdersTableModel model() {
        return m_model;
    }

    public LiveOrderRow selectedOrderRow() {
        return m_selectedOrderRow;
    }

    public void selectedOrderRow( LiveOrderRow selectedOrderRow ) {
        m_selectedOrderRow = selectedOrderRow;
    }

    /**
     * Reads the legs from the record's current partial-close string, picks the put or call leg
     * conid, and logs and stops when that conid is null by BaseUtils.isNull.
     */
    public void closeComboSide( boolean puts ) {
        initCloseSideIfNecessary(record().partialCloseComboPosition());
        String conid = puts ? m_closeComboPuts : m_closeComboCalls;
        if (BaseUtils.isNull(conid)) {
            LOG.err("Unable to close part of combo due to missing legs info !");
            return;
        }
        requestCombo(conid);
    }

    /**
     * No-op without an activity. A positive position sells and any other value buys: position 3
     * gives side 'S' and size 3; position -2 gives 'B' and size -2 unchanged. The Intent carries a
     * BAG item for the leg conid, the open combo's conidExch and a close-side flag.
     * childNavigation(true) is set before the order screen starts.
     */
    public final void requestCombo(String conidStr) {
        ContractDetailsActivity2 act = (ContractDetailsActivity2) activity();
        if (act != null) {
            double positionValue = act.getPosition();
            char orderSide = positionValue > 0 ? 'S' : 'B';
            ContractSelectedParcelable parcelable = new ContractSelectedParcelable(new QuotePersistentItem.Builder(new ConidEx(conidStr))
                    .underlying(record().contractDetails().underlying()).secType(SecType.BAG.key()).build());
            Intent result = new Intent(act.getBaseContext(), SharedFactory.getClassProvider().getOrderEditActivity());
            result.putExtra("atws.contractdetails.data", parcelable);
            result.putExtra("atws.act.contractdetails.orderSize", positionValue);
            result.putExtra("atws.act.contractdetails.orderSide", orderSide);
            result.putExtra("atws.activity.orders.sameRecord", true);
            result.putExtra("atws.activity.order.open.combo.conid", record().conidExch());
            result.putExtra("atws.act.contractdetails.orderCloseSide", true);
            childNavigation(true);
            act.startActivity(result);
        }
    }

    /**
     * Parses only when the value differs from the last one seen. For example
     * '{"CLSC":"111","CLSP":"222"}' sets calls to "111" and puts to "222". The value is remembered
     * even when parsing fails, so the same bad string is not parsed again.
     */
    public final void initCloseSideIfNecessary(String partialCloseComboPosition) {
        if (!BaseUtils.equals(m_lastPartialCloseComboPosition, partialCloseComboPosition)) {
            if (BaseUtils.isNull(partialCloseComboPosition)) {
                m_closeComboCalls = null;
                m_closeComboPuts = null;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(partialCloseComboPosition);
                    m_closeComboCalls = jsonObject.optString("CLSC");
                    m_closeComboPuts = jsonObject.optString("CLSP");
                } catch (JSONException e) {
                    logger().err("PositionAdapter: cannot parse conidEx " + e);
                }
            }
            m_lastPartialCloseComboPosition = partialCloseComboPosition;
        }
    }

}
