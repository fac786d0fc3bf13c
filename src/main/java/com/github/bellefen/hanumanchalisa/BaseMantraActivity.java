/*
 * Gives every mantra screen the same base: onCreate resets the title from the activity's own label
 * resource, initMantraScreen animates the flower views, and MantraPagerAdapter builds the two
 * pages from mantraId and mantraText. Subclasses must assign those fields and the four ImageView
 * fields before calling initMantraScreen or paging, because both read them only at that moment.
 */
package com.github.bellefen.hanumanchalisa;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.github.bellefen.hanumanchalisa.fragments.ImageFragment;
import com.github.bellefen.hanumanchalisa.fragments.MantraFragment;

/**
 * The screen that the mantra activities share: an image page and a text page, and falling
 * flowers.
 */
public class BaseMantraActivity extends AppCompatActivity {

    /**
     * The image index handed to ImageFragment.newInstance (2..11).
     */
    int mantraId;
    String mantraText;
    ImageView flower, flower2, flower4, flower6;
    MantraPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform loads the label in the device's language; this screen's resources give it
        // in the language that LocaleHelper chose.
        try {
            // getActivityInfo looks up this exact component, so each subclass gets its own label;
            // if the lookup throws, the stack trace is printed and the title stays as the platform
            // set it.
            setTitle(getPackageManager().getActivityInfo(getComponentName(), 0).labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the four flower views fall down the screen, each at its own pace, over and over.
     */
    protected void initMantraScreen() {
        // The array holds the field values at this call, so the flower fields must already be
        // assigned.
        ImageView[] flowers = {flower, flower2, flower4, flower6};
        float height = getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < flowers.length; i++) {
            ObjectAnimator fall = ObjectAnimator.ofFloat(flowers[i], "translationY", 0f, height);
            // Each later flower falls more slowly: 5000 ms for the first, then 6500, 8000 and 9500
            // ms, so the flowers drift out of step.
            fall.setDuration(5000 + 1500 * i);
            fall.setRepeatCount(ValueAnimator.INFINITE);
            fall.start();
        }
    }

    /**
     * Two pages: the mantra's image, then its text. The fields are read when a page is asked for,
     * so the screens may set them after creating the adapter.
     */
    public class MantraPagerAdapter extends FragmentPagerAdapter {

        public MantraPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the text page; getCount keeps positions to 0 and 1.
            if (position == 0) {
                return ImageFragment.newInstance(mantraId);
            }
            return MantraFragment.newInstance(mantraText);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.tab_image : R.string.tab_mantra);
        }
    }
}
