package messages;

import com.connection.fix.FixUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import messages.tags.FixTags;

/**
 * An outgoing message: its type (tag 35) and fields. Control.sendMessage(...) gives it a request
 * id when it has none, so the answer can be routed back to the command sent with it.
 */
public class BaseMessage {
    private final Map<Integer, String> m_fields = new LinkedHashMap<>();

    public BaseMessage(String type) {
        m_fields.put(FixTags.MSG_TYPE.fixId(), type);
    }

    public BaseMessage(String type, String requestId) {
        this(type);
        requestId(requestId);
    }

    public String type() {
        return m_fields.get(FixTags.MSG_TYPE.fixId());
    }

    public String requestId() {
        return get(FixTags.REQUEST_ID);
    }

    public BaseMessage requestId(String requestId) {
        return add(FixTags.REQUEST_ID, requestId);
    }

    /** Sets (or with a null value removes) the field. */
    public BaseMessage add(FixTags.FixTag tag, Object value) {
        return add(tag.fixId(), value);
    }

    public synchronized BaseMessage add(int tag, Object value) {
        if (value == null) {
            m_fields.remove(tag);
        } else {
            m_fields.put(tag, String.valueOf(value));
        }
        return this;
    }

    public String get(FixTags.FixTag tag) {
        return get(tag.fixId());
    }

    public synchronized String get(int tag) {
        return m_fields.get(tag);
    }

    /** @return a copy of the fields, tag to value. */
    public synchronized Map<Integer, String> idMap() {
        return new LinkedHashMap<>(m_fields);
    }

    /** @return the wire form: one line of tag=value fields. */
    public String encode() {
        return FixUtils.format(idMap());
    }

    /** True for messages whose content must not be logged in clear. */
    public boolean isEncryptRequired() {
        return false;
    }

    @Override
    public String toString() {
        if (isEncryptRequired()) {
            return getClass().getSimpleName() + "[type=" + type() + ", id=" + requestId() + "]";
        }
        Map<Integer, String> fields = idMap();
        fields.remove(FixTags.PASSWORD.fixId());
        return getClass().getSimpleName() + fields;
    }
}
