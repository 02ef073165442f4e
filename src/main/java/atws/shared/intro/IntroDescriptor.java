/*
 * Holds one intro's id, show state and earliest display time, and converts them to and from the
 * JSON records kept by IntroStorage. canBeShown combines these: a done intro is never shown, one
 * with a future display time waits, and otherwise the canBeShownInt hook decides.
 */
package atws.shared.intro;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic introduction descriptor.
 */
public abstract class IntroDescriptor {

    public final String m_id;
    public State m_state = State.STATE_INITIAL;

    public final long m_displayDelayTime;
    public final long m_displayTime;
    public long m_initialDisplayTime;

    public IntroDescriptor(String id) {
        this(id, 0, 0);
    }

    public IntroDescriptor(String id, long displayDelayTime, long displayTime) {
        m_id = id;
        m_displayDelayTime = displayDelayTime;
        m_displayTime = displayTime;
    }

    /**
     * State is read and set before DTIME is read. A record lacking DTIME therefore keeps the new
     * state with the old time, and a record lacking ST changes nothing. An unknown ST key sets the
     * state to null.
     */
    public void load(JSONObject json) throws JSONException {
        final int jsonState = json.getInt("ST");
        m_state = State.getByKey(jsonState);
        final long jsonInitialDisplayTime = json.getLong("DTIME");
        initialDisplayTime(jsonInitialDisplayTime);
    }

    public JSONObject encode() throws JSONException {
        JSONObject res = new JSONObject();
        encode(res);
        return res;
    }

    public void encode(JSONObject res) throws JSONException {
        res.put("ID", m_id);
        res.put("ST", m_state.key());
        res.put("DTIME", m_initialDisplayTime);
    }

    public void applyDefaults(boolean cleanInstall) {
        // A clean install marks the intro done so it is not shown; an upgrade makes it showable.
        state(cleanInstall ? State.DONE : State.STATE_CAN_BE_SHOWN);
    }

    @Override public String toString() {
        return "IntroDescriptor{" +
                "id='" + m_id + '\'' +
                ", state=" + m_state +
                ", INITIAL_DISPLAY_TIME_KEY=" + m_initialDisplayTime +
                '}';
    }

    public boolean canBeShown() {
        if (m_state == State.DONE) {
            return false;
        }
        // Zero means no display time was set. Example: a time 180 days ahead keeps the intro
        // hidden until that moment passes.
        if (m_initialDisplayTime != 0 && m_initialDisplayTime > System.currentTimeMillis()) {
            return false;
        }
        return canBeShownInt();
    }

    public boolean canBeShownInt() {
        return true;
    }

    public String id() {
        return m_id;
    }

    public final void initialDisplayTime(long time) {
        m_initialDisplayTime = time;

    }

    public State state() {
        return m_state;
    }

    public void state(State state) {
        m_state = state;
    }

    /**
     * The keys are the values stored under ST; getByKey returns null for any key not listed, such
     * as 2.
     */
    public enum State {
        STATE_INITIAL(0),
        STATE_CAN_BE_SHOWN(1),
        DONE(3);

        private int m_key;

        State(int key) {
            m_key = key;
        }

        public static State getByKey(int key) {
            for (State s : values()) {
                if (s.m_key == key) {
                    return s;
                }
            }
            return null;
        }

        public int key() {
            return m_key;
        }
    }
}
