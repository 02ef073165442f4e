/*
 * Base for transparent trade details activities that are driven by a trade details subscription.
 * On creation it reuses a located subscription or builds one from the intent's exec id and trade
 * time, and it also reads the liquidation flag. Trade updates reach the subclass UI through
 * onTradeDetails. The liquidation explanation flow goes in order: onLqtClicked shows dialog 178,
 * onCreateDialog builds it from the subscription's CQE response, and the CQE callbacks then update
 * or unblock that dialog.
 */
package atws.activity.trades;

import android.app.Dialog;
import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.msg.CqeDialog;
import atws.shared.ui.TwsToolbar;
import atws.shared.ui.table.TableAdapter;

import com.connection.util.BaseUtils;

import control.Record;

import cqe.CQEManager;
import cqe.CqeServiceResponse;

import crypto.ContractClarificationManager;
import crypto.ContractClarificationOrigin;

import java.util.List;

import orders.OrderStatusRecord;

import trades.Trade;

public abstract class BaseTradeDetailsActivity<T extends TradeDetailsSubscription> extends BaseActivity<T> {
    /**
     * Read from the launching intent and passed to onTradeDetailsUi as its allowPositionIcon
     * argument.
     */
    private boolean m_liquidationTrade;
    /**
     * Set in onCreateGuarded; the dialog and CQE paths use it without null checks.
     */
    private T m_tradeSubscription;
    /**
     * Stays null until dialog 178 is first built; the CQE callbacks skip their work while it is
     * null.
     */
    private CqeDialog m_cqeDialog;

    public boolean isTransparent() {
        return true;
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return SubscriptionMgr.TRADE_DETAILS;
    }

    public T getSubscription() {
        return m_tradeSubscription;
    }

    public void onCreateGuarded(Bundle savedInst) {
        // A subscription that is already registered is reused; a new one is created from the
        // intent's exec id and trade time only when none is found.
        T subscription = (T) locateSubscription();
        m_liquidationTrade = getIntent().getBooleanExtra("atws.trade.liquidation", false);
        String execId = getIntent().getStringExtra("atws.trade.execId");
        String tradeTimeStr = getIntent().getStringExtra("atws.trade.time");
        m_tradeSubscription = subscription != null ? subscription : createSubscription(execId, tradeTimeStr);

        setContentView(contentViewId());

        TwsToolbar toolbar = getTwsToolbar();
        if (toolbar != null) {
            toolbar.getNavigationView().setOnClickListener(v -> finish());
        }
    }

    public abstract void onOrderStatusUpdate(OrderStatusRecord orderRecord, boolean allowPositionIcon);

    public abstract void updateFromRecord(Record r);

    public boolean supportsTooltips() {
        return true;
    }

    public Dialog onCreateDialog(int id, Bundle args) {
        if (id == 178) {
            // The body comes from the subscription's stored CQE response, with a default
            // liquidation explanation. Dismissing removes the dialog, so the next show builds a
            // fresh one.
            m_cqeDialog = CqeDialog.createDefaultCqeDialog(this, L.getString(R.string.LIQUIDATION_TRADE_DEFAULT_EXPLANATION), m_tradeSubscription.cqeResponse(), () -> removeDialog(id));
            m_cqeDialog.setTitle(R.string.TRADE_LIQUIDATION_MESSAGE);
            return m_cqeDialog;
        } else {
            return super.onCreateDialog(id, args);
        }
    }

    public abstract T createSubscription(String execId, String tradeTimeStr);

    public abstract void onTradeDetailsUi(Trade trade, boolean allowPositionIcon);

    public void addContractClarificationRow(final Trade trade, TableAdapter adapter, List<TradeDetailColumn.BaseTradeRow> rows) {
        final String condTypeStr = trade.contractClarificationType();
        // The row is added only when the trade has a clarification type and the manager allows
        // requesting it for the POSITION origin.
        if (BaseUtils.isNotNull(condTypeStr) && ContractClarificationManager.getInstance().canBeRequested(condTypeStr, ContractClarificationOrigin.POSITION)) {
            TradeDetailColumn.ContractClarificationRow contractClarificationRow = new TradeDetailColumn.ContractClarificationRow(condTypeStr);
            // When the row reports itself hidden it is removed from the adapter's rows; the
            // adapter refreshes in both cases.
            contractClarificationRow.contractClarificationListener(hidden -> {
                if (hidden) {
                    adapter.rows().remove(contractClarificationRow);
                }
                adapter.notifyDataSetChanged();
            });
            rows.add(contractClarificationRow);
        }
    }


    @Override
    public boolean supportsTheming() {
        return true;
    }

    public abstract int contentViewId();

    public void onLqtClicked() {
        // The dialog is shown first, so m_cqeDialog is already set by the time the branches below
        // or the CQE callbacks use it.
        showDialog(178);
        if (CQEManager.getInstance().isPossibleToResolve("explain_liquidation_trades")) {
            m_tradeSubscription.requestCqeMessage(this);
        } else {
            // When the topic cannot be resolved, no request is made and only the loading indicator
            // is cleared.
            if (m_cqeDialog != null) {
                m_cqeDialog.removeLoading();
            }
        }
    }

    public void onCqeFailed() {
        if (m_cqeDialog != null) {
            m_cqeDialog.removeLoading();
        }
    }

    public void onCqeSucceeded(CqeServiceResponse serviceResponse) {
        if (m_cqeDialog != null) {
            m_cqeDialog.updateUi(serviceResponse);
        }
    }

    public void onTradeDetails(Trade trade) {
        // A null trade, or an update that arrives while paused or destroyed, is dropped.
        if (trade != null && !isPausedOrDestroyed()) {
            onTradeDetailsUi(trade, m_liquidationTrade);
        }
    }
}
