/*
 * Runs a timed memory exercise driven by extras in the launching Intent: the words fill one grid,
 * and an equal number of numbered input boxes fill another. A Handler tick every second counts
 * elapsed seconds and alternately hides and shows the word grid a set number of times. The answers
 * go to NarrateTeacherConnect.postMemoryAnswer inside an EasyThread. That thread is started either
 * by the submit button or by a collection broadcast handled in onCallback, and its onExecuteResult
 * reports the outcome. m_bPost and m_bPosting keep a collection broadcast from starting a post
 * while one is running or after one has succeeded.
 */
package com.jalvodor.active.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.socket.connect.NarrateTeacherConnect;

/**
 * 记忆练习界面
 */
public class PracticeMemoryActivity extends BaseReceiveActivity
{
    /**
     * Handler
     */
    private Handler m_Handler;
    
    /**
     * 定时器任务
     */
    private Runnable m_Runnable;
    
    /**
     * 记时显示
     */
    private TextView m_TxtTimes;
    
    /**
     * 记时
     */
    private int m_nTimes;
    
    /**
     * 显示隐藏标记标识
     */
    private boolean m_bIsShow;
    
    /**
     * 显示隐藏标记数
     */
    private int m_nShowedCount;
    
    /**
     * 显示隐藏时间标记数
     */
    private int m_nTimeFlag;
    
    /**
     * 显示隐藏间隔时间
     */
    private float m_fShowInterval;
    
    /**
     * 显示隐藏时间
     */
    private float m_fShowTime;
    
    /**
     * 显示隐藏次数
     */
    private int m_nShowCount;
    
    /**
     * 显示文字的GrideLayout
     */
    private GridLayout m_GridWords;
    
    /**
     * 输入框的GrideLayout
     */
    private GridLayout m_GridTxtBoxs;
    
    /**
     * 提交按键
     */
    private TextView m_BtnSubmit;
    
    /**
     * 记忆的单词数
     */
    private int m_nWordCount;
    
    /**
     * 记忆的单词数组
     */
    private String[] m_slWords;
    
    /**
     * 是否已交卷
     */
    private boolean m_bPost;
    
