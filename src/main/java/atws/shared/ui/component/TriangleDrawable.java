/*
 * Draws an isosceles triangle whose base runs along one edge of the bounds and whose apex sits at
 * the middle of the opposite edge. The path is rebuilt from the current bounds on every draw, so a
 * resize needs no extra call. Colour, alpha and colour filter all live on the one Paint that fills
 * the path.
 */
package atws.shared.ui.component;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Filled triangle filling the bounds, its tip pointing in the given direction (e.g. the up/down
 * arrow of a price change). Callers invalidate after changing colour or direction.
 */
public class TriangleDrawable extends Drawable {

    public enum Direction {
        NORTH, SOUTH, EAST, WEST
    }

    /**
     * Anti-aliasing smooths the slanted edges of the triangle.
     */
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws to avoid allocating in draw; it is reset before each rebuild.
     */
    private final Path m_path = new Path();
    private Direction m_direction = Direction.NORTH;

    public TriangleDrawable() {
        m_paint.setStyle(Paint.Style.FILL);
    }

    public void color(int color) {
        m_paint.setColor(color);
    }

    public int color() {
        return m_paint.getColor();
    }

    public void direction(Direction direction) {
        m_direction = direction;
    }

    public Direction direction() {
        return m_direction;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        m_path.reset();
        // Bounds (0,0,10,8) pointing NORTH give (0,8), (5,0), (10,8); exactCenterX returns a
        // float, so an odd width of 11 puts the apex at 5.5.
        switch (m_direction) {
            case NORTH:
                m_path.moveTo(b.left, b.bottom);
                m_path.lineTo(b.exactCenterX(), b.top);
                m_path.lineTo(b.right, b.bottom);
                break;
            case SOUTH:
                m_path.moveTo(b.left, b.top);
                m_path.lineTo(b.exactCenterX(), b.bottom);
                m_path.lineTo(b.right, b.top);
                break;
            case EAST:
                m_path.moveTo(b.left, b.top);
                m_path.lineTo(b.right, b.exactCenterY());
                m_path.lineTo(b.left, b.bottom);
                break;
            case WEST:
                m_path.moveTo(b.right, b.top);
                m_path.lineTo(b.left, b.exactCenterY());
                m_path.lineTo(b.right, b.bottom);
                break;
        }
        // Closing the path adds the base edge back to the start point.
        m_path.close();
        canvas.drawPath(m_path, m_paint);
    }

    @Override
    public void setAlpha(int alpha) {
        m_paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        m_paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the corners of the bounds outside the triangle stay
        // transparent whatever the paint colour.
        return PixelFormat.TRANSLUCENT;
    }
}
