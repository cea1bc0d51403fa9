/*
 * Runs the answering screen for one homework sheet, showing one question at a time in a layout
 * chosen by its type code. init builds the answer set in the shared AsApp answer cache, then for
 * the current index calls switchQuestion, loadAnswer and setData in that order. The Previous and
 * Next buttons save the current answer, move m_nIndex, and repeat the same three calls. A Handler
 * refreshes the elapsed-time label every second, and can also hide a question's image on a
 * schedule. Posting finds the first unanswered question, asks for confirmation, then on a
 * background thread stores the elapsed span and broadcasts an upload request. Unposted work is
 * written to a cache file after each save and again in onDestroy.
 */
package com.jalvodor.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.active.utils.HomeworkFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.common.DateUtility;
import com.jalvodor.data.JsonList;
import com.jalvodor.dialog.ConfirmCancelDialog;
import com.jalvodor.homework.baseclass.BaseRecordingActivity;
import com.jalvodor.homework.model.AnswerQuestion;
import com.jalvodor.homework.model.Homework;
import com.jalvodor.homework.model.Question;
import com.jalvodor.homework.model.QuestionHistories;
import com.jalvodor.homework.model.QuestionHistory;
import com.jalvodor.homework.model.Questions;
import com.jalvodor.homework.model.Realms;

import java.io.File;
import java.util.Date;

/**
 * Uses many inherited members, including m_PaintView, m_bRecording, m_strSoundFile,
 * m_strSelectFileName, m_ButtonPost, m_bEnabled and setControlEnabled, so it must stay paired with
 * BaseRecordingActivity.
 */
public class HomeworkAnswerActivity extends BaseRecordingActivity {

    /**
     * Delay in milliseconds given to Handler.postDelayed before Previous and Next rebuild the
     * screen.
     */
    private final int SWITCH_QUESTION_WAIT_TIME=30;
    private Context m_Context;

    private Homework m_Homework;
    private Realms m_Realms;

    /**
     * Read from the intent, 0 when missing; viewLimitTimer shows it with the minute unit string.
     */
    private int m_nLimitTime;
    /**
     * Unix time in seconds; init multiplies it by 1000 to build a Date.
     */
    private long m_nTaskDate;
    private String m_strTaskDate;
    private LinearLayout.LayoutParams m_ParamsTextView;
    private LinearLayout.LayoutParams m_ParamsButton;

    private Button m_ButtonModeSwitch;
    private Button m_ButtonPrevious;
    private Button m_ButtonNext;
    private TextView m_TextViewCount;
    private LinearLayout m_LayoutSwitchArea;
    private Button m_ButtonPlayOrginal;
    private Button m_ButtonPlayStudent;
    private Button m_ButtonPlayTeacher;
    private LinearLayout m_LayoutPlayOrginal;
    private LinearLayout m_LayoutPlayStudent;
    private LinearLayout m_LayoutPlayTeacher;
    private LinearLayout m_LayoutRecord;
    private TextView m_TextViewLimitTime;
    private TextView m_TextViewTimer;
    private TextView m_TextViewFullScore;
    private TextView m_TextViewScore;
    private LinearLayout m_LayoutScore;

    private int m_nCount;
    /**
     * Index of the shown question in m_AnswerQuestion.getQuestions(); Previous and Next clamp it
     * to 0..m_nCount-1.
     */
    private int m_nIndex;
    /**
     * How many times the question image is shown before it is removed for good; 0 turns flashing
     * off.
     */
    private int m_nFrequency;
    /**
     * Seconds the image stays visible on each flash; FlashImage multiplies it by 1000 for
     * postDelayed.
     */
    private int m_nPeriod;
    /**
     * Unix seconds taken from the answer set, so a resumed set keeps counting from its first
     * opening.
     */
    private long m_nStartTime;
    /**
     * Created only when the sheet has questions; the timer and flash runnables stop once it is
     * null.
     */
    private Handler m_HandlerTime=null;
    /**
     * Assigned the postAnswer argument after a successful post; when true, a later post click
     * skips the checks and dialog and only locks the controls.
     */
    private boolean m_bForcePost;
    /**
     * True for an already posted sheet, or while a post is being confirmed. loadAnswer then locks
     * editing, and navigation skips saveAnswer.
     */
    private boolean m_bPost;
    /**
     * True only when the sheet was already posted. The timer then shows the stored span, and
     * onDestroy skips saving.
     */
    private boolean m_bAnswerFinished;
    private AnswerQuestion m_AnswerQuestion;
    /**
     * Spare mutable copy of the question image, handed to the paint view each time the image is
     * flashed back in.
     */
    private Bitmap m_BitmapBackground;
    private Runnable m_RunnableFlash;
    /**
     * How many times the image has been hidden; kept on the question by saveAnswer so the limit
     * holds across question switches.
     */
    private int m_nFlashCount;

