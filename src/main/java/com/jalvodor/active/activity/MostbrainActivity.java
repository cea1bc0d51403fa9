/*
 * Shows a screen of nine class choices. Each public onSelectClassN handler passes its number to
 * IntentAct, which opens FirstLevelActivity with that number as an extra and then closes this
 * screen. Tapping the exit text simply finishes the activity.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseActivity;
import com.jalvodor.active.classes.R;

public class MostbrainActivity extends BaseActivity {
	
	/**
	 * Key for the chosen number in the extra; the receiving activity must read this same key to
	 * get it.
	 */
	private  static  final  String  CLASS_ID =  "class_id";
	private TextView tv_exit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mostbrain);
		tv_exit=(TextView) findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	public void onSelectClass1(View view)  {
		 IntentAct(1);
	}
	
	public void onSelectClass2(View view)  {
		IntentAct(2);
	}
	
	public void onSelectClass3(View view)  {
		IntentAct(3);
	}
	
	public void onSelectClass4(View view)  {
		IntentAct(4);
	}
	
	public void onSelectClass5(View view)  {
		IntentAct(5);
	}
	
	public void onSelectClass6(View view)  {
		IntentAct(6);
	}
	
	public void onSelectClass7(View view)  {
		IntentAct(7);
	}
	
	public void onSelectClass8(View view)  {
		IntentAct(8);
	}
	
	public void onSelectClass9(View view)  {
		IntentAct(9);
	}
	
	
	/**
	 * Calls finish after startActivity so that going back from FirstLevelActivity skips this
	 * picker. The int is passed on unchecked; for example, onSelectClass3 sends 3.
	 */
	public void  IntentAct( int  class_id )  {
		 Intent  intent  = new Intent(getApplicationContext(), FirstLevelActivity. class );
		 intent.putExtra(CLASS_ID, class_id);
		 startActivity(intent);
		 finish();
	}
}
