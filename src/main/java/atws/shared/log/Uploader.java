package atws.shared.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import atws.shared.R;
import atws.shared.i18n.L;

import com.connection.connect.CommunicationFailure;
import com.connection.connect.Connection;
import com.connection.connect.ConnectionParams;

import control.Control;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import notify.LoggingMessage;

import utils.S;

/**
 * Sends the app's recent log (see {@link S#recentLog()}), an optional description and an optional
 * screenshot to the trading server as log lines of the session ({@link Control#sendLoggingMessageToServer}).
 * Each upload gets a name that prefixes every line it sends, so the server side can join them.
 * <p>
 * The user flow: {@link #uploadLog} shows the description dialog (id {@value #DIALOG_ID}, built by
 * {@link #createDialog}); OK starts the upload under the progress dialog (id
 * {@value #PROGRESS_DIALOG_ID}, {@link #createProgressDialog}). Without a login the lines go over a
 * link of their own to the server the settings name; when it cannot be reached the upload fails,
 * which runs the caller's fail task or shows a failure toast.
 */
public class Uploader {
    public static final int DIALOG_ID = 9;
    public static final int PROGRESS_DIALOG_ID = 10;

    /** Characters of log text per line sent to the server. */
    private static final int CHUNK_SIZE = 4000;
    private static final int JPEG_QUALITY = 60;

    public enum LogType {
        USER,
        FEEDBACK
    }

    /**
     * Called on the UI thread with the name of the upload once all its lines were sent.
     */
    public interface IUploadListener {
        void onUploaded(String name);
    }

    private static final Handler s_uiHandler = new Handler(Looper.getMainLooper());

    /** Screenshot taken by makeScreenshotAndSave, for a later uploadLogWithPreparedScreenshot. */
    private static Bitmap s_preparedScreenshot;

    /** Upload waiting for the user's description in the dialog. */
    private static Request s_pending;

    /**
     * Asks the user to describe the problem, then uploads the log.
     *
     * @param takeScreenshot whether the activity's current screen goes with the log
     */
    public static void uploadLog(Activity activity, boolean takeScreenshot, LogType type) {
        Bitmap screenshot = takeScreenshot ? screenshot(activity.getWindow().getDecorView()) : null;
        s_pending = new Request(type, screenshot, null, null, null);
        activity.showDialog(DIALOG_ID);
    }

    /**
     * Uploads the log at once with the given description.
     *
     * @param takeScreenshot take a screenshot of the activity now
     * @param withPreparedScreenshot send the screenshot saved before by makeScreenshotAndSave
     *        (used when takeScreenshot is false)
     * @param listener told the upload name on success; may be null
     * @param failTask run on the UI thread when the upload fails; null shows a failure toast
     */
    public static void uploadLogWithPreparedScreenshot(Activity activity, boolean takeScreenshot, boolean withPreparedScreenshot,
                                                       String comment, LogType type, IUploadListener listener, Runnable failTask) {
        Bitmap screenshot = null;
        if (takeScreenshot && activity != null) {
            screenshot = screenshot(activity.getWindow().getDecorView());
        } else if (withPreparedScreenshot) {
            screenshot = s_preparedScreenshot;
        }
        s_preparedScreenshot = null;
        start(activity, new Request(type, screenshot, comment, listener, failTask));
    }

    /**
     * Uploads the log at once, without screenshot.
     *
     * @param failTask run on the UI thread when the upload fails; null shows a failure toast
     */
    public static void uploadErrorReport(Activity activity, String comment, Runnable failTask) {
        start(activity, new Request(LogType.USER, null, comment, null, failTask));
    }

    /**
     * Captures the view now and keeps the image for the next uploadLogWithPreparedScreenshot.
     */
    public static void makeScreenshotAndSave(View view) {
        s_preparedScreenshot = screenshot(view);
    }

    /**
     * The description dialog for the upload asked by uploadLog; OK starts it, Cancel drops it.
     */
    public static Dialog createDialog(final Activity activity) {
        final EditText comment = new EditText(activity);
        comment.setHint(L.getString(R.string.DESCRIBE_PROBLEM));
        return new AlertDialog.Builder(activity)
                .setTitle(L.getString(R.string.REPORT_PROBLEM))
                .setView(comment)
                .setPositiveButton(L.getString(R.string.OK), (dialog, which) -> {
                    activity.removeDialog(DIALOG_ID);
                    Request request = s_pending;
                    s_pending = null;
                    if (request != null) {
                        start(activity, request.withComment(comment.getText().toString()));
                    }
                })
                .setNegativeButton(L.getString(R.string.CANCEL), (dialog, which) -> {
                    activity.removeDialog(DIALOG_ID);
                    s_pending = null;
                })
                .create();
    }

