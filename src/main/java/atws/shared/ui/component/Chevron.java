/*
 * Draws a three-point open stroke path. Its corner sits at the centre of one edge and its ends lie
 * at the two opposite corners. The paint is shared state set by thickness, color, setAlpha and
 * setColorFilter, and each of these calls invalidateSelf so the host redraws. The path object is
 * reused across draws rather than allocated each time.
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
 * A chevron (open arrow head) drawn as two strokes inside the bounds, pointing in the given
 * direction. UP draws "^", DOWN "v", LEFT "<" and RIGHT ">".
 */
public class Chevron extends Drawable {

    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path m_path = new Path();
    private Direction m_direction = Direction.DOWN;

    public Chevron() {
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeCap(Paint.Cap.ROUND);
        m_paint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke defaults to 2 pixels until thickness is called; thickness reads it back
        // truncated to an int.
        m_paint.setStrokeWidth(2);
    }

    public void thickness(int thickness) {
        m_paint.setStrokeWidth(thickness);
        invalidateSelf();
    }

    public int thickness() {
        return (int) m_paint.getStrokeWidth();
    }

    public void color(int color) {
        m_paint.setColor(color);
        invalidateSelf();
    }

    public int color() {
        return m_paint.getColor();
    }

    public void direction(Direction direction) {
        m_direction = direction;
        invalidateSelf();
    }

    public Direction direction() {
        return m_direction;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Half the stroke is kept inside the bounds so round caps are not clipped.
        float inset = m_paint.getStrokeWidth() / 2;
        float left = b.left + inset;
        float top = b.top + inset;
        float right = b.right - inset;
        float bottom = b.bottom - inset;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        // The path is cleared first so that a changed direction or changed bounds never adds
        // strokes to the previous ones.
        m_path.reset();
        // Example for DOWN with bounds 0,0,20,10 and stroke 2: the inset of 1 gives a path from
        // (1,1) to (10,9) to (19,1). The centre point uses the raw bounds, not the inset ones.
        switch (m_direction) {
            case UP:
                m_path.moveTo(left, bottom);
                m_path.lineTo(cx, top);
                m_path.lineTo(right, bottom);
                break;
            case DOWN:
                m_path.moveTo(left, top);
                m_path.lineTo(cx, bottom);
                m_path.lineTo(right, top);
                break;
            case LEFT:
                m_path.moveTo(right, top);
                m_path.lineTo(left, cy);
                m_path.lineTo(right, bottom);
                break;
            case RIGHT:
                m_path.moveTo(left, top);
                m_path.lineTo(right, cy);
                m_path.lineTo(left, bottom);
                break;
        }
        canvas.drawPath(m_path, m_paint);
    }

    @Override
    public void setAlpha(int alpha) {
        m_paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        m_paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the strokes are painted, while the rest of the
        // bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
