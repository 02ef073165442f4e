/*
 * Drives the impact order entry screen: the arguments pick the contract record, side, order id and
 * initial order type, and a subscription whose logic supplies order rules, status, account and
 * submission. Views are bound in onCreateViewGuarded, and from then on the quantity, amount and
 * price editors, the bottom-sheet results for order type, time in force, account and market hours,
 * and the logic's callbacks all lead to refreshTotalEstimate and checkButtons. checkButtons builds
 * a CreateOrderRequest to validate the input, and once the logic reports an id for a new order it
 * hands off to onOrderDone, which opens the post-trade activity or switches this screen into
 * status mode. m_state carries status mode across recreation, parcelled under a fixed key. The row
 * objects are made with each view and destroyed with it.
 */
package atws.impact.orders;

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
import android.widget.EditText;
import android.widget.TextView;

import atws.app.R;
import atws.impact.orders.params.ImpactBaseOrderParamItem;
import atws.impact.orders.params.ImpactOrderParamAccount;
import atws.impact.orders.params.ImpactOrderParamAmount;
import atws.impact.orders.params.ImpactOrderParamFilled;
import atws.impact.orders.params.ImpactOrderParamMarketHours;
import atws.impact.orders.params.ImpactOrderParamOrderStatus;
import atws.impact.orders.params.ImpactOrderParamOrderStatusDetails;
import atws.impact.orders.params.ImpactOrderParamQty;
import atws.impact.orders.params.ImpactOrderSubscriptionLogic;
import atws.impact.orders.pricepanel.ImpactOrderEntryPricePanelHelper;
import atws.shared.interfaces.SharedFactory;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.orders.CryptoDisplayRule;
import atws.shared.activity.orders.OrderAccountRelatedData;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.OrderParamValueHolder;
import atws.shared.activity.orders.OrderSubscriptionLogic;
import atws.shared.activity.orders.oe2.Oe2ControlSelectableItem;
import atws.shared.activity.orders.oe2.Oe2EditorType;
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider;
import atws.shared.activity.orders.oe2.Oe2EditorBottomSheetDialog;
import atws.shared.activity.orders.oe2.MarketHours;
import atws.shared.activity.orders.oe2.Oe2OrderType;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.md.IRecordListenable;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import contract.SecType;

import control.Control;
import control.Record;
import control.Side;

import cqe.CqeServiceResponse;

import java.util.ArrayList;
import java.util.List;

import messages.InvalidDataException;

import orders.AbstractOrderData;
import orders.CreateOrderRequest;
import orders.OrderRulesResponse;
import orders.OrderStatusRecord;
import orders.OrderType;
import orders.OrderTypeToken;
import orders.TimeInForceToken;

/**
 * Impact order entry: the contract and its prices, side, account, quantity, order type (chosen in
 * the OE2 editor sheet) and price, the estimated total and buying power, and the submit button.
 * Opened on an existing order it shows the order's status first.
 */
public class ImpactOrderEditFragment extends BaseOrderEditFragment<ImpactOrderSubscription> implements IRecordListenable, IOe2OrderEditActionProvider {
    /**
     * Bundle key for the parcelled state; it is read back in onCreateGuarded only when a saved
     * instance state is given.
     */
    private static final String STATE_KEY = "impact.order.edit.state";
    /**
     * Request keys pairing each bottom-sheet dialog with its fragment result listener; each sheet
     * returns the picked row as an index under the dialog's result index key.
     */
    private static final String ORDER_TYPE_REQUEST = "impact.order.type";
    private static final String TIF_REQUEST = "impact.order.tif";
    private static final String ACCOUNT_REQUEST = "impact.order.account";
    private static final String MARKET_HOURS_REQUEST = "impact.order.market.hours";

    /**
     * Null for a new order unless restored; it is created for an existing order or once an order
     * is placed here, and its status mode flag drives isOrderStatusMode.
     */
    private ImpactOrderEditState m_state;
    private Record m_record;
    /**
     * Side character, 'B' unless the arguments give another; Side.get maps it to buy or sell for
     * the side label and the submit text.
     */
    private char m_side = 'B';
    /**
     * Id of the order followed; non-null means edit mode and transmitted, and onOrderDone sets it
     * after a placement that stays on this screen.
     */
    private Long m_orderId;
    /**
     * Order type, limit by default; it decides which price field of the request gets the price and
     * whether the price editor is shown.
     */
    private Oe2OrderType m_orderType = Oe2OrderType.LIMIT;
    private String m_buyingPower;
    private Account m_account;

