package amc.datamodel.booktrader;

import android.content.Context;

import atws.shared.activity.booktrader.BookTraderLogic;

import booktrader.DataRow;

import utils.ArString;

/**
 * What the book trader logic asks of its screen's model: rows for the price levels, row updates,
 * recentering, the order rules' arrival and the cancel confirmation.
 */
public interface IBookTraderUIActions {
    Context context();

    BookTraderBaseRow createRow(DataRow dataRow);

    void fireRowUpdated(int[] positions);

    void onFirstUpdate();

    void onOrderRules();

    void onOrderRulesFailed(String message);

    void recenterTable(int focusedRow);

    void cancelOrders(String confirmationMessage, ArString orders);

    void onRequestFailed(BookTraderLogic.FailReason reason);
}
