package atws.activity.exercise;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Option exercise list: the menu opens it with the user's option position; a row tap opens the actions sheet of that long option, whose Exercise option loads the exercise web app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OptionExerciseJobTest {

    @Test
    public void listAndActionsSheet() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Option exercise;wait:2;"
            + "click:ACME 18JUN27 100 C;wait:2;click:Exercise option;wait:3", 60);
        String web = host.screens().get(host.screens().size() - 1);
        String last = "";
        for (String screen : host.screens()) {
            last = screen.contains("  dialog:\n") ? screen : last;
        }
        assertTrue(web, web.startsWith("screen: atws.activity.exercise.OptionExerciseActivity") && web.contains("web page: https://portal.example.com/exercise/?acct=DU100001"));
        assertTrue(last, last.startsWith("screen: atws.activity.exercise.OptionExerciseListActivity"));
        // the row's position and its delta (the stand-in's greeks of the option)
        assertTrue(last, last.matches("(?s).*  \\| ACME 18JUN27 100 C\n  \\| 3\n  \\| 0\\.[0-9]{3}\n.*"));
        assertTrue(last, last.contains("  dialog:\n  | ACME 18JUN27 100 C\n") && last.contains("  | Exercise option\n  | Close position"));
    }
}
