/*
 * Turns raw touches on a table cell into row taps: ACTION_DOWN records the point, ACTION_MOVE
 * cancels the tap once the finger drifts, and ACTION_UP fires a click only if the tap is still
 * live. The click walks up the view's parents to the enclosing ListView and passes the row
 * position to the subclass's handleClick. The down coordinates are the shared state, with -1
 * meaning no tap is tracked.
 */
package atws.shared.columnchooser;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Touch listener meant to handle Table Column taps.
 * A tap is dropped once the finger moves too far from the touch point.
 */
public abstract class WebAppColumnTouchHandler implements View.OnTouchListener {

    public float m_downX = -1;
    public float m_downY = -1;

    private static final float LISTENING_THRESHOLD_PIXELS = 10;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_downX = event.getX();
                m_downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (activeAndCloseToTouchPoint(event)) {
                    onClick(v);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isListening() && !closeToTouchPoint(event)) {
                    // If the finger has moved too much, stop tracking the tap
                    m_downX = -1;
                    m_downY = -1;
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so the touched view's own touch handling does not see it.
        return true;
    }

    public final boolean activeAndCloseToTouchPoint(MotionEvent event) {
        return isListening() && closeToTouchPoint(event);
    }

    public final boolean closeToTouchPoint(MotionEvent event) {
        return closeToTouchPoint(event.getX(), event.getY());
    }

    public final boolean closeToTouchPoint(float newX, float newY) {
        // Both axes must stay under 10 pixels: down at (100,100) and up at (108,95) is a tap,
        // while a move to (111,100) cancels it.
        return Math.abs(newX - m_downX) < LISTENING_THRESHOLD_PIXELS &&
                Math.abs(newY - m_downY) < LISTENING_THRESHOLD_PIXELS;
    }

    public final void onClick(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();

        if (parent == null) {
            return;
        }

        if (parent instanceof ListView) {
            ListView list = (ListView) parent;
            int row = list.getPositionForView(v);
            if (row != ListView.INVALID_POSITION) {
                handleClick(list, row);
            }
        } else {
            // Recurses upward until a ListView is found; if the chain runs out of parents, the tap
            // is ignored.
            onClick(parent);
        }
    }

    public abstract void handleClick(ListView listView, int row);

    public final boolean isListening() {
        return m_downX != -1 && m_downY != -1;
    }
}
