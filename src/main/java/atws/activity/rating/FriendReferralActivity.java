package atws.activity.rating;

import android.content.Intent;

import atws.activity.base.BaseSingleFragmentActivity;

import com.connection.util.ILog;

import utils.NamedLogger;

/**
 * Referral screen: hosts the referral fragment (createFriendReferralFragment). The intent carries
 * the share texts as string resource ids (putIntentExtras) and, optionally, where the screen was
 * opened from (EXTRA_SOURCE_TYPE).
 */
public abstract class FriendReferralActivity<F extends FriendReferralFragment> extends BaseSingleFragmentActivity<F> {
    /** Where the screen was opened from (int); the fragment adds it to the shared link. */
    public static final String EXTRA_SOURCE_TYPE = "atws.friend_referral.source_type";
    /** The share text holds a "%s" placeholder for the link (boolean); else the link is appended. */
    public static final String EXTRA_LINK_IN_CONTENT = "atws.friend_referral.link_in_content";
    /** String id of the share subject. */
    public static final String EXTRA_SUBJECT_ID = "atws.friend_referral.subject";
    /** String id of the share text (SMS and generic share). */
    public static final String EXTRA_CONTENT_ID = "atws.friend_referral.content";
    /** String id of the e-mail text. */
    public static final String EXTRA_EMAIL_CONTENT_ID = "atws.friend_referral.email_content";
    /** The e-mail text is HTML (boolean). */
    public static final String EXTRA_HTML_EMAIL = "atws.friend_referral.html_email";

    /** Source type when the intent names none (opened from the menu). */
    public static final int SOURCE_MENU = 0;

    /**
     * @param linkInContent the content strings hold a "%s" placeholder for the referral link
     * @param htmlEmail     the e-mail content is HTML
     */
    public static void putIntentExtras(Intent intent, boolean linkInContent, int subjectId, int contentId, int emailContentId, boolean htmlEmail) {
        intent.putExtra(EXTRA_LINK_IN_CONTENT, linkInContent);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_EMAIL_CONTENT_ID, emailContentId);
        intent.putExtra(EXTRA_HTML_EMAIL, htmlEmail);
    }

    /** The fragment of the screen, for the given source type. */
    public abstract F createFriendReferralFragment(int sourceType);

    @Override
    public F createFragment() {
        return createFriendReferralFragment(getIntent().getIntExtra(EXTRA_SOURCE_TYPE, SOURCE_MENU));
    }

    public ILog logger() {
        return new NamedLogger(loggerName());
    }
}
