/*
 * Builds a message dialog whose answers are buttons stacked under the text, one per ButtonData
 * added with addButton. A click on any button closes the dialog, through the owner activity's
 * removeDialog when there is an owner and otherwise by dismissing it, and then passes that
 * answer's value to the selection listener. The listener can be set at any time before the click,
 * because it is read only when the click happens. The dialog also counts how many times it has
 * been shown.
 */
package atws.shared.msg;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.shared.app.AppCompatBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Message dialog with one button per answer. Choosing a button removes the dialog from its
 * activity and hands the answer's value to the selection listener.
 */
public class ButtonMessage extends AppCompatBaseDialog {
    private final int m_dialogId;
    private final List<ButtonData> m_buttons = new ArrayList<>();
    private final LinearLayout m_buttonsHolder;
    private ISelectionListener m_selectionListener;
    /**
     * Goes up on each show call and is never reset.
     */
    private int m_shownCount;

    /**
     * Receives the value of the chosen answer.
     */
    public interface ISelectionListener {
        void onSelection(String selection);
    }

    /**
     * One answer: the label shown on the button and the value handed to the listener.
     */
    public static class ButtonData {
        private final String m_label;
        private final String m_value;

        public ButtonData(String label, String value) {
            m_label = label;
            m_value = value;
        }

        public String label() {
            return m_label;
        }

        public String value() {
            return m_value;
        }
    }

    public ButtonMessage(Activity activity, int dialogId, String title, String text, boolean cancelable) {
        super(activity);
        m_dialogId = dialogId;
        setOwnerActivity(activity);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels. At a density of 2.0 this gives 32 px, and at 1.5 it gives 24
        // px; the int cast drops any fraction.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(activity);
        textView.setText(text);
        content.addView(textView);
        // The holder sits below the message text, so buttons appear under it in the order
        // addButton is called.
        m_buttonsHolder = new LinearLayout(activity);
        m_buttonsHolder.setOrientation(LinearLayout.VERTICAL);
        content.addView(m_buttonsHolder);
        setView(content);
        // One flag controls both cancelling with back and cancelling by a touch outside the
        // dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void selectionListener(ISelectionListener listener) {
        m_selectionListener = listener;
    }

    public ISelectionListener selectionListener() {
        return m_selectionListener;
    }

    public void addButton(final ButtonData data) {
        m_buttons.add(data);
        Button button = new Button(getContext());
        button.setText(data.label());
        button.setOnClickListener(v -> onSelection(data));
        m_buttonsHolder.addView(button);
    }

    /**
     * Returns the live list. Adding to it creates no button views.
     */
    public List<ButtonData> buttons() {
        return m_buttons;
    }

    /**
     * The dialog is closed before the listener runs. With no listener set, a click only closes the
     * dialog.
     */
    private void onSelection(ButtonData data) {
        Activity activity = getOwnerActivity();
        if (activity != null) {
            activity.removeDialog(m_dialogId);
        } else {
            dismiss();
        }
        if (m_selectionListener != null) {
            m_selectionListener.onSelection(data.value());
        }
    }

    @Override
    public void show() {
        m_shownCount++;
        super.show();
    }

    /**
     * How many times this dialog was shown.
     */
    public int shownCount() {
        return m_shownCount;
    }

    public int dialogId() {
        return m_dialogId;
    }
}
