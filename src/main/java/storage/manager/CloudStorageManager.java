package storage.manager;

import android.util.Base64;

import com.connection.fix.FixUtils;

import command.BaseCommand;
import command.BaseOkFailCommand;

import control.Control;

import java.util.List;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import utils.ICallback;

/**
 * Files the user keeps in the cloud storage (e.g. the watchlists of the desktop platform's
 * settings), kept by the server under their names. A download reports through a
 * DownloadProgressHandler.
 * Server message "ST": sub type "g" asks for a file, which comes in parts (USER_DATA: a part of the
 * Base64 contents, ITEMS: part index and count), or a failure with reason NOT_FOUND when the user
 * keeps no such file; sub type "p" stores a file (USER_DATA: its Base64 contents).
 */
public class CloudStorageManager {
    public static final String MSG_TYPE = "ST";
    public static final String NOT_FOUND = "NOT_FOUND";
    /** Share of the progress the transfer takes; the rest is left for handling the file. */
    private static final int TRANSFER_PROGRESS = 95;

    private static final CloudStorageManager s_instance = new CloudStorageManager();

    public static CloudStorageManager instance() {
        return s_instance;
    }

    /** Downloads the file; the handler hears the progress, then the contents, not found or the failure. */
    public void downloadFile(String fileName, final DownloadProgressHandler handler) {
        handler.reset();
        final StringBuilder contents = new StringBuilder();
        BaseMessage message = new BaseMessage(MSG_TYPE).add(FixTags.SUBMSG_TYPE, "g").add(FixTags.TEXT, fileName);
        Control.instance().sendMessage(message, new BaseCommand() {
            @Override
            public boolean persistent() {
                return true;
            }

            @Override
            public void process(MessageProxy answer) {
                if (handler.isCanceled()) {
                    Control.instance().removeCommand(requestId());
                    return;
                }
                if (!answer.isOk()) {
                    Control.instance().unsetCommand(this);
                    if (NOT_FOUND.equals(answer.tagValue(FixTags.REASON))) {
                        handler.onNotFound();
                    } else {
                        handler.onFailure(answer.text());
                    }
                    return;
                }
                List<String> part = FixUtils.split(answer.tagValue(FixTags.ITEMS), FixUtils.FLD_SEP);
                int count = Integer.parseInt(part.get(1));
                int received = Integer.parseInt(part.get(0)) + 1;
                contents.append(answer.tagValue(FixTags.USER_DATA));
                handler.onProgress(TRANSFER_PROGRESS * received / count);
                if (received == count) {
                    Control.instance().unsetCommand(this);
                    byte[] file;
                    try {
                        file = Base64.decode(contents.toString(), Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        handler.onFailure("bad file contents: " + e.getMessage());
                        return;
                    }
                    handler.onFileDownloadCompleted(file);
                }
            }

            @Override
            public void fail(String reason) {
                if (!handler.isCanceled()) {
                    handler.onFailure(reason);
                }
            }
        });
    }

    /** Stores the file under its name (replacing the one kept); the callback hears done(null) or why it failed. */
    public void uploadFile(String fileName, byte[] contents, final ICallback<Object> callback) {
        BaseMessage message = new BaseMessage(MSG_TYPE).add(FixTags.SUBMSG_TYPE, "p").add(FixTags.TEXT, fileName)
                .add(FixTags.USER_DATA, Base64.encodeToString(contents, Base64.NO_WRAP));
        Control.instance().sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                callback.done(null);
            }

            @Override
            public void fail(String reason) {
                callback.fail(reason);
            }
        });
    }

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
