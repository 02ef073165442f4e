package atws.shared.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

import contract.PromptMessage;

/**
 * Dialog showing a prompt to the user: an optional title, the prompt text, an optional extra link
 * and one button. Choosing the button calls {@link #onOptionSelected(Activity)}. The dialog is
 * managed by its owner activity under the given dialog id (Activity.showDialog/removeDialog).
 */
public class PromptDialog extends Dialog {
    public final int m_dialogId;
    public final TextView m_title;
    public final TextView m_text;
    public final TextView m_extraLink;
    public final Button m_okButton;

    public PromptDialog(final Activity activity, int dialogId, boolean cancelable) {
        super(activity);
        m_dialogId = dialogId;
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prompt_dialog);
        m_title = findViewById(R.id.prompt_title);
        m_text = findViewById(R.id.prompt_text);
        m_extraLink = findViewById(R.id.prompt_extra_link);
        m_okButton = findViewById(R.id.prompt_ok_button);
        m_okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(getOwnerActivity());
            }
        });
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * A dialog showing the server prompt's title and text.
     */
    public PromptDialog(final Activity activity, int dialogId, PromptMessage message, boolean cancelable) {
        this(activity, dialogId, cancelable);
        setPrompt(message.title(), message.text(), null);
    }

    /**
     * Fills the dialog; a null or empty title or extra link hides that line.
     */
    public void setPrompt(CharSequence title, CharSequence text, CharSequence extraLink) {
        m_title.setText(title);
        BaseUIUtil.visibleOrGone(m_title, !TextUtils.isEmpty(title));
        m_text.setText(text);
        m_extraLink.setText(extraLink);
        BaseUIUtil.visibleOrGone(m_extraLink, !TextUtils.isEmpty(extraLink));
    }

    /**
     * The user chose the option. By default the dialog is removed from its activity.
     */
    public void onOptionSelected(Activity ac) {
        if (ac != null) {
            ac.removeDialog(m_dialogId);
        } else {
            dismiss();
        }
    }
}
