package feature.fyi.lib.model;

import java.util.ArrayList;

/**
 * The disclaimers the server sent for FYI types: one text per type.
 */
public class DisclaimerMessageList extends ArrayList<DisclaimerMessageList.DisclaimerMessage> {

    /** @return the text of the type's disclaimer, or null when the list has none. */
    public String textByType(String type) {
        for (DisclaimerMessage message : this) {
            if (type != null && type.equals(message.type())) {
                return message.text();
            }
        }
        return null;
    }

    /** One FYI type's disclaimer. */
    public static class DisclaimerMessage {
        private final String m_type;
        private final String m_text;

        public DisclaimerMessage(String type, String text) {
            m_type = type;
            m_text = text;
        }

        public String type() {
            return m_type;
        }

        public String text() {
            return m_text;
        }

        @Override
        public String toString() {
            return "DisclaimerMessage[" + m_type + "]";
        }
    }
}
