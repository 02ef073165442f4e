package atws.shared.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A touch delegate of a parent view that holds several: a touch inside one's area goes to its
 * view (a view's touch area extended beyond its bounds).
 */
public class CompositeTouchDelegate extends TouchDelegate {
    private final List<TouchDelegate> m_delegates = new ArrayList<>();

    public CompositeTouchDelegate(View parent) {
        super(new Rect(), parent);
    }

    /** The parent's composite delegate, set on it when it has none yet. */
    public static CompositeTouchDelegate of(View parent) {
        if (parent.getTouchDelegate() instanceof CompositeTouchDelegate) {
            return (CompositeTouchDelegate) parent.getTouchDelegate();
        }
        CompositeTouchDelegate delegate = new CompositeTouchDelegate(parent);
        parent.setTouchDelegate(delegate);
        return delegate;
    }

    /** Touches inside rect (in the parent's coordinates) go to view. */
    public void addDelegate(View view, Rect rect) {
        m_delegates.add(new TouchDelegate(new Rect(rect), view));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (TouchDelegate delegate : m_delegates) {
            MotionEvent copy = MotionEvent.obtain(event);
            boolean handled = delegate.onTouchEvent(copy);
            copy.recycle();
            if (handled) {
                return true;
            }
        }
        return false;
    }
}
