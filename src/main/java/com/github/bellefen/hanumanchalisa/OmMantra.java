/*
 * Plays one bundled mantra recording with play, pause, stop, seeking and a repeat count, and
 * offers language, share and about options from the menu. onCreate wires every view and builds a
 * single static MediaPlayer, and the listeners then share its state through the flags and counters
 * declared on the class. The repeat count comes either from the typed count, parsed by a text
 * watcher, or from a preset button for 3, 7 or 11 plays. The completion listener restarts the
 * track until that count is reached. updateProgress keeps the seek bar in step by re-posting
 * itself on the shared Handler while audio plays.
 */
package com.github.bellefen.hanumanchalisa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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

public class OmMantra extends BaseMantraActivity implements MediaPlayer.OnPreparedListener {
    /**
     * Set only by releaseAndFinish; updateProgress checks it before touching the player, so a
     * pending progress callback does not call into a released player.
     */
    boolean finished = false;
    /**
     * Tells a pause apart from a stop or an ended track: updateProgress keeps the bar position
     * only while paused, and the stop button acts when playing or paused.
     */
    boolean paused = false;
    /**
     * Cleared when the last repeat finishes, which ends the progress loop; the count watcher and
     * the preset buttons set it again.
     */
    boolean repeating = true;
    private ImageButton btnRepeat3;
    private ImageButton btnRepeat7;
    private ImageButton btnRepeat11;
    /**
     * currentRepeat counts plays in the running sequence and totalRepeats is its target; the
     * completion listener compares them. repeatCount holds the last parsed typed count.
     */
    int currentRepeat = 1;
    int totalRepeats = 1;
    int repeatCount = 1;

    /**
     * Static, so it outlives an activity instance; onCreate releases any earlier player before
     * making a new one.
     */
    private static MediaPlayer mediaPlayer;
    private EditText countInput;
    private ImageButton btnPlay, btnPause, btnStop;
    private SeekBar seekBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Static and replaced with a new Handler in each onCreate; the progress callbacks are posted
     * here.
     */
    static Handler handler;

