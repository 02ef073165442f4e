/*
 * Declares the view, install check and callback for a fifth-click debug trigger.
 */
package atws.activity.base;

import android.view.View;

public interface IFiveClickDebug {
    View fifthClickView();

    boolean installFifthClick();

    void onFifthClick();
}
