/*
 * Answers whether a named portfolio page is enabled and builds the Intent that opens a given page.
 */
package atws.shared.interfaces;

import android.content.Context;
import android.content.Intent;

import atws.activity.portfolio.PortfolioPageNames;

public interface IPortfolioHelper {
    boolean isPageEnabled(PortfolioPageNames pageName);

    Intent getStartIntent(Context context, PortfolioPageNames pageName);
}
