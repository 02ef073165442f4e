/*
 * Decides whether to ask for runtime permissions, show an explanation dialog first, or do nothing.
 * A request either shows a rationale dialog built by onCreateDialog, or goes straight to the
 * system prompt using a request code from reg(). Pressing OK or cancelling the dialog marks it as
 * shown and calls the request again. The static flags are shared across the process: the rationale
 * dialog shows at most once, and the notification prompt once per session. The result arrays of a
 * permission callback are checked with the isPermissionsGranted overload that takes them.
 */
package atws.shared.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import atws.push.PushRegistrationManager;
import atws.shared.R;
import atws.shared.i18n.L;

import com.connection.util.ILog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import utils.NamedLogger;

public abstract class PermissionsManager {

    public static final ILog s_logger = new NamedLogger("PermissionsManager");

    public static final AtomicInteger s_reqCodeGenerator = new AtomicInteger();
    /**
     * Hands out request codes in steps of 10. Static fields initialise in textual order, so camera
     * gets 10, fingerprint 20, storage 30 and notifications 40.
     */
    public static int reg() { return s_reqCodeGenerator.addAndGet(10); }

    /**
     * Once this is set, later notification requests skip prompting and only report whether the
     * permission is held.
     */
    public static boolean s_notificationsPermissionPromptedInSession = false;
    public static boolean s_notificationsPermissionRationaleDialogShown = false;
    public static boolean s_storagePermissionsRationaleDialogShown = false;

