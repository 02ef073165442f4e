package atws.shared.ui;

import account.AccountAnnotateData;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import androidx.appcompat.app.AlertDialog;

import com.connection.util.BaseUtils;

import utils.S;

/**
 * Shows the server's note on an account value (AccountAnnotateData) beside the value: a warning
 * icon when the note asks for the user's attention (condition above 1), and a click on the value
 * opening the note's text with a link to more information.
 */
public final class AccountAnnotateFieldUtil {
    /** Conditions above this ask for the user's attention. */
    public static final int ATTENTION_CONDITION = 1;

    private AccountAnnotateFieldUtil() {
    }

    /**
     * @param source  the screen showing the value (for the log)
     * @param titleId string id of the note dialog's title
     */
    public static void applyAnnotation(AccountAnnotateData annotation, View container, ImageView warning, String source, int titleId) {
        applyAnnotation(annotation, container, warning, source, L.getString(titleId));
    }

    /**
     * Without a note (or with a note without text) the icon is hidden and the value not clickable.
     *
     * @param source the screen showing the value (for the log)
     * @param title  title of the note dialog, e.g. the value's name
     */
    public static void applyAnnotation(final AccountAnnotateData annotation, View container, ImageView warning, final String source, final String title) {
        boolean hasNote = annotation != null && BaseUtils.isNotNull(annotation.text());
        if (warning != null) {
            BaseUIUtil.visibleOrGone(warning, hasNote && annotation.condition() > ATTENTION_CONDITION);
        }
        if (container == null) {
            return;
        }
        if (!hasNote) {
            container.setOnClickListener(null);
            container.setClickable(false);
            return;
        }
        container.setOnClickListener(v -> showAnnotation(v.getContext(), annotation, source, title));
    }

    private static void showAnnotation(final Context context, final AccountAnnotateData annotation, String source, String title) {
        S.log("AccountAnnotateFieldUtil: " + source + " shows " + annotation);
        AlertDialog.Builder builder = BaseUIUtil.createDialogBuilder(context)
                .setTitle(title)
                .setMessage(annotation.text())
                .setPositiveButton(L.getString(R.string.OK), null);
        final String url = annotation.url();
        if (BaseUtils.isNotNull(url)) {
            builder.setNeutralButton(L.getString(R.string.LEARN_MORE), (d, which) -> {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    S.err("AccountAnnotateFieldUtil: nothing opens " + url, e);
                }
            });
        }
        builder.show();
    }
}
