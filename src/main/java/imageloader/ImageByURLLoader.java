package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import remotefileloader.BaseRemoteFileDownloader;

/**
 * Loads images by their URL into the app's cache (the URL is the file's id); each loader keeps its
 * files in a directory named as its logger.
 */
public abstract class ImageByURLLoader extends BaseRemoteFileDownloader {

    /** Receives the image asked for (on the main thread); null when there is none yet. */
    public interface IImageCallback {
        void onImage(Bitmap image);
    }

    /** The requests waiting for their download, by requester: the later request of a requester replaces its earlier one. */
    private final Map<Integer, Map.Entry<String, IImageCallback>> m_waiting = new HashMap<>();

    @Override
    public String cacheDirName() {
        return loggerName();
    }

    /**
     * Answers the image at the URL from the cache at once; one not cached yet is answered null now,
     * downloaded, and given to the requester (e.g. a view's hash) when it arrives unless it asked for another since.
     */
    public void getCachedImage(String url, int requesterId, IImageCallback callback) {
        String file = url == null ? null : cachedFile(url);
        synchronized (m_waiting) {
            if (file == null && url != null) {
                m_waiting.put(requesterId, new AbstractMap.SimpleEntry<>(url, callback));
            } else {
                m_waiting.remove(requesterId);
            }
        }
        callback.onImage(file == null ? null : BitmapFactory.decodeFile(file));
        if (file == null && url != null) {
            download(url, url);
        }
    }

    @Override
    public void notifyDownloaded(String remoteFileId, String localFile) {
        Map<Integer, IImageCallback> answered = new HashMap<>();
        synchronized (m_waiting) {
            for (Map.Entry<Integer, Map.Entry<String, IImageCallback>> e : m_waiting.entrySet()) {
                if (remoteFileId.equals(e.getValue().getKey())) {
                    answered.put(e.getKey(), e.getValue().getValue());
                }
            }
            m_waiting.keySet().removeAll(answered.keySet());
        }
        if (!answered.isEmpty()) {
            Bitmap image = BitmapFactory.decodeFile(localFile);
            new Handler(Looper.getMainLooper()).post(() -> {
                for (IImageCallback callback : answered.values()) {
                    callback.onImage(image);
                }
            });
        }
        super.notifyDownloaded(remoteFileId, localFile);
    }
}
