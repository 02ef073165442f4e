/*
 * Declares a single method that starts a screen from a Context and a string key.
 */
package atws.shared.interfaces;

import android.content.Context;

public interface ICQELoginMessageHelper {
    void startActivity(Context context, String key);
}
