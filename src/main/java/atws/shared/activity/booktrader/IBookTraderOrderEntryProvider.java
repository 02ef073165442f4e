/*
 * Screen-side contract for book trader order entry, extending IRecordListenable: view access,
 * status bar color, transmitting a quantity and flagging user edits.
 */
package atws.shared.activity.booktrader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import atws.shared.md.IRecordListenable;

public interface IBookTraderOrderEntryProvider extends IRecordListenable {

    public Activity getActivity();

    public TextView getTitleView();

    public LayoutInflater getLayoutInflater();

    public View findViewById(int resId);

    int statusBarColor();

    void doTransmit(int qty);

    void changedByUser(boolean c);
}
