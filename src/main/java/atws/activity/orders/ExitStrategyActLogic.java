/*
 * Drives the exit strategy screen's views from the activity's ExitStrategySubscription, which owns
 * the two legs (profit taker and stop loss); this class reads and writes the legs only through it.
 * init has to run first: it resolves the contract record, wires the views, builds the chart and,
 * if the parent order and rules are already known, fills the editors. User edits flow from each
 * row's switch and price editor into its leg, and subscription events (record updates, parent
 * loaded, price probabilities) flow back through updateLegs and updateButtons. A shared flag keeps
 * changes the code makes to the views from being taken as user edits. Leg states, prices and chart
 * state survive recreation through saveState and restoreState.
 */
package atws.activity.orders;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.orders.AttachOrderData;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.chart.ChartAdapter;
import atws.shared.chart.ChartView;
import atws.shared.chart.IChartPaintCallback;
import atws.shared.i18n.L;
import atws.shared.ui.editor.PriceAdapter;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import contract.ContractInfo;

import control.Control;
import control.Record;

import orders.OrderRulesResponse;

import utils.S;

/**
 * UI of the exit strategy screen: the chart of the contract, one row per leg (profit taker and
 * stop loss: a switch, a price editor and the profit / loss the price gives) and the preview
 * button that opens the preview sheet (dialog 175) from which the strategy is submitted.
 */
public class ExitStrategyActLogic {
    /**
     * Bundle keys; the price keys are written only when a price is set, so their presence tells
     * restoreState whether there is a price to restore.
     */
    private static final String PROFIT_TAKER_ENABLED = "exit.strategy.profit.taker.enabled";
    private static final String STOP_LOSS_ENABLED = "exit.strategy.stop.loss.enabled";
    private static final String PROFIT_TAKER_PRICE = "exit.strategy.profit.taker.price";
    private static final String STOP_LOSS_PRICE = "exit.strategy.stop.loss.price";
    private static final int PREVIEW_DIALOG_ID = 175;

    private ExitStrategyActivity m_activity;
    private Record m_record;
    private long m_orderId;
    private String m_allocationId;
    private ViewGroup m_chartHolder;
    private ChartAdapter m_chartAdapter;
    private TextView m_description;
    private TextView m_lastPrice;
    private View m_previewButton;
    private View m_snapshotButton;
    private final LegRow m_profitTakerRow = new LegRow(true);
    private final LegRow m_stopLossRow = new LegRow(false);
    /**
     * True while the code itself sets a switch or an editor, so the listeners in LegRow ignore
     * those changes instead of writing them back into the leg.
     */
    private boolean m_updatingEditors;

