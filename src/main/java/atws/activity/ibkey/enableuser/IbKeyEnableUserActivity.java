/*
 * Entry screen for registering an IB Key user. The static starters build an intent that carries
 * the launch-from-login flag. onCreateGuarded sets the white-labelled title and logs that flag
 * before the base setup runs. createHostFragment returns the host, whose controller runs the
 * registration. The host passes its own empty argument bundle to IbKeyEnableUserController, which
 * builds the activation fragment's arguments itself.
 */
package atws.activity.ibkey.enableuser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.activity.ibkey.IbKeyActivity;
import atws.activity.ibkey.IbKeyHostFragment;
import atws.activity.ibkey.IbKeyStatusActivity;
import atws.app.R;
import atws.shared.i18n.L;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;
import com.ib.ibkey.model.IbKeyEnableUserModel;

/**
 * Registration (activation) of an IB Key for the user on this device: activation code and PIN.
 */
public class IbKeyEnableUserActivity extends IbKeyActivity<IbKeyEnableUserActivity.EnableUserHostFragment> {
    public static final String TYPE = IbKeyBaseTransactionModel.registerType("ENU");
    /**
     * Extra key read back by launchAdhocSetup(); when the extra is missing, the flag is false.
     */
    private static final String LAUNCH_ADHOC_SETUP = "atws.activity.ibkey.enableuser.launchAdhocSetup";

    public static Intent createStartIntent(Context context, boolean launchAdhocSetup) {
        Intent intent = new Intent(context, IbKeyEnableUserActivity.class);
        intent.putExtra(LAUNCH_ADHOC_SETUP, launchAdhocSetup);
        return intent;
    }

    /**
     * @param launchAdhocSetup true when started from the login (the user registers on the way in).
     */
    public static void startIbKeyEnableUserActivity(Fragment fragment, boolean launchAdhocSetup) {
        // Uses the fragment's own startActivity; requireContext throws if the fragment is not
        // attached.
        fragment.startActivity(createStartIntent(fragment.requireContext(), launchAdhocSetup));
    }

    public static void startIbKeyEnableUserActivity(Context context, boolean launchAdhocSetup) {
        // Goes through IbKeyStatusActivity.start, so starting from a non-activity context opens
        // the screen in a new task.
        IbKeyStatusActivity.start(context, createStartIntent(context, launchAdhocSetup));
    }

    /** Title of the registration screens. */
    public static String getDefTitle() {
        return L.getWhiteLabeledString(R.string.IBKEY_ENABLE_USER_TITLE, "${keyApp}");
    }

    /** True when the registration was started from the login. */
    public boolean launchAdhocSetup() {
        return getIntent().getBooleanExtra(LAUNCH_ADHOC_SETUP, false);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // The title is set before super.onCreateGuarded, the same order IbKeyStatusActivity uses.
        setTitle(getDefTitle());
        LOG.debug("enable user, launchAdhocSetup=" + launchAdhocSetup());
        super.onCreateGuarded(savedInstanceState);
    }

    @Override
    public EnableUserHostFragment createHostFragment() {
        EnableUserHostFragment host = new EnableUserHostFragment();
        // The host gets an empty argument bundle, which createController hands to the controller
        // as its arguments.
        host.setArguments(new Bundle());
        return host;
    }

    /** Host of the registration's controller. */
    public static class EnableUserHostFragment extends IbKeyHostFragment<IbKeyEnableUserController, IbKeyEnableUserModel> {
        @Override
        public IbKeyEnableUserController createController(Bundle restoreController, int controllerId) {
            return new IbKeyEnableUserController(restoreController, this, controllerId, getArguments());
        }
    }
}
