/*
 * Opens each of the four menu screens with a "from" extra and drives its toolbar menu: the
 * language dialog, share, about and the web item. A confirmed language choice finishes the screen
 * and starts it again with the extra kept; the test builds that restart itself and compares
 * strings in the new language. Cancelling must leave the screen running and store nothing.
 */
package com.github.bellefen.hanumanchalisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The four screens that inflate the menu each handle its items with their own code.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MenuTest {

    /**
     * Each row pairs a screen with its mantra text resource and its title resource, which the
     * tests compare with what the screen shows.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {HanumanChalisa.class, R.string.my_mantra_new3, R.string.title_hanuman_chalisa},
                {OmAnjaneyaMantra.class, R.string.my_mantra_new6, R.string.title_om_anjaneya_mantra},
                {OmMantra.class, R.string.my_mantra_new2, R.string.title_om_mantra},
                {ShreeRamMantra.class, R.string.my_mantra_new5, R.string.title_shree_ram_mantra}});
    }

    private final Class<? extends BaseMantraActivity> screen;
    private final int textId;
    private final int titleId;
    private BaseMantraActivity activity;

    public MenuTest(Class<? extends BaseMantraActivity> screen, int textId, int titleId) {
        this.screen = screen;
        this.textId = textId;
        this.titleId = titleId;
    }

    @Before
    public void open() {
        Sounds.register();
        // The extra lets changeLanguage check that a restart passes the original intent data on.
        Intent intent = new Intent().putExtra("from", "list");
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restoreLocale() {
        // Resetting the JVM default locale keeps a Hindi choice from leaking into later tests.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void hindiRestartsTheScreenInHindiAndEnglishBringsItBack() {
        String english = activity.getString(textId);
        String englishTitle = activity.getString(titleId);
        // Spinner position 1 selects Hindi and 0 English, as the tab and text checks below show.
        BaseMantraActivity hindi = changeLanguage(activity, 1);
        assertEquals("चित्र", tabTitle(hindi));
        // The title must change with the language and match the title resource read from the
        // restarted screen, so it is reloaded, not carried over.
        assertFalse(englishTitle.equals(title(hindi)));
        assertEquals(hindi.getString(titleId), title(hindi));
        String hindiText = shownText(hindi);
        assertFalse(english.equals(hindiText));
        assertEquals(hindi.getString(textId), hindiText);

        BaseMantraActivity back = changeLanguage(hindi, 0);
        assertEquals("Image", tabTitle(back));
        assertEquals(englishTitle, title(back));
        assertEquals(english, shownText(back));
    }

    @Test
    public void cancelKeepsTheLanguage() {
        AlertDialog dialog = chooseLanguage(1, DialogInterface.BUTTON_NEGATIVE);
        // The negative button closes the dialog and must leave the screen running, start nothing
        // and store no language under LANG.
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("LANG", null));
    }

    @Test
    public void shareOffersTheTextThroughAChooser() {
        menu(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The send intent is wrapped in a chooser titled "Share via" rather than started directly.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey! Check out this awesome Hanuman Chalisa app - https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void aboutShowsNameAndVersionAndLinksToTheStoreAndTheWeb() {
        menu(R.id.action_about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hanuman Chalisa 1.0",
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        // The negative button only closes the dialog; the positive one below opens the store page
        // through ACTION_VIEW.
        press(about, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(about.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        menu(R.id.action_about);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        // This item shows no dialog and starts a web page view straight away.
        menu(R.id.action_about_hanuman);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("https://hanumanchalisa."));
    }

    private BaseMantraActivity changeLanguage(BaseMantraActivity from, int position) {
        // activity is swapped first because chooseLanguage and menu act on that field, not on
        // from.
        activity = from;
        chooseLanguage(position, DialogInterface.BUTTON_POSITIVE);
        assertTrue(from.isFinishing());
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals("list", next.getStringExtra("from"));
        // Robolectric records but does not launch started activities, so the recorded intent is
        // built by hand to carry out the restart.
        BaseMantraActivity restarted = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return restarted;
    }

    private AlertDialog chooseLanguage(int position, int button) {
        menu(R.id.action_change_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(position);
        press(dialog, button);
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets work that the click posts, such as a dismiss or a restart, run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int itemId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the item as if it were tapped, reaching the screen's own
        // menu handling.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the first tab's title, the image tab, whose text follows the language.
     */
    private static String tabTitle(BaseMantraActivity screen) {
        return ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(0).getText().toString();
    }

    private static String title(BaseMantraActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String shownText(BaseMantraActivity screen) {
        return ((TextView) screen.findViewById(R.id.textView)).getText().toString();
    }
}
