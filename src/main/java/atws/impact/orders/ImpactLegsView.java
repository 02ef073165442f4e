package atws.impact.orders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connection.util.BaseUtils;

import control.Record;
import control.Side;

import java.util.List;

/**
 * The legs of a combo, one line each: the leg's contract description (symbol, then its second
 * description line), led by the side of the order when one is given.
 */
public class ImpactLegsView extends LinearLayout {

    public ImpactLegsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLegs(Record combo) {
        setLegs(combo, null);
    }

    public void setLegs(Record combo, Side side) {
        removeAllViews();
        List<Record> legs = combo.getLegsList();
        for (Record leg : legs) {
            String description = BaseUtils.isNotNull(leg.contractDescription1()) ? leg.contractDescription1() : BaseUtils.notNull(leg.symbol());
            if (BaseUtils.isNotNull(leg.contractDescription2())) {
                description += " " + leg.contractDescription2();
            }
            TextView line = new TextView(getContext());
            line.setText(side != null && side != Side.NO_SIDE ? side.tradeActionNameShort() + " " + description : description);
            addView(line);
        }
    }
}
