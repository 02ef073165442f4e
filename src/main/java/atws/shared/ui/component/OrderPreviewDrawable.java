/*
 * Draws an order toolbar icon with a small chevron above it, both tinted gray, as one drawable.
 * Both setBounds overloads store the bounds in the m_left/m_top/m_width/m_height fields, and draw
 * lays out the icon and then the chevron from those fields each time. setExpanded turns the
 * chevron down or up, and the change shows on the next draw.
 */
package atws.shared.ui.component;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import atws.shared.R;
import atws.shared.i18n.L;

public class OrderPreviewDrawable extends Drawable {
    public final int m_defColor;
    public Drawable m_drawable;
    public boolean m_expanded;
    public Chevron m_chevron;
    /**
     * Filled by setBoundsExt. They stay zero until bounds are set, so the icon and chevron then
     * get empty bounds.
     */
    public int m_left;
    public int m_top;
    public int m_width;
    public int m_height;

    public OrderPreviewDrawable() {
        m_expanded = false;
        m_defColor = L.getColor(R.color.GRAY);
        init();
    }

    public final void init() {
        m_drawable = L.getDrawable(R.drawable.tws_toolbar_orders);
        // mutate gives this drawable its own state, so the gray filter below does not tint other
        // users of the same resource.
        m_drawable.mutate();
        m_drawable.setColorFilter(new PorterDuffColorFilter(m_defColor, PorterDuff.Mode.MULTIPLY));
        m_chevron = new Chevron();
        m_chevron.thickness(L.getDimensionPixels(R.dimen.preview_chevron_thickness));
        m_chevron.color(m_defColor);
    }

    @Override
    public void draw(Canvas canvas) {
        drawIcon(canvas);
        drawChevron(canvas);
    }

    @Override
    public void setAlpha(int value) {
        m_drawable.setAlpha(value);
        m_chevron.setAlpha(value);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Replaces the gray multiply filter set in init on both the icon and the chevron.
        m_drawable.setColorFilter(colorFilter);
        m_chevron.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public final void drawChevron(Canvas canvas) {
        // half-size of the chevron around its center
        int width = (m_width / 6);
        int height = (m_height / 16);

        int centerX = m_left + (m_width / 2);
        int centerY = m_top + (m_height / 16);
        m_chevron.direction(m_expanded ? Chevron.Direction.DOWN : Chevron.Direction.UP);
        m_chevron.setBounds(centerX - width, centerY - height, centerX + width, centerY + height);
        m_chevron.draw(canvas);
    }

    public final void drawIcon(Canvas canvas) {
        // half-size of the icon around its center
        int width = (m_width * 5 / 12);
        int height = (m_height * 7 / 16);

        int centerX = m_left + (m_width / 2);
        int centerY = m_top + (m_height * 9 / 16);

        m_drawable.setBounds(centerX - width, centerY - height, centerX + width, centerY + height);
        m_drawable.draw(canvas);
    }

    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        setBoundsExt(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        setBoundsExt(left, top, right, bottom);
    }

    public final void setBoundsExt(int left, int top, int right, int bottom) {
        m_height = bottom - top;
        m_width = right - left;
        m_top = top;
        m_left = left;
    }

    public void setExpanded(boolean expanded) {
        m_expanded = expanded;
    }
}
