package atws.shared.util;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

/**
 * Helpers for the system accessibility services (screen reader state, listeners, reading order).
 */
public class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    private static AccessibilityManager manager(Context context) {
        return context != null ? (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE) : null;
    }

    /**
     * True while a screen reader runs: accessibility is on and touches are explored (spoken)
     * instead of acting directly.
     */
    public static boolean isScreenReaderOn(Context context) {
        AccessibilityManager am = manager(context);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /** Tells the listener when accessibility is switched on or off. */
    public static void addAccessibilityListener(Context context, AccessibilityManager.AccessibilityStateChangeListener listener) {
        AccessibilityManager am = manager(context);
        if (am != null) {
            am.addAccessibilityStateChangeListener(listener);
        }
    }

    public static void removeAccessibilityListener(Context context, AccessibilityManager.AccessibilityStateChangeListener listener) {
        AccessibilityManager am = manager(context);
        if (am != null) {
            am.removeAccessibilityStateChangeListener(listener);
        }
    }

    /**
     * Replaces the view's own accessibility delegate (a list's adds its scroll actions and
     * collection info) by one that adds nothing, so the screen reader treats it as a plain view
     * and reads its rows one by one.
     */
    public static void setDummyDelegate(View view) {
        if (view != null) {
            ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat());
        }
    }

    /**
     * Makes the screen reader visit the children of the view with the given ids in that order;
     * ids not found in the view are skipped.
     */
    public static void setOrderedAccessibilityDelegate(View view, int... ids) {
        if (view == null || ids == null) {
            return;
        }
        View previous = null;
        for (int id : ids) {
            View child = view.findViewById(id);
            if (child == null) {
                continue;
            }
            if (previous != null) {
                child.setAccessibilityTraversalAfter(previous.getId());
            }
            previous = child;
        }
    }
}
