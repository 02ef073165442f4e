package atws.shared.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.activity.wheeleditor.IntegerWheelEditorDialogForDropDown.WheelClickCallback;

/**
 * Wheel controller for the drop-down editors: the values are listed as clickable rows, the
 * current one highlighted. A click on a row makes its value the result and, through the click
 * callback, saves it and closes the drop down.
 */
public class IntegerWheelControllerForDropDown extends IntegerWheelController {

    private WheelClickCallback m_clickCallback;

    public final View.OnClickListener m_itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                onItemClicked(((TextView) v).getText());
            }
        }
    };

    public IntegerWheelControllerForDropDown(ViewGroup parent) {
        super(parent);
    }

    /** What the drop down does on a row click (save the result, close). */
    public void onClickCallback(WheelClickCallback callback) {
        m_clickCallback = callback;
    }

    public WheelClickCallback onClickCallback() {
        return m_clickCallback;
    }

    @Override
    public WheelView createWheelView() {
        removeOldWheels();
        return new WheelViewForDropDown(parent(), m_itemClickListener, null);
    }

    @Override
    public void init(WheelAdapterLogicHolder holder) {
        super.init(holder);
        markSelected();
    }

    @Override
    public void centerWheelAndPopulate() {
        super.centerWheelAndPopulate();
        markSelected();
    }

    /**
     * Highlights the row of the current value.
     */
    public void markSelected() {
        WheelView wheelView = wheelView();
        IntegerWheelAdapter[] adapters = adapters();
        if (wheelView instanceof WheelViewForDropDown && adapters != null && adapters.length > 0) {
            IntegerWheelAdapter adapter = adapters[0];
            int item = adapter.currentItem();
            ((WheelViewForDropDown) wheelView).selectedItem(item >= 0 && item < adapter.getItemsCount() ? adapter.getItem(item) : null);
        }
    }

    public void onItemClicked(CharSequence text) {
        double value = parseValue(text, value());
        value(value);
        IntegerWheelAdapter[] adapters = adapters();
        if (adapters != null && adapters.length > 0) {
            int index = adapters[0].indexOf(value);
            if (index >= 0) {
                adapters[0].currentItem(index);
            }
        }
        markSelected();
        if (m_clickCallback != null) {
            m_clickCallback.saveResult();
            m_clickCallback.hideDropDown();
        }
    }
}
