/*
 * Base holder for section and partition rows: the constructor looks up the name, market value and
 * P&L views, and updateBaseSection fills them from whichever section data a subclass passes.
 */
package atws.activity.partitions;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.partitions.PartitionedPortfolioRow;

/** Row of a section (account) or subsection (partition): its name, market value and daily P&L. */
public abstract class BaseSectionViewHolder extends BasePartitionPortfolioRowViewHolder {
    public final TextView m_nameText;
    public final TextView m_mktValText;
    public final TextView m_pnlText;

    public BaseSectionViewHolder(View view) {
        super(view);
        m_nameText = view.findViewById(R.id.partition_name);
        m_mktValText = view.findViewById(R.id.mkt_val);
        m_pnlText = view.findViewById(R.id.pnl);
    }

    public void updateBaseSection(PartitionedPortfolioRow.BaseSectionData data) {
        // The name view may be absent, so it is checked; the value and P&L views are not.
        if (m_nameText != null) {
            m_nameText.setText(data.id());
        }
        m_mktValText.setText(data.mktVal());
        m_pnlText.setText(data.dailyPnl());
    }
}
