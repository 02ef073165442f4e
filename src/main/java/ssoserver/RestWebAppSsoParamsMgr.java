package ssoserver;

import android.content.Context;

import command.BaseOkFailCommand;

import control.Control;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import utils.S;

/**
 * Single-sign-on parameters for the web apps: asked from the server ("SSO", one type per request)
 * and kept until they expire.
 */
public final class RestWebAppSsoParamsMgr {
    public static final String MSG_TYPE = "SSO";

    /** The web apps that sign on with their own parameters. */
    public enum SSOTypeForWebApps {
        CQE,
        REUTERS2,
        WEB_APP
    }

    /** The server's answer: user id and token, valid until the expiry time. */
    public static class SsoResponseParamsHolder {
        private final SSOTypeForWebApps m_type;
        private final String m_userId;
        private final String m_token;
        private final long m_expiresAt;

        public SsoResponseParamsHolder(SSOTypeForWebApps type, String userId, String token, long expiresAt) {
            m_type = type;
            m_userId = userId;
            m_token = token;
            m_expiresAt = expiresAt;
        }

        public SSOTypeForWebApps type() {
            return m_type;
        }

        public String userId() {
            return m_userId;
        }

        public String xyzabToken() {
            return m_token;
        }

        public long expiresAt() {
            return m_expiresAt;
        }

        /** True while it has a token and has not expired. */
        public boolean isValid() {
            return m_token != null && !m_token.isEmpty() && System.currentTimeMillis() < m_expiresAt;
        }
    }

    /** Receives the parameters or the reason there are none. */
    public interface ISsoParametersListener {
        enum ErrorCode {
            NOT_LOGGED_IN,
            SERVER_ERROR,
            MISCONFIGURATION
        }

        void onSsoParams(SsoResponseParamsHolder holder);

        void onSsoError(String error, ErrorCode type);
    }

    private static final Map<SSOTypeForWebApps, SsoResponseParamsHolder> s_cache = new ConcurrentHashMap<>();

    private RestWebAppSsoParamsMgr() {
    }

    /**
     * Gives the cached parameters of the type while valid, else asks the server.
     *
     * @param showError true when the caller shows errors itself; errors are logged either way.
     */
    public static void requestOrGetSsoParams(Context context, final SSOTypeForWebApps type, final ISsoParametersListener listener, boolean showError) {
        SsoResponseParamsHolder cached = s_cache.get(type);
        if (cached != null && cached.isValid()) {
            listener.onSsoParams(cached);
            return;
        }
        Control control = Control.instance();
        if (!control.isLoggedIn()) {
            listener.onSsoError("Not logged in", ISsoParametersListener.ErrorCode.NOT_LOGGED_IN);
            return;
        }
        control.sendMessage(new BaseMessage(MSG_TYPE).add(FixTags.SUBMSG_TYPE, type.name()), new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                long ttl = FixTags.SSO_TTL_MS.intFromStream(answer.idMap(), 0);
                SsoResponseParamsHolder holder = new SsoResponseParamsHolder(type, answer.tagValue(FixTags.USERNAME),
                    answer.tagValue(FixTags.SSO_TOKEN), System.currentTimeMillis() + ttl);
                if (holder.isValid()) {
                    s_cache.put(type, holder);
                }
                listener.onSsoParams(holder);
            }

            @Override
            public void fail(String reason) {
                S.err("RestWebAppSsoParamsMgr: " + type + " failed: " + reason);
                listener.onSsoError(reason, ISsoParametersListener.ErrorCode.SERVER_ERROR);
            }
        });
    }

    /** Forgets all parameters (e.g. at logout). */
    public static void clear() {
        s_cache.clear();
    }
}
