package atws.shared.util;

import android.app.Dialog;
import android.widget.EditText;

/**
 * This interface to be implemented to wrap the Dialog with EditText and cares
 * about the user input
 */
public interface IInputDialogCallback {
    /**
     * This method should return "true" in order to let the dialog close. "False" Will block the dialog
     *
     * @param inputText - the string inputed by the user
     */
    boolean onOK(String inputText);

    /**
     * Keeps the dialog and its input field together so callers can read the text and close the
     * dialog.
     */
    class Wrapper {
        public final Dialog m_dialog;
        public final EditText m_textField;

        /**
         * Neither argument is checked for null.
         */
        public Wrapper(Dialog dialog, EditText textField) {
            m_dialog = dialog;
            m_textField = textField;
        }

        public Dialog dialog() {
            return m_dialog;
        }

        public EditText textField() {
            return m_textField;
        }
    }
}
