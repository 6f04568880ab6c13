/*
 * Returns the app's language code from the activity's configuration, reading the first entry of
 * the locale list on API 24 and above and the single legacy locale before that. Chinese becomes
 * "zh-S" when the country is CN and "zh-T" for any other country, while every other language is
 * returned as its plain code.
 */
package app.base;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class LocaleHelper {
	public static String getLanguageCode(Activity activity) {
		Locale locale;
		if (Build.VERSION.SDK_INT >= 24) {
			locale = activity.getResources().getConfiguration().getLocales().get(0);
		} else {
			locale = activity.getResources().getConfiguration().locale;
		}
		String language = locale.getLanguage();
        Log.e("LanguageCode", "language : " + language + ", country = " + locale.getCountry());
        // Compares against Locale's own form of "zh", so the match uses the same normalized code
        // that getLanguage returns.
        if (language.equalsIgnoreCase(new Locale("zh").getLanguage())) {
            if (locale.getCountry().equalsIgnoreCase("CN")) {
                Log.e("LanguageCode", "LANGUAGE_CHINESE_SIMPLIFIED");
                return "zh-S";
            }
            Log.e("LanguageCode", "LANGUAGE_CHINESE_TRADITIONAL");
            return "zh-T";
        }
        return language;
    }
}
