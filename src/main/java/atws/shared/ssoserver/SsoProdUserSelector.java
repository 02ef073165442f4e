package atws.shared.ssoserver;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import atws.shared.R;
import atws.shared.app.BaseClient;
import atws.shared.i18n.L;

import control.Control;

import login.UserCredentials;

/**
 * Picks what to offer for account money actions (deposit, withdraw ...) by the kind of user:
 * {@link #select()} calls onApplicantUser while the account application is not complete,
 * onProdUser for a production user, onPaperUser otherwise (paper or demo user).
 */
public abstract class SsoProdUserSelector {
    private static final String COMPLETE_APPLICATION_DIALOG = "COMPLETE_APPLICATION_DIALOG";
    private final FragmentManager m_fragmentManager;

    public SsoProdUserSelector(FragmentManager fragmentManager) {
        m_fragmentManager = fragmentManager;
    }

    public void select() {
        BaseClient client = BaseClient.instance();
        UserCredentials credentials = client != null ? client.credentials() : null;
        if (Control.instance().allowedFeatures().isApplicant()) {
            onApplicantUser();
        } else if (client != null && client.isPaidUser() && credentials != null && !credentials.userType().isPaper()) {
            onProdUser();
        } else {
            onPaperUser();
        }
    }

    /** The account is not open yet: asks the user to complete the application first. */
    public void onApplicantUser() {
        if (m_fragmentManager.findFragmentByTag(COMPLETE_APPLICATION_DIALOG) == null && !m_fragmentManager.isStateSaved()) {
            new CompleteApplicationDialog().show(m_fragmentManager, COMPLETE_APPLICATION_DIALOG);
        }
    }

    public abstract void onProdUser();

    public abstract void onPaperUser();

    /** Tells that the application must be completed; its button opens the application page. */
    public static class CompleteApplicationDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setMessage(L.getString(R.string.COMPLETE_APPLICATION_FIRST))
                    .setPositiveButton(L.getString(R.string.COMPLETE_APPLICATION),
                            (dialog, which) -> AssoAuthenticator.openCompleteApplicationSsoOrHttpsUrl(requireContext()))
                    .setNegativeButton(L.getString(R.string.CANCEL), null)
                    .create();
        }
    }
}
