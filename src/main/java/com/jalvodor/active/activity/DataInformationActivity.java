/*
 * Shows answer statistics for one question as horizontal bars, and lets the user go back or open
 * one user's subjective answer. Question type, JSON statistics and timing values live in static
 * fields, so init reads whatever those fields hold when the activity is created. judgeQuestions
 * then shows one of four panels and parseData fills it. ChangeWidth turns each option count into a
 * bar scaled to half the screen width against the total, and scales the response and average times
 * the same way against the longest time. Broadcasts received in onCallback either reload the
 * statistics or close the screen, at once or after a short delay.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.JudgeModel;
import com.jalvodor.active.model.MultiSelectModel;
import com.jalvodor.active.model.SingleSelectModel;
import com.jalvodor.active.model.SubjectiveModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataInformationActivity extends BaseReceiveActivity {

    /**
     * Static so the values outlive any one instance and can be read during init; the response time
     * also feeds the longest-time maximum in onCallback.
     */
    public static int m_nResponseTime;
    public static int m_nAverageTIme;
    /**
     * Denominator for every option bar: each bar is its count divided by this total.
     */
    public static int m_nTotalStudents;
    /**
     * Denominator for the two time bars; onCallback raises it to at least m_nResponseTime.
     */
    public static int m_nLongestTime;
    /** Single == 1, Multi == 2, Judge = 0, Subject == 3, default == -1. */
    public static int m_nQuestionType;

    /**
     * Screen width in pixels, captured once in init; half of it is the full length of any bar.
     */
    private int m_width;
    /**
     * Raw statistics: a JSON object of counts for types 0 to 2, or a JSON array of per-user
     * entries for type 3. When it is null or empty, all parsing is skipped.
     */
    public static String m_strJsonData;
    public static final String SUBJECT_USER_CODE = "subject_user_name";
    /**
     * While true, the back control and grid taps do nothing, and pausing the screen schedules
     * timingClose; onDestroy resets it to false.
     */
    public static boolean s_bTakeUp = false;

    private LinearLayout m_LinearLayoutSingle, m_LinearLayoutMulti, m_LinearLayoutJudge;
    private TextView m_TextSubmitA, m_textSubmitNumberA, m_TextSubmitB, m_textSubmitNumberB, m_TextSubmitC, m_textSubmitNumberC, m_TextSubmitD, m_textSubmitNumberD;
    private TextView m_TextSubmitMultiA, m_textSubmitMultiNumberA, m_TextSubmitMultiB, m_textSubmitMultiNumberB, m_TextSubmitMultiC, m_textSubmitMultiNumberC,
                        m_TextSubmitMultiD, m_textSubmitMultiNumberD, m_TextSubmitMultiE, m_textSubmitMultiNumberE;
    private TextView m_textSubmitRight, m_textSubmitNumberRight, m_textSubmitWrong, m_textSubmitNumberWrong;
    private android.widget.LinearLayout m_textSubmitFrameA, m_textSubmitFrameB, m_textSubmitFrameC, m_textSubmitFrameD;
    private android.widget.LinearLayout m_textSubmitMultiFrameA, m_textSubmitMultiFrameB, m_textSubmitMultiFrameC, m_textSubmitMultiFrameD, m_textSubmitMultiFrameE;
    private android.widget.LinearLayout m_textSubmitFrameRight, m_textSubmitFrameWrong;
    private TextView m_TvResponseTime, m_TvAverageTime, m_BtnSeeQuestion;
    private View m_ViewResponse, m_ViewAverage;

    private GridView m_GridViewSubject;
    private SubjectAdapter m_Adapter;
    /**
     * Backing list for SubjectAdapter, cleared and refilled by each type-3 parse.
     */
    private List<SubjectiveModel> m_ListModels = new ArrayList<SubjectiveModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_datainformation);
        init();
    }

    /**
     * Caches every view, sizes the option frames, then shows and fills the panel for the current
     * static question type. It must run after setContentView, so that findViewById can find the
     * views.
     */
    private void init() {
        WindowManager wm = this.getWindowManager();
        m_width = wm.getDefaultDisplay().getWidth();

        m_LinearLayoutSingle = (LinearLayout) findViewById(R.id.singleselect);
        m_LinearLayoutMulti = (LinearLayout) findViewById(R.id.multiselect);
        m_LinearLayoutJudge = (LinearLayout) findViewById(R.id.judgequestion);
        m_GridViewSubject = (GridView) findViewById(R.id.gv_subject_data);
        m_TextSubmitA = (TextView)findViewById(R.id.text_submit_A);
        m_textSubmitNumberA = (TextView)findViewById(R.id.text_submit_number_A);
        m_TextSubmitB = (TextView)findViewById(R.id.text_submit_B);
        m_textSubmitNumberB = (TextView)findViewById(R.id.text_submit_number_B);
        m_TextSubmitC = (TextView)findViewById(R.id.text_submit_C);
        m_textSubmitNumberC = (TextView)findViewById(R.id.text_submit_number_C);
        m_TextSubmitD = (TextView)findViewById(R.id.text_submit_D);
        m_textSubmitNumberD = (TextView)findViewById(R.id.text_submit_number_D);
        m_TextSubmitMultiA = (TextView)findViewById(R.id.text_submit_multi_A);
        m_textSubmitMultiNumberA = (TextView)findViewById(R.id.text_submit_multi_number_A);
        m_TextSubmitMultiB = (TextView)findViewById(R.id.text_submit_multi_B);
        m_textSubmitMultiNumberB = (TextView)findViewById(R.id.text_submit_multi_number_B);
        m_TextSubmitMultiC = (TextView)findViewById(R.id.text_submit_multi_C);
        m_textSubmitMultiNumberC = (TextView)findViewById(R.id.text_submit_multi_number_C);
        m_TextSubmitMultiD = (TextView)findViewById(R.id.text_submit_multi_D);
        m_textSubmitMultiNumberD = (TextView)findViewById(R.id.text_submit_multi_number_D);
        m_TextSubmitMultiE = (TextView)findViewById(R.id.text_submit_multi_E);
        m_textSubmitMultiNumberE = (TextView)findViewById(R.id.text_submit_multi_number_E);
        m_textSubmitRight = (TextView)findViewById(R.id.text_submit_right);
        m_textSubmitNumberRight = (TextView)findViewById(R.id.text_submit_number_right);
        m_textSubmitWrong = (TextView)findViewById(R.id.text_submit_wrong);
        m_textSubmitNumberWrong = (TextView)findViewById(R.id.text_submit_number_wrong);
        m_textSubmitFrameA = (LinearLayout)findViewById(R.id.text_Single_frame_A);
        m_textSubmitFrameB = (LinearLayout)findViewById(R.id.text_Single_frame_B);
        m_textSubmitFrameC = (LinearLayout)findViewById(R.id.text_Single_frame_C);
        m_textSubmitFrameD = (LinearLayout)findViewById(R.id.text_Single_frame_D);
        m_textSubmitMultiFrameA = (LinearLayout)findViewById(R.id.text_Multi_frame_A);
        m_textSubmitMultiFrameB = (LinearLayout)findViewById(R.id.text_Multi_frame_B);
        m_textSubmitMultiFrameC = (LinearLayout)findViewById(R.id.text_Multi_frame_C);
        m_textSubmitMultiFrameD = (LinearLayout)findViewById(R.id.text_Multi_frame_D);
        m_textSubmitMultiFrameE = (LinearLayout)findViewById(R.id.text_Multi_frame_E);
        m_textSubmitFrameRight = (LinearLayout)findViewById(R.id.text_Judge_frame_right);
        m_textSubmitFrameWrong = (LinearLayout)findViewById(R.id.text_Judge_frame_wrong);

        // One params object, half the screen wide, is applied to all eleven frames, matching the
        // full length ChangeWidth gives a bar whose count equals the total. The cast type means
        // these frames must sit in a RelativeLayout.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (m_width * 0.5), ViewGroup.LayoutParams.MATCH_PARENT);
        m_textSubmitFrameA.setLayoutParams(param);
        m_textSubmitFrameB.setLayoutParams(param);
        m_textSubmitFrameC.setLayoutParams(param);
        m_textSubmitFrameD.setLayoutParams(param);

        m_textSubmitMultiFrameA.setLayoutParams(param);
        m_textSubmitMultiFrameB.setLayoutParams(param);
        m_textSubmitMultiFrameC.setLayoutParams(param);
        m_textSubmitMultiFrameD.setLayoutParams(param);
        m_textSubmitMultiFrameE.setLayoutParams(param);

        m_textSubmitFrameRight.setLayoutParams(param);
        m_textSubmitFrameWrong.setLayoutParams(param);
        m_ViewResponse = (View) findViewById(R.id.view_response);
        m_ViewAverage = (View) findViewById(R.id.view_average);
        m_TvResponseTime = (TextView) findViewById(R.id.tv_response_time);
        m_TvAverageTime = (TextView) findViewById(R.id.tv_average_time);
        m_BtnSeeQuestion = (TextView) findViewById(R.id.tv_see_question_again);

        // Runs before the listener is set; with no data, the panels keep their layout-file
        // visibility and nothing is parsed.
        judgeQuestions(m_nQuestionType);
        m_BtnSeeQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while s_bTakeUp is set, so this control cannot close the screen in that
                // mode.
                if (!s_bTakeUp) finish();
            }
        });
    }

    /**
     * Makes exactly one of the four panels visible for types 0 to 3. Any other type with data
     * changes no visibility but still reaches parseData, which then updates only the time bars. It
     * parses m_nQuestionType rather than type; init passes that same field, so the two agree.
     */
    private void judgeQuestions(int type) {
        if (type != -1  && m_strJsonData != null && !"".equals(m_strJsonData)) {
            switch (type) {
                case 1:
                    m_LinearLayoutSingle.setVisibility(View.VISIBLE);
                    m_LinearLayoutMulti.setVisibility(View.GONE);
                    m_LinearLayoutJudge.setVisibility(View.GONE);
                    m_GridViewSubject.setVisibility(View.GONE);
                    break;
                case 2:
                    m_LinearLayoutSingle.setVisibility(View.GONE);
                    m_LinearLayoutMulti.setVisibility(View.VISIBLE);
                    m_LinearLayoutJudge.setVisibility(View.GONE);
                    m_GridViewSubject.setVisibility(View.GONE);
                    break;
                case 0:
                    m_LinearLayoutSingle.setVisibility(View.GONE);
                    m_LinearLayoutMulti.setVisibility(View.GONE);
                    m_LinearLayoutJudge.setVisibility(View.VISIBLE);
                    m_GridViewSubject.setVisibility(View.GONE);
                    break;
                case 3:
                    m_LinearLayoutSingle.setVisibility(View.GONE);
                    m_LinearLayoutMulti.setVisibility(View.GONE);
                    m_LinearLayoutJudge.setVisibility(View.GONE);
                    m_GridViewSubject.setVisibility(View.VISIBLE);
                    break;
            }
            parseData(m_nQuestionType, m_strJsonData);
        }
    }

    /**
     * Reads the counts for the given type, draws one bar per option, then redraws the response and
     * average time bars once the guard passes. A missing key or malformed JSON throws inside the
     * try and is swallowed: bars from the failing key onward stay unchanged, while the time bars
     * are still drawn.
     */
    private void parseData(int type, String data) {
        if (type != -1 && data != null && data.length() != 0 && !"".equals(data)) {
            switch (type) {
                case 1:
                    try {
                        SingleSelectModel model1 = new SingleSelectModel();
                        // Keys A to D must hold integers; getInt throws for a missing key, ending
                        // this block.
                        JSONObject jsonObject = new JSONObject(data);
                        model1.setSubmitA(jsonObject.getInt("A"));
                        model1.setSubmitB(jsonObject.getInt("B"));
                        model1.setSubmitC(jsonObject.getInt("C"));
                        model1.setSubmitD(jsonObject.getInt("D"));

                        ChangeWidth(model1.getSubmitA(), m_nTotalStudents, m_TextSubmitA, m_textSubmitNumberA, false);
                        ChangeWidth(model1.getSubmitB(), m_nTotalStudents, m_TextSubmitB, m_textSubmitNumberB, false);
                        ChangeWidth(model1.getSubmitC(), m_nTotalStudents, m_TextSubmitC, m_textSubmitNumberC, false);
                        ChangeWidth(model1.getSubmitD(), m_nTotalStudents, m_TextSubmitD, m_textSubmitNumberD, false);
                    } catch (Exception e) {

                    }
                    break;
                case 2:
                    try {
                        MultiSelectModel model2 = new MultiSelectModel();
                        JSONObject jsonObject = new JSONObject(data);
                        model2.setSubmitA(jsonObject.getInt("A"));
                        model2.setSubmitB(jsonObject.getInt("B"));
                        model2.setSubmitC(jsonObject.getInt("C"));
                        model2.setSubmitD(jsonObject.getInt("D"));
                        model2.setSubmitE(jsonObject.getInt("E"));

                        ChangeWidth(model2.getSubmitA(), m_nTotalStudents, m_TextSubmitMultiA, m_textSubmitMultiNumberA, false);
                        ChangeWidth(model2.getSubmitB(), m_nTotalStudents, m_TextSubmitMultiB, m_textSubmitMultiNumberB, false);
                        ChangeWidth(model2.getSubmitC(), m_nTotalStudents, m_TextSubmitMultiC, m_textSubmitMultiNumberC, false);
                        ChangeWidth(model2.getSubmitD(), m_nTotalStudents, m_TextSubmitMultiD, m_textSubmitMultiNumberD, false);
                        ChangeWidth(model2.getSubmitE(), m_nTotalStudents, m_TextSubmitMultiE, m_textSubmitMultiNumberE, false);
                    } catch (Exception e) {

                    }
                    break;
                case 0:
                    try {
                        JudgeModel model3 = new JudgeModel();
                        // Judge statistics use the keys right and wrong instead of letters.
                        JSONObject jsonObject = new JSONObject(data);
                        model3.setSubmitRight(jsonObject.getInt("right"));
                        model3.setSubmitWrong(jsonObject.getInt("wrong"));

                        ChangeWidth(model3.getSubmitRight(), m_nTotalStudents, m_textSubmitRight, m_textSubmitNumberRight, false);
                        ChangeWidth(model3.getSubmitWrong(), m_nTotalStudents, m_textSubmitWrong, m_textSubmitNumberWrong, false);
                    } catch (Exception e) {

                    }
                    break;
                case 3:
                    try {
                        // Parses m_strJsonData rather than data; both callers pass that field, so
                        // the result is the same. Each element must be a JSON object, or the cast
                        // throws and parsing stops.
                        JSONArray array = new JSONArray(m_strJsonData);
                        // Cleared before the loop, so an error partway through leaves only the
                        // entries before the bad element.
                        m_ListModels.clear();
                        for (int i = 0; i < array.length(); i ++) {
                            JSONObject jsonObject = (JSONObject) array.get(i);
                            SubjectiveModel model = new SubjectiveModel(jsonObject);
                            m_ListModels.add(model);
                        }
                    } catch (Exception e) {

                    }
                    // Runs even after a parse error, so the grid shows whatever entries were
                    // added. The adapter is created once, and later calls only refresh it.
                    if (m_Adapter == null) {
                        m_Adapter = new SubjectAdapter();
                        m_GridViewSubject.setAdapter(m_Adapter);
                    } else {
                        m_Adapter.notifyDataSetChanged();
                    }
                    break;
            }

            // Time bars are scaled against the longest time and labelled with an S suffix, for
            // example 12S.
            ChangeWidth(m_nResponseTime, m_nLongestTime, m_ViewResponse, m_TvResponseTime, true);
            ChangeWidth(m_nAverageTIme, m_nLongestTime, m_ViewAverage, m_TvAverageTime, true);
        }
    }

    /**
     * Sets a bar's width to nNumber/nTotalNumber of half the screen and labels it; for counts, the
     * label is moved to the bar's end. Example: width 1080, total 40, count 10 gives 540 / 40 * 10
     * = 135 pixels. The bar must sit in a LinearLayout and a count label in a RelativeLayout, or
     * the casts throw.
     */
    private void ChangeWidth(int nNumber, int nTotalNumber, View view, TextView tV, boolean hasSecond) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Computed in double and truncated to int, so rounding never makes a bar longer than its
        // exact share.
        p.width = (int) (m_width * 0.5 / nTotalNumber * nNumber);
        view.setLayoutParams(p);

        if (hasSecond) {
            tV.setText(nNumber + "S");
        } else {
            tV.setText("" + nNumber);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tV.getLayoutParams();
            // getWidth still returns the width from the last layout pass, because setLayoutParams
            // only requests a new layout. If that old width plus the new width passes half the
            // screen, the label is pinned at the half-width mark. For example, old 450 plus new
            // 135 is 585 > 540, giving a margin of 540; otherwise the margin is 135.
            if (view.getWidth() + (int) (m_width * 0.5 / nTotalNumber * nNumber) > m_width * 0.5) {
                params.setMargins((int) (m_width * 0.5), 0, 0, 0);
            } else {
                params.setMargins((int) (m_width * 0.5 / nTotalNumber * nNumber), 0, 0, 0);
            }
            tV.setLayoutParams(params);
        }
    }

    /**
     * Closes the screen 500 ms later and then sends the broadcast3 action. The Handler uses the
     * looper of the calling thread, so it must be called from a thread that has one, such as the
     * main thread.
     */
    private void timingClose() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                sendBroadcast(new Intent("broadcast3"));
            }
        }, 500);
    }

    @Override
    protected void onCallback(Intent intent) {
        super.onCallback(intent);
        String action = intent.getAction();
        if (action.equals("broadcast" + 576)) {
            // Missing extras default to -1, and a type of -1 makes parseData skip everything.
            m_nQuestionType = intent.getIntExtra("question_type", -1);
            m_nAverageTIme = intent.getIntExtra("average_time", -1);
            m_nLongestTime = intent.getIntExtra("longest_time", -1);
            m_strJsonData = intent.getStringExtra("statistical_data");
            
            // Overwrites the value stored just above with the larger of the extra and the current
            // response time. For example, extra 30 and response 45 give 45, so with positive
            // values the response bar is at most full length.
            int n = intent.getIntExtra("longest_time", -1);
            if (m_nResponseTime > n) n = m_nResponseTime;
            m_nLongestTime = n;
            parseData(m_nQuestionType, m_strJsonData);
        } else if (action.equals("broadcast" + 517)) {
            m_BtnSeeQuestion.setVisibility(View.GONE);
            timingClose();
        } else if (action.equals("broadcast" + 577)) {
            finish();
            // Cleared after finish, so judgeQuestions in a later instance finds no data until new
            // statistics arrive.
            m_strJsonData = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In take-up mode, leaving the foreground also closes the screen after the delay.
        if (s_bTakeUp) timingClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared flag so the next instance starts with its controls enabled.
        s_bTakeUp = false;
    }

    /**
     * Grid adapter over m_ListModels, showing one cell per user, with a background chosen by
     * whether that user submitted.
     */
    private class SubjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_ListModels.size();
        }

        @Override
        public Object getItem(int position) {
            return m_ListModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the two views only for a new cell; recycled cells reuse the
            // holder stored as their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(m_Context).inflate(R.layout.subject_grid_item, null);
                holder = new ViewHolder();
                holder.LlBg = (RelativeLayout) convertView.findViewById(R.id.ll_subject_grid_item_bg);
                holder.TvUserName = (TextView) convertView.findViewById(R.id.tv_subject_grid_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SubjectiveModel model = m_ListModels.get(position);
            holder.TvUserName.setText(model.getUserName());
            // Only submit values 0 and 1 set a background; any other value leaves a recycled cell
            // with its previous background.
            if (model.getSubmit() == 0) {
                holder.LlBg.setBackgroundResource(R.drawable.subject_not_submit);
            } else if (model.getSubmit() == 1) {
                holder.LlBg.setBackgroundResource(R.drawable.subject_submit);
            }

            // Replaced on every bind, so a recycled cell never opens the user it showed before.
            // The model is read at click time, and only submitted entries open
            // SubjectResultActivity, passing the user code under SUBJECT_USER_CODE.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!s_bTakeUp) {
                        if (m_ListModels.get(position).getSubmit() == 1) {
                            Intent intent = new Intent(DataInformationActivity.this, SubjectResultActivity.class);
                            intent.putExtra(SUBJECT_USER_CODE, m_ListModels.get(position).getUserCode());
                            startActivity(intent);
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout LlBg;
            TextView TvUserName;
        }
    }
}
