/*
 * Holds one incoming message as a read-only map from tag to value. parse turns a line into that
 * map and rejects lines that lack a message type. The accessors read single tags by number or by
 * FixTag.
 */
package messages;

import com.connection.fix.FixUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import messages.tags.FixTags;

/**
 * An incoming message as parsed from one line: tag to value.
 */
public class MessageProxy {
    private final Map<Integer, String> m_idMap;

    public MessageProxy(Map<Integer, String> idMap) {
        // The map is copied and wrapped as unmodifiable, so later changes to the caller's map
        // never reach this message. This also lets idMap return the map without making another
        // copy.
        m_idMap = Collections.unmodifiableMap(new LinkedHashMap<>(idMap));
    }

    /**
     * @throws InvalidDataException when the line has no message type.
     */
    public static MessageProxy parse(String line) throws InvalidDataException {
        Map<Integer, String> map = FixUtils.parse(line);
        if (map.get(FixTags.MSG_TYPE.fixId()) == null) {
            throw new InvalidDataException("message without type: " + line);
        }
        return new MessageProxy(map);
    }

    public Map<Integer, String> idMap() {
        return m_idMap;
    }

    public String tagValue(int tag) {
        return m_idMap.get(tag);
    }

    public String tagValue(FixTags.FixTag tag) {
        return tag.fromStream(m_idMap);
    }

    public String type() {
        return tagValue(FixTags.MSG_TYPE);
    }

    public String subType() {
        return tagValue(FixTags.SUBMSG_TYPE);
    }

    public String requestId() {
        return tagValue(FixTags.REQUEST_ID);
    }

    public String text() {
        return tagValue(FixTags.TEXT);
    }

    /** @return true unless the message carries RESULT=0. */
    public boolean isOk() {
        // Only a RESULT of exactly "0" counts as failure. A value of "1", any other value, or no
        // RESULT field at all gives true.
        return !"0".equals(tagValue(FixTags.RESULT));
    }

    @Override
    public String toString() {
        Map<Integer, String> copy = new LinkedHashMap<>(m_idMap);
        // The password is removed only from the copy, so it never appears in the printed form
        // while the message itself stays unchanged.
        copy.remove(FixTags.PASSWORD.fixId());
        return "MessageProxy" + copy;
    }
}
