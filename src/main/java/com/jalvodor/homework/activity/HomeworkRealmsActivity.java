/*
 * Shows one homework's realms in a grid and opens the answer screen for a tapped realm. init reads
 * the homework, task date and finished flag from the launching intent. It fills the header with
 * the task's limit time, subject, material and chapter, then binds m_Realmses to the grid adapter.
 * Each cell shows its realm name, a per-realm limit time and a background chosen from the
 * correction and posting state. A receiver registered in init and released in onDestroy redraws
 * the grid when an upload broadcast arrives, so cell backgrounds pick up newly posted sheets.
 */
package com.jalvodor.homework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.active.utils.HomeworkFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.homework.model.AnswerQuestion;
import com.jalvodor.homework.model.Homework;
import com.jalvodor.homework.model.Realms;
import com.jalvodor.homework.model.Realmses;
import com.jalvodor.homework.model.Subject;
import com.jalvodor.homework.model.Subjects;

public class HomeworkRealmsActivity extends BaseActivity
{
    public class ViewHolder
    {
        private TextView TextViewRealms;
        private TextView TextViewLimitTimer;
    }
    
    /**
     * Set once in init from the launching intent and then read by the click handler and the
     * adapter, so init must run before the grid shows anything.
     */
    private Homework m_Homework;
    private long m_nTaskDate;
    private boolean m_bFinished;
    private TextView m_TextViewLimitTimer;
    private TextView m_TextViewSubject;
    private TextView m_TextViewMaterial;
    private TextView m_TextViewChapter;
    private GridView m_GridViewRealms;

