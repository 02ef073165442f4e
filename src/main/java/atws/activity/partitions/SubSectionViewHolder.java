package atws.activity.partitions;

import android.view.View;

import atws.shared.activity.partitions.PartitionedPortfolioRow;
import atws.shared.activity.partitions.PartitionedPortfolioRowType;
import atws.shared.activity.partitions.ia.IAPartitionDataManager;

/** Row of a partition; an IA partition shows its model's name after its own ("id: model"). */
public class SubSectionViewHolder extends BaseSectionViewHolder {
    public SubSectionViewHolder(View view) {
        super(view);
    }

    @Override
    public View updatePartitionedPortfolioRow(PartitionedPortfolioRow row, PartitionedPortfolioRowType rowType) {
        PartitionedPortfolioRow.SubsectionData data = row.subSectionData();
        updateBaseSection(data);
        IAPartitionDataManager.IAPartitionData ia = IAPartitionDataManager.INSTANCE.getCachedIAPartitionData(data.iaModelId());
        if (m_nameText != null) {
            m_nameText.setText(adjustTitle(ia != null ? data.id() + ": " + ia.getJson().optString("name") : data.id()));
        }
        if (applyRowBackgroundFromSection()) {
            // the row's background states follow its section: activated while it is expanded
            m_view.setActivated(data.expanded());
        }
        return m_view;
    }

    /** @return the title the row shows for the partition's title */
    public String adjustTitle(String title) {
        return title;
    }

    /** @return whether the row's background follows its section's state */
    public boolean applyRowBackgroundFromSection() {
        return true;
    }
}
