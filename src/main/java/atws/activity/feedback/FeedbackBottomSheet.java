package atws.activity.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.log.Uploader;
import atws.shared.util.BaseUIUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Feedback form as a bottom sheet: the user's text and, if chosen, the screenshot prepared before
 * the sheet opened (Uploader.makeScreenshotAndSave) are sent with the log as feedback on the screen
 * it was opened from.
 */
public class FeedbackBottomSheet extends BottomSheetDialogFragment {
    public static final String TAG = "FeedbackBottomSheet";
    private static final String SCREEN_NAME = "atws.feedback.screen_name";

    /**
     * Shows the form for the screen; nothing happens while one is already shown or the state is
     * saved.
     */
    public static void showFeedback(FragmentManager fragmentManager, String screenName) {
        if (fragmentManager == null || fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        FeedbackBottomSheet sheet = new FeedbackBottomSheet();
        Bundle args = new Bundle();
        args.putString(SCREEN_NAME, screenName);
        sheet.setArguments(args);
        sheet.show(fragmentManager, TAG);
    }

    public String screenName() {
        Bundle args = getArguments();
        return args != null ? args.getString(SCREEN_NAME) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = BaseUIUtil.convertDpToPx(16);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(requireContext());
        title.setText(L.getString(R.string.FEEDBACK));
        root.addView(title);

        final EditText text = new EditText(requireContext());
        text.setHint(L.getString(R.string.FEEDBACK_HINT));
        text.setMinLines(3);
        root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final CheckBox screenshot = new CheckBox(requireContext());
        screenshot.setText(L.getString(R.string.ATTACH_SCREENSHOT));
        screenshot.setChecked(true);
        root.addView(screenshot);

        Button send = new Button(requireContext());
        send.setText(L.getString(R.string.SUBMIT));
        send.setOnClickListener(v -> {
            String comment = text.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                text.setError(L.getString(R.string.FEEDBACK_HINT));
                return;
            }
            String screen = screenName();
            Uploader.uploadLogWithPreparedScreenshot(requireActivity(), false, screenshot.isChecked(),
                    (screen != null ? screen + ": " : "") + comment, Uploader.LogType.FEEDBACK, null, null);
            dismiss();
        });
        root.addView(send);
        return root;
    }
}
