/*
 * Plays one bundled mantra recording a chosen number of times, with play, pause and stop buttons,
 * a seek bar and a tabbed view pager, and lets the user switch the display language. The count
 * comes from the 3, 7 or 11 buttons or from the text field. Each of these sets repeatTotal and
 * resets currentRepeat to 1, and the completion listener replays from the start until
 * currentRepeat reaches repeatTotal. A static MediaPlayer and Handler are shared across instances
 * and replaced in each onCreate. updateProgress keeps the seek bar in step by posting itself every
 * 1.5 seconds while audio plays.
 */
package com.github.bellefen.hanumanchalisa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;

public class ShreeRamMantra extends BaseMantraActivity implements MediaPlayer.OnPreparedListener {

    private ViewPager viewPager;
    private TabLayout tabs;
    private Toolbar toolbar;
    /**
     * Static, so the player outlives any single instance; every onCreate releases it and creates a
     * new one.
     */
    private static MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    static Handler handler;
    private EditText countInput;
    /**
     * Set only when the activity exits. updateProgress checks it so that a pending tick does not
     * touch the released player.
     */
    boolean isFinished=false;
    /**
     * Needed because isPlaying is false both after a pause and after a stop or completion. It lets
     * Stop act on a paused player and keeps updateProgress from zeroing the bar while paused.
     */
    boolean isPaused=false;
    boolean isRepeating=true;
    /**
     * One-based number of the play in progress, which the completion listener compares with
     * repeatTotal.
     */
    int currentRepeat=1;
    int repeatTotal=1;
    int inputCount=1;
    private ImageButton btnPlay, btnPause, btnStop, btnCount3, btnCount7, btnCount11;

    /**
     * setLocale saves the code and updates the resources. The activity is then relaunched with a
     * fade, so that attachBaseContext of the new instance reads the saved language.
     */
    private void restartWithLanguage(String langCode) {
        LocaleHelper.setLocale(this, langCode).getResources();
        ActivityRestarter.restartActivity(this, true);
    }

    /**
     * Used for both Back and the toolbar's up arrow, so leaving this screen stops playback and
     * frees the static player.
     */
    private void releaseAndFinish() {
        isFinished = true;
        mediaPlayer.release();
        finish();
    }

    /**
     * The bar's maximum is the track duration, so progress is a position in milliseconds and is
     * passed straight to the player.
     */
    public void seekPlayer(SeekBar seekBar1, int progress, boolean fromUser) {
        mediaPlayer.seekTo(progress);
    }

    /**
     * Locale hint - localized language support
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so every resource this activity loads uses the saved language.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    public void exitMantra() {
        releaseAndFinish();
    }

    public void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate( R.layout.language, null);
        builder.setView(dialogView);
        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner1);
        builder.setTitle(getResources().getString(R.string.lang_dialog_title));
        builder.setMessage(getResources().getString(R.string.lang_dialog_message));
        // The button labels here are fixed strings, while the title and message come from
        // resources.
        builder.setPositiveButton("Change", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int i) {
                int itemPosition = spinner.getSelectedItemPosition();
                SharedPreferences.Editor edit;
                String lang = "en";
                // Spinner position 0 maps to English and position 1 to Hindi. Any other position
                // keeps the initial English code.
                switch(itemPosition) {
                    case 0: // English
                        edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        lang = "en";
                        break;
                    case 1: // Hindi
                        edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        lang = "hi";
                        break;
                    default: // English
                        edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                }
                // commit writes synchronously under its own key, which is separate from the key
                // LocaleHelper uses; setLocale writes that key next.
                edit.putString("LANG", lang).commit();
                restartWithLanguage(lang);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        builder.create().show();
    }

    /**
     * Moves the bar to the player's position and, while audio is playing, schedules itself again
     * in 1.5 seconds. The chain ends at the first tick that finds the player not playing, and only
     * the Play button starts a new chain.
     */
    public void updateProgress() {
        // Once the activity has exited or the repeat cycle has ended, neither a bar update nor a
        // new tick happens.
        if (isFinished || !isRepeating)
            return;

        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        // When the player is stopped or finished rather than paused, the bar returns to the start;
        // a paused bar keeps its position.
        if (!mediaPlayer.isPlaying() && !isPaused)
            seekBar.setProgress(0);
        if (mediaPlayer.isPlaying()) {
            Runnable updater = new Runnable() {
                public void run() {
                    updateProgress();
                }
            };
            handler.postDelayed(updater, 1500); // 1.5 seconds interval
        }
    }

