/*
 * Adds voice recording, playback and answer controls (choices A–D, boxes A–E, correct/error) to
 * the drawing screen, using layout activity_repeat_question. onCreate sets that layout and then
 * runs init, which runs the base init and creates the recorder with m_RecorderListener. The record
 * button toggles between starting and a loading box followed by a stop deferred by
 * RECORDING_STOP_WAIT_TIME. The listener's onRecordFinished stores the sound file, swaps the
 * status button for the play button and closes the box. Playback builds a new MediaPlayer for each
 * play, and stopSound releases it after a tap, completion, a recording or teardown.
 */
package com.jalvodor.homework.baseclass;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiHomeworkPaintView;
import com.jalvodor.active.utils.AudioRecording;
import com.jalvodor.active.utils.ComFunction;

import java.io.File;

public class BaseRecordingActivity extends BaseGraffitiActivity
{
    /**
     * Delay in milliseconds, as passed to postDelayed, between showing the loading box and calling
     * stopRecord.
     */
    protected final int RECORDING_STOP_WAIT_TIME = 30;
    protected AudioRecording m_Recorder;
    protected MediaPlayer m_MediaPlayer;
    protected boolean   m_bRecording;
    /**
     * True while m_MediaPlayer holds a started player; stopSound depends on this to find a
     * non-null player.
     */
    protected boolean   m_bPlaying;
    protected boolean   m_bPost;
    protected String    m_strSoundFile;
    protected AlertDialog   m_LoadingDialog;
    /**
     * Hides the base field of the same name, so init looks the view up again. Base methods keep
     * using their own field, which the base init sets to the same view id.
     */
    protected GraffitiHomeworkPaintView m_PaintView;
    protected Button    m_ButtonRecording;
    protected Button    m_ButtonRecordStatus;
    protected Button    m_ButtonSound;
    /**
     * Also hides the base button field; both are looked up from btn_post.
     */
    protected Button    m_ButtonPost;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_repeat_question);
        init();
    }

    @Override
    protected void onDestroy()
    {
        // Cleared first, so the guarded base handlers ignore taps during teardown.
        m_bEnabled = false;
        // A recording still running is stopped here, before teardown, so release() shows no wait
        // box on the closing screen.
        if ((m_Recorder != null) && (m_Recorder.isRecording() == true)) m_Recorder.stopRecord();
        release();
        super.onDestroy();
    }
    @Override
    protected void init()
    {
        // The base init calls setControlEnabled(true), which runs this override while this class's
        // buttons are still null. The null checks there handle that, and the call below repeats it
        // once the buttons are set.
        super.init();
        m_bEnabled = true;
        m_bPost = false;
        m_bRecording = false;
        m_PaintView = (GraffitiHomeworkPaintView)findViewById(R.id.paintView);
        m_ButtonPost = (Button)             findViewById(R.id.btn_post);
        m_ButtonRecording = (Button)        findViewById(R.id.btn_record);
        m_ButtonRecordStatus = (Button)     findViewById(R.id.btn_record_status);
        m_ButtonSound = (Button)            findViewById(R.id.btn_sound);

        // m_RecorderListener is set by a field initializer, so it already exists when this runs,
        // even though it is declared further down.
        m_Recorder = new AudioRecording(this);
        m_Recorder.setRecorderListener(m_RecorderListener);

        setControlEnabled(true);

        String strFileName = getIntent().getStringExtra("filename");
        if (strFileName != null)
        {
            File file = new File(strFileName);
            if (file.exists() == true)
            {
                Bitmap image = BitmapFactory.decodeFile(strFileName);
                m_PaintView.setBackgroundImage(image);
            }
        }
    }

    /**
     * Each answer control is looked up by id and null-checked, so a layout that holds only some of
     * them still works.
     */
    @Override
    protected void setControlEnabled(boolean bEnabled)
    {
        super.setControlEnabled(bEnabled);

        if (m_ButtonRecording != null)      m_ButtonRecording.setEnabled(bEnabled);
        if (m_ButtonRecordStatus != null)   m_ButtonRecordStatus.setEnabled(bEnabled);
        if (m_ButtonSound != null)          m_ButtonSound.setEnabled(bEnabled);
        if (m_ButtonPost != null)           m_ButtonPost.setEnabled(bEnabled);

        // 单选
        RadioButton radioButton = (RadioButton)findViewById(R.id.radioA);
        if (radioButton != null) radioButton.setEnabled(bEnabled);
        radioButton = (RadioButton)findViewById(R.id.radioB);
        if (radioButton != null) radioButton.setEnabled(bEnabled);
        radioButton = (RadioButton)findViewById(R.id.radioC);
        if (radioButton != null) radioButton.setEnabled(bEnabled);
        radioButton = (RadioButton)findViewById(R.id.radioD);
        if (radioButton != null) radioButton.setEnabled(bEnabled);

        // 多选
        CheckBox checkBox = (CheckBox)findViewById(R.id.checkBoxA);
        if (checkBox != null) checkBox.setEnabled(bEnabled);
        checkBox = (CheckBox)findViewById(R.id.checkBoxB);
        if (checkBox != null) checkBox.setEnabled(bEnabled);
        checkBox = (CheckBox)findViewById(R.id.checkBoxC);
        if (checkBox != null) checkBox.setEnabled(bEnabled);
        checkBox = (CheckBox)findViewById(R.id.checkBoxD);
        if (checkBox != null) checkBox.setEnabled(bEnabled);
        checkBox = (CheckBox)findViewById(R.id.checkBoxE);
        if (checkBox != null) checkBox.setEnabled(bEnabled);

        // 判断
        RadioButton radioCorrect = (RadioButton)findViewById(R.id.radioCorrect);
        if (radioCorrect != null) radioCorrect.setEnabled(bEnabled);
        RadioButton radioError = (RadioButton)findViewById(R.id.radioError);
        if (radioError != null) radioError.setEnabled(bEnabled);
    }

    /**
     * Called from onDestroy and open to other callers. A recording still running gets the loading
     * box and a deferred stop, and its onRecordFinished closes the box; playback is stopped at
     * once.
     */
    public void release()
    {
        // 如果退出前正在录制音频,显示等待框
        if ((m_Recorder != null) && (m_Recorder.isRecording() == true))
        {
            String strInfo = getString(R.string.repeat_audio_convert);
            m_LoadingDialog = ComFunction.loadingView(BaseRecordingActivity.this, strInfo);

            // 延迟释放
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    m_Recorder.stopRecord();
                }
            }, RECORDING_STOP_WAIT_TIME);
        }
        // Guarded by m_bPlaying, because stopSound releases the player without checking it.
        if (m_bPlaying == true) stopSound();
    }
    /**
     * Any playback is stopped first. The button background is set to btn_record; on start it
     * switches to btn_record_selector, and on stop it stays btn_record until onRecordFinished
     * restores it.
     */
    public void onButtonRecordingClick(View view)
    {
        if (m_bPlaying == true) stopSound();
        m_ButtonRecording.setBackgroundResource(R.drawable.btn_record);
        m_bRecording = true;

        if (m_Recorder.isRecording() == false)
        {
            // On start, the volume status button takes the place of the play button until the
            // recording finishes.
            m_Recorder.startRecord();
            m_ButtonRecording.setBackgroundResource(R.drawable.btn_record_selector);
            m_ButtonRecordStatus.setVisibility(View.VISIBLE);
            m_ButtonSound.setVisibility(View.GONE);
        }
        else
        {
            // On stop, the loading box stays up until onRecordFinished dismisses it.
            String strInfo = getString(R.string.repeat_audio_convert);
            m_LoadingDialog = ComFunction.loadingView(BaseRecordingActivity.this, strInfo);
            m_bPlaying = false;

            // 延迟stop
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    m_Recorder.stopRecord();
                }
            }, RECORDING_STOP_WAIT_TIME);
        }
    }

    private AudioRecording.RecorderListener m_RecorderListener = new AudioRecording.RecorderListener()
    {
        @Override
        public void onRecordFinished(int nSecond, String FileName)
        {
            // nSecond is unused; FileName becomes the file the play button plays. The buttons are
            // returned to their idle state, and any loading box left by a stop is closed.
            m_strSoundFile = FileName;
            if (m_ButtonRecordStatus != null)    m_ButtonRecordStatus.setVisibility(View.GONE);

            if (m_ButtonSound != null)
            {
                m_ButtonSound.setVisibility(View.VISIBLE);
            }
            if (m_ButtonRecording != null)       m_ButtonRecording.setBackgroundResource(R.drawable.btn_record_selector);
            if (m_LoadingDialog != null) m_LoadingDialog.dismiss();
        }

        @Override
        public void onRemindLeftTime(int nLeftTime)
        {

        }

        @Override
        public void onUpdateMike(int nVolume)
        {
            // Forwards each volume level to the status button image.
            updateMikeImage(nVolume);
        }

    };
    /**
     * Toggle: a tap while playing stops playback. Otherwise a new player is created for
     * m_strSoundFile, prepared synchronously and started. On any exception, an error with the
     * exception text is shown and m_bPlaying stays false.
     */
    public void onButtonSoundClick(View view)
    {
        if (m_bPlaying == false)
        {
            try
            {
                m_MediaPlayer = new MediaPlayer();
                m_MediaPlayer.setDataSource(m_strSoundFile);
                m_MediaPlayer.setOnCompletionListener(m_OnCompletionListener);
                m_MediaPlayer.prepare();
                m_MediaPlayer.start();
                m_bPlaying = true;
                m_ButtonSound.setBackgroundResource(R.drawable.sound_normal);
            }
            catch (Exception e)
            {
                String strInfo = getString(R.string.repeat_play_failed);
                ComFunction.showError(this, strInfo, e.toString());
            }
        }
        else stopSound();
    }

    /**
     * Playback that reaches its end releases the player, just as a stop tap does.
     */
    private MediaPlayer.OnCompletionListener m_OnCompletionListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            stopSound();
        }

    };

    /**
     * The base call clears m_bEnabled and, through this class's setControlEnabled, disables all
     * buttons and answer controls, so m_bEnabled is already false at the check below.
     */
    @Override
    public void onButtonPostClick(View view)
    {
        super.onButtonPostClick(view);
        if (m_bEnabled == false) return;
        setControlEnabled(false);
    }

    /**
     * Releases m_MediaPlayer only when m_ButtonSound exists. Each caller here runs only while
     * m_bPlaying is true or from the player's own completion, so the player is non-null.
     */
    private void stopSound()
    {
        m_bPlaying = false;
        if (m_ButtonSound != null)
        {
            m_ButtonSound.setBackgroundResource(R.drawable.sound_click);
            m_MediaPlayer.release();
            m_MediaPlayer = null;
        }
    }

    /**
     * Maps the microphone level to one of seven images: below 200 mike_1, 200–799 mike_2, 800–3199
     * mike_3, 3200–6999 mike_4, 7000–13999 mike_5, 14000–19999 mike_6, and 20000 and above mike_7.
     * For example, 5500 shows mike_4, and zero or negative levels show mike_1.
     */
    private void updateMikeImage(int vol)
    {
        if (m_ButtonRecordStatus != null)
        {
            if (vol == 0) m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_1);
            else if (vol < 200.0) 	 m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_1);
            else if (vol >= 200.0 && vol < 400) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_2);
            else if (vol >= 400.0 && vol < 800) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_2);
            else if (vol >= 800.0 && vol < 1600) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_3);
            else if (vol >= 1600.0 && vol < 3200) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_3);
            else if (vol >= 3200.0 && vol < 5000) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_4);
            else if (vol >= 5000.0 && vol < 7000) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_4);
            else if (vol >= 7000.0 && vol < 10000.0) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_5);
            else if (vol >= 10000.0 && vol < 14000.0) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_5);
            else if (vol >= 14000.0 && vol < 17000.0) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_6);
            else if (vol >= 17000.0 && vol < 20000.0) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_6);
            else if (vol >= 20000.0 && vol < 24000.0) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_7);
            else if (vol >= 24000.0 && vol < 28000.0) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_7);
            else if (vol >= 28000.0) 	m_ButtonRecordStatus.setBackgroundResource(R.drawable.mike_7);
        }
    }



}
