/*
 * Runs the shuffle-in variant of the Schulte table game, in which the player taps 1 to 25 in order
 * on a 5x5 grid of buttons. After each correct tap, the remaining numbers are reshuffled into the
 * cells that have not been cleared. onCreate builds the views, a LuanRuAdapter and a Timer that
 * counts hundredths of a second into n_Time, which the handler prints through
 * MainActivity.CustomTimer. postAnswer sends the result in one of two cases: the adapter sees the
 * 25th correct tap (m_bPostActive set, so elapsed seconds go out), or the teacher-end broadcast
 * arrives before any post has succeeded (m_bPostCollected set, so -1 goes out). A successful post
 * sets m_bPost, stops the timer and shows the overlay, and from then on a teacher-end broadcast
 * only finishes the activity.
 */
package com.jalvodor.active.schulte;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.socket.connect.NarrateTeacherConnect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 乱入
 */
public class IntoChaosActivity extends BaseReceiveActivity {

    private GridView mMyGridView;
    //舒尔特 时间
    private TextView tv_Time;
    //舒尔特 上方提示数字
    private TextView textView;
    //顶部名称提示 舒尔特·***
    private TextView tv_Name;
    //舒尔特背景
    private View mView;

    //舒尔特适配器
    private LuanRuAdapter adapter;

    // 计时器
    private Timer m_Timer;
    //计时
    private int n_Time;
    //是否提交
    private boolean m_bPost;
    //是否完成游戏后提交
    private boolean m_bPostActive;
    //是否被教师端结束后提交
    private boolean m_bPostCollected;

    /**
     * The layout must be set before init, because init looks every view up by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schulte_game);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // These three flags decide, in onCallback and postAnswer, whether a post is still needed,
        // which value is sent and which message is shown.
        m_bPost = false;
        m_bPostActive = false;
        m_bPostCollected = false;

        // 绑定控件
        tv_Name = (TextView) findViewById(R.id.txt_name);
        mMyGridView = (GridView) findViewById(R.id.gridview);
        textView = (TextView) findViewById(R.id.txt_number);
        tv_Time = (TextView) findViewById(R.id.txt_time);
        mView = (View) findViewById(R.id.view_schulte);

        tv_Name.setText("舒尔特·乱入");

        // 去掉GridView点击背景效果
        mMyGridView.setSelector(new ColorDrawable(0));

        // 透明背景 禁止操作
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //获得屏幕的宽
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The screen width in pixels is handed to the adapter, which derives the square cell size
        // from it.
        int width = wm.getDefaultDisplay().getWidth();

        adapter = new LuanRuAdapter(this.getApplicationContext(), width);
        mMyGridView.setAdapter(adapter);

        //开始掉用计时器
        m_Timer = new Timer();
        // Fires every 10 ms after a 10 ms delay, so n_Time counts hundredths of a second. The
        // count runs on the Timer thread, and the text update goes through handler, which was
        // created on the UI thread, so the TextView is only touched there.
        m_Timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // what carries the value before the increment, but handleMessage ignores it and
                // reads n_Time directly.
                message.what = n_Time++;
                handler.sendMessage(message);
            }
        }, 10, 10);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping queued messages stops ticks from reaching views after
        // the activity is gone.
        m_Timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCallback(Intent intent) {
        super.onCallback(intent);

        String strAction = intent.getAction();

        /**
         * 游戏过程中教师端结束游戏
         */
        if (strAction.equals("broadcast" + 568)) {
            // The overlay is raised first in both branches, so play stops whether or not a post is
            // still needed.
            mView.setVisibility(View.VISIBLE);
            // Without a successful post the game is still running, so the flag makes the post send
            // -1, show the collected message and close the activity; after a successful post the
            // activity just closes.
            if (m_bPost == false) {
                m_bPostCollected = true;
                postAnswer();
            } else {
                finish();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Prints the current count as seconds, e.g. n_Time 1234 shows "12.34".
            MainActivity.CustomTimer(tv_Time, n_Time);
        }
    };

