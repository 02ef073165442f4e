package atws.activity.ibkey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import atws.activity.ibkey.enableuser.IbKeyRecoveryActivity;
import atws.app.R;
import atws.ibkey.model.IBKeyPlatformAccessor;
import atws.shared.i18n.L;

import com.ib.ibkey.BaseIbKeyError;
import com.ib.ibkey.model.IbKeyBaseTransactionModel;
import com.ib.ibkey.model.IbKeyMainModel;
import com.ib.ibkey.model.IbKeyRecoveryMigrateManager;

import AlvoVik.IBKey;
import com.ib.utils.IProcessor;

import java.util.UUID;

import utils.NamedLogger;

/**
 * Drives the fragments shown inside an {@link IbKeyHostFragment}: shows them in the host's
 * container, handles back presses and activity results, and binds the screen's model (kept in
 * the {@link IbKeyMainModel} under this controller's transaction id) while the host is resumed.
 */
public abstract class IbKeyFragmentController {
    private static final String TRANSACTION_ID = "atws.activity.ibkey.IbKeyFragmentController.transactionId";
    private static final String PROGRESS_TAG = "atws.activity.ibkey.progress";

    private static boolean s_recoveryOffered;

    /**
     * Starts the recovery of an IB Key into this app when no key is activated here but another app
     * of the family on this device shares its key data. Offered once a run of the app.
     *
     * @return true when the recovery screen was started (the caller then skips its auto login)
     */
    public static boolean startMigrationOrRecoveryIfNeeded(Activity activity) {
        if (s_recoveryOffered) {
            return false;
        }
        boolean activated = IBKey.isAppActivatedLite(IbKeyBaseTransactionModel.moreLogs(), new IBKeyPlatformAccessor(activity));
        if (!IbKeyRecoveryMigrateManager.isRecoveryPossible(activated)) {
            return false;
        }
        s_recoveryOffered = true;
        IbKeyRecoveryActivity.startIbKeyRecoveryActivity(activity, false);
        return true;
    }

    public final NamedLogger LOG = new NamedLogger(getClass().getSimpleName() + ": ");

    private final IbKeyHostFragment<?, ?> m_hostFragment;
    private final int m_controllerId;
    private String m_transactionId;
    private IbKeyBaseTransactionModel m_model;

    /**
     * What a back press did: m_handled - the controller dealt with it; m_back - the default back
     * (closing the screen) should still follow.
     */
    public static final class BackPressedResult {
        public static final BackPressedResult NOT_HANDLED = new BackPressedResult(false, false);
        public static final BackPressedResult HANDLED = new BackPressedResult(true, false);
        public static final BackPressedResult HANDLED_AND_BACK = new BackPressedResult(true, true);

        public final boolean m_handled;
        public final boolean m_back;

        private BackPressedResult(boolean handled, boolean back) {
            m_handled = handled;
            m_back = back;
        }

        /** True when the press is used up here and the screen stays. */
        public boolean consumed() {
            return m_handled && !m_back;
        }
    }

    /**
     * @param savedState   state saved by onSaveInstanceStateInt, null on a fresh start.
     * @param hostFragment host showing this controller's fragments.
     * @param controllerId id of this controller within its host.
     */
    public IbKeyFragmentController(Bundle savedState, IbKeyHostFragment hostFragment, int controllerId) {
        m_hostFragment = hostFragment;
        m_controllerId = controllerId;
        if (savedState != null) {
            m_transactionId = savedState.getString(TRANSACTION_ID);
        }
    }

    /** Prefix (model type) of this controller's transaction ids. */
    public abstract String transactionIdPrefix();

    /** Looks this controller's model up in the main model (creating it when needed). */
    public abstract IbKeyBaseTransactionModel getValidModel();

    /** Starts listening to the model. */
    public abstract void bindToModel();

    /** Stops listening to the model. */
    public abstract void unbindFromModel();

