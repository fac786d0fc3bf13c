/*
 * Checks that LocaleHelper.wrapContext resolves resources in the default locale until setLocale
 * stores a language, and that ActivityRestarter.restartActivity without animation recreates the
 * same activity rather than starting a new one.
 */
package com.github.bellefen.hanumanchalisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocaleAndRestartTest {

    @After
    public void restoreLocale() {
        // The tests change the JVM-wide default locale, so it is put back for the tests that
        // follow.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void wrapContextUsesTheDefaultLanguageUntilOneIsStored() {
        Context app = RuntimeEnvironment.getApplication();
        Locale.setDefault(new Locale("hi"));
        assertEquals("हनुमान चालीसा", LocaleHelper.wrapContext(app).getString(R.string.app_name));

        LocaleHelper.setLocale(app, "en");
        // The default is set to Hindi again after setLocale, so the English name can only come
        // from the stored choice.
        Locale.setDefault(new Locale("hi"));
        assertEquals("Hanuman Chalisa", LocaleHelper.wrapContext(app).getString(R.string.app_name));
    }

    @Test
    public void restartWithoutAnimationRecreatesInPlace() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        ActivityRestarter.restartActivity(first, false);
        // Idling the main looper runs any posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isDestroyed());
        assertNotSame(first, controller.get());
        // No activity was started, so the restart went through recreation alone.
        assertNull(shadowOf(first).getNextStartedActivity());
    }
}
