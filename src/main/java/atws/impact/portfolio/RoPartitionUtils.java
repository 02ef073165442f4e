package atws.impact.portfolio;

import atws.activity.partitions.ReadOnlyPartitionActivity;

/** Utility class to open RO partition Activity.
 */
public abstract class RoPartitionUtils {

    /**
     * Mutable static flag shared across the app. It starts false.
     */
    public static boolean s_simulateRoPartitions = false;

    /** Launches read only partition activity for a given partition */
    public static void openRoPartition(String accountId) {
        ReadOnlyPartitionActivity.openROPartition(accountId);
    }
}
