package atws.activity.base;

import android.view.View;
import android.widget.Button;

import atws.shared.R;

import com.connection.util.BaseUtils;

/**
 * Wires optional Save and Discard buttons found in a content view. Either field is null when the
 * layout lacks that id, so callers must check before use.
 */
public class SaveDiscardButtonsAdapter {
    public final Button m_saveButton;
    public final Button m_discardButton;

    /**
     * @param contentView       - layout with R.id.saveButton and R.id.discardButton; a missing button is skipped;
     * @param saveBtnText       - label for the Save button; if equals null then default label is used;
     * @param saveBtnCallback   - callback to be called when "Save" button is clicked. If set to null then the button is invisible and onClickListener is not set;
     * @param discardBtnText    - label for the Discard button; if equals null then default label is used;
     * @param discardBtnCallback- callback to be called when "Discard" button is clicked. If set to null then the button is invisible and onClickListener is not set;
     */
    public SaveDiscardButtonsAdapter(
            View contentView,
            CharSequence saveBtnText,
            final Runnable saveBtnCallback,
            CharSequence discardBtnText,
            final Runnable discardBtnCallback) {

        m_saveButton = (Button) contentView.findViewById(R.id.saveButton);
        if (m_saveButton != null) {
            // With null text, the label already set in the layout is kept.
            if (BaseUtils.isNotNull(saveBtnText))
                m_saveButton.setText(saveBtnText);

            // GONE rather than INVISIBLE, so a button without a callback takes no layout space.
            m_saveButton.setVisibility(saveBtnCallback != null ? View.VISIBLE : View.GONE);
            // No listener is set when there is no callback. The hidden button would do nothing
            // even if shown later.
            if (saveBtnCallback != null) {
                m_saveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        saveBtnCallback.run();
                    }
                });
            }
        }

        // Handled independently of the Save button, so a layout may contain either button, both or
        // neither.
        m_discardButton = (Button) contentView.findViewById(R.id.discardButton);
        if (m_discardButton != null) {
            if (BaseUtils.isNotNull(discardBtnText))
                m_discardButton.setText(discardBtnText);

            m_discardButton.setVisibility(discardBtnCallback != null ? View.VISIBLE : View.GONE);
            if (discardBtnCallback != null) {
                m_discardButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        discardBtnCallback.run();
                    }
                });
            }
        }
    }

}
