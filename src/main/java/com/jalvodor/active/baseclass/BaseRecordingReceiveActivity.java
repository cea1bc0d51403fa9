/*
 * Records a spoken answer on a drawing screen and plays it back, on top of the graffiti receive
 * activity. init binds the views, attaches m_RecorderListener to a new AudioRecording, and can
 * load a background picture named by the "filename" extra. The record button toggles: the first
 * click starts recording and shows the recording UI, and the second schedules the stop so that at
 * least two seconds are captured. The recorder then reports the file and length through
 * onRecordFinished, which stores m_strSoundFile for the sound button. Playback and the
 * speaker-icon animation share the handler field, and stopSound cancels everything on it and
 * releases the player.
 */
package com.jalvodor.active.baseclass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.active.utils.AudioRecording;
import com.jalvodor.active.utils.ComFunction;

import java.io.File;

/**
 * 幻影放音基类
 *
 */
public class BaseRecordingReceiveActivity extends BaseGraffitiReceiveActivity {
    /**
     * Created anew on each play in onButtonSoundClick; stopSound releases it and sets it back to
     * null.
     */
    protected MediaPlayer m_MediaPlayer;

    protected Button m_ButtonRecording;
    protected Button m_ButtonRecordStatus;
    protected Button m_ButtonPost;
    protected Button m_ButtonSound;

    protected TextView m_RecordTime;
    protected TextView m_RecordState;
    protected TextView m_RecordHint;

    protected AlertDialog m_LoadingDialog;

    protected boolean m_bPost;

    protected AudioRecording m_Recorder;
    /**
     * Delay in milliseconds before release stops a running recording. It is posted on its own
     * Handler, not the handler field, so stopSound and onButtonPostClick do not cancel it.
     */
    protected final int RECORDING_STOP_WAIT_TIME = 30;		//短按保存等待时间
    /**
     * Minimum recording length in milliseconds; the second record click delays the stop until this
     * much time has passed since m_TimeFrom.
     */
    protected final int RECORDING_STOP_MIN_TIME = 2000;		//最短录音时间

    /**
     * Wall-clock start of the current recording, set just before startRecord and read by the
     * second click to get the elapsed time.
     */
    protected long m_TimeFrom;

