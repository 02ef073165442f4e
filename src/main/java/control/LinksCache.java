/*
 * Caches link lists per type in one shared instance and answers callers either straight from the
 * cache or after a single "LK" request for the types not yet cached. A successful answer is
 * parsed, stored, and then served from the cache in the asked order; entries stay until clear().
 */
package control;

import com.connection.fix.FixUtils;

import command.BaseOkFailCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import links.ILinksProcessor;
import links.LinkData;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * Links lists by type, asked from the server ("LK") once per session and then served from here.
 * The answer's ITEMS hold type, kind, text and url of each link.
 */
public class LinksCache {
    public static final String MSG_TYPE = "LK";

    private static final LinksCache s_instance = new LinksCache();

    /**
     * A ConcurrentHashMap rejects null keys, so a null type in cachedLinks or in a request throws
     * NullPointerException.
     */
    private final Map<String, List<LinkData>> m_links = new ConcurrentHashMap<>();

    public static LinksCache instance() {
        return s_instance;
    }

    /** Drops the cached links (e.g. at logout). */
    public void clear() {
        m_links.clear();
    }

    /**
     * Null means the type is not cached; stored lists are never empty, since a type is stored only
     * when the answer held a valid item for it.
     */
    public List<LinkData> cachedLinks(String type) {
        return m_links.get(type);
    }

    public void requestLinks(String type, ILinksProcessor processor) {
        requestMultiLinks(Collections.singletonList(type), processor);
    }

    /**
     * The processor gets every asked type that has links; cached types are not asked again.
     */
    public void requestMultiLinks(final List<String> types, final ILinksProcessor processor) {
        List<String> missing = new ArrayList<>();
        for (String type : types) {
            if (!m_links.containsKey(type)) {
                missing.add(type);
            }
        }
        // When every type is cached, the processor is answered on the caller's thread and no
        // message is sent.
        if (missing.isEmpty()) {
            processor.onLinks(collect(types));
            return;
        }
        // For example, types ["A","B"] with "A" already cached sends ITEMS of just "B".
        BaseMessage message = new BaseMessage(MSG_TYPE).add(FixTags.ITEMS, FixUtils.join(missing, FixUtils.FLD_SEP));
        Control.instance().sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                Map<String, List<LinkData>> received = new LinkedHashMap<>();
                for (String item : FixUtils.split(answer.tagValue(FixTags.ITEMS), FixUtils.FLD_SEP)) {
                    List<String> p = FixUtils.split(item, FixUtils.GRP_SEP);
                    // Each item must split into type, kind code, text and url; shorter items are
                    // dropped and extra parts are ignored.
                    if (p.size() >= 4) {
                        received.computeIfAbsent(p.get(0), k -> new ArrayList<>())
                            .add(new LinkData(p.get(0), LinkData.Kind.byCode(p.get(1)), p.get(2), p.get(3)));
                    }
                }
                // Received types are cached even if they were not asked for; an asked type that is
                // absent from the answer stays uncached and is requested again next time.
                for (Map.Entry<String, List<LinkData>> e : received.entrySet()) {
                    m_links.put(e.getKey(), Collections.unmodifiableList(e.getValue()));
                }
                processor.onLinks(collect(types));
            }

            @Override
            public void fail(String reason) {
                // On failure nothing is cached.
                processor.fail(reason);
            }
        });
    }

    private Map<String, List<LinkData>> collect(List<String> types) {
        Map<String, List<LinkData>> map = new LinkedHashMap<>();
        for (String type : types) {
            List<LinkData> links = m_links.get(type);
            if (links != null && !links.isEmpty()) {
                map.put(type, links);
            }
        }
        return map;
    }
}
