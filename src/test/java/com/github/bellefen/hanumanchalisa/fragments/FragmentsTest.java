/*
 * Hosts each fragment in a fresh AppCompatActivity and checks what it shows: ImageFragment's
 * visible image for each index and MantraFragment's text.
 */
package com.github.bellefen.hanumanchalisa.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.bellefen.hanumanchalisa.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    @Test
    public void imageFragmentShowsTheImageOfItsIndexAndGaneshJiOtherwise() throws InterruptedException {
        // Index 4 selects the mahaMrityunjayaMantraImage view and hides the Ganesh fallback.
        View view = show(ImageFragment.newInstance(4));
        ImageView image = (ImageView) view.findViewById(R.id.mahaMrityunjayaMantraImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ganeshJiImage).getVisibility());
        // The drawable arrives after creation, so the loop allows up to 200 rounds of 20 ms real
        // sleep plus 20 ms of looper time, about 4 s, before the check.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(image.getDrawable());

        // 1 and 12 lie just outside 2..11, so both fall back to the Ganesh image with the other
        // images hidden.
        for (int index : new int[] {1, 12}) {
            View other = show(ImageFragment.newInstance(index));
            assertEquals(View.VISIBLE, other.findViewById(R.id.ganeshJiImage).getVisibility());
            assertEquals(View.GONE, other.findViewById(R.id.hanumanJiImage).getVisibility());
        }
    }

    @Test
    public void mantraFragmentShowsItsTextAndKeepsTheLayoutsForNull() {
        TextView given = (TextView) show(MantraFragment.newInstance("Om")).findViewById(R.id.textView);
        assertEquals("Om", given.getText().toString());
        // A null text still inflates the layout and leaves the text view empty.
        TextView none = (TextView) show(MantraFragment.newInstance(null)).findViewById(R.id.textView);
        assertEquals("", none.getText().toString());
    }

    private static View show(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }
}