    //提交结果
    private void postAnswer() {
        // doBackground makes the request, and its returned object is handled in onExecuteResult.
        new EasyThread<Object>() {
            Context context = IntoChaosActivity.this;
            @Override
            protected Object doBackground() {
                if (m_bPostActive) {
                    // Integer division sends whole seconds with the hundredths dropped, e.g.
                    // n_Time 1234 sends 12.
                    return NarrateTeacherConnect.qwpostSchulteAnswer(n_Time/100);
                } else {
                    // -1 is sent when the teacher ended the game before the player finished.
                    return NarrateTeacherConnect.qwpostSchulteAnswer(-1);
                }
            }

            @Override
            protected void onExecuteResult(Object t) {
                // A non-null result is treated as an Exception. m_bPost stays false, so a later
                // teacher-end broadcast posts again.
                if (t != null) {
                    String info = getResources().getString(R.string.common_post_failed);
                    String error = ((Exception)t).toString();
                    ComFunction.showError(context, info, error);
                } else {
                    // Once m_bPost is set, the next teacher-end broadcast finishes the activity
                    // instead of posting.
                    m_bPost = true;
                    mView.setVisibility(View.VISIBLE);

                    m_Timer.cancel();
                    adapter.notifyDataSetChanged();

                    if (m_bPostCollected) {
                        String info = getResources().getString(R.string.common_post_collected);
                        ComFunction.MsgBox(context, info);
                    } else {
                        String info = getResources().getString(R.string.common_post_successed);
                        ComFunction.MsgBox(context, info);
                    }

                    // Only a teacher-ended game closes itself, one second later so the message is
                    // shown first.
                    if (m_bPostCollected) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                }
            }
        };
    }


    /**
     * 舒尔特 乱入适配器
     */
    class LuanRuAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context ccontext;
        private int m_width = 0;
        /**
         * TureIndex is both the number of correct taps so far and the SchulteList index of the
         * next expected number, running from 0 up to 25.
         */
        private int TureIndex = 0;
        /**
         * m_List1 holds what each grid cell shows, with 0 marking a cleared cell; after every
         * correct tap it is replaced by a freshly built list.
         */
        private ArrayList<Integer> m_List1 = new ArrayList<>();

        //剩余的数字
        private ArrayList<Integer> indexList = new ArrayList<>();

        //已点击的位置
        private ArrayList<Integer> listAs = new ArrayList<>();

        /**
         * initCount starts at 0 for every new adapter, so the constructor's setup block always
         * runs once.
         */
        private int initCount = 0;

        /**
         * SchulteList[k] equals k + 1, which is the number expected after k correct taps.
         */
        private int[] SchulteList = {1, 2, 3, 4, 5,
                6, 7, 8, 9, 10,
                11, 12, 13, 14, 15,
                16, 17, 18, 19, 20,
                21, 22, 23, 24, 25};
        /**
         * The background for number n is SchulteImgList[n - 1].
         */
        private int[] SchulteImgList = {R.drawable.schulte_btn_1, R.drawable.schulte_btn_2, R.drawable.schulte_btn_3, R.drawable.schulte_btn_4, R.drawable.schulte_btn_5,
                R.drawable.schulte_btn_6, R.drawable.schulte_btn_7, R.drawable.schulte_btn_8, R.drawable.schulte_btn_9, R.drawable.schulte_btn_10,
                R.drawable.schulte_btn_11, R.drawable.schulte_btn_12, R.drawable.schulte_btn_13, R.drawable.schulte_btn_14, R.drawable.schulte_btn_15,
                R.drawable.schulte_btn_16, R.drawable.schulte_btn_17, R.drawable.schulte_btn_18, R.drawable.schulte_btn_19, R.drawable.schulte_btn_20,
                R.drawable.schulte_btn_21, R.drawable.schulte_btn_22, R.drawable.schulte_btn_23, R.drawable.schulte_btn_24, R.drawable.schulte_btn_25};

        public LuanRuAdapter(Context context, int width) {

            if (initCount == 0) {
                for (int i = 0; i < SchulteList.length; i++) {
                    indexList.add(SchulteList[i]);
                }
                ++initCount;
                // Until the first correct tap, m_List1 and indexList are the same list object, so
                // both branches of getView show the same shuffled order.
                m_List1 = indexList;
                Collections.shuffle(m_List1);
            }


            m_width = width;
            ccontext = context;
            inflater = LayoutInflater.from(ccontext);
        }