    public static Dialog createProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(L.getString(R.string.UPLOADING_LOGS));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    private static void start(final Activity activity, final Request request) {
        if (activity != null) {
            activity.showDialog(PROGRESS_DIALOG_ID);
        }
        new Thread(() -> {
            final String name = send(request);
            s_uiHandler.post(() -> {
                if (activity != null) {
                    activity.dismissDialog(PROGRESS_DIALOG_ID);
                    activity.removeDialog(PROGRESS_DIALOG_ID);
                }
                if (name != null) {
                    if (activity != null) {
                        Toast.makeText(activity, L.getString(R.string.LOGS_UPLOADED), Toast.LENGTH_LONG).show();
                    }
                    if (request.m_listener != null) {
                        request.m_listener.onUploaded(name);
                    }
                } else if (request.m_failTask != null) {
                    request.m_failTask.run();
                } else if (activity != null) {
                    Toast.makeText(activity, L.getString(R.string.LOGS_UPLOAD_FAILED), Toast.LENGTH_LONG).show();
                }
            });
        }, "LogUploader").start();
    }

    /**
     * Sends the request's lines to the server.
     *
     * @return the upload name, or null when the server cannot be reached
     */
    static String send(Request request) {
        Control control = Control.instance();
        Connection link = null;
        if (!control.isLoggedIn()) {
            link = new Connection(ConnectionParams.fromSettings(), new Connection.IListener() {
                @Override
                public void onMessage(messages.MessageProxy message) {
                }

                @Override
                public void onDisconnected(CommunicationFailure failure) {
                }
            });
            try {
                link.connect();
            } catch (IOException e) {
                S.warning("Uploader: not logged in and no server, log upload of type " + request.m_type + " failed: " + e);
                return null;
            }
        }
        String name = "android_" + request.m_type.name().toLowerCase(Locale.US) + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        StringBuilder text = new StringBuilder();
        text.append("type: ").append(request.m_type).append('\n');
        if (S.isNotNull(request.m_comment)) {
            text.append("comment: ").append(request.m_comment).append('\n');
        }
        text.append(S.recentLog());
        sendChunks(control, link, name + ".log", text.toString(), LoggingMessage.Severity.INFO);
        if (request.m_screenshot != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            request.m_screenshot.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            sendChunks(control, link, name + ".jpg", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), LoggingMessage.Severity.INFO);
        }
        if (link != null) {
            link.disconnect();
        }
        S.log("Uploader: log uploaded as " + name);
        return name;
    }

    /** Sends the text in lines of CHUNK_SIZE characters, each as "[part i/n] text", over the link when given, else the session's. */
    private static void sendChunks(Control control, Connection link, String part, String text, LoggingMessage.Severity severity) {
        int count = Math.max(1, (text.length() + CHUNK_SIZE - 1) / CHUNK_SIZE);
        for (int i = 0; i < count; i++) {
            String chunk = text.substring(i * CHUNK_SIZE, Math.min(text.length(), (i + 1) * CHUNK_SIZE));
            String line = "[" + part + " " + (i + 1) + "/" + count + "] " + chunk;
            if (link != null) {
                link.send(new LoggingMessage(line, severity));
            } else {
                control.sendLoggingMessageToServer(line, severity);
            }
        }
    }

    private static Bitmap screenshot(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static class Request {
        final LogType m_type;
        final Bitmap m_screenshot;
        final String m_comment;
        final IUploadListener m_listener;
        final Runnable m_failTask;

        Request(LogType type, Bitmap screenshot, String comment, IUploadListener listener, Runnable failTask) {
            m_type = type;
            m_screenshot = screenshot;
            m_comment = comment;
            m_listener = listener;
            m_failTask = failTask;
        }

        Request withComment(String comment) {
            return new Request(m_type, m_screenshot, comment, m_listener, m_failTask);
        }
    }
}
