package atws.activity.exercise;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/**
 * Option exercise list: the menu opens it with the user's option position; a row tap opens the actions sheet of that long option, whose Exercise option loads the exercise web app.
 * With option roll allowed the sheet offers Roll position too (the position's underlying from the server), which opens the roll page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OptionExerciseJobTest {

    @Test
    public void listAndActionsSheet() throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8));
        json.getJSONObject("features").put("allowOptionRoll", true);
        StubTradingServer server = new StubTradingServer(new StubData(json.put("tickIntervalMs", 0))).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        AppHost host = new AppHost();
        try {
            host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Option exercise;wait:2;"
                + "click:ACME 18JUN27 100 C;wait:2;click:Exercise option;wait:3;back;wait:2;click:ACME 18JUN27 100 C;wait:2;click:Roll position;wait:2;click:Ok;wait:3", 70);
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
        String web = "";
        String last = "";
        for (String screen : host.screens()) {
            web = web.isEmpty() && screen.contains("web page: ") ? screen : web;
            last = screen.contains("  dialog:\n  | ACME") ? screen : last;
        }
        assertTrue(web, web.startsWith("screen: atws.activity.exercise.OptionExerciseActivity") && web.contains("web page: https://portal.example.com/exercise/?acct=DU100001"));
        assertTrue(last, last.startsWith("screen: atws.activity.exercise.OptionExerciseListActivity"));
        // the row's position and its delta (the stand-in's greeks of the option)
        assertTrue(last, last.matches("(?s).*  \\| ACME 18JUN27 100 C\n  \\| 3\n  \\| 0\\.[0-9]{3}\n.*"));
        assertTrue(last, last.contains("  dialog:\n  | ACME 18JUN27 100 C\n") && last.contains("  | Roll position\n  | Exercise option\n  | Close position"));
        // Roll position opens the roll page (the option chain's web app from the option_chains link, its disclaimer on top)
        String roll = String.join("\n", host.screens().subList(host.screens().indexOf(last), host.screens().size()));
        assertTrue(roll, roll.contains("screen: atws.activity.combo.webapp.WebAppComboActivity  [Mobile Trader]\n  | web page: https://portal.example.com/optionchains/?")
                && roll.contains("&rolloverMode=true&rolloverConid=4001&") && roll.contains("  dialog:\n  | Options involve risk"));
    }
}
