package atws.activity.orders.orderconditions;

import alerts.AlertInfo;
import alerts.ConditionType;

import com.connection.util.BaseUtils;

import control.Control;
import control.Record;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One condition of the order as a cell of the conditions list: the condition (type, contract,
 * operator, value and how it binds to the next, "a" and / "o" or) and the cell's kind.
 * The order carries its conditions as the JSON array of the conditions (toText/fromText).
 */
public class ConditionCellItem implements IConditionItem {
    private static int s_nextId;

    private final String m_id = "cell" + (s_nextId++);
    private final ConditionItemType m_type;
    private final AlertInfo.ConditionInfo m_condition;

    public ConditionCellItem(ConditionItemRef ref) {
        m_type = ref.type();
        m_condition = new AlertInfo.ConditionInfo();
        m_condition.type(ConditionType.CONDITION_PRICE.key());
        m_condition.conidEx(ref.conidEx());
        m_condition.operator(">=");
        m_condition.logicBind("a");
    }

    ConditionCellItem(AlertInfo.ConditionInfo condition) {
        m_type = ConditionItemType.CONDITION_CELL_PRICE;
        m_condition = condition;
    }

    @Override
    public String getId() {
        return m_id;
    }

    @Override
    public boolean isCellItem() {
        return true;
    }

    @Override
    public ConditionItemType type() {
        return m_type;
    }

    public AlertInfo.ConditionInfo condition() {
        return m_condition;
    }

    public boolean filled() {
        try {
            return BaseUtils.isNotNull(m_condition.value()) && !Double.isNaN(Double.parseDouble(m_condition.value()));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void toggleOperator() {
        m_condition.operator(">=".equals(m_condition.operator()) ? "<=" : ">=");
    }

    public void toggleLogicBind() {
        m_condition.logicBind("o".equals(m_condition.logicBind()) ? "a" : "o");
    }

    /** "Price of ACME >= 95": the contract's symbol once its market data came, else its conidEx. */
    public String description(String priceLabel) {
        Record record = Control.instance().getRecord(m_condition.conidEx());
        String symbol = record != null && BaseUtils.isNotNull(record.symbol()) ? record.symbol() : m_condition.conidEx();
        return priceLabel + " of " + symbol + " " + m_condition.operator() + " " + BaseUtils.notNull(m_condition.value());
    }

    public static String toText(List<ConditionCellItem> cells) {
        if (cells.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < cells.size(); i++) {
                AlertInfo.ConditionInfo condition = new AlertInfo.ConditionInfo(cells.get(i).m_condition);
                if (i == cells.size() - 1) {
                    condition.logicBind("n");
                }
                array.put(condition.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    /** The cells of the conditions an order carries; none for an empty or unreadable text. */
    public static List<ConditionCellItem> fromText(String text) {
        List<ConditionCellItem> cells = new ArrayList<>();
        if (BaseUtils.isNotNull(text)) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    cells.add(new ConditionCellItem(AlertInfo.ConditionInfo.fromJson(array.getJSONObject(i))));
                }
            } catch (JSONException e) {
                cells.clear();
            }
        }
        return cells;
    }

    /** The conditions one a line, joined by "and"/"or". */
    public static String describe(String text, String priceLabel) {
        StringBuilder sb = new StringBuilder();
        List<ConditionCellItem> cells = fromText(text);
        for (int i = 0; i < cells.size(); i++) {
            sb.append(cells.get(i).description(priceLabel));
            if (i < cells.size() - 1) {
                sb.append("o".equals(cells.get(i).m_condition.logicBind()) ? " or\n" : " and\n");
            }
        }
        return sb.toString();
    }
}
