package atws.shared.util;

import android.app.Activity;
import android.view.View;

import atws.shared.interfaces.SharedFactory;

import com.connection.util.BaseUtils;

import control.Record;

/**
 * The option exercise "zigzag": the server marks an option position that can be exercised; the
 * mark shows an icon that opens the exercise ticket.
 */
public final class ZigzagUtil {
    private ZigzagUtil() {
    }

    /** True when the zigzag value marks the position as exercisable (non-empty and not "false"). */
    public static boolean hasZigzag(String zigzagType) {
        return BaseUtils.isNotNull(zigzagType) && !BaseUtils.equals(zigzagType, Boolean.FALSE.toString());
    }

    public static void setZigzagIconVisibility(View icon, String zigzagType) {
        if (icon != null) {
            BaseUIUtil.visibleOrGone(icon, hasZigzag(zigzagType));
        }
    }

    /** Opens the option exercise ticket of the record's contract from the top-most screen. */
    public static void openExerciseTicketScreen(Record record) {
        Activity activity = SharedFactory.topMostActivity();
        if (record != null && activity != null) {
            SharedFactory.getOptExerciseHelper().startActivity(activity, record.conidExch());
        }
    }
}
