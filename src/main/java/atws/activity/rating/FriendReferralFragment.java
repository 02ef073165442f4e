/*
 * Builds the referral screen from its argument bundle, then fetches the referral link from
 * LinksCache, taking the first URL entry of the REFERRAL_LINKS_TYPE list, and keeps it in
 * m_referralUrl. Share views are registered through initShareAction. They stay disabled until the
 * link arrives unless the arguments allow sharing before the link. A click made while there is no
 * link stores its channel in m_pendingChannel and requests the link again, and onReferralLink
 * shares over that channel once the link is in. share() tags the link with the source and channel
 * and picks an SMS, e-mail, clipboard or chooser action, reading subject and texts from the
 * activity's intent.
 */
package atws.activity.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;

import control.LinksCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import links.ILinksProcessor;
import links.LinkData;

import org.json.JSONException;

/**
 * Referral screen content: picture, title and description (description layout), share buttons
 * (actions layout, initShareButtons) and a disclaimer. The personal referral link comes from the
 * links list REFERRAL_LINKS_TYPE (LinksCache); sharing sends it by SMS, e-mail, the system share
 * sheet or copies it, with the texts named by the activity's intent (FriendReferralActivity).
 */
public abstract class FriendReferralFragment extends BaseFragment<BaseSubscription> {
    /** Links type holding the user's referral link. */
    public static final String REFERRAL_LINKS_TYPE = "friend_referral";

    /**
     * Each channel is sent as the "channel" query parameter of the shared link. Channels must be
     * non-zero, because 0 in m_pendingChannel means no pending share. In share() any value other
     * than SMS, e-mail or URL, including CHANNEL_SHARE, takes the generic share sheet branch.
     */
    public static final int CHANNEL_SMS = 1;
    public static final int CHANNEL_EMAIL = 2;
    public static final int CHANNEL_URL = 4;
    public static final int CHANNEL_SHARE = 8;

    /**
     * These argument keys are written by createBundle and read back through args(). SOURCE_TYPE is
     * a different key from the activity's EXTRA_SOURCE_TYPE.
     */
    private static final String SOURCE_TYPE = "atws.friend_referral.source";
    private static final String DESCRIPTION_LAYOUT = "atws.friend_referral.description_layout";
    private static final String ACTIONS_LAYOUT = "atws.friend_referral.actions_layout";
    private static final String IMAGE = "atws.friend_referral.image";
    private static final String TITLE = "atws.friend_referral.title";
    private static final String DESCRIPTION = "atws.friend_referral.description";
    private static final String SHARE_BEFORE_LINK = "atws.friend_referral.share_before_link";

    /**
     * Every view registered by initShareAction, so that onReferralLink can enable them all at
     * once; it is cleared on each view creation so views of an older layout are dropped.
     */
    private final List<View> m_shareViews = new ArrayList<>();
    /**
     * This stays null until the link arrives. Being a fragment field, it outlives a recreated
     * view, so the new view starts enabled and makes no new request.
     */
    private String m_referralUrl;
    /**
     * Channel clicked while the link was missing, or 0 for none; it is cleared on failure and once
     * the share has run.
     */
    private int m_pendingChannel;

    /**
     * @param shareBeforeLink the share buttons work before the link arrived (a click waits for
     *                        it); else they are enabled once the link is there
     */
    public static Bundle createBundle(int sourceType, int descriptionLayoutId, int actionsLayoutId, int imageId, int titleId, CharSequence description, boolean shareBeforeLink) {
        // Ids of 0 mean the item is absent: layouts are not inflated, the image is hidden and the
        // title is left empty.
        Bundle args = new Bundle();
        args.putInt(SOURCE_TYPE, sourceType);
        args.putInt(DESCRIPTION_LAYOUT, descriptionLayoutId);
        args.putInt(ACTIONS_LAYOUT, actionsLayoutId);
        args.putInt(IMAGE, imageId);
        args.putInt(TITLE, titleId);
        args.putCharSequence(DESCRIPTION, description);
        args.putBoolean(SHARE_BEFORE_LINK, shareBeforeLink);
        return args;
    }

