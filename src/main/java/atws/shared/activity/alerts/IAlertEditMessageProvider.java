/*
 * Hooks an alert editor uses on its host to find views, show dialogs by code and return Activity
 * results.
 */
package atws.shared.activity.alerts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public interface IAlertEditMessageProvider {

    <T extends View> T findViewById( int resid );

    void showTheDialog(int code);

    Activity getActivity();

    Intent getIntent();

    void setResult( int resCode, Intent data );

    void setResult( int resCode );

}
