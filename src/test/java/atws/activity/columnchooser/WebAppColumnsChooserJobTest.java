package atws.activity.columnchooser;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Manage columns on the option exercise list: the chooser page shows two chosen columns, each with its own title, then hides one: the list drops it and fills the kept Position column. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WebAppColumnsChooserJobTest {
    private static final String LOGIN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;";

    @Test
    public void aColumnHiddenInTheChooserLeavesTheList() throws Exception {
        AppHost host = new AppHost();
        try {
            host.drive(LOGIN + "press:MENU;click:Option exercise;wait:2;press:More;click:Manage columns;wait:2;"
                + "page:{\"action\":\"selection\",\"data\":{\"selected_columns\":[\"GAMMA\",\"POSITION\"]}};wait:2;press:More;click:Manage columns;wait:2;"
                + "page:{\"action\":\"selection\",\"data\":{\"selected_columns\":[\"POSITION\"]}};wait:2", 240);
        } finally {
            // the layouts outlive a test in this JVM: the next one gets the list's default columns again
            atws.shared.ui.table.BaseLayoutManager.instance().m_layouts.remove(atws.shared.ui.table.BaseLayoutManager.key("OPTION_EXERCISE", "OPTION_EXERCISE"));
        }
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("web page: https://portal.example.com/webapps/columns.html"));
        // two chosen columns: each its own title and cell; Gamma, not shown before, gets its field from the server
        assertTrue(screens, screens.matches("(?s).*\\| Gamma\n  \\| Position\n  \\| ACME 18JUN27 100 C\n  \\| 0\\.\\d+\n  \\| 3\n.*"));
        String list = screens.substring(screens.lastIndexOf("OptionExerciseListActivity"));
        assertTrue(screens, list.contains("| Position\n  | ACME 18JUN27 100 C\n  | 3\n") && !list.contains("Gamma"));
    }
}
