/*
 * Shows one day's homework tasks as a grid, read from the shared answer cache by the task date in
 * the launching intent. Each cell shows the subject, time limit, downloaded and total question
 * counts, and a background for corrected, posted or plain state. Tapping a cell opens
 * HomeworkRealmsActivity for that task only when its questions are fully downloaded and no pending
 * sheet blocks it; otherwise a message box explains why. A receiver registered during init and
 * removed in onDestroy refreshes the grid or the status line on download and upload broadcasts,
 * then writes the answer cache to storage.
 */
package com.jalvodor.homework.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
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
import com.jalvodor.common.DateUtility;
import com.jalvodor.homework.model.AnswerQuestion;
import com.jalvodor.homework.model.Homework;
import com.jalvodor.homework.model.Homeworks;
import com.jalvodor.homework.model.Subject;
import com.jalvodor.homework.model.Subjects;

import java.util.Date;

public class HomeworkCourseActivity extends BaseActivity
{
    private Context m_Context;
    private Homeworks m_Homeworks;
    private ListAdapter m_ListAdapter;
    
    /**
     * Read from the "finished" extra; true skips the pending-sheet check on tap, and the value is
     * passed to getLimitTime and forwarded to the realms screen.
     */
    private boolean m_bFinished;
    /**
     * Task date in seconds since the epoch, 0 when the extra is absent; it is also the key for the
     * cached homework list.
     */
    private long m_nTaskDate;
        
    private GridView m_GridViewCourse;
    private TextView m_TextViewDate;
    private TextView m_TextViewStatus;
    // 广播接收器
    private BroadcastReceiver m_BroadcastReceiver;
        
