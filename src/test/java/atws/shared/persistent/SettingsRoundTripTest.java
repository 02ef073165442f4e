/*
 * Tests the Config singleton against Android shared preferences, and the AllowedFeatures flag
 * store with its listeners. setUp gives persistent storage the application context before Config
 * is touched and registers a listener that logs each change as key=value. tearDown removes that
 * listener because Config is a shared instance. A nested storage subclass opens the same
 * preferences file to show the values reach the file. AllowedFeatures reads flags through static
 * accessors, so the second test cleans in a finally block to restore the defaults for other tests.
 */
package atws.shared.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import control.AllowedFeatures;
import control.IConfigListener;
import control.IFeaturesListener;

/**
 * Settings written then read back (Config) and feature flags reaching their listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRoundTripTest {
    /**
     * Each change Config announces, as key=value, in call order.
     */
    private final List<String> m_configEvents = new ArrayList<>();
    private final IConfigListener m_configListener = new IConfigListener() {
        @Override
        public void afterUpdate(String key, Object value) {
            m_configEvents.add(key + "=" + value);
        }

        @Override
        public boolean invokeInUiThread() {
            // false lets afterUpdate run on the calling thread, so events are logged before the
            // next assertion reads them.
            return false;
        }
    };

    @Before
    public void setUp() {
        // Storage needs the context before Config reads any preference.
        BasePersistentStorage.initContext(RuntimeEnvironment.getApplication());
        Config.INSTANCE.addListener(m_configListener);
    }

    @After
    public void tearDown() {
        Config.INSTANCE.removeListener(m_configListener);
    }

    @Test
    public void configValuesAreReadBackAndAnnounced() {
        assertNull(Config.INSTANCE.email());
        assertFalse(Config.INSTANCE.buySellReversed());
        assertTrue(Config.INSTANCE.showPortfolioPullDownBanner());

        // Four writes follow; each yields one listener event.
        Config.INSTANCE.email("user@example.com");
        Config.INSTANCE.buySellReversed(true);
        Config.INSTANCE.showPortfolioPullDownBanner(false);
        // Server links are stored per name; a name never stored reads back as null.
        Config.INSTANCE.serverLinksUrl("faq", "https://example.com/faq");

        assertEquals("user@example.com", Config.INSTANCE.email());
        assertTrue(Config.INSTANCE.buySellReversed());
        assertFalse(Config.INSTANCE.showPortfolioPullDownBanner());
        assertEquals("https://example.com/faq", Config.INSTANCE.serverLinksUrl("faq"));
        assertNull(Config.INSTANCE.serverLinksUrl("other"));

        // Values live in the preferences file, not in the object: a second store of the same
        // file reads them too.
        SharedPreferencesProbe probe = new SharedPreferencesProbe();
        assertEquals("user@example.com", probe.string("email"));

        // Four setters give four events, in the order they were called.
        assertEquals(4, m_configEvents.size());
        assertEquals("email=user@example.com", m_configEvents.get(0));
        assertEquals("buySellReversed=true", m_configEvents.get(1));

        // Storing null for the email makes it read back as null.
        Config.INSTANCE.email(null);
        assertNull(Config.INSTANCE.email());
    }

    @Test
    public void allowedFeaturesUpdateReachesListeners() {
        final List<Boolean> changes = new ArrayList<>();
        // One-element array so the anonymous listener can increment the counter.
        final int[] cleaned = {0};
        AllowedFeatures features = new AllowedFeatures();
        features.addListener(new IFeaturesListener() {
            @Override
            public void update(AllowedFeatures allowedFeatures, boolean changed) {
                changes.add(changed);
            }

            @Override
            public void cleaned() {
                cleaned[0]++;
            }
        });
        try {
            assertTrue(AllowedFeatures.allowWelcome());
            assertFalse(AllowedFeatures.allowFeedback());

            Map<String, Boolean> flags = new HashMap<>();
            flags.put("allowFeedback", true);
            flags.put("allowWelcome", false);
            // The first update changes two flags, so the listener gets changed = true.
            features.update(flags);
            assertTrue(AllowedFeatures.allowFeedback());
            assertFalse(AllowedFeatures.allowWelcome());

            // Same value again: the listener is still called, but with changed = false.
            features.update(Collections.singletonMap("allowFeedback", true));
            assertEquals(2, changes.size());
            assertTrue(changes.get(0));
            assertFalse(changes.get(1));

            features.update(Collections.singletonMap("allowPrivacyMode", true));
            // simulated(false) reports the flag just set.
            assertTrue(AllowedFeatures.s_allowPrivacyMode.simulated(false));

            // clean notifies cleaned once and resets the flags to their defaults: feedback off,
            // welcome on.
            features.clean();
            assertEquals(1, cleaned[0]);
            assertFalse(AllowedFeatures.allowFeedback());
            assertTrue(AllowedFeatures.allowWelcome());
        } finally {
            // Runs even when an assertion fails, so the static flags return to their defaults for
            // later tests.
            features.clean();
        }
    }

    /** Reads the config file directly through a second store. */
    private static class SharedPreferencesProbe extends BasePersistentStorage {
        SharedPreferencesProbe() {
            // config is the preferences file Config writes to, as the email read above shows.
            super("config");
        }

        String string(String key) {
            return getString(key, null);
        }
    }
}
