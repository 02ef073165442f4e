/*
 * Logs in through a scripted run of the app, opens Calendar from the menu and then feeds it JSON
 * messages as the calendar page would send them. The first test checks that an "alert" addEvent
 * ends on the alert editor, filled from the event. The second captures standard output to see that
 * a "calendar" event asks the device to insert a calendar event.
 */
package atws.activity.calendar;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.activity.alerts.AlertEditActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

import utils.DateFormatHelper;

/** The calendar web app: loaded from the server's link, its title and "add event" messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CalendarJobTest {

    @Test
    public void theCalendarsAlertEventOpensANewAlertWithItsTime() throws Exception {
        AppHost host = new AppHost();
        // Steps are separated by semicolons; each "page:" step carries one message with an action
        // and optional data, and the event's time is in seconds.
        Activity top = host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Calendar;wait:2;"
            + "page:{\"action\":\"setTitle\",\"data\":{\"title\":\"Events this week\"}};page:{\"action\":\"showFilters\"};"
            + "page:{\"action\":\"addEvent\",\"data\":{\"type\":\"alert\",\"title\":\"ACME earnings\",\"notes\":\"Q3 call\",\"time\":1800000000}};wait:2", 60);
        String screens = String.join("\n", host.screens());
        // The loaded link must carry the user, a 36-character token of hex digits and dashes, and
        // the account, under the title the setTitle message set.
        assertTrue(screens, screens.matches("(?s).*\\| Events this week\n  \\| web page: https://calendar\\.example\\.com/\\?user=demo&token=[-0-9a-f]{36}&acct=DU100001&.*"));
        // a message without data ("showFilters") is passed on; the event's time (seconds) becomes the alert's time condition
        assertTrue(screens, top instanceof AlertEditActivity);
        // The expected text is built from 1800000000 seconds times 1000, that is 1800000000000 ms,
        // with the same formatter the screen uses.
        assertTrue(screens, screens.contains("| [name: ACME earnings]\n  | Conditions (1)\n  | Time: >= " + DateFormatHelper.formatFixDateEng(1800000000000L) + "\n"));
        assertTrue(screens, screens.contains("| [message: Q3 call]"));
    }

    @Test
    public void theCalendarsCalendarEventOpensTheDevicesCalendar() throws Exception {
        // The original stream is kept so the finally block puts it back even when drive throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each printed line reach the buffer before the assertion reads it.
        System.setOut(new PrintStream(printed, true));
        try {
            new AppHost().drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Calendar;wait:2;"
                + "page:{\"action\":\"addEvent\",\"data\":{\"type\":\"calendar\",\"title\":\"ACME earnings\",\"time\":1800000000}};wait:2", 60);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("host: the app asked the device to open android.intent.action.INSERT content://com.android.calendar/events"));
    }
}
