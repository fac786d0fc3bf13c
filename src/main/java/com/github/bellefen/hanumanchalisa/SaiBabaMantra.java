/*
 * Plays a bundled audio clip on a mantra screen and counts back-to-back passes of it. A repeat
 * count comes from four preset buttons or a typed number. Play, pause and stop act on one static
 * MediaPlayer, whose completion listener replays the clip until the count is met. A Handler moves
 * the seek bar every 1.5 seconds while audio plays, and user drags on the bar seek the player. The
 * stopped, paused and playing flags and the three repeat counters are shared by all of these
 * callbacks.
 */
package com.github.bellefen.hanumanchalisa;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * Extends the base mantra screen, filling its mantraId, mantraText, flower views and pagerAdapter
 * in onCreate, and takes the player's prepared callback to re-enable play.
 */
public class SaiBabaMantra extends BaseMantraActivity implements MediaPlayer.OnPreparedListener {
    //the media Player
    private static MediaPlayer mediaPlayer;
    //seekbar to display the progress in the media
    private SeekBar seekBar;
    //Handler for the seekbar
    static Handler handler;
    //buttons to play, pause and stop the audio
    private ImageButton playButton, pauseButton, stopButton;
    //button to repeat the mantra 11, 21, 51 or 108 times
    private Button repeat11Button, repeat21Button, repeat51Button, repeat108Button;
    /**
     * Typed repeat count. The watcher in onCreate parses every change, and clearing the field from
     * code resets the target to 1.
     */
    private EditText countInput;
    //booleans denoting if the mantra has been stopped, paused or is in play
    boolean stopped = false, paused = false, playing = true;
    /**
     * currentRepeat counts the pass now playing from 1, and repeatTarget is how many passes make
     * up a run. requestedRepeat keeps the last count parsed from the field. With all three at 1, a
     * fresh screen plays the clip once.
     */
    int currentRepeat = 1, repeatTarget = 1, requestedRepeat = 1;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private TabLayout tabLayout;

    /**
     * Setting stopped before the release makes any updateProgress tick still queued on the handler
     * return at its first check rather than use the released player. finish then closes the
     * screen.
     */
    private void releasePlayer() {
        //method to release the services used by media player
        stopped = true;
        mediaPlayer.release();
        finish();
    }


    public void seekPlayback(SeekBar seek, int progress, boolean fromUser){
        // The bar's max equals the clip length, so progress is already a millisecond position for
        // seekTo.
        mediaPlayer.seekTo(progress);
    }
    //function to exit the screen
    public void exitPlayer(){
        // Reached from both the back key and the toolbar's up arrow, so every exit releases the
        // player.
        releasePlayer();

    }