    public static final String[] EXTSTORE_REQUIRED_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] NOTIFICATIONS_REQUIRED_PERMISSIONS = new String[]{Manifest.permission.POST_NOTIFICATIONS};

    public static final int PERMISSION_REQUEST_CAMERA = reg();
    public static final int PERMISSION_REQUEST_FINGERPRINT = reg();
    public static final int PERMISSION_REQUEST_STORAGE = reg();
    public static final int PERMISSION_REQUEST_NOTIFICATIONS = reg();

    /**
     * Dialog ids passed to Activity.showDialog and matched again in onCreateDialog.
     */
    private static final int DIALOG_STORAGE_PERMISSION = 189;
    private static final int DIALOG_NOTIFICATIONS_PERMISSION = 204;

    /**
     * Requests external storage permissions on devices below Android R.
     * Returns true if a permission request or a rationale dialog was issued.
     */
    public static boolean requestExternalStoragePermissionsIfNeeded(final Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // The criterion allows the rationale dialog only until
            // storagePermissionsRationaleDialogShown(true) has been called.
            return requestPermissionsIfNeeded(activity, PERMISSION_REQUEST_STORAGE, EXTSTORE_REQUIRED_PERMISSIONS,
                    DIALOG_STORAGE_PERMISSION, o -> !s_storagePermissionsRationaleDialogShown);
        }
        return false;
    }

    public static boolean requestNotificationsPermissionIfNeeded(Activity activity) {
        if (PushRegistrationManager.isGooglePlayServicesAvailable() && !s_notificationsPermissionPromptedInSession) {
            Predicate<Object> predicate = o -> !s_notificationsPermissionRationaleDialogShown;
            // Marks the session as prompted when this call will go straight to the system prompt,
            // because either the rationale was already shown or Android reports none is needed.
            // Trace: the first call with a rationale due leaves the flag false and shows the
            // dialog. The dialog's dismiss sets the shown flag and calls again, which now sets
            // this flag and requests. Later calls take the else branch.
            if (!predicate.test(null) || !shouldShowRequestPermissionRationale(activity, NOTIFICATIONS_REQUIRED_PERMISSIONS)) {
                s_notificationsPermissionPromptedInSession = true;
            }
            return requestPermissionsIfNeeded(activity, PERMISSION_REQUEST_NOTIFICATIONS, NOTIFICATIONS_REQUIRED_PERMISSIONS,
                    DIALOG_NOTIFICATIONS_PERMISSION, predicate);
        } else {
            // Without Play services, or once the session has been prompted, the result is whether
            // the permission is held, not whether a request was made.
            return isPermissionsGranted(activity, NOTIFICATIONS_REQUIRED_PERMISSIONS);
        }
    }

    public static boolean isStoragePermissionsGranted(final String[] permissions, final int[]grantResults) {
        /**
         * starting from Android R (Build.VERSION_CODES.R == 30) WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE permissions are not useful anymore
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || isPermissionsGranted(EXTSTORE_REQUIRED_PERMISSIONS, permissions, grantResults);
    }

    public static boolean isNotificationsPermissionGranted(final String[] permissions, final int[]grantResults) {
        return isPermissionsGranted(NOTIFICATIONS_REQUIRED_PERMISSIONS, permissions, grantResults);
    }

    /**
     * Returns false only when every permission is already held; otherwise it returns true. In that
     * case it shows the rationale dialog when the criterion passes and at least one permission
     * wants a rationale, and asks the system directly otherwise. The criterion's argument is
     * unused, so null is passed.
     */
    public static boolean requestPermissionsIfNeeded(Activity activity, int requestCode, String[] permissions, int rationaleDialog, Predicate<Object> criteria) {
        if (isPermissionsGranted(activity, permissions)) {
            return false;
        }
        if (criteria.test(null) && shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showDialog(rationaleDialog);
            s_logger.log(".requestStoragePermissionsIfNeeded permissions rationale dialog shown for permissions: " + permissionsAsString(permissions));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            s_logger.log(".requestStoragePermissionsIfNeeded permissions " + permissionsAsString(permissions) + "requested");
        }
        return true;
    }

    public static String permissionsAsString(String[] permissions) {
        final StringBuilder sb = new StringBuilder();
        for (String p : permissions) {
            sb.append(p).append(",");
        }
        // Drops the trailing comma, so {A, B} gives "A,B". An empty array gives an empty string.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * given and grantResults are parallel arrays: the result for a permission sits at that
     * permission's index in given. Every required permission must be present and granted. An extra
     * unrequested entry is ignored, a missing one fails (an empty answer, for example), and an
     * empty required array passes. With duplicates, the first occurrence decides.
     */
    public static boolean isPermissionsGranted(final String[] required, final String[] given, final int[] grantResults) {
        List<String> givenList = Arrays.asList(given);
        for (String p : required) {
            final int index = givenList.indexOf(p);
            if (index == -1) {
                return false;
            } else if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the current grant state of every permission. An empty array counts as granted.
     */
    public static boolean isPermissionsGranted(Context context, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any one permission wants a rationale.
     */
    public static boolean shouldShowRequestPermissionRationale(final Activity activity, final String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void notificationsPermissionRationaleDialogShown(boolean notificationsPermissionRationaleDialogShown) {
        PermissionsManager.s_notificationsPermissionRationaleDialogShown = notificationsPermissionRationaleDialogShown;
    }

    public static void storagePermissionsRationaleDialogShown(boolean storagePermissionsRationaleDialogShown) {
        PermissionsManager.s_storagePermissionsRationaleDialogShown = storagePermissionsRationaleDialogShown;
    }

    /**
     * Returns null for unknown ids and for API levels where the dialog does not apply. The
     * notifications dialog exists only from Android 13, where POST_NOTIFICATIONS is a runtime
     * permission, and the storage dialog only below Android 11.
     */
    public static Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        switch (id) {
            case DIALOG_NOTIFICATIONS_PERMISSION: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // OK and cancel share this path. Marking the rationale as shown makes the
                    // repeated request skip the dialog and ask the system. removeDialog then drops
                    // the cached dialog, so a later showDialog builds it anew.
                    Runnable dismiss = () -> {
                        notificationsPermissionRationaleDialogShown(true);
                        requestNotificationsPermissionIfNeeded(activity);
                        activity.removeDialog(DIALOG_NOTIFICATIONS_PERMISSION);
                    };
                    return BaseUIUtil.createDialogBuilder(activity)
                            .setTitle(L.getString(R.string.NOTIFICATIONS_PERMISSION_REASON))
                            .setMessage(L.getString(R.string.NOTIFICATIONS_PERMISSION_EXPLANATION))
                            .setPositiveButton(R.string.OK, (dialog, which) -> dismiss.run())
                            .setOnCancelListener(dialog -> dismiss.run())
                            .create();
                } else {
                    return null;
                }
            }
            case DIALOG_STORAGE_PERMISSION: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    Runnable dismiss = () -> {
                        storagePermissionsRationaleDialogShown(true);
                        PermissionsManager.requestExternalStoragePermissionsIfNeeded(activity);
                        activity.removeDialog(DIALOG_STORAGE_PERMISSION);
                    };
                    return BaseUIUtil.createDialogBuilder(activity)
                            .setTitle(L.getString(R.string.PERMISSSION_REASON))
                            .setMessage(L.getWhiteLabeledString(R.string.EXTERNAL_STORAGE_ACCESS_EXPLANATION_V2, "${mobileTws}"))
                            .setPositiveButton(R.string.OK, (dialog, which) -> dismiss.run())
                            .setOnCancelListener(dialog -> dismiss.run())
                            .create();
                } else {
                    return null;
                }
            }
            default:
                return null;
        }
    }
}
