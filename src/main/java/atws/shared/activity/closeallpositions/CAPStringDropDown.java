/*
 * Drop-down over StringsPairData pairs, using valOne as the stored key and valTwo as the displayed
 * label. Display and getObject work with the label, while storing and getObjectFromStoredString
 * work with the key. Any label not found in the list is wrapped by createInvalid into a pair that
 * uses the text for both halves.
 */
package atws.shared.activity.closeallpositions;

import android.view.View;

import atws.shared.R;
import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.activity.orders.IActivityAndContentViewProvider;
import atws.shared.activity.orders.OrderParamItemDropDown;

import com.connection.util.BaseUtils;

import java.util.List;

import utils.StringsPairData;

public class CAPStringDropDown extends OrderParamItemDropDown implements ICAPOrderItem {

    @Override
    public String getString(Object obj) {
        // Casts and dispatches to the typed overload, which shows the label.
        return getString((StringsPairData) obj);
    }

    public CAPStringDropDown(IActivityAndContentViewProvider parent, List data, View spinnersSharedListenerProvider, AOrderParamItem.OrderChangeCallback callback) {
        super(parent, data, spinnersSharedListenerProvider, R.id.cap_spinner, R.id.cap_value, R.id.cap_spinner_label, callback);
    }

    public String getString(StringsPairData data) {
        return (String) data.valTwo();
    }

    @Override
    public String getStringToStore() {
        // The key (valOne) is saved, not the label, so a stored value does not depend on the
        // displayed text.
        return (String) ((StringsPairData) getValue()).valOne();
    }

    @Override
    public StringsPairData getObjectFromStoredString(String savedVal) {
        StringsPairData res = null;
        // A null saved string skips the search. The first pair whose key matches wins, and null is
        // returned when none does.
        if (BaseUtils.isNotNull(savedVal)) {
            for (StringsPairData data : (List<StringsPairData>) data()) {
                if (BaseUtils.equals(savedVal, (String) data.valOne())) {
                    res = data;
                    break;
                }
            }
        }
        return res;
    }

    @Override
    public StringsPairData getObject(String s) {
        StringsPairData res = null;
        // Looks up by label (valTwo) rather than by key, turning displayed text back into its
        // pair; null input or no match gives null.
        if (BaseUtils.isNotNull(s)) {
            for (StringsPairData data : (List<StringsPairData>) data()) {
                if (BaseUtils.equals(s, (String) data.valTwo())) {
                    res = data;
                    break;
                }
            }
        }
        return res;
    }

    @Override
    public StringsPairData createInvalid(String aVal) {
        // Unknown text becomes a pair whose key and label are both that text, so storing it saves
        // the text itself.
        return new StringsPairData(aVal, aVal);
    }

    @Override
    public int containerGap() {
        return 0;
    }

    @Override
    public int hiddenFocusRequesterId() {
        return R.id.hidden_focus_requester;
    }

    @Override
    public void update(Object val) {
    }
}
