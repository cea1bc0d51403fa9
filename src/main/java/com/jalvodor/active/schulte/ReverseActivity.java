/*
 * Runs the reverse-order variant of the Schulte table game, in which the player taps 25 down to 1
 * on a 5x5 grid that is shuffled once and never rearranged. Each correct tap hides its cell and
 * lowers the expected number shown in the prompt. A Timer counts hundredths of a second into
 * n_Time, and the handler prints it through MainActivity.CustomTimer. NiXuAdapter posts the
 * elapsed whole seconds once 1 is tapped, while the teacher-end broadcast posts -1 if nothing has
 * been posted yet. After a successful post, m_bPost makes a later broadcast simply finish the
 * activity.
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

public class ReverseActivity extends BaseReceiveActivity {

    private GridView mMyGridView;
    //舒尔特 时间
    private TextView tv_Time;
    //舒尔特 上方提示数字
    private TextView textView;
    private TextView tv_Name;
    //舒尔特背景
    private View mView;

    //舒尔特适配器
    private NiXuAdapter adapter;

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
        // 绑定控件
        mMyGridView = (GridView) findViewById(R.id.gridview);
        textView = (TextView) findViewById(R.id.txt_number);
        tv_Time = (TextView) findViewById(R.id.txt_time);
        tv_Name = (TextView) findViewById(R.id.txt_name);

        tv_Name.setText("舒尔特·逆序");
        // The prompt starts at 25, because the highest number is expected first.
        textView.setText("25");

        // 去掉GridView点击背景效果
        mMyGridView.setSelector(new ColorDrawable(0));
        mView = (View) findViewById(R.id.view_schulte);
        // 透明背景 禁止操作
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //获得屏幕的宽
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The screen width in pixels is passed to the adapter to size the square cells.
        int width = wm.getDefaultDisplay().getWidth();

        adapter = new NiXuAdapter(this.getApplicationContext(), width);
        mMyGridView.setAdapter(adapter);

        //开始掉用计时器
        m_Timer = new Timer();
        // Ticks every 10 ms, so n_Time counts hundredths of a second; the UI update is sent
        // through handler so the TextView is changed on the UI thread.
        m_Timer.schedule(new TimerTask() {
            @Override
            public void run() {
               Message message = new Message();
                message.what = n_Time++;
                handler.sendMessage(message);
            }
        },10,10);
    }


    @Override
    protected void onDestroy() {
        // Stops the ticks and drops queued updates, so nothing touches views after destroy.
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
            // The no-op overlay is raised first in both branches, so play stops either way.
            mView.setVisibility(View.VISIBLE);
            // Without a successful post, the teacher ended the game early: -1 is posted, the
            // collected message is shown and the activity closes later. Otherwise it closes now.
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
            // Shows the running time, e.g. n_Time 905 prints "9.05".
            MainActivity.CustomTimer(tv_Time,n_Time);
        }
    };



    //提交结果
    private void postAnswer() {
        new EasyThread<Object>() {
            Context context = ReverseActivity.this;
            @Override
            protected Object doBackground() {
                if (m_bPostActive) {
                    // Whole seconds with the hundredths truncated, e.g. n_Time 905 sends 9.
                    return NarrateTeacherConnect.qwpostSchulteAnswer(n_Time/100);
                } else {
                    // -1 marks a game ended by the teacher before the player finished.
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
                    // From now on, a teacher-end broadcast just finishes the activity.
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
     * 舒尔特适配器
     */
    class NiXuAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context ccontext;
        private int m_width = 0;
        /**
         * TureIndex is the next number the player must tap, counting down from 25; it reaches 0
         * when all are cleared.
         */
        private int TureIndex = 25;
        //打乱后的数字
        private ArrayList<Integer> indexList = new ArrayList<>();

        /**
         * SchulteList[k - 1] equals k, so indexing with TureIndex - 1 yields the expected number.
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

        public NiXuAdapter(Context context, int width) {

            for(int i = 0; i < SchulteList.length; i++){
                indexList.add(SchulteList[i]);
            }

            // Shuffled once here; nothing is ever removed or reordered, so each cell keeps its
            // number for the whole game.
            Collections.shuffle(indexList);

            ccontext = context;
            m_width = width;
            inflater = LayoutInflater.from(ccontext);
        }

        @Override
        public int getCount() {
            // Always 25, since indexList never shrinks.
            return indexList.size();
        }

        @Override
        public Object getItem(int position) {
            return indexList.get(position);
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

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.btn_schulte.getLayoutParams();
                // The cell side is (m_width - 180) / 5, e.g. a 720 px wide screen gives 108 px
                // buttons.
                params.height = (m_width-180)/5;
                params.width = (m_width-180)/5;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (indexList != null && indexList.size() > 0) {
                holder.btn_schulte.setText("" + String.valueOf(indexList.get(position)));
                // The background is picked by the value shown, e.g. 25 uses SchulteImgList[24].
                holder.btn_schulte.setBackgroundResource(SchulteImgList[indexList.get(position) - 1]);
            }
            final ViewHolder holder1 = holder;
            holder1.btn_schulte.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The button's text is compared with the expected number, e.g. at the start
                    // only "25" matches; a wrong tap leaves everything unchanged.
                    if (holder1.btn_schulte.getText().toString().equals(SchulteList[TureIndex - 1] + "")) {
                        // INVISIBLE keeps the cell's space, so the other buttons stay where they
                        // are.
                        holder1.btn_schulte.setVisibility(View.INVISIBLE);
                        --TureIndex;

                        // After 1 is tapped, the prompt keeps showing 1.
                        if (TureIndex != 0) {
                            textView.setText("" + TureIndex);
                        }

                    }
                    // Checked after every tap; 0 means all 25 numbers were cleared, so the elapsed
                    // time is posted.
                    if(TureIndex == 0){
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
