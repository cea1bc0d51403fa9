/*
 * Lists past homework days and opens the course screen for the chosen day. init takes the history
 * list from the shared answer cache and binds it to the list view. Each row is built from the
 * day's date and, for every homework that day, its subject name, whether a returned sheet exists
 * and whether it was corrected. A tap recomputes whether that day is finished and passes that
 * state, with the day's timestamp, to HomeworkCourseActivity.
 */
package com.jalvodor.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.actives.AsApp;
import com.jalvodor.homework.model.AnswerQuestion;
import com.jalvodor.homework.model.Homework;
import com.jalvodor.homework.model.HomeworkHistories;
import com.jalvodor.homework.model.HomeworkHistory;
import com.jalvodor.homework.model.Homeworks;
import com.jalvodor.homework.model.Subject;
import com.jalvodor.homework.model.Subjects;

public class HomeworkStewardActivity extends BaseActivity
{
    public class ViewHolder
    {
        private TextView TextViewHomework;
    }
    
    private ListView m_ListViewHomework;
    
    private Context m_Context;
    private ListAdapter m_ListAdapter;
    /**
     * Taken from the cache in init; both the adapter and the click handler index into it by list
     * position.
     */
    private HomeworkHistories m_HomeworkHistories;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_homework_steward);
        this.init();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void init()
    {
        m_Context = this;
        m_ListViewHomework = (ListView) findViewById(R.id.listViewHomework);
        m_HomeworkHistories = AsApp.Homework.HomeworkAnswerCache.getHomeworkHistories();
        m_ListAdapter = new ListAdapter();
        m_ListViewHomework.setAdapter(m_ListAdapter);
        m_ListAdapter.notifyDataSetChanged();
        
        m_ListViewHomework.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row position maps straight to the history index because getItem and
                // getItemId also use the raw position.
                HomeworkHistory history = (HomeworkHistory) m_HomeworkHistories.get(position);
                long nTaskDate = history.getTaskDateStamp();
                Homeworks homeworks = history.getHomeworks();
                
                // finished only when every homework of the day has a returned sheet
                boolean bFinished = true;
                // A day with no homeworks skips the loop and counts as finished; a missing cached
                // answer counts as unfinished, the same as an empty returned sheet id.
                int count = homeworks.size();
                for (int i = 0; i < count; i++) {
                    Homework homework = homeworks.get(i);
                    AnswerQuestion question = AsApp.Homework.HomeworkAnswerCache.getAnswerQuestion(homework.getTaskId());
                    String reSheetId = null;
                    if (question != null) {
                        reSheetId = question.getReSheetId();
                    }
                    if (reSheetId == null || reSheetId.length() <= 0) {
                        bFinished = false;
                        break;
                    }
                }
                
                Intent intent = new Intent(m_Context, HomeworkCourseActivity.class);
                intent.putExtra("finished", bFinished);
                intent.putExtra("task_date", nTaskDate);
                // An empty error text is always passed from this screen.
                intent.putExtra("errinfo", "");
                startActivity(intent);
            }
        });
    }
    
    private class ListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return m_HomeworkHistories.size();
        }

        @Override
        public Object getItem(int position)
        {
            return m_HomeworkHistories.get(position);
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
                convertView = View.inflate(m_Context, R.layout.activity_homework_steward_listview_item, null);

                holder = new ViewHolder();
                holder.TextViewHomework = (TextView) convertView.findViewById(R.id.textViewHomework);

                // The holder is stored under a resource id key and read back with the same key
                // when the row view is reused.
                convertView.setTag(R.string.app_name, holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag(R.string.app_name);
            }

            Subjects subjects = AsApp.Homework.SubjectsInfo;
            HomeworkHistory history = (HomeworkHistory) m_HomeworkHistories.get(position);
            Homeworks homeworks = history.getHomeworks();
            String datetime = history.getTaskDate();
            
            String strFinished = getString(R.string.homework_steward_finished);
            String strNotFinished = getString(R.string.homework_steward_not_finished);
            String strReplyFinished = getString(R.string.homework_steward_reply_finished);
            String strReplyNotFinished = getString(R.string.homework_steward_reply_not_finished);
            
            StringBuilder item = new StringBuilder();
            item.append(datetime);
            // A full-width space separates the date from the entries and each entry from the next.
            item.append("　");
            int count = homeworks.size();
            for (int i = 0; i < count; i++) {
                Homework homework = homeworks.get(i);
                Subject subject = subjects.existSubjectCode(homework.getSubjectCode());
                AnswerQuestion question = AsApp.Homework.HomeworkAnswerCache.getAnswerQuestion(homework.getTaskId());
                
                String reSheetId = null;
                if (question != null) {
                    reSheetId = question.getReSheetId();
                }
                // Uses the same finished rule as the click handler, a non-empty returned sheet id;
                // with no cached answer the homework is neither finished nor corrected.
                boolean bFinished = (reSheetId != null && reSheetId.length() > 0);
                boolean bReply = false;
                if (question != null) {
                    bReply = question.getIsCorrected();
                }
                
                // For a day with two homeworks the row is the date, a space, then for each
                // homework its subject name, finished text, reply text and a space, so it ends
                // with a trailing full-width space. An unknown subject code adds no name but still
                // adds both status texts.
                item.append(subject == null ? "" : subject.getSubjectName());
                item.append(bFinished ? strFinished : strNotFinished);
                item.append(bReply ? strReplyFinished : strReplyNotFinished);
                item.append("　");
            }
            
            holder.TextViewHomework.setText(item.toString());

            return convertView;
        }
    }
}
