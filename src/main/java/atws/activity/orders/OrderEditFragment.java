/*
 * Drives the order entry form: onCreateGuarded reads the launch arguments (contract record, side,
 * order id, order type, copy of an order) and starts the OrderSubscription, and
 * onCreateViewGuarded builds the views, drop-downs and any attached exit legs. The subscription's
 * logic calls back into updateFromRecord, updateMainOrderFromOrderData, checkButtons and the other
 * public methods, which keep the fields, status line and buttons in step with the order rules and
 * the followed order. Submit, preview and the validity check all go through createOrderRequest,
 * which turns the typed fields into a request. When checkButtons sees the logic holding an order
 * id, onOrderDone places the attached legs as children of that order and hands over to the
 * post-trade screen.
 */
package atws.activity.orders;

import account.Account;
import account.AccountAnnotateData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import atws.activity.contractdetails.ChildOrdersTableModel;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.AttachController;
import atws.shared.activity.orders.AttachOrderData;
import atws.shared.activity.orders.AttachOrderSwitchController;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.orders.OrderAccountRelatedData;
import atws.shared.activity.orders.OrderDataParcelable;
import atws.shared.activity.orders.OrderSubscriptionLogic;
import atws.shared.interfaces.SharedFactory;
import atws.shared.md.IRecordListenable;
import atws.shared.md.RecordListener;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Control;
import control.OrderEntryTelemetryManager;
import control.Record;
import control.Side;

import java.util.ArrayList;
import java.util.List;

import messages.InvalidDataException;

import orders.AbstractOrderData;
import orders.CreateOrderRequest;
import orders.OrderDataRecord;
import orders.OrderRulesResponse;
import orders.OrderStatusRecord;
import orders.OrderTypeToken;
import orders.preview.OrderPreviewMessage;
import atws.shared.activity.orders.OneCancelsAnotherController;
import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.IActivityAndContentViewProvider;
import atws.shared.activity.orders.OrderTypeDropDown;
import orders.OrderType;

/**
 * Regular order entry/edit: the contract and its prices, side, account, quantity, order type and
 * price, buying power and funds on hold, the submit button, and (for an existing order) its status
 * and child orders.
 */
public class OrderEditFragment extends BaseOrderEditFragment<OrderSubscription> implements IRecordListenable {
    /**
     * Contract being traded, from the launch arguments; null leaves the subscription unstarted and
     * the estimate empty.
     */
    private Record m_record;
    /**
     * 'B' until the arguments say otherwise.
     */
    private char m_side = 'B';
    /**
     * Non-null means an existing order is modified or followed; isEditMode reads it.
     */
    private Long m_orderId;
    /**
     * In status mode the order is only shown and submit stays disabled; onOrderDone turns it on
     * after a placement shown in place.
     */
    private boolean m_statusMode;
    /**
     * Set once the order's own type and time in force were copied from its status, so later status
     * updates keep the user's choice.
     */
    private boolean m_orderTypeTaken;
    private OrderTypeToken m_orderType = OrderTypeToken.LIMIT;
    /**
     * Off by default; while off, createOrderRequest refuses a quantity that is not whole.
     */
    private boolean m_fracSharesEnabled;
    private ChildOrdersTableModel m_childOrders;
    /**
     * True between bindTable and unbindTable; child orders are pushed to the activity only while
     * bound.
     */
    private boolean m_tableBound;

