package webdrv;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The REST web apps the server offers the session (link type -> base URL). Screens and menus that
 * list web apps listen for changes (update).
 */
public final class RestWebAppDescriptor {
    private static volatile Map<String, String> s_baseUrls = new ConcurrentHashMap<>();
    private static final List<Runnable> s_listeners = new CopyOnWriteArrayList<>();

    private RestWebAppDescriptor() {
    }

    /** The base URL of the web app of the link type, or null when not offered. */
    public static String baseUrl(String linkType) {
        return s_baseUrls.get(linkType);
    }

    public static boolean isOffered(String linkType) {
        return s_baseUrls.containsKey(linkType);
    }

    /** Replaces the offered web apps and tells the listeners. */
    public static void update(Map<String, String> baseUrls) {
        Map<String, String> fresh = new ConcurrentHashMap<>();
        if (baseUrls != null) {
            for (Map.Entry<String, String> e : baseUrls.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    fresh.put(e.getKey(), e.getValue());
                }
            }
        }
        s_baseUrls = fresh;
        for (Runnable listener : s_listeners) {
            listener.run();
        }
    }

    public static void addListener(Runnable listener) {
        if (!s_listeners.contains(listener)) {
            s_listeners.add(listener);
        }
    }

    public static void removeListener(Runnable listener) {
        s_listeners.remove(listener);
    }
}
