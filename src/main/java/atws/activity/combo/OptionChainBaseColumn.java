/*
 * Base for option chain columns whose view holders need to know whether a cell is on the call or
 * put side, and need a color provider. The single-argument createViewHolder required by
 * MktDataColumn delegates with the put side (false) and a provider that returns 0 for every
 * attribute.
 */
package atws.activity.combo;

import android.view.View;

import atws.shared.activity.combo.IColorProvider;
import atws.shared.ui.table.MktDataColumn;
import atws.shared.ui.table.ViewHolder;

public abstract class OptionChainBaseColumn extends MktDataColumn {

    public OptionChainBaseColumn(String id, int subColumnsWeight, int gravity, int paddingStart, String... headerMsgs) {
        super(id, subColumnsWeight, gravity, paddingStart, headerMsgs);
    }

    public abstract ViewHolder createViewHolder(View view, boolean isCall, IColorProvider clrProvider);

    @Override
    public ViewHolder createViewHolder(View view) {
        return createViewHolder(view, false, new IColorProvider() {
            // dummy
            @Override
            public int provideColor(int attrId) {
                return 0;
            }
        });
    }
}
