/*
 * Screen-side hooks that the book trader modify-order view needs: its views, inflater, status bar
 * color and transmit action.
 */
package atws.shared.activity.booktrader;

import android.view.LayoutInflater;
import android.view.View;

public interface IBookTraderModifyOrderProvider {
    View contentView();

    LayoutInflater getLayoutInflater();

    int statusBarColor();

    void doTransmit(int qty);
}
