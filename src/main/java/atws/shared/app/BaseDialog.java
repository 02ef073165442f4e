package atws.shared.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Helpers of the app's dialogs.
 */
public final class BaseDialog {
    private BaseDialog() {
    }

    /** True when the context's activity is finishing or destroyed (a dialog must not show or dismiss then). */
    public static boolean isDestroyed(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