    /** Sets up the share buttons of the actions layout (initShareAction for each). */
    public abstract void initShareButtons(View view, int sourceType, boolean shareEnabled);

    /** Fills the disclaimer below the actions. */
    public abstract void setupDisclaimerTextView(TextView disclaimerTextView);

    /** The referral link arrived; screens showing it override this. */
    public void updateReferralLinkInUi(String referrerUrl) {
    }

    /**
     * With no arguments an empty bundle is used, so every getter falls back to 0, false or null.
     */
    private Bundle args() {
        Bundle args = getArguments();
        return args != null ? args : new Bundle();
    }

    public int sourceType() {
        return args().getInt(SOURCE_TYPE);
    }

    public String referralUrl() {
        return m_referralUrl;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The description layout is inflated into the root before the title and description
        // lookups below, so those views may come from it; either may be missing, hence the null
        // checks.
        View root = inflater.inflate(R.layout.friend_referral_fragment, container, false);
        Bundle args = args();
        ViewGroup descriptionHolder = root.findViewById(R.id.friend_referral_description_holder);
        int descriptionLayout = args.getInt(DESCRIPTION_LAYOUT);
        if (descriptionLayout != 0) {
            inflater.inflate(descriptionLayout, descriptionHolder, true);
        }
        ViewGroup actionsHolder = root.findViewById(R.id.friend_referral_actions_holder);
        int actionsLayout = args.getInt(ACTIONS_LAYOUT);
        if (actionsLayout != 0) {
            inflater.inflate(actionsLayout, actionsHolder, true);
        }
        ImageView image = root.findViewById(R.id.friend_referral_image);
        int imageId = args.getInt(IMAGE);
        if (imageId != 0) {
            image.setImageResource(imageId);
        } else {
            image.setVisibility(View.GONE);
        }
        TextView title = root.findViewById(R.id.friend_referral_title);
        if (title != null) {
            int titleId = args.getInt(TITLE);
            title.setText(titleId != 0 ? L.getString(titleId) : "");
        }
        TextView description = root.findViewById(R.id.friend_referral_description);
        if (description != null) {
            description.setText(args.getCharSequence(DESCRIPTION));
        }
        return root;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        m_shareViews.clear();
        // Buttons start enabled when sharing before the link is allowed, or when a link from an
        // earlier view is already known.
        initShareButtons(view, sourceType(), args().getBoolean(SHARE_BEFORE_LINK) || m_referralUrl != null);
        TextView disclaimer = view.findViewById(R.id.friend_referral_disclaimer);
        if (disclaimer != null) {
            setupDisclaimerTextView(disclaimer);
        }
        if (m_referralUrl != null) {
            updateReferralLinkInUi(m_referralUrl);
        } else {
            requestReferralLink();
        }
    }

    /**
     * Both views (either may be absent) share over the channel when clicked.
     */
    public void initShareAction(View view, int imageButtonId, int buttonId, final int channel, int sourceType, boolean shareEnabled) {
        // A missing id is skipped. Each view that is found gets the same enabled state and click
        // action, and is registered so onReferralLink can enable it.
        for (int id : new int[]{imageButtonId, buttonId}) {
            View v = view.findViewById(id);
            if (v != null) {
                v.setEnabled(shareEnabled);
                v.setOnClickListener(clicked -> onButtonClicked(channel));
                m_shareViews.add(v);
            }
        }
    }

    /** Shares the referral link over the channel (CHANNEL_*); waits for the link when missing. */
    public void onButtonClicked(int channel) {
        // Only the latest click is remembered, and each click made while waiting starts another
        // request.
        if (m_referralUrl == null) {
            m_pendingChannel = channel;
            requestReferralLink();
            return;
        }
        share(channel);
    }

