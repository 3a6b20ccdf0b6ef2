/*
 * Plays one saved call recording, passed as a serialized CallRecord under contactInfoKey, and
 * shows its contact name, number, file name, size, path, avatar and favourite state. onCreate
 * binds the views, starts a MediaPlayer on the record's path and begins a Handler progress loop
 * that moves the seek bar and elapsed time. stopPlayback ends the player and the loop in
 * onDestroy. While the screen lives, local broadcasts with incomingCallEventAction reach
 * PlaybackPauseReceiver. The click, seek and completion listeners each receive this activity so
 * they can act on its fields.
 */
package net.milelia.ylgaapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import net.milelia.ylgaapp.model.CallRecord;
import net.milelia.ylgaapp.recording.CallUtils;

public class FilePlayActivity extends Activity {

	/**
	 * Set after the playback attempt in onCreate, and cleared in onDestroy only while it still
	 * points at this activity.
	 */
	public static FilePlayActivity instance;
	public static String contactInfoKey  =  "contact_info_data";
	/**
	 * Action of the in-process broadcast the receiver listens for; registration goes through
	 * LocalBroadcastManager, so broadcasts from other apps never reach it.
	 */
	public static String  incomingCallEventAction  = "INCOMING_CALL_EVENT";
	Context context;
	private TextView nameView;
	private TextView phoneView;
	private LinearLayout backLayout;

	private LinearLayout uploadLayout;
	private TextView fileNameView;
	private TextView fileSizeView;
	private TextView filePathView;
	private ImageView avatarView;
	private LinearLayout deleteLayout;
	private LinearLayout favoriteLayout;
	ImageView favorImage;

	SeekBar progressSeekBar;

	private ImageView nextButton;
	private ImageView previousButton;
	private ImageView forwardButton;
	private ImageView rewindButton;
	ImageView playPauseButton;

	CallRecord recordingInfo;
    /**
     * Loaded from timer_format_remain in initViews. It takes hours, minutes and seconds, in that
     * order, for times of an hour or more.
     */
    private String remainFormat = "";
    private BroadcastReceiver incomingCallReceiver;
    
	AdView adView;

	MediaPlayer mediaPlayer;
	private Handler handler;
	private TextView elapsedTimeView;
	private TextView durationView;

	private final int updateIntervalMillis;

	/**
	 * Runs before onCreate, so the receiver, the Handler and the forward and rewind listeners
	 * already exist when initViews attaches them. The Handler binds to the looper of the thread
	 * that creates the activity.
	 */
	public FilePlayActivity() {
		updateIntervalMillis = 3000;
		incomingCallReceiver   =  new PlaybackPauseReceiver(this);
		handler       			    = new Handler();
		forwardClickListener = new FileSeekForwardClickListener(this);
		rewindClickListener =  new FilePlayRewindListener(this);
		
	}
  
