package atws.ibkey.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import AlvoVik.IBKey;
import AlvoVik.IPlatformAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ib.ibkey.model.IbKeyRecoveryMigrateManager;

import atws.shared.i18n.L;

/**
 * IB Key platform accessor: preferences, encrypted files, and the stand-in key module's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class IBKeyPlatformAccessorTest {

    @Test
    public void prefsAndFilesRoundTrip() {
        IBKeyPlatformAccessor pa = new IBKeyPlatformAccessor(RuntimeEnvironment.getApplication());
        assertTrue(pa.storePrefStringValue("k1", "v1"));
        assertTrue(pa.storePrefIntValue("k2", 7));
        assertEquals("v1", pa.fetchPrefStringValue("k1"));
        assertEquals(Integer.valueOf(7), pa.fetchPrefIntValue("k2"));
        assertTrue(pa.removePrefValue("k1"));
        assertNull(pa.fetchPrefStringValue("k1"));

        String uuid = pa.getUUID();
        assertEquals(uuid, new IBKeyPlatformAccessor(RuntimeEnvironment.getApplication()).getUUID());

        String encrypted = pa.encrypt("secret text");
        assertNotEquals("secret text", encrypted);
        assertEquals("secret text", pa.decrypt(encrypted));

        assertTrue(pa.writeToFile("ibkey/data.txt", "data", "line one"));
        assertEquals("line one", pa.readFromFile("ibkey/data.txt"));
        assertEquals("line one", pa.readFromFile("ibkey/data.txt", IPlatformAccessor.DataLocationMode.LocalFileAndQueryFromContentProvider));
        assertTrue(pa.deleteFile("ibkey/data.txt"));
        assertNull(pa.readFromFile("ibkey/data.txt", IPlatformAccessor.DataLocationMode.LocalFileAndQueryFromContentProvider));

        byte[] bytes = {1, 2, (byte) 0xfb, (byte) 0xff};
        assertEquals(4, pa.decodeBase64URLSafe(pa.encodeBase64URLSafe(bytes)).length);
        assertEquals("ab****yz", pa.obfuscateForLog("abcdefyz"));
    }

    @Test
    public void standInHasNoKey() {
        L.init(RuntimeEnvironment.getApplication());
        IBKeyPlatformAccessor pa = new IBKeyPlatformAccessor(RuntimeEnvironment.getApplication());
        assertFalse(IBKey.isAppActivatedLite(true, pa));
        assertNull(new IBKey(pa).readLocalEncryptedData());
        assertFalse(IbKeyRecoveryMigrateManager.isRecoveryPossible(false));
        assertFalse(IbKeyRecoveryMigrateManager.isRecoveryPossible(true));
    }
}