    //updates the seekbar progress with the media
    public void updateProgress() {
        // The bar tracks the player's position. When the player halted without a pause, as after a
        // stop or the last pass, the bar is reset to 0.
        if (!stopped && playing) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            if(!mediaPlayer.isPlaying() && !paused)
                seekBar.setProgress(0);
            // The next poll is posted 1500 ms ahead only while audio is sounding. A pause, a stop
            // or the final completion ends the loop until play is pressed again.
            if(mediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        updateProgress();
                    }
                };
                handler.postDelayed(notification, 1500);
            }
        }
    }
    @Override
    public void onBackPressed(){
        exitPlayer();
    }
    /**
     * Binds the views, toolbar, pager and tabs, then creates the player and attaches the
     * listeners, each of which reads the static player when it runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ganeshamantra_counts);
        mantraId=9;
        mantraText=getResources().getString(R.string.my_mantra_new11);
        playButton = (ImageButton) findViewById(R.id.btn1);
        pauseButton = (ImageButton) findViewById(R.id.btn2);
        stopButton = (ImageButton) findViewById(R.id.btn3);
        seekBar = (SeekBar)findViewById(R.id.seekBar);
        repeat11Button = (Button) findViewById(R.id.btn4);
        repeat21Button = (Button) findViewById(R.id.btn5);
        repeat51Button = (Button) findViewById(R.id.btn6);
        repeat108Button = (Button) findViewById(R.id.btn7);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        flower = (ImageView) findViewById(R.id.flower);
        flower2= (ImageView) findViewById(R.id.flower2);
        flower4= (ImageView) findViewById(R.id.flower4);
        flower6= (ImageView) findViewById(R.id.flower6);

        pagerAdapter = new MantraPagerAdapter(getSupportFragmentManager());
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);



        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow goes through onBackPressed, so it releases the player just as the back key
        // does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        initMantraScreen();
        // The player of an earlier instance (rotation, language change) is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // MediaPlayer.create hands back a prepared player, which is why play can start it
        // directly.
        mediaPlayer = MediaPlayer.create(this, R.raw.hanumanchalisa);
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
                try {
                    String input = countInput.getText().toString();
                    // new Integer parses a decimal int. For example, "21" gives 21, while an empty
                    // field, letters or a number too large for an int throw and fall back to 1.
                    // "0" and negative values pass, and because 1 < target is then false, the clip
                    // plays once.
                    requestedRepeat = new Integer(input);
                } catch (NumberFormatException nfe) {
                    requestedRepeat = 1;
                }
                currentRepeat = 1;
                // An edit restarts counting at the first pass, with the typed value as the target.
                repeatTarget = requestedRepeat;

                ((TextView) findViewById(R.id.textView1)).setText(" ");
                playing = true;
                countInput.setEnabled(true);
                // A typed count locks the presets while the field stays editable. Stop or the
                // final completion unlocks them.
                repeat21Button.setEnabled(false);
                repeat11Button.setEnabled(false);
                repeat51Button.setEnabled(false);
                repeat108Button.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration());
            }

        });
        mediaPlayer.setOnPreparedListener(this);

        // Posts the seek bar polls, and replaces the static handler of any earlier instance.
        handler = new Handler();
        seekBar.setMax(mediaPlayer.getDuration());

       playButton.setOnClickListener(new View.OnClickListener() {
           @Override

           public void onClick(View v) {
               //starts the media player to play the mantra stored in resources
                if(!mediaPlayer.isPlaying()) {
                    // Skipped while the clip is already playing, which keeps a second tap from
                    // starting a second poll loop. After a pause, start continues from where
                    // playback stopped.
                    paused = false;
                    mediaPlayer.start();
                    updateProgress();
                }

            }
        });
        // A preset only sets the target and locks the count controls; the play button still starts
        // playback. For example, 11 plays passes 1 through 11.
        repeat11Button.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                currentRepeat = 1;
                repeatTarget = 11;
                ((TextView) findViewById(R.id.textView1)).setText(" ");
                playing = true;
                countInput.setEnabled(false);
                repeat21Button.setEnabled(false);
                repeat11Button.setEnabled(false);
                repeat51Button.setEnabled(false);
                repeat108Button.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration());
            }
        });
        // As the 11 preset, with a target of 21.
        repeat21Button.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                currentRepeat = 1;
                repeatTarget = 21;
                ((TextView) findViewById(R.id.textView1)).setText(" ");
                playing = true;
                countInput.setEnabled(false);
                repeat11Button.setEnabled(false);
                repeat21Button.setEnabled(false);
                repeat51Button.setEnabled(false);
                repeat108Button.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration());
            }
        });
        // As the 11 preset, with a target of 51.
        repeat51Button.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                currentRepeat = 1;
                repeatTarget = 51;
                ((TextView) findViewById(R.id.textView1)).setText(" ");
                playing = true;
                countInput.setEnabled(false);
                repeat11Button.setEnabled(false);
                repeat21Button.setEnabled(false);
                repeat108Button.setEnabled(false);
                repeat51Button.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration());
            }
        });
        // As the 11 preset, with a target of 108.
        repeat108Button.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                currentRepeat = 1;
                repeatTarget = 108;
                ((TextView) findViewById(R.id.textView1)).setText(" ");
                playing = true;
                countInput.setEnabled(false);
                repeat11Button.setEnabled(false);
                repeat21Button.setEnabled(false);
                repeat51Button.setEnabled(false);
                repeat108Button.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration());
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //checks for the status of the media player
                if(mediaPlayer.isPlaying()){
                    // paused stays true until play or stop resets it, so updateProgress does not
                    // zero the bar while playback is paused.
                    paused=true;
                    mediaPlayer.pause();
                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a playing or paused player is stopped, so after the final pass, when
                // neither holds, the button has no effect.
                if(mediaPlayer.isPlaying() || paused) {
                    //stops the media player and prepares it again
                    mediaPlayer.stop();
                    seekBar.setProgress(0);
                    seekBar.invalidate();
                    // Clearing the field runs the watcher, which sets repeatTarget to 1 and
                    // disables the presets, so the presets are re-enabled after this line.
                    countInput.setText("");
                    countInput.setEnabled(true);
                    currentRepeat = 1;
                    ((TextView) findViewById(R.id.textView1)).setText(" ");
                    repeat11Button.setEnabled(true);
                    repeat21Button.setEnabled(true);
                    repeat51Button.setEnabled(true);
                    repeat108Button.setEnabled(true);
                    try {
                        // A stopped MediaPlayer must be prepared again before it can start. On an
                        // IOException, the stack trace is printed and the handler continues.
                        mediaPlayer.prepare();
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
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
              // updateProgress and the listeners also move the bar with setProgress, which reports
              // fromUser as false. Reacting only to user drags keeps those updates from seeking
              // the player.
              if(fromUser)
                  seekPlayback(seekBar,progress,fromUser);

          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {

          }
      });

        // Each completion starts another pass or ends the run. Trace with a target of 2: the
        // completion at current 1 shows " 1", moves to 2 and replays from 0. The next completion
        // finds 2 < 2 false and shows " 2", so a target of n gives n passes.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The count is copied before the else branch clears countInput, because the
                // watcher that clearing fires resets currentRepeat to 1 before the total is shown.
                int current = currentRepeat;
                int target = repeatTarget;
                TextView t1 = (TextView) findViewById(R.id.textView1);
                if (current < target) {
                    t1.setText(" " + currentRepeat);
                    currentRepeat++;
                    seekBar.setProgress(0);
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();

                } else {
                    playing = false;
                    seekBar.setProgress(0);
                    seekBar.invalidate();
                    // Clearing the field fires the watcher. The watcher sets repeatTarget to 1,
                    // sets playing to true, blanks the count and disables the repeat buttons,
                    // which is why the total and the buttons are set after this line.
                    countInput.setText("");
                    t1.setText(" " + current);
                    countInput.setEnabled(true);
                    repeat11Button.setEnabled(true);
                    repeat51Button.setEnabled(true);
                    repeat21Button.setEnabled(true);
                    repeat108Button.setEnabled(true);
                }
            }
        });

    }
    /**
     * Re-enables play whenever the player reports that it is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        playButton.setEnabled(true);
    }
}
