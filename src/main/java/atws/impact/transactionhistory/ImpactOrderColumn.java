/*
 * Defines a single table column whose view holder is an ImpactContractOrderViewHolder, so each
 * order row's root view is bound through that holder.
 */
package atws.impact.transactionhistory;

import android.view.View;

import atws.impact.contractdetails3.components.ImpactContractOrderViewHolder;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;

public class ImpactOrderColumn extends Column {

    public ImpactOrderColumn() {
        super(100, 3, -1, new String[]{""});
    }

    @Override
    public ViewHolder createViewHolder(View componentRoot) {
        return new ImpactContractOrderViewHolder(componentRoot);
    }
}