    @Override
    public void onBackPressed() {
        exitMantra();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ganeshamantra_demo);

        mantraId = 8;
        mantraText = getResources().getString(R.string.my_mantra_new5);

        btnPlay = (ImageButton) findViewById(R.id.btn1);
        btnPause = (ImageButton) findViewById(R.id.btn2);
        btnStop = (ImageButton) findViewById(R.id.btn3);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        btnCount3 = (ImageButton) findViewById(R.id.btn4);
        btnCount7 = (ImageButton) findViewById(R.id.btn5);
        btnCount11 = (ImageButton) findViewById(R.id.btn6);

        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        flower = (ImageView) findViewById(R.id.flower);
        ImageView flower1 = (ImageView) findViewById(R.id.flower1);
        flower2 = (ImageView) findViewById(R.id.flower2);
        ImageView flower3 = (ImageView) findViewById(R.id.flower3);
        flower4 = (ImageView) findViewById(R.id.flower4);
        ImageView flower5 = (ImageView) findViewById(R.id.flower5);
        flower6 = (ImageView) findViewById(R.id.flower6);

        pagerAdapter = new MantraPagerAdapter(getSupportFragmentManager());

        tabs = (TabLayout) findViewById(R.id.tabs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(viewPager);

        // The player of an earlier instance (rotation, language change) is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // create returns a player that is already prepared, so Play works without a separate
        // prepare call.
        mediaPlayer = MediaPlayer.create(this, R.raw.shriramjayram);
        seekBar.setMax(0);
        seekBar.setMax(mediaPlayer.getDuration());

        countInput = (EditText) findViewById(R.id.textView16);
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // An empty or non-numeric field gives a single play, so clearing the field after
                // Stop or completion resets repeatTotal to 1. A total of 1 or less also plays
                // once, because the completion listener replays only while currentRepeat is below
                // the total.
                try {
                    String countStr = countInput.getText().toString();
                    inputCount = new Integer(countStr);
                } catch (NumberFormatException e) {
                    // fall back to a single repetition
                    inputCount = 1;
                }
                // reset repeat counters, update label and disable count buttons
                currentRepeat = 1;
                repeatTotal = inputCount;
                TextView repeatTextView = (TextView) findViewById(R.id.textView1);
                repeatTextView.setText(" ");
                isRepeating = true;
                // Unlike the count buttons, the field stays enabled so the count can still be
                // edited.
                countInput.setEnabled(true);
                btnCount7.setEnabled(false);
                btnCount3.setEnabled(false);
                btnCount11.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration());
            }
        });

        mediaPlayer.setOnPreparedListener(this);
        // Each instance creates a new Handler that replaces the static one. It posts to the main
        // thread, where onCreate runs.
        handler = new Handler();
        seekBar.setMax(mediaPlayer.getDuration());

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play is ignored while audio is already playing, which keeps a second progress
                // chain from starting. Clearing isPaused marks the player as running for Stop and
                // updateProgress.
                if(!mediaPlayer.isPlaying()){
                    isPaused = false;
                    mediaPlayer.start();
                    updateProgress();
                }
            }
        });

        // Each count button fixes the total and locks the other presets and the text field. Stop
        // or completion re-enables them.
        btnCount3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentRepeat = 1;
                repeatTotal = 3;
                TextView repeatTextView = (TextView) findViewById(R.id.textView1);
                repeatTextView.setText(" ");
                isRepeating = true;
                countInput.setEnabled(false);
                btnCount7.setEnabled(false);
                btnCount3.setEnabled(false);
                btnCount11.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration());
            }
        });

        btnCount7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentRepeat = 1;
                repeatTotal = 7;
                TextView repeatTextView = (TextView) findViewById(R.id.textView1);
                repeatTextView.setText(" ");
                isRepeating = true;
                countInput.setEnabled(false);
                btnCount3.setEnabled(false);
                btnCount7.setEnabled(false);
                btnCount11.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration());
            }
        });

        btnCount11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentRepeat = 1;
                repeatTotal = 11;
                TextView repeatTextView = (TextView) findViewById(R.id.textView1);
                repeatTextView.setText(" ");
                isRepeating = true;
                countInput.setEnabled(false);
                btnCount3.setEnabled(false);
                btnCount7.setEnabled(false);
                btnCount11.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration());
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause acts only on a playing player, so isPaused is never set for a stopped one.
                if (mediaPlayer.isPlaying()){
                    isPaused=true;
                    mediaPlayer.pause();
                }
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Stop acts while audio is playing or paused.
                if (mediaPlayer.isPlaying() || isPaused){
                    // A stopped MediaPlayer cannot start again until it is prepared, hence the
                    // prepare call below. Clearing the field also fires the watcher, which resets
                    // the count to 1.
                    mediaPlayer.stop();

                    seekBar.setProgress(0);
                    seekBar.invalidate();
                    countInput.setText("");
                    countInput.setEnabled(true);
                    currentRepeat = 1;
                    TextView repeatTextView = (TextView) findViewById(R.id.textView1);
                    repeatTextView.setText(" ");
                    btnCount3.setEnabled(true);
                    btnCount7.setEnabled(true);
                    btnCount11.setEnabled(true);
                    try {
                        // prepare blocks until the player is ready. On failure the error is only
                        // printed.
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    isPaused=false;
                    seekBar.setProgress(0);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user trigger a seek. The bar's own setProgress calls arrive
                // with fromUser false and are ignored here.
                if(fromUser){seekPlayer(seekBar, progress, fromUser);}
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            public void onCompletion(MediaPlayer mp) {
                //if mantra is done playing, let's see if there is a need to play it again to complete the counts
                int c = currentRepeat;
                int r = repeatTotal;
                TextView currentCountTxt = (TextView) findViewById(R.id.textView1);
                if(c<r){ //if these are not equal, we still have more mantras to play
                    currentCountTxt.setText(" " + currentRepeat);
                    currentRepeat ++;
                    seekBar.setProgress(0);
                    mediaPlayer.seekTo(0); //let's set it back to start. Instead of stop, let's just seek to beginning
                    mediaPlayer.start();

                } else {
                    //If we are here then all the required cycles have completed. Let's clean up.
                    // Clearing isRepeating stops updateProgress from scheduling further updates.
                    isRepeating = false;
                    seekBar.setProgress(0);
                    seekBar.invalidate();
                    // As in Stop, the cleared text fires the watcher first, and the three
                    // setEnabled(true) calls below undo its disabling; the total is shown after it.
                    countInput.setText("");
                    currentCountTxt.setText(" " + c);
                    countInput.setEnabled(true);
                    btnCount3.setEnabled(true);
                    btnCount11.setEnabled(true);
                    btnCount7.setEnabled(true);
                }
            }
        });

    }

    // Create the menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hanumanchalisa, menu);
        return true;
    }

    // Handle a menu action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_change_language) {
            // Only the language item reports the event as handled. The other items also fall
            // through to the superclass after their action.
            showLanguageDialog();
            return true;
        }
        if (item.getItemId() == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "Hey! Check out this awesome Hanuman Chalisa app - "
                            + "https://play.google.com/store/apps/details?id="
                            + "com.github.exampleauthor.hanumanchalisa");
            // The share text goes through a chooser so the user picks the receiving app.
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
        if (item.getItemId() == R.id.action_about) {
            String versionName;
            // The version name comes from the installed package. A fixed fallback is shown if the
            // lookup fails.
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "1.1";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.app_name)
                    + " " + versionName);
            // The dialog is not cancelable, so it closes only through one of its buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("Try More Apps!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Uri uri = Uri.parse(
                            "https://play.google.com/store/apps/developer?id=Hanuman");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("OK", null);
            builder.show();
        }
        if (item.getItemId() == R.id.action_about_hanuman) {
            Uri uri = Uri.parse("https://hanumanchalisa.net");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called by the player once it reports being prepared, and re-enables Play.
     */
    public void onPrepared(MediaPlayer player) {
        btnPlay.setEnabled(true);
    }
}
