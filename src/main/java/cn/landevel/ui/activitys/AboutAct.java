package cn.landevel.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvodor.android.utils.DeviceUtil;
import cn.landevel.R;
import cn.landevel.ui.base.BaseAct;

public class AboutAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}

	private void init() {

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});

		TextView tvVerName = (TextView) findViewById(R.id.tv_version);

		// The version line is a leading space, then the version name DeviceUtil reads for this
		// context, then the ayx string resource appended without a separator.
		tvVerName.setText(" " + DeviceUtil.getVesionName(this)
				+ getString(R.string.ayx));

		ImageView ivIconAbout = (ImageView) findViewById(R.id.iv_icon_about);

		TextView tvOwner = (TextView) findViewById(R.id.tv_owner);
		TextView tvcopyright = (TextView) findViewById(R.id.tv_copyright);
		TextView tvIntro = (TextView) findViewById(R.id.tv_intro);

		ivIconAbout.setImageResource(R.drawable.feiyong_logo);

		tvOwner.setText(R.string.app_namerrt);
		tvcopyright.setText(R.string.copyright);
		tvIntro.setText(R.string.intro);

	}
}
