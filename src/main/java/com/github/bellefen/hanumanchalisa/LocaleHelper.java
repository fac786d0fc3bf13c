/*
 * Stores a chosen language code in the default shared preferences and applies it to a context's
 * resources. Every public path goes through setLocale, which saves the code and sets the JVM
 * default locale. On Android N and later it then returns a new context built from the changed
 * configuration. On older releases it updates the existing resources in place and returns the same
 * context.
 */
package com.github.bellefen.hanumanchalisa;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

  private static final String LANGUAGE_KEY = "Locale.Helper.Selected.Language";

  public static Context wrapContext(Context base) {
     // Falls back to the current default locale's language when nothing has been saved yet.
     // setLocale then writes that result back to preferences.
     String lang = getPersistedData(base, Locale.getDefault().getLanguage());
     return setLocale(base, lang);
  }

  private static String getPersistedData(Context context, String defaultLanguage) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
     return preferences.getString(LANGUAGE_KEY, defaultLanguage);
  }

  public static Context getLocalizedContext(Context context, String defaultLanguage) {
     String lang = getPersistedData(context, defaultLanguage);
     return setLocale(context, lang);
  }

  private static void persistData(Context context, String language) {
     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
     SharedPreferences.Editor editor = preferences.edit();
     editor.putString(LANGUAGE_KEY, language);
     editor.apply();
  }


  /**
   * Callers must use the returned context, because on N and later only that context carries the
   * new locale.
   */
  public static Context setLocale(Context context, String language) {
     persistData(context, language);

     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         return createLocaleContext(context, language);
     }

     return updateLegacyConfiguration(context, language);
  }

  @TargetApi(Build.VERSION_CODES.N)
  private static Context createLocaleContext(Context context, String language) {
     Locale locale = new Locale(language);
     Locale.setDefault(locale);

     Configuration configuration = context.getResources().getConfiguration();
     configuration.setLocale(locale);
     configuration.setLayoutDirection(locale);

     return context.createConfigurationContext(configuration);
  }

  private static Context updateLegacyConfiguration(Context context, String language) {
     Locale locale = new Locale(language);
     Locale.setDefault(locale);

     Resources resources = context.getResources();
     Configuration configuration = resources.getConfiguration();
     configuration.locale = locale;

     // Layout direction, such as right-to-left, exists only from API 17, so older releases skip
     // this step.
     if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)) {
         configuration.setLayoutDirection(locale);
     }

     resources.updateConfiguration(configuration, resources.getDisplayMetrics());

     return context;
  }
}
