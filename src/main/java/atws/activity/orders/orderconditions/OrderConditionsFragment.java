/*
 * Edits the price conditions of an order. onCreateGuarded parses the params' condition text into
 * cells and registers each cell's contract with a ConditionCellMarketDataManager. The view draws
 * one row per cell. Every change (add, remove, and/or toggle) updates m_cells and rebuilds the
 * rows. The manager subscribes on resume, unsubscribes on pause, and calls onMarketDataChanged to
 * refresh each row's price line. Save checks every cell, then hands the serialized text to
 * onSaved, which subclasses may override.
 */
package atws.activity.orders.orderconditions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the conditions of an order for the contract given in the OrderConditionsFragmentParams
 * argument: price condition cells (contract, operator, value, and/or to the next) with the
 * contract's market data. Save hands the conditions, as the order carries them, back as the result.
 */
public class OrderConditionsFragment extends BaseFragment<BaseSubscription> implements IMarketDataManagerListener {
    /**
     * m_cells and m_marketViews stay index-aligned: buildCells refills both together, and
     * onMarketDataChanged pairs them by position.
     */
    private final List<ConditionCellItem> m_cells = new ArrayList<>();
    private final List<TextView> m_marketViews = new ArrayList<>();
    private ConditionCellMarketDataManager m_mdManager;
    private LinearLayout m_list;
    private TextView m_message;