    public void init(ExitStrategyActivity activity, View root, long orderId, String allocationId) {
        m_activity = activity;
        m_orderId = orderId;
        m_allocationId = allocationId;
        ContractSelectedParcelable data = ContractSelectedParcelable.getFromIntent(activity.getIntent());
        // the contract's shared record: the one the details filled (symbol, position) and that streams
        m_record = data != null && data.conidExch() != null ? Control.instance().getRecord(data.conidExch()) : null;
        // Falls back to the record carried in the parcelable when the shared record is not found
        // or the parcelable has no conidExch.
        if (m_record == null && data != null) {
            m_record = data.getNonBackoutRecord();
        }
        if (m_record == null) {
            // Opened without a contract: there is nothing to build an exit strategy for.
            S.err("ExitStrategyActLogic.init: no contract passed; screen closed");
            activity.finish();
            return;
        }

        m_description = (TextView) root.findViewById(R.id.exit_strategy_contract);
        m_lastPrice = (TextView) root.findViewById(R.id.exit_strategy_last_price);
        m_previewButton = root.findViewById(R.id.exit_strategy_preview_button);
        // Both rows commit first, so a price typed but not yet taken reaches the legs before the
        // preview sheet reads them.
        m_previewButton.setOnClickListener(v -> {
            m_profitTakerRow.commit();
            m_stopLossRow.commit();
            m_activity.showDialog(PREVIEW_DIALOG_ID);
        });
        m_snapshotButton = root.findViewById(R.id.exit_strategy_snapshot_button);
        m_snapshotButton.setOnClickListener(v -> activity.getSubscription().logic().requestSnapshot());

        m_profitTakerRow.init(root, R.id.profit_taker_switch, R.id.profit_taker_price, R.id.profit_taker_pnl);
        m_stopLossRow.init(root, R.id.stop_loss_switch, R.id.stop_loss_price, R.id.stop_loss_pnl);

        m_description.setText(ContractInfo.getDescription(m_record));
        ExitStrategySubscription subscription = activity.getSubscription();
        m_chartHolder = (ViewGroup) root.findViewById(R.id.full_screen_chart_container);
        m_chartAdapter = new ChartAdapter(activity, m_chartHolder, false, subscription.logic().chartSubscription(), ChartView.Mode.exitStrategy, m_record);
        m_chartHolder.addView(m_chartAdapter.chart());
        // The chart can be sized only after the first layout pass, when the holder's width and
        // height are known; the listener removes itself so the sizing runs once.
        m_chartHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                m_chartHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (m_chartAdapter != null) {
                    m_chartAdapter.updateSize(m_chartHolder.getWidth(), m_chartHolder.getHeight());
                }
            }
        });
        // When the subscription already holds both the parent order and the rules, the editors are
        // filled now; otherwise this waits for a later onParentOrderLoaded call.
        if (subscription.exitStrategyParent() != null && subscription.orderRules() != null) {
            onParentOrderLoaded();
        }
        updateButtons();
        updateSnapshotButton();
    }

    public Record record() {
        return m_record;
    }

    public long orderId() {
        return m_orderId;
    }

    public String allocationId() {
        return m_allocationId;
    }

    private ExitStrategySubscription subscription() {
        return m_activity.getSubscription();
    }

    public void onDestroyGuarded() {
        // The chart view is removed before the adapter is destroyed; nulling the adapter makes the
        // later null checks here and in the layout listener skip the chart.
        if (m_chartAdapter != null && m_chartHolder != null) {
            m_chartHolder.removeAllViews();
            m_chartAdapter.destroy();
            m_chartAdapter = null;
        }
    }

    public void saveState(Bundle outState) {
        // Nothing to save when init closed the screen for lack of a contract.
        if (m_record == null) {
            return;
        }
        ExitStrategySubscription subscription = subscription();
        outState.putBoolean(PROFIT_TAKER_ENABLED, subscription.profitTaker().enabled());
        outState.putBoolean(STOP_LOSS_ENABLED, subscription.stopLoss().enabled());
        if (subscription.profitTaker().price() != null) {
            outState.putDouble(PROFIT_TAKER_PRICE, subscription.profitTaker().price());
        }
        if (subscription.stopLoss().price() != null) {
            outState.putDouble(STOP_LOSS_PRICE, subscription.stopLoss().price());
        }
        if (m_chartAdapter != null) {
            m_chartAdapter.saveState(outState);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null || m_record == null) {
            return;
        }
        ExitStrategySubscription subscription = subscription();
        // A missing key falls back to the leg's current enabled state, so a bundle without these
        // keys leaves the legs unchanged.
        subscription.profitTaker().enabled(savedInstanceState.getBoolean(PROFIT_TAKER_ENABLED, subscription.profitTaker().enabled()));
        subscription.stopLoss().enabled(savedInstanceState.getBoolean(STOP_LOSS_ENABLED, subscription.stopLoss().enabled()));
        if (savedInstanceState.containsKey(PROFIT_TAKER_PRICE)) {
            subscription.profitTaker().price(savedInstanceState.getDouble(PROFIT_TAKER_PRICE));
        }
        if (savedInstanceState.containsKey(STOP_LOSS_PRICE)) {
            subscription.stopLoss().price(savedInstanceState.getDouble(STOP_LOSS_PRICE));
        }
        if (m_chartAdapter != null) {
            m_chartAdapter.restoreState(savedInstanceState);
        }
        // The restored prices and switches are pushed back into the rows.
        updateLegs();
        updateButtons();
    }

    public void updateFromRecord(Record rec) {
        if (m_chartAdapter != null) {
            m_chartAdapter.updateFromRecord(rec);
        }
        if (m_lastPrice != null) {
            m_lastPrice.setText(BaseUtils.notNull(rec.lastPrice()));
        }
    }

    /** The parent and the rules are known: the editors get the price grid and the leg prices. */
    public void onParentOrderLoaded() {
        OrderRulesResponse rules = subscription().orderRules();
        if (rules != null) {
            // A row keeps the first price adapter it gets, so later calls with new rules leave its
            // price grid as it was.
            m_profitTakerRow.adapter(rules);
            m_stopLossRow.adapter(rules);
        }
        updateLegs();
        updateButtons();
    }

    /** New price probabilities: the leg texts are refreshed. */
    public void onPriceProbabilityLoaded() {
        updateLegs();
    }

    public void updateButtons() {
        ExitStrategySubscription subscription = subscription();
        m_profitTakerRow.updateState();
        m_stopLossRow.updateState();
        // Preview is enabled only once the parent order is loaded and the subscription reports
        // that the legs can be submitted.
        m_previewButton.setEnabled(subscription.exitStrategyParent() != null && subscription.canSubmit());
        m_profitTakerRow.updatePnl();
        m_stopLossRow.updatePnl();
    }

    /** The snapshot button shows only while the screen runs on snapshot (delayed) data. */
    public void updateSnapshotButton() {
        ExitStrategySubscription subscription = subscription();
        // A null subscription hides the button.
        BaseUIUtil.visibleOrGone(m_snapshotButton, subscription != null && subscription.logic().m_snapshotMode);
    }

    public IChartPaintCallback getChartPaintCallback() {
        return m_chartAdapter;
    }

    private void updateLegs() {
        m_profitTakerRow.updatePrice();
        m_stopLossRow.updatePrice();
        m_profitTakerRow.updatePnl();
        m_stopLossRow.updatePnl();
    }

    /** The views of one leg. */
    private class LegRow {
        private final boolean m_profitTaker;
        private CompoundButton m_switch;
        private ExitStrategyPriceEditor m_editor;
        private TextView m_pnl;

        LegRow(boolean profitTaker) {
            m_profitTaker = profitTaker;
        }

        /**
         * The leg is looked up in the subscription on each call rather than kept, so the row
         * follows whichever leg objects the subscription holds.
         */
        AttachOrderData leg() {
            ExitStrategySubscription subscription = subscription();
            return m_profitTaker ? subscription.profitTaker() : subscription.stopLoss();
        }

        void init(View root, int switchId, int editorId, int pnlId) {
            m_switch = (CompoundButton) root.findViewById(switchId);
            m_editor = (ExitStrategyPriceEditor) root.findViewById(editorId);
            m_pnl = (TextView) root.findViewById(pnlId);
            // A user toggle switches the leg on or off and refreshes every row's switch, editor
            // state and profit / loss text.
            m_switch.setOnCheckedChangeListener((button, checked) -> {
                if (!m_updatingEditors) {
                    leg().enabled(checked);
                    updateButtons();
                }
            });
            // A price picked from the editor's list and a typed price are both committed.
            m_editor.nonAdapterValueSelectedCallback(selection -> commit());
            m_editor.m_selectedET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!m_updatingEditors) {
                        commit();
                    }
                }
            });
        }

        void adapter(OrderRulesResponse rules) {
            if (m_editor.getAdapter() == null) {
                m_editor.setAdapter(new PriceAdapter(m_activity, rules.getPriceRule(), rules.priceIncrement()));
            }
        }

        /** Takes the editor's price into the leg. */
        void commit() {
            // Without a price adapter, meaning the rules are not loaded yet, the editor's value is
            // not taken.
            if (m_editor.getAdapter() == null) {
                return;
            }
            Double price = m_editor.getSelection();
            // Only a new, non-null price is sent: with the leg at 101.5, an editor showing 101.5
            // sends nothing, while 102.0 calls legPrice; a null selection leaves the leg's price
            // as it was.
            if (price != null && !price.equals(leg().price())) {
                subscription().legPrice(leg(), price);
            }
        }

        void updatePrice() {
            // The flag stops the text watcher from committing the price just shown; the finally
            // block clears it even if setSelection throws.
            m_updatingEditors = true;
            try {
                // The editor shows the dominant price of the leg's order record, which may differ
                // from leg().price().
                m_editor.setSelection(leg().orderRecord().dominantPrice());
            } finally {
                m_updatingEditors = false;
            }
        }

        void updateState() {
            // Without the flag, setChecked would trigger the switch listener and write the state
            // straight back into the leg.
            m_updatingEditors = true;
            try {
                boolean enabled = leg().enabled();
                m_switch.setChecked(enabled);
                m_editor.setEnabled(enabled);
            } finally {
                m_updatingEditors = false;
            }
        }

        void updatePnl() {
            AttachOrderData leg = leg();
            String amount = leg.profitLoss();
            // Disabled legs, and legs without a profit / loss amount, show an empty text.
            if (!leg.enabled() || !BaseUtils.isNotNull(amount)) {
                m_pnl.setText("");
                return;
            }
            // The leg's isProfit picks the profit or the loss wording for the same amount.
            m_pnl.setText(L.getString(leg.isProfit() ? R.string.EXIT_STRATEGY_PROFIT_AMOUNT : R.string.EXIT_STRATEGY_LOSS_AMOUNT, amount));
        }
    }
}
