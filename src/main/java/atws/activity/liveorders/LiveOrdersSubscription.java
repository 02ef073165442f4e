/*
 * Keeps the state behind a live orders screen: it owns a table model that fetches orders and
 * market data for one contract and fills them into a table shown by an orders fragment. Binding
 * and unbinding the fragment attach and detach the table. Subscribing and unsubscribing start and
 * stop the model's data. Cleanup destroys the model. The model inserts extra rows for OCA group
 * headers, an attribution row and a contract clarification row around the real order rows,
 * removing them before each refresh. Cancel callbacks refresh the model and report through shared
 * message and finish-activity states that the fragment observes.
 */
package atws.activity.liveorders;

import amc.datamodel.orders.ContractLiveOrdersLogic;
import amc.datamodel.orders.LiveOrdersLogic;
import amc.datamodel.orders.SymbolFilter;
import amc.table.BaseTableRow;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.IBaseFragment;
import atws.activity.orders.OrderListUtils;
import atws.activity.portfolio.OCAOrderRowHeaderData;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.activity.liveorders.LiveOrderContractClarificationRow;
import atws.shared.activity.liveorders.LiveOrderGfisRow;
import atws.shared.activity.liveorders.LiveOrderRow;
import atws.shared.activity.liveorders.LiveOrdersOCAGroupRow;
import atws.shared.persistent.Config;

import com.connection.util.BaseUtils;

import contract.ConidEx;
import contract.ContractDetailsOpenLogic;

import control.AllowedFeatures;
import control.Control;

import crypto.ContractClarificationManager;
import crypto.ContractClarificationOrigin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mktdata.MktDataField;

import orders.CancelOrderMessage;
import orders.ICancelOrderProcessor;
import orders.LiveOrderStatusFilterFlagType;
import orders.OrderDataRecord;

import utils.ArrayUtils;
import utils.S;

public class LiveOrdersSubscription extends OrdersTradesBaseSubscription {

    /**
     * Base market-data fields requested for every order row; mdFlags() adds optional fields
     * depending on configuration.
     */
    public static final List<Integer> MD_FLAGS = Arrays.asList(
            MktDataField.MARKET_DATA_AVAILABILITY,
            MktDataField.SYMBOL,
            MktDataField.CONTRACT_DESCRIPTION_1,
            MktDataField.CONTRACT_DESCRIPTION_2,
            MktDataField.LISTING_EXCHANGE,
            MktDataField.WIDE_PRICE_ATTRIBUTES,
            MktDataField.CONTRACT_DESCRIPTION_4,
            MktDataField.BID_PRICE,
            MktDataField.ASK_PRICE,
            MktDataField.SEC_TYPE,
            MktDataField.PRICE_RENDIRING_HINT,
            MktDataField.EXTERNAL_POSITION_HOLDER,
            MktDataField.CONTRACT_CLARIFICATION_TYPE,
            MktDataField.DIRECTED_EXCHANGE,
            MktDataField.IS_EVENT_TRADING
    );

    /**
     * Shared by the table model's user messages and both cancel processors, so every message
     * reaches the screen through one state object.
     */
    public final StatefullSubscription.UserMessageState m_messageState = new StatefullSubscription.UserMessageState();
    /**
     * Reports the cancel result and keeps the screen open.
     */
    public final ICancelOrderProcessor m_orderCancelProcessor = new CancelOrderProcessor();
    /**
     * Finishes the activity after a successful cancel that returns no message text.
     */
    public final ICancelOrderProcessor m_orderCancelByConidProcessor = new CancelOrderProcessor(true);
    public final StatefullSubscription.FinishActivityState m_finishActivityState = new StatefullSubscription.FinishActivityState();
    /**
     * Holds the intent of an order whose cancel is pending; null until it is set through the
     * setter.
     */
    public Intent m_intentOfOrderToCancel = null;
    public final ContractLiveOrdersTableModel m_model;

    /**
     * Copies MD_FLAGS into a new ArrayList because the list from Arrays.asList has a fixed size,
     * and calling add on it would throw UnsupportedOperationException.
     */
    public static List<Integer> mdFlags() {
        List<Integer> flags = new ArrayList<>(MD_FLAGS);
        if (Config.INSTANCE.futureRoll()) {
            flags.add(MktDataField.EXPIRY_TYPE);
        }
        if (Config.INSTANCE.showCompanyName()) {
            flags.add(MktDataField.COMPANY_NAME);
        }
        return flags;
    }

    /**
     * Reads the field list from configuration once, when the model is built, so later
     * configuration changes are not applied to this model; rows start unsorted.
     */
    public LiveOrdersSubscription(ConidEx conidEx, BaseSubscription.SubscriptionKey subscrKey) {
        super(subscrKey);
        m_model = new LiveOrdersTableModel(conidEx, mdFlags(), LiveOrdersLogic.SORT_NONE);
    }

