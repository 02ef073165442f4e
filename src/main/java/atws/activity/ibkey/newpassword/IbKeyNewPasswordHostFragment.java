/*
 * Passes the session ID from the activity to the controller: createBundle stores it, null
 * included, under SESSION_ID as fragment arguments, and createController reads it back through
 * requireArguments, which throws if no arguments were set.
 */
package atws.activity.ibkey.newpassword;

import android.os.Bundle;

import atws.activity.ibkey.IbKeyHostFragment;

import com.ib.ibkey.model.IbKeyNewPasswordModel;

/**
 * Hosting fragment to manage controller for fragments inside.
 *
 */
public class IbKeyNewPasswordHostFragment extends IbKeyHostFragment<IbKeyNewPasswordController, IbKeyNewPasswordModel> {

    private static final String SESSION_ID = "atws.activity.ibkey.newpassword.sessionId";

    public static Bundle createBundle(String sessionId) {
        Bundle b = new Bundle();
        b.putString(SESSION_ID, sessionId);
        return b;
    }

    @Override
    public IbKeyNewPasswordController createController(Bundle savedInstanceState, int controllerId) {
        return new IbKeyNewPasswordController(savedInstanceState, this, controllerId, requireArguments().getString(SESSION_ID));
    }
}