	Runnable progressUpdater = new FilePlayProgressRunnable(this);
	View.OnClickListener forwardClickListener ; 
	View.OnClickListener rewindClickListener;
	/**
	 * Builds, shows and returns an alert with the given title and message; its OK button goes to
	 * FilePlayDismissListener.
	 */
	private AlertDialog showAlert(String title, String message) {
		AlertDialog alert = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message).setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(getString(android.R.string.ok), new FilePlayDismissListener(this))
				.create();
		alert.show();
		return alert;
	}

	/**
	 * Cuts milliseconds to whole seconds and raises zero to one. So 0 ms prints "00:01", 90500 ms
	 * is 90 s and prints "01:30", and 3725000 ms is 3725 s, passed to remainFormat as 1 hour, 2
	 * minutes and 5 seconds.
	 */
	private String formatTime(long millis) {
		long seconds = millis / 1000;
		if (seconds == 0) {
			seconds = 1;
		}
		if (seconds >= 3600) {
			return String.format(Locale.US, remainFormat, (seconds / 3600),
					(seconds / 60) % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", ((seconds / 60) % 60),
				(seconds % 60));
	}

		public static FilePlayActivity getInstance()
		{
			return instance;
		}
		
 

	/**
	 * Seeks only while playing, so a paused or released player ignores the request; an
	 * IllegalStateException is printed.
	 */
	void seekTo(int position) {

		try {

			if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
				 
				mediaPlayer.seekTo(position);
				 
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * MediaPlayer.create returns null when the file can't be opened, so setLooping then throws and
	 * the catch shows the load-failure toast. On success the seek bar range is the duration in
	 * milliseconds, the same unit as the positions updateProgress writes.
	 */
	private void startPlayback(String path) {
		try {
			mediaPlayer = MediaPlayer.create(this, Uri.parse(path));
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
			playPauseButton.setImageResource(R.drawable.btn_pause_selector);
			progressSeekBar.setMax(mediaPlayer.getDuration());
			durationView.setText(formatTime(mediaPlayer.getDuration()));
			updateProgress();

			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, this.getString(R.string.fail_to_load_file), Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	
	
	/**
	 * The banner starts hidden, and FilePlayAdListener receives this activity.
	 */
	private void initAds()
	{
		    adView = findViewById(R.id.adView);
	        adView.setVisibility(View.GONE);
	        adView.setAdListener(new FilePlayAdListener(this));
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
	}

	final void shareFile(String path) {
		try {

			if (path != null) {
				try {

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
					Uri u = Uri.parse("file://" + path);
					intent.putExtra(Intent.EXTRA_STREAM, u);
					intent.setType("audio/mpeg");
					startActivity(Intent.createChooser(intent, "Share file "));
						 
				} catch (Exception e) {

					e.printStackTrace();

				}
			} else
				showAlert(getResources().getString(R.string.title_warning),
						"No file was selected!");

		} catch (Exception e) {
			showAlert(getResources().getString(R.string.title_warning),
					getResources().getString(R.string.error_to_send_file));
			e.printStackTrace();
		}

	}
	/**
	 * Needs the content view set and recordingInfo filled, because bindRecordingInfo at its end
	 * reads the record. It also loads remainFormat, which formatTime in startPlayback uses, so
	 * onCreate calls this first.
	 */
	private void initViews()
	{		
		playPauseButton		 = findViewById(R.id.btn_play_pause);
		progressSeekBar 	 = findViewById(R.id.progress_seekbar);
		elapsedTimeView 	 = findViewById(R.id.elapse_time);
		durationView		 = findViewById(R.id.duration_time);
		nameView             = findViewById(R.id.tv_name);
		phoneView            = findViewById(R.id.tv_phone);
		backLayout           = findViewById(R.id.image_back);
		uploadLayout         = findViewById(R.id.image_upload);
		fileNameView         = findViewById(R.id.tv_file_name);
		fileSizeView         = findViewById(R.id.tv_file_size);
		filePathView         = findViewById(R.id.tv_file_path);
		avatarView           = findViewById(R.id.image_avatar);
		deleteLayout         = findViewById(R.id.image_del);
		favorImage           = findViewById(R.id.image_favor);
		favoriteLayout       = findViewById(R.id.layout_favorite);
		forwardButton		 = findViewById(R.id.btn_forward);
		nextButton			 = findViewById(R.id.btn_next);
		rewindButton		 = findViewById(R.id.btn_rewind);
		previousButton		 = findViewById(R.id.btn_previous);

		// Only one recording is open, so next and previous are made invisible but keep their
		// space.
		nextButton.setVisibility(View.INVISIBLE);
		previousButton.setVisibility(View.INVISIBLE);
        remainFormat = getString(R.string.timer_format_remain);

		playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
		progressSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
	    backLayout.setOnClickListener(new BackClickListener(this));

	    uploadLayout.setOnClickListener(new ShowPathClickListener(this));
	    deleteLayout.setOnClickListener(new DeleteClickListener(this));
	    favoriteLayout.setOnClickListener(new FavoriteClickListener(this));
	    forwardButton.setOnClickListener(forwardClickListener); 
		rewindButton.setOnClickListener(rewindClickListener); 

        bindRecordingInfo();
	}	
	 
   
	/**
	 * While playing, moves the seek bar to the current position and prints the elapsed time;
	 * unlike formatTime, zero seconds stays "00:00", and 75000 ms gives "01:15". Each call posts
	 * progressUpdater again after 100 ms whether or not anything plays, and stopPlayback removes
	 * pending posts.
	 */
	final void updateProgress()
	{
		try
		{
			if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
				progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
				long seconds = (mediaPlayer.getCurrentPosition() / 1000);
				String nowTime = "";
				if (seconds >= 3600) {
					nowTime = String.format(Locale.US, remainFormat, (seconds / 3600),
							(seconds / 60) % 60, seconds % 60);
				} else {
					nowTime = String.format(Locale.US, "%02d:%02d", ((seconds / 60) % 60),
							(seconds % 60));
				}

				elapsedTimeView.setText(nowTime);

			}

			handler.postDelayed(progressUpdater, 100);		 	    
		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	/**
	 * Stops the player, drops pending progress posts, resets and releases it, then clears the
	 * field so that seekTo and updateProgress see no player. If stop throws IllegalStateException,
	 * the remaining steps are skipped and the field keeps the old player.
	 */
	private void stopPlayback() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				handler.removeCallbacks(progressUpdater);
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void bindRecordingInfo() {
		// name
		phoneView.setText(recordingInfo.getNumber());
		String recordName = recordingInfo.getName();
		
		// With no stored name, the contact lookup runs and its name is shown. The name is cleared
		// if the lookup just returns the number back.
		if (recordName == null || recordingInfo.getName().equals("")) {
			String callerName = CallUtils.getContactName(this, recordingInfo.getNumber());
			if (callerName.equals(recordingInfo.getNumber())) {
				nameView.setText("");
			} else {
				nameView.setText(callerName);
			}
		}

		else {
			nameView.setText(recordingInfo.getName());
		}

		fileNameView.setText(recordingInfo.getFileName());
		fileSizeView.setText(CallUtils.getFileSize(recordingInfo.getPath()));
		filePathView.setSelected(true);
		fileNameView.setSelected(true);
		filePathView.setText( " "+recordingInfo.getPath());

		// avatar
		Bitmap bmp;
		// A null bitmap leaves the layout's default avatar; lookup errors are printed.
		try {
			bmp = CallUtils.getPlayAvatar(this,
					recordingInfo.getNumber(),true);

			if (bmp != null) {
				avatarView.setImageBitmap(bmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An important value of 0 shows the disabled favourite icon. Any other value shows the
		// enabled one.
		int favorIndicator = recordingInfo.getImportant();
		int resourceId = R.drawable.ic_favor_white_disable;
		if (favorIndicator == 0) {
			
			resourceId = R.drawable.ic_favor_white_disable;
		} else {
			
			resourceId = R.drawable.ic_favor_white_enable;
		}
		favorImage.setImageResource(resourceId);

	}
	/**
	 * A missing record returns right after setContentView, so no views are bound, nothing plays,
	 * no receiver is registered and instance is left unchanged. Ad loading and receiver
	 * registration each sit in their own try, so a failure in one doesn't stop the other.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_k_player);
	    context    =  this;

	    Bundle bundle = getIntent().getExtras(); 
     	recordingInfo = (CallRecord)bundle.getSerializable(FilePlayActivity.contactInfoKey );
        if (recordingInfo == null) {
            return;
        }

		
		initViews(); 

		startPlayback(recordingInfo.getPath());

		instance =  this;

        try {
            if(BuildFlags.showAds)
            {
                initAds();
            }

	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		}

 
        try {
    		LocalBroadcastManager bm   = LocalBroadcastManager.getInstance(this);
            IntentFilter   filter =  new   IntentFilter(incomingCallEventAction);
            bm.registerReceiver(incomingCallReceiver, filter); 
    	} catch (Exception e) {
    		e.printStackTrace();
    	} 
		
	}

	@Override
	protected void onDestroy() {
        // The unregister call is wrapped in a try, so an error there still lets stopPlayback, the
        // banner destroy and the instance reset run.
        try {
  	LocalBroadcastManager bm   = LocalBroadcastManager.getInstance(this);
        bm.unregisterReceiver(incomingCallReceiver); 
	} catch (Exception e) {
		e.printStackTrace();
	}
        
		stopPlayback();

		if (adView != null) {
			adView.destroy();
		}
		if (instance == this) {
			instance = null;
		}
		
		super.onDestroy();
	}
 
	@Override
	public void onPause() {
 
		// adView is null when ads are off, so each banner call is guarded.
		if ( adView !=null) 
			adView.pause();

		super.onPause();
	}
	@Override
	public void onResume() {
		if ( adView !=null) 
			adView.resume();
		super.onResume();
	}


}
