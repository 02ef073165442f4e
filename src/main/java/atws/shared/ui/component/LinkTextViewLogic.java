package atws.shared.ui.component;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import utils.S;

/**
 * Makes the links (URL spans) in a TextView's text clickable. A tap on a link runs the link
 * callback when one is set; unless the callback replaces the link, the link's URL is then opened
 * in a browser.
 */
public class LinkTextViewLogic {
    public static final String EXTRA_CLOSE_AFTER_DOWNLOAD = "atws.link.close_after_download";

    private final TextView m_textView;
    private Runnable m_linkClickCallback;
    private boolean m_callbackReplacesLink;
    private boolean m_closeWebViewAfterDownload;

    public LinkTextViewLogic(TextView textView) {
        m_textView = textView;
    }

    /**
     * @param callback run on a link tap
     * @param replaceLink true: only the callback runs; false: the link is opened after it
     */
    public void linkClickCallback(Runnable callback, boolean replaceLink) {
        m_linkClickCallback = callback;
        m_callbackReplacesLink = replaceLink;
        applyToTextView();
    }

    public Runnable linkClickCallback() {
        return m_linkClickCallback;
    }

    public void closeWebViewAfterDownload(boolean close) {
        m_closeWebViewAfterDownload = close;
    }

    public boolean closeWebViewAfterDownload() {
        return m_closeWebViewAfterDownload;
    }

    /**
     * Re-processes the text the view currently shows.
     */
    public void applyToTextView() {
        CharSequence text = m_textView.getText();
        CharSequence processed = processLinks(text);
        if (processed != text) {
            m_textView.setText(processed, TextView.BufferType.SPANNABLE);
        }
        m_textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the text with each URL span replaced by a span that calls onLinkClick; text without
     * URL spans is returned unchanged.
     */
    public CharSequence processLinks(CharSequence text) {
        if (!(text instanceof Spanned)) {
            return text;
        }
        Spanned spanned = (Spanned) text;
        URLSpan[] urlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);
        if (urlSpans.length == 0) {
            return text;
        }
        SpannableString result = new SpannableString(spanned);
        for (URLSpan span : urlSpans) {
            int start = result.getSpanStart(span);
            int end = result.getSpanEnd(span);
            int flags = result.getSpanFlags(span);
            final String url = span.getURL();
            result.removeSpan(span);
            result.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onLinkClick(widget.getContext(), url);
                }
            }, start, end, flags);
        }
        return result;
    }

    public void onLinkClick(Context context, String url) {
        if (m_linkClickCallback != null) {
            m_linkClickCallback.run();
            if (m_callbackReplacesLink) {
                return;
            }
        }
        openUrl(context, url);
    }

    public void openUrl(Context context, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(EXTRA_CLOSE_AFTER_DOWNLOAD, m_closeWebViewAfterDownload);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            S.err("LinkTextViewLogic: no activity to open " + url);
        }
    }
}
