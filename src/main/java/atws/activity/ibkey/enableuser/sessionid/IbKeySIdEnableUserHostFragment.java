package atws.activity.ibkey.enableuser.sessionid;

import android.net.Uri;
import android.os.Bundle;

import atws.activity.ibkey.IbKeyHostFragment;
import atws.ibkey.model.enableuser.sessionid.IbKeySIdEnableUserModel;

/**
 * A host Fragment to enable an IB Key user with a Session ID.
 */
public class IbKeySIdEnableUserHostFragment
        extends IbKeyHostFragment<IbKeySIdEnableUserController, IbKeySIdEnableUserModel> {

    /**
     * @return null if the URI is null or has no Session ID.
     */
    public static Bundle createBundle(Uri sessionIdUri) {
        // Returns null when the URI is null or has no QR_CODE_SID parameter.
        return IbKeySIdEnableUserController.createBundle(sessionIdUri);
    }

    public static Bundle createBundle(String sessionId) {
        return IbKeySIdEnableUserController.createBundle(sessionId);
    }

    @Override public IbKeySIdEnableUserController createController(Bundle restoreController, int skipFlags) {
        // The host's arguments go straight to the controller, which reads SESSION_ID from them.
        return new IbKeySIdEnableUserController(restoreController, this, skipFlags, getArguments());
    }
}