    /**
     * True when the next FlashImage call must show the image; false when the pending runnable must
     * hide it.
     */
    private boolean m_bVisible;
    protected MediaPlayer m_MediaPlayer;
    protected boolean m_bPlaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler stops the per-second timer and any flash runnable at their next
        // run, since both check for null.
        m_HandlerTime=null;
        if(m_bPlaying)
        {
            stopPlay();
        }
        // Finished sheets are not written back. saveAnswer reads the question at m_nIndex, so it
        // is skipped when the list is empty.
        if(!m_bAnswerFinished)
        {
            if(m_nCount!=0)
            {
                saveAnswer();
            }
            saveCache();
        }
        super.onDestroy();
    }

    @Override
    protected void init() {
        m_Context=this;
        m_nIndex=0;
        m_nFlashCount=0;
        Intent intent = getIntent();
        m_Homework = (Homework) intent.getSerializableExtra("homework");
        m_Realms = (Realms) intent.getSerializableExtra("realms");
        m_nTaskDate = intent.getLongExtra("task_date", 0);

        // 格式化任务日期
        Date date = new Date(m_nTaskDate * 1000);
        // Seconds times 1000 gives milliseconds for Date. The formatted date is passed to
        // getHomeworkPath for every image, answer and audio file of the task.
        m_strTaskDate = DateUtility.format(date, "yyyy.MM.dd");

        // Defaults to 0 when the intent carries no limit.
        m_nLimitTime = intent.getIntExtra("limit_time", 0);

        m_ParamsTextView=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        m_ParamsTextView.bottomMargin=12;

        float fDensity=getApplication().getResources().getDisplayMetrics().density;
        // Converts 40 dp to pixels for the button height; for example, a density of 2.0 gives 80
        // px.
        int nHeight=(int) (40*fDensity);
        m_ParamsButton=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, nHeight);
        m_ParamsButton.bottomMargin=12;

        // The count label and both buttons are made once here and re-added to each new layout's
        // switch area by switchQuestion.
        m_TextViewCount=new TextView(m_Context);
        m_TextViewCount.setTextSize(16);
        m_TextViewCount.setTextColor(Color.WHITE);

        String strTitle=getString(R.string.practive_previous_question);
        m_ButtonPrevious=createButton(this,strTitle,onPreviousClick);
        strTitle=getString(R.string.practive_next_question);
        m_ButtonNext=createButton(this,strTitle,onNextClick);
        // Must run before m_nCount is read, since it sets m_AnswerQuestion.
        loadAnswerQuestions();
        m_nCount=m_AnswerQuestion.getQuestions().size();
        // With no questions, no layout is set, no timer starts and nothing is cached.
        if(m_nCount!=0)
        {
            m_HandlerTime=new Handler();
            // switchQuestion must come first, because loadAnswer uses the views it looks up (mode
            // button, record layout, score labels); setData then adjusts the paint view.
            switchQuestion(m_nIndex);
            try {
                loadAnswer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setData();

            if(m_bAnswerFinished)
            {
                viewUseTimer();
            }
            else
            {
                // Reposts itself every 1000 ms and stops once m_HandlerTime is null.
                Runnable runnable = new Runnable(){
                    @Override
                    public void run() {
                        if(m_HandlerTime!=null) {
                            viewTimer();
                            m_HandlerTime.postDelayed(this, 1000);
                        }
                    }
                };
                // Only unposted sheets get a live timer; posted ones showed their fixed span just
                // above.
                m_HandlerTime.postDelayed(runnable, 1000);
            }
            // Persists a newly built answer set immediately, so reopening the screen resumes it.
            saveCache();
        }
    }

    /**
     * Picks the answer set. For a posted task and realm, the cache's stored set is used and the
     * screen is marked finished and posted; otherwise the cache's working set is used. If the
     * chosen set is null or has no questions, it is filled with header fields and with every
     * history question whose task id and realm code match, in history order.
     */
    private void loadAnswerQuestions()
    {
        String strSheetId= m_Homework.getSheetId();
        String strTaskId= m_Homework.getTaskId();
        String strRealmsCode= m_Realms.getRealmCode();
        if(HomeworkFunction.isPostedSheet(strTaskId,strRealmsCode))
        {
            m_bAnswerFinished=true;
            m_bPost=true;
            m_AnswerQuestion=AsApp.Homework.HomeworkAnswerCache.getAnswerQuestion(strTaskId,strRealmsCode);
        }
        else
        {
            m_AnswerQuestion=AsApp.Homework.HomeworkAnswerCache.getAnswerQuestion();
        }
        if(m_AnswerQuestion==null||m_AnswerQuestion.getQuestions().size()==0)
        {
            if(m_AnswerQuestion==null)
            {
                m_AnswerQuestion=new AnswerQuestion();
            }
            // Registers the set as the cache's working set before it is filled, so saveCache
            // writes it out.
            AsApp.Homework.HomeworkAnswerCache.setAnswerQuestion(m_AnswerQuestion);
            HomeworkFunction.setSheetInfo(strTaskId,strRealmsCode);
            m_nStartTime=DateUtility.getUnixTime();
            m_AnswerQuestion.setStartTime(m_nStartTime);
            m_AnswerQuestion.setTaskId(m_Homework.getTaskId());
            m_AnswerQuestion.setSubjectCode(m_Homework.getSubjectCode());
            m_AnswerQuestion.setClassCode(AsApp.Homework.Identity.getClassCode());
            m_AnswerQuestion.setTaskDate(m_nTaskDate);
            m_AnswerQuestion.setMaterialCode(m_Homework.getMaterialCode());
            m_AnswerQuestion.setChapterCode(m_Homework.getChapterCode());
            m_AnswerQuestion.setSheetId(strSheetId);
            m_AnswerQuestion.setAssigner(m_Homework.getAssigner());
            m_AnswerQuestion.setReplier(AsApp.Homework.Identity.getUserCode());

            QuestionHistories histories=AsApp.Homework.HomeworkAnswerCache.getQuestionHistories();
            int nCount=histories.size();
            for(int i=0;i<nCount;i++)
            {
                QuestionHistory history=histories.get(i);
                if(strTaskId.equals(history.getTaskId()))
                {
                    Questions questions=history.getQuestions();
                    int nQuestionCount=questions.size();
                    for(int j=0;j<nQuestionCount;j++)
                    {
                        Question question=questions.get(j);
                        if(strRealmsCode.equals(question.getRealmCode()))
                        {
                            // Each matching question is added as its clone().
                            m_AnswerQuestion.getQuestions().add((Question) question.clone());
                        }
                    }
                }
            }
        }
        // For a resumed set this is its original start time, so elapsed time includes earlier
        // sessions.
        m_nStartTime=m_AnswerQuestion.getStartTime();
    }

    /**
     * Writes the whole answer cache to homework_answer.dat under the storage directory. A failure
     * is shown as an error dialog and is not rethrown.
     */
    private void saveCache()
    {
        try
        {
            String strFileName=ComFunction.getStorageDirectory(getApplicationContext(),".allrun_active_lesson");
            strFileName+="homework_answer.dat";
            AsApp.Homework.HomeworkAnswerCache.saveToFile(strFileName);
        }
        catch (Exception e)
        {
            String strMessage=getString(R.string.common_file_save_failed);
            ComFunction.showError(m_Context,strMessage,e.getMessage());
        }
    }

    /**
     * Maps the type code to a layout: 0 subjective, 1 true/false, 2 single choice, 3 multiple
     * choice. Any other code gives 0, and switchQuestion then changes nothing.
     */
    private int getViewByQuestType(int nQuestType) {
        int nViewId=0;
        switch (nQuestType)
        {
            case 0:
                nViewId= R.layout.activity_homework_subjective;
                break;
            case 2:
                nViewId=R.layout.activity_homework_single_sel;
                break;
            case 3:
                nViewId=R.layout.activity_homework_multi_sel;
                break;
            case 1:
                nViewId=R.layout.activity_homework_judge;
                break;
        }
        return nViewId;
    }

    /**
     * 设置通过解析文件获得的Bitmap为DrawView的背景
     * @param strFileName 文件路径
     */
    private void setPaintBackground(String strFileName) {
        // 根据本地Jpg构造Bitmap对象，然后设置为背景
        Bitmap image = BitmapFactory.decodeFile(strFileName);
        // postInvalidate makes the view redraw with the new background.
        m_PaintView.setBackgroundImage(image);
        m_PaintView.postInvalidate();
    }

    /**
     * 显示时限
     */
    private void viewLimitTimer() {
        // The current layout may lack this label, so the text is set only when it was found.
        if(m_TextViewLimitTime!=null)
        {
            String strTimer=getString(R.string.common_unit_minute);
            // The first format only passes on the joined text, for example formatted time followed
            // by the minute unit; the second puts the label on the line above.
            strTimer=String.format("%s",ComFunction.formatTime(m_nLimitTime)+strTimer);
            strTimer=String.format("%s\n%s",getString(R.string.homework_answer_limittime),strTimer);
            m_TextViewLimitTime.setText(strTimer);
        }
    }

    /**
     * 显示已用时间
     */
    private void viewTimer() {
        if(m_TextViewTimer!=null)
        {
            // Elapsed seconds; for example, a start of 1000 and a current time of 1125 shows 125
            // formatted.
            long nElapTime=DateUtility.getUnixTime()-m_nStartTime;
            String strTimer=getString(R.string.common_unit_second);
            strTimer=String.format("%s",ComFunction.formatTime(nElapTime)+strTimer);
            strTimer=String.format("%s\n%s",getString(R.string.homework_answer_timer),strTimer);
            m_TextViewTimer.setText(strTimer);
        }
    }

    /**
     * 显示答题时间
     */
    private void viewUseTimer() {
        if(m_TextViewTimer!=null)
        {
            // The span stored at post time, so a finished sheet shows a fixed value.
            long nElapTime=m_AnswerQuestion.getElapSpan();
            String strTimer=getString(R.string.common_unit_second);
            strTimer=String.format("%s",ComFunction.formatTime(nElapTime)+strTimer);
            strTimer=String.format("%s\n%s",getString(R.string.homework_answer_use_timer),strTimer);
            m_TextViewTimer.setText(strTimer);
        }
    }

    /**
     * Reads the field m_nIndex, not the parameter; every shown caller passes m_nIndex. The method
     * rebuilds the whole screen for the question's type.
     */
    private void switchQuestion(int nIndex) {
        Question question=m_AnswerQuestion.getQuestions().get(m_nIndex);
        int nQuestType=question.getQuesType();
        int nViewId=getViewByQuestType(nQuestType);
        if(nViewId!=0)
        {
            // Replacing the content view discards the old views, so every reference below is
            // looked up again and the base init runs on the new layout. Clearing m_bRecording
            // keeps saveAnswer from storing a recording under the new question.
            super.setContentView(nViewId);
            super.init();
            m_bRecording=false;
            m_ButtonModeSwitch=(Button) findViewById(R.id.buttonModeSwitch);

            m_LayoutPlayOrginal=(LinearLayout) findViewById(R.id.layoutPlayOrginal);
            m_ButtonPlayOrginal=(Button) findViewById(R.id.buttonPlayOrginal);
            String strFileName=question.getMediaId();
            // The original audio row is made visible only when the question has a media id.
            if(strFileName!=null&&strFileName.length()>0)
            {
                m_LayoutPlayOrginal.setVisibility(View.VISIBLE);
            }

            m_LayoutPlayStudent=(LinearLayout) findViewById(R.id.layoutPlayStudent);
            m_ButtonPlayStudent=(Button) findViewById(R.id.buttonPlayStudent);
            strFileName=question.getMediaFileName();
            if(strFileName!=null&&strFileName.length()>0)
            {
                // The student's recording row appears once saveAnswer has stored a media file
                // name.
                m_LayoutPlayStudent.setVisibility(View.VISIBLE);
            }

            m_LayoutPlayTeacher=(LinearLayout) findViewById(R.id.layoutPlayTeacher);
            m_ButtonPlayTeacher=(Button) findViewById(R.id.buttonPlayTeacher);
            strFileName=question.getReMediaId();
            // The teacher's audio is offered only for subjective questions (type 0) in a corrected
            // set.
            if(strFileName!=null&&strFileName.length()>0
                    &&question.getQuesType()==0
                    &&m_AnswerQuestion.getIsCorrected())
            {
                m_LayoutPlayTeacher.setVisibility(View.VISIBLE);
            }

            m_TextViewFullScore=(TextView) findViewById(R.id.textViewFullScore);
            m_TextViewScore=(TextView) findViewById(R.id.textViewScore);
            // m_LayoutScore is looked up only for corrected sets, where the score row is shown.
            if(m_AnswerQuestion.getIsCorrected()){
                m_LayoutScore=(LinearLayout) findViewById(R.id.layoutScore);
                m_LayoutScore.setVisibility(View.VISIBLE);
            }

            m_LayoutRecord=(LinearLayout) findViewById(R.id.layoutRecord);
            m_TextViewLimitTime=(TextView) findViewById(R.id.textViewLimitTimer);
            m_TextViewTimer=(TextView) findViewById(R.id.textViewTimer);
            if(m_TextViewLimitTime!=null)
            {
                viewLimitTimer();
            }
            if(m_bAnswerFinished)
            {
                viewUseTimer();
            }
            else
            {
                viewTimer();
            }

            if(m_LayoutSwitchArea!=null)
            {
                // Detaches the shared count label and buttons from the previous layout; Android
                // refuses to add a view that still has a parent.
                m_LayoutSwitchArea.removeAllViews();
            }

            // Shows the 1-based position; for example, index 0 of 5 questions gives "1 / 5".
            String strCount=String.format("%d / %d", m_nIndex+1,m_nCount);
            m_LayoutSwitchArea=(LinearLayout) findViewById(R.id.layoutSwitchArea);
            m_TextViewCount.setText(strCount);
            m_LayoutSwitchArea.addView(m_TextViewCount,m_ParamsTextView);
            m_LayoutSwitchArea.addView(m_ButtonPrevious,m_ParamsButton);
            m_LayoutSwitchArea.addView(m_ButtonNext,m_ParamsButton);
            // 从本地加载问题图片文件，用于显示
            strFileName = question.getImageId();
            // The question image is the image id plus ".jpg" in the task's date folder. If the
            // file is missing, the paint view keeps no new background.
            if (strFileName!=null && strFileName.length() != 0) {
                // 加Jpg扩展名后通过路径合成文件全名
                strFileName += ".jpg";
                strFileName = ComFunction.getHomeworkPath(m_Context, ".allrun_active_lesson", m_strTaskDate, strFileName);

                // 加载背景图片
                File file = new File(strFileName);
                if (file.exists()) {
                    setPaintBackground(strFileName);
                }
            }
        }
    }
    /**
     * 生成按钮控件对象
     * @param context 当前活动窗口句柄
     * @param text 按钮显示文字
     * @param clickListener 按钮点击事件处理对象
     * @return 按钮控件对象
     */
    private Button createButton(Context context, String text, View.OnClickListener clickListener) {
        // Builds the Previous/Next buttons with a shared style and the given click handler.
        Button button=new Button(context);
        button.setBackgroundResource(R.drawable.btn_general_selector);
        button.setText(text);
        button.setTextSize(14);
        button.setTextColor(Color.BLACK);
        button.setOnClickListener(clickListener);
        return button;
    }
    /**
     * 保存当前作答信息
     */
    private void saveAnswer() {
        // 获得当前问题及其答案JsonList
        Question question=m_AnswerQuestion.getQuestions().get(m_nIndex);
        // For types 1 to 3 this list is cleared and rebuilt from the checked controls below.
        JsonList answer=question.getAnswer();
        question.setFlashImageCount(m_nFlashCount);
        if(m_strSelectFileName!=null)
        {
            question.setSelImageFileName(m_strSelectFileName);
        }

        if(m_PaintView.getInsertText()!=null)
        {
            // 保存替换文本及其颜色，大小
            question.setInsertText(m_PaintView.getInsertText());
            question.setInsertTextColor(m_PaintView.getInsertTextColor());
            question.setInsertTextSize(m_PaintView.getInsertTextSize());
        }

        // A recording made for this question is copied to replay_<imageId>.mp3 in the task folder,
        // and that path becomes the question's media file name, which the student play button
        // uses.
        if(m_bRecording){
            // 读取音频文件
            byte[] bytes=ComFunction.loadFromFile(m_strSoundFile);
            String strFileName=String.format("replay_%s.mp3",question.getImageId());
            strFileName=ComFunction.getHomeworkPath(m_Context, ".allrun_active_lesson", m_strTaskDate, strFileName);

            // 保存音频文件到本地
            if(bytes!=null) {
                try {
                    ComFunction.byteSaveToFile(strFileName,bytes);
                    question.setMediaFileName(strFileName);
                }
                catch (Exception e){
                    String strMessage=getString(R.string.common_file_save_failed);
                    ComFunction.showError(m_Context,strMessage,e.getMessage());
                }
            }
        }

        // 根据问题类型获得作答信息
        switch (question.getQuesType()){
            case 0:               // 简答题
                // Stores the drawing and a clone of its graffiti, then writes the drawing to
                // answer_<imageId>.jpg; loadAnswer reads that same file for posted, uncorrected
                // sheets.
                question.setData(m_PaintView.getDrawData());
                question.setGraffitiData(m_PaintView.getDrawGraffiti().clone());

                String strFileName=String.format("answer_%s.jpg",question.getImageId());
                strFileName=ComFunction.getHomeworkPath(m_Context, ".allrun_active_lesson", m_strTaskDate, strFileName);
                m_PaintView.saveDrawToFile(strFileName);
                question.setImageFileName(strFileName);
                break;
            case 1:                    // 判断题
                // Stores "0" for correct and "1" for wrong; loadAnswer maps "0" to correct and any
                // other value to wrong.
                answer.clear();
                RadioButton radioCorrect = (RadioButton) findViewById(R.id.radioCorrect); //对
                if(radioCorrect.isChecked())
                {
                    answer.addString("0");
                }
                RadioButton radioError= (RadioButton) findViewById(R.id.radioError);
                if(radioError.isChecked())  //错
                {
                    answer.addString("1");
                }
                break;
            case 2:                   // 单项选择题
                // Stores the option's letter string from resources; loadAnswer matches the same
                // strings, so both must use the same resources.
                answer.clear();
                RadioButton radioA = (RadioButton) findViewById(R.id.radioA);
                if(radioA.isChecked()){
                    answer.addString(getString(R.string.select_a));
                }
                RadioButton radioB = (RadioButton) findViewById(R.id.radioB);
                if(radioB.isChecked()){
                    answer.addString(getString(R.string.select_b));
                }
                RadioButton radioC= (RadioButton) findViewById(R.id.radioC);
                if(radioC.isChecked()){
                    answer.addString(getString(R.string.select_c));
                }
                RadioButton radioD= (RadioButton) findViewById(R.id.radioD);
                if(radioD.isChecked()){
                    answer.addString(getString(R.string.select_d));
                }
                break;
            case 3:                    // 多项选择题
                // Adds one entry for each checked box, in A to E order; none checked leaves the
                // list empty, which posting reports as unanswered.
                answer.clear();
                CheckBox checkboxA = (CheckBox) findViewById(R.id.checkBoxA);
                if(checkboxA.isChecked()){
                    answer.addString(getString(R.string.select_a));
                }
                CheckBox checkboxB = (CheckBox) findViewById(R.id.checkBoxB);
                if(checkboxB.isChecked()){
                    answer.addString(getString(R.string.select_b));
                }
                CheckBox checkboxC= (CheckBox) findViewById(R.id.checkBoxC);
                if(checkboxC.isChecked()){
                    answer.addString(getString(R.string.select_c));
                }
                CheckBox checkboxD= (CheckBox) findViewById(R.id.checkBoxD);
                if(checkboxD.isChecked()){
                    answer.addString(getString(R.string.select_d));
                }
                CheckBox checkboxE= (CheckBox) findViewById(R.id.checkBoxE);
                if(checkboxE.isChecked()){
                    answer.addString(getString(R.string.select_e));
                }
                break;
        }
        // Every save rewrites the whole cache file.
        saveCache();
    }

    /**
     * 加载并显示当前作答信息
     * @throws Exception 加载及构造过程中可能的异常
     */
    private void loadAnswer() throws Exception {
        // 获得当前问题及其答案JsonList
        Question question=m_AnswerQuestion.getQuestions().get(m_nIndex);
        JsonList answer=question.getAnswer();
        // Reads the flash settings and the count so far, so flashing resumes where it stopped on
        // this question.
        m_nFrequency=question.getFrequency();
        m_nPeriod=question.getPeriod();
        m_nFlashCount=question.getFlashImageCount();

        // 根据是否已提交设置作答控件的可编辑状态
        m_PaintView.setEnabled(m_bPost?false:true);
        m_ButtonModeSwitch.setEnabled(m_bPost?false:true);
        m_LayoutRecord.setVisibility(m_bPost?View.INVISIBLE:View.VISIBLE);
        // Resets the mode icon to graffiti; it switches to the scroll icon below when an answer
        // image is loaded.
        m_ButtonModeSwitch.setBackgroundResource(R.drawable.btn_mode_graffiti_selector);
        setControlEnabled(m_bPost?false:true);

        // Cancels the previous question's pending flash runnable, so it cannot hide this
        // question's image.
        if(m_RunnableFlash!=null)
        {
            m_HandlerTime.removeCallbacks(m_RunnableFlash);
            m_RunnableFlash=null;
        }

        String strText=getString(R.string.homework_reply_full_score);
        strText=String.format("%s\n%s",strText,question.getWorth());
        // Full score and earned score go under their labels; the score row itself is visible only
        // for corrected sets.
        m_TextViewFullScore.setText(strText);
        strText=getString(R.string.homework_reply_score);
        strText=String.format("%s\n%s",strText,question.getScore());
        m_TextViewScore.setText(strText);

        // 根据问题类型显示当前作答信息
        switch (question.getQuesType()){
            case 0:               // 简答题
                m_ButtonModeSwitch.setVisibility(View.VISIBLE);

                // Nothing in this branch runs when the question has no graffiti data.
                if(question.getGraffitiData()!=null)
                {
                    // Posted: a corrected set shows the rcImageid + ".jpg" image; otherwise it
                    // shows the student's own answer_<imageId>.jpg. The image is not stretched,
                    // and scrolling is turned on.
                    if(m_bPost){
                        String strImageFile;
                        if(m_AnswerQuestion.getIsCorrected()){
                            strImageFile=question.getRcImageid();
                            strImageFile+=".jpg";
                        }
                        else
                        {
                            strImageFile=String.format("answer_%s.jpg",question.getImageId());
                        }
                        strImageFile=ComFunction.getHomeworkPath(m_Context, ".allrun_active_lesson", m_strTaskDate, strImageFile);
                        File file=new File(strImageFile);
                        if(file.exists())
                        {
                            Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
                            m_PaintView.setStretchView(false);
                            m_PaintView.setScroll(true);
                            m_PaintView.setBackgroundImage(image);
                            m_ButtonModeSwitch.setBackgroundResource(R.drawable.btn_mode_scroll_selector);
                        }
                    }
                    else
                    {
                        // Unposted: restores the background the student picked, which saveAnswer
                        // stored from m_strSelectFileName.
                        String strFileName=question.getSelImageFileName();
                        File file=strFileName!=null?new File(strFileName):null;
                        if(file!=null&&file.exists())
                        {
                            Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
                            m_PaintView.setSelectBackgroundImage(image);
                            m_PaintView.setScroll(true);
                            m_ButtonModeSwitch.setBackgroundResource(R.drawable.btn_mode_scroll_selector);
                        }

                        // Flashing runs only while flashes remain. For example, with frequency 3
                        // and count 1 it restarts; with count 3 the image is removed at once.
                        if(m_nFrequency>0)
                        {
                            if(m_nFlashCount<m_nFrequency)
                            {
                                m_bVisible=true;
                                Bitmap image= m_PaintView.getBackgroundImage();
                                // Keeps a mutable copy, because FlashImage clears the paint view's
                                // own background when hiding it.
                                m_BitmapBackground=image.copy(image.getConfig(), true);
                                FlashImage();
                            }
                            else
                            {
                                m_PaintView.setBackgroundImage(null);
                                m_PaintView.postInvalidate();
                            }
                        }
                    }

                    if(question.getInsertText()!=null)
                    {
                        // 设置替换文本，颜色，大小
                        m_PaintView.setInsertText(question.getInsertText());
                        m_PaintView.setInsertTextColor(question.getInsertTextColor());
                        m_PaintView.setInsertTextSize(question.getInsertTextSize());
                    }
                    // Restores the saved strokes after the background and inserted text are set.
                    m_PaintView.setDrawGraffiti(question.getGraffitiData());
                    m_PaintView.invalidate();
                }

                break;
            case 1:                    // 判断题
                // An empty list leaves both buttons unchecked.
                if(answer.size()!=0) {
                    RadioButton radioButton;
                    String strAnswer=answer.getString(0);
                    if(strAnswer.equals("0")) {
                        radioButton = (RadioButton) findViewById(R.id.radioCorrect);
                    }
                    else  {
                        radioButton = (RadioButton) findViewById(R.id.radioError);
                    }
                    radioButton.setChecked(true);
                }
                break;
            case 2:                   // 单项选择题
                if(answer.size()!=0) {
                    // An entry that matches none of the four letters checks nothing.
                    RadioButton radioButton = null;
                    String strAnswer=answer.getString(0);
                    if(strAnswer.equals(getString(R.string.select_a))){
                        radioButton = (RadioButton) findViewById(R.id.radioA);
                    }
                    else if(strAnswer.equals(getString(R.string.select_b))){
                        radioButton = (RadioButton) findViewById(R.id.radioB);
                    }
                    else if(strAnswer.equals(getString(R.string.select_c))){
                        radioButton = (RadioButton) findViewById(R.id.radioC);
                    }
                    else if(strAnswer.equals(getString(R.string.select_d))){
                        radioButton = (RadioButton) findViewById(R.id.radioD);
                    }
                    if(radioButton!=null)
                    {
                        radioButton.setChecked(true);
                    }
                }
                break;
            case 3:                    // 多项选择题
                // Checks one box for each stored letter; unknown entries are ignored.
                int nCount=answer.size();
                for(int i=0;i<nCount;i++) {
                    CheckBox checkboxButton = null;
                    String strAnswer=answer.getString(i);
                    if(strAnswer.equals(getString(R.string.select_a))){
                        checkboxButton = (CheckBox) findViewById(R.id.checkBoxA);
                    }
                    else if(strAnswer.equals(getString(R.string.select_b))){
                        checkboxButton = (CheckBox) findViewById(R.id.checkBoxB);
                    }
                    else if(strAnswer.equals(getString(R.string.select_c))){
                        checkboxButton = (CheckBox) findViewById(R.id.checkBoxC);
                    }
                    else if(strAnswer.equals(getString(R.string.select_d))){
                        checkboxButton = (CheckBox) findViewById(R.id.checkBoxD);
                    }
                    else if(strAnswer.equals(getString(R.string.select_e))){
                        checkboxButton = (CheckBox) findViewById(R.id.checkBoxE);
                    }
                    if(checkboxButton!=null)
                    {
                        checkboxButton.setChecked(true);
                    }
                }
                break;
        }
    }

    /**
     * 答题提示，定时清除问题图片显示
     */
    private void FlashImage(){
        // Shows the image for m_nPeriod seconds, hides it, then waits 5 s and repeats until
        // m_nFlashCount reaches m_nFrequency. For example, frequency 2 and period 10: shown 10 s,
        // hidden (count 1), 5 s gap, shown 10 s, hidden (count 2), and then no more posts.
        if(m_nFrequency>0&&m_HandlerTime!=null) {
            // 构造提示线程对象，用于定时清除问题图片显示
            m_RunnableFlash = new Runnable() {
                @Override
                public void run() {
                    if(m_HandlerTime!=null) {
                        if (m_bVisible) {
                            // When visible is due, FlashImage is re-entered; it builds a new
                            // runnable, shows the image and schedules the next hide.
                            FlashImage();
                        }
                        else {
                            // 更新显示，并累计提示次数
                            m_PaintView.setBackgroundImage(null);
                            m_PaintView.postInvalidate();
                            m_nFlashCount++;
                            if(m_nFlashCount<m_nFrequency) {
                                m_bVisible = true;
                                m_HandlerTime.postDelayed(this, 5000);
                            }
                        }
                    }
                }
            };

            // 第一次进入更新显示，后面等待设定时间
            if (m_bVisible) {
                // The bitmap handed to the view is replaced by a fresh copy, so the next show does
                // not reuse a bitmap the view already holds.
                Bitmap copyBitmap = m_BitmapBackground.copy(m_BitmapBackground.getConfig(), true);
                m_PaintView.setBackgroundImage(m_BitmapBackground);
                m_PaintView.postInvalidate();
                m_bVisible = false;
                m_BitmapBackground=copyBitmap;
                m_HandlerTime.postDelayed(m_RunnableFlash, m_nPeriod * 1000);
            }
        }
    }

    /**
     * Only multiple-choice questions call the base release before leaving the question; the other
     * types do nothing here.
     */
    private void releaseData() {
        // 获得当前问题
        Question question = m_AnswerQuestion.getQuestions().get(m_nIndex);
        switch (question.getQuesType()) {
            case 3:
                // 多项选择题时调用基类释放
                super.release();
                break;
        }
    }

    /**
     * Subjective questions get vertical alignment 1; the other shown types disable the paint view.
     */
    private void setData() {
        Question question = m_AnswerQuestion.getQuestions().get(m_nIndex);
        // 根据问题类型设置画板状态
        switch (question.getQuesType()){
            case 0:       // 简答题
                m_PaintView.setVerticalAlign(1);
                break;
            case 1:            // 判断题
                m_PaintView.setEnabled(false);
                break;
            case 2:           // 单项选择题
                m_PaintView.setEnabled(false);
                break;
            case 3:            // 多项选择题
                m_PaintView.setEnabled(false);
                break;
        }
    }

    /// <summary>
    /// 播放音频
    /// </summary>
    /// <param name="strFileName">文件名</param>
    private void playMedia(String strFileName)
    {
        // First tries the value as a file path. If no such file exists, it is treated as a media
        // id: ".mp3" is added and the name resolved in the task folder. When neither exists, it
        // returns without playing.
        if(strFileName!=null&&strFileName.length()!=0){
            File file = new File(strFileName);
            if (!file.exists()){
                strFileName+=".mp3";
                strFileName=ComFunction.getHomeworkPath(m_Context, ".allrun_active_lesson", m_strTaskDate, strFileName);
                File file1=new File(strFileName);
                if(!file1.exists())
                {
                    return;
                }
            }
            try {
                // m_bPlaying becomes true only after start succeeds; a failure shows an error and
                // leaves it false.
                m_MediaPlayer= new MediaPlayer();
                m_MediaPlayer.setDataSource(strFileName);
                m_MediaPlayer.setOnCompletionListener(m_OnCompletionListener);
                m_MediaPlayer.prepare();
                m_MediaPlayer.start();
                m_bPlaying=true;
            }
            catch (Exception e){
                String strMessage=getString(R.string.repeat_play_failed);
                ComFunction.showError(m_Context,strMessage,e.toString());
            }
        }
    }

    /**
     * When playback ends, stopPlay resets the buttons and releases the player.
     */
    private MediaPlayer.OnCompletionListener m_OnCompletionListener =new MediaPlayer.OnCompletionListener(){
        @Override
        public void onCompletion(MediaPlayer mp) {
            // 设置读音重播按钮状态，停止播放
            stopPlay();
        }
    };

    /// <summary>
    /// 停止读音
    /// </summary>
    private void stopPlay()
    {
        // Resets all three play icons, because the flag does not record which button started the
        // playback.
        m_bPlaying=false;
        if(m_ButtonPlayOrginal!=null) {
            m_ButtonPlayOrginal.setBackgroundResource(R.drawable.sound_click);
        }
        if(m_ButtonPlayStudent!=null){
            m_ButtonPlayStudent.setBackgroundResource(R.drawable.sound_click);
        }
        if(m_ButtonPlayTeacher!=null) {
            m_ButtonPlayTeacher.setBackgroundResource(R.drawable.sound_click);
        }
        if (m_MediaPlayer != null) {
            m_MediaPlayer.stop();
            m_MediaPlayer.release();
            m_MediaPlayer=null;
        }
    }

    public void onButtonModeSwitchClick(View v)
    {
        // Toggles between scrolling and drawing; the icon shows the new mode, for example scroll
        // becoming false shows the graffiti icon.
        boolean bScroll=m_PaintView.isScroll();
        m_PaintView.setScroll(!bScroll);
        int nResource=bScroll?R.drawable.btn_mode_graffiti_selector:R.drawable.btn_mode_scroll_selector;
        m_ButtonModeSwitch.setBackgroundResource(nResource);
    }

    public void onButtonPlayOrginalClick(View v)
    {
        // m_bPlaying allows only one player at a time; pressing any play button while audio is
        // playing stops it.
        if(!m_bPlaying){
            // 开始读音重播
            Question question = m_AnswerQuestion.getQuestions().get(m_nIndex);
            String strFileName=question.getMediaId();
            playMedia(strFileName);
            // 设置读音重播按钮状态
            m_ButtonPlayOrginal.setBackgroundResource(R.drawable.sound_normal);
        }
        else {
            // 停止读音重播
            stopPlay();
        }
    }
    public void onButtonPlayStudentClick(View v)
    {
        if(!m_bPlaying){
            // 开始读音重播
            Question question = m_AnswerQuestion.getQuestions().get(m_nIndex);
            String strFileName=question.getMediaFileName();
            playMedia(strFileName);
            // 设置读音重播按钮状态
            m_ButtonPlayStudent.setBackgroundResource(R.drawable.sound_normal);
        }
        else {
            // 停止读音重播
            stopPlay();
        }
    }
    public void onButtonPlayTeacherClick(View v)
    {
        if(!m_bPlaying){
            // 开始读音重播
            Question question = m_AnswerQuestion.getQuestions().get(m_nIndex);
            String strFileName=question.getReMediaId();
            playMedia(strFileName);
            // 设置读音重播按钮状态
            m_ButtonPlayTeacher.setBackgroundResource(R.drawable.sound_normal);
        }
        else {
            // 停止读音重播
            stopPlay();
        }
    }
    /**
     * Releases the question and stops audio on the calling thread before the background work. The
     * result branch treats a non-null result as an Exception and re-enables posting.
     */
    private void postAnswer(final boolean bForcePost)
    {
        releaseData();
        if(m_bPlaying)
        {
            stopPlay();
        }
        new EasyThread<Object>(){
            @Override
            protected Object doBackground() {
                // Saves the current question before the span and flags are set, so the upload
                // covers it.
                saveAnswer();
                // Elapsed seconds since the stored start; for example, a start of 1000 and a
                // current time of 1900 stores 900.
                long nElapSpan=DateUtility.getUnixTime()-m_nStartTime;
                m_AnswerQuestion.setElapSpan((int)nElapSpan);
                Questions questions=m_AnswerQuestion.getQuestions();
                int nQuestionCount=questions.size();
                for(int i=0;i<nQuestionCount;i++)
                {
                    Question question=questions.get(i);
                    // Marks every question's image and media as not yet transferred before the
                    // upload request.
                    question.setImageTransferFinished(false);
                    question.setMediaTransferFinished(false);
                }
                // The action string is "broadcasthomework_upload", with the sheet and task ids as
                // extras.
                Intent intent = new Intent("broadcast" + "homework_upload");
                intent.putExtra("sheet_id",m_Homework.getSheetId());
                intent.putExtra("task_id",m_Homework.getTaskId());
                HomeworkAnswerActivity.this.sendBroadcast(intent);
                return null;
            }

            @Override
            protected void onExecuteResult(Object t) {
                if(t!=null){
                    m_bEnabled=true;
                    m_ButtonPost.setEnabled(true);
                    setControlEnabled(true);
                    String strMessage=getString(R.string.common_post_failed);
                    ComFunction.showError(m_Context,strMessage, ((Exception) t).toString());
                }
                else {
                    // 提交成功，提示后关闭窗口
                    m_bForcePost= bForcePost;
                    String strInfo= getResources().getString(R.string.common_post_successed);
                    ComFunction.MsgBox(m_Context, strInfo);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            finish();
                        }
                    }, 2000);
                }
            }
        };
    }

    /**
     * 保存（上传）作答信息
     */
    @Override
    public void onButtonPostClick(View v) {
        // The base handler runs first, then this screen's own checks.
        super.onButtonPostClick(v);

        if(!m_bForcePost)
        {
            // Set before the dialog, so the sheet counts as posted while confirming; cancelling
            // reverts it.
            m_bPost=true;

            // 检查当前试题是否存在未作答信息,是提示
            saveAnswer();
            boolean bEmpty=false;
            int nQuestion=0;
            Questions questions=m_AnswerQuestion.getQuestions();
            int nCount=questions.size();
            // Stops at the first unanswered question and keeps its 1-based number; for example, if
            // the third is empty, nQuestion is 3.
            for(int i=0;i<nCount;i++)
            {
                Question question = questions.get(i);
                JsonList answer=question.getAnswer();
                //根据问题类型检查是否已作答
                switch (question.getQuesType()){
                    case 0:       // 简答题
                        // A drawing is the answer here; nothing is added to the answer list.
                        if(question.getGraffitiData()==null||question.getGraffitiData().actionCount()==0) {
                            nQuestion=i+1;
                            bEmpty=true;
                        }
                        break;
                    case 1:            // 判断题
                    case 2:           // 单项选择题
                    case 3:            // 多项选择题
                        // Choice and true/false questions count as answered once their list holds
                        // any entry.
                        if(answer.size()==0) {
                            nQuestion=i+1;
                            bEmpty=true;
                        }
                        break;
                }
                if(bEmpty)
                    break;
            }

            // 询问用户是否真的要提交作答信息，不能再修改
            String strInfo,strTitle,strButtonYes,strButtonNo;
            strTitle=getString(R.string.app_name);
            strButtonYes=getString(R.string.common_button_yes);
            strButtonNo=getString(R.string.common_button_no);
            // The warning nests the formatted question number inside a second format string.
            if(bEmpty){
                String strFormat=getString(R.string.practive_question_no_);
                String strTemp=String.format(strFormat, nQuestion);
                strFormat=getString(R.string.practive_no_answer);
                strInfo=String.format(strFormat, strTemp);
            }
            else{
                strInfo=getString(R.string.common_post_confirm);
            }
            ConfirmCancelDialog dialog=new ConfirmCancelDialog(this){
                @Override
                protected void onOkClick(){
                    // Posting always uses false here, so m_bForcePost is set to false after
                    // success.
                    postAnswer(false);
                }
                @Override
                protected void onCancelClick(){
                    // Undoes the posting state and re-enables the post button and the controls.
                    m_bPost=false;
                    m_bEnabled = true;
                    m_ButtonPost.setEnabled(true);
                    setControlEnabled(true);
                }
            };
            dialog.show(strInfo, strTitle, strButtonYes, strButtonNo);
        }
        else
        {
            m_bEnabled = false;
            m_PaintView.setEnabled(false);
            setControlEnabled(false);
        }
    }

    /**
     * Saves the shown question unless the sheet is posted, moves back one, and rebuilds the
     * screen. On the first question the index stays 0 and the same question reloads.
     */
    private View.OnClickListener onPreviousClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(m_nCount!=0) {
                releaseData();
                if(m_bPlaying)
                {
                    stopPlay();
                }
                // The short delay lets the release and stop above finish before the layout is
                // replaced; a Handler made here posts to this thread's looper.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // 存储当前作答信息，转向上一题
                        if(!m_bPost)
                        {
                            saveAnswer();
                        }
                        m_nIndex--;
                        if(m_nIndex<0) {
                            m_nIndex = 0;
                        }

                        // 切换到上一题
                        switchQuestion(m_nIndex);
                        // 显示当前题目的作答信息
                        try {
                            loadAnswer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setData();
                    }
                }, SWITCH_QUESTION_WAIT_TIME);
            }
        }
    };
    /**
     * Mirrors Previous, but the index is capped at m_nCount-1; for example, with 5 questions index
     * 4 stays 4.
     */
    private View.OnClickListener onNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(m_nCount!=0) {
                releaseData();
                if(m_bPlaying)
                {
                    stopPlay();
                }
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // 存储当前作答信息，转向下一题
                        if(!m_bPost)
                        {
                            saveAnswer();
                        }
                        m_nIndex++;
                        if(m_nIndex>=m_nCount) {
                            m_nIndex = m_nCount-1;
                        }

                        // 切换到下一题
                        switchQuestion(m_nIndex);
                        // 显示当前题目的作答信息
                        try {
                            loadAnswer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Order matches init: switchQuestion, then loadAnswer, then setData,
                        // because each relies on the views or state set by the one before.
                        setData();
                    }
                }, SWITCH_QUESTION_WAIT_TIME);
            }
        }
    };
}
