/*
 * Robolectric tests for three models: the FYI list table model, the push message table model with
 * its adapter, and the FYI settings configuration data. The push message handler is a shared
 * singleton, so it is cleared before and after each test to stop messages carrying over between
 * tests. The FYI test checks that rows come newest first. It also checks that reloading records
 * keeps the read flag and disclaimer already held for the same id.
 */
package atws.shared.fyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.shared.ibpush.ui.TwsPushMessageHandler;
import atws.shared.ibpush.ui.TwsPushRow;
import atws.shared.ibpush.ui.TwsPushTableModel;
import atws.shared.ibpush.ui.TwsPushTableModelAdapter;

import feature.fyi.lib.configuration.FYIConfiguration;

import fyi.FyiDataRecord;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The FYI list model, the push message list model and the FYI settings data. */
@RunWith(RobolectricTestRunner.class)
public class FyiListModelsTest {

    @Before
    public void initResources() {
        // Localized resources are initialized before any model builds rows.
        atws.shared.i18n.L.init(RuntimeEnvironment.getApplication());
        TwsPushMessageHandler.instance().clear();
    }

    @After
    public void clearMessages() {
        TwsPushMessageHandler.instance().clear();
    }

    @Test
    public void fyiRowsAreNewestFirstAndKeepWhatWasReadOrFetched() {
        FyiListTableModel model = new FyiListTableModel();
        FyiDataRecord old = new FyiDataRecord("a", "T", "old", "old text", 1000, false);
        FyiDataRecord recent = new FyiDataRecord("b", "T", "new", "new text", 2000, false);
        // b's time 2000 is later than a's 1000, so b is the first row.
        model.setRecords(Arrays.asList(old, recent));
        assertEquals("b", ((FyiTableRow) model.rows().get(0)).id());
        assertEquals("a", ((FyiTableRow) model.rows().get(1)).id());

        FyiTableRow row = model.rowById("a");
        // Expanding a row opens it and marks its record read.
        row.expanded(true);
        assertTrue(row.rowState().isOpened());
        assertTrue(row.dataRecord().read());
        row.dataRecord().disclaimerMessage("disclaimer");

        // A new record with id a, unread and without a disclaimer, replaces the list. The model
        // carries over the read state and disclaimer from the row it already had for that id.
        model.setRecords(Arrays.asList(new FyiDataRecord("a", "T", "old", "old text", 1000, false)));
        FyiDataRecord reloaded = model.rowById("a").dataRecord();
        assertTrue(reloaded.read());
        assertEquals("disclaimer", reloaded.disclaimerMessage());
        assertEquals(FyiListTableModel.EmptyStatus.NO_NOTIFICATIONS, model.emptyStatus());
    }

    @Test
    public void latestUnreadPushMessageIsExpandedAndMarkedRead() {
        TwsPushMessageHandler.instance().onMessage("1", "first", "text 1", 1000);
        TwsPushMessageHandler.instance().onMessage("2", "second", "text 2", 2000);
        // Message 2 is newer but already read, so message 1 is the latest unread one.
        TwsPushMessageHandler.instance().markRead("2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwsPushTableModel model = new TwsPushTableModel();
        TwsPushTableModelAdapter adapter = new TwsPushTableModelAdapter(activity, model);
        // Requested before binding; the expansion takes effect when the adapter binds the model.
        model.expandLatestUnreadMessage(true);
        adapter.bindModel();
        ShadowLooper.idleMainLooper();

        TwsPushRow expanded = (TwsPushRow) adapter.getExpandedRow();
        assertEquals("1", expanded.pushMessage().id());
        // Expanding message 1 marks it read, so no unread message is left.
        assertTrue(TwsPushMessageHandler.instance().allMessagesRead());
        assertEquals(2, adapter.getCount());
        adapter.unbindModel();
    }

    @Test
    public void settingsDataKnowsWhenTheUserChangedSomething() {
        FyiSettingsSubscriptionLogic.FYIConfigurationData data = new FyiSettingsSubscriptionLogic.FYIConfigurationData(
            Arrays.asList(new FYIConfiguration("A", true), new FYIConfiguration("B", false)));
        assertFalse(data.changed());
        data.setEnabled("B", true);
        assertTrue(data.changed());
        assertTrue(data.isEnabled("B"));
        // Setting B back to its starting value clears changed: the data compares against the
        // initial state instead of counting edits.
        data.setEnabled("B", false);
        assertFalse(data.changed());
        // Both configurations fall into the first section.
        assertEquals(2, data.sections().get(0).configurations().size());
    }
}
