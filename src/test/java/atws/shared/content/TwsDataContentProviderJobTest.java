package atws.shared.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's shared data provider, registered in the manifest: another app of the
 * family stores an IB Key preference through its shared-preference URI and reads it back; the test
 * URI answers its two rows; the secure key data is absent while no key holds any.
 */
@RunWith(RobolectricTestRunner.class)
public class TwsDataContentProviderJobTest {

    @Test
    public void theSharedPreferenceUriKeepsAValueAndTheTestUriAnswers() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("SHARED_PREF_KEY", "IBKEY_UUID");
        values.put("SHARED_PREF_TYPE", String.class.getName());
        values.put("SHARED_PREF_VALUE", "4711");
        resolver.insert(TwsDataContentProvider.IB_KEY_SHARED_PREF_CONTENT_URI, values);

        try (Cursor cursor = resolver.query(TwsDataContentProvider.IB_KEY_SHARED_PREF_CONTENT_URI, null, null,
                new String[] {"IBKEY_UUID", String.class.getName()}, null)) {
            cursor.moveToFirst();
            assertEquals("4711", cursor.getString(0));
        }
        try (Cursor cursor = resolver.query(TwsDataContentProvider.TEST_CONTENT_URI, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
        }
        assertNull(resolver.query(TwsDataContentProvider.CONTENT_URI, null, null, null, null));
    }
}
