/*
 * Runs the impact build against a StubTradingServer loaded from the demo data and checks its
 * not-supported bottom sheets. One test adds an ES limit order on the server, opens the ES details
 * and clicks the order, expecting its dialog. The other calls the factory's unsupported-sheet
 * helper directly on the details screen, reads the sheet's texts and checks that a repeat request
 * while the sheet shows adds no second sheet. Both tests point the app at the server through
 * system properties before driving it.
 */
package atws.impact.app.unsupported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import atws.app.R;
import atws.shared.interfaces.SharedFactory;

import contract.ConidEx;

import control.Control;

import control.AllowedFeatures;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubTradingServer;

/** The impact app's "not supported here" sheets: an order of a type its order entry does not take, a contract it does not trade. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class UnsupportedSheetsJobTest {
    /**
     * Shared script up to the ES future's details. With the impact build the first Log In click
     * comes before the credentials, and the search picks the ES 2025-03-21 row and confirms with
     * Ok.
     */
    private static final String ES_DETAILS = "click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;click:Watchlists;"
        + "press:Search;type:EditTextContractSelect=ES;click:E-mini S&P 500;click:ES  2025-03-21;click:Ok;click:E-mini S&P 500;wait:2;";

    @Before
    public void impact() {
        // impactBuild is set through a static call, so @After resets it; otherwise later tests
        // would run as the impact build.
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void aFutureOrderOpensTheUnsupportedOrderSheet() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        // The port is read back from the started server, so the app connects to whichever port it
        // listens on.
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            // The order is added before login so that it is in the server's data, and its row is
            // then clicked by the text BUY 2 LMT 4950.0.
            server.data().addOrder("DU100001", "3001@CME", "B", 2, 4950.0, "LMT");
            AppHost host = new AppHost();
            host.drive(ES_DETAILS + "click:BUY 2 LMT 4950.0;wait:1", 80);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("dialog:\n  | BUY 2 ES"));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    @Test
    public void theFactorysHelperShowsOneNotTradableSheetAtATime() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            FragmentActivity details = (FragmentActivity) new AppHost().drive(ES_DETAILS, 80);
            SharedFactory.getUnsupportedBottomSheetHelper().showDialog(details, Control.instance().getRecord(new ConidEx("3001@CME")));
            // Idling the main looper runs the pending fragment transaction, so the sheet can be
            // found by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            UnsupportedContractBottomSheetDialog sheet = (UnsupportedContractBottomSheetDialog) details.getSupportFragmentManager()
                .findFragmentByTag(UnsupportedContractBottomSheetDialog.TAG);
            View view = sheet.requireView();
            String title = ((TextView) view.findViewById(R.id.title)).getText().toString();
            String message = ((TextView) view.findViewById(R.id.messageText)).getText().toString();
            // Joining title, subtitle and message with a bar checks all three in one assertion,
            // and a failure shows all of them.
            assertEquals("ES|Future|ES is not eligible for trading here.", title + "|" + ((TextView) view.findViewById(R.id.subTitle)).getText() + "|" + message);

            // a second request while it shows is dropped; once it is dismissed the next one shows
            SharedFactory.getUnsupportedBottomSheetHelper().showDialog(details, Control.instance().getRecord(new ConidEx("3001@CME")));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, details.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UnsupportedContractBottomSheetDialog).count());
            sheet.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            SharedFactory.getUnsupportedBottomSheetHelper().showDialog(details, Control.instance().getRecord(new ConidEx("3001@CME")));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(details.getSupportFragmentManager().findFragmentByTag(UnsupportedContractBottomSheetDialog.TAG) != sheet);
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
