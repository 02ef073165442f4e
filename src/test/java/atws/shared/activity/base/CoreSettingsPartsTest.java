package atws.shared.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import atws.impact.userapplstatus.UserApplicationStateManager;
import atws.shared.persistent.BasePersistentStorage;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.uar.UARDataManager;
import atws.shared.uar.UserAccessRight;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.DefaultSorter;

/**
 * The parts behind the core settings: the user file path (matches the user's store), the user
 * access rights, the application state and the default sorter.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreSettingsPartsTest {

    @Test
    public void userFilePathIsTheUsersStoreFile() {
        Context context = RuntimeEnvironment.getApplication();
        BasePersistentStorage.initContext(context);
        File file = new File(ConfigMigrationState.createUserFilePath("coresetUser"));
        assertFalse(file.exists());

        UserPersistentStorage.init("coresetUser", context);
        UserPersistentStorage.instance().scannerMsgSeen(true);
        android.app.QueuedWork.waitToFinish();
        assertTrue(file.exists());
    }

    @Test
    public void rightsAreGrantedOnlyWhenSet() {
        assertFalse(UARDataManager.INSTANCE.checkPermission(UserAccessRight.TAX_BASIS_DECLARATION));
        UARDataManager.INSTANCE.grantedRights(Collections.singletonList(UserAccessRight.TAX_BASIS_DECLARATION));
        assertTrue(UARDataManager.INSTANCE.checkPermission(UserAccessRight.TAX_BASIS_DECLARATION));
        UARDataManager.INSTANCE.grantedRights(null);
        assertFalse(UARDataManager.INSTANCE.checkPermission(UserAccessRight.TAX_BASIS_DECLARATION));
    }

    @Test
    public void applicationStateIsForgottenOnReset() {
        UserApplicationStateManager.instance().state("PENDING");
        assertEquals("PENDING", UserApplicationStateManager.instance().state());
        UserApplicationStateManager.instance().reset();
        assertEquals(null, UserApplicationStateManager.instance().state());
    }

    @Test
    public void defaultSorterSortsByTheComparator() {
        List<String> list = new ArrayList<>(Arrays.asList("b", "c", "a"));
        new DefaultSorter().sort(list, String::compareTo);
        assertEquals(Arrays.asList("a", "b", "c"), list);
    }
}