    /**
     * 是否为收卷标识
     */
    private boolean m_bPostCollected = false;
    /**
     * True from the start of postAnswer until its result arrives.
     */
    private boolean m_bPosting = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory);
        init();
        
    }
    
    /**
     * 界面销毁时停止计时
     */
    @Override
    protected void onDestroy()
    {
        if (m_Handler != null)
        {
            // This stops the reposting tick so it no longer touches views after the activity is
            // gone; the null check covers a destroy that happens before init created the Handler.
            m_Handler.removeCallbacks(m_Runnable);
        }
        super.onDestroy();
    }
    
    /**
     * 界面属性初始化<br />
     */
    protected void init()
    {
        m_nShowedCount = 0;
        m_nTimeFlag = 0;
        m_nTimes = 0;
        m_bIsShow = true;
        m_bPost = false;
        m_TxtTimes = (TextView)findViewById(R.id.txtTimes);
        m_GridWords = (GridLayout)findViewById(R.id.glWords);
        m_GridTxtBoxs = (GridLayout)findViewById(R.id.gltxtBoxs);
        m_TxtTimes.setText(String.valueOf(m_nTimes) + "秒");
        m_BtnSubmit = (TextView)findViewById(R.id.textView_post);
        Intent intent = getIntent();
        m_nShowCount = intent.getIntExtra("memory_show_count", 0);
        // The extras are in milliseconds and are converted to seconds to match the one-second tick
        // count, so 2500 becomes 2.5, and a missing extra gives 0.
        m_fShowTime = intent.getIntExtra("memory_show_time", 0) / 1000F;
        m_nWordCount = intent.getIntExtra("memory_count", 0);
        m_slWords = intent.getStringArrayExtra("memory_words");
        m_fShowInterval = intent.getIntExtra("memory_show_interval", 0) / 1000F;
        m_Runnable = new Runnable()
        {
            @Override
            public void run()
            {
                m_nTimes++;
                String strTimes = String.valueOf(m_nTimes) + "秒";
                m_TxtTimes.setText(strTimes);
                // Toggling stops once the word grid has been hidden m_nShowCount times, but the
                // seconds keep counting; with a count of 0 the grid stays visible the whole time.
                if (m_nShowedCount < m_nShowCount)
                {
                    m_nTimeFlag++;
                    if (m_bIsShow)
                    {
                        // The int counter must exceed the float: with a show time of 3 the grid
                        // hides on the 4th tick of the phase, and with 2.5 it hides on the 3rd.
                        if (m_nTimeFlag > m_fShowTime)
                        {
                            m_GridWords.setVisibility(View.INVISIBLE);
                            m_bIsShow = false;
                            // A show is counted only when the grid hides, so the final hide leaves
                            // the grid invisible for the rest of the run.
                            m_nShowedCount++;
                            m_nTimeFlag = 0;
                        }
                    }
                    else
                    {
                        // The hidden phase uses the same strict test, and the counter is reset at
                        // each switch so each phase is timed from zero.
                        if (m_nTimeFlag > m_fShowInterval)
                        {
                            m_GridWords.setVisibility(View.VISIBLE);
                            m_bIsShow = true;
                            m_nTimeFlag = 0;
                        }
                        
                    }
                }
                // Reposts itself so the timer keeps running; it stops when removeCallbacks is
                // called in postAnswer or onDestroy.
                m_Handler.postDelayed(m_Runnable, 1000);
            }
        };
        m_Handler = new Handler();
        // The first tick fires one second after start, so until then the label keeps the 0 value
        // set above.
        m_Handler.postDelayed(m_Runnable, 1000);
        // This uses integer division, so 10 words give 2 rows and fewer than 4 words give 0.
        m_GridWords.setRowCount(m_nWordCount / 4);
        m_GridTxtBoxs.setRowCount(m_nWordCount / 4);
        // m_slWords must hold at least m_nWordCount entries or this loop throws. Child i of each
        // grid is the word and the box for index i, which postAnswer and setControlEnabled rely
        // on.
        for (int i = 0; i < m_nWordCount; i++)
        {
            m_GridWords.addView(getEditTextHintText(m_slWords[i].toString()));
            // The box hints are 1-based, so box 1 holds the answer for word index 0.
            m_GridTxtBoxs.addView(getEditTextHintNumber(i + 1));
        }
    }
    
    /**
     * 根据数解当前输入框编号并显示
     * @param number
     * @return
     */
    private TextView getEditTextHintNumber(int number)
    {
        
        EditText EditTextNumber = new EditText(PracticeMemoryActivity.this);
        
        EditTextNumber.setBackgroundResource(R.drawable.bg_edittext);
        EditTextNumber.setGravity(Gravity.CENTER);
        // The width is the screen width in pixels divided by 4.5; for example, 1080 px gives 240
        // px per cell.
        EditTextNumber.setWidth((int)(getDisplayMetrics() / 4.5));
        EditTextNumber.setSingleLine();
        EditTextNumber.setHint(String.valueOf(number));
        EditTextNumber.setTextSize(18f);
        
        return EditTextNumber;
        
    }
    
    /**
     * 根据数解当前显示的数并显示
     * @param number
     * @return
     */
    private TextView getEditTextHintText(String number)
    {
        
        TextView TextViewHint = new TextView(PracticeMemoryActivity.this);
        TextViewHint.setGravity(Gravity.CENTER);
        TextViewHint.setWidth((int)(getDisplayMetrics() / 4.5));
        TextViewHint.setText(number);
        TextViewHint.setTextSize(24f);
        
        return TextViewHint;
        
    }
    
    /**
     * 获取当前所在手机或平板的尺寸单位
     * @return
     */
    private int getDisplayMetrics()
    {
        // This returns the default display's width in raw pixels, not density-independent units.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int nDisplayWidth = dm.widthPixels;
        return nDisplayWidth;
    }
    
    /**
     * 提交答案
     */
    private void postAnswer()
    {
        // The flag is set before the thread is created, so a collection broadcast that arrives
        // meanwhile does not start a second post.
        m_bPosting = true;
        new EasyThread<Object>()
        {
            Context context = PracticeMemoryActivity.this;
            
            @Override
            protected Object doBackground()
            {
                // Removing the tick here freezes m_nTimes at the value submitted below.
                m_Handler.removeCallbacks(m_Runnable);
                String[] slWords = new String[m_nWordCount];
                for (int i = 0; i < m_nWordCount; i++)
                {
                    // The cast holds because only EditTexts are added to this grid.
                    EditText et = (EditText)m_GridTxtBoxs.getChildAt(i);
                    // Newlines and tabs are stripped, so line breaks or tabs typed into a box are
                    // not sent.
                    String strRemark = et.getText().toString().replace("\n", "").replace("\t", "");
                    slWords[i] = strRemark;
                }
                return NarrateTeacherConnect.postMemoryAnswer(m_nWordCount, m_nTimes, slWords);
            }
            
            @Override
            protected void onExecuteResult(Object t)
            {
                m_bPosting = false;
                // A non-null result is cast to Exception, so postMemoryAnswer must return null or
                // an Exception. On failure m_bPost stays false, so a later collection broadcast
                // can post again.
                if (t != null)
                {
                    String info = getResources().getString(R.string.common_post_failed);
                    String error = ((Exception)t).toString();
                    ComFunction.showError(context, info, error);
                }
                else
                {
                    m_bPost = true;
                    m_GridWords.setVisibility(View.GONE);
                    // After a successful post, the words, the boxes and the submit button are all
                    // disabled, so the answers can no longer be edited.
                    setControlEnabled(false);
                    // The message shows whether the post came from a collection broadcast or from
                    // the user's click.
                    if (m_bPostCollected)
                    {
                        String info = getResources().getString(R.string.common_post_collected);
                        ComFunction.MsgBox(PracticeMemoryActivity.this, info);
                    }
                    else
                    {
                        String info = getResources().getString(R.string.common_post_successed);
                        ComFunction.MsgBox(PracticeMemoryActivity.this, info);
                    }
                }
            }
        };
    }
    
    /**
     * 设置控件状态<br />
     * @param enabled
     */
    private void setControlEnabled(boolean enabled)
    {
        for (int i = 0; i < m_nWordCount; i++)
        {
            // This relies on both grids having at least m_nWordCount children, as built in init.
            TextView tv = (TextView)m_GridWords.getChildAt(i);
            tv.setEnabled(enabled);
            EditText et = (EditText)m_GridTxtBoxs.getChildAt(i);
            et.setEnabled(enabled);
        }
        m_BtnSubmit.setEnabled(enabled);
    }
    
    /**
     * 继承方法，处理广播消息<br />
     * @param intent
     */
    @Override
    protected void onCallback(Intent intent)
    {
        super.onCallback(intent);
        String action = intent.getAction();
        // Actions are matched as the prefix joined with a number; for example, "broadcast" + 551
        // gives "broadcast551".
        String prefix = "broadcast";
        // 收卷
        if (action.equals(prefix + 551))
        {
            // Controls are disabled even if an answer was already posted, so nothing can be typed
            // after collection.
            setControlEnabled(false);
            // A post starts only if none has succeeded and none is running, so repeated collection
            // broadcasts never overlap.
            if (!m_bPost && !m_bPosting)
            {
                m_bPostCollected = true;
                postAnswer();
            }
        }
        // 隐藏键盘
        else if (action.equals(prefix + 545))
        {
            hideKeyboard();
        }
    }
    
    /**
     * 提交按键的点击事件<br />
     * @param v
     */
    public void onButtonPostClick(View v)
    {
        for (int i = 0; i < m_nWordCount; i++)
        {
            EditText et = (EditText)m_GridTxtBoxs.getChildAt(i);
            String strRemark = et.getText().toString().replace("\n", "").replace("\t", "");
            // The cleaned text is written back so the boxes show exactly what will be sent.
            et.setText(strRemark);
            et.setBackgroundResource(R.drawable.bg_edittext_normal);
        }
        // The button is hidden right after the post starts, which blocks a second click; this
        // class does not show it again.
        postAnswer();
        m_BtnSubmit.setVisibility(View.GONE);
    }
    
    /**
     * 继承方法，隐藏软键盘<br />
     */
    @Override
    public void hideKeyboard()
    {
        super.hideKeyboard();
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // These checks skip hiding when no input method is active or nothing has focus, since then
        // there is no window token to hide from.
        if (imm.isActive() && this.getCurrentFocus() != null)
        {
            if (this.getCurrentFocus().getWindowToken() != null)
            {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    
}
