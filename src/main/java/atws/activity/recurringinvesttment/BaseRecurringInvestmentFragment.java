package atws.activity.recurringinvesttment;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.recurringinvestment.IRecurringInvestmentListener;
import atws.shared.recurringinvestment.RecurringInvData;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.TableAdapter;

import contract.ConidEx;

import control.Control;
import control.Record;

import java.util.List;

/**
 * Page listing the current account's recurring investment plans (one row per plan, with the
 * record of the contract it buys). The data is refreshed from the server when the page shows
 * and redrawn whenever it changes; tapping a plan opens its management page.
 */
public abstract class BaseRecurringInvestmentFragment extends BaseFragment<BaseSubscription> implements IRecurringInvestmentListener {
    private ListView m_list;
    private TextView m_emptyView;
    private TableAdapter m_adapter;

    /** Column that draws a plan row. */
    public abstract Column createColumn();

    /** Layout of a plan row. */
    public abstract int rowLayoutId();

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recurring_investments_fragment, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        m_list = view.findViewById(R.id.recurring_investments_list);
        m_emptyView = view.findViewById(R.id.recurring_investments_empty);
        Activity activity = getActivity();
        m_adapter = new TableAdapter(activity, rowLayoutId(), 0, createColumn());
        m_list.setAdapter(m_adapter);
        m_list.setEmptyView(m_emptyView);
        m_list.setOnItemClickListener((parent, itemView, position, id) -> {
            BaseTableRow row = m_adapter.getItem(position);
            if (row instanceof RecurringInvestmentTableRow) {
                onRecurringInvestmentClicked((RecurringInvestmentTableRow) row);
            }
        });
        updateRows();
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        RecurringInvestmentManager manager = RecurringInvestmentManager.instance();
        manager.addRecurringInvestmentsDataListener(this);
        Context context = getContext();
        if (context != null) {
            manager.updateRecurringInvestmentsDataIfNeeded(context);
        }
        updateRows();
    }

    @Override
    public void onPauseGuarded() {
        RecurringInvestmentManager.instance().removeRecurringInvestmentsDataListener(this);
        super.onPauseGuarded();
    }

    /** New plans data (any thread): the rows are rebuilt on the UI thread. */
    @Override
    public void onRecurringInvestmentsData() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::updateRows);
        }
    }

    /** Rebuilds the rows from the current account's plans. */
    public void updateRows() {
        if (m_adapter == null) {
            return;
        }
        List<BaseTableRow> rows = m_adapter.rows();
        rows.clear();
        for (RecurringInvData data : RecurringInvestmentManager.instance().getRecurringInvestmentsData()) {
            Record record = data.conid() != null ? Control.instance().getRecord(new ConidEx(data.conid(), null)) : null;
            rows.add(new RecurringInvestmentTableRow(data, record));
        }
        if (m_emptyView != null) {
            m_emptyView.setText(L.getString(R.string.NO_ITEMS_TO_DISPLAY));
        }
        m_adapter.notifyDataSetChanged();
    }

    /** Opens the plan's management page. */
    public void onRecurringInvestmentClicked(RecurringInvestmentTableRow row) {
        RecurringInvData data = row.getRecurringInvestment();
        Context context = getContext();
        if (context != null) {
            RecurringInvestmentManager.manageRecurringInvestmentSso(context, data.recurringInvestmentId(), data.custAcctNumber());
        }
    }

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        // the plans come from RecurringInvestmentManager; the page has no data of its own
        return BaseSubscription.NULL_SUBSCRIPTION;
    }

    @Override
    public void onDestroyViewGuarded() {
        if (m_list != null) {
            m_list.setAdapter(null);
        }
        m_list = null;
        m_adapter = null;
        super.onDestroyViewGuarded();
    }
}
