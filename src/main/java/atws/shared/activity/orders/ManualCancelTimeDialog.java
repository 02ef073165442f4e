/*
 * ManualCancelTimeDialog keeps the picked hour and minute in two fields and updates them live from
 * a 24-hour TimePicker. It saves them in onSaveInstanceState and restores them in onCreateDialog,
 * so a re-created dialog shows the same time. The title and positive-button texts come from the
 * arguments, which setInitialArguments must set before the dialog is shown. The buttons do not
 * read the picker; they only call the listener, and callers then read the fields through
 * getValuesInMilliSeconds. The listener is held only in a field and is not part of the saved
 * state.
 */
package atws.shared.activity.orders;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import atws.shared.R;
import atws.shared.i18n.L;

import java.util.Calendar;

/**
 * Asks the manual order time: the time (today) at which the client asked for the order (or its
 * cancel), which accounts with manual order time must send with the request. It starts at the
 * current time; getValuesInMilliSeconds gives the chosen time. The buttons and the dismissal are
 * reported to the listener.
 */
public class ManualCancelTimeDialog extends DialogFragment {
    /**
     * TITLE_ID and POSITIVE_ID are keys in the arguments bundle; HOUR and MINUTE are keys in the
     * saved instance state.
     */
    private static final String TITLE_ID = "atws.manual.time.title";
    private static final String POSITIVE_ID = "atws.manual.time.positive";
    private static final String HOUR = "atws.manual.time.hour";
    private static final String MINUTE = "atws.manual.time.minute";

    /** Hears the dialog's buttons and its dismissal. */
    public interface OnAlertDialogFragmentListener {
        void onPositive();

        void onNegative();

        void onDismiss(DialogInterface dialog);
    }

    private OnAlertDialogFragmentListener m_listener;
    /**
     * -1 means no time is known yet; onCreateDialog replaces it with the current time.
     */
    private int m_hour = -1;
    private int m_minute = -1;

    /** A listener running the callbacks given; null ones are skipped. */
    public static OnAlertDialogFragmentListener createOnAlertDialogFragmentListener(final Runnable positive, final Runnable negative,
                                                                                  final DialogInterface.OnDismissListener dismissListener) {
        // Each callback is checked on its own, so a caller may pass, for example, only a dismiss
        // listener and leave the other two null.
        return new OnAlertDialogFragmentListener() {
            @Override
            public void onPositive() {
                if (positive != null) {
                    positive.run();
                }
            }

            @Override
            public void onNegative() {
                if (negative != null) {
                    negative.run();
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        };
    }

    public void setOnAlertDialogFragmentListener(OnAlertDialogFragmentListener listener) {
        m_listener = listener;
    }

    /** Arguments of the order cancel dialog. */
    public void setInitialArguments() {
        // Uses a fresh bundle, with the manual order time title and a cancel-order positive
        // button.
        setInitialArguments(new Bundle(), R.string.MANUAL_ORDER_TIME, R.string.CANCEL_ORDER);
    }

    /** Sets the arguments (kept) with the title and the positive button's text. */
    public void setInitialArguments(Bundle args, int titleId, int positiveTextId) {
        // setArguments is accepted only before the fragment's state is saved, so this must run
        // before the dialog is shown.
        args.putInt(TITLE_ID, titleId);
        args.putInt(POSITIVE_ID, positiveTextId);
        setArguments(args);
    }

    /** The chosen time today, in milliseconds since the epoch. */
    public Long getValuesInMilliSeconds() {
        // Example: with hour 14 and minute 5, a call at 09:30:12.345 gives today at 14:05:00.000.
        // The date stays today even when that time is later than now. While the hour is still -1,
        // the result is the current instant, seconds included.
        Calendar calendar = Calendar.getInstance();
        if (m_hour >= 0) {
            calendar.set(Calendar.HOUR_OF_DAY, m_hour);
            calendar.set(Calendar.MINUTE, m_minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar.getTimeInMillis();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fresh instance starts at -1, so after re-creation the time comes back from the saved
        // state; a missing key gives -1.
        if (savedInstanceState != null) {
            m_hour = savedInstanceState.getInt(HOUR, -1);
            m_minute = savedInstanceState.getInt(MINUTE, -1);
        }
        // Only when no time was restored does the picker start at now, so a time picked before a
        // rotation survives it.
        if (m_hour < 0) {
            Calendar now = Calendar.getInstance();
            m_hour = now.get(Calendar.HOUR_OF_DAY);
            m_minute = now.get(Calendar.MINUTE);
        }
        Bundle args = getArguments();
        // When there are no arguments, the defaults are the manual order time title and an OK
        // button.
        int titleId = args != null ? args.getInt(TITLE_ID, R.string.MANUAL_ORDER_TIME) : R.string.MANUAL_ORDER_TIME;
        int positiveId = args != null ? args.getInt(POSITIVE_ID, R.string.OK) : R.string.OK;

        TimePicker picker = new TimePicker(requireContext());
        // The 24-hour view reports hours 0–23, which match Calendar.HOUR_OF_DAY with no
        // conversion.
        picker.setIs24HourView(true);
        picker.setHour(m_hour);
        picker.setMinute(m_minute);
        // Keeps the fields equal to what the picker shows, because the buttons never read the
        // picker.
        picker.setOnTimeChangedListener((view, hour, minute) -> {
            m_hour = hour;
            m_minute = minute;
        });
        return new AlertDialog.Builder(requireContext())
                .setTitle(L.getString(titleId))
                .setView(picker)
                .setPositiveButton(L.getString(positiveId), (d, w) -> {
                    // With no listener, the button only closes the dialog.
                    if (m_listener != null) {
                        m_listener.onPositive();
                    }
                })
                .setNegativeButton(L.getString(R.string.CANCEL), (d, w) -> {
                    if (m_listener != null) {
                        m_listener.onNegative();
                    }
                })
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here so that onCreateDialog can restore them after re-creation.
        outState.putInt(HOUR, m_hour);
        outState.putInt(MINUTE, m_minute);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every close: after either button, and after a back press or an outside tap.
        // So onDismiss follows onPositive or onNegative.
        super.onDismiss(dialog);
        if (m_listener != null) {
            m_listener.onDismiss(dialog);
        }
    }
}
