/*
 * Plays one audio clip and repeats it a chosen number of times, showing how many plays have
 * finished. onCreate builds the screen, replaces the shared MediaPlayer and attaches the
 * listeners. The count field or one of four preset buttons sets totalRepeats, and play, pause and
 * stop drive the player. The completion listener restarts the clip until currentRepeat reaches
 * totalRepeats. While audio plays, updateProgress copies the player position into a seek bar every
 * 1500 ms, and the bar's maximum is the clip length in milliseconds, so a drag seeks directly.
 * Back and the toolbar arrow release the player and finish the activity.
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
 * Implements OnPreparedListener only so the play button is enabled when the player reports it is
 * prepared.
 */
public class ShaniMantra extends BaseMantraActivity implements MediaPlayer.OnPreparedListener {


    /**
     * Set by releasePlayer; updateProgress checks it, so a poll still queued on the handler
     * returns instead of reading a released player.
     */
    boolean released = false;
    /**
     * True from a pause click until the next play or stop. It stops updateProgress from zeroing
     * the bar mid-clip and lets the stop button act on a paused player.
     */
    boolean paused = false;
    /**
     * Gates updateProgress; it is set again whenever a repeat count is chosen.
     */
    boolean running = true;
    /**
     * Static and reassigned in each onCreate; it runs the delayed progress polls.
     */
    static Handler handler;
    /**
     * Static, so one player is shared by every instance of this class; each onCreate releases and
     * replaces it.
     */
    private static MediaPlayer player;
    private SeekBar progressBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private EditText countInput;
    private Button mantra51Button;
    private Button mantra21Button;
    private Button mantra11Button;
    private Button mantra108Button;
    private ViewPager viewPager;
    /**
     * 1-based number of the play in progress; the completion listener compares it with
     * totalRepeats and increments it after each finished play.
     */
    int currentRepeat=1;
    /**
     * Number of plays before the run ends. Zero or a negative value still gives one play, because
     * the first completion finds 1 < 0 false.
     */
    int totalRepeats=1;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Last value parsed from the count field, or 1 when the text is not an integer.
     */
    int repeatCount=1;

    /**
     * The flag is set before release, so any queued updateProgress bails out; finish() then closes
     * the activity.
     */
    private void releasePlayer(){

        released = true;
        player.release();
        finish();
    }
    /**
     * Progress goes straight to seekTo as milliseconds, which works because the bar's maximum is
     * the clip duration; bar and fromuser are unused.
     */
    public void seekPlayer(SeekBar bar,int progress,boolean fromuser){

        player.seekTo(progress);
    }

    public void exitMantra(){
        releasePlayer();
    }
    /**
     * Posts itself again 1500 ms later only while audio is playing, so the loop ends by itself on
     * pause, stop or completion; the play button restarts it.
     */
    public void updateProgress(){
        if(!released && running) {
            progressBar.setProgress(player.getCurrentPosition());
            // A stopped or finished clip resets the bar to 0, but a paused one keeps the bar where
            // playback halted.
            if(!player.isPlaying() && !paused ){
                progressBar.setProgress(0);
            }
            // keep refreshing the seek bar while the audio plays
            if(player.isPlaying()){
                Runnable task = new Runnable(){
                    @Override
                    public void run(){
                        updateProgress();

                    }
                };

                handler.postDelayed(task,1500);
            }
        }
    }

    /**
     * Back and the toolbar's up arrow both end here, releasing the shared player and closing the
     * screen.
     */
    @Override
    public void onBackPressed(){
        exitMantra();
    }

