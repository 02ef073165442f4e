package atws.shared.activity.orders;

import android.app.Activity;

import atws.shared.msg.ButtonMessage;

import contract.PromptMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

/**
 * A server prompt asking to confirm (e.g. an order), shown as a ButtonMessage with one button per
 * possible answer. The prompt's answers are a JSON array of {"text": label, "value": value}; the
 * chosen answer goes back as {"value": value}. Subclasses say what happens on a choice.
 */
public abstract class BaseConfirmationDialogData {
    private final PromptMessage m_message;

    public BaseConfirmationDialogData(PromptMessage message) {
        m_message = message;
    }

    public PromptMessage message() {
        return m_message;
    }

    public String requestId() {
        return m_message.requestId();
    }

    public abstract ButtonMessage.ISelectionListener createSelectionListener(ButtonMessage message);

    /**
     * Times the prompt was displayed: as the server counted before, plus the showings here.
     */
    public int calculateDisplayStatus(ButtonMessage message) {
        return m_message.displayedInstance() + (message != null ? message.shownCount() : 0);
    }

    public ButtonMessage createDialog(Activity activity, int dialogId, boolean cancelable) {
        ButtonMessage dialog = new ButtonMessage(activity, dialogId, m_message.title(), m_message.text(), cancelable);
        String answers = m_message.answerValuesJson();
        if (answers != null && !answers.isEmpty()) {
            try {
                JSONArray array = new JSONArray(answers);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject answer = array.getJSONObject(i);
                    String value = answer.optString("value");
                    dialog.addButton(new ButtonMessage.ButtonData(answer.optString("text", value), new JSONObject().put("value", value).toString()));
                }
            } catch (JSONException e) {
                S.err("BaseConfirmationDialogData: bad answers " + answers, e);
            }
        }
        dialog.selectionListener(createSelectionListener(dialog));
        return dialog;
    }
}
