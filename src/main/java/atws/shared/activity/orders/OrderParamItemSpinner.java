/*
 * Keeps a spinner-backed order parameter's value and the spinner's selection in step. The
 * constructor gives the spinner the subclass's adapter only when it has none yet, and listens for
 * selections. setEditorValue stores a value set by code and moves the selection to the matching
 * item. A selection equal to the stored value is not reported, so a selection caused by
 * setEditorValue never reaches onUserChange.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.connection.util.BaseUtils;

import java.util.List;

/**
 * Order parameter picked in a spinner (the editor view): the spinner lists the values (data)
 * through the adapter the subclass makes; the value selected by the user is the user's change.
 */
public abstract class OrderParamItemSpinner<T> extends AOrderParamItem<T> {
    private T m_value;

    public OrderParamItemSpinner(Activity activity, List data, View container, int editId, int labelId, OrderChangeCallback callback) {
        super(activity, data, container, editId, labelId, callback);
        if (editor() instanceof Spinner) {
            Spinner spinner = (Spinner) editor();
            // An adapter already on the spinner is kept. createSpinnerAdapter runs from this
            // constructor, before the subclass's own fields are initialised, so it must not rely
            // on them.
            if (spinner.getAdapter() == null) {
                spinner.setAdapter(createSpinnerAdapter(activity, data()));
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    T item = (T) parent.getItemAtPosition(position);
                    // setEditorValue stores m_value before calling setSelection, so the selection
                    // event it causes finds an equal item and is not reported as the user's
                    // change.
                    if (!BaseUtils.equals(item, m_value)) {
                        m_value = item;
                        onUserChange(item);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /** The adapter listing the values in the spinner. */
    public abstract OrderParamAdapter<T> createSpinnerAdapter(Activity activity, List data);

    @Override
    public T getValue() {
        return m_value;
    }

    @Override
    public void setEditorValue(Object value) {
        m_value = (T) value;
        if (editor() instanceof Spinner) {
            Spinner spinner = (Spinner) editor();
            // The loop stops at the first equal item. With no adapter or no match, the selection
            // stays as it was, while m_value still takes the new value.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (BaseUtils.equals(spinner.getAdapter().getItem(i), value)) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
    }
}
