/*
 * Builds an immutable set of four account flags, either directly or through fromFlags, which looks
 * each one up by its key constant in a map of named booleans. A key that is absent or maps to null
 * gives false.
 */
package control;

import java.util.Map;

/**
 * What kind of user is logged in, from the login answer's user data.
 */
public class UserAccountTypes {
    /**
     * These are the keys that fromFlags looks up in the flag map. Any other key in the map is
     * ignored.
     */
    public static final String DEMO = "demo";
    public static final String FINANCIAL_ADVISOR = "financialAdvisor";
    public static final String PAPER = "paper";
    public static final String MODELS_ENABLED = "modelsEnabled";

    private final boolean m_demoUser;
    private final boolean m_financialAdvisor;
    private final boolean m_paper;
    private final boolean m_modelsEnabled;

    public UserAccountTypes(boolean demoUser, boolean financialAdvisor, boolean paper, boolean modelsEnabled) {
        m_demoUser = demoUser;
        m_financialAdvisor = financialAdvisor;
        m_paper = paper;
        m_modelsEnabled = modelsEnabled;
    }

    /** Nothing known: a plain production user. */
    public UserAccountTypes() {
        this(false, false, false, false);
    }

    public static UserAccountTypes fromFlags(Map<String, Boolean> flags) {
        return new UserAccountTypes(flag(flags, DEMO), flag(flags, FINANCIAL_ADVISOR), flag(flags, PAPER), flag(flags, MODELS_ENABLED));
    }

    /**
     * The map itself must not be null, since get is called on it. The null check comes before
     * unboxing, so an entry holding null reads as false instead of throwing.
     */
    private static boolean flag(Map<String, Boolean> flags, String name) {
        Boolean value = flags.get(name);
        return value != null && value;
    }

    public boolean isDemoUser() {
        return m_demoUser;
    }

    public boolean isFinancialAdvisor() {
        return m_financialAdvisor;
    }

    /** A paper account that behaves like a production one (not the shared demo). */
    public boolean isProdLikePaperAccount() {
        // With paper=true and demo=true the result is false, so the demo flag overrides the paper
        // flag here.
        return m_paper && !m_demoUser;
    }

    public boolean isModelsEnabled() {
        return m_modelsEnabled;
    }

    @Override
    public String toString() {
        return "UserAccountTypes[demo=" + m_demoUser + ", fa=" + m_financialAdvisor + ", paper=" + m_paper + ", models=" + m_modelsEnabled + "]";
    }
}
