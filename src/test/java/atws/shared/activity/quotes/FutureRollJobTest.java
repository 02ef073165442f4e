/*
 * Rewrites the expiries of two contracts in the demo JSON relative to today, serves that data from
 * a StubTradingServer, logs in through AppHost and clicks OK on the prompt. It then checks the
 * prompt text in the screen dumps, and that the dialog is gone both from the activity and from the
 * last dump. It also checks that FutureRollMgr holds no prompt.
 */
package atws.shared.activity.quotes;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import mktdata.FutureRollMgr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** The held ES future expires within the week: after login the roll prompt shows in dialog 60, and OK removes it. */
@RunWith(RobolectricTestRunner.class)
public class FutureRollJobTest {

    @Test
    public void rollPromptShowsAfterLoginAndOkDismissesIt() throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        JSONArray contracts = json.getJSONArray("contracts");
        // Conid 3001 gets an expiry 3 days out and 3002 one 94 days out, so the dates move with
        // the day of the run. The expected prompt text is built with the same
        // LocalDate.now().plusDays(3).
        for (int i = 0; i < contracts.length(); i++) {
            JSONObject c = contracts.getJSONObject(i);
            if (c.getInt("conid") == 3001 || c.getInt("conid") == 3002) {
                c.put("expiry", LocalDate.now().plusDays(c.getInt("conid") == 3001 ? 3 : 94).toString());
            }
        }
        StubTradingServer server = new StubTradingServer(new StubData(json));
        server.start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            // The script ends with click:OK, so the dumps hold the prompt from before the click
            // and a later screen without it.
            Activity top = host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:2;click:OK;wait:1", 40);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("  dialog:\n  | Future roll\n  | Your position of 2 ES " + LocalDate.now().plusDays(3) + " expires soon."));
            // OK removes dialog 60, which leaves the screen, and the prompt is done
            assertNull(shadowOf(top).getDialogById(RolloverProcessor.FUTURE_ROLL_DIALOG));
            String last = host.screens().get(host.screens().size() - 1);
            assertTrue(last, !last.contains("Future roll"));
            assertNull(FutureRollMgr.instance().getPrompt());
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