    /**
     * Assumes the fragment is an OrdersFragment; any other fragment type makes the cast throw
     * ClassCastException.
     */
    @Override
    public void preBind(IBaseFragment fragment) {
        ((OrdersFragment) fragment).bindTable();
    }

    @Override
    public void postUnbind(IBaseFragment fragment) {
        ((OrdersFragment) fragment).unbindTable();
    }

    /**
     * Calls the base class first, then starts the model's order and market data, then checks the
     * current account for a manual order time warning.
     */
    @Override
    public void onSubscribe() {
        super.onSubscribe();

        m_model.subscribeData();

        showManualOrderTimeWarningIfNeeded(Control.instance().account());
    }

    @Override
    public void onUnsubscribe() {
        super.onUnsubscribe();

        m_model.unsubscribeData();
    }

    /**
     * Destroys the model before the base cleanup runs.
     */
    @Override
    public void cleanup(IBaseFragment fragment) {
        m_model.destroy();

        super.cleanup(fragment);
    }

    /**
     * Returns false and changes nothing when the new filter equals the current one; otherwise
     * stores it and returns true. It does not resubscribe.
     */
    @Override
    public boolean setFilter(SymbolFilter filter, boolean forcedApply) {
        logger().log("setFilter " + filter);
        if (BaseUtils.equals(filter(), filter)) {
            return false;
        }

        filter(filter);
        return true;
    }

    /**
     * Points the model at a new contract and resubscribes so that the model fetches data for that
     * contract.
     */
    public void changeConidEx(ConidEx conidEx) {
        logger().log(".changeConidEx new ConidEx = " + conidEx);
        m_model.conidEx(conidEx);
        resubscribe();
    }

    /**
     * Returns quietly when the activity is gone or finishing, so contract details never open on a
     * dead screen; the activity must be a FragmentActivity.
     */
    public void openContractDetails(final OrderDataRecord orderRecord) {
        final FragmentActivity activity = (FragmentActivity) activity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ContractDetailsOpenLogic().open(new StatefullSubscription.MdRequestHourglassState(), activity, orderRecord.conidExch(), orderRecord.secType(), null, false, false);
    }

    public Intent intentOfOrderToCancel() {
        return m_intentOfOrderToCancel;
    }

    public void intentOfOrderToCancel(Intent intentOfOrderToCancel) {
        m_intentOfOrderToCancel = intentOfOrderToCancel;
    }

    public ContractLiveOrdersTableModel model() {
        return m_model;
    }

    public ICancelOrderProcessor orderCancelByConidProcessor() {
        return m_orderCancelByConidProcessor;
    }

    public ICancelOrderProcessor orderCancelProcessor() {
        return m_orderCancelProcessor;
    }

    /**
     * Inner, not static, so it reaches the subscription's message state and the logic it creates
     * can reach the model's rows.
     */
    public class LiveOrdersTableModel extends ContractLiveOrdersTableModel {

        public LiveOrdersTableModel(ConidEx filterConId, List<Integer> mdFlags, int sorted) {
            super(filterConId, mdFlags, sorted);
        }

        @Override
        public void showUserMsg(String txt) {
            // Sends model messages to the shared message state rather than showing them directly.
            m_messageState.showMessage(txt);
        }

        // we only add extra flag for OCA orders
        @Override
        public long ordersFlags() {
            long ordersFlags = super.ordersFlags();
            if (AllowedFeatures.s_allowOCAOrders.simulated(true)) {
                ordersFlags |= 0x2000008803908L;
            } else {
                ordersFlags |= 0x803908L;
            }

            return ordersFlags;
        }

