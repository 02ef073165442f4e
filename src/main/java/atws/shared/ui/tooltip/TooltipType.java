/*
 * Records which one-time tooltips the user has already seen by keeping their ids in a single
 * ";"-joined value in per-user persistent storage. isShown looks for the constant's id in that
 * value, saveAsShown appends the id if it is absent, and shouldBeShown is by default the negation
 * of isShown. Several constants override isShown to return false and saveAsShown to do nothing, so
 * they count as unseen on every check. Others add conditions to shouldBeShown, and
 * HOME_WHAT_IS_NEW and MARKETS_PAGE stay hidden while ACCOUNT_MENU_INTRODUCTION is still pending.
 */
package atws.shared.ui.tooltip;

import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.persistent.Config;
import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import control.AllowedFeatures;
import control.Control;

import utils.SharedNavigationUtilsKt;

/**
 * Information about tooltip to be shown.
 * If tooltip was shown once, you should not show it again
 */
public enum TooltipType {

    WATCHLIST_LIBRARY("watchlist_library"),
    /**
     * Never recorded as seen, so shouldBeShown always returns true for this constant.
     */
    PRESET_ERROR_HELP("preset_error_help") {

        public boolean isShown() {
            return false;
        }

        @Override
        public void saveAsShown() {
            // do not save anywhere
        }
    },
    CHART_TRADER("chart_trader"),
    HOT_NEWS("hot_news") {

        public boolean isShown() {
            return false;
        }

        @Override
        public void saveAsShown() {
            // do not save anywhere
        }
    },
    TAPPABLE_COLUMN_INTRO("tappable_column_intro"),
    TAPPABLE_COLUMN_INFO("tappable_column_info") {
        /** It should be shown every time on tap */

        public boolean isShown() {
            return false;
        }

        @Override
        public void saveAsShown() {
            // do not save anywhere
        }
    },
    LOGIN_PAPER_LIVE("login_paper_live") {
        /**
         * Tooltip about Paper/Live trading.
         * Not saved locally, so it can appear on every launch.
         */
        public boolean isShown() {
            return false;
        }

        @Override
        public void saveAsShown() {
            // do not save anywhere
        }
    },

    /**
     * Same never-recorded behaviour as the other overriding constants.
     */
    DUMMY("DUMMY") {

        public boolean isShown() {
            return false;
        }

        @Override
        public void saveAsShown() {
            // do not save anywhere
        }
    },

    HOME_WHAT_IS_NEW("home_what_is_new") {

        public boolean shouldBeShown() {
            // Only after an upgrade, and only once the account menu introduction no longer needs
            // showing, so the two never qualify at the same time.
            return super.shouldBeShown() && BaseTwsPlatform.UpgradeState.isUpgrade() && !ACCOUNT_MENU_INTRODUCTION.shouldBeShown() && SharedNavigationUtilsKt.allowWhatsNew();
        }
    },

    MARKETS_PAGE("markets_page") {

        @Override
        public boolean shouldBeShown() {
            // Unlike the other entries, this one also qualifies for new users, but never in
            // white-labeled or impact builds.
            return super.shouldBeShown() && BaseTwsPlatform.UpgradeState.isUpgradeOrNewUser() && !Control.whiteLabeled() && !AllowedFeatures.impactBuild() && !ACCOUNT_MENU_INTRODUCTION.shouldBeShown();
        }
    },

    ACCOUNT_MENU_INTRODUCTION("account_menu_introduction") {
        @Override
        public boolean shouldBeShown() {
            // Requires an upgrade, a paid user, a non-impact build and the new menu; once saved as
            // shown, it also stops blocking the two tooltips above.
            return super.shouldBeShown() && BaseTwsPlatform.UpgradeState.isUpgrade() && !AllowedFeatures.impactBuild() && BaseClient.instance().isPaidUser() && !Config.INSTANCE.showLegacyMenu();
        }
    },
    ;

    /**
     * Key written to and searched for in the stored shown-tooltips value.
     */
    private final String m_id;

    TooltipType(String id) {
        m_id = id;
    }

    public boolean isShown() {
        IUserPersistentStorage storage = UserPersistentStorage.instance();
        // With no storage available, every tooltip counts as not shown.
        return storage != null && storage.shownTooltips().contains(m_id);
    }

    public void saveAsShown() {
        IUserPersistentStorage storage = UserPersistentStorage.instance();
        if (storage != null) {
            if (!storage.shownTooltips().contains(m_id)) {
                // Each id is appended with a leading ";" separator, and the contains check keeps
                // it from being added twice.
                storage.shownTooltips(storage.shownTooltips() + ";" + m_id);
            }
        }
    }

    public boolean shouldBeShown() {
        return !isShown();
    }
}