    public int controllerId() {
        return m_controllerId;
    }

    /** Id of this flow's model: the type prefix plus a unique part; kept across re-creation. */
    public String transactionId() {
        if (m_transactionId == null) {
            m_transactionId = transactionIdPrefix() + "_" + UUID.randomUUID();
        }
        return m_transactionId;
    }

    public IbKeyMainModel getMainModel() {
        return IbKeyMainModel.instance();
    }

    public IbKeyBaseTransactionModel getModel() {
        if (m_model == null) {
            m_model = getValidModel();
        }
        return m_model;
    }

    public void setModel(IbKeyBaseTransactionModel model) {
        m_model = model;
    }

    /**
     * When the check says so, the model is dropped from the main model and a new one is made for
     * the same transaction id; otherwise the given model is returned.
     */
    @SuppressWarnings("unchecked")
    public <T extends IbKeyBaseTransactionModel> T reInitModelIfNeeded(T model, IProcessor<T, Boolean> reInitNeeded) {
        if (model != null && !Boolean.TRUE.equals(reInitNeeded.process(model))) {
            return model;
        }
        getMainModel().removeModel(transactionId());
        m_model = null;
        return (T) getModel();
    }

    public IbKeyHostFragment getHostFragment() {
        return m_hostFragment;
    }

    /** Fragment manager of the host's container. */
    public FragmentManager getFragmentManager() {
        return m_hostFragment.getChildFragmentManager();
    }

    /** Fragment currently shown in the host's container, null if none. */
    public Fragment currentFragment() {
        return getFragmentManager().findFragmentById(R.id.ibkey_fragment_holder);
    }

    /**
     * Called by the host once its container exists: a fragment the system restored is wired up
     * again.
     */
    public void showFragment(Bundle savedInstanceState) {
        Fragment current = currentFragment();
        if (current != null) {
            initFragment(current, savedInstanceState);
        }
    }

    /** Wires a shown (new or restored) fragment to this controller. */
    public void initFragment(Fragment fragment, Bundle savedInstanceState) {
    }

    /** Shows the fragment in the host's container in place of the current one. */
    public void replaceFragment(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction()
                .replace(R.id.ibkey_fragment_holder, fragment, tag)
                .commitAllowingStateLoss();
        initFragment(fragment, null);
    }

