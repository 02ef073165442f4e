/*
 * Calls a condition editor makes on its screen: subscription, caption, intent, activity and views,
 * selected percent and price, price-rule processing, and discarding to close.
 */
package atws.shared.activity.alerts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import control.Price;

public interface IConditionEditProvider {

    IConditionEditorSubscription getTheSubscription();

    void setCaption( String text );

    Intent getIntent();

    Activity getActivity();

    <T extends View> T findViewById( int theField );

    int getSelectedPercent();

    Price getSelectedPrice();

    void processPriceRules();

    void discardAndFinish();
}
