/*
 * Shows the question images of one classroom review as a full-screen swipeable pager with a
 * "current/total" counter. onCreate wires the views in init and then loads the data. data takes
 * the review passed in the intent, builds a Lesson from its date stamp, teacher code and lesson
 * section, and uses it to resolve the review folder. It then feeds one image path per question to
 * the AlbumViewPager adapter. Page changes update the counter, and a single tap fades the header
 * bar out or in.
 */
package com.jalvodor.active.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ClassroomReview;
import com.jalvodor.active.model.Lesson;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.model.ReviewQuestions;
import com.jalvodor.active.utils.AlbumViewPager;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.MatrixImageView;

import java.util.ArrayList;
import java.util.Date;

public class ClassroomReviewDetailActivity extends Activity implements MatrixImageView.OnSingleTapListener
{
	public static final String TAG = "AlbumDetailAty";
	private TextView mCountView;
	private AlbumViewPager mViewPager;
	private View mHeaderBar;
	private TextView m_TvBack;
	private ClassroomReview m_Review;
	private String m_strReviewPath;
	private ArrayList<String> m_BitmapFileList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call precedes it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.albumitem);
		
		// init must run first, because data uses mViewPager and mCountView, which init looks up.
		init();
		data();
	}
	
	private void data()
	{
		m_Review = (ClassroomReview)getIntent().getSerializableExtra("classroom_review");
		
		Lesson lesson = new Lesson();
		// The Lesson is built only to compute the review folder path from these three values.
		lesson.setClassDate(new Date(m_Review.getClassDateStamp()));
		lesson.setUserCode(m_Review.getTeacherCode());
		lesson.setLessonSection(m_Review.getLessonSection());
		m_strReviewPath = AppFunction.getReviewPath(this, lesson);
		
		ReviewQuestions questions = m_Review.getReviewQuestions();
		int count = questions.size();
		m_BitmapFileList = new ArrayList<>();
		ReviewQuestion question;
		for (int i=0; i<count; i++)
		{
			question = questions.get(i);
			// The path is formed by plain concatenation, with no separator added between the
			// folder and the file name.
			String strFileName = m_strReviewPath + question.getImageFileName();
			m_BitmapFileList.add(strFileName);
		}
		// The adapter is an inner class of AlbumViewPager, so it is created through the pager
		// instance.
		mViewPager.setAdapter(mViewPager.new ViewPagerAdapter(m_BitmapFileList));
		if (mViewPager.getAdapter()!=null)
		{
			String text = "1/" + mViewPager.getAdapter().getCount();
			mCountView.setText(text);
		}
	}
	
	private void init()
	{
		mViewPager = (AlbumViewPager) findViewById(R.id.albumviewpager);
		mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
		m_TvBack = (TextView)findViewById(R.id.tv_classroom_back);
		mHeaderBar = findViewById(R.id.album_item_header_bar);

		mViewPager.setOnPageChangeListener(pageChangeListener);
		mViewPager.setOnSingleTapListener(this);
		
		m_TvBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ClassroomReviewDetailActivity.this.finish();
			}

		});
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			if (mViewPager.getAdapter() != null) {
				StringBuilder builder = new StringBuilder();
				String text = builder.append(position + 1).append("/")
						.append(mViewPager.getAdapter().getCount()).toString();
				mCountView.setText(text);

				final  Handler handler= new Handler();
				// The adapter refresh is posted 300 ms after the selection instead of running
				// immediately inside the callback.
				handler.postDelayed(new Runnable() {  
					@Override
					public void run() {
						mViewPager.getAdapter().notifyDataSetChanged();
					}
				}, 300);
			} 
		}};

	@Override
	public void onSingleTap() {
		// The fade only animates; the visibility change takes effect at once, so the next tap sees
		// the new state and reverses it.
		if (mHeaderBar.getVisibility() == View.VISIBLE) {
			AlphaAnimation disappearAnimation = new AlphaAnimation(
					1.0F, 0.0F);
			disappearAnimation.setDuration(300L);
			mHeaderBar.startAnimation(disappearAnimation);
			mHeaderBar.setVisibility(View.GONE);
		} else {
			AlphaAnimation disappearAnimation = new AlphaAnimation(
					0.0F, 1.0F);
			disappearAnimation.setDuration(300L);
			mHeaderBar.startAnimation(disappearAnimation);
			mHeaderBar.setVisibility(View.VISIBLE);
		}
	}
}
