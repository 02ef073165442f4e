package atws.shared.logos;

import amc.persistent.QuotePersistentItem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import control.Record;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import remotefileloader.BaseRemoteFileDownloader;

import utils.S;

/**
 * Company logos of contracts, by the company's contract id (the underlying's for a derivative) and
 * logo type. A logo is read from the device's logo store (files named "{conid}_{type}.png" in the
 * "company_logos" folder of the app's files); no logo is fetched from the network, so a company
 * whose logo is not stored shows none (callers show their placeholder). Loaded logos are kept in
 * memory; registered callbacks hear of each logo loaded.
 */
public class CompanyLogoLoader {
    /** Kind of the logo image. */
    public enum CompanyLogoType {
        /** For dark backgrounds. */
        WHITE("white"),
        /** The company's own colours. */
        ORIGINAL("original");

        private final String m_codeName;

        CompanyLogoType(String codeName) {
            m_codeName = codeName;
        }

        public String codeName() {
            return m_codeName;
        }
    }

    /** Gets the logo asked for by getCachedLogo (null: none), on the UI thread. */
    public interface ICompanyLogoCallback {
        void onLogo(Bitmap logo);
    }

    public static final String LOGO_FOLDER = "company_logos";

    private static final CompanyLogoLoader s_instance = new CompanyLogoLoader();

    private final Map<String, Bitmap> m_cache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> m_missing = new ConcurrentHashMap<>();
    private final Map<Integer, String> m_lastRequestByRequester = new ConcurrentHashMap<>();
    private final List<BaseRemoteFileDownloader.IRemoteFileDownloadCallback> m_callbacks = new CopyOnWriteArrayList<>();
    private final ExecutorService m_executor = Executors.newSingleThreadExecutor();
    private final Handler m_uiHandler = new Handler(Looper.getMainLooper());

    public static CompanyLogoLoader instance() {
        return s_instance;
    }

    public void registerCallback(BaseRemoteFileDownloader.IRemoteFileDownloadCallback callback) {
        if (callback != null && !m_callbacks.contains(callback)) {
            m_callbacks.add(callback);
        }
    }

    public void unregisterCallback(BaseRemoteFileDownloader.IRemoteFileDownloadCallback callback) {
        m_callbacks.remove(callback);
    }

    /** Loads the logo of the quote's company into memory (callbacks told when loaded). */
    public void downloadLogo(QuotePersistentItem item, CompanyLogoType type) {
        if (item != null) {
            downloadLogoByConid(conid(item.conidEx()), type);
        }
    }

    /** Loads the logo of the record's company (its underlying for a derivative). */
    public void downloadLogo(Record record, CompanyLogoType type) {
        if (record != null) {
            downloadLogoByConid(logoConid(record), type);
        }
    }

    /** Loads the logo of the company with the contract id into memory, in the background. */
    public void downloadLogoByConid(Integer conid, CompanyLogoType type) {
        if (conid == null || type == null) {
            return;
        }
        final String key = key(conid, type);
        if (m_cache.containsKey(key) || m_missing.containsKey(key)) {
            return;
        }
        m_executor.execute(() -> {
            File file = logoFile(key);
            if (load(key, file) != null) {
                m_uiHandler.post(() -> notifyLoaded(key, file.getAbsolutePath()));
            }
        });
    }

    /**
     * The record's company logo to the callback (null when there is none): at once when in memory,
     * else once read from the store. requesterId (e.g. the hash of the view showing it): only the
     * requester's last request is answered.
     */
    public void getCachedLogo(Record record, CompanyLogoType type, int requesterId, ICompanyLogoCallback callback) {
        getCachedLogoByConid(record != null ? logoConid(record) : null, type, requesterId, callback);
    }

    /** The logo of the company with the contract id to the callback; see getCachedLogo. */
    public void getCachedLogoByConid(Integer conid, CompanyLogoType type, final int requesterId, final ICompanyLogoCallback callback) {
        if (callback == null) {
            return;
        }
        if (conid == null || type == null) {
            m_lastRequestByRequester.remove(requesterId);
            callback.onLogo(null);
            return;
        }
        final String key = key(conid, type);
        m_lastRequestByRequester.put(requesterId, key);
        Bitmap cached = m_cache.get(key);
        if (cached != null || m_missing.containsKey(key)) {
            callback.onLogo(cached);
            return;
        }
        m_executor.execute(() -> {
            final Bitmap logo = load(key, logoFile(key));
            m_uiHandler.post(() -> {
                if (key.equals(m_lastRequestByRequester.get(requesterId))) {
                    callback.onLogo(logo);
                }
            });
        });
    }

    /** Drops the logos kept in memory (e.g. on low memory); they are read again when asked for. */
    public void clearCache() {
        m_cache.clear();
        m_missing.clear();
    }

    private Bitmap load(String key, File file) {
        Bitmap logo = m_cache.get(key);
        if (logo != null) {
            return logo;
        }
        if (file != null && file.isFile()) {
            logo = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (logo != null) {
            m_cache.put(key, logo);
        } else {
            m_missing.put(key, Boolean.TRUE);
        }
        return logo;
    }

    private void notifyLoaded(String key, String localFile) {
        for (BaseRemoteFileDownloader.IRemoteFileDownloadCallback callback : m_callbacks) {
            try {
                callback.onFileDownloaded(key, localFile);
            } catch (Exception e) {
                S.err("CompanyLogoLoader: logo callback failed", e);
            }
        }
    }

    private static File logoFile(String key) {
        try {
            return new File(new File(L.context().getFilesDir(), LOGO_FOLDER), key + ".png");
        } catch (IllegalStateException e) {
            return null;
        }
    }

    private static String key(Integer conid, CompanyLogoType type) {
        return conid + "_" + type.codeName();
    }

    private static Integer conid(ConidEx conidEx) {
        return conidEx != null ? conidEx.conid() : null;
    }

    /** The company of a derivative is its underlying's. */
    private static Integer logoConid(Record record) {
        String underlyingConid = record.underlyingConid();
        if (BaseUtils.isNotNull(underlyingConid)) {
            try {
                return Integer.valueOf(underlyingConid.trim());
            } catch (NumberFormatException e) {
                S.warning("CompanyLogoLoader: bad underlying conid " + underlyingConid);
            }
        }
        return conid(record.conidExchObj());
    }
}