    private Context m_Context;
    private Realmses m_Realmses;
    private ListAdapter m_ListAdapter;
    /**
     * Stays null until createBroadcast runs, which is why onDestroy tests it before unregistering.
     */
    private BroadcastReceiver m_BroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_homework_realms);
        this.init();
    }
    
    @Override
    protected void onDestroy()
    {
        // The null test means a receiver that was never created is never passed to
        // unregisterReceiver.
        if (m_BroadcastReceiver != null)
            this.unregisterReceiver(m_BroadcastReceiver);
        super.onDestroy();
    }
    
    private void init()
    {
        m_Context = this;
        m_TextViewLimitTimer = (TextView) findViewById(R.id.textViewLimitTimer);
        m_TextViewSubject = (TextView) findViewById(R.id.textViewSubject);
        m_TextViewMaterial = (TextView) findViewById(R.id.textViewMaterial);
        m_TextViewChapter = (TextView) findViewById(R.id.textViewChapter);
        m_GridViewRealms = (GridView) findViewById(R.id.gridViewRealms);

        Intent intent = getIntent();
        m_Homework = (Homework) intent.getSerializableExtra("homework");
        // Missing extras default to 0 for the date and false for finished; "homework" has no
        // default, so a launch without it fails at getTaskId below.
        m_nTaskDate = intent.getLongExtra("task_date", 0);
        m_bFinished = intent.getBooleanExtra("finished", false);

        String strTaskId = m_Homework.getTaskId();
        // The header uses the task-wide limit, while each cell later asks for its own per-realm
        // limit with the same finished flag. This local is captured by the click handler and
        // forwarded to the answer screen.
        int nLimitTime = HomeworkFunction.getLimitTime(strTaskId, m_bFinished);
        String strLimitLabel = getString(R.string.homework_course_limittime);
        String strUnit = getString(R.string.common_unit_minute);
        // The text reads label, formatted time, then minute unit, with nothing between them.
        String strTimeView = String.format("%s%s%s", strLimitLabel, ComFunction.formatTime(nLimitTime), strUnit);
        m_TextViewLimitTimer.setText(strTimeView);

        Subjects subjects = AsApp.Homework.SubjectsInfo;
        Subject subject = subjects.existSubjectCode(m_Homework.getSubjectCode());

        String text = getString(R.string.homework_realms_subject);
        // An unknown subject code leaves only the label rather than failing.
        text += (subject == null ? "" : subject.getSubjectName());
        m_TextViewSubject.setText(text);

        text = getString(R.string.homework_realms_material);
        text += m_Homework.getMaterialName();
        m_TextViewMaterial.setText(text);

        text = getString(R.string.homework_realms_chapter);
        text += m_Homework.getChapterName();
        m_TextViewChapter.setText(text);

        // The finished flag is passed so the realm list matches the mode chosen by the previous
        // screen.
        m_Realmses = HomeworkFunction.getRealmses(strTaskId, m_bFinished);
        m_ListAdapter = new ListAdapter();
        m_GridViewRealms.setAdapter(m_ListAdapter);
        m_ListAdapter.notifyDataSetChanged();

        // Registered only after the adapter exists, because the callback calls
        // notifyDataSetChanged on m_ListAdapter.
        this.createBroadcast();

        this.m_GridViewRealms.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Realms realms = (Realms) m_Realmses.get(position);
                // a realm whose sheet is still unposted blocks opening this one
                String strRealmCode = HomeworkFunction.getNoPostedSheet(strTaskId, realms.getRealmCode());
                
                String strTaskId = m_Homework.getTaskId();
                boolean bFlag = HomeworkFunction.isPostedSheet(strTaskId, realms.getRealmCode());
                // Opening is blocked only when some unposted realm exists and the tapped realm
                // itself has no posted sheet; a tapped realm that is already posted always opens.
                if (strRealmCode != null && bFlag == false) {
                    Realms nopost = m_Realmses.existRealmCode(strRealmCode);
                    String msg;
                    // When the unposted code is not in this task's realm list, a generic message
                    // is shown instead of one naming the realm.
                    if (nopost == null) {
                        msg = HomeworkRealmsActivity.this.getString(R.string.homework_realms_unposted);
                    }
                    else {
                        String text = HomeworkRealmsActivity.this.getString(R.string.homework_realms_unposted_realms);
                        msg = String.format(text, nopost.getRealmName());
                    }
                    ComFunction.MsgBox(m_Context, msg);
                    return;
                }
                
                Bundle bundle = new Bundle();
                bundle.putSerializable("homework", m_Homework);
                bundle.putSerializable("realms", realms);

                // The task-wide limit time from init is sent, not the per-realm value shown in the
                // cell; SINGLE_TOP reuses the answer screen if it is already on top.
                Intent intent = new Intent(getApplication(), HomeworkAnswerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(bundle);
                intent.putExtra("task_date", m_nTaskDate);
                intent.putExtra("limit_time", nLimitTime);
                startActivity(intent);
            }
        });
    }
    
    private void createBroadcast()
    {
        this.m_BroadcastReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                onBroadcastCallback(intent);
            }
        };

        String strBroadcast = "broadcast";
        IntentFilter filter = new IntentFilter();
        // The action is "broadcast" joined to "homework_upload"; a sender must use the same joined
        // string, and onBroadcastCallback rebuilds it to compare.
        filter.addAction(strBroadcast + "homework_upload");
        this.registerReceiver(m_BroadcastReceiver, filter);
    }
    
    private void onBroadcastCallback(Intent intent)
    {
        String action = intent.getAction();
        String strBroadcast = "broadcast";
        if (action.equals(strBroadcast + "homework_upload")) {
            // Only redraws; m_Realmses is not reloaded, so new posting state appears through the
            // per-cell lookups in getView.
            m_ListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads m_Realmses on every call, so it relies on init having loaded the list before the grid
     * asks for items.
     */
    private class ListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return m_Realmses.size();
        }

        @Override
        public Object getItem(int position)
        {
            return m_Realmses.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(m_Context, R.layout.activity_homework_realms_listview_item, null);

                holder = new ViewHolder();
                holder.TextViewRealms = (TextView) convertView.findViewById(R.id.textViewRealms);
                holder.TextViewLimitTimer = (TextView) convertView.findViewById(R.id.textViewLimitTimer);
                
                // The holder is stored under a resource id key, because keyed tags need an app
                // resource id; the same key reads it back on reuse.
                convertView.setTag(R.string.app_name, holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag(R.string.app_name);
            }

            String strTaskId = m_Homework.getTaskId();
            Realms realms = (Realms) m_Realmses.get(position);
            holder.TextViewRealms.setText(realms.getRealmName());
            
            // This is the per-realm limit, unlike the task-wide value shown in the header.
            int nLimitTime = HomeworkFunction.getLimitTime(strTaskId, realms.getRealmCode(), m_bFinished);
            String strLimit = getString(R.string.homework_course_limittime);
            String strUnit = getString(R.string.common_unit_minute);
            holder.TextViewLimitTimer.setText(strLimit + ComFunction.formatTime(nLimitTime) + strUnit);
            
            boolean bReply = false;
            // Correction state is looked up by task id only, so once the task is corrected every
            // realm cell shows the reply background, whatever its posting state.
            AnswerQuestion answerQuestion = AsApp.Homework.HomeworkAnswerCache.getAnswerQuestion(strTaskId);
            if (answerQuestion != null)
                bReply = answerQuestion.getIsCorrected();
            
            Drawable cd;
            // Precedence is corrected, then posted, then default. For example, an uncorrected task
            // whose realm has a posted sheet gets realms_item_answer.
            if (bReply) {
                cd = getResources().getDrawable(R.drawable.realms_item_reply);
            }
            else {
                boolean bFlag = HomeworkFunction.isPostedSheet(strTaskId, realms.getRealmCode());
                if (bFlag) {
                    cd = getResources().getDrawable(R.drawable.realms_item_answer);
                }
                else {
                    cd = getResources().getDrawable(R.drawable.realms_item);
                }
            }
            // Set on every call because a recycled cell still carries the previous realm's
            // background.
            holder.TextViewRealms.setBackgroundDrawable(cd);

            return convertView;
        }
    }
}
