/*
 * Controls the landing screen that offers read-only entry, two-factor login and migration, passing
 * each choice to the login subscription or to the shared key helper. The constructor builds the
 * fragment arguments from whether bypassing two-factor with read-only access is allowed. No
 * transaction model is used: getValidModel returns null and both bind methods do nothing. Back
 * presses the base class does not handle clear the current login state and end authentication.
 */
package atws.activity.ibkey.landing;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.activity.ibkey.IbKeyFragmentController;
import atws.activity.ibkey.IbKeyHostFragment;
import atws.activity.ibkey.IbKeySingleFragmentController;
import atws.app.Client;
import atws.shared.app.BaseClient;
import atws.shared.auth.AuthLogic;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.Config;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

import control.Control;

/**
 * Controller to display landing of IB Key.
 */
public class IbKeyLandingController
        extends IbKeySingleFragmentController<IbKeyBaseTransactionModel, IbKeyLandingFragment>
        implements IbKeyLandingFragment.OnIbKeyLandingFragmentListener {

    /**
     * Transaction Type for IB Key Landing screen.
     */
    public static final String TRANSACTION_PREFIX = IbKeyBaseTransactionModel.registerType("LND");

    /**
     * Constructor.
     */
    public IbKeyLandingController(Bundle restoreController, IbKeyHostFragment hostFragment, int skipFlags) {
        // The allowB2FRO flag becomes the fragment's bypass argument, which decides whether the
        // read-only panel is shown.
        super(restoreController, hostFragment, skipFlags, IbKeyLandingFragment.createBundle(BaseClient.instance().allowB2FRO()));
    }

    @Override public IbKeyLandingFragment createFragment() {
        return new IbKeyLandingFragment();
    }

    @Override public void initFragment(Fragment f, Bundle a) {
        initFragment((IbKeyLandingFragment) f, a);
    }

    /**
     * Init the Fragment.
     */
    public void initFragment(IbKeyLandingFragment hasListener, Bundle args) {
        super.initFragment(hasListener, args);
        hasListener.setOnIbKeyLandingFragmentListener(this);
    }

    @Override public IbKeyFragmentController.BackPressedResult onBackPressed() {
        IbKeyFragmentController.BackPressedResult result = super.onBackPressed();
        if (!result.m_handled) {
            // Leaving the landing screen clears the login state.
            Client.instance().loginSubscription().currentState().clearCurrentState();
            AuthLogic.finish(false);
            // HANDLED_AND_BACK is returned only in this fallback; when the base class handled the
            // press, its result is returned unchanged.
            result = IbKeyFragmentController.BackPressedResult.HANDLED_AND_BACK;
        }
        return result;
    }

    @Override public void onReadOnlyClicked() {
        // Resume the auth timeout monitor for the read-only session.
        Control.instance().connection().authTimeoutMonitor().resume();
        Client.instance().loginSubscription().onB2fRoClick();
    }

    @Override public void onTwoFactorClicked() {
        // false because user explicitly requested B2F login
        Config.INSTANCE.isSdsaLandingAuthPreferred(false);
        Client.instance().loginSubscription().onTwoFactorClicked();
    }

    @Override public void onMigrateClicked() {
        SharedFactory.getIbKeyHelper().startIbKeyEnableUserActivity(getHostFragment(), true);
    }

    @Override public String transactionIdPrefix() {
        return TRANSACTION_PREFIX;
    }

    @Override public IbKeyBaseTransactionModel getValidModel() {
        return null;
    }

    @Override public void bindToModel() {
    }

    @Override public void unbindFromModel() {
    }
}
