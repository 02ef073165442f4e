/*
 * Spinner-style price editor for the exit-strategy screen that right-aligns its text field and
 * removes its padding. Typed values that are not adapter entries go to an optional callback, and
 * getSelection returns the selection as a Double.
 */
package atws.activity.orders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import atws.shared.ui.editor.PriceAdapter;
import atws.shared.ui.editor.TwsSpinnerEditor;
import atws.shared.util.IBaseCallBack;

public class ExitStrategyPriceEditor extends TwsSpinnerEditor<PriceAdapter> {

    /**
     * Receives typed values that are not adapter entries; it may be null.
     */
    public IBaseCallBack m_nonAdapterValueSelectedCallback;

    public ExitStrategyPriceEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyle, View view, ListView popup) {
        super.onInit(context, attrs, defStyle, view, popup);

        m_selectedET.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        m_selectedET.setPadding(0, 0, 0, 0);
    }

    @Override
    public void clearFocus() {
        // The inner text field drops its focus before the editor itself does.
        m_selectedET.clearFocus();
        super.clearFocus();
    }

    @Override
    public void onNonAdapterValueSelected(CharSequence selection) {
        // With no callback registered, such selections are ignored.
        if (m_nonAdapterValueSelectedCallback != null) {
            m_nonAdapterValueSelectedCallback.done(selection);
        }
    }

    @Override
    public Double getSelection() {
        // Assumes the underlying selection is a Double; any other type raises a
        // ClassCastException.
        return (Double) super.getSelection();
    }

    public void nonAdapterValueSelectedCallback(IBaseCallBack nonAdapterValueSelectedCallback) {
        m_nonAdapterValueSelectedCallback = nonAdapterValueSelectedCallback;
    }
}
