/*
 * Keeps one fragment on an IB Key screen under a fixed tag. The subclass creates it, this class
 * adds it to the fragment holder once and hands it to initFragment so the subclass can wire its
 * listeners. The argument bundle given at construction is kept for the controller's life and goes
 * to the fragment only when createFragment set no arguments of its own. Later showFragment calls
 * find the fragment by its tag instead of creating another one.
 */
package atws.activity.ibkey;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.app.R;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

/**
 * Controller of a screen made of one fragment (created by createFragment, given the controller's
 * arguments when it has none of its own).
 */
public abstract class IbKeySingleFragmentController<M extends IbKeyBaseTransactionModel, F extends IbKeyBaseFragment>
        extends IbKeyFragmentController {
    /**
     * Tag under which the single fragment is added; getFragment finds it by this tag.
     */
    private static final String FRAGMENT_TAG = "atws.activity.ibkey.singleFragment";

    private final Bundle m_arguments;

    public IbKeySingleFragmentController(Bundle savedState, IbKeyHostFragment hostFragment, int controllerId, Bundle arguments) {
        super(savedState, hostFragment, controllerId);
        // A null argument bundle becomes an empty one, so getArguments never returns null.
        m_arguments = arguments != null ? arguments : new Bundle();
    }

    public abstract F createFragment();

    @Override
    public abstract M getValidModel();

    @Override
    @SuppressWarnings("unchecked")
    public M getModel() {
        return (M) super.getModel();
    }

    /** Arguments of this screen. */
    public Bundle getArguments() {
        return m_arguments;
    }

    /** The screen's fragment, null before it is shown. */
    @SuppressWarnings("unchecked")
    public F getFragment() {
        return (F) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public void showFragment(Bundle savedInstanceState) {
        // A fragment is created only when neither the tagged fragment nor the base class's current
        // fragment exists, so a restored or already shown fragment is not duplicated.
        if (getFragment() == null && currentFragment() == null) {
            F fragment = createFragment();
            // Arguments set by createFragment take priority; the controller's bundle is only the
            // fallback.
            if (fragment.getArguments() == null) {
                fragment.setArguments(m_arguments);
            }
            getFragmentManager().beginTransaction()
                    .add(R.id.ibkey_fragment_holder, fragment, FRAGMENT_TAG)
                    .commitNowAllowingStateLoss();
            initFragment(fragment, savedInstanceState);
        } else {
            super.showFragment(savedInstanceState);
            Fragment single = getFragment();
            if (single != null && single != currentFragment()) {
                initFragment(single, savedInstanceState);
            }
        }
    }
}
