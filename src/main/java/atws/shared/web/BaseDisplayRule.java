package atws.shared.web;

import java.io.Serializable;
import java.util.List;

/**
 * A display rule of a web-app screen (a name like "hide_toolbar"), passed in the
 * RestWebAppDataHolder's list. Two rules are equal when their names are; a list may also hold the
 * plain names.
 */
public class BaseDisplayRule implements Serializable {
    public static final BaseDisplayRule HIDE_TOOLBAR = new BaseDisplayRule("hide_toolbar");
    public static final BaseDisplayRule TRANSPARENT_HEADER = new BaseDisplayRule("transparent_header");
    public static final BaseDisplayRule LONG_DISCLOSURE = new BaseDisplayRule("long_disclosure");
    public static final BaseDisplayRule HIGHLIGHT_HEADER_ITEMS = new BaseDisplayRule("highlight_header_items");
    public static final BaseDisplayRule HIDE_PRIVACY_MODE_TOGGLE = new BaseDisplayRule("hide_privacy_mode_toggle");

    private final String m_displayRule;

    public BaseDisplayRule(String displayRule) {
        m_displayRule = displayRule;
    }

    public String displayRule() {
        return m_displayRule;
    }

    /** True when the list holds the rule (as a rule or as its name). */
    public static boolean isRulePresent(BaseDisplayRule rule, List displayRules) {
        if (rule == null || displayRules == null) {
            return false;
        }
        for (Object o : displayRules) {
            if (rule.equals(o) || (o instanceof String && rule.m_displayRule.equalsIgnoreCase((String) o))) {
                return true;
            }
        }
        return false;
    }

    /** Transparent header unless a long disclosure is shown. */
    public static boolean transparentHeader(List displayRules) {
        return isRulePresent(TRANSPARENT_HEADER, displayRules) && !isRulePresent(LONG_DISCLOSURE, displayRules);
    }

    public static boolean mustHidePrivacyModeToggle(List displayRules) {
        return isRulePresent(HIDE_PRIVACY_MODE_TOGGLE, displayRules);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseDisplayRule && m_displayRule.equalsIgnoreCase(((BaseDisplayRule) o).m_displayRule);
    }

    @Override
    public int hashCode() {
        return m_displayRule.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return m_displayRule;
    }
}
