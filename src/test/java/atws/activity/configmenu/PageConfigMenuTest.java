/*
 * Builds menu item views with PageConfigMenuDataHolder for an action, a switch and a separator,
 * counting action runs and dialog dismissals in AtomicIntegers. It also checks that
 * BaseDeviceInfo's identifiers agree with each other.
 */
package atws.activity.configmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import atws.app.R;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.configmenu.PageConfigContext;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.BaseDeviceInfo;

/**
 * Menu item views run their actions; device info is set up by the Application.
 */
@RunWith(RobolectricTestRunner.class)
public class PageConfigMenuTest {

    @Test
    public void itemsRunActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The switch item uses an AppCompat widget, so the activity gets an AppCompat theme before
        // any layout is inflated.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout container = new FrameLayout(activity);
        AtomicInteger dismissed = new AtomicInteger();
        // Only the dismissal callback is overridden; it counts how often an item closes the
        // dialog.
        IPageConfigurable configurable = new IPageConfigurable() {
            @Override
            public void dismissPageConfigurationDialog() {
                dismissed.incrementAndGet();
            }
        };
        AtomicInteger runs = new AtomicInteger();

        // The fourth argument is the item's initial state: null for an action, true for the switch
        // below.
        PageConfigContext action = new PageConfigContext("Do it", PageConfigContext.PageConfigType.ACTION, runs::incrementAndGet, null, "doIt");
        View actionView = new PageConfigMenuDataHolder(action, inflater, container, configurable, activity).actionView();
        assertEquals("Do it", ((TextView) actionView.findViewById(R.id.item_title)).getText().toString());
        // A click on an action item runs it once and closes the dialog once.
        actionView.performClick();
        assertEquals(1, runs.get());
        assertEquals(1, dismissed.get());

        PageConfigContext toggle = new PageConfigContext("Flag", PageConfigContext.PageConfigType.SWITCH, runs::incrementAndGet, true, "flag");
        View switchView = new PageConfigMenuDataHolder(toggle, inflater, container, configurable, activity).actionView();
        SwitchCompat sw = switchView.findViewById(R.id.item_switch);
        assertTrue(sw.isChecked());
        // The switch flips to unchecked and runs its action, bringing runs to 2, while dismissals
        // stay at 1, so the dialog stays open.
        switchView.performClick();
        assertFalse(sw.isChecked());
        assertEquals(2, runs.get());
        assertEquals(1, dismissed.get());

        // A separator is built from its type alone, and its view has no title.
        PageConfigContext separator = new PageConfigContext(PageConfigContext.PageConfigType.SEPARATOR);
        View sepView = new PageConfigMenuDataHolder(separator, inflater, container, configurable, activity).actionView();
        assertSame(null, sepView.findViewById(R.id.item_title));
    }

    @Test
    public void deviceInfo() {
        BaseDeviceInfo info = BaseDeviceInfo.instance();
        // The identifier is non-empty and appears inside the hardware info.
        assertFalse(info.deviceIdentifier().isEmpty());
        assertTrue(info.hardwareInfo().contains(info.deviceIdentifier()));
        String extId = info.buildIdForExtSrv();
        // The external-service build id must be a prefix of the full build id.
        assertTrue(info.buildId().startsWith(extId));
    }
}
