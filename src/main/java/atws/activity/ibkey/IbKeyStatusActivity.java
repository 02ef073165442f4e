package atws.activity.ibkey;

import AlvoVik.IBKey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import atws.app.R;
import atws.ibkey.model.IBKeyPlatformAccessor;
import atws.shared.i18n.L;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

/**
 * Base of the IB Key screens that show where the key stands for their task (registration,
 * recovery, banking authorisations, debug): a message made by statusMessage, a close button and
 * optionally a next-step button (nextTextId, onNextClicked). Key operations themselves need the
 * key module; while it is not available the screens say so.
 */
public abstract class IbKeyStatusActivity extends IbKeyActivity<IbKeyHostFragment> {
    private static final String TYPE = "atws.activity.ibkey.IbKeyStatusActivity.type";

    /** Transaction type (registered prefix) of this screen. */
    protected abstract String transactionType();

    /** Title of the screen. */
    protected abstract CharSequence title();

    /** Message the screen shows. */
    protected abstract CharSequence statusMessage();

    /** Text of the next-step button, 0 for none. */
    protected int nextTextId() {
        return 0;
    }

    /** Next-step button clicked. */
    protected void onNextClicked() {
    }

    /** Starts the screen; from a non-activity context it opens in a new task. */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean moreLogs() {
        return IbKeyBaseTransactionModel.moreLogs();
    }

    public IBKeyPlatformAccessor platformAccessor() {
        return new IBKeyPlatformAccessor(this);
    }

    public boolean isKeyActivated() {
        return IBKey.isAppActivatedLite(moreLogs(), platformAccessor());
    }

    /** "The key module is not available" message. */
    public static String notAvailableMessage() {
        return L.getWhiteLabeledString(R.string.IBKEY_NOT_AVAILABLE, "${keyApp}");
    }

    /** "No key is activated on this device" message. */
    public static String notActivatedMessage() {
        return L.getWhiteLabeledString(R.string.IBKEY_NOT_ACTIVATED, "${keyApp}");
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setTitle(title());
        super.onCreateGuarded(savedInstanceState);
    }

    @Override
    public IbKeyHostFragment createHostFragment() {
        Bundle args = IbKeyStatusFragment.createBundle(statusMessage(), nextTextId());
        args.putString(TYPE, transactionType());
        StatusHostFragment host = new StatusHostFragment();
        host.setArguments(args);
        return host;
    }

    /** Host of the status screen's controller. */
    public static class StatusHostFragment extends IbKeyHostFragment<StatusController, IbKeyBaseTransactionModel> {
        @Override
        public StatusController createController(Bundle restoreController, int controllerId) {
            return new StatusController(restoreController, this, controllerId, getArguments());
        }
    }

    /** Controller of the status screen: close finishes it, next goes to the screen's next step. */
    public static class StatusController
            extends IbKeySingleFragmentController<IbKeyBaseTransactionModel, IbKeyStatusFragment>
            implements IbKeyStatusFragment.OnIbKeyStatusFragmentListener {

        public StatusController(Bundle savedState, IbKeyHostFragment hostFragment, int controllerId, Bundle arguments) {
            super(savedState, hostFragment, controllerId, arguments);
        }

        @Override
        public IbKeyStatusFragment createFragment() {
            return new IbKeyStatusFragment();
        }

        @Override
        public void initFragment(Fragment fragment, Bundle savedInstanceState) {
            if (fragment instanceof IbKeyStatusFragment) {
                ((IbKeyStatusFragment) fragment).setOnIbKeyStatusFragmentListener(this);
            }
        }

        @Override
        public String transactionIdPrefix() {
            return getArguments().getString(TYPE);
        }

        /** The status screens keep no transaction model. */
        @Override
        public IbKeyBaseTransactionModel getValidModel() {
            return null;
        }

        @Override
        public void bindToModel() {
        }

        @Override
        public void unbindFromModel() {
        }

        @Override
        public void onCloseClicked() {
            FragmentActivity activity = getHostFragment().getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onNextClicked() {
            FragmentActivity activity = getHostFragment().getActivity();
            if (activity instanceof IbKeyStatusActivity) {
                ((IbKeyStatusActivity) activity).onNextClicked();
            }
        }
    }
}
