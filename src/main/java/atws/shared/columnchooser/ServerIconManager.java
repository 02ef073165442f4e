package atws.shared.columnchooser;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Icons named by the server in market data values (impact effect/flag, ...), found among the app
 * drawables by name.
 */
public class ServerIconManager {

    /** @return the drawable with the given name, or null for an unknown or empty name */
    public static Drawable getIcon(Context context, String name) {
        if (context == null || name == null || name.isEmpty()) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? ContextCompat.getDrawable(context, id) : null;
    }
}
