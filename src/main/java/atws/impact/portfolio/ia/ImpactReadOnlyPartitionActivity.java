package atws.impact.portfolio.ia;

import atws.activity.partitions.ReadOnlyPartitionActivity;

/** The read-only / IA partition screen of the impact build: the same partition screen, started under its own name. */
public class ImpactReadOnlyPartitionActivity extends ReadOnlyPartitionActivity {
}
