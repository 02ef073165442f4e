package atws.shared.activity.partitions;

import android.view.LayoutInflater;
import android.view.View;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

import control.AllowedFeatures;
import control.Record;

/**
 * Rules about how positions are split and grouped in the portfolio tables.
 */
public final class PartitionAllocationHelper {
    private final View m_container;

    /** The partition allocation panel of an expanded row (the row's view partition_allocation_container). */
    public PartitionAllocationHelper(LayoutInflater inflater, View rowView) {
        m_container = rowView.findViewById(R.id.partition_allocation_container);
    }

    /**
     * Shows how the record's position is split over partitions. No market-data field or position
     * reports partitions in this build, so the panel stays hidden.
     */
    public void update(Record record) {
        BaseUIUtil.visibleOrGone(m_container, false);
    }

    /**
     * True when combo positions may be shown grouped with their legs (the user turns the grouping
     * on in the portfolio config menu): in the regular build; the impact build lists single
     * positions only.
     */
    public static boolean allowComboPositions() {
        return !AllowedFeatures.impactBuild();
    }
}