    /**
     * Path of the last finished recording, filled in by onRecordFinished; it is null until the
     * first recording finishes.
     */
    protected String m_strSoundFile;
    protected boolean m_bPlaying;
    /**
     * Recording length in whole seconds, first estimated by the second record click and then
     * replaced by the value onRecordFinished receives.
     */
    public int n_playerTime;
    protected GraffitiPaintView m_PaintView;
    //放音完成
    private MediaPlayer.OnCompletionListener m_OnCompletionListener= new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopSound();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because init looks up all its views in it.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_repeat_question);
        init();
    }

    @Override
    protected void onDestroy() {
        m_bEnabled = false;
        release();
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
        m_bEnabled = true;
        m_bPost = false;


        m_PaintView = (GraffitiPaintView) this.findViewById(R.id.paintView);
        m_ButtonPost          = (Button)     findViewById(R.id.btn_post);
        m_ButtonRecording = (Button) findViewById(R.id.btn_record);
        m_ButtonRecordStatus = (Button)     findViewById(R.id.btn_record_status);
        m_ButtonSound = (Button) findViewById(R.id.btn_sound);
        m_RecordTime = (TextView) findViewById(R.id.tv_record_time);
        m_RecordState = (TextView) findViewById(R.id.tv_record_state);
        m_RecordHint = (TextView) findViewById(R.id.tv_record_hint);
        m_Recorder = new AudioRecording(this);
        m_Recorder.setRecorderListener(m_RecorderListener);
        // Runs before the statue check below, because setControlEnabled sets statue to 1 when it
        // finds radioA, checkBoxA, radioCorrect or btn_record; the pen style therefore follows
        // from which of those views the layout holds.
        setControlEnabled(m_bEnabled);
        if (statue == 1) {
            m_PaintView.setPenStyle(1);
        }

        // Nothing is loaded when the extra is missing or the file does not exist.
        String strFileName = getIntent().getStringExtra("filename");
        if (strFileName != null) {
            File file = new File(strFileName);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(strFileName);
                Matrix matrix = new Matrix();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // small images are enlarged three times
                if (width < 500 || height < 500) {
                    matrix.postScale(3f, 3f);
                }
                // Example: a 400 x 800 picture has a side under 500, so it becomes 1200 x 2400,
                // while an 800 x 600 picture is copied at its own size; the filter flag smooths
                // the enlarged pixels.
                Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                m_PaintView.setBackgroundImage(resizeBitmap);
            }
        }
    }

    /**
     * Gives the same enabled state to the four buttons and to every answer option the current
     * layout holds; the null checks let one method serve single-choice, multi-choice and
     * true/false screens.
     */
    protected void setControlEnabled(boolean bEnable) {
        super.setControlEnabled(bEnable);

        if (m_ButtonRecording != null) {
            m_ButtonRecording.setEnabled(bEnable);
        }

        if (m_ButtonRecordStatus != null) {
            m_ButtonRecordStatus.setEnabled(bEnable);
        }

        if (m_ButtonSound != null) {
            m_ButtonSound.setEnabled(bEnable);
        }
        if (m_ButtonPost != null) {
            m_ButtonPost.setEnabled(bEnable);
        }
        RadioButton radioA = (RadioButton) findViewById(R.id.radioA);
        if (radioA != null) {
            statue=1;
            radioA.setEnabled(bEnable);
        }
        RadioButton radioB = (RadioButton) findViewById(R.id.radioB);
        if (radioB != null) {
            radioB.setEnabled(bEnable);
        }
        RadioButton radioC = (RadioButton) findViewById(R.id.radioC);
        if (radioC != null) {
            radioC.setEnabled(bEnable);
        }
        RadioButton radioD = (RadioButton) findViewById(R.id.radioD);
        if (radioD != null) {
            radioD.setEnabled(bEnable);
        }
        //多选题
        CheckBox checkBoxA = (CheckBox) findViewById(R.id.checkBoxA);
        if (checkBoxA != null) {
            statue=1;
            checkBoxA.setEnabled(bEnable);
        }
        CheckBox checkBoxB = (CheckBox) findViewById(R.id.checkBoxB);
        if (checkBoxB != null) {
            checkBoxB.setEnabled(bEnable);
        }
        CheckBox checkBoxC = (CheckBox) findViewById(R.id.checkBoxC);
        if (checkBoxC != null) {
            checkBoxC.setEnabled(bEnable);
        }
        CheckBox checkBoxD = (CheckBox) findViewById(R.id.checkBoxD);
        if (checkBoxD != null) {
            checkBoxD.setEnabled(bEnable);
        }
        CheckBox checkBoxE = (CheckBox) findViewById(R.id.checkBoxE);
        if (checkBoxE != null) {
            checkBoxE.setEnabled(bEnable);
        }

        //是非题
        RadioButton radioCorrect = (RadioButton) findViewById(R.id.radioCorrect);
        if (radioCorrect != null) {
            statue=1;
            radioCorrect.setEnabled(bEnable);
        }
        RadioButton radioError = (RadioButton) findViewById(R.id.radioError);
        if (radioError != null) {
            radioError.setEnabled(bEnable);
        }
        // The same view as m_ButtonRecording; finding it sets statue to 1 even on a screen without
        // answer options.
        Button button = (Button) findViewById(R.id.btn_record);
        if(button != null) {
            statue = 1;
            button.setEnabled(bEnable);
        }
    }

    @Override
    protected void onCallback(Intent aData) {
        super.onCallback(aData);
    }

    /**
     * Called from onDestroy: a running recording is stopped RECORDING_STOP_WAIT_TIME ms later, and
     * any playback ends at once.
     */
    public void release() {
        if (m_Recorder != null && m_Recorder.isRecording()) {
            new  Handler().postDelayed(new Runnable() {
                public void run() {
                    m_Recorder.stopRecord();
                }
            }, RECORDING_STOP_WAIT_TIME);

        }

        if (m_bPlaying) {
            stopSound();
        }
    }

    //跳转到设置界面
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * The post button is disabled and playback stopped first, so a clip is neither posted nor
     * heard while it is being replaced.
     */
    public void onButtonRecordingClick(View aView) {
        if (m_ButtonPost != null) {
            m_ButtonPost.setEnabled(false);
        }

        if (m_RecordHint != null) {
            m_RecordHint.setVisibility(View.GONE);
        }

        if (m_bPlaying) {
            stopSound();
        }

        // First click. If startRecord reports a denied permission through m_bPermissionDenied, or
        // throws IllegalStateException, the same help dialog offering the settings page is shown
        // in place of the recording UI.
        if (!m_Recorder.isRecording()) {
            m_TimeFrom = System.currentTimeMillis();	//开始录音时间
            try {
                m_Recorder.startRecord();
                if (!m_Recorder.m_bPermissionDenied) {
                    m_ButtonRecording.setBackgroundResource(R.drawable.btn_select_record);
                    m_RecordState.setText(R.string.repeat_play_recording);
                    m_ButtonRecording.setVisibility(View.INVISIBLE);
                    m_ButtonRecordStatus.setVisibility(View.VISIBLE);
                    m_ButtonSound.setVisibility(View.INVISIBLE);
                    m_RecordState.setVisibility(View.VISIBLE);
                    m_RecordTime.setVisibility(View.INVISIBLE);
                }else {

                    final AlertDialog aLertDialog  = new AlertDialog.Builder(this)
                            .setTitle("帮助")
                            .setMessage(R.string.repeat_please_open_permission)
                            .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getAppDetailSettingIntent(BaseRecordingReceiveActivity.this.getApplicationContext());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    aLertDialog.show();
                    // Touching outside the dialog does not close it.
                    aLertDialog.setCanceledOnTouchOutside(false);
                }
            } catch (IllegalStateException e) {
                final AlertDialog aLertDialog  = new AlertDialog.Builder(this)
                        .setTitle("帮助")
                        .setMessage(R.string.repeat_please_open_permission)
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getAppDetailSettingIntent(BaseRecordingReceiveActivity.this.getApplicationContext());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                aLertDialog.show();
                aLertDialog.setCanceledOnTouchOutside(false);
                e.printStackTrace();
            }
        }
        else {
            m_RecordState.setText(R.string.repeat_play_transcoding);
            // Example: a second click at 1200 ms gives nWaitTime 800 and nWaitT 1200, so the stop
            // runs 800 ms later and no loading dialog appears. At 3500 ms nWaitTime is -1500, the
            // loading dialog is shown, and Handler runs the stop as soon as possible.
            int nWaitTime = (int) (RECORDING_STOP_MIN_TIME - (System.currentTimeMillis() - m_TimeFrom));	//剩余时间
            int nWaitT = (int) (System.currentTimeMillis() - m_TimeFrom);		//录音的时间
            if (nWaitTime <= 0) {
                String info = getString(R.string.repeat_audio_convert);
                m_LoadingDialog = ComFunction.loadingView(this, info);
            }
            m_bPlaying = false;
            //停止录音
            new  Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!m_Recorder.m_bPermissionDenied) {
                        m_RecordTime.setVisibility(View.VISIBLE);
                        m_RecordState.setVisibility(View.INVISIBLE);
                        m_ButtonRecording.setVisibility(View.VISIBLE);
                    }
                    m_Recorder.stopRecord();
                    // The post button, disabled by the first click, is enabled again only here and
                    // in onRecordFinished.
                    setControlEnabled(true);
                }
            }, nWaitTime);
            // Estimated length shown before the recorder reports. Under 1 s it shows 2s, since the
            // stop is held until 2000 ms. At 1 or 2 whole seconds it shows one more, so 1500 ms
            // gives 2s. Above that, 3400 ms shows 3s and exactly 3000 ms shows 4s.
            n_playerTime = nWaitT / 1000;

            if (n_playerTime < 1) {
                m_RecordTime.setText((n_playerTime+2)+"s");
            }
            else if (n_playerTime > 2) {
                if (nWaitT % 1000 == 0) {
                    m_RecordTime.setText((n_playerTime+1) +"s");
                }
                else {
                    m_RecordTime.setText(n_playerTime +"s");
                }
            }
            else {
                m_RecordTime.setText((n_playerTime+1) + "s");
            }
        }
    }
   //读秒
    protected int m__nCountDownTimes = 4;
    /**
     * Set to 1 by setControlEnabled and read in init to choose pen style 1; nothing here sets it
     * back to 0.
     */
    private int statue = 0;

    /**
     * Carries the speaker animation; stopSound and onButtonPostClick clear it with
     * removeCallbacksAndMessages(null), which drops every pending task on it.
     */
    Handler handler = new Handler();

    //放音时轮换喇叭图标
    Runnable runnable = new Runnable() {
        // Ticks once a second while playing. From 4 the icons run sound1, sound2, sound3, then the
        // counter resets to 4 and the cycle repeats; it reposts itself until the handler is
        // cleared.
        public void run() {
            m__nCountDownTimes--;
            switch (m__nCountDownTimes) {
                case 3:
                    m_ButtonSound.setBackgroundResource(R.drawable.sound1);
                    break;
                case 2:
                    m_ButtonSound.setBackgroundResource(R.drawable.sound2);
                    break;
                case 1:
                    m_ButtonSound.setBackgroundResource(R.drawable.sound3);
                    m__nCountDownTimes = 4;
                    break;
            }
            handler.postDelayed(this, 1000);
        }
    };

    public Boolean m_bIsPlayer = false;

    /**
     * Toggles playback of m_strSoundFile. prepare runs synchronously on the UI thread; any failure
     * in creating, preparing or starting is shown through ComFunction.showError, and m_bPlaying
     * stays false.
     */
    public void onButtonSoundClick(View aView) {
        if (!m_bPlaying) {
            try {
                m_MediaPlayer = new MediaPlayer();
                m_MediaPlayer.setDataSource(m_strSoundFile);
                m_MediaPlayer.setOnCompletionListener(m_OnCompletionListener);
                m_MediaPlayer.prepare();
                m_MediaPlayer.start();
                m_bPlaying = true;
                handler.postDelayed(runnable, 1000 );
            } catch (Exception e) {
                String info = getString(R.string.repeat_play_failed);
                ComFunction.showError(this, info, e.toString());
            }
        } else {
            stopSound();
        }
    }

    public void onButtonPostClick(View aView) {
        super.onButtonPostClick(aView);
        // Only while m_bEnabled is set, the animation is stopped and every control disabled after
        // the superclass has handled the post.
        if (m_bEnabled) {
            //关闭定时器
            handler.removeCallbacksAndMessages(null);
            setControlEnabled(false);
        }
    }

    /**
     * Expects a live player: callers reach it only while m_bPlaying is set or from the player's
     * completion callback. The player is released only when m_ButtonSound exists.
     */
    protected void stopSound() {
        m_bPlaying = false;
        handler.removeCallbacksAndMessages(null);
        if (m_ButtonSound != null) {
            m_ButtonSound.setBackgroundResource(R.drawable.sound1);
            m_MediaPlayer.release();
            m_MediaPlayer = null;
        }
    }

    /**
     * Receives the recorder's callbacks: the finished file with its length, and the microphone
     * level for the status icon.
     */
    private AudioRecording.RecorderListener m_RecorderListener = new AudioRecording.RecorderListener() {
        @Override
        public void onRecordFinished(int btn_state, String strRecordingFile) {
            m_strSoundFile = strRecordingFile;
            m_bIsPlayer = true;
            m_ButtonRecording.setVisibility(View.VISIBLE);
            if (m_ButtonRecordStatus != null) {
                m_ButtonRecordStatus.setVisibility(View.GONE);
            }
            if (m_ButtonSound != null) {
                n_playerTime = btn_state;
                m_RecordTime.setVisibility(View.VISIBLE);
                m_RecordTime.setText(n_playerTime +"S");
                m_ButtonSound.setVisibility(View.VISIBLE);
            }

            if (m_ButtonRecording != null) {
                m_ButtonRecording.setBackgroundResource(R.drawable.btn_record_selector);
            }

            if (m_LoadingDialog != null) {
                m_LoadingDialog.dismiss();
            }

            m_RecordState.setVisibility(View.GONE);
            setControlEnabled(true);
        }

        @Override
        public void onRemindLeftTime(int btn_state) {
        }

        @Override
        public void onUpdateMike(int btn_state) {
            updateMikeImage(btn_state);
        }
    };

    /**
     * The chain picks volume1 below 500,000, volume2 from 500,000 to below 100,000,000, and
     * volume3 from 100,000,000 up; the last test's bound of 10,000,000 is always passed by then.
     * The 10.0 factors make each comparison a double comparison.
     */
    private void updateMikeImage(int iAmplitude) {
        if (m_ButtonRecordStatus != null) {
            if (iAmplitude == 0) {
                m_ButtonRecordStatus.setBackgroundResource(R.drawable.volume1);
            } else if (iAmplitude < 50000 * 10.0) {
                m_ButtonRecordStatus.setBackgroundResource(R.drawable.volume1);
            } else if (iAmplitude >= 50000 * 10.0 && iAmplitude < 100000 * 100 * 10.0) {
                m_ButtonRecordStatus.setBackgroundResource(R.drawable.volume2);
            } else if (iAmplitude >= 100000 * 10 * 10.0) {
                m_ButtonRecordStatus.setBackgroundResource(R.drawable.volume3);
            }
        }
    }
    /**
     * Sets the inherited m_nTextViewID and m_nImageViewID to -1.
     */
    public void setIDClear() {
        m_nTextViewID = -1;
        m_nImageViewID = -1;
    }
}
