/*
 * Plays one bundled audio recording with play, pause, stop, a seek bar and a repeat count that is
 * either fixed (3, 7 or 11) or typed in. A single MediaPlayer lives in a static field; each
 * onCreate releases the previous player and builds a new one. When playback completes, the
 * completion listener restarts it until currentRepeat reaches totalRepeats, and shows the count in
 * a text view. updateSeekBar polls the player position through the static handler while playback
 * runs. The menu changes the language by saving a preference and restarting the activity, and it
 * also offers share, about and an external page.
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

public class HanumanChalisa extends BaseMantraActivity implements MediaPlayer.OnPreparedListener {

	private  ImageButton playButton;
	private  ImageButton pauseButton;
	private  ImageButton stopButton;
	private  SeekBar seekBar;
	/**
	 * Static, so the player outlives any one activity instance; releasePlayer and the next
	 * onCreate are the places that release it.
	 */
	private static MediaPlayer mediaPlayer;
	private  ImageButton repeat3Button;
	private  ImageButton repeat7Button;
	private  ImageButton repeat11Button;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private Toolbar toolbar;
	private EditText repeatInput;
	/**
	 * released makes updateSeekBar return once the player is gone; paused tells a paused player
	 * apart from a stopped or finished one; inProgress is cleared when the last repeat finishes.
	 */
	boolean released = false;
	boolean paused = false;
	boolean inProgress = true;

	/**
	 * currentRepeat counts plays from 1. With totalRepeats 3, completions see 1<3 and 2<3 and
	 * restart, then 3 is not below 3, so playback ends after three plays.
	 */
	int currentRepeat = 1;
	int totalRepeats = 1;
	int requestedRepeats = 1;
	/**
	 * Created in onCreate on the main thread, so every posted seek-bar update runs on the UI
	 * thread.
	 */
	static Handler handler;


	private void setLanguage(String lang) {
		// The restarted activity passes through attachBaseContext again, where
		// LocaleHelper.wrapContext is applied.
		LocaleHelper.setLocale(this, lang).getResources();
		ActivityRestarter.restartActivity(this, true);
	}

    private void releasePlayer(){
		// Set before the release so that a queued updateSeekBar callback returns early instead of
		// calling the released player.
		released = true;
		mediaPlayer.release();
		finish();
	}

	public void seekPlayback(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is in milliseconds, because the seek bar max is set to the player duration.
		mediaPlayer.seekTo(progress);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrapContext(newBase));
	}

	public void exit() {
		releasePlayer();
	}

	public void showLanguageDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HanumanChalisa.this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.language, null);
		dialogBuilder.setView(dialogView);

		final Spinner lang = (Spinner) dialogView.findViewById(R.id.spinner1);
		dialogBuilder.setTitle(getResources().getString(R.string.lang_dialog_title));
		dialogBuilder.setMessage(getResources().getString(R.string.lang_dialog_message));
		dialogBuilder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Position 0 maps to "en" and position 1 to "hi"; any other position keeps the
				// "en" default.
				int langId = lang.getSelectedItemPosition();
				String langCode = "en";
				SharedPreferences.Editor editor;
				if (langId == 0) {
					 editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					langCode = "en";
				} else if (langId == 1) {
					editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					langCode = "hi";
				}
				else {
					editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				}
				// commit writes the preference synchronously, so the value is stored before the
				// restart.
				editor.putString("LANG", langCode).commit();
				setLanguage(langCode);
			}
		});
		dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//pass
			}
		});
		AlertDialog b = dialogBuilder.create();
		b.show();
	}
	public void updateSeekBar() {

		if (released)
			return;
		if (!inProgress)
			return;
			// The position is read in milliseconds. A player that is neither playing nor paused,
			// meaning stopped or finished, shows 0 instead.
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
			if (!mediaPlayer.isPlaying() && !paused){
				seekBar.setProgress(0);
			}
			// The update reschedules itself every 1500 ms only while audio plays, so pausing or
			// stopping ends the chain until play is pressed again.
			if (mediaPlayer.isPlaying()) {
				Runnable notification = new Runnable() {
					@Override
					public void run() {
						updateSeekBar();
					}
				};
				handler.postDelayed(notification,1500);
			}

	}
	@Override
	public void onBackPressed() {
		// Back and the toolbar arrow both end up here, so leaving the screen always releases the
		// player.
		exit();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ganeshamantra_demo);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		// mantraId and mantraText are inherited from BaseMantraActivity and set here for this
		// recording.
		mantraId =2;
		mantraText = getResources().getString(R.string.my_mantra_new3);

		playButton = (ImageButton) findViewById(R.id.btn1);
		pauseButton = (ImageButton) findViewById(R.id.btn2);
		stopButton = (ImageButton) findViewById(R.id.btn3);

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		repeat3Button = (ImageButton) findViewById(R.id.btn4);
		repeat7Button = (ImageButton) findViewById(R.id.btn5);
		repeat11Button = (ImageButton) findViewById(R.id.btn6);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		flower = (ImageView) findViewById(R.id.flower);
		ImageView flower1View = (ImageView) findViewById(R.id.flower1);
		flower2 = (ImageView) findViewById(R.id.flower2);
		ImageView flower3View = (ImageView) findViewById(R.id.flower3);
		flower4 = (ImageView) findViewById(R.id.flower4);
		ImageView flower5View = (ImageView) findViewById(R.id.flower5);
		flower6 = (ImageView) findViewById(R.id.flower6);
		pagerAdapter = new MantraPagerAdapter(getSupportFragmentManager());

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		//setting up the toolbar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// The player of an earlier instance (rotation, language change) is released first.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		// MediaPlayer.create returns a player that is already prepared, so start can be called
		// without a separate prepare.
		mediaPlayer = MediaPlayer.create( this, R.raw.hanumanchalisa);
		seekBar.setMax(0);
		// Setting the max to the duration in milliseconds lets progress values be passed straight
		// to seekTo.
		seekBar.setMax(mediaPlayer.getDuration());
		repeatInput = (EditText) findViewById(R.id.textView16);
		repeatInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// pass
			}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String inputText = repeatInput.getText().toString();
					// Empty or non-numeric text throws NumberFormatException and falls back to 1.
					// A typed 0 or a negative number still gives one play, because the completion
					// check 1 < 0 fails.
					requestedRepeats = new Integer(inputText);
				}
				catch (NumberFormatException e) {
					requestedRepeats = 1;
				}
				currentRepeat = 1;
				totalRepeats = requestedRepeats;
				TextView t = (TextView) findViewById(R.id.textView1);
				t.setText(" ");
				inProgress = true;
				// A typed count leaves the input editable but disables the fixed-count buttons
				// until playback finishes or stop is pressed.
				repeatInput.setEnabled(true);
				repeat7Button.setEnabled(false);
				repeat3Button.setEnabled(false);
				repeat11Button.setEnabled(false);
				seekBar.setMax(mediaPlayer.getDuration());
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// pass
			}
		});

		mediaPlayer.setOnPreparedListener(this);
		handler = new Handler();
		seekBar.setMax(mediaPlayer.getDuration());

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The check means repeated presses during playback do nothing; clearing paused
				// lets updateSeekBar zero the bar once playback later stops.
				if( !mediaPlayer.isPlaying()) {
					paused = false;
					mediaPlayer.start();
					 updateSeekBar();
			}
		  }
		});
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mediaPlayer.isPlaying()) {
					// paused is what lets stop act on a player that is not currently playing.
					paused = true;
					mediaPlayer.pause();
				}
			}
		});
		repeat3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				currentRepeat = 1;
				// A fixed count of 3. The other count selectors stay disabled until the last
				// repeat completes or stop is pressed.
				totalRepeats = 3;
				TextView t = (TextView) findViewById(R.id.textView1);
				t.setText(" ");
				inProgress = true;
				repeatInput.setEnabled(false);
				repeat7Button.setEnabled(false);
				repeat3Button.setEnabled(false);
				repeat11Button.setEnabled(false);
				seekBar.setMax(mediaPlayer.getDuration());

			}
		});
		repeat7Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentRepeat = 1;
				totalRepeats = 7;
				TextView t = (TextView) findViewById(R.id.textView1);
				t.setText(" ");
				inProgress = true;
				repeatInput.setEnabled(false);
				repeat3Button.setEnabled(false);
				repeat7Button.setEnabled(false);
				repeat11Button.setEnabled(false);
				seekBar.setMax(mediaPlayer.getDuration());
			}
	});
		repeat11Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentRepeat = 1;
				totalRepeats = 11;
				TextView t = (TextView) findViewById(R.id.textView1);
				t.setText(" ");
				inProgress = true;
				repeatInput.setEnabled(false);
				repeat3Button.setEnabled(false);
				repeat7Button.setEnabled(false);
				repeat11Button.setEnabled(false);
				seekBar.setMax(mediaPlayer.getDuration());
			}
	});

		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stop acts on a playing or a paused player.
				if(mediaPlayer.isPlaying() || paused) {
					// A stopped MediaPlayer must be prepared again before start will work, which
					// is why prepare follows below.
					mediaPlayer.stop();
					seekBar.setProgress(0);
					seekBar.invalidate();
					// Clearing the input fires the text watcher, which sets totalRepeats to 1 and
					// disables the fixed-count buttons; the lines after it re-enable those
					// buttons.
					repeatInput.setText("");
					repeatInput.setEnabled(true);
					currentRepeat = 1;
					TextView t = (TextView) findViewById(R.id.textView1);
					t.setText(" ");
					repeat3Button.setEnabled(true);
					repeat7Button.setEnabled(true);
					repeat11Button.setEnabled(true);
		   	try {
				// prepare runs synchronously on the UI thread; on IOException the error is only
				// printed and the player stays stopped.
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
			    // The setProgress calls in updateSeekBar report fromUser as false, so only user
			    // drags move the player.
			    if (fromUser){
				seekPlayback(seekBar, progress,fromUser);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {


			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The values are read into locals so the final branch can still show the finished
				// count after the watcher changes the fields.
				int cr = currentRepeat;
				int tr = totalRepeats;
				TextView t = (TextView) findViewById(R.id.textView1);
				if (cr < tr) {

					// The number shown is the count of plays finished so far, taken before the
					// increment.
					t.setText(" "+currentRepeat);
					currentRepeat++;
					seekBar.setProgress(0);
					// Playback rewinds to the start and begins again from the completed state,
					// with no stop or prepare needed.
					mediaPlayer.seekTo(0);
					mediaPlayer.start();
				}
				else {
					inProgress = false;
					seekBar.setProgress(0);
					seekBar.invalidate();
					// This also fires the repeat watcher, which sets totalRepeats to 1 and
					// inProgress back to true and blanks the count; the total and buttons are set after it.
					repeatInput.setText("");
					// cr holds the number of the last play, which is the total that was reached.
					t.setText(" "+cr);
					repeatInput.setEnabled(true);
					repeat3Button.setEnabled(true);
					repeat11Button.setEnabled(true);
					repeat7Button.setEnabled(true);

				}
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.hanumanchalisa, menu);
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// Share and about do not return early, so they also fall through to
		// super.onOptionsItemSelected.
		if (id == R.id.action_change_language) {
			showLanguageDialog();
			return true;
		}
		else if(id == R.id.action_share){
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_TEXT, "Hey! Check out this awesome Hanuman Chalisa app - https://play.google.com/store/apps/details?id=com.example.hanumanchalisa");
			startActivity(Intent.createChooser(i, "Share via"));
		}
		if (id == R.id.action_about) {

			String versionName;
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				// The version name comes from the package manager; a fixed fallback string is used
				// if the package lookup throws.
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				versionName = "1.1";
				e.printStackTrace();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.app_name) + " " + versionName);
			// With cancel disabled, the dialog closes only through one of its two buttons.
			builder.setCancelable(false);
			// Actions
			builder.setPositiveButton("Try More Apps!", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					Uri myUri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
					Intent openActivity = new Intent(Intent.ACTION_VIEW, myUri);
					startActivity(openActivity);
				}
			});
			builder.setNegativeButton("OK", null);
			builder.show();

		}
		if (id == R.id.action_about_hanuman) {

			Uri myUri = Uri.parse("https://hanumanchalisa.example");
			Intent openActivity = new Intent(Intent.ACTION_VIEW, myUri);
			startActivity(openActivity);

		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// The play button becomes enabled whenever the player reports that it is prepared.
		playButton.setEnabled(true);
	}	
}
