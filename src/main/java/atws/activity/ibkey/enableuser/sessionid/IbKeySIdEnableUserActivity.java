/*
 * Starts and configures the screen that enables a user with a Session ID, building its host
 * fragment from either a link URI or an explicitly passed Session ID. Callers use
 * startSIdEnableUseActivity from a fragment, or get an Intent from createStartIntent for a URI;
 * both store the fragment argument Bundle under the ARGUMENTS extra. When the host fragment is
 * requested, createHostFragment checks the feature flags and reads the arguments, from the
 * Intent's data URI for ACTION_VIEW or from the extra otherwise. If the feature is off or no
 * arguments are found, the activity finishes but still returns a fragment.
 */
package atws.activity.ibkey.enableuser.sessionid;

import AlvoVik.IPlatformAccessor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.activity.ibkey.IbKeyActivity;
import atws.activity.ibkey.enableuser.IbKeyEnableUserActivity;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

import control.AllowedFeatures;

/**
 * Activity to enable an IB Key user with a Session ID.
 */
public class IbKeySIdEnableUserActivity
        extends IbKeyActivity<IbKeySIdEnableUserHostFragment> {

    /**
     * Intent extra key that carries the fragment argument Bundle; both starter methods write it
     * and createHostFragment reads it back for explicit Intents.
     */
    private static final String ARGUMENTS = "atws.activity.ibkey.enableuser.sessionid.Arguments";

    /**
     * Starts new IbKey Enable User flow with the given Session ID.
     */
    public static void startSIdEnableUseActivity(Fragment hostFragment, String sessionId) {
        Intent intent = new Intent();
        intent.setClass(hostFragment.requireContext(), IbKeySIdEnableUserActivity.class);
        intent.putExtra(ARGUMENTS, IbKeySIdEnableUserHostFragment.createBundle(sessionId));
        hostFragment.startActivity(intent);
    }

    /**
     * Creates {@link Intent} to start {@link IbKeySIdEnableUserActivity} with QR-code SessionId from IB Key app.
     */
    public static Intent createStartIntent(Context packageContext, Uri uri) {
        // The URI overload returns null when the URI is null or lacks the QR_CODE_SID query
        // parameter, so no Intent is built and the caller receives null.
        Bundle args = IbKeySIdEnableUserHostFragment.createBundle(uri);
        if (args != null) {
            Intent intent = new Intent(packageContext, IbKeySIdEnableUserActivity.class);
            intent.putExtra(ARGUMENTS, args);
            return intent;
        }

        return null;
    }

    @Override public void onCreateGuarded(Bundle savedInstanceState) {
        setTitle(IbKeyEnableUserActivity.getDefTitle());

        super.onCreateGuarded(savedInstanceState);
    }

    @Override public boolean runInSeparateTask() {
        return true;
    }

    @Override public IbKeySIdEnableUserHostFragment createHostFragment() {
        LOG.debug("IbKeySIdEnableUserActivity.createController(...)");

        Bundle enableUserArguments = null;
        IPlatformAccessor platformAccessor =
                IbKeyBaseTransactionModel.moduleFactory().createPlatformAccessor();
        // Java precedence groups this as (openInRoot() && trading-login permission) || no-login
        // permission: from the root the trading-login permission suffices, while the no-login
        // permission allows the flow from anywhere.
        if (openInRoot() && AllowedFeatures.allowIbKeySIdTradingLoginEnable(platformAccessor) ||
                AllowedFeatures.allowIbKeySIdNoLoginEnable(platformAccessor)) {

            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                // Used when activity is started with an implicit Intent.
                Uri enableUserUri = getIntent().getData();
                LOG.debug("IbKeySIdEnableUserActivity.createController(...) Implicit intent - uri = " + enableUserUri);
                // A URI without the QR_CODE_SID parameter yields null here, which leads into the
                // finishing branch below.
                enableUserArguments = IbKeySIdEnableUserHostFragment.createBundle(enableUserUri);
            } else {
                // Used when activity is started via explicit Intent.
                LOG.debug("IbKeySIdEnableUserActivity.createController(...) - Explicit Intent");
                enableUserArguments = getIntent().getBundleExtra(ARGUMENTS);

                if (enableUserArguments == null) {
                    LOG.err("IbKeySIdEnableUserActivity isn't started by Implicit Intent and doesn't have arguments in Intent.");
                }
            }
        } else {
            // The feature isn't allowed.
            if (openInRoot()) {
                LOG.warning("IB Key/EnableUser via SessionId is started from NavMenu, but it isn't allowed by AllowedFeatures");
            } else {
                LOG.warning("IB Key/EnableUser via SessionId is started (NOT from NavMenu), but it isn't allowed.");
            }
        }

        // createBundle with a null String returns an empty Bundle, not null, so the controller
        // later finds no SESSION_ID key and treats the Session ID as not supplied.
        if (enableUserArguments == null) {
            // Not able to start Enable User with Session ID: finish, but still provide
            // Fragment Arguments so the Controller can start.
            finish();
            enableUserArguments = IbKeySIdEnableUserHostFragment.createBundle((String) null);
            LOG.warning("IB Key/EnableUser via SessionId is started, but it is not supported or missing data to start. Finishing.");
        }

        IbKeySIdEnableUserHostFragment fragment = new IbKeySIdEnableUserHostFragment();
        fragment.setArguments(enableUserArguments);
        return fragment;
    }
}
