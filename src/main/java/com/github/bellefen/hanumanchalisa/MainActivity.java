/*
 * Lists the mantra screens with a label and an icon each and opens the tapped one; the row
 * position indexes mantra_labels, ICONS and SCREENS alike.
 */
package com.github.bellefen.hanumanchalisa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The launcher: one row per mantra screen; a tap opens that screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * In the order of the string array mantra_labels.
     */
    static final Class<?>[] SCREENS = {HanumanChalisa.class, OmMantra.class,
            OmAnjaneyaMantra.class, ShreeRamMantra.class, OmNamahShivayaMantra.class,
            SaiBabaMantra.class, ShaniMantra.class, ShreeKrishnaMantra.class};

    /**
     * Each screen's icon is the image that its image page shows.
     */
    private static final Integer[] ICONS = {R.drawable.hanuman, R.drawable.hanuman_7,
            R.drawable.hanuman_2, R.drawable.hanuman_5, R.drawable.hanuman, R.drawable.hanuman,
            R.drawable.hanuman, R.drawable.hanuman};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ListView list = (ListView) findViewById(R.id.list);
        // Labels and icons go in as parallel arrays, so mantra_labels, ICONS and SCREENS must keep
        // the same length and order.
        list.setAdapter(new IconLabelAdapter(this,
                getResources().getStringArray(R.array.mantra_labels), ICONS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes straight from the list, so a label array longer than SCREENS
                // would throw ArrayIndexOutOfBoundsException here; with eight rows, position 7
                // opens ShreeKrishnaMantra.
                startActivity(new Intent(MainActivity.this, SCREENS[position]));
            }
        });
    }
}
