/*
 * Checks how BaseUIUtil.getMktDataShowMode picks a display mode from a bare availability string, a
 * Record or a Position, and how an answer stored in SharedPersistentStorage for a security type
 * and exchange changes the Record result for delayed data. It also checks which link
 * SharedUtilsAccess.firstOpenableLink returns and what AccountChoicerView.filter keeps for each
 * mode. Before each test, setUp hands the Robolectric application to BasePersistentStorage, and
 * the second test then writes its stored answers through SharedPersistentStorage.
 */
package atws.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;

import account.Account;
import atws.shared.persistent.BasePersistentStorage;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.ui.component.AccountChoicerView;
import control.Record;
import links.LinkData;
import mktdata.MktDataField;
import portfolio.Position;
import utils.SharedUtilsAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Market-data show modes, the links a descriptor opens and the entries an account chooser lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MktDataShowModeTest {

    @Before
    public void setUp() {
        BasePersistentStorage.initContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void haltedRecordShowsHaltedWhateverItsAvailability() {
        Record record = new Record("8315@NYSE");
        record.update(MktDataField.MARKET_DATA_AVAILABILITY, "RZ");
        // With only the availability "RZ" the record shows as frozen, which gives the halted flag
        // set next something to override.
        assertEquals(BaseUIUtil.MKT_DATA_MODE_FROZEN, BaseUIUtil.getMktDataShowMode(record, "NYSE", false));
        record.update(MktDataField.HALTED, "1");
        assertEquals(true, record.halted());
        // Setting HALTED to "1" makes record.halted() true, and the halted mode wins over the
        // frozen one the availability alone gave.
        assertEquals(BaseUIUtil.MKT_DATA_MODE_HALTED, BaseUIUtil.getMktDataShowMode(record, "NYSE", false));
        record.update(MktDataField.HALTED, "0");
        // With HALTED set back to "0" the result returns to frozen, so the halted state is read
        // from the field on each call and does not stick.
        assertEquals(BaseUIUtil.MKT_DATA_MODE_FROZEN, BaseUIUtil.getMktDataShowMode(record, "NYSE", false));
    }

    @Test
    public void showModeFollowsAvailabilityAndDelayedAnswer() {
        assertEquals(BaseUIUtil.MKT_DATA_MODE_NORMAL, BaseUIUtil.getMktDataShowMode("R", false));
        // A null availability gives the normal mode, like "R", and not the NONE mode that a null
        // Record gives below.
        assertEquals(BaseUIUtil.MKT_DATA_MODE_NORMAL, BaseUIUtil.getMktDataShowMode((String) null, false));
        assertEquals(BaseUIUtil.MKT_DATA_MODE_FROZEN, BaseUIUtil.getMktDataShowMode("RZ", false));
        // For "DZ" the result stays frozen even with the second argument true.
        assertEquals(BaseUIUtil.MKT_DATA_MODE_FROZEN, BaseUIUtil.getMktDataShowMode("DZ", true));
        // For "DP" the second argument alone decides between delayed and no permission.
        assertEquals(BaseUIUtil.MKT_DATA_MODE_DELAYED, BaseUIUtil.getMktDataShowMode("DP", true));
        assertEquals(BaseUIUtil.MKT_DATA_MODE_NO_PERMISSION, BaseUIUtil.getMktDataShowMode("DP", false));

        Record record = new Record("8314@NYSE");
        // A null Record gives NONE, unlike the null string above, which gives normal.
        assertEquals(BaseUIUtil.MKT_DATA_MODE_NONE, BaseUIUtil.getMktDataShowMode((Record) null, "NYSE", false));
        record.update(MktDataField.SEC_TYPE, "STK");
        record.update(MktDataField.MARKET_DATA_AVAILABILITY, "D");
        // Not asked yet: delayed data is shown as delayed.
        assertEquals(BaseUIUtil.MKT_DATA_MODE_DELAYED, BaseUIUtil.getMktDataShowMode(record, "NYSE", false));
        // Declined for stocks on NYSE: "???" unless the caller forces delayed display.
        SharedPersistentStorage.instance().dataAvailability("STK", "NYSE", "R");
        assertEquals(BaseUIUtil.MKT_DATA_MODE_NO_PERMISSION, BaseUIUtil.getMktDataShowMode(record, "NYSE", false));
        assertEquals(BaseUIUtil.MKT_DATA_MODE_DELAYED, BaseUIUtil.getMktDataShowMode(record, "NYSE", true));
        // The stored answer is keyed by exchange as well as security type: ARCA has no answer, so
        // the same record still shows as delayed there.
        assertEquals(BaseUIUtil.MKT_DATA_MODE_DELAYED, BaseUIUtil.getMktDataShowMode(record, "ARCA", false));
        // Storing "D" for the same STK and NYSE key replaces the earlier "R", and the record shows
        // as delayed again.
        SharedPersistentStorage.instance().dataAvailability("STK", "NYSE", "D");
        assertEquals(BaseUIUtil.MKT_DATA_MODE_DELAYED, BaseUIUtil.getMktDataShowMode(record, "NYSE", false));

        Position position = new Position();
        position.mktDataAvailability("Z");
        // The Position overload takes only the position's own availability and no exchange, so no
        // stored answer applies here.
        assertEquals(BaseUIUtil.MKT_DATA_MODE_FROZEN, BaseUIUtil.getMktDataShowMode(position, false));
        position.mktDataAvailability("D");
        assertEquals(BaseUIUtil.MKT_DATA_MODE_DELAYED, BaseUIUtil.getMktDataShowMode(position, false));
        // A null Position gives NONE, like a null Record.
        assertEquals(BaseUIUtil.MKT_DATA_MODE_NONE, BaseUIUtil.getMktDataShowMode((Position) null, false));
    }

    @Test
    public void linksAndAccountEntriesAreChosenByKind() {
        LinkData phone = new LinkData("help", LinkData.Kind.PHONE, "Call", "+1 555 0100");
        LinkData web = new LinkData("help", LinkData.Kind.URL, "Web", "https://example.com/help");
        LinkData bulletins = new LinkData("help", LinkData.Kind.BULLETINS, "Bulletins", null);
        // The bulletins entry is skipped, and the URL link is returned although the phone link
        // comes before it in the list.
        assertSame(web, SharedUtilsAccess.firstOpenableLink(Arrays.asList(bulletins, phone, web)));
        // With no URL link left, the phone link is the one returned.
        assertSame(phone, SharedUtilsAccess.firstOpenableLink(Arrays.asList(bulletins, phone)));
        // A list holding only a bulletins link yields null.
        assertNull(SharedUtilsAccess.firstOpenableLink(Collections.singletonList(bulletins)));

        Account real = new Account("U100", null, null, true);
        // The group entry has an empty account code, a name, an allocation id and false as its
        // last argument, which sets it apart from the real account.
        Account group = new Account("", "Group A", "GRP_A", false);
        assertEquals(Collections.singletonList(real),
                AccountChoicerView.filter(Arrays.asList(real, group), AccountChoicerView.SHOW_ACCOUNTS_ONLY));
        // The mode value 20L keeps both entries in their original order, the same as SHOW_ALL.
        assertEquals(Arrays.asList(real, group), AccountChoicerView.filter(Arrays.asList(real, group), 20L));
        assertEquals(Arrays.asList(real, group), AccountChoicerView.filter(Arrays.asList(real, group), AccountChoicerView.SHOW_ALL));
    }
}
