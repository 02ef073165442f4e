/*
 * Logs in through AppHost against a StubTradingServer loaded from the demo data file. It then
 * subscribes an AccountTableModel and polls its rows until the buying power row shows up. The
 * server's port goes into system properties before the login so the app connects to that server,
 * and the finally block stops the server whatever the outcome.
 */
package atws.shared.activity.account;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import amc.datamodel.account.AccountBaseRow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/** Account values table (no screen of the app opens it): its model lists the logged-in account's balances from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTableModelTest {

    @Test
    public void balancesComeFromTheAccountsValues() throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        StubTradingServer server = new StubTradingServer(new StubData(json)).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            new AppHost().drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:2", 30);
            // The model gets null as its constructor argument, and subscribeData is called only
            // after the login script has run.
            AccountTableModel model = new AccountTableModel(null);
            model.subscribeData();
            String rows = "";
            // Polls at most 50 times with 100 ms sleeps, about five seconds in all. Each round
            // idles the main looper so posted updates reach the model, and the row string is
            // rebuilt from scratch so a partial earlier read cannot reach the assert.
            for (int i = 0; i < 50 && !rows.contains("BuyingPower="); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                rows = "";
                for (Object row : model.rows()) {
                    rows += ((AccountBaseRow) row).rowName() + "=" + ((AccountBaseRow) row).value() + ";";
                }
            }
            model.unsubscribeData();
            // net liquidation, invested, cash, funds on hold, buying power, formatted, in that order; the account is the column
            assertTrue(rows, rows.matches("NetLiquidation=[0-9,.]+;Invested=[0-9,.]+;TotalCashValue=[0-9,.]+;FundsOnHold=[0-9,.]+;BuyingPower=[0-9,.]+;"));
            assertTrue(model.columnNames().toString(), model.columnNames().contains("DU100001"));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }
}