    /** Called when the activity is first created. */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_homework_course );
        
        init();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        if( m_BroadcastReceiver != null )
            unregisterReceiver( m_BroadcastReceiver );
    }
    
    private void init()
    {
        m_Context = this;
        
        m_GridViewCourse = (GridView)findViewById( R.id.gridViewCourse );
        m_TextViewDate = (TextView)findViewById( R.id.textViewDate );
        m_TextViewStatus = (TextView)findViewById( R.id.textViewStatus );
        
        Intent intent = getIntent();
        
        m_bFinished = intent.getBooleanExtra( "finished", false );
        m_nTaskDate = intent.getLongExtra( "task_date", 0 );
        
        String strError = intent.getStringExtra( "errinfo" );
        
        // The "errinfo" extra seeds the status line; a missing extra gives null, which TextView
        // shows as empty text.
        m_TextViewStatus.setText( strError );
        
        // Converts seconds to milliseconds, so a task_date of 1,700,000,000 becomes
        // 1,700,000,000,000 ms.
        Date dateTask = new Date( m_nTaskDate * 1000);
        
        m_TextViewDate.setText( DateUtility.format( dateTask, "MM月dd日" ) );
                
        // The adapter and the click handler both index this list by position, so it must be
        // non-null before the adapter is attached.
        m_Homeworks = AsApp.Homework.HomeworkAnswerCache.getHomeworks( m_nTaskDate );
        
        m_ListAdapter = new ListAdapter();
        m_GridViewCourse.setAdapter( m_ListAdapter );
        m_ListAdapter.notifyDataSetChanged();
        
        m_GridViewCourse.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                {
                    public void onItemClick( AdapterView<?> parent,
                            View view, int position, long id ) 
                    {
                        // The position maps straight into m_Homeworks, in the same order the
                        // adapter's getItem uses.
                        Homework homework = (Homework)m_Homeworks.get( position );
                        String strTaskId = homework.getTaskId();
                        
                        // 获取下载答题卡信息
                        Point point = 
                            AsApp.Homework.HomeworkAnswerCache.getDownloadQuestionInfo( strTaskId );
                                                
                        // x is the downloaded count and y the question total, as the adapter shows
                        // them. A mismatch such as 3 of 5 stops the tap with a message. A null
                        // point, meaning no download info, lets the tap through.
                        if( null != point && point.x != point.y )
                        {
                            String info = getString( R.string.homework_course_nodownad );
                            
                            ComFunction.MsgBox( m_Context, info );
                        }
                        else
                        {
                            boolean bPost = HomeworkFunction.isPostedSheet( strTaskId );

                            String taskid = 
                                HomeworkFunction.getSheetPosted( strTaskId );
          
                            // Opening is blocked when the day is not finished, getSheetPosted
                            // returns a task id and this task's own sheet is not yet posted.
                            if( !m_bFinished && null != taskid && false == bPost )
                            {          
                                String msg = "";
                                
                                // Looks up the homework for the id from getSheetPosted, so the
                                // message can name its subject; a miss here or in SubjectsInfo
                                // falls back to the generic unposted text.
                                Homework item = m_Homeworks.existSheet( taskid );
                                
                                if( null == item )
                                {
                                    msg = getString( R.string.homework_realms_unposted );
                                }
                                else
                                {
                                    String info = getString( 
                                            R.string.homework_realms_unposted_realms );
                                    
                                    Subject subject = 
                                        AsApp.Homework.SubjectsInfo.existSubjectCode( 
                                                item.getSubjectCode() );
                                    
                                    if( null == subject )
                                    {
                                        msg = getString( R.string.homework_realms_unposted );
                                    }
                                    else
                                    {
                                        // info is a format string whose placeholder receives the
                                        // subject name.
                                        msg = String.format( info, subject.getSubjectName() );
                                    }
                                }
                                
                                ComFunction.MsgBox( m_Context, msg );
                            }
                            else
                            {
                                Bundle bundle = new Bundle();
                                
                                bundle.putSerializable( "homework", homework );
                                
                                Intent intent = 
                                    new Intent( getApplication(), 
                                            HomeworkRealmsActivity.class );
                                
                                // SINGLE_TOP reuses a realms screen already at the top of the
                                // stack instead of stacking a duplicate.
                                intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                                intent.putExtras( bundle );
                                // The next screen gets the same date and finished state this one
                                // was started with.
                                intent.putExtra( "task_date", m_nTaskDate );
                                intent.putExtra( "finished", m_bFinished );
                                
                                startActivity( intent );
                            }
                        }
                    }
                 });
        
        //设置广播
        createBroadcast();
    }
    
    
    /**
     * Writes the whole answer cache after each broadcast; any exception is shown to the user in an
     * error box and not rethrown.
     */
    private void saveCache()
    {
        try
        {
            String root = ComFunction.getStorageDirectory( 
                    getApplicationContext(), ".allrun_active_lesson" );

            // Joined with no separator, so the file lands inside root only when
            // getStorageDirectory returns a path ending with one.
            String file = root + "homework_answer.dat";

            AsApp.Homework.HomeworkAnswerCache.saveToFile( file );
        }
        catch( Exception e )
        {
            String info = getString( R.string.common_file_save_failed );

            String error = e.getMessage();

            ComFunction.showError( m_Context, info, error );
        }
    }
    
    /**
     * Feeds the grid from m_Homeworks and uses the position as the item id.
     */
    private class ListAdapter extends BaseAdapter 
    {

        @Override
        public int getCount() 
        {
            return m_Homeworks.size();
        }

        @Override
        public Object getItem( int position ) 
        {
            return m_Homeworks.get( position );
        }

        @Override
        public long getItemId( int position )
        {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView( int position, View convertView, ViewGroup parent ) 
        {
            ViewHolder viewHolder;
            
            // A new cell and holder are built only when no recycled view is passed in; otherwise
            // the holder stored on that view is reused.
            if( null == convertView )
            {
                convertView = 
                    View.inflate( m_Context, R.layout.activity_homework_course_listview_item, null );
                
                
                viewHolder = new ViewHolder();
                viewHolder.TextViewCourse = 
                    (TextView)convertView.findViewById( R.id.textViewCourse );
                
                viewHolder.TextViewLimitTimer = 
                    (TextView)convertView.findViewById( R.id.textViewLimitTimer );
               
                viewHolder.TextViewDownload = 
                    (TextView)convertView.findViewById( R.id.textViewDownload );
                
                viewHolder.TextViewTotal = 
                    (TextView)convertView.findViewById( R.id.textViewTotal );
                
                // A keyed setTag needs an application resource id, so the app_name string id acts
                // as the key; the getTag below must use the same id.
                convertView.setTag( R.string.app_name, viewHolder );
            }
            else
            {
                viewHolder = (ViewHolder)convertView.getTag( R.string.app_name );
            }
            
            Homework homework = (Homework)m_Homeworks.get( position);
            String strTaskId = homework.getTaskId();
            
            Subjects subjects = AsApp.Homework.SubjectsInfo;
            Subject subject = subjects.existSubjectCode( homework.getSubjectCode() );
            
            // An unknown subject code shows an empty name instead of failing.
            viewHolder.TextViewCourse.setText( 
                    (null == subject) ? "" : subject.getSubjectName() );
            
            //获取下载数量
            int nDownCount = 0;
            int nQuesCount = 0;
            Point point = AsApp.Homework.HomeworkAnswerCache.getDownloadQuestionInfo( 
                    homework.getTaskId() );
         
            // With no download info, both counts show as 0.
            if( null != point )
            {
                nDownCount = point.x;
                nQuesCount = point.y;
            }
            
            String strDownload = getString( R.string.homework_course_download );
            String strTotal = getString( R.string.homework_course_total );
            
            viewHolder.TextViewDownload.setText( strDownload + nDownCount );
            viewHolder.TextViewTotal.setText( strTotal + nQuesCount );
            
            //获取限时信息
            int nLimitTime = HomeworkFunction.getLimitTime( strTaskId, m_bFinished );
            
            String strLimit = getString( R.string.homework_course_limittime );
            String strUnit = getString( R.string.common_unit_minute );
            
            // Joins the label, the limit from getLimitTime formatted by formatTime, and the
            // minute-unit string.
            viewHolder.TextViewLimitTimer.setText( 
                    strLimit + ComFunction.formatTime( nLimitTime ) + strUnit );
                        
           //获取是否纠正答案
            AnswerQuestion answerQuestion = 
                AsApp.Homework.HomeworkAnswerCache.getAnswerQuestion( strTaskId );
            
            // Background order is corrected answers first, then a posted sheet, then the plain
            // item; a task with no cached answer counts as uncorrected.
            boolean bReply = false;
            
            if( null != answerQuestion )
            {
                bReply = answerQuestion.getIsCorrected();
            }
            
            Drawable drawable = null;
            
            if( bReply )
            {
                drawable = getResources().getDrawable( R.drawable.realms_item_reply );
            }
            else
            {
                boolean bPost = HomeworkFunction.isPostedSheet( strTaskId );
                
                if( bPost )
                {
                    drawable = getResources().getDrawable( R.drawable.realms_item_answer );
                }
                else
                {
                    drawable = getResources().getDrawable( R.drawable.realms_item );
                }

            }
            
            viewHolder.TextViewCourse.setBackgroundDrawable( drawable );
            
            return convertView;
        }
        
    }
    
    /**
     * Holds a cell's four text views so recycled cells skip findViewById.
     */
    public class ViewHolder 
    { 
        private TextView TextViewCourse; 
        private TextView TextViewLimitTimer;
        private TextView TextViewDownload;
        private TextView TextViewTotal;
    } 
    
    private void createBroadcast()
    {
        // Each action is this prefix plus a suffix: broadcast0 and broadcasthomework_upload
        // refresh the grid, and broadcast1 to broadcast3 set error texts.
        String strBroadcast = "broadcast";
        
        m_BroadcastReceiver = new BroadcastReceiver()
        {
            public void onReceive( Context context, Intent intent ) 
            {
                onBroadcastCallback( intent );
            }
        };
          
        IntentFilter myIntentFilter = new IntentFilter();  
      
        myIntentFilter.addAction( strBroadcast + 0 );
        myIntentFilter.addAction( strBroadcast + 1 );
        myIntentFilter.addAction( strBroadcast + 2 );
        myIntentFilter.addAction( strBroadcast + 3 );
        myIntentFilter.addAction( strBroadcast + "homework_upload" );
        // Registered during onCreate and unregistered in onDestroy; the null check there covers a
        // destroy before registration.
        registerReceiver( m_BroadcastReceiver, myIntentFilter );  
    }
    
    //*************************************************************
    //
    //                      广播回调
    //
    //*************************************************************
    private void onBroadcastCallback( Intent intent )
    {
        String strAction = intent.getAction();       
        String strBroadcast = "broadcast"; 
        
        // The prefix here must match the one in createBroadcast for actions to be recognised.
        // Every received action, whichever branch runs, ends with saveCache.
        if( strAction.equals( strBroadcast + 0 ) )
        {      
            m_ListAdapter.notifyDataSetChanged();
        }
        else if( strAction.equals( strBroadcast + 1 ) )
        {   
            String error = getString( R.string.homework_main_down_net_exception );
            
            m_TextViewStatus.setText( error );
        }
        else if( strAction.equals( strBroadcast + 2 ) )
        {      
            String error = getString( R.string.homework_main_down_down_failed );
            
            m_TextViewStatus.setText( error );
        }
        else if( strAction.equals( strBroadcast + 3 ) )
        {
            String error = getString( R.string.homework_main_down_file_save_failed );
            
            m_TextViewStatus.setText( error );
        }
        else if( strAction.equals( strBroadcast + 4 ) )
        {
            // broadcast4 carries its own error text in the errinfo extra instead of a resource
            // string.
            String error = intent.getStringExtra( "errinfo" );
            
            m_TextViewStatus.setText( error );
        }
        else if( strAction.equals( strBroadcast + "homework_upload" ) )
        {  
            m_ListAdapter.notifyDataSetChanged();
        }
        
        // 保存缓存
        saveCache();
    }
}
