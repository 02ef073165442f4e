package atws.shared.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import atws.shared.R;
import atws.shared.app.TwsUncaughtExceptionHandler;
import atws.shared.persistent.BasePersistentStorage;

import java.util.Locale;

import utils.S;

/**
 * The app's language: the one the user chose (kept in the "config" store) or, when none was chosen,
 * the system's. The Application applies it at start (applyAppLanguage); a new choice takes effect
 * with the next start of the app.
 */
public class LanguageManager {
    /** Language codes offered in the language dialog. */
    public static final String[] SUPPORTED_LANGUAGES = {"en", "de", "es", "fr", "it", "ru", "ja", "ko", "zh", "ar", "he"};
    public static final String ENGLISH = "en";

    private static final LanguageStorage STORAGE = new LanguageStorage();

    private static final class LanguageStorage extends BasePersistentStorage {
        private static final String APP_LANGUAGE = "appLanguage";

        LanguageStorage() {
            super("config");
        }

        String appLanguage() {
            return BasePersistentStorage.context() != null ? getString(APP_LANGUAGE, null) : null;
        }

        void appLanguage(String language) {
            putString(APP_LANGUAGE, language);
        }
    }

    /**
     * The dialog listing the supported languages; picking one stores it and restarts the app.
     */
    public static class SelectLanguageDialog {
        public final AlertDialog m_dialog;

        public SelectLanguageDialog(final Activity activity) {
            final String current = getCurrentAppLang();
            String[] names = new String[SUPPORTED_LANGUAGES.length];
            int checked = -1;
            for (int i = 0; i < SUPPORTED_LANGUAGES.length; i++) {
                Locale locale = new Locale(SUPPORTED_LANGUAGES[i]);
                names[i] = locale.getDisplayLanguage(locale);
                if (SUPPORTED_LANGUAGES[i].equals(current)) {
                    checked = i;
                }
            }
            m_dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.LANGUAGE)
                    .setSingleChoiceItems(names, checked, (dialog, which) -> {
                        dialog.dismiss();
                        String chosen = SUPPORTED_LANGUAGES[which];
                        if (!chosen.equals(current)) {
                            setAppLanguage(activity, chosen);
                            TwsUncaughtExceptionHandler.restartApp(true);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        public void show() {
            m_dialog.show();
        }

        public void dismiss() {
            m_dialog.dismiss();
        }
    }

    public static SelectLanguageDialog showLanguageDialog(Activity activity) {
        SelectLanguageDialog dialog = new SelectLanguageDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * @return the system's locale (the first of the device's language list)
     */
    public static Locale getSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        return config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
    }

    /**
     * @return the language code the app runs in: the chosen one, or the system's
     */
    public static String getCurrentAppLang() {
        String chosen = STORAGE.appLanguage();
        return chosen != null ? chosen : getSystemLocale().getLanguage();
    }

    /**
     * @return the locale the app runs in; for the system's language, the system locale (with its
     * country)
     */
    public static Locale getCurrentLocale() {
        String chosen = STORAGE.appLanguage();
        return chosen != null ? new Locale(chosen) : getSystemLocale();
    }

    /**
     * @return the app's language (first) and the system's (second)
     */
    public static Pair<String, String> getAppAndSystemLang() {
        return new Pair<>(getCurrentAppLang(), getSystemLocale().getLanguage());
    }

    public static boolean isSystemDefaultRtlLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(getSystemLocale()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Chooses English; it takes effect with the next start of the app.
     */
    public static void setEnglishLanguage(Context context) {
        setAppLanguage(context, ENGLISH);
    }

    public static void setAppLanguage(Context context, String language) {
        STORAGE.appLanguage(language);
        S.log("LanguageManager: app language set to " + language);
    }

    /**
     * Called by the Application at start: makes the chosen language the default locale and the
     * locale of the application's resources. Without a choice the system's settings stay.
     */
    @SuppressWarnings("deprecation")
    public static void applyAppLanguage(Context context) {
        String chosen = STORAGE.appLanguage();
        if (chosen == null) {
            return;
        }
        Locale locale = new Locale(chosen);
        Locale.setDefault(locale);
        Resources res = context.getApplicationContext().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
