/*
 * Checks that a Record tells a subscribed listener, and returns from update, a change set holding
 * only the fields whose values differed. A single listener appends each change set's field list to
 * heard. Four updates run in order: two new fields, one changed value, a repeated value and a null
 * value. After each update the number of notifications and the record's getters are checked.
 */
package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import org.junit.Test;

/**
 * A record tells its listeners of exactly the fields that changed.
 */
public class RecordUpdateTest {

    @Test
    public void listenersHearOnlyChangedFields() {
        // The exchange asserted below is "SMART", the text after the @ in this key.
        Record record = new Record("265598@SMART");
        final List<List<Integer>> heard = new ArrayList<>();
        record.subscribe(new IRecordListener() {
            @Override
            public FlagsHolder flags() {
                return new FlagsHolder(MktDataField.SYMBOL, MktDataField.MARKET_DATA_AVAILABILITY);
            }

            @Override
            public void onRecordChanged(Record rec, MktDataChangesSet changes) {
                // One entry per notification, so heard.size() counts notifications and
                // heard.get(i).size() counts the fields changed in notification i.
                heard.add(changes.fields());
            }
        }, true);

        Map<Integer, String> first = new HashMap<>();
        first.put(MktDataField.SYMBOL, "AAPL");
        first.put(MktDataField.MARKET_DATA_AVAILABILITY, "R");
        // Both fields are new here, so one notification carries two fields.
        record.update(first);
        assertEquals(1, heard.size());
        assertEquals(2, heard.get(0).size());
        assertEquals("AAPL", record.symbol());
        assertEquals("SMART", record.exchange());

        // The symbol repeats "AAPL" and only availability moves from "R" to "DP", so the second
        // notification carries just that one field.
        Map<Integer, String> second = new HashMap<>();
        second.put(MktDataField.SYMBOL, "AAPL");
        second.put(MktDataField.MARKET_DATA_AVAILABILITY, "DP");
        MktDataChangesSet changes = record.update(second);
        assertEquals(2, heard.size());
        assertEquals(1, heard.get(1).size());
        assertTrue(changes.contains(MktDataField.MARKET_DATA_AVAILABILITY));
        // The record's availability now reads as delayed after the change to "DP".
        assertTrue(MktDataAvailability.isDelayed(record.mktDataAvailability()));

        // Nothing new: nobody is told.
        assertTrue(record.update(MktDataField.SYMBOL, "AAPL").isEmpty());
        assertEquals(2, heard.size());

        // A null value removes the field and counts as a change.
        record.update(MktDataField.SYMBOL, null);
        assertEquals(3, heard.size());
        // After removal the getter returns null rather than the old "AAPL".
        assertNull(record.symbol());
    }
}
