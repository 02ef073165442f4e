/*
 * Finds this app's tasks by the class name of their base activity and moves them to the front or
 * finishes them. It also keeps a picture-in-picture flag that is set through onPictureInPicture.
 * Every task lookup goes through lookForTask, which returns null when allowPip fails, and in that
 * case the move and kill calls do nothing.
 */
package atws.shared.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import atws.shared.interfaces.SharedFactory;
import atws.shared.ui.table.ICriteria;

import java.util.List;

import utils.SimulationValueHolder;

public abstract class PipUtils {

    public static final  SimulationValueHolder s_pipSupport = new SimulationValueHolder("Video PIP");
    /**
     * Set by onPictureInPicture and read by isInPictureInPicture; nothing else here changes it.
     */
    public static boolean s_pictureInPicture = false;

    public static boolean allowPip() {
        PackageManager packageManager = SharedFactory.getTwsApp().instance().getPackageManager();
        // Both the device feature and the s_pipSupport check must pass.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && s_pipSupport.simulated(true);
    }

    public static void moveMainTaskToFront(final Class pipActivity) {
        ActivityManager.AppTask appTask = lookForTask(new ICriteria<ActivityManager.AppTask>() {
            @Override
            public boolean accept(ActivityManager.AppTask appTask1) {
                ComponentName activity = appTask1.getTaskInfo().baseActivity;
                // Matches by substring of the short component string. This picks the first task
                // whose base activity is not the given picture-in-picture class, and skips tasks
                // with no base activity.
                return activity != null && !activity.toShortString().contains(pipActivity.getName());
            }
        });
        if (appTask != null) {
            appTask.moveToFront();
        }
    }

    public static void moveVideoTaskToFront() {
        ActivityManager.AppTask appTask = lookForTask(appTask1 -> {
            ComponentName activity = appTask1.getTaskInfo().baseActivity;
            return activity != null && activity.toShortString().contains(SharedFactory.getClassProvider().getVideoActivity().getName());
        });
        if (appTask != null) {
            appTask.moveToFront();
        }
    }

    public static void killPipTask(final Class pipActivity) {
        ActivityManager.AppTask appTask = lookForTask(new ICriteria<ActivityManager.AppTask>() {
            @Override
            public boolean accept(ActivityManager.AppTask appTask1) {
                ComponentName activity = appTask1.getTaskInfo().baseActivity;
                return activity != null && activity.toShortString().contains(pipActivity.getName());
            }
        });
        if (appTask != null) {
            // finishAndRemoveTask closes the task's activities and removes the task from recents.
            appTask.finishAndRemoveTask();
        }
    }

    public static boolean isCurrentActivityVideo(Context context) {
        // Uses an exact class-name match on the context, so a subclass of the video activity gives
        // false.
        return SharedFactory.getClassProvider().getVideoActivity().getName().equals(context.getClass().getName());
    }

    public static ActivityManager.AppTask lookForTask(ICriteria<ActivityManager.AppTask> criteria) {
        if (!allowPip()) {
            return null;
        }
        ActivityManager.AppTask result = null;
        Context context = SharedFactory.getTwsApp().instance();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        // Tasks are tested in the order getAppTasks returns them, and the first accepted one wins.
        // The result is null when none match.
        for (int i = 0; i < appTasks.size(); i++) {
            ActivityManager.AppTask appTask = appTasks.get(i);
            if (criteria.accept(appTask)) {
                result = appTask;
                break;
            }
        }
        return result;
    }

    public static boolean isInPictureInPicture() {
        return s_pictureInPicture;
    }

    public static void onPictureInPicture(boolean pictureInPicture) {
        PipUtils.s_pictureInPicture = pictureInPicture;
    }
}
