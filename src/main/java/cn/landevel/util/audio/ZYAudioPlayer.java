/*
 * Plays at most one ZYAudio at a time through a single MediaPlayer, keeping the player, the
 * current clip and its listener in static fields shared by all callers. manageAudio is the entry
 * point: on each tap it decides whether to stop, ignore, download or start. Clips not yet cached
 * are downloaded in a background task and then played if they are still current. Every status
 * change is set on the clip and then reported to the listener that came with that clip.
 */
package cn.landevel.util.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.jalvodor.android.utils.HttpUtil;
import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.config.App;
import cn.landevel.task.BizDataAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 录音播放器（单例），同一时间只播放一段录音
 */
public class ZYAudioPlayer {
	private static ZYAudioPlayer instance;
	private static MediaPlayer mediaPlayer;
	/**
	 * Stays set after playback ends; only resetPlayer clears it.
	 */
	private static ZYAudio curAudio;
	private static OnAudioStatusChangeListener curAudioStatusChangeLis;
	/**
	 * Read by each new startPlay, so a change affects only later playback.
	 */
	private static int streamType = AudioManager.STREAM_MUSIC;

	public interface OnAudioStatusChangeListener {
		void onAudioStatusChange(ZYAudio audio);
	}

  private ZYAudioPlayer() {
  }

  public static ZYAudioPlayer getInstance() {
    if (instance == null) {
    	instance = new ZYAudioPlayer();
    }
    return instance;
  }

  public void manageAudio(ZYAudio audio,
      OnAudioStatusChangeListener onAudioStatusChangeLis) {
    // Case one: there is no current clip, so this one is adopted, then downloaded or played.
    if (curAudio == null) {
      // 第一次播放
      curAudio = audio;
      curAudioStatusChangeLis = onAudioStatusChangeLis;
      if (!curAudio.hasSavedToLocalAudioCache()) {
        curAudio.setStatus(ZYAudio.AudioStatus.LOADING);
        curAudioStatusChangeLis.onAudioStatusChange(curAudio);
        downloadAudio(audio, onAudioStatusChangeLis);
      } else {
        startPlay();
      }
    } else if (curAudio.equals(audio)) {
      if (curAudio.getStatus() == ZYAudio.AudioStatus.PLAYING) {
        stopPlay();
      } else if (curAudio.getStatus() == ZYAudio.AudioStatus.IDLE) {
        if (!curAudio.hasSavedToLocalAudioCache()) {
          curAudio.setStatus(ZYAudio.AudioStatus.LOADING);
          curAudioStatusChangeLis.onAudioStatusChange(curAudio);
          downloadAudio(curAudio, curAudioStatusChangeLis);
        } else {
          startPlay();
        }
      }
    } else {
      // A different clip: the old one is stopped or marked IDLE first, and its own listener is
      // told before the new clip replaces it.
      if (curAudio.getStatus() == ZYAudio.AudioStatus.PLAYING) {
        stopPlay();
      } else if (curAudio.getStatus() == ZYAudio.AudioStatus.LOADING) {
        curAudio.setStatus(ZYAudio.AudioStatus.IDLE);
        curAudioStatusChangeLis.onAudioStatusChange(curAudio);
      }

      curAudio = audio;
      curAudioStatusChangeLis = onAudioStatusChangeLis;
      if (!curAudio.hasSavedToLocalAudioCache()) {
        curAudio.setStatus(ZYAudio.AudioStatus.LOADING);
        curAudioStatusChangeLis.onAudioStatusChange(curAudio);
        downloadAudio(audio, onAudioStatusChangeLis);
      } else {
        startPlay();
      }
    }
  }

