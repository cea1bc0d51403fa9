package com.jalvodor.active.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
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

//舒尔特方格中文模式：按文章顺序点出打乱的汉字
public class PracticeSchulteChineseActivity extends BaseReceiveActivity {

  private int m_nTimes, m_nSelectCount, m_nSize;
  private GridLayout m_GridLayoutSchulte;
  private TextView m_TextViewTimer;
  private TextView m_TextViewHint;
  private Handler m_Handler;
  private Runnable m_Runnable;
  // The article's characters in reading order; punctuation and spaces are left out.
  private ArrayList<String> m_ArrayListWord;
  private String m_strHint;
  private boolean m_bPost, m_bPostActive, m_bPostCollected, m_bPosting;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_schulte_chinese);
    this.init();
  }

  @Override
  public void onDestroy() {
    this.m_Handler.removeCallbacks(this.m_Runnable);
    super.onDestroy();
  }

  protected void init() {
    this.m_nTimes= 0;
    this.m_bPost= false;
    this.m_bPostActive= false;
    this.m_bPostCollected= false;
    this.m_TextViewTimer= (TextView) this.findViewById(R.id.textView_schulte_timer);
    this.m_GridLayoutSchulte= (GridLayout) this.findViewById(R.id.gridLayout_schulte_Panel);
    LinearLayout layoutHint= (LinearLayout) this.findViewById(R.id.linearLayout_schulte_hint_text);
    this.m_TextViewTimer.setText(String.valueOf(this.m_nTimes) + "秒");
    this.m_Runnable = new Runnable() {
      public void run() {
        m_nTimes++;
        String strTimes= String.valueOf(m_nTimes) + "秒";
        m_TextViewTimer.setText(strTimes);
        if (!m_bPost) {
          m_Handler.postDelayed(m_Runnable, 1000);
        }
      }
    };
    this.m_Handler = new Handler();
    this.m_Handler.postDelayed(this.m_Runnable, 1000);

    String strArticle= this.getIntent().getStringExtra("schulte_chn_article");
    this.m_ArrayListWord= new ArrayList<String>();
    StringBuilder builder= new StringBuilder();
    if (strArticle != null) {
      for (int i=0;i<strArticle.length();i++) {
        char c= strArticle.charAt(i);
        if (Character.isLetterOrDigit(c)) {
          this.m_ArrayListWord.add(String.valueOf(c));
          builder.append(c);
        }
      }
    }
    this.m_strHint= builder.toString();
    // With the tip on, the article is shown above the grid and the characters found so far are
    // marked in it.
    if (this.getIntent().getBooleanExtra("schulte_chn_tip", true)) {
      this.m_TextViewHint= new TextView(this);
      this.m_TextViewHint.setTextSize(24);
      this.m_TextViewHint.setText(this.m_strHint);
      layoutHint.addView(this.m_TextViewHint);
      layoutHint.setVisibility(View.VISIBLE);
    } else {
      layoutHint.setVisibility(View.GONE);
    }
    // Square grid big enough for every character, e.g. 20 characters give 5 columns.
    int nCount= this.m_ArrayListWord.size();
    this.m_nSize= (int) Math.ceil(Math.sqrt(nCount));
    if (this.m_nSize > 0) {
      this.m_GridLayoutSchulte.setColumnCount(this.m_nSize);
    }
    ArrayList<String> arrShuffled= new ArrayList<String>(this.m_ArrayListWord);
    Collections.shuffle(arrShuffled);
    for (int i=0;i<nCount;i++) {
      this.m_GridLayoutSchulte.addView(this.createButton(arrShuffled.get(i)));
    }
  }

  @SuppressWarnings("deprecation")
  private int getDisplayMetrics() {
    DisplayMetrics dm = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    int nDisplayWidth= dm.widthPixels;
    return nDisplayWidth;
  }

  private Button createButton(String strWord) {
    ColorStateList ColorSchulte= this.getApplicationContext().getResources().getColorStateList(R.color.schulte_text_normal_color);
    GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams();
    // Cell width is screen width divided by columns+1, as in the number grid.
    gridParams.width = this.getDisplayMetrics() / (this.m_nSize + 1);
    gridParams.height = gridParams.width;
    gridParams.setMargins(4, 4, 4, 4);
    Button butWord= new Button(this);
    butWord.getPaint().setFakeBoldText( true );
    butWord.setBackgroundResource(R.drawable.btn_schulte_normal);
    butWord.setLayoutParams(gridParams);
    butWord.setText(strWord);
    butWord.setGravity(Gravity.CENTER);
    butWord.setTextSize(Math.max(11, 150 / (this.m_nSize + 1)));
    butWord.setTextColor(ColorSchulte);
    butWord.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Button b= (Button)v;
        // A tap counts when the button shows the next character of the article; a character that
        // appears twice may be taken from either button.
        if (m_nSelectCount < m_ArrayListWord.size() && b.getText().equals(m_ArrayListWord.get(m_nSelectCount))) {
          m_nSelectCount++;
          ColorStateList ColorWord= getApplicationContext().getResources().getColorStateList(R.color.white);
          b.setEnabled(false);
          b.setTextColor(ColorWord);
          b.setBackgroundResource(R.drawable.btn_schulte_click);
          showHint();
          if (m_nSelectCount==m_ArrayListWord.size()) {
            m_bPostActive= true;
            m_Handler.removeCallbacks(m_Runnable);
            postAnswer();
          }
        } else {
          b.setBackgroundResource(R.drawable.btn_schulte_selector);
        }
      }
    });
    return butWord;
  }

  private void showHint() {
    if (this.m_TextViewHint == null) {
      return;
    }
    SpannableString span= new SpannableString(this.m_strHint);
    span.setSpan(new ForegroundColorSpan(Color.RED), 0, this.m_nSelectCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    this.m_TextViewHint.setText(span);
  }

  /**
   * Sends the elapsed seconds when the article was completed, or -1 when the teacher collected
   * answers before completion.
   */
  private void postAnswer() {
    m_bPosting= true;
    new EasyThread<Object>() {
      Context context= PracticeSchulteChineseActivity.this;
      @Override
      protected Object doBackground() {
        int objData;
        if (m_bPostActive) {
          objData= m_nTimes;
        }
        else {
          objData= -1;
        }
        return NarrateTeacherConnect.postSchulteChineseAnswer(objData);
      }
      @Override
      protected void onExecuteResult(Object result) {
        m_bPosting= false;
        if (result!= null) {
          String strMsg= PracticeSchulteChineseActivity.this.getResources().getString(R.string.common_post_failed);
          String strInfo= ((Exception) result).toString();
          ComFunction.showError(context, strMsg, strInfo);
        }
        else {
          m_bPost= true;
          setControlEnabled(false);
          m_Handler.removeCallbacks(m_Runnable);
          if (m_bPostCollected) {
            String strMsg= PracticeSchulteChineseActivity.this.getResources().getString(R.string.common_post_collected);
            ComFunction.MsgBox(context, strMsg);
            // Closes a second after the message.
            m_Handler.postDelayed(new Runnable() {
              public void run() {
                PracticeSchulteChineseActivity.this.finish();
              }
            }, 1000);
          }
          else {
            String strMsg= PracticeSchulteChineseActivity.this.getResources().getString(R.string.common_post_successed);
            ComFunction.MsgBox(context, strMsg);
          }
        }
      }
    };
  }

  private void setControlEnabled(boolean bEnabled) {
    for (int i=0;i<this.m_GridLayoutSchulte.getChildCount();i++) {
      this.m_GridLayoutSchulte.getChildAt(i).setEnabled(bEnabled);
    }
  }

  @Override
  protected void onCallback(Intent data) {
    super.onCallback(data);
    String action= data.getAction();
    // Collect request: locks the grid, then posts an unfinished result (-1) or, if already
    // posted, just closes.
    if (action.equals("broadcast" + 565)) {
      this.setControlEnabled(false);
      if (!this.m_bPost) {
        this.m_bPostCollected= true;
        if (!this.m_bPosting) {
          this.postAnswer();
        }
      }
      else {
        PracticeSchulteChineseActivity.this.finish();
      }
    }
  }

}
