/*
 * Keeps intro records as JSON objects keyed by intro id and converts them to and from one JSON
 * string holding a RECORDS array, in the format the comment below shows. saveIntros snapshots
 * descriptors into the map and encode writes it out; decode fills the map from a stored string and
 * loadIntros copies matching records back into descriptors. decode, saveIntros and encode guard
 * the map by synchronizing on it.
 */
package atws.shared.intro;

import com.connection.util.BaseUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import persistent.IDecodable;
import persistent.IEncodable;

import utils.NamedLogger;

public class IntroStorage implements IDecodable, IEncodable {
    public final static NamedLogger LOG = new NamedLogger("IntroStorage");

    public final Map m_configRecords = new ConcurrentHashMap();

    //@formatter:off
    /**
     *
	 	{
            RECORDS:[
                {
                    ID : "ID intro",
                    ST : state,	//State.getKey
                    DTIME : display time
                },
                {...}
            ]
        }
     */
    // @formatter:on

    /** Decoding */
    @Override
    public void decode(String input) {
        // The map is cleared first, so null input leaves it empty.
        synchronized (m_configRecords) {
            m_configRecords.clear();
            if (BaseUtils.isNull(input)) {
                return;
            }

            JSONObject json = data(input);
            // data guarantees that RECORDS is an array, so this is never null.
            JSONArray records = json.optJSONArray("RECORDS");

            for (int i = 0; i < records.length(); i++) {
                try {
                    JSONObject jsonRecord = records.getJSONObject(i);
                    // A record without an ID is logged and skipped; for duplicate IDs the later
                    // record wins.
                    m_configRecords.put(jsonRecord.getString("ID"), jsonRecord);
                } catch (JSONException e) {
                    LOG.err("Record decode failed!", e);
                }
            }
        }
    }

    /**
     * Always returns an object holding a RECORDS array. Null input yields a fresh object without
     * logging; unparsable input is logged and replaced; a missing or non-array RECORDS is logged
     * and replaced with an empty array.
     */
    public final JSONObject data(String input) {
        boolean isInputNull = BaseUtils.isNull(input);
        JSONObject data;
        try {
            data = isInputNull ? new JSONObject() : new JSONObject(input);
        } catch (JSONException e) {
            if (!isInputNull) {
                LOG.err("Failed to parse JSON!", e);
            }
            data = new JSONObject();
        }
        try {
            data.getJSONArray("RECORDS");
        } catch (JSONException e) {
            if (!isInputNull) {
                LOG.err("Failed to parse JSON RECORDS!", e);
            }
            JSONArray records = new JSONArray();
            try {
                data.put("RECORDS", records);
            } catch (JSONException e1) {
                // Ignore
            }
        }
        return data;
    }

    public void saveIntros(List introDescriptors) {
        synchronized (m_configRecords) {
            // Replaces all records, so descriptors absent from the list lose their saved state.
            m_configRecords.clear();
            for (Iterator i = introDescriptors.iterator(); i.hasNext();) {
                IntroDescriptor introDescriptor = (IntroDescriptor) i.next();
                try {
                    JSONObject js = introDescriptor.encode();
                    if (js != null) {
                        m_configRecords.put(js.getString("ID"), js);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Encoding */
    @Override
    public String encode() {
        // Starts from an empty RECORDS array. Record order follows the map's iteration order, not
        // the descriptor order.
        JSONObject data = data(null);
        synchronized (m_configRecords) {
            JSONArray records = data.optJSONArray("RECORDS");
            for (JSONObject record : (Collection<JSONObject>) m_configRecords.values()) {
                records.put(record);
            }
        }
        return data.toString();
    }

    public void loadIntros(List introDescriptors) {
        for (Iterator i = introDescriptors.iterator(); i.hasNext();) {
            IntroDescriptor introDescriptor = (IntroDescriptor) i.next();
            JSONObject record = (JSONObject) m_configRecords.get(introDescriptor.id());
            // Descriptors with no stored record keep their current values; a failed load is logged
            // and the loop moves on to the next descriptor.
            if (record != null) {
                try {
                    introDescriptor.load(record);
                } catch (JSONException e) {
                    LOG.err("Failed to load descriptor JSON!", e);
                }
            }
        }
    }
}
