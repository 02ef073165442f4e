/*
 * Holds the article ids, their headers and the current id for the news details web app, so the
 * screen can step forward and back through articles. The inner URL logic puts the current id,
 * URL-encoded, plus the from and context values into the page URL. Moving changes only
 * m_currentArticleId; callers resubscribe afterward so the URL is rebuilt with the new id.
 * Positions are looked up each time with indexOf, so a duplicated id always resolves to its first
 * position.
 */
package atws.activity.webdrv.restapiwebapp.news;

import atws.activity.webdrv.WebDrivenSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import utils.BaseUrlLogic;
import utils.S;

public class NewsDetailsRestWebAppSubscription extends RestWebAppSubscription {

    /**
     * Ids and headers are parallel lists: the header at an index belongs to the id at the same
     * index. The setters may replace either list with null.
     */
    public List<String> m_newsArticlesIds = new ArrayList<>();
    public List<String> m_newsHeaders = new ArrayList<>();
    public String m_currentArticleId;

    public void currentArticleId(String currentArticleId) {
        m_currentArticleId = currentArticleId;
    }

    public void newsArticlesIds(List<String> newsArticlesIds) {
        m_newsArticlesIds = newsArticlesIds;
    }

    public void newsHeaders(List<String> newsHeaders) {
        m_newsHeaders = newsHeaders;
    }

    public NewsDetailsRestWebAppSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        super(key, webAppInitData);
    }

    public String headerForCurrentArticle() {
        String header = null;
        // The header list may be shorter than the id list, and the bounds check then gives null
        // instead of throwing. For example, ids [a,b,c], headers [H1,H2] and current c give index
        // 2, which is not below 2, so the result is null.
        if (isListContainsArticle() && !S.isNull(m_newsHeaders)) {
            int index = m_newsArticlesIds.indexOf(m_currentArticleId);
            if (index > -1 && index < m_newsHeaders.size()) {
                header = m_newsHeaders.get(index);
            }
        }
        return header;
    }

    public boolean hasNextArticle() {
        boolean result = false;
        if (isListContainsArticle()) {
            int index = m_newsArticlesIds.indexOf(m_currentArticleId);
            // True only when the current id is found and is not last. With ids [a,b,c], current b
            // gives index 1, which is below 2, so true; current c gives 2, so false.
            if (index > -1 && index < m_newsArticlesIds.size() - 1) {
                result = true;
            }
        }
        return result;
    }

    public boolean hasPrevArticle() {
        boolean result = false;
        if (isListContainsArticle()) {
            int index = m_newsArticlesIds.indexOf(m_currentArticleId);
            // Index 0 (the first article) and -1 (not in the list) both give false.
            if (index > 0) {
                result = true;
            }
        }
        return result;
    }

    public String moveToNextArticle() {
        // When there is no next article, such as at the end or when the id is not in the list, the
        // current id is returned unchanged.
        if (hasNextArticle()) {
            int newIndex = m_newsArticlesIds.indexOf(m_currentArticleId) + 1;
            m_currentArticleId = m_newsArticlesIds.get(newIndex);
        }
        return m_currentArticleId;
    }

    public String moveToPrevArticle() {
        // Mirrors moveToNextArticle; at the first article the id stays the same.
        if (hasPrevArticle()) {
            int newIndex = m_newsArticlesIds.indexOf(m_currentArticleId) - 1;
            m_currentArticleId = m_newsArticlesIds.get(newIndex);
        }
        return m_currentArticleId;
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new NewsDetailsRestWebAppLogic(m_webAppInitData, this);
    }

    /**
     * Every navigation and header check starts here: it needs a current id and an id list that
     * S.isNull does not reject.
     */
    public final boolean isListContainsArticle() {
        return BaseUtils.isNotNull(m_currentArticleId) && !S.isNull(m_newsArticlesIds);
    }

    @Override
    public WebDrivenSubscription.OpenUrlState createOpenUrlState() {
        return new WebDrivenSubscription.ExternalNewsOpenState();
    }

    public class NewsDetailsRestWebAppLogic extends RestWebAppUrlLogic {
        public NewsDetailsRestWebAppLogic(RestWebAppDataHolder webAppInitData, RestWebAppUrlLogic.IRestWebappProvider restWebappProvider) {
            super(webAppInitData, restWebappProvider);
        }

        /**
         * addNewsId, addFrom and addContext all return true, switching on the parts that newsId,
         * from and context supply.
         */
        @Override
        public boolean addNewsId() {
            return true;
        }

        @Override
        public boolean addFrom() {
            return true;
        }

        @Override
        public boolean addContext() {
            return true;
        }

        @Override
        public void injectNewsId(StringBuilder sb) {
            // Replaces the "{newsId}" placeholder in the URL being built with the encoded current
            // id.
            BaseUrlLogic.replaceString(sb, "{newsId}", newsId());
        }

        @Override
        public String from() {
            // from and context pass through the values from the init data unchanged.
            return NewsDetailsRestWebAppSubscription.this.m_webAppInitData.from();
        }

        @Override
        public String context() {
            return NewsDetailsRestWebAppSubscription.this.m_webAppInitData.context();
        }

        @Override
        public String newsId() {
            try {
                // The id is URL-encoded as UTF-8, so characters such as spaces or slashes are
                // escaped, and a missing id gives "". Java always supports UTF-8, so the catch
                // branch only logs and returns "".
                return !BaseUtils.isNull(m_currentArticleId) ? URLEncoder.encode(m_currentArticleId, StandardCharsets.UTF_8.name()) : "";
            } catch (UnsupportedEncodingException e) {
                S.err("Can't encode article id. Cause " + e.getMessage());
                return "";
            }
        }
    }
}
