/*
 * Runs the same player, tab and animation checks on each of the eight mantra screens, with a fresh
 * activity per test. Sounds gives every sound 1000 ms, and time moves only when the main looper's
 * clock is advanced, so one DURATION_MS step finishes one play. Presets, btn1 (play), btn2
 * (pause), btn3 (stop) and the count field textView16 drive each screen, and textView1 shows the
 * plays done.
 */
package com.github.bellefen.hanumanchalisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * The eight mantra screens each hold their own copy of the player logic, so each runs every job.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MantraScreensTest {

    /**
     * Each row gives the screen class, the image view it must show, its text resource, its preset
     * button ids, the count its first preset sets and whether its flowers fall. The first four
     * screens have three presets and a first count of 3; the last four have four presets and a
     * first count of 11.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        int[] small = {R.id.btn4, R.id.btn5, R.id.btn6};
        int[] large = {R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7};
        return Arrays.asList(
                new Object[] {HanumanChalisa.class, R.id.hanumanJiImage, R.string.my_mantra_new3, small, 3, false},
                new Object[] {OmMantra.class, R.id.gayatriMantraImage, R.string.my_mantra_new2, small, 3, false},
                new Object[] {OmAnjaneyaMantra.class, R.id.laxmiJiImage, R.string.my_mantra_new6, small, 3, false},
                new Object[] {ShreeRamMantra.class, R.id.kuberaJiImage, R.string.my_mantra_new5, small, 3, false},
                new Object[] {OmNamahShivayaMantra.class, R.id.shivJiImage, R.string.my_mantra_new8, large, 11, true},
                new Object[] {SaiBabaMantra.class, R.id.saiBabaJiImage, R.string.my_mantra_new11, large, 11, true},
                new Object[] {ShaniMantra.class, R.id.shaniDevImage, R.string.my_mantra_new9, large, 11, true},
                new Object[] {ShreeKrishnaMantra.class, R.id.krishanJiImage, R.string.my_mantra_new10, large, 11, true});
    }

    private final Class<? extends BaseMantraActivity> screen;
    private final int imageId;
    private final int textId;
    private final int[] presets;
    private final int firstPresetCount;
    private final boolean flowersFall;
    private ActivityController<? extends BaseMantraActivity> controller;
    private BaseMantraActivity activity;
    private MediaPlayer player;

    public MantraScreensTest(Class<? extends BaseMantraActivity> screen, int imageId, int textId,
            int[] presets, int firstPresetCount, boolean flowersFall) {
        this.screen = screen;
        this.imageId = imageId;
        this.textId = textId;
        this.presets = presets;
        this.firstPresetCount = firstPresetCount;
        this.flowersFall = flowersFall;
    }

    @Before
    public void open() {
        // register must run before the activity is built, because the create listener records the
        // player made during setup.
        Sounds.register();
        controller = Robolectric.buildActivity(screen).setup();
        activity = controller.get();
        player = Sounds.lastPlayer;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithToolbarTabsImageAndText() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(toolbar.getNavigationIcon());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Image", tabs.getTabAt(0).getText().toString());
        assertEquals("Mantra", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(imageId).getVisibility());
        // ImageFragment shows the Ganesh image only for indexes outside its range, so here it must
        // stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ganeshJiImage).getVisibility());
        assertEquals(activity.getString(textId), text(R.id.textView));
    }

    @Test
    public void presetPlaysThatManyTimesThenUnlocks() {
        click(presets[0]);
        // assertLocked(false) means every preset button is disabled while a chosen count is
        // pending or playing.
        assertLocked(false);
        assertFalse(activity.findViewById(R.id.textView16).isEnabled());
        click(R.id.btn1);
        // With a first count of 3, the loop sees " 1" and " 2" while the sound still plays; the
        // third step below reaches " 3", stops the player and unlocks the presets. The leading
        // space is part of the counter text.
        for (int i = 1; i < firstPresetCount; i++) {
            playFor(Sounds.DURATION_MS);
            assertEquals(" " + i, text(R.id.textView1));
            assertTrue(player.isPlaying());
            assertLocked(false);
        }
        playFor(Sounds.DURATION_MS);
        assertEquals(" " + firstPresetCount, text(R.id.textView1));
        assertFalse(player.isPlaying());
        assertLocked(true);
        assertTrue(activity.findViewById(R.id.textView16).isEnabled());
        assertEquals("", text(R.id.textView16));
    }

    @Test
    public void typedCountPlaysThatManyTimesAndABadCountOnce() {
        EditText count = (EditText) activity.findViewById(R.id.textView16);
        count.setText("2");
        // Typing a count also locks the presets but leaves the field itself enabled.
        assertLocked(false);
        assertTrue(count.isEnabled());
        click(R.id.btn1);
        playFor(Sounds.DURATION_MS);
        assertEquals(" 1", text(R.id.textView1));
        assertTrue(player.isPlaying());
        playFor(Sounds.DURATION_MS);
        assertEquals(" 2", text(R.id.textView1));
        assertFalse(player.isPlaying());
        assertLocked(true);
        assertEquals("", text(R.id.textView16));

        // "many" is not a number, so the screen plays once and stops, as with a count of 1.
        count.setText("many");
        click(R.id.btn1);
        playFor(Sounds.DURATION_MS);
        assertEquals(" 1", text(R.id.textView1));
        assertFalse(player.isPlaying());
        assertLocked(true);
    }

    @Test
    public void pauseKeepsThePlaceADragSeeksAndStopRewinds() {
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        // The bar spans the whole sound, 1000 ms here, so its progress equals the player position
        // in ms.
        assertEquals(Sounds.DURATION_MS, seekBar.getMax());
        click(presets[0]);
        click(R.id.btn1);
        playFor(400);
        click(R.id.btn2);
        assertFalse(player.isPlaying());
        playFor(2000);
        assertEquals(400, player.getCurrentPosition());

        // Calling the listener with fromUser true acts as a user drag, which seeks the player to
        // 700.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 700, true);
        // playFor(0) runs pending tasks without moving the clock.
        playFor(0);
        assertEquals(700, player.getCurrentPosition());
        // A programmatic setProgress reports fromUser false, so the player does not seek and stays
        // at 700.
        seekBar.setProgress(200);
        playFor(0);
        assertEquals(700, player.getCurrentPosition());

        click(R.id.btn1);
        assertTrue(player.isPlaying());
        // Resuming updates the bar from the player, replacing the 200 set above with 700.
        assertEquals(700, seekBar.getProgress());
        click(R.id.btn3);
        assertEquals(0, seekBar.getProgress());
        // After stop the player is prepared again, so the next btn1 plays at once, as checked
        // below.
        assertEquals(State.PREPARED, shadowOf(player).getState());
        assertLocked(true);
        assertTrue(activity.findViewById(R.id.textView16).isEnabled());
        click(R.id.btn1);
        assertTrue(player.isPlaying());

        // Stop must also unlock the presets and reset the bar when the player was paused rather
        // than playing.
        click(presets[0]);
        click(R.id.btn2);
        click(R.id.btn3);
        assertEquals(State.PREPARED, shadowOf(player).getState());
        assertEquals(0, seekBar.getProgress());
        assertLocked(true);
    }

    @Test
    public void backAndUpReleaseThePlayerAndFinish() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // END is the state after release, so leaving by back frees the player.
        assertEquals(State.END, shadowOf(player).getState());

        BaseMantraActivity second = Robolectric.buildActivity(screen).setup().get();
        Toolbar toolbar = (Toolbar) second.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child; clicking it acts as the up
        // button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(second.isFinishing());
        // lastPlayer now refers to the second screen's player, which up must release as well.
        assertEquals(State.END, shadowOf(Sounds.lastPlayer).getState());
    }

    @Test
    public void recreatingTheScreenReleasesThePlayingPlayer() {
        click(R.id.btn1);
        // recreate destroys the playing activity; its player must be released and the new instance
        // must create its own.
        controller.recreate();
        assertEquals(State.END, shadowOf(player).getState());
        assertTrue(Sounds.lastPlayer != player);
    }

    @Test
    public void flowersFallOnTheScreensThatStartThem() {
        playFor(1000);
        for (int id : new int[] {R.id.flower, R.id.flower2, R.id.flower4, R.id.flower6}) {
            // After 1000 ms a started fall has moved every flower below its start; screens that
            // never start it leave translationY at 0.
            assertEquals(flowersFall, activity.findViewById(id).getTranslationY() > 0);
        }
    }

    /**
     * Takes the expected enabled state of every preset button, so false means locked.
     */
    private void assertLocked(boolean enabled) {
        for (int id : presets) {
            assertEquals(enabled, activity.findViewById(id).isEnabled());
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void playFor(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // span, including the playback and counter updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