    private TextView m_contract;
    private TextView m_underlying;
    private ImpactOrderEntryPricePanelHelper m_pricePanel;
    private Button m_snapshotButton;
    private TextView m_sideView;
    private ImpactOrderParamAccount m_accountRow;
    private EditText m_quantity;
    private EditText m_amount;
    /**
     * True when the size is an amount of cash; only changeQuantityMode sets it, and it also
     * empties both size editors.
     */
    private boolean m_cashQuantityMode;
    /**
     * Set by the market hours row's callback and by switchOvernightTrading; read through
     * isOvernight.
     */
    private boolean m_overnight;
    private ImpactOrderEntryDataHolder m_dataHolder;
    // the size rows (quantity or cash amount) and the market hours row
    private final List<ImpactBaseOrderParamItem> m_rows = new ArrayList<>();
    private ImpactOrderParamQty m_qtyRow;
    private ImpactOrderParamAmount m_amountRow;
    private ImpactOrderParamMarketHours m_marketHoursRow;
    private TextView m_orderTypeView;
    private TextView m_tifView;
    /**
     * Time in force key taken from the order rules' list; null until a pick in the sheet, and
     * passed to the request as it is.
     */
    private String m_tif;
    private EditText m_price;
    private TextView m_estimate;
    private TextView m_buyingPowerView;
    private TextView m_fundsOnHold;
    private TextView m_status;
    private Button m_submit;
    /**
     * Rows of an order shown in its status; filled on each view creation and refreshed on each
     * order data update.
     */
    private final List<ImpactBaseOrderParamItem> m_statusRows = new ArrayList<>();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // Missing arguments act as an empty bundle, so every default below applies.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        m_record = record(args);
        m_side = args.getChar(EXTRA_SIDE, 'B');
        m_orderId = orderId(args);
        OrderTypeToken initialType = OrderTypeToken.getByKey(args.getString(EXTRA_ORDER_TYPE));
        Oe2OrderType type = Oe2OrderType.fromToken(initialType);
        if (type != null) {
            m_orderType = type;
        }
        if (savedInstanceState != null) {
            m_state = savedInstanceState.getParcelable(STATE_KEY);
        }
        // Only when no state was restored, so a recreated screen keeps the mode it had instead of
        // taking the argument again; an existing order defaults to status mode.
        if (m_state == null && m_orderId != null) {
            m_state = new ImpactOrderEditState();
            m_state.isOrderStatusMode(args.getBoolean(EXTRA_STATUS_MODE, true));
        }
        // Without a record no subscription is made here, and logic() then stays null.
        if (m_record != null) {
            ImpactOrderSubscription subscription = getOrCreateSubscription();
            if (m_orderId != null) {
                subscription.initStatusSubscription(m_orderId, true);
            }
        }
    }

    @Override
    public SecType secType() {
        // Null when no record was passed.
        return m_record != null ? SecType.get(m_record.secType()) : null;
    }

    @Override
    public char side() {
        return m_side;
    }

    @Override
    public ImpactOrderSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        // Called through getOrCreateSubscription after the fields above are set, so the order type
        // passed is the argument's or the limit default; the price argument may be null when
        // absent.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        return new ImpactOrderSubscription(this, m_record, m_side, args.getBoolean(EXTRA_CLOSE, false), null,
                m_orderType.token(), doubleArg(args, EXTRA_PRICE), args.getString(EXTRA_ORIGIN));
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.impact_order_edit_fragment, container, false);
        m_contract = view.findViewById(R.id.impact_order_contract);
        m_underlying = view.findViewById(R.id.impact_order_underlying);
        m_snapshotButton = view.findViewById(R.id.impact_order_snapshot);
        m_sideView = view.findViewById(R.id.impact_order_side);
        // the account row: the order's account, chosen from the accounts the order may go to
        m_accountRow = new ImpactOrderParamAccount(this, new OrderParamUiResParams(view.findViewById(R.id.impact_order_account_row), R.id.impact_order_account, false));
        // Keeps the picked account in m_account, read back through account(), and re-validates the
        // submit button; a null value clears the choice.
        m_accountRow.callback((item, value) -> {
            m_account = value != null ? (Account) ((OrderParamValueHolder) value).paramValue() : null;
            checkButtons();
        });
        // The account sheet returns an index into accountChoices, rebuilt here from the current
        // order rules; an index out of range, or the -1 default when none is given, changes
        // nothing.
        getParentFragmentManager().setFragmentResultListener(ACCOUNT_REQUEST, this, (key, result) -> {
            List<Account> accounts = accountChoices();
            int index = result.getInt(Oe2EditorBottomSheetDialog.RESULT_INDEX, -1);
            if (index >= 0 && index < accounts.size()) {
                m_accountRow.applyUserInput(new OrderParamValueHolder(accounts.get(index)));
            }
        });
        m_quantity = view.findViewById(R.id.impact_order_quantity);
        m_amount = view.findViewById(R.id.impact_order_amount);
        // The data holder is built before the rows, which all read from it; m_rows is cleared
        // first so a recreated view does not keep the old view's rows.
        m_dataHolder = new ImpactOrderEntryDataHolder(new ImpactOrderEditProvider(this), this, m_record, m_orderId);
        m_rows.clear();
        m_rows.add(m_qtyRow = new ImpactOrderParamQty(m_dataHolder, new OrderParamUiResParams(view.findViewById(R.id.impact_order_quantity_row), R.id.impact_order_quantity, R.id.impact_order_quantity_label)));
        m_rows.add(m_amountRow = new ImpactOrderParamAmount(m_dataHolder, new OrderParamUiResParams(view.findViewById(R.id.impact_order_amount_row), R.id.impact_order_amount, R.id.impact_order_amount_label)));
        m_rows.add(m_marketHoursRow = new ImpactOrderParamMarketHours(m_dataHolder, new OrderParamUiResParams(view.findViewById(R.id.impact_order_market_hours_row), R.id.impact_order_market_hours, false)));
        // Overnight is on only while the chosen market hours are the overnight ones; any other
        // pick turns it off.
        m_marketHoursRow.callback((item, value) -> m_overnight = ((OrderParamValueHolder) value).paramValue() == MarketHours.OVERNIGHT);
        // Picks from the market hours sheet index the row's own data list, the same list the
        // sheet's titles were built from.
        getParentFragmentManager().setFragmentResultListener(MARKET_HOURS_REQUEST, this, (key, result) -> {
            List data = m_marketHoursRow.getData();
            int index = result.getInt(Oe2EditorBottomSheetDialog.RESULT_INDEX, -1);
            if (data != null && index >= 0 && index < data.size()) {
                m_marketHoursRow.applyUserInput(data.get(index));
            }
        });
        m_qtyRow.setLabelText(false);
        m_orderTypeView = view.findViewById(R.id.impact_order_type);
        m_tifView = view.findViewById(R.id.impact_order_tif);
        m_price = view.findViewById(R.id.impact_order_price);
        m_estimate = view.findViewById(R.id.impact_order_estimate);
        m_buyingPowerView = view.findViewById(R.id.impact_order_buying_power);
        m_fundsOnHold = view.findViewById(R.id.impact_order_funds_on_hold);
        m_status = view.findViewById(R.id.impact_order_status);
        m_submit = view.findViewById(R.id.impact_order_submit);
        // an order shown in its status: the status, what its colour means and the quantity filled
        m_statusRows.clear();
        m_statusRows.add(new ImpactOrderParamOrderStatus(this, new OrderParamUiResParams(view.findViewById(R.id.impact_order_status_row))));
        m_statusRows.add(new ImpactOrderParamOrderStatusDetails(this, new OrderParamUiResParams(view.findViewById(R.id.impact_order_status_details_row))));
        m_statusRows.add(new ImpactOrderParamFilled(this, new OrderParamUiResParams(view.findViewById(R.id.impact_order_filled_row))));

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Initial size and price from the arguments; a negative size is shown as its absolute
        // value, so -5 becomes 5.
        Double size = doubleArg(args, EXTRA_SIZE);
        if (size != null) {
            setOrderSize(Math.abs(size));
        }
        Double price = doubleArg(args, EXTRA_PRICE);
        if (price != null) {
            m_price.setText(String.valueOf(price));
        }
        m_sideView.setText(Side.get(m_side).isSellSide() ? getString(R.string.SELL) : getString(R.string.BUY));
        m_contract.setText(contractDescription());
        // the contract's prices: bid, ask and last; only the last for an order shown in its status
        m_pricePanel = ImpactOrderEntryPricePanelHelper.Companion.getInstance(isOrderStatusMode(), getContext(), view.findViewById(R.id.impact_order_price_panel));
        m_pricePanel.setTitle(m_record != null ? m_record.symbol() : null);
        m_pricePanel.setSnapshotOnClickListener(v -> {
            ImpactOrderSubscription subscription = getSubscription();
            if (subscription != null) {
                subscription.requestSnapshotMktData();
            }
        });
        // One watcher for the size, amount and price editors: after a failed order any edit asks
        // the subscription to clear the failed state before the estimate and button are
        // recomputed, since checkButtons keeps submit disabled while the logic reports a failure.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ImpactOrderSubscription subscription = getSubscription();
                if (subscription != null && subscription.m_logic.orderFailed()) {
                    subscription.clearFailedOrderState();
                }
                refreshTotalEstimate();
                checkButtons();
            }
        };
        m_quantity.addTextChangedListener(watcher);
        m_amount.addTextChangedListener(watcher);
        m_price.addTextChangedListener(watcher);
        m_orderTypeView.setOnClickListener(v -> openOrderTypeEditor());
        m_tifView.setOnClickListener(v -> openTifEditor());
        // The time in force list is read again from the order rules at pick time; with no logic or
        // rules the list is empty and every index is ignored.
        getParentFragmentManager().setFragmentResultListener(TIF_REQUEST, this, (key, result) -> {
            ImpactOrderSubscriptionLogic logic = logic();
            List<String> tifs = logic != null && logic.orderRules() != null ? logic.orderRules().tifKeys() : new ArrayList<>();
            int index = result.getInt(Oe2EditorBottomSheetDialog.RESULT_INDEX, -1);
            if (index >= 0 && index < tifs.size()) {
                m_tif = tifs.get(index);
                m_tifView.setText(TimeInForceToken.getByKey(m_tif).displayName());
            }
        });
        m_submit.setOnClickListener(v -> onSubmit());
        m_snapshotButton.setOnClickListener(v -> {
            ImpactOrderSubscription subscription = getSubscription();
            if (subscription != null) {
                subscription.requestSnapshotMktData();
            }
        });
        // On a new order type the title and price editor, the market hours row's range and
        // visibility, the estimate and the button all follow it, in that order.
        getParentFragmentManager().setFragmentResultListener(ORDER_TYPE_REQUEST, this, (key, result) -> {
            List<Oe2OrderType> types = availableOrderTypes();
            int index = result.getInt(Oe2EditorBottomSheetDialog.RESULT_INDEX, -1);
            if (index >= 0 && index < types.size()) {
                m_orderType = types.get(index);
                refreshOrderTypeDecoration(m_orderType);
                m_marketHoursRow.syncRangeAndUpdateDecoration();
                m_marketHoursRow.checkVisibility();
                refreshTotalEstimate();
                checkButtons();
            }
        });
        // a combo's legs, on the order's side
        ContractSelectedParcelable contract = ContractSelectedParcelable.getFromBundle(args);
        // Only on first creation, since a recreated fragment manager restores its child fragments
        // itself; the legs fragment gets the same arguments as this one.
        if (savedInstanceState == null && contract != null && SecType.BAG.equals(SecType.get(contract.contractInfo().secType()))) {
            ImpactComboOrderLegsFragment legs = new ImpactComboOrderLegsFragment();
            legs.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.impact_order_legs, legs).commit();
        }
        // Sets the title and price visibility for the initial type; later changes come from the
        // sheet or from the order data.
        refreshOrderTypeDecoration(m_orderType);
        return view;
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        // A new order that was never placed saves nothing and restarts with no state.
        if (m_state != null) {
            outState.putParcelable(STATE_KEY, m_state);
        }
    }

    @Override
    public void onDestroyViewGuarded() {
        // Every row made in onCreateViewGuarded is destroyed with the view; the lists are cleared
        // again when a view is created.
        m_accountRow.destroy();
        for (ImpactBaseOrderParamItem row : m_rows) {
            row.destroy();
        }
        for (ImpactBaseOrderParamItem row : m_statusRows) {
            row.destroy();
        }
    }

    // ------------------------------------------------------------------ what the provider reads

    public ImpactOrderSubscriptionLogic logic() {
        // Null until the subscription exists; callers treat that as no rules, no status and the
        // control's default account.
        ImpactOrderSubscription subscription = getSubscription();
        return subscription != null ? subscription.m_logic : null;
    }

    public boolean isEditMode() {
        // Edit mode and isTransmitted are the same test: an order id is known.
        return m_orderId != null;
    }

    @Override
    public boolean isOrderStatusMode() {
        // False while m_state is null, so a new order starts out editable.
        return m_state != null && m_state.isOrderStatusMode();
    }

    /** The partition (allocation) the order is for: the account's allocation id. */
    public String partitionId() {
        Account account = orderAccount();
        return account != null ? account.allocationId() : null;
    }

    public String contractDescription() {
        // Symbol plus the first description line unless that line repeats the symbol; without a
        // symbol the conid-exchange string. E.g. symbol X with description X gives X, with
        // description Y gives X Y.
        if (m_record == null) {
            return "";
        }
        String symbol = m_record.symbol();
        String description = m_record.contractDescription1();
        return BaseUtils.isNotNull(symbol) ? symbol + (BaseUtils.isNotNull(description) && !description.equals(symbol) ? " " + description : "")
                : m_record.conidExch();
    }

    public IRecordListenable underlyingRecordListenable() {
        // Listener for the underlying's record: each update writes its symbol and last price and
        // makes the line visible; before the view exists it does nothing.
        return record -> {
            if (m_underlying != null) {
                m_underlying.setText(record.symbol() + " " + BaseUtils.notNull(record.lastPrice()));
                BaseUIUtil.visibleOrGone(m_underlying, true);
            }
        };
    }

    /** The account the user chose on this screen; null for none (the logic then takes its default). */
    public Account account() {
        return m_account;
    }

    /** The account the order goes to: the logic's (the screen's choice, else its default). */
    private Account orderAccount() {
        ImpactOrderSubscriptionLogic logic = logic();
        // Falls back to the control's account while no logic exists yet.
        return logic != null ? logic.account() : Control.instance().account();
    }

    public CreateOrderRequest createOrderRequest() throws InvalidDataException {
        // A missing contract is an input error, so checkButtons only disables submit instead of
        // failing.
        if (m_record == null) {
            throw new InvalidDataException("No contract");
        }
        // An empty editor gives null, so the request carries no price or size; validate decides
        // whether that is allowed.
        Double price = parse(m_price);
        CreateOrderRequest request = new CreateOrderRequest(m_record.conidExch(), m_side)
                .account(orderAccount())
                .orderType(m_orderType.token())
                .tif(m_tif);
        // the size: a quantity, or in cash quantity mode the amount to spend
        Double size = parse(sizeEditor());
        if (m_cashQuantityMode) {
            request.cashQuantity(size);
        } else {
            request.quantity(size);
        }
        // A stop order takes the price as stop price and a limit order as limit price; a market
        // order sends neither even if the hidden editor still holds text.
        if (m_orderType == Oe2OrderType.STOP) {
            request.stopPrice(price);
        } else if (m_orderType == Oe2OrderType.LIMIT) {
            request.limitPrice(price);
        }
        return request;
    }

    /** The editor the size is typed in: a crypto order's amount row in cash mode, else the quantity row. */
    private EditText sizeEditor() {
        // A non-crypto order in cash mode still reads the quantity editor.
        return m_cashQuantityMode && SecType.isCrypto(secType()) ? m_amount : m_quantity;
    }

    private static Double parse(EditText view) throws InvalidDataException {
        // Trims the text; a missing or empty editor gives null, 12.5 gives 12.5, and text that is
        // not a number becomes an InvalidDataException so callers handle one exception type.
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
        // Ignored before the view exists; in snapshot mode the panel takes the record as a
        // snapshot.
        if (m_pricePanel != null) {
            ImpactOrderSubscriptionLogic logic = logic();
            if (logic != null && logic.snapshotMode()) {
                m_pricePanel.updateFromSnapshotRecord(record);
            } else {
                m_pricePanel.updateFromRecord(record);
            }
            m_contract.setText(contractDescription());
            refreshTotalEstimate();
        }
    }

    /** The order rules or the followed order's status arrived: editors and status follow them. */
    public void updateMainOrderFromOrderData() {
        ImpactOrderSubscriptionLogic logic = logic();
        // a status may arrive after the placed order's entry gave way to the post-trade screen
        if (logic == null || m_status == null || !isAdded()) {
            return;
        }
        List<Oe2OrderType> types = availableOrderTypes();
        // When the rules do not list the current type, limit is taken if listed, else the first
        // listed type; e.g. rules listing only stop turn a limit order into a stop order.
        if (!types.isEmpty() && !types.contains(m_orderType)) {
            m_orderType = types.contains(Oe2OrderType.LIMIT) ? Oe2OrderType.LIMIT : types.get(0);
            refreshOrderTypeDecoration(m_orderType);
        }
        OrderStatusRecord status = logic.orderStatus();
        if (status != null) {
            m_status.setText(getString(R.string.ORDER_STATUS) + ": " + BaseUtils.notNull(status.orderStatusDescription()));
            // The status line shows only outside status mode, where the status rows show the
            // status instead.
            BaseUIUtil.visibleOrGone(m_status, !isOrderStatusMode());
            // In status mode the editors are filled from the order only while empty, so typed text
            // is never overwritten; the order type is taken before the price so the right one of
            // stop and limit price is copied.
            if (isOrderStatusMode() && m_quantity.getText().length() == 0 && status.size() != null) {
                setOrderSize(status.size());
            }
            Oe2OrderType statusType = isOrderStatusMode() ? Oe2OrderType.fromToken(OrderTypeToken.getByKey(status.orderType())) : null;
            if (statusType != null && statusType != m_orderType) {
                m_orderType = statusType;
                refreshOrderTypeDecoration(m_orderType);
            }
            String price = m_orderType == Oe2OrderType.STOP ? status.stopPrice() : status.limitPrice();
            if (isOrderStatusMode() && m_price.getText().length() == 0 && BaseUtils.isNotNull(price)) {
                m_price.setText(price);
            }
        }
        // The account and size rows take the rules on every update; the market hours row gets data
        // only while it has no value, with the status data or, for a new order, a wrapper holding
        // no status and the record.
        m_accountRow.orderRules(logic.orderRules());
        for (ImpactBaseOrderParamItem row : m_rows) {
            row.orderRules(logic.orderRules());
        }
        if (m_marketHoursRow.getValue() == null) {
            m_marketHoursRow.update(getOrderStatusData() != null ? getOrderStatusData() : new AbstractOrderData.StatusRecordOrderData(null, m_record));
        }
        // Rows are refreshed after they received the rules, then each status row is fed the rules,
        // the status and its visibility check.
        refreshRows();
        for (ImpactBaseOrderParamItem row : m_statusRows) {
            row.orderRules(logic.orderRules());
            row.update(getOrderStatusData());
            row.checkVisibility();
        }
        checkButtons();
    }

    @Override
    public AbstractOrderData.StatusRecordOrderData getOrderStatusData() {
        // Null until the logic has a status; otherwise a fresh wrapper of the status and the
        // contract record on each call.
        ImpactOrderSubscriptionLogic logic = logic();
        OrderStatusRecord status = logic != null ? logic.orderStatus() : null;
        return status != null ? new AbstractOrderData.StatusRecordOrderData(status, m_record) : null;
    }

    @Override
    public boolean isClosePosition() {
        // Closing a position is read only from the arguments; isCloseSide returns the same flag.
        return getArguments() != null && getArguments().getBoolean(EXTRA_CLOSE, false);
    }

    @Override
    public boolean isCloseSide() {
        return isClosePosition();
    }

    @Override
    public String orderOrigin() {
        return getArguments() != null ? getArguments().getString(EXTRA_ORIGIN) : null;
    }

    @Override
    public void requestNextEditor() {
        // Moves focus to the quantity editor, whichever size mode is on.
        m_quantity.requestFocus();
    }

    /** The account sheet: the accounts the order may go to; the market hours sheet: the hours the order may work in. */
    @Override
    public void showOrderParameterEditorDialogIfNotShown(Oe2EditorType editorType) {
        // Only one editor sheet at a time: an existing dialog under the sheet tag stops a second
        // one.
        if (getParentFragmentManager().findFragmentByTag(Oe2EditorBottomSheetDialog.TAG) != null) {
            return;
        }
        if (editorType == Oe2EditorType.MARKET_HOURS) {
            List data = m_marketHoursRow.getData();
            List<String> titles = new ArrayList<>();
            for (Object hours : data) {
                titles.add(m_marketHoursRow.getString(hours));
            }
            // The sheet opens on the index of the current value; a value not in the list gives -1.
            Oe2EditorBottomSheetDialog.show(this, MARKET_HOURS_REQUEST, getString(R.string.MARKET_HOURS), selectableItems(titles), data.indexOf(m_marketHoursRow.getValue()));
            return;
        }
        // Any editor type other than market hours and account is ignored here.
        if (editorType != Oe2EditorType.ACCOUNT) {
            return;
        }
        List<String> titles = new ArrayList<>();
        for (Account account : accountChoices()) {
            titles.add(account.displayName());
        }
        Oe2EditorBottomSheetDialog.show(this, ACCOUNT_REQUEST, getString(R.string.ACCOUNT), selectableItems(titles), accountChoices().indexOf(orderAccount()));
    }

    private static List<Oe2ControlSelectableItem> selectableItems(List<String> titles) {
        // Wraps each title as a selectable item with no description or icon resource, both 0.
        List<Oe2ControlSelectableItem> items = new ArrayList<>();
        for (String title : titles) {
            items.add(new Oe2ControlSelectableItem() {
                @Override
                public String getTitle() {
                    return title;
                }

                @Override
                public int getDescriptionResource() {
                    return 0;
                }

                @Override
                public int getIconResource() {
                    return 0;
                }
            });
        }
        return items;
    }

    // ------------------------------------------------------------------ what the rows ask

    @Override
    public boolean isTransmitted() {
        return m_orderId != null;
    }

    /** The impact entry places orders only: its order types hold no exercise or lapse. */
    @Override
    public boolean isExerciseOrLapse() {
        return false;
    }

    @Override
    public OrderType orderType() {
        // A new OrderType on each call, built from the chosen type's token key.
        return new OrderType(m_orderType.token().key());
    }

    @Override
    public OrderRulesResponse orderRules() {
        ImpactOrderSubscriptionLogic logic = logic();
        return logic != null ? logic.orderRules() : null;
    }

    @Override
    public Record getRecordOrSnapshot() {
        // The live record; no separate snapshot record is kept here.
        return m_record;
    }

    @Override
    public boolean isLimitPriceRequired() {
        // Limit price is required and supported only for limit orders; a stop order's price goes
        // through stopPrice in createOrderRequest.
        return m_orderType == Oe2OrderType.LIMIT;
    }

    @Override
    public boolean isLimitPriceSupported() {
        return m_orderType == Oe2OrderType.LIMIT;
    }

    @Override
    public void enableEditor(boolean enabled, Oe2EditorType editorType) {
        // Only rows in m_rows are matched by editor type; the account row and the status rows are
        // not touched.
        for (ImpactBaseOrderParamItem row : m_rows) {
            if (row.uiHolder().editorType() == editorType) {
                row.uiHolder().editor().setEnabled(enabled);
            }
        }
    }

    @Override
    public CryptoDisplayRule getCryptoDisplayRule() {
        // Null for a non-crypto contract; for crypto the rule carries the current cash mode.
        return SecType.isCrypto(secType()) ? new CryptoDisplayRule(m_cashQuantityMode) : null;
    }

    @Override
    public boolean isCashQuantityMode() {
        return m_cashQuantityMode;
    }

    /** The size is entered anew in the other mode: the rows show the mode, the size editor is emptied. */
    @Override
    public void changeQuantityMode(boolean cashMode) {
        m_cashQuantityMode = cashMode;
        // Both editors are emptied, whichever was in use, so a size typed in one unit is never
        // read as the other.
        m_quantity.setText("");
        m_amount.setText("");
        refreshRows();
        refreshTotalEstimate();
        checkButtons();
    }

    @Override
    public boolean isOvernight() {
        return m_overnight;
    }

    /** The size rows follow the mode (and a crypto order's display rule); market hours the order type. */
    private void refreshRows() {
        // Both size labels are reset first, then each row's label follows status mode and its
        // visibility is checked again.
        m_qtyRow.setLabelText(false);
        m_amountRow.setLabelText(false);
        for (ImpactBaseOrderParamItem row : m_rows) {
            row.setLabel(isOrderStatusMode());
            row.checkVisibility();
        }
    }

    private List<Account> accountChoices() {
        // Rebuilt from the current order rules on each call; the sheet and its result listener
        // each call it, so both see the list of the rules at that moment.
        ImpactOrderSubscriptionLogic logic = logic();
        return OrderSubscriptionLogic.generateAccountsList(logic != null ? logic.orderRules() : null);
    }

    private List<Oe2OrderType> availableOrderTypes() {
        ImpactOrderSubscriptionLogic logic = logic();
        OrderRulesResponse rules = logic != null ? logic.orderRules() : null;
        // With no rules, or rules listing no type Oe2OrderType knows, market and limit are
        // offered, so the list is not empty.
        List<Oe2OrderType> types = rules != null ? Oe2OrderType.fromKeys(rules.orderTypeKeys()) : new ArrayList<>();
        if (types.isEmpty()) {
            types.add(Oe2OrderType.MARKET);
            types.add(Oe2OrderType.LIMIT);
        }
        return types;
    }

    private void openOrderTypeEditor() {
        List<Oe2OrderType> types = availableOrderTypes();
        // The sheet opens with the current type selected, or none (-1) when it is not listed.
        Oe2EditorBottomSheetDialog.showOrderTypes(this, ORDER_TYPE_REQUEST, getString(R.string.ORDER_TYPE), types, types.indexOf(m_orderType), m_side, contractDescription());
    }

    /** The time in force sheet, with the order rules' times in force (once the rules arrived). */
    private void openTifEditor() {
        ImpactOrderSubscriptionLogic logic = logic();
        OrderRulesResponse rules = logic != null ? logic.orderRules() : null;
        if (rules != null && !rules.tifKeys().isEmpty()) {
            Oe2EditorBottomSheetDialog.showTifs(this, TIF_REQUEST, getString(R.string.TIME_IN_FORCE), rules, rules.tifKeys().indexOf(m_tif));
        }
    }

    public void refreshOrderTypeDecoration(Oe2OrderType orderType) {
        // Nothing happens before the view exists; the price editor is hidden only for market
        // orders.
        if (m_orderTypeView != null) {
            m_orderTypeView.setText(orderType.getTitle());
            BaseUIUtil.visibleOrGone(m_price, orderType != Oe2OrderType.MARKET);
        }
    }

    public void refreshEstimateLabel(String estimateContent) {
        if (m_estimate != null) {
            m_estimate.setText(estimateContent);
        }
    }

    /** Quantity times the order's price (the last price for a market order). */
    public void refreshTotalEstimate() {
        if (m_estimate == null || m_record == null) {
            return;
        }
        String text = "";
        try {
            Double quantity = parse(sizeEditor());
            // In cash mode the amount itself is the total; e.g. 250 gives the estimated-total
            // text, 250.00 and the record's currency.
            if (m_cashQuantityMode) {
                refreshEstimateLabel(quantity != null ? getString(R.string.ESTIMATED_TOTAL) + " " + String.format(java.util.Locale.US, "%.2f", quantity)
                        + " " + BaseUtils.notNull(m_record.currency()) : "");
                return;
            }
            // A market order ignores the typed price; with no price the record's last price is
            // used with commas removed, e.g. a last of 1,234.5 and a size of 10 give 12345.00.
            Double price = m_orderType == Oe2OrderType.MARKET ? null : parse(m_price);
            if (price == null && BaseUtils.isNotNull(m_record.lastPrice())) {
                price = Double.valueOf(m_record.lastPrice().replace(",", ""));
            }
            if (quantity != null && price != null) {
                text = getString(R.string.ESTIMATED_TOTAL) + " " + String.format(java.util.Locale.US, "%.2f", quantity * price)
                        + " " + BaseUtils.notNull(m_record.currency());
            }
        } catch (InvalidDataException | NumberFormatException e) {
            text = "";
        }
        refreshEstimateLabel(text);
    }

    public void setFundsOnHold(String fundsOnHoldLine, AccountAnnotateData accountAnnotateData) {
        if (m_fundsOnHold != null) {
            // The funds-on-hold line wins over the account annotation's text; the view is hidden
            // when neither has text.
            String text = BaseUtils.isNotNull(fundsOnHoldLine) ? fundsOnHoldLine : (accountAnnotateData != null ? accountAnnotateData.text() : null);
            m_fundsOnHold.setText(text);
            BaseUIUtil.visibleOrGone(m_fundsOnHold, BaseUtils.isNotNull(text));
        }
    }

    public void setBuyingPowerAvailableFunds(OrderAccountRelatedData data) {
        // The raw buying power figure is kept even when the view cannot show it; the caption and
        // value shown come from the data for this contract.
        m_buyingPower = data != null ? data.buyingPowerAvailableFunds() : null;
        if (m_buyingPowerView != null && data != null && m_record != null) {
            kotlin.Pair<String, String> captionAndValue = data.getCaptionAndValue(m_record);
            m_buyingPowerView.setText(captionAndValue.getFirst() + ": " + captionAndValue.getSecond());
        }
    }

    public void checkButtons() {
        if (m_submit == null) {
            return;
        }
        Account account = orderAccount();
        ImpactOrderSubscriptionLogic logic = logic();
        // A new order that the logic reports placed leaves through onOrderDone before any button
        // work; an edited order already has its own id and stays here.
        if (logic != null && logic.orderId() != null && m_orderId == null) {
            onOrderDone(logic.orderId(), logic.lastOrderText());
            return;
        }
        boolean locked = logic != null && logic.transmitLock();
        boolean failed = logic != null && logic.orderFailed();
        boolean valid;
        // Validity is tested by building and validating the full request; any parse or rule
        // failure disables submit.
        try {
            createOrderRequest().validate();
            valid = true;
        } catch (InvalidDataException e) {
            valid = false;
        }
        m_submit.setText(isEditMode() ? R.string.MODIFY_ORDER : (Side.get(m_side).isSellSide() ? R.string.SUBMIT_SELL_ORDER : R.string.SUBMIT_BUY_ORDER));
        // Submit stays disabled while transmitting is locked, after a failure, in status mode and
        // in edit mode, even though the text names modify for an edited order.
        m_submit.setEnabled(valid && !locked && !failed && !isOrderStatusMode() && !isEditMode());
        updateSnapshotButton();
    }

    public void updateSnapshotButton() {
        ImpactOrderSubscriptionLogic logic = logic();
        // Before the logic exists the snapshot button is left as the layout has it; while the
        // snapshot timer runs it is disabled.
        if (m_snapshotButton != null && logic != null) {
            BaseUIUtil.visibleOrGone(m_snapshotButton, logic.snapshotMode());
            m_snapshotButton.setEnabled(!logic.snapshotTimerRunning());
            m_snapshotButton.setText(R.string.SNAPSHOT);
        }
    }

    public void resetSliders() {
        // Only the estimate is recomputed.
        refreshTotalEstimate();
    }

    /** The failed order's values were changed: the estimate shows the new ones. */
    public void clearFailedOrderState() {
        refreshTotalEstimate();
    }

    public void onQuantityChanged(Double qty) {
        // The qty argument is not read; the editors are the source of the size.
        refreshTotalEstimate();
        checkButtons();
    }

    public void setOrderSize(double desiredSize) {
        if (m_quantity != null) {
            // A whole size is shown without a fraction and any other as it is: 5.0 shows as 5, 2.5
            // as 2.5.
            m_quantity.setText(desiredSize == Math.rint(desiredSize) ? String.valueOf((long) desiredSize) : String.valueOf(desiredSize));
        }
    }

    /** The contract is ambiguous: the user picks it again from the contract details. */
    public void requestClarification() {
        Activity activity = getActivityIfSafe();
        // Nothing happens when no activity is available.
        if (activity != null) {
            activity.finish();
        }
    }

    /** Overnight trading is offered when the order rules allow it for the contract. */
    public boolean allowOvernightTradingSwitch() {
        ImpactOrderSubscriptionLogic logic = logic();
        OrderRulesResponse rules = logic != null ? logic.orderRules() : null;
        // False until the rules arrive, and then as the rules' overnight eligibility says.
        return rules != null && rules.overnightEligible();
    }

    public void switchOvernightTrading(boolean overnightTradingEnabled) {
        // Only the flag and the button change; the market hours row is not updated here.
        m_overnight = overnightTradingEnabled;
        checkButtons();
    }

    public void showHSBCOrderDisclaimer(CqeServiceResponse disclaimerResponse) {
        // The disclaimer's link text takes over the status line and makes it visible.
        if (disclaimerResponse != null && m_status != null) {
            m_status.setText(disclaimerResponse.disclaimerUrl());
            BaseUIUtil.visibleOrGone(m_status, true);
        }
    }

    // ------------------------------------------------------------------ user actions

    private void onSubmit() {
        ImpactOrderSubscriptionLogic logic = logic();
        // The buttons are rechecked only when the logic accepted the submit, so a transmit lock it
        // set shows at once.
        if (logic != null && logic.submitOrder()) {
            checkButtons();
        }
    }

    /**
     * The order was sent: the post-trade screen (the class provider's, the impact one here) follows it in place of the
     * entry, as the regular entry does. Without a screen it is shown here as placed; the status follows.
     */
    public void onOrderDone(Long orderId, String text) {
        Activity activity = getActivityIfSafe();
        // Needs both an activity and a record; the post-trade activity gets all the original
        // arguments plus the conid-exchange, side, order id and, when known, the account or
        // allocation id.
        if (activity != null && m_record != null) {
            Intent intent = new Intent(activity, SharedFactory.getClassProvider().getPostTradeExperienceActivity());
            intent.putExtras(getArguments() != null ? getArguments() : new Bundle());
            intent.putExtra("atws.activity.conidExchange", m_record.conidExch()).putExtra(EXTRA_SIDE, m_side).putExtra("atws.act.order.orderId", orderId.longValue());
            Account account = orderAccount();
            if (account != null) {
                intent.putExtra("atws.act.order.account", account.accountOrAllocId());
            }
            activity.startActivity(intent);
            // The entry activity closes once the post-trade screen is started.
            activity.finish();
            return;
        }
        // Without an activity or record the screen switches to status mode in place and shows the
        // order's text; checkButtons then keeps submit disabled.
        m_orderId = orderId;
        if (m_state == null) {
            m_state = new ImpactOrderEditState();
        }
        m_state.isOrderStatusMode(true);
        if (m_status != null) {
            m_status.setText(text);
            BaseUIUtil.visibleOrGone(m_status, true);
        }
        checkButtons();
    }

    @Override
    public void navigateAway() {
        // Closes the activity when one is available; otherwise nothing happens.
        Activity activity = getActivityIfSafe();
        if (activity != null) {
            activity.finish();
        }
    }

    /** Back is not handled here; the activity closes the screen. */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