  /**
   * Runs the download in a BizDataAsyncTask; a blank URL skips the download, and an IOException is
   * rethrown as ZYException so the failure path resets the clip to IDLE.
   */
  private void downloadAudio(final ZYAudio audio, final OnAudioStatusChangeListener lis) {
    new BizDataAsyncTask<Void>() {

      @Override
      protected Void doExecute() throws ZYException, BizFailure {
        try {
          if (audio.getAudioUrl() != null && !audio.getAudioUrl().trim().equals("")) {
            HttpUtil.downloadFile(audio.getAudioUrl(), new File(audio.getAudioLocalPath()));
          }
          return null;
        } catch (IOException e) {
          throw new ZYException();
        }
      }

      @Override
      protected void onExecuteSucceeded(Void result) {
        // Plays only if this clip is still current; if B was tapped while A was loading, A is
        // reported IDLE instead of playing over B. startPlay plays curAudio, not this parameter.
        if (audio.equals(curAudio)) {
          startPlay();
        } else {
          audio.setStatus(ZYAudio.AudioStatus.IDLE);
          lis.onAudioStatusChange(audio);
        }
      }

      @Override
      protected void onExecuteException(ZYException exception) {
        super.onExecuteException(exception);
        audio.setStatus(ZYAudio.AudioStatus.IDLE);
        lis.onAudioStatusChange(audio);
      }
    }.execute();
  }

  public static String genAudioName(String audioUrl) {
    String[] strs = audioUrl.split("/");
    return strs[strs.length - 1];
  }

  public void startPlay() {
    // A fresh MediaPlayer is created on every call; prepare runs synchronously on the calling
    // thread.
    mediaPlayer = new MediaPlayer();
    FileInputStream fis = null;
    boolean started = false;
    try {
    	fis = new FileInputStream(curAudio.getAudioLocalPath());
    	mediaPlayer.setDataSource(fis.getFD());
    	mediaPlayer.setAudioStreamType(streamType);
    	mediaPlayer.prepare();
    	mediaPlayer.start();
      // Marks success, so the finally block can tell whether any step above threw.
      started = true;
      curAudio.setStatus(ZYAudio.AudioStatus.PLAYING);
      curAudioStatusChangeLis.onAudioStatusChange(curAudio);
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          App.Logger.e("音频", curAudio.getAudioUrl() + "播放完毕");
          // After completion the player is released and nulled, so isPlaying and stopPlay see no
          // player.
          mediaPlayer.release();
          mediaPlayer = null;
          curAudio.setStatus(ZYAudio.AudioStatus.IDLE);
          curAudioStatusChangeLis.onAudioStatusChange(curAudio);
        }
      });
    } catch (IllegalArgumentException e) {
    	// On failure the error is logged, and the audio is returned to IDLE.
    	App.Logger.e("音频", "播放音频失败", e);
    } catch (IllegalStateException e) {
    	App.Logger.e("音频", "播放音频失败", e);
    } catch (IOException e) {
    	App.Logger.e("音频", "播放音频失败", e);
    } finally {
      // The stream is closed on every path; by then the player has already taken its descriptor
      // through setDataSource.
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException ignored) {
        }
      }
      if (!started) {
        curAudio.setStatus(ZYAudio.AudioStatus.IDLE);
        curAudioStatusChangeLis.onAudioStatusChange(curAudio);
      }
    }
  }

  /**
   * Does nothing, and reports no status, unless a player exists and is playing right now.
   */
  public void stopPlay() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
      mediaPlayer.release();
      curAudio.setStatus(ZYAudio.AudioStatus.IDLE);
      curAudioStatusChangeLis.onAudioStatusChange(curAudio);
      mediaPlayer = null;
    }
  }

  /**
   * Forgetting curAudio makes the next manageAudio call take the first-play path; the stored
   * listener is kept.
   */
  public void resetPlayer() {
    if (curAudio != null) {
      if (curAudio.getStatus() == ZYAudio.AudioStatus.PLAYING) {
        stopPlay();
      }
      curAudio = null;
    }
  }

  public static boolean isPlaying() {
    return mediaPlayer != null && mediaPlayer.isPlaying();
  }

  public static int getStreamType() {
    return streamType;
  }

  public static void setStreamType(int streamType) {
    ZYAudioPlayer.streamType = streamType;
  }
}
