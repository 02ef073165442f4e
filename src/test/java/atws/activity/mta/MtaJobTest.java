package atws.activity.mta;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/**
 * The trading assistant: left unchanged, then edited and saved with the e-mail
 * prompt, a future added with its rollover note; the invitation that opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MtaJobTest {
    private static final String LOGIN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;";
    private static final String MTA = "press:MENU;click:Alerts;wait:2;";

    @Test
    public void tradeNotificationsAskForAnEmailThenSaveTheAssistantsAlert() throws Exception {
        AppHost host = new AppHost();
        host.drive(LOGIN + MTA + "back;wait:1;" + MTA + "click:Notify me of my trades;back;wait:1;click:OK;type:mta_email=demo@example.com;back;wait:2;"
            + "press:MENU;click:Alerts list;wait:2;" + MTA + "click:Notify me of price moves;click:Add contract;"
            + "type:EditTextContractSelect=ES;click:ES  Future  E-mini S&P 500;click:ES  2025-09-19;wait:1;click:OK;wait:1;"
            + "type:mta_price_value=5100;back;wait:2;" + MTA, 80);
        String screens = String.join("\n", host.screens());
        // left unchanged, the new assistant has nothing to save
        assertTrue(screens, !screens.contains("Failed to save alert"));
        assertTrue(screens, screens.contains("dialog:\n  | Please enter email to receive trade notifications\n  | OK"));
        // the server's list holds the assistant's alert; opened again, the screen shows what was saved
        assertTrue(screens, screens.contains("AlertsListActivity") && screens.contains("| Mobile Trading Assistant\n  | Active"));
        // a future's price alert comes with the note that it does not roll over; OK removes it
        assertTrue(screens, screens.matches("(?s).*\n  \\| ES >=\n(  \\| [^\n]*\n)*  dialog:\n  \\| Price alerts on a future stay on this contract month.*"));
        String last = last(host.screens());
        assertTrue(last, last.contains("MtaActivity") && last.contains("[mta_email: demo@example.com]") && !last.contains("dialog:"));
        // and the price typed for the future
        assertTrue(last, last.contains("| ES >=\n  | [mta_price_value: 5100]"));
    }

    @Test
    public void theDueInvitationOpensTheAssistant() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("atws.feature_intro", Context.MODE_PRIVATE)
            .edit().putLong("mta.showAfter", 1).commit();
        AppHost host = new AppHost();
        host.drive(LOGIN + "wait:2;click:Try it;wait:2", 40);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("dialog:\n  | Trading assistant\n  | The Mobile Trading Assistant notifies you"));
        String last = last(host.screens());
        assertTrue(last, last.contains("MtaActivity") && last.contains("Notify me of my trades") && !last.contains("dialog:"));
    }

    private static String last(List<String> screens) {
        return screens.get(screens.size() - 1);
    }
}
