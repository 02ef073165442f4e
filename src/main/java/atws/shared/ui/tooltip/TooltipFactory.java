/*
 * Maps each tooltip type to a title string, a text string and a highlight mode, then wraps the
 * localized strings in a TextTooltip placed with the caller's gravity. One shared factory instance
 * serves all callers, and it keeps no state between calls.
 */
package atws.shared.ui.tooltip;

import android.content.Context;

import atws.shared.R;
import atws.shared.i18n.L;

/**
 * Builds the tooltip of each TooltipType: a TextTooltip with the type's title and text. DUMMY has
 * no content of its own (its users build their tooltip themselves), so it gives null.
 */
public class TooltipFactory {
    /**
     * Created eagerly when the class loads, so instance() never returns null and needs no locking.
     */
    private static final TooltipFactory s_instance = new TooltipFactory();

    public static TooltipFactory instance() {
        return s_instance;
    }

    public Tooltip getTooltipByType(Context context, TooltipType type, int gravity) {
        // Java's definite-assignment rules mean every case that breaks out of the switch must set
        // both title and text before the constructor call, or the code does not compile.
        int title;
        int text;
        // Rectangular highlight is the default; PRESET_ERROR_HELP, HOT_NEWS and
        // TAPPABLE_COLUMN_INFO switch it to NONE.
        TextTooltip.HighlightMode highlight = TextTooltip.HighlightMode.RECTANGULAR;
        switch (type) {
            case WATCHLIST_LIBRARY:
                title = R.string.WATCHLIST_LIBRARY_TOOLTIP_TITLE;
                text = R.string.WATCHLIST_LIBRARY_TOOLTIP_TEXT;
                break;
            case PRESET_ERROR_HELP:
                title = R.string.PRESET_ERROR_HELP_TOOLTIP_TITLE;
                text = R.string.PRESET_ERROR_HELP_TOOLTIP_TEXT;
                highlight = TextTooltip.HighlightMode.NONE;
                break;
            case CHART_TRADER:
                title = R.string.CHART_TRADER_TOOLTIP_TITLE;
                text = R.string.CHART_TRADER_TOOLTIP_TEXT;
                break;
            case HOT_NEWS:
                title = R.string.HOT_NEWS_TOOLTIP_TITLE;
                text = R.string.HOT_NEWS_TOOLTIP_TEXT;
                highlight = TextTooltip.HighlightMode.NONE;
                break;
            case TAPPABLE_COLUMN_INTRO:
                title = R.string.TAPPABLE_COLUMN_INTRO_TOOLTIP_TITLE;
                text = R.string.TAPPABLE_COLUMN_INTRO_TOOLTIP_TEXT;
                break;
            case TAPPABLE_COLUMN_INFO:
                title = R.string.TAPPABLE_COLUMN_INFO_TOOLTIP_TITLE;
                text = R.string.TAPPABLE_COLUMN_INFO_TOOLTIP_TEXT;
                // Shown on every tap of the info icon, so the screen is not dimmed.
                highlight = TextTooltip.HighlightMode.NONE;
                break;
            case LOGIN_PAPER_LIVE:
                title = R.string.LOGIN_PAPER_LIVE_TOOLTIP_TITLE;
                text = R.string.LOGIN_PAPER_LIVE_TOOLTIP_TEXT;
                break;
            case HOME_WHAT_IS_NEW:
                title = R.string.HOME_WHAT_IS_NEW_TOOLTIP_TITLE;
                text = R.string.HOME_WHAT_IS_NEW_TOOLTIP_TEXT;
                break;
            case MARKETS_PAGE:
                title = R.string.MARKETS_PAGE_TOOLTIP_TITLE;
                text = R.string.MARKETS_PAGE_TOOLTIP_TEXT;
                break;
            case ACCOUNT_MENU_INTRODUCTION:
                title = R.string.ACCOUNT_MENU_INTRODUCTION_TOOLTIP_TITLE;
                text = R.string.ACCOUNT_MENU_INTRODUCTION_TOOLTIP_TEXT;
                break;
            // Any type without a case here gets no tooltip, so callers must handle a null result.
            default:
                return null;
        }
        // The strings are resolved through L when the tooltip is built, so the tooltip keeps the
        // text of the language current at that moment. The type is passed along with the strings.
        return new TextTooltip(context, L.getString(title), L.getString(text), gravity, highlight, type, true);
    }
}
