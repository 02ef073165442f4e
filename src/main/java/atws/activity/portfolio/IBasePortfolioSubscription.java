/*
 * Gives a portfolio subscription's expanded-row subscription and its loading hourglass state,
 * which callers can clear.
 */
package atws.activity.portfolio;

import atws.shared.activity.base.IExpandedRowSubscription;
import atws.shared.activity.base.StatefullSubscription;

public interface IBasePortfolioSubscription {
    IExpandedRowSubscription expandedRowSubscription();
    StatefullSubscription.HourglassState loadingState();
    void clearLoadingState();
}
