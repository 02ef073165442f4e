package atws.shared.ui.table;

import android.view.View;

/**
 * Expanded row of a contract: bid/ask panel, chart and position details (see
 * ExpandContDetViewHolder); with showLegsOnly only the legs of a combo are shown.
 */
public class ExpandContractDetailsViewHolder extends ExpandContDetViewHolder {

    public ExpandContractDetailsViewHolder(View itemView) {
        this(itemView, false);
    }

    public ExpandContractDetailsViewHolder(View itemView, boolean showLegsOnly) {
        super(itemView, showLegsOnly);
    }
}
