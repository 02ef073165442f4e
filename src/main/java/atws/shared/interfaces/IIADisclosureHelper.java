/*
 * Starts a screen from a FragmentActivity, given a string apiCustomKey.
 */
package atws.shared.interfaces;

import androidx.fragment.app.FragmentActivity;

public interface IIADisclosureHelper {
    void startActivity(FragmentActivity activity, String apiCustomKey);
}
