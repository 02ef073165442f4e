/*
 * Shows one news article in a web view with next and previous buttons. A click calls the fragment,
 * which moves the subscription's current article and reloads. updateUI then refreshes button
 * visibility and the toolbar title from the current article's header. The start intent carries the
 * init data plus optional id and header lists, which the fragment hands to its subscription.
 */
package atws.activity.webdrv.restapiwebapp.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import utils.S;

public class RestWebAppNewsDetailsActivity extends RestWebAppActivity<RestWebAppNewsDetailsFragment> {
    private View m_nextButton;
    private View m_prevButton;

    public static Intent createNewsDetailsIntent(Context context, RestWebAppDataHolder dataHolder, List<String> articlesIds, List<String> headers) {
        Intent intent = new Intent(context, RestWebAppNewsDetailsActivity.class);
        // With SINGLE_TOP, a launch while this screen is already on top does not stack a second
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("atws.activity.webapp.url.data", dataHolder);
        intent.putExtra("atws.activity.transparent", true);
        // Headers are stored only along with ids, so without ids neither list reaches the
        // fragment.
        if (!S.isNull(articlesIds)) {
            if (articlesIds != null) {
                // An ArrayList is passed as is, and any other list is copied, because
                // putStringArrayListExtra takes an ArrayList.
                intent.putStringArrayListExtra("atws.activity.news.artclies.ids", articlesIds instanceof ArrayList ? (ArrayList) articlesIds : new ArrayList<>(articlesIds));
            }
            if (headers != null) {
                intent.putStringArrayListExtra("atws.activity.news.artclies.headers", headers instanceof ArrayList ? (ArrayList) headers : new ArrayList<>(headers));
            }
        }
        return intent;
    }

    @Override
    public void onCreateGuarded(Bundle state) {
        super.onCreateGuarded(state);

        // Buttons are wired only when the fragment exists and the view is found; a missing view
        // leaves that button unwired.
        if (fragment() != null) {
            final RestWebAppNewsDetailsFragment f = fragment();
            m_nextButton = findViewById(R.id.next_news_Button);
            if (m_nextButton != null) {
                // Each click moves first and refreshes after, so visibility and the title reflect
                // the new position.
                m_nextButton.setOnClickListener((view) -> {
                    f.onNextNewsArticle();
                    updateUI();
                });
            }

            m_prevButton = findViewById(R.id.prev_news_Button);
            if (m_prevButton != null) {
                m_prevButton.setOnClickListener((view) -> {
                    f.onPrevNewsArticle();
                    updateUI();
                });
            }

            // The first pass hides buttons that have nowhere to go; a single article hides both.
            updateUI();
        }
    }

    private void updateUI() {
        // A button with no article in its direction is gone, not just invisible.
        BaseUIUtil.visibleOrGone(m_nextButton, fragment().hasNextArticle());
        BaseUIUtil.visibleOrGone(m_prevButton, fragment().hasPrevArticle());
        updateTitle();
    }

    private void updateTitle() {
        String currentArticleHeader = fragment().headerForCurrentArticle();
        TextView titleView = ((TextView) getTwsToolbar().getTitleView());
        if (BaseUtils.isNotNull(currentArticleHeader)) {
            // Headers are rendered through Html.fromHtml, so markup in them is formatted. A
            // missing header falls back to the localized news details title.
            titleView.setText(Html.fromHtml(currentArticleHeader));
        } else {
            titleView.setText(L.getString(R.string.NEWS_DETAILS));
        }
    }

    @Override
    public RestWebAppNewsDetailsFragment createFragment() {
        RestWebAppNewsDetailsFragment f = new RestWebAppNewsDetailsFragment();
        f.setArguments(getIntent().getExtras());
        return f;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // The toolbar is refreshed on every resume.
        refreshToolbar();
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_rest_news_details;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }
}
