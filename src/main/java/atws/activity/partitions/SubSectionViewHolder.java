package atws.activity.partitions;

import android.view.View;

import atws.shared.activity.partitions.PartitionedPortfolioRow;
import atws.shared.activity.partitions.PartitionedPortfolioRowType;
import atws.shared.activity.partitions.ia.IAPartitionDataManager;

/** Row of a partition; an IA partition shows its model's name after its own. */
public class SubSectionViewHolder extends BaseSectionViewHolder {
    public SubSectionViewHolder(View view) {
        super(view);
    }

    @Override
    public View updatePartitionedPortfolioRow(PartitionedPortfolioRow row, PartitionedPortfolioRowType rowType) {
        PartitionedPortfolioRow.SubsectionData data = row.subSectionData();
        updateBaseSection(data);
        IAPartitionDataManager.IAPartitionData ia = IAPartitionDataManager.INSTANCE.getCachedIAPartitionData(data.iaModelId());
        if (m_nameText != null && ia != null) {
            m_nameText.setText(data.id() + " - " + ia.getJson().optString("name"));
        }
        return m_view;
    }
}