        @Override
        public int getCount() {
            // The count stays 25, because each rebuilt list holds the remaining numbers plus one 0
            // for every cleared cell.
            return m_List1.size();
        }

        @Override
        public Object getItem(int position) {
            return m_List1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.game_gridview_item, null);
                holder.btn_schulte = (Button) convertView.findViewById(R.id.item_btn);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.btn_schulte.getLayoutParams();
                // The side length is (m_width - 180) / 5, e.g. a 1080 px wide screen gives 180 px
                // square buttons.
                params.height = (m_width - 180) / 5;
                params.width = (m_width - 180) / 5;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A 0 entry hides the button but keeps its grid slot, so the other positions do not
            // shift.
            if (m_List1 == null || m_List1.get(position) == 0) {
                holder.btn_schulte.setVisibility(View.INVISIBLE);
            } else {
                // listAs is empty only before the first correct tap, and at that point indexList
                // is still the list being shown.
                if (listAs != null && listAs.size() > 0) {
                    holder.btn_schulte.setText("" + String.valueOf(m_List1.get(position)));
                    holder.btn_schulte.setBackgroundResource(SchulteImgList[m_List1.get(position) - 1]);
                } else {
                    holder.btn_schulte.setText("" + String.valueOf(indexList.get(position)));
                    holder.btn_schulte.setBackgroundResource(SchulteImgList[indexList.get(position) - 1]);
                }
            }
            final ViewHolder holder1 = holder;
            holder1.btn_schulte.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The button's text is compared with the next expected number as a string,
                    // e.g. with TureIndex 3 only "4" matches; wrong taps change nothing.
                    if (holder1.btn_schulte.getText().toString().equals(SchulteList[TureIndex] + "")) {
                        holder1.btn_schulte.setVisibility(View.GONE);
                        // Removes the tapped number from the numbers still in play; each number
                        // appears in indexList once.
                        for (int i = 0; i < indexList.size(); i++) {
                            if (holder1.btn_schulte.getText().toString().equals("" + String.valueOf(indexList.get(i)))) {
                                indexList.remove(i);
                            }
                        }
                        // The remaining numbers are copied and shuffled; they will refill the
                        // cells still in play in a new random order.
                        ArrayList<Integer> m_List = new ArrayList<>();
                        for (int i = 0; i < indexList.size(); i++) {
                            m_List.add(indexList.get(i));
                        }
                        Collections.shuffle(m_List);

                        // Records the grid cell just cleared, so a 0 can be placed there.
                        listAs.add(0, position);

                        // 已点击的位置升序排列
                        for (int i = 0; i < listAs.size() - 1; i++) {
                            // This bubble sort moves the largest unsorted position to the end on
                            // each pass.
                            for (int j = 1; j < listAs.size() - i; j++) {
                                if (listAs.get(j - 1).compareTo(listAs.get(j)) > 0) {
                                    Integer a = listAs.get(j - 1);
                                    listAs.set(j - 1, listAs.get(j));
                                    listAs.set(j, a);
                                }
                            }
                        }

                        // 在已点击的位置插入0作为空位
                        if (listAs.size() > 0) {
                            // Inserting in ascending order puts each 0 at its own index. With
                            // cleared cells [3, 7] and 23 numbers, add(3, 0) then add(7, 0) leaves
                            // zeros exactly at cells 3 and 7; in the reverse order, the first 0
                            // would be pushed to 8.
                            for (int i = 0; i < listAs.size(); i++) {
                                m_List.add(listAs.get(i), 0);
                            }
                            m_List1 = m_List;
                        }
                        // Moves on to the next expected number.
                        TureIndex++;


                        // After the 25th tap, the prompt keeps showing 25.
                        if (TureIndex != 25) {
                            textView.setText("" + (TureIndex + 1));
                        }

                        // Redraws every cell, so the reshuffled numbers and the new empty slots
                        // appear together.
                        notifyDataSetChanged();
                    }
                    // Checked after every tap, wrong ones included; reaching 25 means every number
                    // was cleared, so the elapsed time is posted.
                    if(TureIndex == 25){
                        m_bPostActive = true;
                        postAnswer();
                    }
                }
            });


            return convertView;
        }

        public class ViewHolder {
            private Button btn_schulte;
        }
    }
}
