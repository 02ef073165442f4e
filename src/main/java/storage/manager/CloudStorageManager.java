package storage.manager;

/**
 * Files the user keeps in the cloud storage (e.g. the watchlists of the desktop platform's
 * settings). A download reports through a DownloadProgressHandler.
 */
public class CloudStorageManager {

    /**
     * Hears how a file download goes: its progress (0..100), the file's contents, that there is no
     * such file, or why it failed. cancel() makes the handler ignore what still comes.
     */
    public abstract static class DownloadProgressHandler {
        private volatile int m_progress;
        private volatile boolean m_canceled;

        /** Progress of the download, 0..100. */
        public final void onProgress(int progress) {
            m_progress = progress;
            onProgressInt(progress);
        }

        public abstract void onProgressInt(int progress);

        /** The file is not in the cloud storage. */
        public abstract void onNotFound();

        public final void onFailure(String message) {
            onFailureInt(message);
        }

        public abstract void onFailureInt(String message);

        /** The whole file arrived. */
        public abstract void onFileDownloadCompleted(byte[] contents);

        /** The last progress reported, 0..100. */
        public int progress() {
            return m_progress;
        }

        public boolean isCanceled() {
            return m_canceled;
        }

        /** The user gave up waiting: what still comes is ignored. */
        public void cancel() {
            m_canceled = true;
        }

        /** Ready for a new download. */
        public void reset() {
            m_canceled = false;
            m_progress = 0;
        }
    }
}
