/*
 * Runs a Schulte grid drill: init builds an N×N GridLayout of buttons labelled with a shuffled
 * 1..N² sequence and starts a one-second Handler timer. Each click must hit the next number in
 * order, and reaching N² stops the timer and calls postAnswer, which sends the result from a
 * background EasyThread. A broadcast handled in onCallback disables the grid and, if nothing was
 * posted yet, posts too. The flags m_bPost, m_bPosting, m_bPostActive and m_bPostCollected are
 * shared by these paths and decide whether to post, wait or close.
 */
package com.jalvodor.active.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.socket.connect.NarrateTeacherConnect;

import java.util.ArrayList;
import java.util.Collections;

//舒尔特方格
public class PracticeSchulteActivity extends BaseReceiveActivity {

  /**
   * Makes getRandomNumber shuffle the number list only on its first call, so every button draws
   * from one permutation.
   */
  private boolean m_bFrist = true;
  /**
   * m_nTimes counts elapsed seconds; m_nSelectCount is how many numbers have been hit in order, so
   * the next valid number is m_nSelectCount+1; m_nSchulteSize is the side length N.
   */
  private int m_nTimes, m_nSelectCount , m_nSchulteSize;
  private GridLayout m_GridLayoutSchulte;
  private TextView m_TextViewTimer;
  private Handler m_Handler;
  private Runnable m_Runnable;
  private ArrayList<Integer> m_ArrayListNumber;
  /**
   * m_bPost: a post succeeded; m_bPostActive: the grid was completed, so the time is sent instead
   * of -1; m_bPostCollected: a broadcast asked for the post; m_bPosting: a post is in flight.
   */
  private boolean m_bPost, m_bPostActive, m_bPostCollected, m_bPosting;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_schulte);
    this.init();
  }

  @Override
  public void onDestroy() {
    // Drops any pending timer tick so the counter stops updating the view once the activity is
    // destroyed.
    this.m_Handler.removeCallbacks(this.m_Runnable);
    super.onDestroy();
  }
  
  protected void init() {
    this.m_nTimes= 0;
    this.m_bPost= false;
    this.m_bPostActive= false;
    this.m_bPostCollected= false;
    this.m_TextViewTimer= (TextView) this.findViewById(R.id.textView_timer);
    this.m_GridLayoutSchulte= (GridLayout) this.findViewById(R.id.gridLayout_schulte);
    this.m_TextViewTimer.setText(String.valueOf(this.m_nTimes) + "秒");
    this.m_Runnable = new Runnable() {
      public void run() {
        m_nTimes++;
        String strTimes= String.valueOf(m_nTimes) + "秒";
        m_TextViewTimer.setText(strTimes);
        // Once m_bPost is true the chain stops rescheduling itself.
        if (!m_bPost) {
          m_Handler.postDelayed(m_Runnable, 1000);
        }
      }
    }; 
    this.m_Handler = new Handler();
    // The timer starts as soon as the grid is built and ticks once per second; each tick
    // reschedules itself until the grid is completed or m_bPost is set by a successful post.
    this.m_Handler.postDelayed(this.m_Runnable, 1000);
    this.m_nSchulteSize= this.getIntent().getIntExtra("schulte_size",0);
    this.m_GridLayoutSchulte.setColumnCount(this.m_nSchulteSize);
    this.m_GridLayoutSchulte.setRowCount(this.m_nSchulteSize);
    this.m_ArrayListNumber= new ArrayList<Integer>();
    // Fills 1..N² in order; for N=4 that is 1..16, shuffled later by the first createButton call.
    for (int i=0;i<this.m_nSchulteSize*this.m_nSchulteSize;i++) {
      this.m_ArrayListNumber.add(i+1);
    }
    // Buttons are created for indices 0..N²-1 in order, so index 0 triggers the single shuffle
    // before any value is read.
    for (int i=0;i<this.m_nSchulteSize*this.m_nSchulteSize;i++) {
      this.m_GridLayoutSchulte.addView(this.createButton(i));
    }
  }
  
  @SuppressWarnings("deprecation")
  private int getDisplayMetrics() {
    DisplayMetrics dm = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    int nDisplayWidth= dm.widthPixels;
    return nDisplayWidth;
  }

  private Button createButton(int n) {
    ColorStateList ColorSchulte= this.getApplicationContext().getResources().getColorStateList(R.color.schulte_text_normal_color);
    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    int nButtonSize=50,nButtonSizeText=50;
    GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams(linearParams);
    Button butNumber= new Button(this);
    // Each size from 3 to 9 divides the screen width by N+1 for the cell side and shrinks margins
    // and text. For example, N=4 on a 1080 px wide display gives 216 px cells with 12 px margins,
    // so a row takes 4×(216+24)=960 px. Other sizes keep wrap-content params and text size 50.
    switch (this.m_nSchulteSize) {
      case 3:
        gridParams.topMargin = 18;
        gridParams.rightMargin = 18;
        gridParams.bottomMargin = 18;
        gridParams.leftMargin = 18;
        gridParams.width = this.getDisplayMetrics() / 4;
        gridParams.height = this.getDisplayMetrics() / 4;
        nButtonSizeText = 47;
        break;
      case 4:
        gridParams.topMargin = 12;
        gridParams.rightMargin = 12;
        gridParams.bottomMargin = 12;
        gridParams.leftMargin = 12;
        gridParams.width = this.getDisplayMetrics() / 5;
        gridParams.height = this.getDisplayMetrics() / 5;
        nButtonSizeText = 41;
        break;
      case 5:
        gridParams.topMargin = 8;
        gridParams.rightMargin = 8;
        gridParams.bottomMargin = 8;
        gridParams.leftMargin = 8;
        gridParams.width = this.getDisplayMetrics() / 6;
        gridParams.height = this.getDisplayMetrics() / 6;
        nButtonSizeText = 31;
        break;
      case 6:
        gridParams.topMargin = 5;
        gridParams.rightMargin = 5;
        gridParams.bottomMargin = 5;
        gridParams.leftMargin = 5;
        gridParams.width = this.getDisplayMetrics() / 7;
        gridParams.height = this.getDisplayMetrics() / 7;
        nButtonSizeText = 21;
        break;
      case 7:
        gridParams.topMargin = 3;
        gridParams.rightMargin = 3;
        gridParams.bottomMargin = 3;
        gridParams.leftMargin = 3;
        gridParams.width = this.getDisplayMetrics() / 8;
        gridParams.height = this.getDisplayMetrics() / 8;
        nButtonSizeText = 16;
        break;
      case 8:
        gridParams.topMargin = 2;
        gridParams.rightMargin = 2;
        gridParams.bottomMargin = 2;
        gridParams.leftMargin = 2;
        gridParams.width = this.getDisplayMetrics() / 9;
        gridParams.height = this.getDisplayMetrics() / 9;
        nButtonSizeText = 14;
        break;
      case 9:
        gridParams.topMargin = 2;
        gridParams.rightMargin = 2;
        gridParams.bottomMargin = 2;
        gridParams.leftMargin = 2;
        gridParams.width = this.getDisplayMetrics() / 10;
        gridParams.height = this.getDisplayMetrics() / 10;
        nButtonSizeText = 11;
        break;
    }
    butNumber.getPaint().setFakeBoldText( true );
    butNumber.setBackgroundResource(R.drawable.btn_schulte_normal);
    butNumber.setLayoutParams(gridParams);
    butNumber.setWidth(nButtonSize);
    butNumber.setHeight(nButtonSize);
    butNumber.setText(String.valueOf(this.getRandomNumber(n)));
    Log.e("",""+butNumber.getText());
    butNumber.setGravity(Gravity.CENTER);
    butNumber.setTextSize(nButtonSizeText);
    butNumber.setTextColor(ColorSchulte);
    butNumber.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Button b= (Button)v;
        // Only the button showing m_nSelectCount+1 advances. After 1 and 2 are hit the count is 2,
        // so only "3" is accepted, and a wrong press just swaps in the selector background without
        // changing the count.
        if (b.getText().equals(String.valueOf(m_nSelectCount+1))) {
          m_nSelectCount++;
          ColorStateList ColorNumber= getApplicationContext().getResources().getColorStateList(R.color.white);
          // Disabling the hit button keeps it from being counted twice.
          b.setEnabled(false);
          b.setTextColor(ColorNumber);
          b.setBackgroundResource(R.drawable.btn_schulte_click);
          // After the last number, for example 16 for N=4, the timer is removed before postAnswer,
          // so the m_nTimes value sent is the finishing time.
          if (m_nSelectCount==m_nSchulteSize*m_nSchulteSize) {
            m_bPostActive= true;
            m_Handler.removeCallbacks(m_Runnable);
            postAnswer();
          }
        } else {
          b.setBackgroundResource(R.drawable.btn_schulte_selector);
        }
      }
    });
    return butNumber;
  }
  
  /**
   * Returns the value at position n of the shuffled list; n must be below N².
   */
  private int getRandomNumber(int n) {
    if (this.m_bFrist) {
      Collections.shuffle(this.m_ArrayListNumber); 
      this.m_bFrist= false;
    }
    return this.m_ArrayListNumber.get(n);
  }
  
  private void postAnswer() {
    // Set before the thread is created so onCallback does not start a second post while this one
    // runs.
    m_bPosting= true;
    new EasyThread<Object>() {
      Context context= PracticeSchulteActivity.this;
      @Override
      protected Object doBackground() {
        Object objResult = null;
        int objData;
        // A completed grid reports its seconds; a post forced before completion reports -1.
        if (m_bPostActive) {
          objData= m_nTimes;
        }
        else {
          objData= -1;
        }
        objResult = NarrateTeacherConnect.postSchulteAnswer(objData);
        return objResult;
      }
      @Override
      protected void onExecuteResult(Object result) {
        m_bPosting= false;
        // A non-null result is treated as an Exception and shown. m_bPost stays false, so a later
        // broadcast can post again.
        if (result!= null) {
          String strMsg= PracticeSchulteActivity.this.getResources().getString(R.string.common_post_failed);
          String strInfo= ((Exception) result).toString();
          ComFunction.showError(context, strMsg, strInfo);
        }
        else {
          m_bPost= true;
          setControlEnabled(false);
          m_Handler.removeCallbacks(m_Runnable);
          // When posting was triggered by a collect broadcast, the activity closes one second
          // after the message.
          if (m_bPostCollected) {
            String strMsg= PracticeSchulteActivity.this.getResources().getString(R.string.common_post_collected);
            ComFunction.MsgBox(context, strMsg);
            m_Handler.postDelayed(new Runnable() {
              public void run() {
                PracticeSchulteActivity.this.finish();
              }
            }, 1000);
          }
          else {
            String strMsg= PracticeSchulteActivity.this.getResources().getString(R.string.common_post_successed);
            ComFunction.MsgBox(context, strMsg);
          } 
        }
      }
    };
  }
  
  private void setControlEnabled(boolean bEnabled) {
    // Relies on the grid's children being exactly the N² buttons added in init.
    for (int i=0;i<this.m_nSchulteSize*this.m_nSchulteSize;i++) {
      Button b= (Button)this.m_GridLayoutSchulte.getChildAt(i);
      b.setEnabled(bEnabled);
    }
  }
  
  @Override
  protected void onCallback(Intent data) {
    super.onCallback(data);
    String action= data.getAction();
    if (action.equals("broadcast" + 548)) {
      this.setControlEnabled(false);
      // If a post is already running, setting m_bPostCollected is enough, because its success
      // handler sees the flag and closes the activity.
      if (!this.m_bPost) {
        this.m_bPostCollected= true;
        if (!this.m_bPosting) {
          this.postAnswer();
        }
      }
      else {
        // Already posted, so there is nothing to send and the activity closes at once.
        PracticeSchulteActivity.this.finish();
      }
    }
  }

}