    /**
     * Stores the locale through LocaleHelper, then restarts the activity so attachBaseContext
     * wraps the new context and the layout reloads its strings.
     */
    private void applyLanguage(String language) {
        LocaleHelper.setLocale(this, language).getResources();
        ActivityRestarter.restartActivity(this, true); }
    /**
     * finished is set before release so a progress callback that is already queued stops before it
     * reaches the player.
     */
    private void releaseAndFinish() {
        finished = true;
        mediaPlayer.release();
        finish(); }
    /**
     * The bar's maximum is the track duration, so progress is a position in milliseconds and can
     * go straight to seekTo.
     */
    public void seekPlayer(SeekBar mSeekBar, int progress, boolean fromUser) {
        mediaPlayer.seekTo(progress); }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base)); }
    public void stopPlayback() {
        releaseAndFinish();}
    /**
     * Builds the language dialog from an inflated layout with a spinner; only the positive button
     * stores and applies a choice, and Cancel does nothing.
     */
    public void showLanguageDialog() {
        AlertDialog.Builder change_language_dialog = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        final View v = li.inflate(R.layout.language, null);
        change_language_dialog.setView(v);
        final Spinner languageSpinner = (Spinner) v.findViewById(R.id.spinner1);
        Resources resources = getResources();
        change_language_dialog.setTitle(resources.getString(R.string.lang_dialog_title));
        change_language_dialog.setMessage(resources.getString(R.string.lang_dialog_message));
        change_language_dialog.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int pos = languageSpinner.getSelectedItemPosition();
                String selectedItem = "en";
                SharedPreferences.Editor editor;
                // Position 0 maps to "en", 1 to "hi", and any other position keeps the default
                // "en".
                if (pos == 0) {
                    editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    selectedItem = "en"; }
                else if (pos == 1) {
                    editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    selectedItem = "hi"; }
                    else {
                        editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit(); }
                editor.putString("LANG", selectedItem);
                // commit writes synchronously, so the choice is stored before applyLanguage
                // restarts the activity.
                editor.commit();
                applyLanguage(selectedItem); }});
        change_language_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { } });
        AlertDialog alert = change_language_dialog.create();
        alert.show();}
    /**
     * Runs only while not finished and still repeating. Each call schedules at most one follow-up
     * 1500 ms later and only while audio plays, so the bar moves in steps of about 1.5 seconds and
     * the chain ends when playback stops; Play starts a new chain.
     */
    public void updateProgress() {
        if (! (finished || !repeating)) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            // Neither playing nor paused means stopped or ended, so the bar returns to the start.
            if (! mediaPlayer.isPlaying() && ! paused)
                seekBar.setProgress(0);
            if (mediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                };
                handler.postDelayed(notification, 1500); } } }
    @Override
    public void onBackPressed() {
        // Both the back key and the toolbar's up arrow end here, releasing the player and closing
        // the activity.
        stopPlayback(); }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ganeshamantra_demo);
        final ImageView flower1;
        final ImageView flower3;
        final ImageView flower5;
        // These fields and the flower views, other than the local ones, are declared in
        // BaseMantraActivity.
        mantraId = 3;
        mantraText = getResources().getString(R.string.my_mantra_new2);
        btnPlay = (ImageButton) findViewById(R.id.btn1);
        btnPause = (ImageButton) findViewById(R.id.btn2);
        btnStop = (ImageButton) findViewById(R.id.btn3);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        btnRepeat3 = (ImageButton) findViewById(R.id.btn4);
        btnRepeat7 = (ImageButton) findViewById(R.id.btn5);
        btnRepeat11 = (ImageButton) findViewById(R.id.btn6);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        flower = (ImageView) findViewById(R.id.flower);
        flower1 = (ImageView) findViewById(R.id.flower1);
        flower2 = (ImageView) findViewById(R.id.flower2);
        flower3 = (ImageView) findViewById(R.id.flower3);
        flower4 = (ImageView) findViewById(R.id.flower4);
        flower5 = (ImageView) findViewById(R.id.flower5);
        flower6 = (ImageView) findViewById(R.id.flower6);
        pagerAdapter = new MantraPagerAdapter(getSupportFragmentManager());
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed(); } });
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The player of an earlier instance (rotation, language change) is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // MediaPlayer.create returns a player that is already prepared, so its duration is
        // available at once for the seek bar maximum.
        mediaPlayer = MediaPlayer.create(this, R.raw.om);
        seekBar.setMax(0);
        seekBar.setMax(mediaPlayer.getDuration());
        countInput = (EditText)findViewById(R.id.textView16);
        // Each text change resets the sequence to the typed count.
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                // An empty or non-numeric entry gives a count of 1. For example "5" sets
                // totalRepeats to 5; "0" sets it to 0, so the first completion ends the sequence
                // because 1 < 0 is false.
                try {
                    String raw = countInput.getText().toString();
                    repeatCount = new Integer(raw);
                } catch (NumberFormatException e) {
                    repeatCount = 1; }
                currentRepeat = 1;
                totalRepeats = repeatCount;
                TextView repetitionView = (TextView)findViewById(R.id.textView1);
                repetitionView.setText(" ");
                repeating = true;
                countInput.setEnabled(true);
                // While a typed count is in use the presets stay disabled; a stop or the end of
                // the sequence enables them again.
                btnRepeat7.setEnabled(false);
                btnRepeat3.setEnabled(false);
                btnRepeat11.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration()); }
            @Override
            public void onTextChanged(
                    final CharSequence s,
                    final int start,
                    final int before,
                    final int count) {
            }
        });
        mediaPlayer.setOnPreparedListener(this);
        handler = new Handler();
        seekBar.setMax(mediaPlayer.getDuration());
        btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting only when not already playing keeps a second tap from opening
                    // another progress chain.
                    if (!mediaPlayer.isPlaying()) {
                        paused = false;
                        mediaPlayer.start();
                        updateProgress(); } } });
        btnRepeat3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset restarts the sequence with its own total and locks the count field
                // and all presets until a stop or the end of the sequence.
                currentRepeat = 1;
                totalRepeats = 3;
                TextView repetitionView = (TextView)findViewById(R.id.textView1);
                repetitionView.setText(" ");
                repeating = true;
                countInput.setEnabled(false);
                btnRepeat7.setEnabled(false);
                btnRepeat3.setEnabled(false);
                btnRepeat11.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration()); }});
        btnRepeat7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentRepeat = 1;
                totalRepeats = 7;
                TextView repetitionView = (TextView)findViewById(R.id.textView1);
                repetitionView.setText(" ");
                repeating = true;
                countInput.setEnabled(false);
                btnRepeat3.setEnabled(false);
                btnRepeat7.setEnabled(false);
                btnRepeat11.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration()); }});
        btnRepeat11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentRepeat = 1;
                totalRepeats = 11;
                TextView repetitionView = (TextView)findViewById(R.id.textView1);
                repetitionView.setText(" ");
                repeating = true;
                countInput.setEnabled(false);
                btnRepeat3.setEnabled(false);
                btnRepeat7.setEnabled(false);
                btnRepeat11.setEnabled(false);
                seekBar.setMax(mediaPlayer.getDuration()); }});
        btnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer.isPlaying()) {
                        paused = true;
                        mediaPlayer.pause();
                    }
                } });
        btnStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts while audio plays or is paused.
                    if (mediaPlayer.isPlaying() || paused) {
                        // After stop the player has to be prepared again before start works, which
                        // the prepare call below does.
                        mediaPlayer.stop();
                        seekBar.setProgress(0);
                        seekBar.invalidate();
                        // Clearing the text fires the count watcher, which resets totalRepeats to
                        // 1 and disables the presets; the enables that follow must come after it.
                        countInput.setText("");
                        countInput.setEnabled(true);
                        currentRepeat = 1;
                        TextView repetitionView = (TextView)findViewById(R.id.textView1);
                        repetitionView.setText(" ");
                        btnRepeat3.setEnabled(true);
                        btnRepeat7.setEnabled(true);
                        btnRepeat11.setEnabled(true);
                        try { mediaPlayer.prepare(); } catch (IOException e) { e.printStackTrace(); }
                        paused = false;
                        seekBar.setProgress(0);}} });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Filtering on fromUser keeps the setProgress calls from updateProgress and
                    // the stop handler from seeking the player.
                    if (fromUser) {
                        seekPlayer(seekBar, progress, fromUser);}}
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {} });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The numbers are read before any change. With a total of 3: the first completion
                // shows " 1" and moves to 2, the second shows " 2" and moves to 3, and the third
                // fails 3 < 3 and ends, showing " 3".
                int current = currentRepeat;
                int total = totalRepeats;
                TextView repetitionView = (TextView)findViewById(R.id.textView1);
                if (current < total) {
                    repetitionView.setText(" " + currentRepeat);
                    currentRepeat += 1;
                    seekBar.setProgress(0);
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                } else {
                    // Clearing repeating ends the progress loop even if a callback is still
                    // queued.
                    repeating = false;
                    seekBar.setProgress(0);
                    seekBar.invalidate();
                    // Clearing the text fires the count watcher, which resets totalRepeats to 1
                    // and repeating to true, blanks the count and disables the preset buttons. The
                    // total and the enables below must come after this call.
                    countInput.setText("");
                    // Set after the watcher has blanked the view, so the final count of completed
                    // plays stays visible.
                    repetitionView.setText(" " + current);
                    countInput.setEnabled(true);
                    btnRepeat3.setEnabled(true);
                    btnRepeat11.setEnabled(true);
                    btnRepeat7.setEnabled(true); } }});}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hanumanchalisa, menu);
        return true; }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the language item returns true here; share and the about items go on to the
        // superclass result.
        if (item.getItemId() == R.id.action_change_language) {
            showLanguageDialog();
            return true; }
        if (item.getItemId() == R.id.action_share) {
            Intent share_intent = new Intent(Intent.ACTION_SEND);
            share_intent.setType("text/plain");
            share_intent.putExtra(Intent.EXTRA_TEXT, "Hey! Check out this awesome Hanuman Chalisa app - https://play.google.com/store/apps/details?id=com.example.hanumanchalisa");
            startActivity(Intent.createChooser(share_intent, "Share via")); }
        if (item.getItemId() == R.id.action_about) {
            String apkVersion;
            // The installed version name is shown, with a fixed string if the package lookup
            // fails.
            try { apkVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                apkVersion = "1.1"; }
            AlertDialog.Builder about_dialog = new AlertDialog.Builder(this);
            about_dialog.setMessage(getString(R.string.app_name) + " " + apkVersion);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            about_dialog.setCancelable(false);
            about_dialog.setPositiveButton("Try More Apps!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Hanuman");
                    Intent goToAllApps = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToAllApps); }});
            about_dialog.setNegativeButton("OK", null);
            about_dialog.show();}
            if (item.getItemId() == R.id.action_about_hanuman) {
                Uri uri = Uri.parse("https://hanumanchalisa.net");
                Intent goToHanuman = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToHanuman); }
        return super.onOptionsItemSelected(item); }

    @Override
    public void onPrepared(MediaPlayer player) {
        btnPlay.setEnabled(true); } }
