/*
 * Records 16-bit mono PCM from the microphone at 8000 samples per second into a .raw file on a
 * background thread, then on stop converts it to mp3 with FLameUtils and reports the whole seconds
 * and mp3 path to a RecorderListener. startRecord creates the file, builds the AudioRecord, starts
 * the writer thread and a Timer that ticks every 200 ms. Each tick advances the recorded time and
 * posts to a Handler, which forwards remaining-time and volume updates and calls stopRecord once
 * the maximum is passed. The volatile m_isRecording flag is shared with the writer; stopRecord and
 * cancelRecord clear it and join the writer before stopping and releasing the recorder.
 * setRecorderListener is expected before recording, because the Handler and stopRecord call the
 * listener directly.
 */
package com.jalvodor.active.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.pocketdigi.utils.FLameUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecording {

	// / @name Members
	private Context m_Context;
	private File m_AudioFile;
	private int m_nMaxTime;// 最大录制时长
	private float m_fMinTime; // 最小录制时长
	private int m_nVoiceAmplitude; // 当前音量大小值
	/**
	 * Once the recorded time reaches this many seconds, every tick reports the seconds left; with
	 * a 60 s maximum and 50 here, a tick at 50.2 s reports 9.
	 */
	private int m_nRemindLeftTimePointer; // 提示剩余录制时间标尺
	/**
	 * Set to STATE_RECORDING at the end of startRecord and back to STATE_IDLE by stopRecord or
	 * cancelRecord; isRecording reads this rather than m_isRecording.
	 */
	public int m_nRecordState = AudioRecording.STATE_IDLE;
	/**
	 * Counted by timer ticks in 0.2 s steps, not from the number of samples read.
	 */
	private float m_fRecordTime; // 已经录制的时间
	public boolean m_bPermissionDenied = false; // 记录权限是否被禁掉
	private RecorderListener m_RecorderListener; // 录音监听者
	private Timer m_Timer; // 管理定时器的线程类
	// / @name 录制音频的默认值
	private static final int SAMPLE_RATE = 8000; // 8ksps
	private static final String EXT_NAME_RAW = ".raw"; // 原始录制音频文件扩展名
	// / @name AudioRecording录制的状态值
	public static final int STATE_IDLE = 0; // 空闲状态
	public static final int STATE_RECORDING = 1; // 录音状态
	// / @name Handler消息指令
	private static final int REMIND_LEFT_TIME = 226; // 给用户的剩余时间提醒
	private static final int UPDATE_MIKE = 233; // 更新麦克音量
	private static final int OVERTIEM = 232; // 超出最大录制时间

	/**
	 * Volatile so the writer thread sees the flag cleared by stopRecord or cancelRecord on another
	 * thread.
	 */
	private volatile boolean m_isRecording = false;
	private short[] m_Buffer;
	private AudioRecord m_Recorder;
	private Thread m_WriterThread;

	/**
	 * AudioRecording的构造函数
	 * 
	 * @param context
	 *            Activity Context
	 */
	public AudioRecording(Context context) {
		this.m_Context = context;
		// Defaults: 60 s maximum, remaining-time reports from 50 s, recordings of 1 s or less
		// dropped; the app name stays null.
		this.m_nMaxTime = 60;
		this.m_nRemindLeftTimePointer = 50;
		this.m_fMinTime = 1.0F;
	}

	/**
	 * AudioRecording的构造函数
	 * 
	 * @param context
	 *            Activity Context
	 * 
	 * @param nMaxTime
	 *            录制音频允许的最大时长
	 */
	public AudioRecording(Context context, String strAppName, File audioFile,
			int nMaxTime, int nRemindLeftTimePointer, float fMinTime,
			int nMaxFileSize) {
		this.m_Context = context;
		this.m_strAppName = strAppName;
		// startRecord replaces this file with one built from the app name.
		this.m_AudioFile = audioFile;
		this.m_nMaxTime = nMaxTime;
		this.m_nRemindLeftTimePointer = nRemindLeftTimePointer;
		this.m_fMinTime = fMinTime;
	}

	private void startBufferedWrite(final File file) {
		m_WriterThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(file)));
					// The loop ends only when the flag is cleared; each read blocks until the
					// recorder delivers samples.
					while (m_isRecording) {
                        int readSize = 0;
                        long v = 0;
                        // read returns the number of shorts copied, or a negative error code, in
                        // which case the for loop writes nothing.
                        readSize = m_Recorder.read(m_Buffer, 0, m_Buffer.length);
                        for (int i = 0; i < readSize; i++) {
                            // DataOutputStream writes each sample high byte first.
                            output.writeShort(m_Buffer[i]);
                            // Sums squares so the stored volume is the mean square of the chunk;
                            // samples 3 and -4 give 25, and 25 / 2 stores 12. Each square is at
                            // most 32768 squared, which fits an int.
                            v += m_Buffer[i] * m_Buffer[i];
                        }
                        // Skips the division when nothing was read, so an empty or failed read
                        // leaves the previous volume in place.
                        if (readSize > 0)
                            m_nVoiceAmplitude = (int)(v / readSize);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// close sits in the finally of flush so the file is closed even if flushing
					// throws.
					if (output != null) {
						try {
							output.flush();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

		});
		m_WriterThread.start();
	}

	/**
	 * Waits for the writer thread to leave its loop and close the .raw file.
	 */
	private void joinWriter() {
		// Reads the field once so the null check and the join use the same thread.
		Thread writer = m_WriterThread;
		if (writer == null)
			return;
		try {
			writer.join();
		} catch (InterruptedException e) {
			// Restores the interrupt status that join cleared, leaving the caller to see it.
			Thread.currentThread().interrupt();
		}
		m_WriterThread = null;
	}

	/**
	 * 开始录音
	 */
	public void startRecord() {
		// A fixed name in the app's sound folder, so each recording overwrites the previous one.
		String strFileName = ComFunction.getSoundPath(m_Context, m_strAppName,
				"repeat_question" + AudioRecording.EXT_NAME_RAW);
		m_AudioFile = new File(strFileName);
		if (!m_AudioFile.exists() || m_AudioFile.isDirectory()) {
			// If creation throws, startRecord returns with no recorder, writer, timer or state
			// change.
			try {
				m_AudioFile.createNewFile();
			} catch (IOException e) {
				return;
			}
		}

        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        m_Buffer = new short[bufferSize];
        m_Recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // Set before the writer starts, otherwise its loop would see false and exit at once.
        m_isRecording = true;
        startBufferedWrite(m_AudioFile);
        m_Recorder.startRecording();

		// Any state other than RECORDSTATE_RECORDING after startRecording is taken as microphone
		// permission being refused.
		if (m_Recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
			m_bPermissionDenied = true;
		else
			m_bPermissionDenied = false;

		m_fRecordTime = 0.0F;
		m_nRecordState = AudioRecording.STATE_RECORDING;
		m_Timer = new Timer();
		// First tick after 200 ms, then every 200 ms on the Timer's own thread.
		m_Timer.schedule(new RecorderTask(), 200, 200);
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
        // Clearing the flag ends the writer loop; the writer is joined before stop() and
        // release() run below.
        m_isRecording = false;
        // Joining first means the .raw file is flushed and closed before it is converted or
        // deleted.
        joinWriter();
		// With no recorder, for example after startRecord returned early, only the flag is
		// cleared.
		if (m_Recorder != null) {
			m_Recorder.stop();
			// Cancelling the timer freezes m_fRecordTime at the value used below.
			m_Timer.cancel();
			m_Recorder.release();
			m_Recorder = null;

            // Recordings at or under m_fMinTime are dropped with no callback.
            if (m_fRecordTime <= m_fMinTime) {
                // 录音时间太短
                m_AudioFile.delete();
                m_nRecordState = AudioRecording.STATE_IDLE;
                return;
            }else {
				// The first two arguments match the mono, 8000 Hz capture.
				FLameUtils lameUtils = new FLameUtils(1, 8000, 96);
				String strFileNameMp3 = "repeat_question"
						+ ".mp3";
				strFileNameMp3 = ComFunction.getSoundPath(m_Context, m_strAppName,strFileNameMp3);
                lameUtils.raw2mp3(m_AudioFile.getAbsolutePath(), strFileNameMp3);
				m_AudioFile.delete();
                // Reached only when the time exceeds m_fMinTime, so this matters only for a
                // minimum under 1 s; with 0.5 s minimum and 0.6 s recorded, 1 is reported.
                if (m_fRecordTime < 1.0F)
                    m_fRecordTime = 1.0F;
				
				// The cast truncates, so 12.8 s is reported as 12.
				m_RecorderListener.onRecordFinished((int)m_fRecordTime, strFileNameMp3);
				m_nRecordState = AudioRecording.STATE_IDLE;
			}
		}
	}

	/**
	 * 取消录音
	 */
	public void cancelRecord() {
		// Does nothing unless a recorder exists; the writer thread is stopped and joined before
		// the recorder is released.
		if (m_Recorder != null) {
			m_isRecording = false;
			joinWriter();
			if (m_AudioFile != null && m_AudioFile.exists())
				m_AudioFile.delete();
			m_Recorder.stop();
			m_Timer.cancel();
			m_Recorder.release();
			m_Recorder = null;

			m_nRecordState = AudioRecording.STATE_IDLE;
		}
	}

	/**
	 * 设置录音监听者
	 */
	public void setRecorderListener(RecorderListener recorderListener) {
		this.m_RecorderListener = recorderListener;
	}

	/**
	 * 录音监听者
	 * 
	 * Implement a listener interface to get event updates
	 */
	public interface RecorderListener {
		public void onRecordFinished(int nrecodeTime, String recordingPath);

		public void onRemindLeftTime(int leftTime2Complete);

		public void onUpdateMike(int tuneLable);
	}

	/**
	 * 取得录音的音频音量
	 * 
	 * @return int 音频音量
	 */
	private int getVoiceAmplitude() {
		return m_nVoiceAmplitude;
	}

	@SuppressLint("HandlerLeak")
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OVERTIEM:
				stopRecord();
				break;
			case REMIND_LEFT_TIME:
				m_RecorderListener.onRemindLeftTime(msg.arg1);
				break;
			case UPDATE_MIKE:
				m_RecorderListener.onUpdateMike(getVoiceAmplitude());
				break;
			}
		}
	};
	private String m_strAppName;

	private class RecorderTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			// Ignores ticks that arrive after overtime was signalled but before stopRecord on the
			// Handler's thread cancels the timer.
			if (m_fRecordTime >= (m_nMaxTime + 0.200F))
				return;
			m_fRecordTime = m_fRecordTime + 0.200F;

			if (m_fRecordTime > m_nMaxTime) {
				m_Handler.sendEmptyMessage(OVERTIEM);
				return;
			}

			if (m_fRecordTime >= m_nRemindLeftTimePointer) {
				msg.what = REMIND_LEFT_TIME;
				// Truncated to whole seconds; at 50.2 s of 60 this sends 9.
				msg.arg1 = (int) (m_nMaxTime - m_fRecordTime);
				m_Handler.sendMessage(msg);
			}

			// Sent on every tick below the maximum, so the listener gets a volume update about
			// five times a second.
			m_Handler.sendEmptyMessage(UPDATE_MIKE);
		}
	}

	/**
	 * 检查当前状态是否为录音状态
	 * 
	 * @return true 正在录音，false 未在录音
	 */
	public boolean isRecording() {
		if (this.m_nRecordState == AudioRecording.STATE_RECORDING)
			return true;
		else
			return false;
	}
}
