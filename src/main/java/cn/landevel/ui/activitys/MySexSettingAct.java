/*
 * Lets the user pick a sex (1 male, 0 female) and returns it to the caller. onCreate reads the
 * starting value and shows the matching check mark, and every click, back included, closes the
 * screen. onPreFinish puts the current value into a RESULT_OK result.
 */
package cn.landevel.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.landevel.R;
import cn.landevel.ui.base.BaseAct;

public class MySexSettingAct extends BaseAct implements View.OnClickListener {
	public static final String KEY_USER_SEX = "key_user_sex";

	private LinearLayout llMale;
	private LinearLayout llFemale;
	private ImageView ivMale;
	private ImageView ivFemale;
	/**
	 * Starts as the caller's value, or -1 if none was passed, and is overwritten by a tap on
	 * either row.
	 */
	private int sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex_set);
		sex = getIntent().getIntExtra(KEY_USER_SEX, -1);

		llMale = (LinearLayout) findViewById(R.id.ll_male);
		llFemale = (LinearLayout) findViewById(R.id.ll_female);
		ivMale = (ImageView) findViewById(R.id.iv_male);
		ivFemale = (ImageView) findViewById(R.id.iv_female);
		Button btnBack = (Button) findViewById(R.id.btn_back);

		btnBack.setOnClickListener(this);
		llMale.setOnClickListener(this);
		llFemale.setOnClickListener(this);

		// Only the chosen row shows its mark; -1 or any other code shows neither.
		if (sex == 1) {
			ivMale.setVisibility(View.VISIBLE);
			ivFemale.setVisibility(View.GONE);
		} else if (sex == 0) {
			ivMale.setVisibility(View.GONE);
			ivFemale.setVisibility(View.VISIBLE);
		} else {
			ivMale.setVisibility(View.GONE);
			ivFemale.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_male:
			ivFemale.setVisibility(View.GONE);
			ivMale.setVisibility(View.VISIBLE);
			sex = 1;
			break;
		case R.id.ll_female:
			ivMale.setVisibility(View.GONE);
			ivFemale.setVisibility(View.VISIBLE);
			sex = 0;
			break;
		}
		// Runs for every click, so picking a row also closes the screen, and back returns the
		// value unchanged.
		finishWithAnim();
	}

	@Override
	protected void onPreFinish() {
		super.onPreFinish();
		// The result is always RESULT_OK, so closing without a pick returns the starting value,
		// possibly -1.
		Intent intent = new Intent();
		intent.putExtra(KEY_USER_SEX, sex);
		setResult(RESULT_OK, intent);
	}

}
