/*
 * Edits an alert's message text and email in a separate screen: the fields are filled from intent
 * extras, and the screen finishes with RESULT_OK and the new values, or with RESULT_CANCELED. Back
 * with edits shows dialog 4, back without edits cancels, and the keyboard's Done action saves
 * without asking. The isEditable extra, true by default, can lock both fields.
 */
package atws.shared.activity.alerts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

public class AlertEditMessageActLogic {

    public EditText m_messageText;
    public EditText m_emailText;
    public final IAlertEditMessageProvider m_provider;

    public AlertEditMessageActLogic(IAlertEditMessageProvider provider) {
        m_provider = provider;
    }

    public void init() {
        m_messageText = (EditText) findViewById(R.id.edit_alert_message);
        m_emailText = (EditText) findViewById(R.id.edit_email);
        final Bundle extras = getIntent().getExtras();
        m_messageText.setText(extras.getString("atws.activity.alerts.text"));
        m_emailText.setText(extras.getString("atws.activity.alerts.email"));
        m_emailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView tv, int i, KeyEvent ev) {
                // Done saves immediately with no confirmation, even if nothing changed.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    saveChanges();
                    return true;
                }
                return false;
            }
        });
        final boolean isEditable = extras.getBoolean("atws.activity.alerts.isEditable", true);
        m_emailText.setEnabled(isEditable);
        m_messageText.setEnabled(isEditable);
    }

    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 4:
                return createExitDialog();
            default:
        }
        return null;
    }

    public final Dialog createExitDialog() {
        // CANCEL_CHANGES takes the slot that AlertEditActLogic gives to its discard runnable, so
        // choosing discard returns RESULT_CANCELED. The last runnable is null.
        return BaseUIUtil.createOKCancelDiscardDialog(getActivity(), L.getString(R.string.SAVE_TEXT_MESSAGE_AND_EMAIL), R.string.SAVE, R.string.DISCARD, R.string.CANCEL, SAVE_CHANGES, CANCEL_CHANGES, null);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isChanged compares against the intent extras, not against earlier edits, so typing a
            // value and then restoring the original counts as unchanged.
            if (isChanged()) {
                m_provider.showTheDialog(4);
            } else {
                CANCEL_CHANGES.run();
            }
            return true;
        }
        return false;
    }

    public boolean isChanged() {
        final Bundle extras = getIntent().getExtras();
        // Either field differing is enough. For example, a text extra of "Hi" with the field
        // showing "Hi!" returns true.
        return !BaseUtils.equals(extras.getString("atws.activity.alerts.text"), m_messageText.getText().toString()) || !BaseUtils.equals(extras.getString("atws.activity.alerts.email"), m_emailText.getText().toString());
    }

    public void saveChanges() {
        final Intent intent = new Intent();
        // The same keys as the incoming extras are used, so the caller reads the results back
        // under the names it sent.
        intent.putExtra("atws.activity.alerts.text", m_messageText.getText().toString());
        intent.putExtra("atws.activity.alerts.email", m_emailText.getText().toString());
        m_provider.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public Runnable SAVE_CHANGES = new Runnable() {
        @Override public void run() {
            saveChanges();
        }
    };

    public Runnable CANCEL_CHANGES = new Runnable() {
        @Override public void run() {
            discardChanges();
        }
    };

    public void discardChanges() {
        m_provider.setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public Intent getIntent() {
        return m_provider.getIntent();
    }

    public View findViewById(int id) {
        return m_provider.findViewById(id);
    }

    public final Activity getActivity() {
        return m_provider.getActivity();
    }

    public void finish() {
        getActivity().finish();
    }
}
