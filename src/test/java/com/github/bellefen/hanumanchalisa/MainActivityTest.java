/*
 * Builds MainActivity, then for each of the eight rows checks its label and icon and that a click
 * starts the matching screen; the expected arrays follow the order of MainActivity.SCREENS.
 */
package com.github.bellefen.hanumanchalisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheEightScreensAndATapOpensThatScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        String[] labels = {"Hanuman Chalisa", "Om Mantra", "Om Anjaneya Mantra",
                "Shree Ram Mantra", "Om Namah Shivaya", "Sai Baba Mantra", "Shani Mantra",
                "Shree Krishna Mantra"};
        Class<?>[] screens = {HanumanChalisa.class, OmMantra.class, OmAnjaneyaMantra.class,
                ShreeRamMantra.class, OmNamahShivayaMantra.class, SaiBabaMantra.class,
                ShaniMantra.class, ShreeKrishnaMantra.class};
        assertEquals(8, adapter.getCount());
        for (int i = 0; i < 8; i++) {
            // A null convertView makes the adapter build a fresh row for position i.
            View row = adapter.getView(i, null, list);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.label)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());

            // performItemClick calls the list's OnItemClickListener with position i, the value
            // MainActivity uses to index SCREENS.
            list.performItemClick(row, i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
