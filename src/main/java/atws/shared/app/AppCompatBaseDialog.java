package atws.shared.app;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Base of the app's own dialogs: an AppCompat alert dialog whose content is one view given with
 * setView (contentView() returns it).
 */
public class AppCompatBaseDialog extends AlertDialog {
    private View m_contentView;

    public AppCompatBaseDialog(Context context) {
        super(context);
    }

    public AppCompatBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setView(View view) {
        m_contentView = view;
        super.setView(view);
    }

    /**
     * The view given to setView, or null before.
     */
    public View contentView() {
        return m_contentView;
    }

    /**
     * Views of the content are found from the start (the dialog installs the content only when it
     * is first shown).
     */
    @Override
    public <T extends View> T findViewById(int id) {
        T view = m_contentView != null ? m_contentView.findViewById(id) : null;
        return view != null ? view : super.findViewById(id);
    }
}
