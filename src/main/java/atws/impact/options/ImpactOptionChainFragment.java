package atws.impact.options;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import amc.persistent.QuotePersistentItem;
import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.combo.OptionChainPageTracker;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.util.BaseUIUtil;

import contract.ConidEx;
import contract.SecType;

import control.Control;
import control.Record;
import control.Side;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Option chain screen of the impact build, hosted by ImpactOptionChainActivity (its arguments are
 * the activity's extras). The chain columns show the ask or the bid side (ASK_MODE / BID_MODE, the
 * column mode = index of the column title).
 */
public class ImpactOptionChainFragment extends BaseFragment<ImpactOptionChainSubscription> {
    public static final int ASK_MODE = 0;
    public static final int BID_MODE = 1;

    private LinearLayout m_rows;
    private TextView m_selectedCount;
    private LinearLayout m_legs;

    @Override
    public ImpactOptionChainSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        return new ImpactOptionChainSubscription(key, requireArguments().getString(ImpactOptionChainActivity.CONIDEX));
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.impact_option_chain, container, false);
        Bundle args = getArguments();
        TextView symbol = view.findViewById(R.id.option_chain_symbol);
        symbol.setText(args != null ? args.getString(ImpactOptionChainActivity.SYMBOL) : null);
        m_rows = view.findViewById(R.id.impact_option_chain_rows);
        m_selectedCount = view.findViewById(R.id.impact_option_chain_selected);
        m_selectedCount.setOnClickListener(v -> updateDetailsBottomSheet());
        m_legs = view.findViewById(R.id.impact_option_chain_legs);
        getOrCreateSubscription();
        return view;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        if (getOrCreateSubscription().legs() != null) {
            showChain();
        }
    }

    /** A row per strike: its call and put, each added to (or taken out of) the strategy by a tap. */
    public void showChain() {
        m_rows.removeAllViews();
        for (String[] leg : getOrCreateSubscription().legs()) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 1; i <= 2; i++) {
                if (leg[i] != null) {
                    row.addView(button(legLabel(leg[i]), new OnAddToStrategyButtonClicked(this), new ConidEx(leg[i])));
                }
            }
            m_rows.addView(row);
        }
        updateSelectedCount();
    }

    public void updateSelectedCount() {
        int count = getOrCreateSubscription().selection().size();
        m_selectedCount.setText(L.getString(R.string.STRATEGY_LEGS, count));
        BaseUIUtil.visibleOrGone(m_selectedCount, count > 0);
    }

    /** The strategy's legs, each with its size, smaller/bigger and delete. */
    public void updateDetailsBottomSheet() {
        m_legs.removeAllViews();
        for (Map.Entry<ConidEx, Integer> leg : getOrCreateSubscription().selection().entrySet()) {
            LinearLayout row = new LinearLayout(getContext());
            TextView text = new TextView(getContext());
            text.setText(leg.getValue() + " x " + legLabel(leg.getKey().toString()));
            row.addView(text);
            row.addView(button("-", new OnLegSizeChange(this, leg.getValue() - 1), leg.getKey()));
            row.addView(button("+", new OnLegSizeChange(this, leg.getValue() + 1), leg.getKey()));
            row.addView(button(L.getString(R.string.DELETE), new OnDeleteLegButtonClicked(this), leg.getKey()));
            m_legs.addView(row);
        }
        // the strategy traded as one combo (BAG) order: its conidEx is "conid_size;...@exchange"
        StringBuilder combo = new StringBuilder();
        for (Map.Entry<ConidEx, Integer> leg : getOrCreateSubscription().selection().entrySet()) {
            combo.append(combo.length() > 0 ? ";" : "").append(leg.getKey().conid()).append('_').append(leg.getValue());
        }
        if (combo.length() > 0) {
            String conidEx = combo + "@" + getOrCreateSubscription().selection().keySet().iterator().next().exchange();
            Button trade = new Button(getContext());
            trade.setText(L.getString(R.string.TRADE));
            trade.setOnClickListener(v -> {
                // the combo's record knows its legs (as a combo opened from its details does): the entry's legs panel shows them
                List<Record> legs = new ArrayList<>();
                for (ConidEx leg : getOrCreateSubscription().selection().keySet()) {
                    legs.add(Control.instance().getRecord(leg));
                }
                Control.instance().getRecord(new ConidEx(conidEx)).legsList(legs);
                startActivity(new Intent(getContext(), SharedFactory.getClassProvider().getOrderEditActivity())
                    .putExtra(BaseOrderEditFragment.EXTRA_CONIDEX, conidEx).putExtra(BaseOrderEditFragment.EXTRA_SIDE, Side.BUY_SIDE.code())
                    .putExtra(BaseOrderEditFragment.EXTRA_CONTRACT_DATA, new ContractSelectedParcelable(new QuotePersistentItem.Builder(new ConidEx(conidEx))
                        .secType(SecType.BAG.key()).build())));
            });
            m_legs.addView(trade);
        }
    }

    private Button button(String text, Function1<ConidEx, ?> action, ConidEx conidEx) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> action.invoke(conidEx));
        return button;
    }

    /** "JUN 18 '27 105 C": the leg's expiry, strike and right. */
    private String legLabel(String conidEx) {
        for (String[] leg : getOrCreateSubscription().legs()) {
            if (conidEx.equals(leg[1]) || conidEx.equals(leg[2])) {
                return OptionChainPageTracker.label(getOrCreateSubscription().expiry()) + " " + leg[0] + (conidEx.equals(leg[1]) ? " C" : " P");
            }
        }
        return conidEx;
    }

    /**
     * One market data value of the underlying in the chain's expander: a title and the view its
     * value goes to. Subclasses pick the value from the record (null = no value, shown as "-").
     */
    public abstract static class ExpanderMdValue {
        private final int m_titleResId;
        private final View m_valueView;
        private final boolean m_titleWithColon;

        public ExpanderMdValue(int titleResId, View valueView) {
            this(titleResId, valueView, true);
        }

        /** @param titleWithColon false when the title text is shown as it is, without a ":" appended */
        public ExpanderMdValue(int titleResId, View valueView, boolean titleWithColon) {
            m_titleResId = titleResId;
            m_valueView = valueView;
            m_titleWithColon = titleWithColon;
        }

        public abstract String value(Record record);

        public String title() {
            String title = L.getString(m_titleResId);
            return m_titleWithColon ? title + ":" : title;
        }

        public View valueView() {
            return m_valueView;
        }

        /** Puts the record's value into the value view (when it is a text view). */
        public void update(Record record) {
            if (m_valueView instanceof TextView) {
                String value = record == null ? null : value(record);
                ((TextView) m_valueView).setText(value == null || value.isEmpty() ? "-" : value);
            }
        }
    }
}
