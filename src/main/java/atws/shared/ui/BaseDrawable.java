package atws.shared.ui;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Base for the app's self-painted drawables. Subclasses only implement draw. PAINT is one shared
 * paint used from the UI thread: each user sets its colour before drawing.
 */
public abstract class BaseDrawable extends Drawable {
    public static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void setAlpha(int alpha) {
        // Painting uses fixed colours; alpha changes are not applied.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Painting uses fixed colours; colour filters are not applied.
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
