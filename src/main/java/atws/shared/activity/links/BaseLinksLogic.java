package atws.shared.activity.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import atws.shared.interfaces.SharedFactory;
import atws.shared.util.BaseUIUtil;

import control.LinksCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import links.ILinksProcessor;
import links.LinkData;

import utils.S;

/**
 * Asks the links of one links type (given to init in the LINKS_TYPE argument) and hands them to
 * addLinks on the UI thread; the bound provider is told of each change.
 */
public abstract class BaseLinksLogic {
    /** Argument of init: the links type (String). */
    public static final String LINKS_TYPE = "atws.activity.links.linksType";
    /** Links type of the exchange-mandated (NSE) links, added where allowNseLinks(). */
    public static final String NSE_LINKS_TYPE = "nse";

    public enum STATE { LOADING, OK, FAILED }

    protected String m_linksType;
    private ILinksListProvider m_provider;
    private volatile STATE m_state = STATE.LOADING;

    /** Binds the provider and asks the links of the type in args. */
    public void init(ILinksListProvider provider, Bundle args) {
        m_provider = provider;
        m_linksType = args != null ? args.getString(LINKS_TYPE) : null;
        requestLinks();
    }

    public void onBind(ILinksListProvider provider) {
        m_provider = provider;
    }

    public void unbind() {
        m_provider = null;
    }

    public ILinksListProvider provider() {
        return m_provider;
    }

    public STATE state() {
        return m_state;
    }

    public void requestLinks() {
        m_state = STATE.LOADING;
        final List<String> types = allowNseLinks() ? Arrays.asList(m_linksType, NSE_LINKS_TYPE) : Collections.singletonList(m_linksType);
        LinksCache.instance().requestMultiLinks(types, new ILinksProcessor() {
            @Override
            public void onLinks(Map links) {
                final List all = new ArrayList();
                for (String type : types) {
                    Object list = links.get(type);
                    if (list instanceof List) {
                        all.addAll((List) list);
                    }
                }
                runOnUiThread(() -> addLinks(all));
            }

            @Override
            public void fail(String reason) {
                S.warning("BaseLinksLogic: links " + types + " failed: " + reason);
                m_state = STATE.FAILED;
                notifyProvider();
            }
        });
    }

    /** The links arrived (list of LinkData). */
    public void addLinks(List data) {
        m_state = STATE.OK;
        onLinks(data);
        notifyProvider();
    }

    /** Keeps the received links. */
    protected abstract void onLinks(List data);

    /** Tells the bound provider, on the UI thread. */
    protected void notifyProvider() {
        runOnUiThread(() -> {
            ILinksListProvider provider = m_provider;
            if (provider != null) {
                provider.notifyChange();
            }
        });
    }

    /** Opens a web link. */
    public void openUrl(Context ctx, LinkData ld) {
        if (ld == null || !ld.isUrl() || S.isNull(ld.url())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ld.url()));
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (RuntimeException e) {
            S.err("BaseLinksLogic: cannot open " + ld, e);
        }
    }

    /** Starts the intent from the application (the intent needs FLAG_ACTIVITY_NEW_TASK). */
    public void startActivity(Intent intent) {
        SharedFactory.getTwsApp().instance().startActivity(intent);
    }

    public void runOnUiThread(Runnable task) {
        BaseUIUtil.invokeInUiThreadIfNeeded(task);
    }

    /** Whether the NSE links are listed after the links of the type. */
    public boolean allowNseLinks() {
        return false;
    }
}
