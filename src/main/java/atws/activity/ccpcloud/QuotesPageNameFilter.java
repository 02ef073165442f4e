/*
 * Input filter that rejects an edit of a quotes page name when the edited name would be too long.
 * It shows a toast instead of applying the edit.
 */
package atws.activity.ccpcloud;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import atws.app.R;
import atws.shared.i18n.L;

import utils.StringUtils;

public class QuotesPageNameFilter implements InputFilter {

    public final Context m_context;

    public QuotesPageNameFilter(Context context) {
        m_context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder();
        // Rebuilds the text as it would read after the edit: dest up to dstart, then source, then
        // dest from dend on.
        builder.append(dest.subSequence(0, dstart));
        builder.append(source);
        builder.append(dest.subSequence(dend, dest.length()));
        String newName = StringUtils.decodeAndEscapeUnicode(builder.toString());
        // Two limits apply: 32 characters raw, or 160 after decodeAndEscapeUnicode. For example,
        // 30 existing characters plus 3 typed gives 33, so the edit is rejected. Returning ""
        // discards the input, while null accepts it unchanged.
        if (builder.length() > 32 || newName.length() > 160) {
            Toast.makeText(m_context, L.getString(R.string.WATCHLIST_NAME_TOO_LONG), Toast.LENGTH_SHORT).show();
            return "";
        }
        return null;
    }


}
