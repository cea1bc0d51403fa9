package cn.landevel.util.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 视频播放控件，播放和暂停时通知监听者
 */
public class VideoPlayView extends VideoView {
	/**
	 * Only one listener; null turns notifications off.
	 */
	private PlayPauseListener m_PlayPauseListener;

	public interface PlayPauseListener {
		void onPause();

		void onPlay();
	}

	public VideoPlayView(Context context) {
		super(context);
	}

	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPlayPauseListener(PlayPauseListener listener) {
		m_PlayPauseListener = listener;
	}

	/**
	 * VideoView calls start() again once the video is prepared, so a start before that reports
	 * nothing and the one that begins playback reports onPlay.
	 */
	@Override
	public void start() {
		super.start();
		// Checked after super.start(), so only a start that actually plays reports onPlay.
		if (m_PlayPauseListener != null && isPlaying()) {
			m_PlayPauseListener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		// Reported on every pause() call, even when nothing was playing.
		if (m_PlayPauseListener != null) {
			m_PlayPauseListener.onPause();
		}
	}
}
