package atws.shared.activity.scanners;

import android.app.Activity;
import android.content.Intent;

/**
 * Host of the scanner filter editor: its activity and intent, the dialogs it shows by id and the
 * title.
 */
public interface IEditFiltersProvider {
    Activity getActivity();

    Intent getIntent();

    void showDialog(int id);

    void setWindowCaption(int titleId);
}
