/*
 * Checks how ConidEx splits "conid@exchange" keys, including trimmed ids, keys with no exchange, a
 * qualifier after a second "@", and semicolon-joined combo keys that have no single conid. It also
 * checks SecType lookup by key and the encoding of type lists to and from semicolon-separated
 * text.
 */
package contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Parsing of contract keys ("conid@exchange") and security types.
 */
public class ContractParsingTest {

    @Test
    public void conidExSplitsIdExchangeAndQualifiers() {
        ConidEx plain = new ConidEx("265598@SMART");
        assertEquals(Integer.valueOf(265598), plain.conid());
        assertEquals("SMART", plain.exchange());
        assertEquals("265598@SMART", plain.conIdExchange());
        assertFalse(plain.isCombo());

        // Spaces around the id are trimmed before parsing; with no "@" the exchange is null, and
        // format likewise leaves out the "@" when the exchange is null.
        ConidEx noExchange = new ConidEx(" 8314 ");
        assertEquals(Integer.valueOf(8314), noExchange.conid());
        assertNull(noExchange.exchange());
        assertEquals("8314", ConidEx.format(8314, null));
        assertEquals("8314@NYSE", ConidEx.format(8314, "NYSE"));
        // The int-and-exchange constructor and the parsed key give equal objects.
        assertEquals(new ConidEx(8314, "NYSE"), new ConidEx("8314@NYSE"));

        // A third segment is a qualifier; the exchange is still the second segment.
        ConidEx contFut = new ConidEx("495512557@CME@CONTFUT");
        assertEquals("CME", contFut.exchange());
        assertTrue(contFut.isContinuousFuture());

        ConidEx combo = new ConidEx("28812380;1;28812381;-1@SMART");
        // A combo key names several legs, so conid() is null while parseConid returns 0;
        // parseConid also returns 0 for null.
        assertNull(combo.conid());
        assertTrue(combo.isCombo());
        assertEquals(0, ConidEx.parseConid("28812380;1;28812381;-1@SMART"));

        assertTrue(new ConidEx("1@OVERNIGHT").isOvernight());
        assertNull(new ConidEx((String) null).conid());
        assertEquals(0, ConidEx.parseConid(null));
    }

    @Test
    public void secTypeKeysAndListsRoundTrip() {
        assertEquals(SecType.STK, SecType.get("STK"));
        // Lookup ignores case and surrounding spaces, and any unmatched, null or empty key maps to
        // UNKNOWN.
        assertEquals(SecType.FOP, SecType.get(" fop "));
        assertEquals(SecType.UNKNOWN, SecType.get("NOPE"));
        assertEquals(SecType.UNKNOWN, SecType.get(null));
        assertEquals(SecType.UNKNOWN, SecType.get(""));

        List<SecType> types = Arrays.asList(SecType.STK, SecType.UNKNOWN, SecType.OPT, SecType.CASH);
        // Encoding leaves UNKNOWN out and joins the remaining keys with ";".
        String encoded = SecType.encodeFromList(types);
        assertEquals("STK;OPT;CASH", encoded);
        assertEquals(Arrays.asList(SecType.STK, SecType.OPT, SecType.CASH), SecType.decodeToList(encoded));
        // Decoding skips unknown tokens and collapses the repeated OPT into one entry; null
        // decodes to an empty list.
        assertEquals(Arrays.asList(SecType.OPT), SecType.decodeToList("OPT;junk;OPT"));
        assertTrue(SecType.decodeToList(null).isEmpty());
    }
}
