/*
 * Hosts a Chevron drawable and recomputes its bounds on every draw, centred in the padded area.
 * The setters forward to the drawable and invalidate the view. Registering the view as the
 * drawable's callback lets the drawable's own invalidateSelf calls redraw the view as well.
 */
package atws.shared.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import atws.shared.util.BaseUIUtil;

/**
 * View that draws a Chevron in its content area (inside the padding). The chevron takes the
 * view's text colour from the theme (secondary text) and a stroke of 2dp.
 */
public class ChevronView extends View {
    private final Chevron m_chevron = new Chevron();

    public ChevronView(Context context) {
        this(context, null);
    }

    public ChevronView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChevronView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 2dp to pixels using the screen density and rounds it, with a floor of 1px so a
        // low density never gives a zero-width stroke. For example, density 1.5 gives 3.
        m_chevron.thickness(Math.max(1, Math.round(2 * context.getResources().getDisplayMetrics().density)));
        // In the layout editor the theme lookup is skipped, so the paint keeps its default colour.
        if (!isInEditMode()) {
            m_chevron.color(BaseUIUtil.getColorFromTheme(context, atws.shared.R.attr.secondary_text));
        }
        m_chevron.setCallback(this);
    }

    public void direction(Chevron.Direction direction) {
        if (m_chevron.direction() != direction) {
            m_chevron.direction(direction);
            invalidate();
        }
    }

    public Chevron.Direction direction() {
        return m_chevron.direction();
    }

    public void color(int color) {
        m_chevron.color(color);
        invalidate();
    }

    public void thickness(int thickness) {
        m_chevron.thickness(thickness);
        invalidate();
    }

    public Chevron chevron() {
        return m_chevron;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // The chevron is drawn at half the height of the shorter side, keeping its proportions.
        int w = right - left;
        int h = bottom - top;
        boolean vertical = m_chevron.direction() == Chevron.Direction.UP || m_chevron.direction() == Chevron.Direction.DOWN;
        // Vertical chevrons are twice as wide as they are tall; horizontal ones are twice as tall
        // as they are wide. For example, a 40x24 content area with DOWN gets 24x12 bounds centred
        // at (20,12) offset by the padding, while RIGHT gets 12x24.
        int cw = vertical ? Math.min(w, h) : Math.min(w, h) / 2;
        int ch = vertical ? Math.min(w, h) / 2 : Math.min(w, h);
        int cx = left + w / 2;
        int cy = top + h / 2;
        m_chevron.setBounds(cx - cw / 2, cy - ch / 2, cx + cw / 2, cy + ch / 2);
        m_chevron.draw(canvas);
    }
}