    /** The params of the arguments, else of the hosting activity's intent. */
    public OrderConditionsFragmentParams params() {
        Bundle args = getArguments();
        // With no arguments set, the hosting activity's intent extras are read instead; with
        // neither, null comes back and the screen starts with no cells.
        if (args == null && getActivity() != null) {
            args = getActivity().getIntent().getExtras();
        }
        return args != null ? args.getParcelable(OrderConditionsActivity.PARAMS_EXTRA) : null;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        m_mdManager = new ConditionCellMarketDataManager(this);
        OrderConditionsFragmentParams params = params();
        if (params != null) {
            // Each parsed cell's contract reaches the manager before any view exists, so the
            // subscription on resume already covers it.
            for (ConditionCellItem cell : ConditionCellItem.fromText(params.conditions())) {
                m_cells.add(cell);
                m_mdManager.onCellAdded(new ConditionItemRef(cell.type(), cell.condition().conidEx()));
            }
        }
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_conditions_fragment, container, false);
        OrderConditionsFragmentParams params = params();
        TextView contract = view.findViewById(R.id.order_conditions_contract);
        m_list = view.findViewById(R.id.order_conditions_list);
        m_message = view.findViewById(R.id.order_conditions_message);
        View add = view.findViewById(R.id.order_conditions_add);
        // Add needs the order's contract to watch, so it is disabled when the params or their
        // contract are missing.
        add.setEnabled(params != null && BaseUtils.isNotNull(params.conidEx()));
        add.setOnClickListener(v -> addPriceCondition(params.conidEx()));
        if (params != null) {
            contract.setText(params.conidEx());
        }
        view.findViewById(R.id.order_conditions_save).setOnClickListener(v -> save());
        buildCells(inflater);
        return view;
    }

    @Override
    public void onResumeGuarded() {
        // Subscriptions follow the visible lifetime of the screen: made on resume, dropped on
        // pause.
        m_mdManager.subscribeIfNeeded();
    }

    @Override
    public void onPauseGuarded() {
        m_mdManager.unsubscribe();
    }

    private void addPriceCondition(String conidEx) {
        ConditionItemRef ref = new ConditionItemRef(IConditionItem.ConditionItemType.CONDITION_CELL_PRICE, conidEx);
        // The manager learns of the new contract before the rows are rebuilt, so the new row can
        // already ask it for a record.
        m_mdManager.onCellAdded(ref);
        m_cells.add(new ConditionCellItem(ref));
        buildCells(LayoutInflater.from(getActivity()));
    }

    private void buildCells(LayoutInflater inflater) {
        // Rows are rebuilt from scratch on every change, so the price views are cleared too,
        // keeping them aligned with m_cells.
        m_list.removeAllViews();
        m_marketViews.clear();
        for (int i = 0; i < m_cells.size(); i++) {
            final ConditionCellItem cell = m_cells.get(i);
            View row = inflater.inflate(R.layout.order_condition_cell, m_list, false);
            TextView andOr = row.findViewById(R.id.condition_and_or);
            // Only a cell followed by another shows its and/or bind. With cells A, B, C, rows A
            // and B show it and C hides it. The label reads OR when the bind is "o", else AND.
            if (i < m_cells.size() - 1) {
                andOr.setText("o".equals(cell.condition().logicBind()) ? R.string.OR : R.string.AND);
                andOr.setOnClickListener(v -> {
                    cell.toggleLogicBind();
                    buildCells(inflater);
                });
            } else {
                andOr.setVisibility(View.GONE);
            }
            TextView operator = row.findViewById(R.id.condition_operator);
            operator.setText(cell.condition().operator());
            operator.setOnClickListener(v -> {
                cell.toggleOperator();
                operator.setText(cell.condition().operator());
            });
            EditText value = row.findViewById(R.id.condition_value);
            value.setText(cell.condition().value());
            value.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) {
                    // Each edit writes the trimmed text into the condition at once, so save reads
                    // the cells and not the views.
                    cell.condition().value(s.toString().trim());
                }
            });
            row.findViewById(R.id.condition_remove).setOnClickListener(v -> {
                m_cells.remove(cell);
                // The cell leaves the list before the manager is told. The rebuild then hides the
                // and/or label of whichever cell is now last.
                m_mdManager.onCellRemoved(cell);
                buildCells(inflater);
            });
            m_marketViews.add(row.findViewById(R.id.condition_description));
            m_list.addView(row);
        }
        // Fills the fresh price lines at once instead of waiting for the next market data
        // callback.
        onMarketDataChanged();
    }

    /** Each cell's line: the contract and its last, bid and ask as the market data gives them. */
    @Override
    public void onMarketDataChanged() {
        // Bounded by both sizes, since a callback could land after a cell is removed and before
        // the rows are rebuilt.
        for (int i = 0; i < m_marketViews.size() && i < m_cells.size(); i++) {
            Record record = m_mdManager.record(m_cells.get(i).condition().conidEx());
            // The raw conidEx stands in for the name until the record carries a symbol.
            String symbol = BaseUtils.isNotNull(record.symbol()) ? record.symbol() : m_cells.get(i).condition().conidEx();
            m_marketViews.get(i).setText(getString(R.string.PRICE) + " of " + symbol + "   " + getString(R.string.LAST) + " "
                    + BaseUtils.notNull(record.lastPrice()) + "   " + getString(R.string.BID) + " " + BaseUtils.notNull(record.bidPrice())
                    + "   " + getString(R.string.ASK) + " " + BaseUtils.notNull(record.askPrice()));
        }
    }

    /** A cell without a value keeps the screen open and tells why; else the conditions go back. */
    private void save() {
        for (ConditionCellItem cell : m_cells) {
            // A single unfilled cell shows the error and keeps the screen open; no result is sent.
            if (!cell.filled()) {
                onEvent(new ShowNotAllCellsFilledErrorEvent());
                return;
            }
        }
        // The keyboard is closed before onSaved, which may finish the activity.
        onEvent(new CloseSoftKeyboardEvent());
        onSaved(ConditionCellItem.toText(m_cells));
    }

    /**
     * Other event types are ignored. The keyboard is hidden only while the fragment is attached to
     * an activity.
     */
    protected void onEvent(Object event) {
        Activity activity = getActivity();
        if (event instanceof ShowNotAllCellsFilledErrorEvent) {
            showMessage(getString(R.string.ORDER_CONDITIONS_NOT_ALL_FILLED));
        } else if (event instanceof CloseSoftKeyboardEvent && activity != null) {
            BaseUIUtil.hideSoftKeyboard(activity);
        }
    }

    protected void showMessage(String text) {
        m_message.setText(text);
        // The message view shows only while BaseUtils.isNotNull holds for the text; otherwise it
        // is gone.
        BaseUIUtil.visibleOrGone(m_message, BaseUtils.isNotNull(text));
    }

    /** The conditions (null for none) go back to the order as the result. */
    protected void onSaved(String conditions) {
        Activity activity = getActivity();
        // When detached from an activity, the result has nowhere to go and is dropped.
        if (activity == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra(OrderConditionsActivity.CONDITIONS_EXTRA, conditions);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
