/*
 * Runs the alerts screens end to end through AppHost, which replays a script of
 * semicolon-separated steps such as click, type, press, hold, wait and back, then exposes the text
 * of every screen it captured. Tests that need their own server data start a StubTradingServer and
 * point the app at it through the atws.server.host and atws.server.port system properties. They
 * stop the server and clear the port in a finally block. Assertions search the joined screen dumps
 * for exact fragments, and search the last dump for the state after the final step.
 */
package atws.activity.alerts;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/**
 * Alerts: the list with an alert opened, deactivate and delete, creating an
 * alert, and one the editor refuses until a condition on a picked contract is added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AlertsJobTest {
    /**
     * Logs in as the test user; every script here starts with it.
     */
    private static final String LOGIN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;";
    /**
     * Opens the alerts list from the menu and waits for the server to send its list.
     */
    private static final String LIST = "press:MENU;click:Alerts list;wait:2;";

    @Test
    public void theListDeactivatesAndDeletesAlertsAndShowsTheServersList() throws Exception {
        AppHost host = new AppHost();
        // Opens one alert and goes back, deletes it through its long-press menu and a confirming
        // Delete, then deactivates the other alert and long-presses it again so the last screen
        // shows its menu.
        host.drive(LOGIN + LIST + "click:GLOBX below 40;wait:2;back;wait:1;hold:GLOBX below 40;click:Delete;click:Delete;wait:2;"
            + "hold:ACME above 105;click:Deactivate;wait:2;hold:ACME above 105", 45);
        String screens = String.join("\n", host.screens());
        // opened, the alert shows the server's copy
        assertTrue(screens, screens.contains("AlertEditActivity  [Mobile Trader]\n  | [name: GLOBX below 40]\n  | Conditions (1)\n  | Price: GLOBX <= 40\n"));
        assertTrue(screens, screens.contains("| ACME above 105\n  | Active\n  | GLOBX below 40\n  | Active"));
        assertTrue(screens, screens.contains("dialog:\n  | Are you sure you want to delete this alert?\n  | Cancel\n  | Delete"));
        String last = last(host.screens());
        // the list as the server resent it after each change; a deactivated alert offers Activate
        assertTrue(last, last.contains("| ACME above 105\n  | Inactive\n") && !last.contains("GLOBX"));
        assertTrue(last, last.contains("dialog:\n  | ACME above 105\n  | Activate\n  | Delete"));
    }

    @Test
    public void aPriceAlertCreatedFromContractDetailsShowsInTheList() throws Exception {
        // prices stand still here: the condition is the ask when the editor opened, which a tick could
        // reach at once, and the triggered alert's message would then cover the screen
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        // json.put returns the same object, so the data with tickIntervalMs set to 0 goes straight
        // into StubData.
        StubTradingServer server = new StubTradingServer(new StubData(json.put("tickIntervalMs", 0)));
        server.start(0);
        // The port is known only once the server has started, so the properties are set after
        // start.
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        AppHost host = new AppHost();
        try {
            host.drive(LOGIN + "press:Search;type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:5;"
                + "click:Acme Corporation;wait:2;press:More;click:Create alert;wait:2;type:name=ACME up;type:email=demo@example.com;"
                + "click:Create;wait:2;back;" + LIST, 60);
        } finally {
            server.stop();
            // Cleared in finally so that a failed drive does not leave later tests pointed at a
            // stopped server.
            System.clearProperty("atws.server.port");
        }
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("| Conditions (1)\n  | Price: ACME >= "));
        String last = last(host.screens());
        // The (?s) flag lets the dot span lines, so the pattern requires the new alert to be
        // listed right after the existing one, with both shown as Active.
        assertTrue(last, last.contains("AlertsListActivity") && last.matches("(?s).*\\| GLOBX below 40\n  \\| Active\n  \\| ACME up\n  \\| Active\n.*"));
    }

    @Test
    public void anAlertWithoutConditionsIsRefusedUntilAPriceConditionIsAdded() throws Exception {
        AppHost host = new AppHost();
        host.drive(LOGIN + LIST + "press:Create alert;wait:2;type:name=GLOBX over 52;type:email=demo@example.com;click:Create;wait:2;click:OK;"
            + "click:Add condition;click:Price;click:Contract;type:EditTextContractSelect=GLOBX;click:GLOBX  Stock  Globex Industries;wait:2;"
            + "type:condition_price=52.75;click:Save;wait:1;click:Create;wait:2", 50);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("dialog:\n  | Alert has no conditions\n  | OK"));
        // the condition editor's contract pick comes back to it, and the price is typed
        assertTrue(screens, screens.contains("ConditionEditActivity  [Mobile Trader]\n  | Price\n  | Condition\n  | Price\n  | Contract\n  | GLOBX\n"));
        assertTrue(screens, screens.contains("| Conditions (1)\n  | Price: GLOBX >= 52.75\n"));
        String last = last(host.screens());
        assertTrue(last, last.contains("AlertsListActivity") && last.contains("| GLOBX over 52\n  | Active"));
    }

    @Test
    public void aPriceMoveAcrossAnActiveAlertArrivesAsANotification() throws Exception {
        StubTradingServer server = new StubTradingServer(new StubData(new JSONObject(
            new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8))));
        server.start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        // ACME moves above 105 while the user is logged in
        Thread mover = new Thread(() -> {
            try {
                Thread.sleep(12000);
                server.tick("1001@SMART", 106);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        });
        try {
            mover.start();
            AppHost host = new AppHost();
            host.drive(LOGIN + "wait:18", 40);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("dialog:\n  | ACME above 105\n  | Alert triggered"));
        } finally {
            // Joins the mover before stopping the server, so its tick never runs against a stopped
            // server.
            mover.join();
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    private static String last(List<String> screens) {
        // Screens are kept in capture order, so the last element is the state after the final
        // step; an empty list would throw.
        return screens.get(screens.size() - 1);
    }
}
