package atws.shared.columnchooser;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.connection.util.BaseUtils;

/**
 * Icons the server names in market data values (impact effect and flag icons, e.g.
 * "impact_neutral"): each name is a drawable of the app.
 */
public final class ServerIconManager {
    private ServerIconManager() {
    }

    /** @return the drawable named iconName, or null for an empty or unknown name */
    public static Drawable getIcon(Context context, String iconName) {
        if (context == null || BaseUtils.isNull(iconName)) {
            return null;
        }
        int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        return resId != 0 ? ContextCompat.getDrawable(context, resId) : null;
    }
}
