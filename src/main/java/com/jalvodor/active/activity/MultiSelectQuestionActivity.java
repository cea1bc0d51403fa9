/*
 * Runs one multiple-choice answer screen, timed or untimed: init reads the question image path and
 * time limit from the launching intent, shows the image, and for a timed question starts a
 * one-second Timer whose ticks reach handler. The checked boxes become one answer string that
 * postAnswer sends with the elapsed seconds. A submit can come from confirming the dialog, from
 * the countdown reaching zero, or from a broadcast handled in onCallback. Flags m_bPost,
 * m_bPosting and m_bPostCollected record whether an answer was sent, is in flight or was forced,
 * and each submit path checks some of them before calling postAnswer. A later broadcast fills
 * DataInformationActivity's static statistics and opens that screen.
 */
package com.jalvodor.active.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jalvodor.android.widget.WaitingView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.dialog.ConfirmDialog;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.weight.ZoomImageView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the toolbar toggles, and as the ConfirmDialog listener whose
 * onTime receives the user's choice.
 */
public class MultiSelectQuestionActivity extends BaseReceiveActivity implements View.OnClickListener,
        ConfirmDialog.OnTimeListener {

    private Context mContext;
    private ZoomImageView m_PaintView; // 主试题画板视图部分
    private CheckBox m_CheckBoxA; // 复选A
    private CheckBox m_CheckBoxB; // 复选B
    private CheckBox m_CheckBoxC; // 复选C
    private CheckBox m_CheckBoxD; // 复选D
    private CheckBox m_CheckBoxE; // 复选E
    private Button m_ButtonPost; // 提交答案

    private ImageButton m_BtnGone; // 菜单点击按钮
    private ImageButton m_BtnVisible; // 菜单点击按钮
    private RelativeLayout m_RelativeLayout;// 工具条布局
    /**
     * Right-arrow area; clicking it hides the toolbar, as m_BtnGone does.
     */
    private RelativeLayout m_RlGone;
    /**
     * Left-arrow area; clicking it shows the toolbar again, as m_BtnVisible does.
     */
    private RelativeLayout m_RlVisible;
    private boolean m_bEnabled;// 是否可用标志[真/假]
    /**
     * Made visible in onCallback once statistics arrive; its listener opens
     * DataInformationActivity only while it is visible.
     */
    private Button m_BtnQuestionBack;
    /**
     * Created in init in both modes but scheduled only when a limit is set; it is cancelled on
     * submit and in onDestroy.
     */
    private Timer timer;
    private long m_lTime; // 时间限制或开始答题时刻
    private boolean m_bIsTimeHave = false; // 判断是否有时间限制[有/没有]
    private boolean m_bPostCollected = false;// 是否为时间到时回答标志[真/假]
    /**
     * Set at the start of postAnswer and cleared only by a failed result; while it is set, the
     * broadcast path finishes instead of submitting again.
     */
    private boolean m_bPosting = false;
    private int m_nTimeLimit; // 时间限制[多长时间]
    private ConfirmDialog m_AlertDialogPost; // 确认提交对话框
    private WebView mWebView; // 显示倒计时时间
    /**
     * Made visible whenever an answer is submitted.
     */
    private View m_view;
    private LinearLayout m_llTime; // 时间显示控件
    private String m_strReviewFileName; // 回顾文件名称
    private WaitingView m_WaitingView; // 等待提示控件
    private boolean m_bIsPause = false;
    /**
     * Stays true until the first statistics broadcast opens DataInformationActivity, so that
     * screen opens on its own only once.
     */
    private boolean m_bIsBack = true;
    /**
     * Set only after a successful submit; it stops the auto-submit at zero and makes the broadcast
     * path finish instead of posting.
     */
    private boolean m_bPost;
    private int m_nResponseTime; // 答题用时[多长时间]

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_multi_sel_question);

        mContext = this;
        init();
    }

    @Override
    protected void onDestroy() {
        m_bEnabled = false;
        if (timer != null) {
            timer.cancel();
        }
        // Drops pending tick messages and the delayed finish posted after a collected submit, so
        // neither runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Nothing is bound or started unless the base class reports a successful setup.
        if (!m_bInitSuccessed) {
            return;
        }

        m_bPost = false;
        m_bEnabled = true;
        m_AlertDialogPost = new ConfirmDialog();
        m_view = (View) findViewById(R.id.view_Practice);
        mWebView = (WebView) findViewById(R.id.web_time);
        m_llTime = (LinearLayout) findViewById(R.id.ll_time);
        m_llTime.setVisibility(View.VISIBLE);

        m_PaintView = (ZoomImageView) findViewById(R.id.paintView);

        m_RelativeLayout = (RelativeLayout) findViewById(R.id.layoutToolBar);
        m_RlGone = (RelativeLayout) findViewById(R.id.rl_arrow_right);
        m_RlVisible = (RelativeLayout) findViewById(R.id.rl_arrow_left);

        m_CheckBoxA = (CheckBox) findViewById(R.id.checkBoxA);
        m_CheckBoxB = (CheckBox) findViewById(R.id.checkBoxB);
        m_CheckBoxC = (CheckBox) findViewById(R.id.checkBoxC);
        m_CheckBoxD = (CheckBox) findViewById(R.id.checkBoxD);
        m_CheckBoxE = (CheckBox) findViewById(R.id.checkBoxE);

        m_ButtonPost = (Button) findViewById(R.id.btn_post);

        m_BtnGone = (ImageButton) findViewById(R.id.mulit_display);
        m_BtnVisible = (ImageButton) findViewById(R.id.mulit_display_start);
        m_BtnQuestionBack = (Button) findViewById(R.id.btn_question_bcak);
        m_WaitingView = (WaitingView) findViewById(R.id.waiting_view);

        m_BtnVisible.setOnClickListener(this);
        m_BtnGone.setOnClickListener(this);
        m_RlGone.setOnClickListener(this);
        m_RlVisible.setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_RelativeLayout.getLayoutParams();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();// 获取屏幕信息 
        // The toolbar takes one eighth of the screen width, e.g. a 1280 px wide screen gives 160
        // px.
        params.width = (int) (d.widthPixels * 0.125);

        setControlEnabled(true);
        Intent intent = getIntent();

        // 取回的图片路径绝对值
        String strFileName = intent.getStringExtra("filename");

        // 取回时间限制参数值
        m_nTimeLimit = intent.getIntExtra("time_limit11", 0);

        // JavaScript and a transparent background are set before loading; the page receives the
        // limit as its query string, e.g. test.html?60.
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // 加载Html页面
        mWebView.loadUrl("file:///android_asset/test.html?" + m_nTimeLimit);

        // 新建定时器 
        timer = new Timer();
        // A limit of 0, which is also the default when the extra is missing, means untimed: the
        // time box is hidden and m_lTime holds the start timestamp instead of the limit.
        if (m_nTimeLimit != 0) {
            m_bIsTimeHave = true;
            m_lTime = m_nTimeLimit; // 把时间取过来赋值给查询时间过程变量

            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    Message msg = new Message();
                    // Post-decrement: the first tick, one second in, carries the full limit. With
                    // a limit of 60, the message reading 0 arrives on the 61st tick, and
                    // m_nTimeLimit is then -1 until the handler resets it.
                    msg.what = m_nTimeLimit--;
                    handler.sendMessage(msg);
                }
            }, 1000, 1000);
        } else {
            m_llTime.setVisibility(View.GONE);
            m_lTime = System.currentTimeMillis(); // 把时间取过来赋值给查询时间过程变量

        }
        // 确认图片路径不为null
        if (strFileName != null) {

            // 指定图片文件对象
            File file = new File(strFileName);

            // 确认图片文件存在
            if (file.exists()) {

                // 取得图片像素
                Bitmap image = BitmapFactory.decodeFile(strFileName);
                // Images narrower or shorter than 500 px are scaled three times, e.g. 400x800
                // becomes 1200x2400; larger images keep their size.
                Matrix matrix = new Matrix();
                int iWidth = image.getWidth();
                int iHeigth = image.getHeight();
                // 小图片进行放大显示
                if (iWidth < 500 || iHeigth < 500) {
                    matrix.postScale(3, 3); // 长和宽放大3倍  
                }

                Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                m_PaintView.setImageBitmap(bitmap);
                // Set only when the image file exists; addReviewInfo appends it to the review
                // path.
                m_strReviewFileName = ComFunction.getReviewFileName(strFileName);
            }
        }

        m_BtnQuestionBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (m_BtnQuestionBack.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(MultiSelectQuestionActivity.this, DataInformationActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 定时器定时执行
     */
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Negative values do nothing; every non-negative tick refreshes the timer background.
            if (msg.what >= 0) {
                m_llTime.setBackgroundResource(R.drawable.timer_img);

                // At zero, unless already submitted, the answer is forced. m_nTimeLimit is reset
                // to 0 so that postAnswer records the full limit as the response time, and
                // m_bPostCollected makes the success path show the collected notice and close.
                if (msg.what == 0 && !m_bPost) {
                    m_nTimeLimit = 0;
                    m_bPostCollected = true;
                    m_view.setVisibility(View.VISIBLE);

                    postAnswer(getSelectResult());
                    timer.cancel();
                    m_llTime.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 开放/关闭试题控件
     */
    private void setControlEnabled(boolean bEnabled) {
        // Only the five boxes and the submit button change; the toolbar toggles stay usable.
        m_CheckBoxA.setEnabled(bEnabled);
        m_CheckBoxB.setEnabled(bEnabled);
        m_CheckBoxC.setEnabled(bEnabled);
        m_CheckBoxD.setEnabled(bEnabled);
        m_CheckBoxE.setEnabled(bEnabled);
        m_ButtonPost.setEnabled(bEnabled);
    }

    /**
     * 获取复选框中选中项
     */
    private String getSelectResult() {
        // Letters come from string resources in A to E order, so ticking C and A gives the A text
        // followed by the C text. With nothing ticked the result is an empty string, which
        // postAnswer still sends.
        StringBuilder sBuilder = new StringBuilder();

        if (m_CheckBoxA.isChecked()) {
            sBuilder.append(getResources().getString(R.string.select_a));
        }
        if (m_CheckBoxB.isChecked()) {
            sBuilder.append(getResources().getString(R.string.select_b));
        }
        if (m_CheckBoxC.isChecked()) {
            sBuilder.append(getResources().getString(R.string.select_c));
        }
        if (m_CheckBoxD.isChecked()) {
            sBuilder.append(getResources().getString(R.string.select_d));
        }
        if (m_CheckBoxE.isChecked()) {
            sBuilder.append(getResources().getString(R.string.select_e));
        }

        return sBuilder.toString();
    }

    /**
     * Saves a screenshot named after the question image into the lesson's review folder and
     * records it locally with main type 0 and question type 2. A failure while adding the record
     * is shown to the user, and the caller still goes on to send the answer.
     */
    private void addReviewInfo() {
        // 截屏保存到回顾路径
        String reviewFilePath = AppFunction.getReviewPath(getApplicationContext(), AsApp.Classroom.LessonInfo)
                + m_strReviewFileName;
        ComFunction.screenSnap(this, reviewFilePath, false);

        // 添加问题回顾信息
        ReviewQuestion question = new ReviewQuestion();
        question.setImageFileName(m_strReviewFileName);
        question.setMainType(0);
        question.setQuestionType(2);

        try {
            // 添加问题回顾到本地数据库
            AppFunction.addReviewQuestion(this, question);
        } catch (Exception e) {
            String strErr = getString(R.string.classroomreview_data_add_failed);
            ComFunction.showError(this, strErr, e.getMessage());
        }
    }

    /**
     * 提交答案
     */
    private void postAnswer(final String strAnswer) {
        // Set before anything else, so a broadcast arriving meanwhile finishes the screen rather
        // than starting a second submit.
        m_bPosting = true;

        // 根据不同的计时方式，计算答题用时
        long lTime = System.currentTimeMillis();
        if (m_bIsTimeHave) {
            // Timed mode counts ticks: m_lTime holds the starting limit, so with a limit of 60,
            // after 20 ticks m_nTimeLimit is 40 and the response time is 60 - 40 = 20.
            m_nResponseTime = (int) (m_lTime - m_nTimeLimit);
        } else {
            // Untimed mode turns the elapsed milliseconds into whole seconds, so 12,500 ms gives
            // 12.
            m_nResponseTime = (int) (lTime - m_lTime) / 1000;
        }

        // 启动线程，提交答案
        new EasyThread<Object>() {

            @Override
            protected Object doBackground() {
                // The screenshot is saved and the review record taken on the background thread
                // before the answer is sent.
                addReviewInfo();
                // A null return means success; any other value is treated below as an Exception.
                return NarrateTeacherConnect.postAnswer(2, strAnswer, m_nResponseTime);
            }

            @Override
            protected void onExecuteResult(Object t) {
                // 提交失败
                if (t != null) {
                    // On failure the flags are rolled back and the button is re-enabled so the
                    // student can retry. m_bPostCollected is cleared too, so a forced submit that
                    // fails leaves the screen open.
                    m_bEnabled = true;
                    m_bPosting = false;
                    m_bPostCollected = false;
                    m_ButtonPost.setEnabled(true);

                    // 显示提交出错信息
                    String strErr = getResources().getString(R.string.common_post_failed);
                    ComFunction.showError(MultiSelectQuestionActivity.this, strErr, ((Exception) t).toString());
                } else {
                    // Success locks the controls, and clearing m_bEnabled stops the submit button
                    // from opening the dialog.
                    m_bPost = true;
                    m_bEnabled = false;
                    setControlEnabled(false);
                    if (m_bPostCollected) {
                        String strTemp = getResources().getString(R.string.common_post_collected);
                        ComFunction.MsgBox(MultiSelectQuestionActivity.this, strTemp);
                        // The screen closes one second later, so the collected notice can be seen.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }

                    // A voluntary submit waits instead for the statistics broadcast, which hides
                    // this waiting view.
                    if (!m_bPostCollected) {
                        m_WaitingView.show();
                    }
                }
            }
        };
    }

    @Override
    protected void onCallback(Intent intent) {
        super.onCallback(intent);

        String strAction = intent.getAction();
        String strBroadcast = "broadcast";

        // The 517 action forces a submit of the current selection, unless an answer is already
        // sent or in flight; in that case the screen just closes.
        if (strAction.equals(strBroadcast + 517)) {
            if (m_AlertDialogPost != null) {
                // Stops the submit button from opening the confirm dialog from now on.
                m_bEnabled = false;
            }
            if (!m_bPost && !m_bPosting) {
                m_bPostCollected = true;
                m_view.setVisibility(View.VISIBLE);
                // Any open confirm dialog is closed before the forced submit.
                m_AlertDialogPost.close();
                postAnswer(getSelectResult());
                m_llTime.setVisibility(View.GONE);
                timer.cancel();
            } else {
                finish();
            }
        }

        else if (strAction.equals(strBroadcast + 576)) {
            // Statistics are ignored while paused, or when the question_type extra is not 2;
            // missing numeric extras become -1 in the shared static fields.
            if (!m_bIsPause) {
                if (intent.getIntExtra("question_type", 0) == 2) {
                    DataInformationActivity.m_nQuestionType = intent.getIntExtra("question_type", -1);
                    DataInformationActivity.m_nTotalStudents = intent.getIntExtra("answers_total_students", -1);
                    DataInformationActivity.m_nAverageTIme = intent.getIntExtra("average_time", -1);
                    DataInformationActivity.m_nResponseTime = m_nResponseTime;

                    int iLongest = intent.getIntExtra("longest_time", -1);
                    // The reported longest time is raised to this student's own time when that is
                    // larger, e.g. 45 reported and 50 here gives 50.
                    if (m_nResponseTime > iLongest) {
                        iLongest = m_nResponseTime;
                    }

                    DataInformationActivity.m_nLongestTime = iLongest;
                    DataInformationActivity.m_strJsonData = intent.getStringExtra("statistical_data");
                    // Only the first statistics broadcast opens the screen; later ones just update
                    // the static fields.
                    if (m_bIsBack) {
                        Intent intent1 = new Intent(this, DataInformationActivity.class);
                        startActivity(intent1);
                    }
                    m_bIsBack = false;
                    m_WaitingView.hide();
                    m_BtnQuestionBack.setVisibility(View.VISIBLE);
                }
            }
        }

        else if (strAction.equals(strBroadcast + 577)) {
            // The 577 and 3 actions both close the screen without submitting; 577 also closes the
            // confirm dialog first.
            m_AlertDialogPost.close();
            finish();
        }

        else if (strAction.equals(strBroadcast + 3)) {
            finish();
        }
    }

    /**
     * 提交答案按钮
     * Listener
     */
    public void onButtonPostClick(View v) {
        // Does nothing once an answer is submitted or forced; otherwise it asks for confirmation,
        // and the dialog answers through onTime.
        if (m_bEnabled) {
            String strTitle = getString(R.string.app_name);
            String strMsg = getString(R.string.common_post_confirm);
            m_AlertDialogPost.setOnTimeListener(this);
            m_AlertDialogPost.DialogMy(this, strMsg, strTitle);
        }
    }

    public void onClick(View v) {
        // Both buttons and both arrow areas toggle the same three views. Each branch acts only
        // when the toolbar is in the opposite state, so repeated taps do nothing.
        if (v.getId() == R.id.mulit_display_start) {
            if (m_RelativeLayout.getVisibility() == View.INVISIBLE) {
                m_RlVisible.setVisibility(View.INVISIBLE);
                m_RelativeLayout.setVisibility(View.VISIBLE);
                m_RlGone.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.mulit_display) {
            if (m_RelativeLayout.getVisibility() == View.VISIBLE) {
                m_RelativeLayout.setVisibility(View.INVISIBLE);
                m_RlGone.setVisibility(View.INVISIBLE);
                m_RlVisible.setVisibility(View.VISIBLE);
            }
        }

        else if (v.getId() == R.id.rl_arrow_right) {
            if (m_RelativeLayout.getVisibility() == View.VISIBLE) {
                m_RelativeLayout.setVisibility(View.INVISIBLE);
                m_RlGone.setVisibility(View.INVISIBLE);
                m_RlVisible.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.rl_arrow_left) {
            if (m_RelativeLayout.getVisibility() == View.INVISIBLE) {
                m_RlVisible.setVisibility(View.INVISIBLE);
                m_RelativeLayout.setVisibility(View.VISIBLE);
                m_RlGone.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 确认框:确认提交事件 
     */
    public void onTime(int time) {
        // Only a value of 1 submits, and only if no forced submit is under way. Unlike the other
        // paths, this one disables the boxes before posting.
        if (time == 1) {
            if (!m_bPostCollected) {
                m_view.setVisibility(View.VISIBLE);
                setControlEnabled(false);
                postAnswer(getSelectResult());
                timer.cancel();
                m_llTime.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_bIsPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, statistics broadcasts are skipped, so DataInformationActivity is not
        // started from the background.
        m_bIsPause = true;
    }

}
