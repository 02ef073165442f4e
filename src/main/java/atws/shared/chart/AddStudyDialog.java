/*
 * Builds a plain vertical list once, in the constructor: a title, then one row per id in
 * StudySettings.IDS. Each row shows the name of the settings StudySettings.create makes for that
 * id. A tap passes the row's id to StudiesSettings.addSelectedStudy and closes the dialog.
 */
package atws.shared.chart;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.shared.R;

import chart.StudiesSettings;
import chart.StudySettings;

/** Lists the studies there are; a tap adds one to the chart's studies and closes the list. */
public class AddStudyDialog extends Dialog {

    public AddStudyDialog(Activity activity, String secType, boolean darkTheme) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(R.string.ADD_STUDY);
        content.addView(title);
        // Each click lambda captures the id of its own row.
        for (final String id : StudySettings.IDS) {
            TextView item = new TextView(activity);
            item.setText(StudySettings.create(id).name());
            item.setPadding(16, 16, 16, 16);
            item.setOnClickListener(v -> {
                StudiesSettings.addSelectedStudy(id);
                // Closing right after the add limits each opening of the dialog to one study.
                dismiss();
            });
            content.addView(item);
        }
        setContentView(content);
    }
}
