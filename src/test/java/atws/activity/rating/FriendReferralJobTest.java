/*
 * Logs in, opens Friend referral from the menu and taps SMS while System.out is captured. It then
 * checks the invite text, the referral link, the disclaimer's offer link and the host's printed
 * line about the SMS intent.
 */
package atws.activity.rating;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Refer a friend from the menu: the server's referral link, sent by SMS with the channel marked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FriendReferralJobTest {

    @Test
    public void theReferralLinkGoesOutBySms() throws Exception {
        AppHost host = new AppHost();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An autoflush print stream over a byte buffer, so everything printed during the drive
        // lands in printed.
        System.setOut(new PrintStream(printed, true));
        Activity top;
        try {
            top = host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Friend referral;wait:2;click:SMS;wait:1", 50);
        } finally {
            // Restoring in finally keeps a failing drive from leaving the console redirected, and
            // the captured text is echoed afterwards so it still shows.
            System.setOut(console);
            console.print(printed);
        }
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("| Invite your friends to trade with us\n"));
        assertTrue(screens, screens.contains("| SMS\n  | E-mail\n  | Share\n  | https://www.example.com/referral/demo\n  | Terms apply: see the offer details and the FAQ."));
        // the offer details link keeps its query's "&lang=" (unescaped in HTML it read as the entity "&lang;")
        TextView disclaimer = top.findViewById(atws.app.R.id.friend_referral_disclaimer);
        // Takes the first URLSpan of the disclaimer; the cast needs its text to be Spanned.
        String offerLink = ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), URLSpan.class)[0].getURL();
        assertTrue(offerLink, offerLink.contains("&lang=en"));
        // The SMS tap is observed only through the host's printed line for a SENDTO smsto intent.
        assertTrue(printed.toString(), printed.toString().contains("host: the app asked the device to open android.intent.action.SENDTO smsto:"));
    }
}
