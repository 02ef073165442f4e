package atws.shared.ui.editor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import atws.shared.ui.component.Chevron;
import atws.shared.ui.component.ChevronView;

/**
 * Editable spinner: a text field for typing a value plus a drop-down button that lists values
 * around the current one (from the adapter). Picking a list entry puts it into the field. A typed
 * value the list does not hold is reported through onNonAdapterValueSelected when typing is done.
 */
public class TwsSpinnerEditor<A extends BaseAdapter & TwsSpinnerEditor.IEditorAdapter> extends LinearLayout {

    /**
     * Values the editor can list and parse.
     */
    public interface IEditorAdapter {
        /** The value the text stands for, or null when it holds none. */
        Object getValue(CharSequence text);

        /** Text shown for the list entry at position. */
        String getText(int position);

        /** Position of the entry showing this text, or -1. */
        int indexOf(CharSequence text);

        /** Rebuilds the list around the value (null keeps the current list). */
        void center(Object value);
    }

    public EditText m_selectedET;
    public ChevronView m_dropDownButton;
    public ListView m_popupList;
    public PopupWindow m_popup;
    public A m_adapter;

    public TwsSpinnerEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwsSpinnerEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        m_selectedET = new EditText(context);
        m_selectedET.setSingleLine(true);
        m_selectedET.setImeOptions(EditorInfo.IME_ACTION_DONE);
        m_selectedET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        addView(m_selectedET, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        m_dropDownButton = new ChevronView(context);
        m_dropDownButton.direction(Chevron.Direction.DOWN);
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        int pad = size / 4;
        m_dropDownButton.setPadding(pad, pad, pad, pad);
        addView(m_dropDownButton, new LayoutParams(size, size));

        m_popupList = new ListView(context);
        onInit(context, attrs, defStyle, this, m_popupList);
    }

    /**
     * Wires the parts together; subclasses may adjust the views after calling super.
     *
     * @param view  the editor's root view
     * @param popup the list shown in the drop down
     */
    public void onInit(Context context, AttributeSet attrs, int defStyle, View view, ListView popup) {
        m_popup = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        m_popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        m_popup.setOutsideTouchable(true);
        m_popup.setOnDismissListener(() -> m_dropDownButton.direction(Chevron.Direction.DOWN));

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (m_adapter != null) {
                    m_selectedET.setText(m_adapter.getText(position));
                    m_selectedET.setSelection(m_selectedET.getText().length());
                }
                m_popup.dismiss();
            }
        });
        m_dropDownButton.setOnClickListener(v -> showDropDown());
        m_selectedET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commitTypedText();
                }
                return false;
            }
        });
        m_selectedET.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                commitTypedText();
            }
        });
    }

    public void setAdapter(A adapter) {
        m_adapter = adapter;
        m_popupList.setAdapter(adapter);
    }

    public A getAdapter() {
        return m_adapter;
    }

    /**
     * Shows the text and rebuilds the list around the value it stands for.
     */
    public void setSelection(String text) {
        m_selectedET.setText(text);
        if (m_adapter != null) {
            m_adapter.center(m_adapter.getValue(text));
        }
    }

    /**
     * The value of the text in the field, or null when it holds none (or there is no adapter).
     */
    public Object getSelection() {
        return m_adapter != null ? m_adapter.getValue(m_selectedET.getText()) : null;
    }

    public void showDropDown() {
        if (m_adapter == null) {
            return;
        }
        CharSequence text = m_selectedET.getText();
        Object value = m_adapter.getValue(text);
        if (value != null) {
            m_adapter.center(value);
        }
        m_popup.setWidth(getWidth());
        m_popup.setHeight(Math.round(240 * getResources().getDisplayMetrics().density));
        m_dropDownButton.direction(Chevron.Direction.UP);
        m_popup.showAsDropDown(this);
        // The current entry is scrolled into the middle of the list.
        int index = m_adapter.indexOf(text);
        if (index >= 0) {
            m_popupList.setItemChecked(index, true);
            m_popupList.setSelectionFromTop(index, m_popup.getHeight() / 3);
        }
    }

    /**
     * Typing is done: text the list does not hold is reported.
     */
    public void commitTypedText() {
        if (m_adapter == null) {
            return;
        }
        CharSequence text = m_selectedET.getText();
        if (text.length() > 0 && m_adapter.indexOf(text) < 0) {
            onNonAdapterValueSelected(text);
        }
    }

    /**
     * A typed value that is not a list entry; by default the list is rebuilt around it.
     */
    public void onNonAdapterValueSelected(CharSequence selection) {
        Object value = m_adapter.getValue(selection);
        if (value != null) {
            m_adapter.center(value);
        }
    }
}