    /**
     * Registered only after MediaPlayer.create has already returned a prepared player, so it can
     * apply only to a later preparation, such as the one in the stop handler.
     */
    @Override
    public void onPrepared(MediaPlayer mp){

        playButton.setEnabled(true);


    }


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ganeshamantra_counts);
        // These inherited fields are assigned before initMantraScreen is called below.
        mantraId = 11;
        mantraText = getResources().getString(R.string.my_mantra_new9);
        playButton = (ImageButton) findViewById(R.id.btn1);
        pauseButton = (ImageButton) findViewById(R.id.btn2);
        stopButton = (ImageButton) findViewById(R.id.btn3);
        progressBar= (SeekBar) findViewById(R.id.seekBar);
        mantra11Button=(Button) findViewById(R.id.btn4);
        mantra21Button=(Button) findViewById(R.id.btn5);
        mantra51Button=(Button) findViewById(R.id.btn6);
        mantra108Button=(Button) findViewById(R.id.btn7);
        viewPager=(ViewPager)findViewById(R.id.mViewPager);
        flower=(ImageView)findViewById(R.id.flower);
        flower2=(ImageView)findViewById(R.id.flower2);
        flower4=(ImageView)findViewById(R.id.flower4);
        flower6=(ImageView)findViewById(R.id.flower6);

        pagerAdapter = new MantraPagerAdapter(getSupportFragmentManager());
        tabLayout = (TabLayout)findViewById(R.id.tabs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow goes through onBackPressed, so both exits release the player the same way.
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
        if (player != null) {
            player.release();
        }
        player =MediaPlayer.create(this, R.raw.hanumanchalisa);
        // The maximum becomes the clip length in milliseconds; a 240000 ms clip gives a 0 to
        // 240000 bar, so bar progress and player position share units.
        progressBar.setMax(0);
        progressBar.setMax(player.getDuration());
        countInput=(EditText) findViewById(R.id.textView16);
        // Runs on every edit, including the setText("") calls in the stop and completion handlers,
        // and each run restarts the count from play 1.
        countInput.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable repeat)
            {

                try{
                    String value=countInput.getText().toString();
                    // Empty or non-numeric text, or a number too large for int, throws
                    // NumberFormatException and falls back to 1; "7" gives seven plays.
                    repeatCount=new Integer(value);
                }
                catch(NumberFormatException ne){
                    repeatCount=1;

                }
                currentRepeat=1;
                totalRepeats=repeatCount;
                TextView repeatText=(TextView)findViewById(R.id.textView1);
                repeatText.setText(" ");
                running =true;
                // The field stays editable while all presets are locked, so a typed count and a
                // preset are not mixed.
                countInput.setEnabled(true);
                mantra21Button.setEnabled(false);
                mantra11Button.setEnabled(false);
                mantra51Button.setEnabled(false);
                mantra108Button.setEnabled(false);
                progressBar.setMax(player.getDuration());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
        player.setOnPreparedListener(this);
        // Must exist before the first play click, since updateProgress posts to it.
        handler= new Handler();
        progressBar.setMax(player.getDuration());
        // Does nothing while audio plays. Otherwise it clears paused before starting, so
        // updateProgress treats the player as running, then starts the poll loop.
        playButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                if (!player.isPlaying()){

                    paused = false;
                    player.start();
                    updateProgress();
                }
            }
        });
        // Each preset restarts the count at play 1 of N, without starting playback. It locks the
        // field and all presets until stop or the last completion unlocks them.
        mantra11Button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                currentRepeat=1;
                totalRepeats=11;
                TextView repeatText=(TextView)findViewById(R.id.textView1);
                repeatText.setText(" ");
                running =true;
                countInput.setEnabled(false);
                mantra21Button.setEnabled(false);
                mantra11Button.setEnabled(false);
                mantra51Button.setEnabled(false);
                mantra108Button.setEnabled(false);
                progressBar.setMax(player.getDuration());

            }
        });
        mantra21Button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){currentRepeat=1;
                totalRepeats=21;
                TextView repeatText=(TextView)findViewById(R.id.textView1);
                repeatText.setText(" ");
                running =true;
                countInput.setEnabled(false);
                mantra11Button.setEnabled(false);
                mantra21Button.setEnabled(false);
                mantra51Button.setEnabled(false);
                mantra108Button.setEnabled(false);
                progressBar.setMax(player.getDuration());

            }
        });
        mantra51Button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                currentRepeat=1;
                totalRepeats=51;
                TextView repeatText=(TextView)findViewById(R.id.textView1);
                repeatText.setText(" ");
                running =true;
                countInput.setEnabled(false);
                mantra11Button.setEnabled(false);
                mantra21Button.setEnabled(false);
                mantra108Button.setEnabled(false);
                mantra51Button.setEnabled(false);
                progressBar.setMax(player.getDuration());

            }
        });
        mantra108Button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                currentRepeat=1;
                totalRepeats=108;
                TextView repeatText=(TextView)findViewById(R.id.textView1);
                repeatText.setText(" ");
                running =true;
                countInput.setEnabled(false);
                mantra11Button.setEnabled(false);
                mantra21Button.setEnabled(false);
                mantra51Button.setEnabled(false);
                mantra108Button.setEnabled(false);
                progressBar.setMax(player.getDuration());

            }
        });
        // Only a playing player is paused; paused then stays true until play or stop.
        pauseButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(player.isPlaying()){
                    paused = true;
                    player.pause();
                }

            }
        });
        stopButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Acts while playing or paused.
                if(player.isPlaying() || paused){

                    // After stop() the player cannot start again until prepare() succeeds, hence
                    // the prepare call further down.
                    player.stop();
                    progressBar.setProgress(0);
                    progressBar.invalidate();
                    // This runs the text watcher, which sets totalRepeats to 1 and disables the
                    // presets. The presets are therefore re-enabled after this line, and the next
                    // play runs once unless a new count is chosen.
                    countInput.setText("");
                    countInput.setEnabled(true);
                    currentRepeat=1;
                    TextView repeatText=(TextView)findViewById(R.id.textView1);
                    repeatText.setText(" ");
                    mantra11Button.setEnabled(true);
                    mantra21Button.setEnabled(true);
                    mantra51Button.setEnabled(true);
                    mantra108Button.setEnabled(true);
                    try{
                        // Synchronous prepare; an IOException is only printed.
                        player.prepare();
                    }
                    catch(IOException e){
                        e.printStackTrace();
                    }
                    paused = false;
                    progressBar.setProgress(0);
                }

            }
        });
        progressBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener(){
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar){}

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar){

                    }
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                        // Only drags by the user seek; setProgress calls from updateProgress
                        // arrive with fromUser false and are ignored.
                        if(fromUser) {
                            seekPlayer(seekBar, progress, fromUser);
                        }
                    }
                });
        // replay the mantra until the chosen number of repetitions is reached
        player.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // With totalRepeats 3, completions with reps 1 and 2 show " 1" and " 2"
                        // and replay. The third finds 3 < 3 false, shows " 3" and ends the run, so
                        // the clip plays three times.
                        int reps=currentRepeat;
                        int total=totalRepeats;
                        TextView repeatText=(TextView)findViewById(R.id.textView1);
                        if(reps<total){
                            repeatText.setText(" "+currentRepeat);
                            currentRepeat++;
                            progressBar.setProgress(0);
                            player.seekTo(0);
                            player.start();
                        }
                        else{
                            // Last play finished: zero the bar, show the final count and unlock
                            // the field and presets for a new run.
                            running =false;
                            progressBar.setProgress(0);
                            progressBar.invalidate();
                            // Clearing the input runs the text watcher, which blanks the count and
                            // disables the presets, so both are set only after this line.
                            countInput.setText("");
                            repeatText.setText(" "+reps);
                            countInput.setEnabled(true);
                            mantra11Button.setEnabled(true);
                            mantra51Button.setEnabled(true);
                            mantra21Button.setEnabled(true);
                            mantra108Button.setEnabled(true);


                        }
                    }
                }
        );

    }


}
