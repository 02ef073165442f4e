package chart;

/**
 * A parameter of a chart study, kept as text: a whole number (type 2), a decimal number (type 3)
 * or one of a list of choices (type 1).
 */
public class StudyParameter {

    private final String m_name;
    private final int m_type;
    private String m_value;

    protected StudyParameter(String name, int type, String value) {
        m_name = name;
        m_type = type;
        m_value = value;
    }

    public String name() {
        return m_name;
    }

    public int type() {
        return m_type;
    }

    public String value() {
        return m_value;
    }

    /** Sets the value when it is valid for the parameter, else keeps the old one; true when set. */
    public boolean value(String value) {
        if (!valid(value)) {
            return false;
        }
        m_value = value.trim();
        return true;
    }

    protected boolean valid(String value) {
        return value != null;
    }

    /** Whole number from min to max. */
    public static class ParameterInteger extends StudyParameter {
        private final int m_min;
        private final int m_max;

        public ParameterInteger(String name, int value, int min, int max) {
            super(name, 2, String.valueOf(value));
            m_min = min;
            m_max = max;
        }

        public int intValue() {
            return Integer.parseInt(value());
        }

        @Override
        protected boolean valid(String value) {
            try {
                int v = Integer.parseInt(value.trim());
                return v >= m_min && v <= m_max;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    /** Positive decimal number. */
    public static class ParameterDouble extends StudyParameter {
        public ParameterDouble(String name, double value) {
            super(name, 3, String.valueOf(value));
        }

        public double doubleValue() {
            return Double.parseDouble(value());
        }

        @Override
        protected boolean valid(String value) {
            try {
                return Double.parseDouble(value.trim()) > 0;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    /** One of the choices. */
    public static class ParameterChoice extends StudyParameter {
        private final String[] m_choices;

        public ParameterChoice(String name, String value, String... choices) {
            super(name, 1, value);
            m_choices = choices;
        }

        public String[] choices() {
            return m_choices;
        }

        @Override
        protected boolean valid(String value) {
            return value != null && java.util.Arrays.asList(m_choices).contains(value.trim());
        }
    }
}
