/*
 * The sheet builds one padded text row per sign-up type, and dialog 213 lists the same types. A
 * row tap and a list pick both end in onTypeChosen. That method tells the listener set by
 * signupListener, if there is one, and then closes the sheet.
 */
package atws.shared.welcome.signup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.shared.ui.TwsBottomSheetDialogFragment;
import atws.shared.util.LinksUtils;

/**
 * Sheet offering the kinds of sign-up (individual, non-individual, continue an application); the
 * chosen one goes to the welcome screen's listener. Dialog 213 offers the same choice as a list.
 */
public class TwsSignupBottomSheetDialogFragment extends TwsBottomSheetDialogFragment {
    public static final int SIGNUP_MENU_DIALOG = 213;
    /**
     * This order is both the order of the rows in the sheet and the index order that the list
     * dialog's `which` refers to.
     */
    private static final LinksUtils.TwsSignupType[] TYPES = {
            LinksUtils.TwsSignupType.Individual, LinksUtils.TwsSignupType.NonIndividual, LinksUtils.TwsSignupType.ContinueApplication};

    private OnWelcomeFragmentListener m_listener;

    public void signupListener(OnWelcomeFragmentListener listener) {
        m_listener = listener;
    }

    private void onTypeChosen(LinksUtils.TwsSignupType type) {
        if (m_listener != null) {
            m_listener.onSignUpClicked(type);
        }
        // The sheet closes even when no listener is set. Allowing state loss keeps the dismiss
        // from throwing when the sheet's state has already been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // This converts 16 dp to pixels, so a density of 1.5 gives 24 px and 2.0 gives 32 px.
        int padding = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        for (LinksUtils.TwsSignupType type : TYPES) {
            TextView item = new TextView(inflater.getContext());
            // Each row shows the enum constant's name as it is, for example "NonIndividual".
            item.setText(type.name());
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> onTypeChosen(type));
            root.addView(item);
        }
        return root;
    }

    /** The sign-up choice as a list dialog for id 213; null for other ids. */
    public Dialog onCreateDialog(int id) {
        if (id != SIGNUP_MENU_DIALOG) {
            return null;
        }
        String[] names = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            names[i] = TYPES[i].name();
        }
        // The names array is filled from TYPES in the same order, so `which` indexes TYPES
        // directly.
        return new AlertDialog.Builder(requireActivity())
                .setItems(names, (dialog, which) -> onTypeChosen(TYPES[which]))
                .create();
    }
}
