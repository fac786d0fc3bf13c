/*
 * Restarts an activity so that it rebuilds with the current settings. It either launches a fresh
 * copy of the activity with a fade transition and finishes the old one, or recreates the activity
 * in place.
 */
package com.github.bellefen.hanumanchalisa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class ActivityRestarter {
   static Map saveIntentMap = new HashMap();
   public static void restartActivity(Activity activity, boolean useAnimation) {
      if (useAnimation) {
         // relaunch the same activity with its extras and a fade animation
         Intent intent = new Intent(activity, activity.getClass());
         // The extras are copied so the new copy sees the same input. getExtras returns null when
         // the launching intent had none, which is why the null check is needed.
         Bundle savedBundle = activity.getIntent().getExtras();
         if (savedBundle != null) {
            intent.putExtras(savedBundle);
         }
         ContextCompat.startActivity(activity, intent,
         ActivityOptionsCompat.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
         activity.finish();
      } else {
         activity.recreate();
      }
   }
}
