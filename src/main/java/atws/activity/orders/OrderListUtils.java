package atws.activity.orders;

import amc.datamodel.orders.BaseOrderRow;
import amc.table.BaseTableRow;

import atws.activity.portfolio.OCAOrderRowHeaderData;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import orders.OrderDataRecord;

/**
 * Helpers over the rows of an orders list.
 */
public final class OrderListUtils {

    private OrderListUtils() {
    }

    /**
     * The OCA groups of the orders among the rows, ordered by the index of their first order.
     * Rows without an order or an OCA group id are skipped.
     */
    public static List<OCAOrderRowHeaderData> getOCAOrderRowHeaderData(List<? extends BaseTableRow> rows) {
        Map<String, OCAOrderRowHeaderData> groups = new LinkedHashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            BaseTableRow row = rows.get(i);
            if (!(row instanceof BaseOrderRow)) {
                continue;
            }
            OrderDataRecord record = ((BaseOrderRow) row).record();
            String groupId = record != null ? record.ocaGroupId() : null;
            if (BaseUtils.isNull(groupId)) {
                continue;
            }
            OCAOrderRowHeaderData data = groups.get(groupId);
            if (data == null) {
                data = new OCAOrderRowHeaderData(groupId, i);
                groups.put(groupId, data);
            }
            data.addLeg(record.symbol(), i);
        }
        List<OCAOrderRowHeaderData> list = new ArrayList<>(groups.values());
        list.sort(Comparator.comparingInt(OCAOrderRowHeaderData::getMinIndex));
        return list;
    }
}
