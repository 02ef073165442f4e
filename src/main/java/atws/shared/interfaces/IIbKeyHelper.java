/*
 * Declares three entry points. One returns an Intent; the other two start screens directly from a
 * Context or a Fragment, and boolean flags steer them.
 */
package atws.shared.interfaces;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public interface IIbKeyHelper {
    Intent createDdStartIntent(Context context);

    void startIbKeyRegistration(Context context, boolean isTMRegistration, boolean isROKeyRequest);

    void startIbKeyEnableUserActivity(Fragment frag, boolean launchAdhocSetup);
}
