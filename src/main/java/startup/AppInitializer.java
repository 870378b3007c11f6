package startup;

import android.app.Application;

import com.valvato.app.rosegal.util.LocaleUtil;

/**
 * First step of the application's start: puts the app's language on the application context, so
 * texts read through it (toasts, notifications) match the screens.
 */
public class AppInitializer {

    public static void init(Application application) {
        LocaleUtil.applyLocale(application);
    }
}