        @Override
        public ContractLiveOrdersLogic createLogicInstance(ConidEx conidEx, List mdFlags, int sorted) {
            return new ContractLiveOrdersLogic(this, this, conidEx, ordersFlags(), mdFlags, sorted, requestType(), serverIdPrefix(), false, LiveOrderStatusFilterFlagType.getBySharedPref()) {
                // Stays null until a clarification row is first added; it is reassigned on each
                // addFakeRow that adds one.
                public LiveOrderContractClarificationRow m_contractClarificationRow;
                public final LiveOrderGfisRow m_gfisRow = new LiveOrderGfisRow();
                public final List<LiveOrdersOCAGroupRow> m_ocaGroupRowList = new ArrayList<>();

                // Returning false keeps the logic's data subscription alive when it is destroyed,
                // so stopping data is left to onUnsubscribe.
                @Override
                public boolean unsubscribeOnDestroy() {
                    return false;
                }

                @Override
                public void removeFakeRow(List<BaseTableRow> rows) {
                    if (m_contractClarificationRow != null) {
                        rows.remove(m_contractClarificationRow);
                    }
                    rows.remove(m_gfisRow);
                    rows.removeAll(m_ocaGroupRowList);
                    m_ocaGroupRowList.clear();
                    super.removeFakeRow(rows);
                }

                @Override
                public void addFakeRow(List<BaseTableRow> rows) {
                    // for OCA orders we need to add specific header row for each group of orders.
                    // to enrich occurrence of header row in mutable list we calculate its index as a sum of position index and already added rows
                    List<OCAOrderRowHeaderData> list = OrderListUtils.getOCAOrderRowHeaderData(rows);
                    // Each header added earlier shifts later rows down by one, so the j-th header
                    // goes at minIndex + j; for example, groups with min indexes 2 and 5 get
                    // headers at 2 and 6.
                    for (int j = 0; j <= list.size() - 1; j++) {
                        OCAOrderRowHeaderData data = list.get(j);
                        LiveOrdersOCAGroupRow row = new LiveOrdersOCAGroupRow(data.getOcaGroupId(), data.getOcaLegSymbolList());
                        m_ocaGroupRowList.add(row);
                        rows.add(data.getMinIndex() + j, row);
                    }

                    // The attribution row goes last, after the OCA headers, and only when there is
                    // at least one row, so an empty list stays empty.
                    if (Control.instance().allowedFeatures().showGfisAttribution() && !rows.isEmpty()) {
                        rows.add(m_gfisRow);
                    }

                    List<BaseTableRow> rowsWithContractClarification = ArrayUtils.filter(rows,
                            tableRow -> {
                                // Every row is cast to LiveOrderRow; auxiliary rows are skipped
                                // before their record is read.
                                LiveOrderRow row = (LiveOrderRow) tableRow;
                                if (row.auxiliary()) {
                                    return false;
                                } else {
                                    return BaseUtils.isNotNull(row.record().contractClarificationType());
                                }
                            }
                    );
                    // Only the first row with a clarification type is used, so a single
                    // clarification row is added even when several orders carry a type.
                    if (S.isNotNull(rowsWithContractClarification)) {
                        OrderDataRecord rec = ((LiveOrderRow) rowsWithContractClarification.get(0)).record();
                        String liteClarificationCode = rec.contractClarificationType();

                        // Adds the row only when the clarification manager allows a request for
                        // this code with the position origin.
                        if (ContractClarificationManager.getInstance().canBeRequested(liteClarificationCode, ContractClarificationOrigin.POSITION)) {
                            rows.add(m_contractClarificationRow = new LiveOrderContractClarificationRow(liteClarificationCode, remove -> {
                                // Looks the row up again in the model's current rows, since
                                // positions change between refreshes; -1 means the row is already
                                // gone and nothing happens.
                                int index = LiveOrdersTableModel.this.rows().indexOf(m_contractClarificationRow);
                                if (index != -1) {
                                    // A true argument removes the row from the model; false only
                                    // redraws it in place.
                                    if (remove) {
                                        LiveOrdersTableModel.this.removeItem(index);
                                    } else {
                                        LiveOrdersTableModel.this.fireRowUpdated(index);
                                    }
                                }
                            }));
                        }
                    }
                    // The base logic runs after the extra rows are in place.
                    super.addFakeRow(rows);
                }
            };
        }

        @Override
        public String loggerName() {
            return "LiveOrdersTableModel";
        }
    }

    public final class CancelOrderProcessor implements ICancelOrderProcessor {

        /**
         * Set once at construction; chosen by which of the subscription's two processor fields
         * holds this instance.
         */
        public final boolean m_exitOnDone;

        public CancelOrderProcessor() {
            this(false);
        }

        public CancelOrderProcessor(boolean exitOnDone) {
            m_exitOnDone = exitOnDone;
        }

        @Override
        public void onOrderCancelled(CancelOrderMessage cancelMessage) {
            // Resubscribes so the list shows the orders' new status.
            m_model.subscribeData(); // the list shows the orders' new status
            String messageText = cancelMessage.text();
            if (logger().extLogEnabled()) {
                logger().debug("CancelOrderProcessor.requestCancelOrder OK: " + messageText + ", failureList=" + cancelMessage.failureList());
            }
            // Message text takes priority: the activity finishes only when exitOnDone is set and
            // the reply has no text.
            if (BaseUtils.isNotNull(messageText)) {
                m_messageState.showMessage(messageText);
            } else if (m_exitOnDone) {
                m_finishActivityState.startAction();
            }
        }

        @Override
        public void fail(String errorMessage) {
            // Logs the error and shows it through the same message state as successful cancel
            // text.
            logger().err("CancelOrderProcessor.fail Order cancel failed: " + errorMessage);
            m_messageState.showMessage(errorMessage);
        }
    }
}