    /** Shows the fragment in the host's container; back returns to the current one. */
    public void navigateToFragment(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction()
                .replace(R.id.ibkey_fragment_holder, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        initFragment(fragment, null);
    }

    /**
     * Back first returns to a fragment this controller navigated from; with none left it is not
     * handled here.
     */
    public BackPressedResult onBackPressed() {
        FragmentManager fm = getFragmentManager();
        if (!fm.isStateSaved() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return BackPressedResult.HANDLED;
        }
        return BackPressedResult.NOT_HANDLED;
    }

    /**
     * Positive button of an alert this controller showed (requestId given when it was shown): the
     * alert closes and the fragment before it comes back; with none before it the screen closes.
     */
    public void onPositiveButtonClicked(int requestId) {
        closeAlert();
    }

    /** Negative button of an alert this controller showed; same as the positive one by default. */
    public void onNegativeButtonClicked(int requestId) {
        closeAlert();
    }

    private void closeAlert() {
        FragmentManager fm = getFragmentManager();
        if (!fm.isStateSaved() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (m_hostFragment.getActivity() != null) {
            m_hostFragment.getActivity().finish();
        }
    }

    /**
     * Shows the blocking progress indicator; false when it is already shown (the caller then
     * ignores the repeated action).
     */
    public boolean showProgress() {
        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentByTag(PROGRESS_TAG) != null) {
            return false;
        }
        fm.beginTransaction().add(new ProgressFragment(), PROGRESS_TAG).commitNowAllowingStateLoss();
        return true;
    }

    public void dismissProgress() {
        Fragment progress = getFragmentManager().findFragmentByTag(PROGRESS_TAG);
        if (progress instanceof DialogFragment) {
            ((DialogFragment) progress).dismissAllowingStateLoss();
        }
    }

    /** Host resumed: the model may report again. */
    public void onResume() {
        bindToModel();
    }

    /** Host paused: the model keeps its results until the next bind. */
    public void onPause() {
        unbindFromModel();
    }

    /** Results of activities started from the host fragment. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.debug("onActivityResult request=" + requestCode + " result=" + resultCode);
    }

    public void onSaveInstanceStateInt(Bundle outState) {
        outState.putString(TRANSACTION_ID, transactionId());
    }

    /** The flow ended (the screen is closing for good): its model is released. */
    public void onDestroy() {
        getMainModel().removeModel(transactionId());
        m_model = null;
    }

    /** Blocking progress indicator shown over the IB Key screens. */
    public static class ProgressFragment extends DialogFragment {
        public ProgressFragment() {
            setCancelable(false);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(requireContext());
            dialog.setContentView(new ProgressBar(requireContext()));
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
    /** Tells the user something (e.g. what went wrong); the screen stays as it is. */
    public void showAlert(String message) {
        showAlert(message, null);
    }

    /** The same; onOk (if any) runs when the user closes it with OK. */
    public void showAlert(String message, Runnable onOk) {
        if (m_hostFragment.getActivity() == null) {
            LOG.warning("showAlert without activity: " + message);
            return;
        }
        new AlertDialog.Builder(m_hostFragment.requireContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk != null ? (dialog, which) -> onOk.run() : null)
                .show();
    }

    /** An error a key action reported: the user is told what went wrong. */
    public void handleError(BaseIbKeyError error) {
        LOG.err("key action failed: " + error);
        showAlert(error.getUiDescription());
    }

    /**
     * Tells the user the key flow succeeded (caption); its button reports
     * onPositiveButtonClicked(fragmentFlag).
     */
    public void navigateToActivatedFragment(int fragmentFlag, String caption) {
        if (m_hostFragment.getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(m_hostFragment.requireContext())
                .setMessage(caption)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onPositiveButtonClicked(fragmentFlag))
                .show();
    }

    /**
     * Shows an alert step in the host's container (back returns to the step before); its buttons
     * report onPositiveButtonClicked / onNegativeButtonClicked with the request id.
     */
    public void navigateToAlertFragment(int requestId, String title, String message, int imageId, int positiveTextId, int negativeTextId) {
        navigateToFragment(IbKeyAlertFragment.createFragment(requestId, title, message, imageId, positiveTextId, negativeTextId), "alert");
    }

    /**
     * Asks the user for the key's PIN; the PIN typed goes to onRequestPinResult(requestId,
     * passwordLen, pin). A cancelable prompt's cancel reports onNegativeButtonClicked(requestId).
     */
    public void requestPin(int requestId, boolean cancelable, int passwordLen, int titleId, int buttonTextId) {
        if (m_hostFragment.getActivity() == null) {
            return;
        }
        EditText pin = new EditText(m_hostFragment.requireContext());
        pin.setId(R.id.ibkey_pin);
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_hostFragment.requireContext())
                .setTitle(L.getWhiteLabeledString(titleId, "${keyApp}"))
                .setView(pin)
                .setCancelable(cancelable)
                .setPositiveButton(L.getString(buttonTextId), (dialog, which) -> onRequestPinResult(requestId, passwordLen, pin.getText().toString()));
        if (cancelable) {
            builder.setNegativeButton(R.string.CANCEL, (dialog, which) -> onNegativeButtonClicked(requestId))
                    .setOnCancelListener(dialog -> onNegativeButtonClicked(requestId));
        }
        builder.show();
    }

    /** The PIN the user typed at requestPin. */
    public void onRequestPinResult(int requestId, int passwordLen, String pin) {
        LOG.warning("PIN entered for request " + requestId + " that nothing asked for");
    }
}
