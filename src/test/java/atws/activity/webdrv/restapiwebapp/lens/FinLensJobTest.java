/*
 * Drives a login into the portfolio's Financial lens web page, then posts an open_url action as if
 * it came from the page. System.out is captured meanwhile because the host prints the device
 * intent it was asked to open to standard output.
 */
package atws.activity.webdrv.restapiwebapp.lens;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** The portfolio's Financial lens page: the fin_lens link with the account, and a link the page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FinLensJobTest {

    @Test
    public void theLensPageLoadsForTheAccountAndOpensALink() throws Exception {
        AppHost host = new AppHost();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is redirected with autoflush, so nothing is left waiting in a buffer when it is
        // read.
        System.setOut(new PrintStream(printed, true));
        try {
            host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Portfolio;wait:1;"
                + "click:Financial lens;wait:2;page:{\"action\":\"open_url\",\"url\":\"https://lens.example.com/fin/methodology\"};wait:1", 60);
        } finally {
            // The real console is restored and the captured text is echoed to it even when the
            // drive fails, so the run's log stays visible.
            System.setOut(console);
            console.print(printed);
        }
        String screens = String.join("\n", host.screens());
        // The lens URL must carry the user, a 36-character token of hex digits and dashes, and the
        // account DU100001, in that order.
        assertTrue(screens, screens.matches("(?s).*\\| Financial lens\n[^:]*\\| web page: https://lens\\.example\\.com/fin/\\?user=demo&token=[-0-9a-f]{36}&acct=DU100001&.*"));
        assertTrue(printed.toString(), printed.toString().contains("host: the app asked the device to open android.intent.action.VIEW https://lens.example.com/fin/methodology"));
    }
}
