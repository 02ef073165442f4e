package atws.activity.ibkey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

import org.json.JSONException;

/**
 * Fragment of an {@link IbKeyActivity} hosting one {@link IbKeyFragmentController} (made by
 * createController), whose fragments are shown in this fragment's container. The controller's
 * state is saved with this fragment and given back to it on re-creation.
 */
public abstract class IbKeyHostFragment<C extends IbKeyFragmentController, M extends IbKeyBaseTransactionModel>
        extends BaseFragment<BaseSubscription> {
    private static final String CONTROLLER_STATE = "atws.activity.ibkey.IbKeyHostFragment.controllerState";
    private static final String CONTROLLER_ID = "atws.activity.ibkey.IbKeyHostFragment.controllerId";

    private C m_controller;

    /**
     * @param restoreController state the controller saved, null on a fresh start.
     * @param controllerId      id of the controller within this host.
     */
    public abstract C createController(Bundle restoreController, int controllerId);

    public C controller() {
        return m_controller;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        Bundle controllerState = savedInstanceState != null ? savedInstanceState.getBundle(CONTROLLER_STATE) : null;
        int controllerId = controllerState != null ? controllerState.getInt(CONTROLLER_ID) : 0;
        m_controller = createController(controllerState, controllerId);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout holder = new FrameLayout(inflater.getContext());
        holder.setId(R.id.ibkey_fragment_holder);
        holder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return holder;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        if (m_controller != null) {
            m_controller.showFragment(savedInstanceState);
        }
    }

    @Override
    public void onResumeGuarded() {
        if (m_controller != null) {
            m_controller.onResume();
        }
    }

    @Override
    public void onPauseGuarded() {
        if (m_controller != null) {
            m_controller.onPause();
        }
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        if (m_controller != null) {
            Bundle controllerState = new Bundle();
            controllerState.putInt(CONTROLLER_ID, m_controller.controllerId());
            m_controller.onSaveInstanceStateInt(controllerState);
            outState.putBundle(CONTROLLER_STATE, controllerState);
        }
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        if (m_controller != null) {
            m_controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyGuarded() {
        // Only when the screen closes for good; on re-creation the model is kept for the new one.
        FragmentActivity activity = getActivity();
        if (m_controller != null && activity != null && activity.isFinishing()) {
            m_controller.onDestroy();
        }
    }

    /** Back press offered to the controller first. */
    public IbKeyFragmentController.BackPressedResult onBackPressed() {
        return m_controller != null ? m_controller.onBackPressed() : IbKeyFragmentController.BackPressedResult.NOT_HANDLED;
    }

    /** Dialogs of this screen; null when the id is not one of them. */
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        return null;
    }

    /** Prepares a dialog of this screen; false when the id is not one of them. */
    public boolean onPrepareDialog(int id, Dialog dialog, Bundle args) {
        return false;
    }
}
