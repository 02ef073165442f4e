/*
 * Screen callbacks that book trader code uses to reach its activity, recenter the table and open
 * live orders; by default errors close the screen.
 */
package atws.shared.activity.booktrader;

import android.app.Activity;
import android.content.Intent;

public interface IBookTraderProvider {
    void startActivityRWMode(final Intent intent);

    Activity getActivity();

    Intent getIntent();

    void recenterTable(int row);

    void openLiveOrders();

    default boolean closeScreenWhenError() {
        return true;
    }
}
