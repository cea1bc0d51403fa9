/*
 * Shows a four-page swipeable intro and then opens MainAct. The pager adapter builds each page on
 * demand and shows a start button only on the last page. The page-change listener also leaves the
 * guide when the user keeps dragging past the last page. Both exits mark the guide as read in
 * AppLocalCache, start MainAct and finish this activity.
 */
package cn.landevel.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.jalvodor.android.utils.ActivityUtil;
import cn.jalvodor.android.widget.HackyViewPager;
import cn.landevel.R;
import cn.landevel.local.AppLocalCache;
import cn.landevel.local.data.UserSqlHelper;
import cn.landevel.model.User;
import cn.landevel.ui.base.BaseAct;

public class GuideAct extends BaseAct {

	/**
	 * Page views are inflated fresh on each instantiateItem and removed in destroyItem, so no page
	 * state survives leaving the pager's cache.
	 */
	private PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public int getCount() {
			// The count must match the switch cases 0 to 3 below; a larger count would yield pages
			// that keep the layout's default image and progress drawables.
			return 4;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View
					.inflate(container.getContext(),
							R.layout.activity_guide_item, null);
			ImageView ivPic = (ImageView) view.findViewById(R.id.iv_guide_item);
			Button btnStart = (Button) view.findViewById(R.id.btn_start);
			ImageView ivProg = (ImageView) view.findViewById(R.id.iv_prog);
			switch (position) {
			case 0:
				ivPic.setImageResource(R.drawable.guide1_new);
				ivProg.setImageResource(R.drawable.guide_prog_1);
				break;
			case 1:
				ivPic.setImageResource(R.drawable.guide2_new);
				ivProg.setImageResource(R.drawable.guide_prog_2);
				break;
			case 2:
				ivPic.setImageResource(R.drawable.guide3_new);
				ivProg.setImageResource(R.drawable.guide_prog_3);
				break;
			case 3:
				ivPic.setImageResource(R.drawable.guide4_new);
				ivProg.setImageResource(R.drawable.guide_prog_4);
				// Only the fourth page makes the start button visible and clickable; on the other
				// pages it keeps the layout's own visibility.
				btnStart.setVisibility(View.VISIBLE);
				btnStart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppLocalCache.setGuideReaded(true);
						ActivityUtil.startActivity(GuideAct.this, new Intent(GuideAct.this, MainAct.class));
						finish();
					}
				});
				break;
			default:
				break;
			}
			// The page must be added to the container here, because destroyItem removes the same
			// view object returned below.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.hvp_guide);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// y holds the last scrolled page position, z the current scroll state and x the state
			// before it. Under ViewPager's constants, 0 is idle, 1 is dragging and 2 is settling.
			int x, y, z;

			@Override
			public void onPageSelected(int position) {
				jump();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				y = position;
				jump();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				x = z;
				z = state;
				jump();
			}

			private void jump() {
				// This fires when position 3 was last scrolled and the state went from dragging
				// straight to idle with no settling step, as when a drag on the last page is
				// released with no further page to move to.
				if (y == 3 && z == 0 && x == 1) {
					AppLocalCache.setGuideReaded(true);
					ActivityUtil.startActivity(GuideAct.this, new Intent(GuideAct.this, MainAct.class));
					finish();
				}
			}
		});
	}

	/**
	 * Reports that a login is needed when no logged-in user is stored, or when that user's
	 * usercode is null or empty.
	 */
	protected boolean needLogin() {
		UserSqlHelper uh = UserSqlHelper.getInstance(this);
		User user = uh.getLoginedUser();
		return (user == null || user.getUsercode() == null || ""
				.equals(user.getUsercode()));
	}

	/**
	 * Left empty so the back key does nothing while the guide is showing.
	 */
	@Override
	public void onBackPressed() {

	}
}