    private TextView m_contract;
    private TextView m_market;
    private Button m_snapshotButton;
    private TextView m_sideView;
    private TextView m_accountView;
    private EditText m_quantity;
    private TextView m_orderTypeView;
    private EditText m_price;
    private TextView m_estimate;
    private TextView m_buyingPowerView;
    private TextView m_fundsOnHold;
    private TextView m_status;
    private Button m_submit;
    private Button m_preview;
    private OneCancelsAnotherController m_ocaController;
    /**
     * From the launch arguments; makes submit stage the order into the one-cancels-another group
     * instead of sending it.
     */
    private boolean m_oca;
    private TextView m_previewText;
    /**
     * Conditions text returned by the conditions screen; null hides the conditions line.
     */
    private String m_conditions;
    private TextView m_conditionsView;
    private androidx.activity.result.ActivityResultLauncher<android.content.Intent> m_conditionsLauncher;
    private OrderTypeDropDown m_orderTypeDropDown;
    private atws.shared.activity.orders.TifDropDown m_tifDropDown;
    /**
     * Chosen time in force; null when the rules list none.
     */
    private orders.TimeInForce m_tif;
    /** The profit taker and stop loss that the exit strategy asked to attach to this order, with their switches. */
    private final List<AttachOrderData> m_attachOrders = new ArrayList<>();
    /**
     * One switch controller per attached leg; they keep following rules and status even after
     * placeAttachedOrders empties the leg list.
     */
    private final List<AttachOrderSwitchController> m_attachSwitches = new ArrayList<>();
    private BondDetailsExpandableHeader m_bondHeader;
    /**
     * The bond header's record listener, kept so onDestroyViewGuarded can remove it.
     */
    private RecordListener m_bondListener;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // Missing arguments read as an empty bundle, so each getter below returns its default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        m_record = record(args);
        m_side = args.getChar(EXTRA_SIDE, 'B');
        // the chart's side-agnostic price line opens the entry without a side: it is a buy until the user says
        if (m_side == Side.NO_SIDE.code()) {
            m_side = 'B';
        }
        m_orderId = orderId(args);
        // Registered during creation; an OK result carrying data replaces the conditions and
        // redraws them, anything else leaves them unchanged.
        m_conditionsLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                m_conditions = result.getData().getStringExtra(atws.activity.orders.orderconditions.OrderConditionsActivity.CONDITIONS_EXTRA);
                refreshConditions();
            }
        });
        // an order opened by its id alone (the post-trade and BookTrader modify) is modified; its status is asked for explicitly
        m_statusMode = m_orderId != null && args.getBoolean(EXTRA_STATUS_MODE, false);
        m_oca = args.getBoolean(EXTRA_OCA, false);
        // a copy of an order (from a trade's details) brings the order's type and limit price
        OrderDataParcelable copy = args.getParcelable(EXTRA_DUPLICATE);
        // The copy's type and limit price are written into the arguments so createSubscription and
        // onCreateViewGuarded read them like explicit extras; an explicit order type in the
        // arguments wins over the copy.
        if (copy != null && !args.containsKey(EXTRA_ORDER_TYPE)) {
            args.putString(EXTRA_ORDER_TYPE, copy.m_orderType);
            if (copy.m_lmtPrice != null) {
                args.putDouble(EXTRA_PRICE, Double.parseDouble(copy.m_lmtPrice));
            }
        }
        String typeKey = args.getString(EXTRA_ORDER_TYPE);
        if (typeKey != null) {
            // Without a type in the arguments the order stays LIMIT.
            m_orderType = OrderTypeToken.getByKey(typeKey);
        }
        // Nothing is subscribed without a contract record.
        if (m_record != null) {
            OrderSubscription subscription = getOrCreateSubscription();
            // The telemetry holder gets the security type, whether this is a buy (any side that is
            // not a sell), and the close flag.
            subscription.initTelemetryDataHolder(contract.SecType.get(m_record.secType()), !Side.get(m_side).isSellSide(),
                    args.getBoolean(EXTRA_CLOSE, false));
            if (m_orderId != null) {
                // An existing order's status and child orders are followed from creation.
                subscription.initStatusSubscription(m_orderId, true);
                m_childOrders = subscription.getOrdersModel(m_orderId);
            }
        }
    }

    @Override
    public char side() {
        return m_side;
    }

    @Override
    public OrderSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        boolean close = args.getBoolean(EXTRA_CLOSE, false);
        // The close flag is passed with a second flag that is true only for a close that sells;
        // order type and price are the ones settled in onCreateGuarded and the arguments.
        return new OrderSubscription(key, this, m_record, m_side, close, close && Side.get(m_side).isSellSide(), null, m_orderType,
                doubleArg(args, EXTRA_PRICE), args.getString(EXTRA_ORIGIN), false);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_edit_fragment, container, false);
        m_contract = view.findViewById(R.id.order_edit_contract);
        m_market = view.findViewById(R.id.order_edit_market);
        m_snapshotButton = view.findViewById(R.id.order_edit_snapshot);
        m_sideView = view.findViewById(R.id.order_edit_side);
        m_accountView = view.findViewById(R.id.order_edit_account);
        m_quantity = view.findViewById(R.id.order_edit_quantity);
        m_orderTypeView = view.findViewById(R.id.order_edit_type);
        m_price = view.findViewById(R.id.order_edit_price);
        m_estimate = view.findViewById(R.id.order_edit_estimate);
        m_buyingPowerView = view.findViewById(R.id.order_edit_buying_power);
        m_fundsOnHold = view.findViewById(R.id.order_edit_funds_on_hold);
        m_status = view.findViewById(R.id.order_edit_status);
        view.findViewById(R.id.order_edit_chart).setOnClickListener(v -> openPriceChart());
        m_submit = view.findViewById(R.id.order_edit_submit);
        m_preview = view.findViewById(R.id.order_edit_preview);
        m_previewText = view.findViewById(R.id.order_edit_preview_text);
        m_preview.setOnClickListener(v -> onPreview());
        m_conditionsView = view.findViewById(R.id.order_edit_conditions_text);
        view.findViewById(R.id.order_edit_conditions).setOnClickListener(v -> SharedFactory.startOrderConditionsScreen(getActivity(),
                m_conditionsLauncher, new atws.activity.orders.orderconditions.OrderConditionsFragmentParams(m_record.conidExch(), m_conditions, false, isEditMode())));
        // Drawn once here for the initial state, then again after each conditions result.
        refreshConditions();

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Double size = doubleArg(args, EXTRA_SIZE);
        // a working order's size comes with its status (the extras of a modify may hold the size the entry first had)
        if (size != null && m_orderId == null) {
            // Negative sizes from the arguments are entered as positive, e.g. -50 becomes 50.
            setOrderSize(Math.abs(size));
        }
        Double price = doubleArg(args, EXTRA_PRICE);
        if (price != null) {
            // Written as Double text, so 12.5 shows "12.5".
            m_price.setText(String.valueOf(price));
        }
        m_sideView.setText(Side.get(m_side).isSellSide() ? getString(R.string.SELL) : getString(R.string.BUY));
        m_contract.setText(contractDescription());
        // One watcher per field; the flag tells it which telemetry event to report.
        m_quantity.addTextChangedListener(new Watcher(true));
        m_price.addTextChangedListener(new Watcher(false));
        IActivityAndContentViewProvider dropDownHost = new IActivityAndContentViewProvider() {
            @Override public Activity getActivity() { return OrderEditFragment.this.getActivity(); }
            @Override public ViewGroup contentView() { return (ViewGroup) getView(); }
        };
        // Picking a type redraws the type and price field, the estimate and the submit button.
        m_orderTypeDropDown = new OrderTypeDropDown(dropDownHost, new ArrayList<>(), view, R.id.order_edit_type, Integer.MAX_VALUE, Integer.MAX_VALUE, (item, value) -> {
            m_orderType = ((OrderType) value).token();
            refreshOrderType();
            refreshEstimate();
            checkButtons();
        });
        // The time-in-force pick only stores the value; it goes out with the next request.
        m_tifDropDown = new atws.shared.activity.orders.TifDropDown(dropDownHost, new ArrayList<>(), view, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, (item, value) -> m_tif = (orders.TimeInForce) value, null);
        if (m_record != null && contract.SecType.isBond(m_record.secType())) {
            m_bondHeader = new BondDetailsExpandableHeader(getActivity(), view, R.id.order_edit_bond_header, R.id.order_edit_bond,
                    getString(R.string.DESCRIPTION), true);
            m_bondHeader.initComponents();
            BaseUIUtil.visibleOrGone(m_bondHeader.container(), true);
            // the header asks the bond's data for itself
            m_bondListener = new RecordListener(m_bondHeader::onRecordUpdated, m_bondHeader.flags());
            // Removed again in onDestroyViewGuarded; the header is also filled once now from the
            // current record.
            m_record.subscribe(m_bondListener);
            m_bondHeader.onRecordUpdated(m_record);
        }
        m_orderTypeDropDown.record(m_record);
        // Must run after the order type drop-down exists, since each attached switch controller is
        // given it; each leg appears only when the exit strategy returned its price extra.
        attachOrder(view, args, ExitStrategySubscription.PROFIT_TAKER_PRICE_EXTRA, R.id.order_edit_profit_taker, AttachController.AttachOrderType.PROFIT_TAKER);
        attachOrder(view, args, ExitStrategySubscription.STOP_LOSS_PRICE_EXTRA, R.id.order_edit_stop_loss, AttachController.AttachOrderType.STOP_LOSS);
        m_submit.setOnClickListener(v -> onSubmit());
        m_snapshotButton.setOnClickListener(v -> {
            OrderSubscription subscription = getSubscription();
            if (subscription != null) {
                subscription.requestSnapshotMktData();
            }
        });
        // Runs last because refreshTif uses the time-in-force drop-down without a null check.
        refreshOrderType();
        return view;
    }

    /** A typed value: the failed order state is cleared and the entry telemetry hears it. */
    private class Watcher implements TextWatcher {
        /**
         * True for the quantity field, false for the price field.
         */
        private final boolean m_size;

        Watcher(boolean size) {
            m_size = size;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            OrderSubscription subscription = getSubscription();
            if (subscription != null) {
                // Typing after a failed order clears the failed state; otherwise checkButtons
                // keeps submit disabled.
                if (subscription.m_logic.orderFailed()) {
                    subscription.m_logic.clearFailedOrderState();
                }
                if (m_size) {
                    subscription.onSizeChanged(OrderEntryTelemetryManager.TouchedBy.KEYBOARD);
                } else {
                    subscription.onLimitChanged(OrderEntryTelemetryManager.TouchedBy.KEYBOARD);
                }
            }
            // Estimate and submit follow each keystroke even without a subscription.
            refreshEstimate();
            checkButtons();
        }
    }

    // ------------------------------------------------------------------ what the provider reads

    public OrderSubscriptionLogic logic() {
        OrderSubscription subscription = getSubscription();
        // Null while there is no subscription, e.g. without a record; callers fall back
        // accordingly.
        return subscription != null ? subscription.m_logic : null;
    }

    public Record record() {
        return m_record;
    }

    public boolean isEditMode() {
        return m_orderId != null;
    }

    public boolean isStatusMode() {
        return m_statusMode;
    }

    public String contractDescription() {
        if (m_record == null) {
            return "";
        }
        String symbol = m_record.symbol();
        String description = m_record.contractDescription1();
        // Example: symbol "XYZ" with description "XYZ Corp" gives "XYZ XYZ Corp"; a description
        // equal to the symbol gives "XYZ"; without a symbol the conidExch is shown.
        return BaseUtils.isNotNull(symbol) ? symbol + (BaseUtils.isNotNull(description) && !description.equals(symbol) ? " " + description : "")
                : m_record.conidExch();
    }

    public Account account() {
        OrderSubscriptionLogic logic = logic();
        // The logic's account when a subscription exists, else the globally selected account.
        return logic != null ? logic.account() : Control.instance().account();
    }

    public CreateOrderRequest createOrderRequest() throws InvalidDataException {
        // Check, preview and submit all call this, so a missing contract always makes the order
        // invalid.
        if (m_record == null) {
            throw new InvalidDataException("No contract");
        }
        Double quantity = parse(m_quantity);
        // Example with fractions off: 2.5 throws, 3.0 passes; an empty quantity passes here as
        // null and is left to validate.
        if (quantity != null && !m_fracSharesEnabled && quantity != Math.rint(quantity)) {
            throw new InvalidDataException("Fractional quantity is not enabled");
        }
        Double price = parse(m_price);
        CreateOrderRequest request = new CreateOrderRequest(m_record.conidExch(), m_side)
                .account(account())
                .quantity(quantity)
                .orderType(m_orderType)
                .tif(m_tif != null ? m_tif.key() : null)
                .conditions(m_conditions)
                .orderId(m_orderId);
        // The typed price becomes the stop price for a stop order, is dropped for a market order,
        // and is the limit price for any other type.
        if (m_orderType == OrderTypeToken.STOP) {
            request.stopPrice(price);
        } else if (m_orderType != OrderTypeToken.MARKET) {
            request.limitPrice(price);
        }
        return request;
    }

    private void refreshConditions() {
        // Hidden while no conditions were returned.
        m_conditionsView.setText(atws.activity.orders.orderconditions.ConditionCellItem.describe(m_conditions, getString(R.string.PRICE)));
        BaseUIUtil.visibleOrGone(m_conditionsView, m_conditions != null);
    }

    private static Double parse(EditText view) throws InvalidDataException {
        // A missing view reads like an empty one and both give null; text that is not a number,
        // such as "1,5", becomes an InvalidDataException so callers treat it as an invalid entry.
        String text = view != null ? view.getText().toString().trim() : "";
        if (text.isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            throw new InvalidDataException("Not a number: " + text);
        }
    }

    // ------------------------------------------------------------------ updates from the logic

    @Override
    public void updateFromRecord(Record record) {
        // Record updates arriving while the view is gone or the fragment detached are dropped.
        if (m_market != null && isAdded()) {
            m_market.setText(getString(R.string.LAST) + " " + BaseUtils.notNull(record.lastPrice())
                    + "   " + getString(R.string.BID) + " " + BaseUtils.notNull(record.bidPrice())
                    + "   " + getString(R.string.ASK) + " " + BaseUtils.notNull(record.askPrice()));
            m_contract.setText(contractDescription());
            refreshEstimate();
        }
    }

    /** The order rules or the followed order's status arrived: editors, status and child orders follow them. */
    public void updateMainOrderFromOrderData() {
        OrderSubscriptionLogic logic = logic();
        // A null status view means the view is not built yet; the update is dropped and a later
        // one fills the form.
        if (logic == null || m_status == null || !isAdded()) {
            return;
        }
        // The one-cancels-another controller is built once, on the first update where the provider
        // and view exist; onSubmit's group path needs it.
        if (m_ocaController == null && logic.provider() != null && getView() != null) {
            // the one-cancels-another row: a new order can start a group from here
            OrderEntryDataHolder holder = new OrderEntryDataHolder(logic.provider(), m_record, m_orderId);
            holder.lastOrderRules(logic.orderRules());
            m_ocaController = new OneCancelsAnotherController(getView().findViewById(R.id.order_edit_oca), logic.provider(), holder);
        }
        if (m_ocaController != null) {
            m_ocaController.updateFromOrderRules(logic.orderRules());
        }
        List<OrderTypeToken> types = availableOrderTypes();
        OrderStatusRecord status = logic.orderStatus();
        // an order opened again keeps its own type and time in force (taken once, with the rules that list them)
        if (status != null && !m_orderTypeTaken && logic.orderRules() != null && BaseUtils.isNotNull(status.orderType())) {
            m_orderTypeTaken = true;
            m_orderType = OrderTypeToken.getByKey(status.orderType());
            m_tif = BaseUtils.isNotNull(status.tif()) ? new orders.TimeInForce(status.tif()) : m_tif;
        }
        // If the current type is not offered, LIMIT is chosen when offered, else the first one;
        // availableOrderTypes always returns at least one type.
        if (!types.contains(m_orderType)) {
            m_orderType = types.contains(OrderTypeToken.LIMIT) ? OrderTypeToken.LIMIT : types.get(0);
        }
        refreshOrderType();
        if (status != null) {
            m_status.setText(getString(R.string.ORDER_STATUS) + ": " + BaseUtils.notNull(status.orderStatus()));
            BaseUIUtil.visibleOrGone(m_status, true);
            // Quantity and price are filled from the status only while the fields are empty, so
            // typed values are kept.
            if (m_quantity.getText().length() == 0 && status.size() != null) {
                setOrderSize(status.size());
            }
            if (m_price.getText().length() == 0 && BaseUtils.isNotNull(status.limitPrice())) {
                m_price.setText(status.limitPrice());
            }
        }
        // Each attached switch re-reads the rules and the followed order's status, wrapped with
        // the record.
        for (AttachOrderSwitchController attach : m_attachSwitches) {
            attach.orderRules(logic.orderRules());
            attach.update(new AbstractOrderData.StatusRecordOrderData(status, m_record));
        }
        refreshChildOrders();
        checkButtons();
    }

    /** A price the exit strategy returned for the order: that leg is offered, switched on, to attach to it. */
    private void attachOrder(View view, Bundle args, String priceExtra, int switchId, AttachController.AttachOrderType type) {
        // Without the price extra nothing is added for that leg.
        Double price = doubleArg(args, priceExtra);
        if (price == null) {
            return;
        }
        AttachOrderData leg = new AttachOrderData(type == AttachController.AttachOrderType.PROFIT_TAKER);
        leg.price(price);
        leg.enabled(true);
        CompoundButton switchView = view.findViewById(switchId);
        // The label is the leg's name followed by the price, e.g. the profit taker's name then "
        // 105.0".
        switchView.setText(getString(leg.isProfitTaker() ? R.string.PROFIT_TAKER : R.string.STOP_LOSS) + " " + price);
        switchView.setChecked(true);
        m_attachOrders.add(leg);
        // Toggling the switch turns the leg on or off for placeAttachedOrders.
        m_attachSwitches.add(new AttachOrderSwitchController(switchView, getActivity(), (item, checked) -> leg.enabled((Boolean) checked), m_orderTypeDropDown, type));
    }

    /** Places the attached orders that are switched on, as children of the order. */
    private void placeAttachedOrders(long orderId) {
        Account account = account();
        for (AttachOrderData leg : m_attachOrders) {
            try {
                // The quantity is parsed for each leg; a leg is skipped when switched off or when
                // no quantity was typed.
                Double quantity = parse(m_quantity);
                if (!leg.enabled() || quantity == null) {
                    continue;
                }
                // Each leg is sized and priced from the typed quantity, price and the order's
                // side, then sent with the new order's id as its parent.
                leg.parent(m_side, parse(m_price), quantity, 1, null);
                leg.createOrderRequest(m_record.conidExch(), account != null ? account.accountOrAllocId() : null).parentId(orderId)
                    .send(new CreateOrderRequest.IOrderPlacedCallback() {
                        @Override public void onOrderPlaced(Long id, String text) { }
                        // A failed leg shows its error through onOrderRequestFailed.
                        @Override public void onOrderFailed(String text) { onOrderRequestFailed(text); }
                    });
            } catch (InvalidDataException e) {
                // A leg that cannot be built writes its error to the status line; the remaining
                // legs are still tried.
                if (m_status != null) {
                    m_status.setText(e.getMessage());
                    BaseUIUtil.visibleOrGone(m_status, BaseUtils.isNotNull(e.getMessage()));
                }
            }
        }
        // Emptied afterwards so a later onOrderDone does not send the same legs again.
        m_attachOrders.clear();
    }

    private List<OrderTypeToken> availableOrderTypes() {
        OrderSubscriptionLogic logic = logic();
        OrderRulesResponse rules = logic != null ? logic.orderRules() : null;
        List<OrderTypeToken> types = new ArrayList<>();
        if (rules != null) {
            // Types follow the rules' keys in their order.
            for (String key : rules.orderTypeKeys()) {
                types.add(OrderTypeToken.getByKey(key));
            }
        }
        // Without rules or keys the choice is limit and market.
        if (types.isEmpty()) {
            types.add(OrderTypeToken.LIMIT);
            types.add(OrderTypeToken.MARKET);
        }
        return types;
    }

    private void refreshOrderType() {
        // Does nothing before the type view and drop-down exist.
        if (m_orderTypeView != null && m_orderTypeDropDown != null) {
            ArrayList<OrderType> types = new ArrayList<>();
            for (OrderTypeToken token : availableOrderTypes()) {
                types.add(new OrderType(token.key()));
            }
            m_orderTypeDropDown.data(types);
            m_orderTypeDropDown.setValue(new OrderType(m_orderType.key()));
            // The price field is hidden for market orders.
            BaseUIUtil.visibleOrGone(m_price, m_orderType != OrderTypeToken.MARKET);
            refreshTif();
        }
    }

    /** The time-in-force values the order rules allow; the first is taken until the user picks one. */
    private void refreshTif() {
        OrderSubscriptionLogic logic = logic();
        ArrayList<orders.TimeInForce> tifs = new ArrayList<>();
        if (logic != null && logic.orderRules() != null) {
            tifs.addAll(logic.orderRules().getTimeInForces());
        }
        // Keeps the user's time in force while the rules still allow it; otherwise the first
        // allowed one, or null when none.
        if (m_tif == null || !tifs.contains(m_tif)) {
            m_tif = tifs.isEmpty() ? null : tifs.get(0);
        }
        m_tifDropDown.data(tifs);
        m_tifDropDown.setValue(m_tif);
    }

    /** Quantity times the order's price (the last price for a market order). */
    private void refreshEstimate() {
        if (m_estimate == null || m_record == null) {
            return;
        }
        String text = "";
        try {
            Double quantity = parse(m_quantity);
            // Example: quantity 10 at price 12.5 gives "125.00" plus the currency. A market order,
            // or an empty price, uses the last price with thousands separators removed, so
            // "1,234.5" becomes 1234.5.
            Double price = m_orderType == OrderTypeToken.MARKET ? null : parse(m_price);
            if (price == null && BaseUtils.isNotNull(m_record.lastPrice())) {
                price = Double.valueOf(m_record.lastPrice().replace(",", ""));
            }
            if (quantity != null && price != null) {
                text = String.format(java.util.Locale.US, "%.2f", quantity * price) + " " + BaseUtils.notNull(m_record.currency());
            }
        } catch (InvalidDataException | NumberFormatException e) {
            text = "";
        }
        m_estimate.setText(text);
    }

    public void setFundsOnHold(String fundsOnHoldLine, AccountAnnotateData accountAnnotateData) {
        if (m_fundsOnHold != null) {
            // The funds-on-hold line wins, else the account annotation's text; hidden when neither
            // has text.
            String text = BaseUtils.isNotNull(fundsOnHoldLine) ? fundsOnHoldLine : (accountAnnotateData != null ? accountAnnotateData.text() : null);
            m_fundsOnHold.setText(text);
            BaseUIUtil.visibleOrGone(m_fundsOnHold, BaseUtils.isNotNull(text));
        }
    }

    public void setBuyingPowerAvailableFunds(OrderAccountRelatedData data) {
        if (m_buyingPowerView != null && data != null && m_record != null) {
            // Shown as "caption: value" from the account data for this contract.
            kotlin.Pair<String, String> captionAndValue = data.getCaptionAndValue(m_record);
            m_buyingPowerView.setText(captionAndValue.getFirst() + ": " + captionAndValue.getSecond());
        }
    }

    public void checkButtons() {
        if (m_submit == null) {
            return;
        }
        Account account = account();
        // The account name is refreshed on each check.
        m_accountView.setText(account != null ? account.displayName() : "");
        OrderSubscriptionLogic logic = logic();
        // a new order placed, or the order being modified changed (answered with its text)
        if (logic != null && logic.orderId() != null && (m_orderId == null || !m_statusMode && logic.lastOrderText() != null)) {
            onOrderDone(logic.orderId(), logic.lastOrderText());
            return;
        }
        boolean locked = logic != null && logic.transmitLock();
        boolean failed = logic != null && logic.orderFailed();
        boolean valid;
        try {
            // Submit is valid when the current fields build a request that passes validation.
            createOrderRequest().validate();
            valid = true;
        } catch (InvalidDataException e) {
            valid = false;
        }
        // Label: modify for an existing order, else sell or buy by side.
        m_submit.setText(isEditMode() ? R.string.MODIFY_ORDER : (Side.get(m_side).isSellSide() ? R.string.SUBMIT_SELL_ORDER : R.string.SUBMIT_BUY_ORDER));
        // Disabled while the logic holds a transmit lock, after a failure, or in status mode.
        m_submit.setEnabled(valid && !locked && !failed && !m_statusMode);
        updateSnapshotButton();
    }

    public void updateSnapshotButton() {
        OrderSubscriptionLogic logic = logic();
        if (m_snapshotButton != null && logic != null) {
            // Visible only in snapshot mode and disabled while the snapshot timer runs.
            BaseUIUtil.visibleOrGone(m_snapshotButton, logic.snapshotMode());
            m_snapshotButton.setEnabled(!logic.snapshotTimerRunning());
            m_snapshotButton.setText(R.string.SNAPSHOT);
        }
    }

    public void setOrderSize(double size) {
        if (m_quantity != null) {
            // Whole sizes show without decimals: 5.0 shows "5", 2.5 shows "2.5".
            m_quantity.setText(size == Math.rint(size) ? String.valueOf((long) size) : String.valueOf(size));
        }
    }

    /** The user turned fractional quantities on (from the fractions help sheet). */
    public void enableFracShares() {
        // Re-runs checkButtons so a fractional quantity already typed can become valid.
        m_fracSharesEnabled = true;
        updateFractionsAd();
        checkButtons();
    }

    /** The fractions hint shows while fractional quantities are off and the size typed is whole. */
    public void updateFractionsAd() {
        if (m_quantity != null) {
            // The quantity hint is shown only while fractions are off.
            m_quantity.setHint(m_fracSharesEnabled ? null : getString(R.string.QUANTITY));
        }
    }

    public void onOrderRequestFailed(String error) {
        // Error text goes to the status line, hidden when empty; the buttons are rechecked since
        // the logic may now report a failure.
        if (m_status != null) {
            m_status.setText(error);
            BaseUIUtil.visibleOrGone(m_status, BaseUtils.isNotNull(error));
        }
        checkButtons();
    }

    // ------------------------------------------------------------------ child orders

    /** The child orders model while it is shown; null when the screen has no child orders. */
    public ChildOrdersTableModel adapter() {
        return m_childOrders;
    }

    public void bindTable() {
        m_tableBound = true;
        refreshChildOrders();
    }

    public void unbindTable() {
        m_tableBound = false;
        // A table bound at the activity is unbound there too.
        if (getActivity() instanceof BaseWitchChildOrdersActivity && ((BaseWitchChildOrdersActivity<?, ?>) getActivity()).adapter() != null) {
            ((BaseWitchChildOrdersActivity<?, ?>) getActivity()).unbindTable();
        }
    }

    public boolean hasChildOrders() {
        // True only when the model exists and has accepted child orders.
        return m_childOrders != null && !m_childOrders.helper().acceptedOrders().isEmpty();
    }

    /** The child orders are the activity's list (BaseWitchChildOrdersActivity): a tap opens the child's order edit. */
    private void refreshChildOrders() {
        if (m_tableBound && m_childOrders != null && getActivity() instanceof BaseWitchChildOrdersActivity) {
            BaseWitchChildOrdersActivity<?, ?> activity = (BaseWitchChildOrdersActivity<?, ?>) getActivity();
            // The first bind creates the activity's orders list from the model; later binds only
            // rebind it, and the height is updated each time.
            if (activity.adapter() == null) {
                activity.initOrders();
                activity.initOrdersList(m_childOrders);
            } else {
                activity.bindTable();
            }
            activity.updateOrdersTableHeight();
        }
    }

    /** The full-screen chart picks the price: the price line released on it opens the order entry with that price. */
    private void openPriceChart() {
        Activity activity = getActivityIfSafe();
        // Only an activity that is IContractDetails, such as OrderEditActivity, hosts the chart;
        // the chart gets the contract built from the record.
        if (activity instanceof atws.activity.contractdetails.IContractDetails && m_record != null) {
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_CONTRACT_DATA, atws.shared.activity.selectcontract.ContractSelectedParcelable.createFromRecord(m_record));
            try {
                activity.startActivity(atws.chart.FullScreenChartActivity.createIntent(activity, true,
                        (atws.activity.contractdetails.IContractDetails) activity, new atws.activity.contractdetails.ContractDetailsData(args)));
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                // A failure to start the chart shows in the status line.
                onOrderRequestFailed(e.getMessage());
            }
        }
    }

    // ------------------------------------------------------------------ user actions

    /** Asks the server what the order would cost: shown when it answers, or why it is refused. */
    private void onPreview() {
        OrderSubscription subscription = getSubscription();
        // Local validation runs first; an invalid entry shows its error and nothing is requested.
        try {
            createOrderRequest().validate();
        } catch (InvalidDataException e) {
            onOrderRequestFailed(e.getMessage());
            return;
        }
        if (subscription != null) {
            subscription.requestOrderPreview();
        }
    }

    public void onOrderPreviewData(OrderPreviewMessage.OrderPreviewMessageResponse response) {
        if (m_previewText == null || response == null) {
            return;
        }
        String currency = " " + BaseUtils.notNull(response.currency());
        // Amounts print with two decimals and the currency; the position after is printed with
        // trailing zeros stripped, e.g. 100.000 gives "100".
        m_previewText.setText(String.format(java.util.Locale.US, "%s: %.2f%s\n%s: %.2f%s\n%s: %.2f%s\n%s: %s",
                getString(R.string.AMOUNT), response.amount(), currency, getString(R.string.COMMISSION), response.commission(), currency,
                getString(R.string.MARGIN), response.marginImpact(), currency, getString(R.string.POSITION), BaseUtils.notNull(
                        new java.math.BigDecimal(response.positionAfter()).stripTrailingZeros().toPlainString())));
        BaseUIUtil.visibleOrGone(m_previewText, true);
    }

    /** The order joins the one-cancels-another group being staged: its submit stages it there. */
    public boolean isOcaOrder() {
        return m_oca;
    }

    private void onSubmit() {
        // The group path needs the controller built in updateMainOrderFromOrderData; the validated
        // request is staged there and the screen closes without sending anything.
        if (m_oca && m_ocaController != null) {
            try {
                orders.CreateOrderRequest request = createOrderRequest();
                request.validate();
                m_ocaController.addChildOrder(request);
                getActivity().finish();
            } catch (InvalidDataException e) {
                onOrderRequestFailed(e.getMessage());
            }
            return;
        }
        OrderSubscriptionLogic logic = logic();
        // Buttons are rechecked only when the logic accepted the submit.
        if (logic != null && logic.submitOrder()) {
            checkButtons();
        }
    }

    /**
     * The order was sent: the post-trade screen follows it (this entry's extras with the order's contract, side and id) in
     * place of the entry. Without a screen it is shown here as placed; its status and child orders follow.
     */
    public void onOrderDone(Long orderId, String text) {
        // Attached legs are placed first, with the new id as parent, before the screen may close.
        placeAttachedOrders(orderId);
        Activity activity = getActivityIfSafe();
        // With an activity and a record the post-trade screen replaces this one, with these
        // arguments plus contract, side, order id and symbol.
        if (activity != null && m_record != null) {
            Intent intent = new Intent(activity, SharedFactory.getClassProvider().getPostTradeExperienceActivity());
            intent.putExtras(getArguments() != null ? getArguments() : new Bundle());
            intent.putExtra("atws.activity.conidExchange", m_record.conidExch()).putExtra(EXTRA_SIDE, m_side).putExtra("atws.act.order.orderId", orderId.longValue())
                .putExtra("atws.activity.symbol", m_record.symbol());
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        // Otherwise the order is followed here: it becomes the shown order in status mode, with
        // its text in the status line and child orders taken for its id.
        m_orderId = orderId;
        m_statusMode = true;
        if (m_status != null) {
            m_status.setText(text);
            BaseUIUtil.visibleOrGone(m_status, true);
        }
        OrderSubscription subscription = getSubscription();
        if (subscription != null) {
            m_childOrders = subscription.getOrdersModel(orderId);
            if (m_childOrders != null) {
                m_childOrders.orderId(orderId);
            }
            subscription.onOrderSubmitted(this);
        }
        checkButtons();
    }

    @Override
    public void onDestroyViewGuarded() {
        if (m_bondListener != null) {
            // Removed before the base teardown and nulled so it is not unsubscribed twice.
            m_record.unsubscribe(m_bondListener);
            m_bondListener = null;
        }
        super.onDestroyViewGuarded();
    }

    @Override
    public void navigateAway() {
        // Back only finishes the activity; OrderEditActivity calls this from its back key.
        Activity activity = getActivityIfSafe();
        if (activity != null) {
            activity.finish();
        }
    }
}
