/*
 * Runs a timed grid of the numbers 1 to 25 that must be tapped in order, then reports the elapsed
 * time in whole seconds to the teacher connection. A Timer ticks every 10 ms on its own thread,
 * and the handler redraws the clock on the main thread. The adapter owns the board; clearing the
 * last number sets m_bPostActive and calls postAnswer, which posts on a background EasyThread. A
 * matching broadcast can also end the game early, posting -1 unless the board was already
 * completed, or closing the screen if the result was already posted.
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

public class TroubleActivity extends BaseReceiveActivity {

    private TextView tv_Name, textView, tv_Time;
    private GridView mMyGridView;
    private Timer m_Timer;
    /**
     * Count of 10 ms timer ticks since the screen opened; n_Time / 100 gives whole seconds, so
     * 1234 ticks are posted as 12.
     */
    private int n_Time;
    /**
     * Set only after a post succeeds; a later broadcast then finishes the activity instead of
     * posting again.
     */
    private boolean m_bPost;
    /**
     * True once all 25 numbers are cleared, and decides whether postAnswer sends the time or -1.
     */
    private boolean m_bPostActive;
    /**
     * Marks a post started by the broadcast, which selects the collected message and the delayed
     * finish.
     */
    private boolean m_bPostCollected;
    private TroubleAdapter adapter;

    /**
     * Overlay made visible on the broadcast and after a successful post, so the grid below can no
     * longer be played.
     */
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schulte_game);

        init();
    }

    private void init() {

        m_bPost = false;
        m_bPostActive = false;
        m_bPostCollected = false;
        tv_Name = (TextView) findViewById(R.id.txt_name);
        mMyGridView = (GridView) findViewById(R.id.gridview);
        textView = (TextView) findViewById(R.id.txt_number);
        tv_Time = (TextView) findViewById(R.id.txt_time);

        mView = findViewById(R.id.view_schulte);

        tv_Name.setText("舒尔特·捣蛋鬼");
        // A transparent selector keeps the grid from drawing its own highlight over tapped cells.
        mMyGridView.setSelector(new ColorDrawable(0));

        // 拦截点击，屏蔽下层视图的操作
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 取宽度
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The adapter derives its square button size from this width in pixels.
        adapter = new TroubleAdapter(this.getApplicationContext(), width);
        mMyGridView.setAdapter(adapter);

        m_Timer = new Timer();
        // The task runs on the Timer's own thread, so it only counts and hands off to handler
        // instead of touching tv_Time directly.
        m_Timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = n_Time++;
                handler.sendMessage(msg);
            }
        }, 10, 10);

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update tv_Time.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity.CustomTimer(tv_Time, n_Time);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops new ticks, and removing queued messages keeps the handler
        // from touching tv_Time after the views are gone.
        m_Timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCallback(Intent intent) {
        super.onCallback(intent);
        // The base class sees every intent; this screen reacts only to the one action built here.
        if (intent.getAction().equals("broadcast" + 568)) {
            // The overlay goes up first so no further taps reach the grid while the answer is
            // being posted.
            mView.setVisibility(View.VISIBLE);
            // With no successful post yet, the result is sent now and flagged as collected so the
            // screen closes afterwards; otherwise it closes at once.
            if (!m_bPost) {
                m_bPostCollected = true;
                postAnswer();
            } else {
                finish();
            }
        }
    }

    /**
     * EasyThread starts its thread as soon as it is constructed, so creating the instance is the
     * whole call. A null result means success; any other result is shown as an error and leaves
     * m_bPost false, so a later broadcast posts again.
     */
    private void postAnswer() {
        new EasyThread<Object>() {
            Context context = TroubleActivity.this;

            @Override
            protected Object doBackground() {
                // A finished board sends its whole seconds, and a board collected before
                // completion sends -1.
                return m_bPostActive
                        ? NarrateTeacherConnect.qwpostSchulteAnswer(n_Time / 100)
                        : NarrateTeacherConnect.qwpostSchulteAnswer(-1);
            }

            @Override
            protected void onExecuteResult(Object t) {
                if (t != null) {
                    // A non-null result is cast to Exception to build the error text.
                    ComFunction.showError(context, getResources().getString(R.string.common_post_failed), ((Exception) t).toString());
                } else {
                    m_bPost = true;
                    mView.setVisibility(View.VISIBLE);
                    // The clock is stopped and the grid redrawn once the result is accepted.
                    m_Timer.cancel();
                    adapter.notifyDataSetChanged();
                    if (m_bPostCollected) {
                        ComFunction.MsgBox(context, getResources().getString(R.string.common_post_collected));
                    } else {
                        ComFunction.MsgBox(context, getResources().getString(R.string.common_post_successed));
                    }
                    if (m_bPostCollected) {
                        // Waits one second so the collected message is shown before finishing.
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
     * indexList maps each grid position to its number, with 0 marking a cleared cell, and
     * TureIndex counts cleared numbers, so the next target is TureIndex + 1. Each getView call
     * inflates a fresh view and binds a new click listener.
     */
    class TroubleAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Position of the last cell whose number matches the tapped button's text; shared by every
         * listener and rewritten on each tap.
         */
        private int matchedIndex;
        /**
         * Numbers cleared so far; SchulteList[TureIndex] is the next number to tap.
         */
        private int TureIndex = 0;
        private ArrayList<Integer> indexList = new ArrayList<>();
        /**
         * Cleared positions, reshuffled after each correct tap; its first entry is the one cleared
         * cell that shows the next target as a decoy.
         */
        private ArrayList<Integer> listAs = new ArrayList<>();
        private int[] SchulteList = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9,
                10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
        };
        private Context ccontext;
        /**
         * Background images, indexed by number minus one.
         */
        private int[] SchulteImgList = new int[]{
                R.drawable.schulte_btn_1, R.drawable.schulte_btn_2,
                R.drawable.schulte_btn_3, R.drawable.schulte_btn_4,
                R.drawable.schulte_btn_5, R.drawable.schulte_btn_6,
                R.drawable.schulte_btn_7, R.drawable.schulte_btn_8,
                R.drawable.schulte_btn_9, R.drawable.schulte_btn_10,
                R.drawable.schulte_btn_11, R.drawable.schulte_btn_12,
                R.drawable.schulte_btn_13, R.drawable.schulte_btn_14,
                R.drawable.schulte_btn_15, R.drawable.schulte_btn_16,
                R.drawable.schulte_btn_17, R.drawable.schulte_btn_18,
                R.drawable.schulte_btn_19, R.drawable.schulte_btn_20,
                R.drawable.schulte_btn_21, R.drawable.schulte_btn_22,
                R.drawable.schulte_btn_23, R.drawable.schulte_btn_24,
                R.drawable.schulte_btn_25,
        };
        private int m_width;

        public TroubleAdapter(Context context, int width) {
            // Field initializers set TureIndex to 0 before this body runs, so the board is built
            // and shuffled on every construction.
            if (TureIndex == 0) {
                for (int i = 0; i < SchulteList.length; i++) {
                    indexList.add(SchulteList[i]);
                }// 将数字转化为list
                Collections.shuffle(indexList);
            }// 打乱顺序
            m_width = width;
            ccontext = context;
            inflater = LayoutInflater.from(ccontext);
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view = inflater.inflate(R.layout.game_gridview_item, null);
            final Button btn_schulte = (Button) view.findViewById(R.id.item_btn);
            // 按钮设置为规定大小
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_schulte
                    .getLayoutParams();
            // Five buttons share the width minus 180 px; a 1080 px screen gives (1080 - 180) / 5 =
            // 180 px squares.
            params.height = (m_width - 180) / 5;
            params.width = (m_width - 180) / 5;
            // 辨别正确错误点击后按钮状态
            if (indexList == null
                    || indexList.get(position) == 0) {
                // Every 0 in indexList comes with an entry in listAs, so listAs is not empty here.
                // Only the decoy cell is drawn, labelled with the next target and its image, while
                // between 1 and 24 numbers are cleared; other cleared cells are hidden.
                if ((listAs.get(0) == position && listAs.size() > 0
                        && listAs.size() < SchulteList.length)) {
                    btn_schulte.setText(TureIndex + 1 + "");
                    btn_schulte.setBackgroundResource(SchulteImgList[TureIndex]);
                } else {
                    btn_schulte.setVisibility(View.INVISIBLE);
                }
            } else {
                // Uncleared cells show their own number and the image at number - 1.
                btn_schulte.setText("" + String.valueOf(indexList.get(position)));
                btn_schulte.setBackgroundResource(SchulteImgList[indexList.get(position) - 1]);
            }
            // 按钮点击处理
            btn_schulte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the cell that really holds the tapped label; for the decoy this is the
                    // true cell, not its own position.
                    for (int i = 0; i < indexList.size(); i++) {
                        if (btn_schulte.getText().toString()
                                .equals("" + String.valueOf(indexList.get(i)))) {
                            matchedIndex = i;
                        }
                    }
                    // A tap counts only on the true cell of the next number. With TureIndex 4 the
                    // target is 5: tapping the decoy labelled 5 fails the position test, and
                    // tapping 7 fails the text test.
                    if (position == matchedIndex
                            && btn_schulte
                            .getText()
                            .toString()
                            .equals(SchulteList[TureIndex] + "")) {
                        btn_schulte.setVisibility(View.GONE);
                        // The slot is set to 0 rather than removed, so the other positions keep
                        // their numbers and the count stays 25.
                        indexList.remove(position);
                        indexList.add(position, 0);
                        listAs.add(0, position);
                        // Reshuffling moves the decoy to a random cleared cell after each correct
                        // tap.
                        Collections.shuffle(listAs);
                        TureIndex++;
                        // After the 25th number there is no next target to show.
                        if (TureIndex != SchulteList.length) {
                            textView.setText((TureIndex + 1) + "");
                        }
                        notifyDataSetChanged();
                    }
                    // A tap whose label still equals the target can here only be the decoy, since
                    // a correct tap has already advanced TureIndex; it gets the press image. Every
                    // tap then schedules a redraw 500 ms later that restores the normal look.
                    if (TureIndex != SchulteList.length) {
                        if (btn_schulte
                                .getText()
                                .toString()
                                .equals(SchulteList[TureIndex] + "")) {
                            btn_schulte
                                    .setBackgroundResource(R.drawable.schulte_finsh_click);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 500);
                    }
                    // Clearing the last number marks the board complete and posts the time.
                    if (TureIndex == SchulteList.length) {
                        m_bPostActive = true;
                        postAnswer();
                    }
                }
            });
            return view;
        }
    }
}
