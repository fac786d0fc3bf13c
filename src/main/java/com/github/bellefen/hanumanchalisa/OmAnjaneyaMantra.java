/*
 * Plays one bundled audio clip of a mantra with play, pause, stop and seek controls, and shows the
 * mantra in tabbed pages. The clip repeats a chosen number of times: 3, 7, 11 or a typed count.
 * onCreate builds a static MediaPlayer and wires listeners that all share the fields
 * currentRepeat, totalRepeats, paused, repeating and released. The completion listener replays the
 * clip until currentRepeat reaches totalRepeats, while updateProgress moves the seek bar every 1.5
 * seconds during playback. The menu changes the language by saving it to default shared
 * preferences and restarting the activity; back releases the player and finishes.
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
import android.view.LayoutInflater;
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

public class OmAnjaneyaMantra extends BaseMantraActivity implements MediaPlayer.OnPreparedListener{
    /**
     * Static, so it outlives the activity instance; releasePlayer() or the next onCreate releases
     * it.
     */
    private static MediaPlayer player;

    /**
     * Set true only by releasePlayer; once set, updateProgress stops touching the player and seek
     * bar.
     */
    boolean released = false;
    /**
     * True only between a pause click and the next play or stop; it lets stop act on a paused
     * player and keeps updateProgress from zeroing the bar while paused.
     */
    boolean paused = false;
    /**
     * Gates updateProgress; the completion listener clears it when the last repetition ends.
     */
    boolean repeating = true;
    /**
     * 1-based number of the pass now playing, compared against totalRepeats each time the clip
     * completes.
     */
    int currentRepeat = 1;
    /**
     * Target pass count, set by a preset button or by the typed count; 1 means the clip plays
     * once.
     */
    int totalRepeats = 1;
    /**
     * Last value parsed from the count field, falling back to 1 when the text is not an integer.
     */
    int repeatCount = 1;
    /**
     * Static and replaced on every onCreate; used only to schedule the next updateProgress tick.
     */
    static Handler handler;
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped through LocaleHelper before the superclass stores it, so
        // resources load in the language that was chosen.
        newBase = LocaleHelper.wrapContext(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Back navigation ends here; releasing the player also finishes the activity.
     */
    public void closeActivity() {
        releasePlayer();
    }
    public void showLanguageDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View   row = inflater.inflate(R.layout.language, null);
        builder.setView(row);
        final Spinner languageSpinner = (Spinner) row.findViewById(R.id.spinner1);
        builder.setTitle(getResources().getString(R.string.lang_dialog_title));
        builder.setMessage(getResources().getString(R.string.lang_dialog_message));
        builder.setPositiveButton("Change", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                String lang = "en";
                SharedPreferences.Editor editor;
                // Spinner position 0 maps to "en", 1 to "hi", and any other position falls back to
                // "en". Every branch opens the same default preferences editor.
                switch (languageSpinner.getSelectedItemPosition()) {
                    case 0:
                        lang = "en";
                        editor = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).edit();
                        break;
                    case 1:
                        lang = "hi";
                        editor = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).edit();
                        break;
                    default:
                        lang = "en";
                        editor = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).edit();
                        break;
                }
                // commit() writes synchronously, so the saved language is in place before
                // applyLanguage restarts the activity.
                editor.putString("LANG", lang).commit();
                applyLanguage(lang);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // do nothing
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ImageButton repeat7Button;
    private ImageButton repeat11Button;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private ImageButton repeat3Button;
    private SeekBar seekBar;
    private EditText countInput;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.ganeshamantra_demo);
        mantraId=7;
        mantraText = getResources().getString(R.string.my_mantra_new6);
        playButton = (ImageButton) findViewById(R.id.btn1);
        pauseButton = (ImageButton) findViewById(R.id.btn2);
        stopButton = (ImageButton) findViewById(R.id.btn3);
        seekBar=(SeekBar) findViewById(R.id.seekBar);
        repeat3Button = (ImageButton) findViewById(R.id.btn4);
        repeat7Button = (ImageButton) findViewById(R.id.btn5);
        repeat11Button = (ImageButton) findViewById(R.id.btn6);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        flower = (ImageView) findViewById(R.id.flower);
        ImageView flower1= (ImageView) findViewById(R.id.flower1);
         flower2= (ImageView) findViewById(R.id.flower2);
        ImageView flower3= (ImageView) findViewById(R.id.flower3);
        flower4= (ImageView) findViewById(R.id.flower4);
        ImageView flower5= (ImageView) findViewById(R.id.flower5);
        flower6= (ImageView) findViewById(R.id.flower6);
        pagerAdapter = new MantraPagerAdapter(getSupportFragmentManager());
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // The adapter is set before setupWithViewPager, so the tabs can take their titles from its
        // pages.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The player of an earlier instance (rotation, language change) is released first.
        if (player != null) {
            player.release();
        }
        // MediaPlayer.create returns a player that is already prepared, so getDuration is valid on
        // the next lines and start can be called without prepare.
        player = MediaPlayer.create(this, R.raw.omanjaneya);
        seekBar.setMax(0);
        // The bar counts in milliseconds of the clip: a 90-second clip gives a max of 90000, so
        // progress values pass to seekTo unchanged.
        seekBar.setMax(player.getDuration());
        countInput = (EditText) findViewById(R.id.textView16);
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String text = countInput.getText().toString();

                    // Text such as "5" gives 5; an empty field or non-numeric text throws
                    // NumberFormatException and is caught below.
                    repeatCount = (new Integer(text)).intValue();
                } catch (NumberFormatException e) {
                    repeatCount = 1;
                }
                // Every edit restarts the count from pass 1, with the typed number as the new
                // target. For example, "0" makes totalRepeats 0, and the first completion then
                // ends playback because 1 < 0 is false.
                currentRepeat = 1;
                totalRepeats = repeatCount;
                ((TextView)findViewById(R.id.textView1)).setText(" ");
                repeating = true;
                // The field stays editable while the preset buttons are disabled, so a typed count
                // rules out a preset until playback ends or is stopped.
                countInput.setEnabled(true);
                repeat7Button.setEnabled(false);
                repeat3Button.setEnabled(false);
                repeat11Button.setEnabled(false);
                seekBar.setMax(player.getDuration());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // onPrepared enables the play button.
        player.setOnPreparedListener(this);

        handler = new Handler();

        seekBar.setMax(player.getDuration());

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guard stops a second click from restarting a clip that is already playing;
                // updateProgress then starts its polling loop.
                if(!player.isPlaying()){

                    paused = false;
                    player.start();
                    updateProgress();
                }

            }
        });

        // The three presets differ only in the total they set (3, 7 or 11). Each one locks the
        // count field and every preset button until the run finishes or is stopped.
        repeat3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentRepeat = 1;
                totalRepeats = 3;
                ((TextView) findViewById(R.id.textView1)).setText(" ");
                repeating = true;
                countInput.setEnabled(false);
                repeat7Button.setEnabled(false);
                repeat3Button.setEnabled(false);
                repeat11Button.setEnabled(false);
                seekBar.setMax(player.getDuration());
            }
        });

        repeat7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentRepeat = 1;
                totalRepeats = 7;
                ((TextView) findViewById(R.id.textView1)).setText(" ");
                repeating = true;
                countInput.setEnabled(false);
                repeat3Button.setEnabled(false);
                repeat7Button.setEnabled(false);
                repeat11Button.setEnabled(false);
                seekBar.setMax(player.getDuration());
            }
        });
        repeat11Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentRepeat = 1;
                totalRepeats = 11;
                ((TextView) findViewById(R.id.textView1)).setText(" ");
                repeating = true;
                countInput.setEnabled(false);
                repeat3Button.setEnabled(false);
                repeat7Button.setEnabled(false);
                repeat11Button.setEnabled(false);
                seekBar.setMax(player.getDuration());
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing is recorded in paused so that stop and updateProgress can tell a paused
                // player from a stopped one.
                if (player.isPlaying()) {
                    paused = true;
                    player.pause();

                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts while playing or paused.
                if (player.isPlaying() || paused) {
                    // After stop() a MediaPlayer must be prepared again before start() works,
                    // which is why prepare() follows below.
                    player.stop();
                    seekBar.setProgress(0);
                    seekBar.invalidate();
                    // Clearing the field fires the count watcher, which resets both counters to 1
                    // and disables the presets. The presets are therefore enabled again only after
                    // this line.
                    countInput.setText("");
                    countInput.setEnabled(true);
                    currentRepeat = 1;
                    ((TextView) findViewById(R.id.textView1)).setText(" ");
                    repeat3Button.setEnabled(true);

                    repeat11Button.setEnabled(true);
                    repeat7Button.setEnabled(true);
                    try {
                        // If preparing fails, the exception is only printed, and the player stays
                        // unprepared.
                        player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    paused = false;
                    seekBar.setProgress(0);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only user drags seek the player; updateProgress also calls setProgress, and
                // without this check each of its ticks would seek the clip to its own position.
                if (fromUser) {
                    seekPlayer(seekBar, i, fromUser);

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Replays the mantra until the chosen number of repetitions is reached
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                // The counters are copied first because the count watcher fired below resets
                // currentRepeat to 1 before the final label is written.
                int current = currentRepeat;
                int total = totalRepeats;
                TextView textView = ((TextView)findViewById(R.id.textView1));
                // With total 3: after pass 1 the label shows 1 and the counter becomes 2, then the
                // label shows 2 and the counter becomes 3. The third completion fails 3 < 3 and
                // takes the else branch, showing 3, so the clip played three times in all.
                if (current < total) {
                    textView.setText(" " + currentRepeat);
                    currentRepeat += 1;
                    seekBar.setProgress(0);
                    // A completed player must seek back to 0 before start() plays the clip again
                    // from the beginning.
                    player.seekTo(0);
                    player.start();
                } else {
                    repeating = false;
                    seekBar.setProgress(0);
                    seekBar.invalidate();
                    // Clearing the text fires the count watcher, which resets both counters to 1
                    // and blanks the count and disables the preset buttons, so the total and the
                    // buttons must be set after this line, as they are below.
                    countInput.setText("");
                    textView.setText(" " + current);
                    countInput.setEnabled(true);
                    repeat3Button.setEnabled(true);
                    repeat11Button.setEnabled(true);
                    repeat7Button.setEnabled(true);
                }
            }
        });

    }

    public void seekPlayer(SeekBar seekbar,int progress,boolean fromUser){
        // Seek bar progress and player position both use milliseconds, so the value passes through
        // unchanged.
        player.seekTo(progress);
    }

    public void updateProgress(){
        // Each tick copies the player position to the bar. While the clip plays it schedules
        // another tick 1500 ms later, so the loop ends by itself when playback pauses, stops or
        // completes. The play button starts it again.
        if(!released && repeating) {
            seekBar.setProgress(player.getCurrentPosition());
            // A player that is neither playing nor paused has stopped or completed, so the bar
            // goes back to 0.
            if (!player.isPlaying() && !paused) {
                seekBar.setProgress(0);

            }
            if (player.isPlaying()){
                Runnable notification=new Runnable() {

                    @Override
                    public void run() {

                        updateProgress();
                    }
                };
                handler.postDelayed(notification,1500);
            }
        }
    }

    @Override
    public void onBackPressed() {
       // super.onBackPressed is not called; releasePlayer ends the activity through finish().
       closeActivity();

    }
    private void releasePlayer(){
    // The flag is set before release so that any later updateProgress tick skips the released
    // player.
    released = true;
        player.release();
      finish();
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        playButton.setEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hanumanchalisa, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the language item returns early. Share, about and the info page fall through to the
        // superclass call at the end after starting their intent or dialog.
        int id = item.getItemId();
        if (id == R.id.action_change_language) {
            showLanguageDialog();
            return true;
        }
        if (id == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! Check out this awesome Hanuman Chalisa app - https://play.google.com/store/apps/details?id=com.example.hanumanchalisa");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share via"));

        }
        if (id == R.id.action_about) {
            // Used only when the package lookup fails; otherwise the installed versionName
            // replaces it.
            String version = "1.1";
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.app_name)+" " +version);
            // The dialog can be closed only with one of its two buttons; the negative button has
            // no listener and simply dismisses it.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Try More Apps!",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Hanuman");
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                }
            });
            alertDialog.setNegativeButton("OK", null);
            alertDialog.show();
        }
        if(id == R.id.action_about_hanuman){
            String url=  "https://hanumanchalisa.net";
            Uri uri = Uri.parse(url);
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(myAppLinkToMarket );

        }
        return super.onOptionsItemSelected(item);
    }

    private void applyLanguage(String langCode)
    {
        // The locale change is applied first, and the activity is then restarted, so the new
        // instance builds its views in the chosen language through attachBaseContext.
        LocaleHelper.setLocale(this,langCode).getResources();
        ActivityRestarter.restartActivity(this, true);
    }
}
