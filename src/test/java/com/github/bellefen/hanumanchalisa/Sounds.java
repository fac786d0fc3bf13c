/*
 * Registers 1000 ms media info for four raw sound resources under their android.resource URIs so
 * players built from them can prepare and play, and records every new MediaPlayer in lastPlayer.
 */
package com.github.bellefen.hanumanchalisa;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Gives Robolectric's ShadowMediaPlayer, the device's media player stand-in, each raw sound's
 * media info, and remembers the player that a screen made last.
 */
final class Sounds {
    static final int DURATION_MS = 1000;
    static MediaPlayer lastPlayer;

    static void register() {
        for (int id : new int[] {R.raw.hanumanchalisa, R.raw.om, R.raw.omanjaneya,
                R.raw.shriramjayram}) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://com.github.bellefen.hanumanchalisa/" + id),
                    new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        }
        // Each new player overwrites lastPlayer, so callers must read it right after building the
        // screen that made it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
    }

    private Sounds() {
    }
}
