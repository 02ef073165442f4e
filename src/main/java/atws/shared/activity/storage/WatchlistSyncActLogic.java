package atws.shared.activity.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.SharedPersistentStorage;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import storage.manager.CloudStorageManager;

import utils.ICallback;
import utils.S;

/**
 * Behaviour of the watchlist sync screen: the watchlists downloaded from the cloud storage
 * (through WatchlistDownloadProgressHandler, which reports to the screen while it is resumed) are
 * listed with a check box each; pages already on the device are shown checked and disabled. The
 * start button adds the checked pages to the device's watchlists, then refreshWatchlistView()
 * shows them and the screen closes. The upload button stores the device's watchlists in the cloud
 * (the file ConfigFileGenerator builds), in place of those kept there.
 */
public abstract class WatchlistSyncActLogic {
    /** Dialog id: download progress. */
    public static final int DOWNLOAD_PROGRESS_DIALOG = 301;
    /** Dialog id: the download failed. */
    public static final int DOWNLOAD_FAILED_DIALOG = 302;
    /** Dialog id: no watchlists are kept in the cloud. */
    public static final int NOT_FOUND_DIALOG = 303;
    /** Most watchlists the device keeps. */
    public static final int MAX_WATCHLISTS = 50;

    /** The file of the cloud storage that keeps the watchlists. */
    public static final String WATCHLISTS_FILE = "watchlists.xml";

    private static final String SELECTION_KEY = "atws.watchlist.sync.selection";
    private static final String PAGES_KEY = "atws.watchlist.sync.pages";

    private IWatchlistSyncProvider m_provider;
    private Activity m_activity;
    private View m_root;
    private WatchlistMultichoiceAdapter m_adapter;
    private Vector<QuotePagePersistentItem> m_pages;
    private boolean[] m_savedSelection;
    private ProgressDialog m_progressDialog;
    private int m_progress;
    private boolean m_downloading;

    /** The device's watchlists changed: the quote screens show them again. */
    public abstract void refreshWatchlistView();

    public void onCreateGuarded(IWatchlistSyncProvider provider, View root, Bundle savedInstanceState) {
        m_provider = provider;
        m_activity = provider.getActivity();
        m_root = root;
        View start = root.findViewById(R.id.merge_start_button);
        if (start != null) {
            start.setOnClickListener(v -> mergeSelected());
        }
        View upload = root.findViewById(R.id.upload_button);
        if (upload != null) {
            upload.setOnClickListener(v -> uploadWatchlists());
        }
        if (savedInstanceState != null) {
            loadInstanceState(savedInstanceState);
        }
        checkMergeStartButtonEnabled();
    }

    /** The download of the watchlists starts; until the list arrives its progress is shown. */
    public void onPostCreate(Bundle savedInstanceState) {
        if (m_pages == null) {
            m_downloading = true;
            m_activity.showDialog(DOWNLOAD_PROGRESS_DIALOG);
            CloudStorageManager.instance().downloadFile(WATCHLISTS_FILE, WatchlistDownloadProgressHandler.instance());
        }
    }

    public void onResumeGuarded() {
        WatchlistDownloadProgressHandler.instance().provider(m_provider);
    }

    public void onPause() {
        WatchlistDownloadProgressHandler.instance().provider(null);
    }

    public void onSaveInstanceStateGuarded(Bundle outState) {
        if (m_adapter != null) {
            outState.putBooleanArray(SELECTION_KEY, m_adapter.selection());
        }
        if (m_pages != null) {
            ArrayList<String> names = new ArrayList<>();
            for (QuotePagePersistentItem page : m_pages) {
                names.add(page.pageName());
            }
            outState.putStringArrayList(PAGES_KEY, names);
        }
    }

