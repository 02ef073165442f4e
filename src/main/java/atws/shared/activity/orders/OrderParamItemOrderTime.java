package atws.shared.activity.orders;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.connection.util.BaseUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Manually entered order time: a date and a time picked in their own views (a click opens the
 * picker). The row is shown only while the availability provider says the order needs it. The
 * value is a Calendar; stored as one combined "yyyyMMdd-HH:mm:ss" string.
 */
public class OrderParamItemOrderTime extends AOrderParamItem<Object> {
    private static final String COMBINED_FORMAT = "yyyyMMdd-HH:mm:ss";

    private final IManualOrderTimeAvailabilityProvider m_availabilityProvider;
    private final TextView m_date;
    private final TextView m_time;
    private Calendar m_value;

    public OrderParamItemOrderTime(IManualOrderTimeAvailabilityProvider availabilityProvider, Activity activity, View root, int dateId,
                                   int timeId, OrderChangeCallback callback) {
        super(activity, null, root, Integer.MAX_VALUE, Integer.MAX_VALUE, callback);
        m_availabilityProvider = availabilityProvider;
        m_date = root != null ? (TextView) root.findViewById(dateId) : null;
        m_time = root != null ? (TextView) root.findViewById(timeId) : null;
        if (m_date != null) {
            m_date.setOnClickListener(v -> pickDate());
        }
        if (m_time != null) {
            m_time.setOnClickListener(v -> pickTime());
        }
    }

    private Calendar valueOrNow() {
        return m_value != null ? (Calendar) m_value.clone() : Calendar.getInstance();
    }

    private void pickDate() {
        final Calendar c = valueOrNow();
        new DatePickerDialog(activity(), (view, year, month, day) -> {
            c.set(year, month, day);
            applyUserValue(c);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime() {
        final Calendar c = valueOrNow();
        new TimePickerDialog(activity(), (view, hour, minute) -> {
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, 0);
            applyUserValue(c);
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    private void applyUserValue(Calendar value) {
        setEditorValue(value);
        onUserChange(value);
    }

    @Override
    public Calendar getValue() {
        return m_value;
    }

    @Override
    public void setEditorValue(Object value) {
        m_value = (Calendar) value;
        adjustUI();
    }

    /** Shows the value's date and time in their views (empty when there is none). */
    public void adjustUI() {
        if (m_date != null) {
            m_date.setText(m_value != null ? format("yyyy-MM-dd", m_value) : "");
        }
        if (m_time != null) {
            m_time.setText(m_value != null ? format("HH:mm", m_value) : "");
        }
    }

    private static String format(String pattern, Calendar value) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(value.getTimeZone());
        return f.format(value.getTime());
    }

    /** The value as the combined date and time string; empty when there is none. */
    public String getStringValue() {
        return m_value != null ? format(COMBINED_FORMAT, m_value) : "";
    }

    /** The value of a combined date and time string (as getStringValue gives it); null when it holds none. */
    public Calendar getValueFromCombinedString(String text) {
        if (BaseUtils.isNull(text)) {
            return null;
        }
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(COMBINED_FORMAT, Locale.US).parse(text));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Takes the value of a combined date and time string, not as the user's change. */
    public void setFromString(String text) {
        m_value = getValueFromCombinedString(text);
    }

    @Override
    public String getString(Object value) {
        return value instanceof Calendar ? format(COMBINED_FORMAT, (Calendar) value) : "";
    }

    @Override
    public Object getObject(String text) {
        return getValueFromCombinedString(text);
    }

    /** Shown only while the order needs a manual order time. */
    public void checkVisibility() {
        setContainerVisible(m_availabilityProvider != null && m_availabilityProvider.manualOrderTimeAvailable());
    }

    @Override
    public void update(Object dataObj) {
    }
}
