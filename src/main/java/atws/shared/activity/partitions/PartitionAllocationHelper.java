package atws.shared.activity.partitions;

import control.AllowedFeatures;

/**
 * Rules about how positions are split and grouped in the portfolio tables.
 */
public final class PartitionAllocationHelper {
    private PartitionAllocationHelper() {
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