    /** Takes back the check marks saved by onSaveInstanceStateGuarded. */
    public void loadInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        m_savedSelection = savedInstanceState.getBooleanArray(SELECTION_KEY);
        if (m_adapter != null && m_savedSelection != null && m_savedSelection.length == m_adapter.modelList().size()) {
            m_adapter.applySelection(m_savedSelection);
            m_savedSelection = null;
        }
    }

    /** The dialogs of this screen; null for other ids. */
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DOWNLOAD_PROGRESS_DIALOG: {
                ProgressDialog dialog = new ProgressDialog(m_activity);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setMax(100);
                dialog.setProgress(m_progress);
                dialog.setMessage(L.getString(R.string.DOWNLOADING_WATCHLISTS));
                dialog.setCancelable(true);
                dialog.setOnCancelListener(d -> {
                    WatchlistDownloadProgressHandler.instance().cancel();
                    m_activity.finish();
                });
                m_progressDialog = dialog;
                return dialog;
            }
            case DOWNLOAD_FAILED_DIALOG:
                return new AlertDialog.Builder(m_activity)
                        .setMessage(L.getString(R.string.WATCHLIST_DOWNLOAD_FAILED))
                        .setPositiveButton(L.getString(R.string.OK), (d, w) -> m_activity.finish())
                        .setOnCancelListener(d -> m_activity.finish())
                        .create();
            case NOT_FOUND_DIALOG:
                return new AlertDialog.Builder(m_activity)
                        .setMessage(L.getString(R.string.NO_WATCHLISTS_FOUND))
                        .setPositiveButton(L.getString(R.string.OK), (d, w) -> m_activity.finish())
                        .setOnCancelListener(d -> m_activity.finish())
                        .create();
            default:
                return null;
        }
    }

    /** The start button is enabled while a page not yet on the device is checked. */
    public void checkMergeStartButtonEnabled() {
        View start = m_root != null ? m_root.findViewById(R.id.merge_start_button) : null;
        if (start != null) {
            start.setEnabled(m_adapter != null && m_adapter.hasEnabledSelection());
        }
    }

    /** True when the device's watchlists and the checked new pages are more than MAX_WATCHLISTS. */
    public boolean numWatchlistsExceeded() {
        int count = localPages().size();
        if (m_adapter != null) {
            for (Object o : m_adapter.modelList()) {
                SyncModel model = (SyncModel) o;
                if (!model.disabled() && model.selected()) {
                    count++;
                }
            }
        }
        return count > MAX_WATCHLISTS;
    }

    public void setDownloadProgress(int progress) {
        m_progress = progress;
        if (m_progressDialog != null) {
            m_progressDialog.setProgress(progress);
        }
    }

    /** The download ended; error: it failed (the failure is shown). */
    public void dismissDownloadProgressDialog(boolean error) {
        if (m_downloading) {
            m_downloading = false;
            if (m_progressDialog != null) {
                m_progressDialog.dismiss();
            }
            m_activity.removeDialog(DOWNLOAD_PROGRESS_DIALOG);
            m_progressDialog = null;
        }
        if (error) {
            m_activity.showDialog(DOWNLOAD_FAILED_DIALOG);
        }
    }

    public void showNotFoundInfo() {
        m_activity.showDialog(NOT_FOUND_DIALOG);
    }

    /** The watchlists downloaded: listed with a check box each, those already on the device disabled. */
    public void handleRebuildWatchlists(Vector<QuotePagePersistentItem> pages, boolean showErrors) {
        m_pages = pages != null ? pages : new Vector<>();
        List<QuotePagePersistentItem> local = localPages();
        List<SyncModel> models = new ArrayList<>();
        for (QuotePagePersistentItem page : m_pages) {
            boolean synced = false;
            for (QuotePagePersistentItem localPage : local) {
                if (BaseUtils.equals(localPage.pageName(), page.pageName())) {
                    synced = true;
                    break;
                }
            }
            models.add(new SyncModel(page, synced, synced));
        }
        m_adapter = new WatchlistMultichoiceAdapter(m_provider, models);
        LinearLayout list = m_root != null ? (LinearLayout) m_root.findViewById(R.id.watchlist_sync_list) : null;
        if (list != null) {
            list.removeAllViews();
            m_adapter.inflate(list);
        }
        if (m_savedSelection != null && m_savedSelection.length == models.size()) {
            m_adapter.applySelection(m_savedSelection);
        }
        m_savedSelection = null;
        if (showErrors && m_pages.isEmpty()) {
            showNotFoundInfo();
        }
        checkMergeStartButtonEnabled();
    }

    /** Adds the checked pages that are not on the device yet to its watchlists, then closes. */
    public void mergeSelected() {
        if (m_adapter == null) {
            return;
        }
        List<QuotePagePersistentItem> pages = new ArrayList<>(localPages());
        boolean changed = false;
        for (Object o : m_adapter.modelList()) {
            SyncModel model = (SyncModel) o;
            if (!model.disabled() && model.selected()) {
                pages.add((QuotePagePersistentItem) model.item());
                changed = true;
            }
        }
        if (changed) {
            SharedPersistentStorage.instance().quotePages(pages);
            refreshWatchlistView();
        }
        m_activity.finish();
    }

    private static List<QuotePagePersistentItem> localPages() {
        List<QuotePagePersistentItem> pages = SharedPersistentStorage.instance().quotePages();
        return pages != null ? pages : new ArrayList<>();
    }

    /** Stores the device's watchlists in the cloud storage; a toast tells how it went (no answer in 10 s: failed). */
    public void uploadWatchlists() {
        byte[] file;
        try {
            file = ConfigFileGenerator.process(new Vector<>(localPages()));
        } catch (Exception e) {
            S.err("Watchlist upload file not built", e);
            toast(R.string.WATCHLIST_UPLOAD_FAILED);
            return;
        }
        final ResultHandler result = new ResultHandler() {
            @Override
            public void doneGuarded() {
                toast(R.string.WATCHLISTS_UPLOADED);
            }

            @Override
            public void notDoneGuarded() {
                toast(R.string.WATCHLIST_UPLOAD_FAILED);
            }
        };
        CloudStorageManager.instance().uploadFile(WATCHLISTS_FILE, file, new ICallback<Object>() {
            @Override
            public void done(Object o) {
                result.done();
            }

            @Override
            public void fail(String reason) {
                S.err("Watchlist upload failed: " + reason);
                result.notDone();
            }
        });
    }

    private void toast(int textId) {
        final Activity activity = m_activity;
        activity.runOnUiThread(() -> Toast.makeText(activity, L.getString(textId), Toast.LENGTH_SHORT).show());
    }
}