    private void requestReferralLink() {
        LinksCache.instance().requestLinks(REFERRAL_LINKS_TYPE, new ILinksProcessor() {
            @Override
            public void onLinks(Map links) {
                // Only the first LinkData of kind URL counts. No list, or no URL in it, goes
                // through fail(), which logs and drops the pending click.
                List<?> list = (List<?>) links.get(REFERRAL_LINKS_TYPE);
                String url = null;
                if (list != null) {
                    for (Object o : list) {
                        if (o instanceof LinkData && ((LinkData) o).kind() == LinkData.Kind.URL) {
                            url = ((LinkData) o).url();
                            break;
                        }
                    }
                }
                if (url == null) {
                    fail("no referral link");
                    return;
                }
                final String referralUrl = url;
                // Hands the link over to the UI thread, since it updates views and may start an
                // activity.
                runOnUiThreadIfAttached(() -> onReferralLink(referralUrl));
            }

            @Override
            public void fail(String reason) {
                logger().err(".requestReferralLink failed: " + reason);
                m_pendingChannel = 0;
            }
        });
    }

    /**
     * The task is dropped if there is no activity; isAdded is checked again when it runs, because
     * the fragment may detach between posting and running.
     */
    private void runOnUiThreadIfAttached(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (isAdded()) {
                    runnable.run();
                }
            });
        }
    }

    private void onReferralLink(String url) {
        m_referralUrl = url;
        for (View v : m_shareViews) {
            v.setEnabled(true);
        }
        updateReferralLinkInUi(url);
        // The pending channel is read and cleared before sharing, so one click leads to at most
        // one share.
        int pending = m_pendingChannel;
        m_pendingChannel = 0;
        if (pending != 0) {
            share(pending);
        }
    }

    /** The referral link marked with the source and the channel it is shared over. */
    private String linkFor(int channel) {
        // For example, a link ending in "?id=7" with source type 3 shared over e-mail (2) becomes
        // "?id=7&source=3&channel=2".
        return Uri.parse(m_referralUrl).buildUpon()
                .appendQueryParameter("source", String.valueOf(sourceType()))
                .appendQueryParameter("channel", String.valueOf(channel))
                .build().toString();
    }

    /**
     * With no text id the bare link is shared. With the link-in-content flag, a text "Join me: %s"
     * becomes "Join me: " followed by the link; otherwise the link follows the text on a new line.
     */
    private String shareText(boolean email, String link) {
        Intent intent = getActivity().getIntent();
        int id = intent.getIntExtra(email ? FriendReferralActivity.EXTRA_EMAIL_CONTENT_ID : FriendReferralActivity.EXTRA_CONTENT_ID, 0);
        if (id == 0) {
            return link;
        }
        return intent.getBooleanExtra(FriendReferralActivity.EXTRA_LINK_IN_CONTENT, false)
                ? L.getString(id, link)
                : L.getString(id) + "\n" + link;
    }

    private void share(int channel) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String link = linkFor(channel);
        Intent startIntent = activity.getIntent();
        int subjectId = startIntent.getIntExtra(FriendReferralActivity.EXTRA_SUBJECT_ID, 0);
        // A missing subject id gives an empty subject, which is used for e-mail, the clipboard
        // label and the chooser title.
        String subject = subjectId != 0 ? L.getString(subjectId) : "";
        Intent intent;
        switch (channel) {
            case CHANNEL_SMS:
                // ACTION_SENDTO with an "smsto:" uri is meant for messaging apps; the text goes in
                // the "sms_body" extra.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", shareText(false, link));
                break;
            case CHANNEL_EMAIL:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                String text = shareText(true, link);
                // An HTML e-mail text is turned into styled text with Html.fromHtml; otherwise the
                // plain string is sent.
                intent.putExtra(Intent.EXTRA_TEXT, startIntent.getBooleanExtra(FriendReferralActivity.EXTRA_HTML_EMAIL, false) ? Html.fromHtml(text) : text);
                break;
            // Copying needs no other app, so it shows a toast and returns before startActivity.
            case CHANNEL_URL:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(subject, link));
                Toast.makeText(activity, L.getString(R.string.FRIEND_REFERRAL_LINK_COPIED), Toast.LENGTH_SHORT).show();
                return;
            default:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, subject);
                send.putExtra(Intent.EXTRA_TEXT, shareText(false, link));
                intent = Intent.createChooser(send, subject);
                break;
        }
        // When no app handles the intent, the failure is only logged; the user sees nothing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger().err(".share no application for channel " + channel, e);
        }
    }

    @Override
    public String loggerName() {
        return "FriendReferralFragment";
    }
}
