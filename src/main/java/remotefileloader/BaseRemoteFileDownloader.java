package remotefileloader;

import android.content.Context;

import atws.shared.i18n.L;

import com.connection.util.ILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utils.NamedLogger;

/**
 * Downloads remote files (e.g. logos) into a directory of the app's cache, one at a time in the
 * background, and tells the registered callbacks of each file that arrived. A file already in the
 * cache is not fetched again.
 */
public abstract class BaseRemoteFileDownloader {

    /** Hears of finished downloads (on the download thread). */
    public interface IRemoteFileDownloadCallback {
        /**
         * @param remoteFileId id the file was requested with
         * @param localFile    path of the downloaded file
         */
        void onFileDownloaded(String remoteFileId, String localFile);
    }

    private final List<IRemoteFileDownloadCallback> m_callbacks = new CopyOnWriteArrayList<>();
    private final Set<String> m_inProgress = new HashSet<>();
    private final ExecutorService m_executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RemoteFileDownloader");
        thread.setDaemon(true);
        return thread;
    });
    private NamedLogger m_logger;

    /** Name of the cache directory the files go to. */
    public abstract String cacheDirName();

    public String loggerName() {
        return getClass().getSimpleName();
    }

    public ILog logger() {
        if (m_logger == null) {
            m_logger = new NamedLogger(loggerName());
        }
        return m_logger;
    }

    public void registerCallback(IRemoteFileDownloadCallback callback) {
        if (callback != null && !m_callbacks.contains(callback)) {
            m_callbacks.add(callback);
        }
    }

    public void unregisterCallback(IRemoteFileDownloadCallback callback) {
        m_callbacks.remove(callback);
    }

    /** Directory of the downloaded files; null without an app context. */
    public File cacheDir() {
        Context context = L.context();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), cacheDirName());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            logger().err(".cacheDir can't create " + dir);
        }
        return dir;
    }

    /** Local file for the remote file id (it may not be downloaded yet); null without an app context. */
    public File localFile(String remoteFileId) {
        File dir = cacheDir();
        return dir == null || remoteFileId == null ? null : new File(dir, fileName(remoteFileId));
    }

    /** File name for the id: characters that are not safe in names become '_'. */
    public static String fileName(String remoteFileId) {
        return remoteFileId.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** @return the path of the downloaded file, or null when it is not in the cache */
    public String cachedFile(String remoteFileId) {
        File file = localFile(remoteFileId);
        return file != null && file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * Downloads the file at the URL under the id unless it is already cached or on its way; the
     * callbacks hear of it when it arrives.
     */
    public void download(final String remoteFileId, final String url) {
        if (remoteFileId == null || url == null || cachedFile(remoteFileId) != null) {
            return;
        }
        synchronized (m_inProgress) {
            if (!m_inProgress.add(remoteFileId)) {
                return;
            }
        }
        m_executor.execute(() -> {
            try {
                File file = localFile(remoteFileId);
                if (file != null && fetch(url, file)) {
                    notifyDownloaded(remoteFileId, file.getAbsolutePath());
                }
            } finally {
                synchronized (m_inProgress) {
                    m_inProgress.remove(remoteFileId);
                }
            }
        });
    }

    /** Fetches the URL into the file (via a temporary file, so a broken download leaves none). */
    public boolean fetch(String url, File file) {
        File tmp = new File(file.getPath() + ".part");
        URLConnection connection = null;
        try {
            connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getResponseCode() : HttpURLConnection.HTTP_OK;
            if (code != HttpURLConnection.HTTP_OK) {
                logger().err(".fetch " + url + " answered " + code);
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!tmp.renameTo(file)) {
                logger().err(".fetch can't store " + file);
                return false;
            }
            return true;
        } catch (IOException | RuntimeException e) {
            logger().err(".fetch " + url + " failed: " + e);
            return false;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }

    public void notifyDownloaded(String remoteFileId, String localFile) {
        for (IRemoteFileDownloadCallback callback : m_callbacks) {
            callback.onFileDownloaded(remoteFileId, localFile);
        }
    }
}
