/*
 * Plays a video whose address arrives as a string extra in the starting intent, using a system
 * MediaController for playback controls. A back button closes the screen. A loading label stays
 * visible until the player's play callback hides it.
 */
package cn.landevel.util.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;

import cn.landevel.R;

public class VideoPlayActivity extends Activity {
	private VideoPlayView mPlayView;
	private TextView mLoadingTv;
	private Button mBackBtn;
	
	/**
	 * Intent extra key under which callers must put the video address as a string; onCreate parses
	 * it into a Uri.
	 */
	public static final String VIDEO_URL = "video_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_video);
		Intent intent = getIntent();
		String url = intent.getStringExtra(VIDEO_URL);
		mBackBtn = (Button)findViewById(R.id.btn_back);
		mBackBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				finish();
			}
		});
		mPlayView = (VideoPlayView) findViewById(R.id.video_show_video);
		mLoadingTv = (TextView) findViewById(R.id.tv_show_video_loading_video);
		Uri uri = Uri.parse(url);
		mPlayView.setMediaController(new MediaController(this));
		mPlayView.setVideoURI(uri);
		// Playback is requested right after the URI is set; the loading label below is what shows
		// that it has not begun yet.
		mPlayView.start();
		
		mPlayView.setPlayPauseListener(new VideoPlayView.PlayPauseListener() {

			@Override
			public void onPause() {

			}

			@Override
			public void onPlay() {
				// Once hidden, the label is never shown again, because onPause leaves it alone.
				mLoadingTv.setVisibility(View.GONE);
			}
		});
	}
}
