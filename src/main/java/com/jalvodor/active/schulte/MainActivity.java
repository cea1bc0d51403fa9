/*
 * Reads qw_schulte_type from the starting intent and launches the matching game: 0 starts
 * TroubleActivity, 1 BlindfoldedActivity, 2 IntoChaosActivity and 3 ReverseActivity, and any other
 * value starts nothing. It sets no layout and does not finish after launching; it closes when the
 * teacher-end broadcast reaches it. It also holds CustomTimer, the formatter the game activities
 * use for their running time.
 */
package com.jalvodor.active.schulte;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;

/**
 * 判断舒尔特类型，启动对应的activity
 */
public class MainActivity extends BaseReceiveActivity
{

    private int m_nSchulteType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init(){
        // A missing extra defaults to 0, which launches TroubleActivity.
        m_nSchulteType = getIntent().getIntExtra("qw_schulte_type",0);
        switch (m_nSchulteType){
            case 0:{//顺序
                Intent intentD=new Intent();
                intentD.setClass(getApplicationContext(),TroubleActivity.class);
                startActivity(intentD);
            }break;
            case 1:{//盲选
                Intent intentM=new Intent();
                intentM.setClass(getApplicationContext(),BlindfoldedActivity.class);
                startActivity(intentM);
            }break;
            case 2:{//乱入
                Intent intentL=new Intent();
                intentL.setClass(getApplicationContext(),IntoChaosActivity.class);
                startActivity(intentL);
            }break;
            case 3:{//逆序
                Intent intentN=new Intent();
                intentN.setClass(getApplicationContext(),ReverseActivity.class);
                startActivity(intentN);
            }break;
        }
    }

    /**
     * Formats a count of hundredths as seconds with two decimals, zero-padding the fraction, e.g.
     * 1234 gives "12.34", 1205 gives "12.05", 45 gives "0.45" and 7 gives "0.07".
     */
    public static void CustomTimer(TextView tvTimer, int nTimer) {

        if(nTimer >= 100)
        {
            if(nTimer%100 < 10){
                tvTimer.setText(""+nTimer/100+".0"+nTimer%100);
            }else {
                tvTimer.setText("" + nTimer / 100 + "." + nTimer % 100);
            }
        }
        else
        {
            if(nTimer%100 < 10){
                tvTimer.setText("0.0"+nTimer);
            }else {
                tvTimer.setText("0." + nTimer);
            }

        }
    } // CustomTimer

    @Override
    protected void onCallback(Intent intent) {
        super.onCallback(intent);

        String strAction = intent.getAction();
        // 游戏结束
        if (strAction.equals("broadcast" + 568)) {
            finish();
        }
    }
}
