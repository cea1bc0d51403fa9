/*
 * Shows a list of past classroom reviews grouped by class date, with the newest group first, and
 * opens a detail screen when a lesson row is tapped. init reads the shared review list from
 * AsApp.Classroom and skips reviews that have no questions. It flattens the rest into m_Reviews,
 * where each date group starts with a header row that holds only the date and is followed by
 * lesson rows whose date is cleared. ListAdapter and the click listener both read m_Reviews by
 * position and tell the two row types apart by whether the class date is null.
 */
package com.jalvodor.active.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ClassroomReview;
import com.jalvodor.active.model.ClassroomReviews;
import com.jalvodor.actives.AsApp;

import java.util.ArrayList;
import java.util.Hashtable;

public class ClassroomReviewActivity extends BaseActivity
{
	private ListView m_ListViewClassroom;
	/**
	 * Backs the adapter. A non-null class date marks a date header row, and a null class date
	 * marks a lesson row.
	 */
	private ClassroomReviews m_Reviews;
	private ListAdapter m_ListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom_review);
		
		init();
	}
	
	private void init()
	{ 
		// Created even when no shared reviews exist, so the adapter always has a list; in that
		// case the list just stays empty.
		m_Reviews = new ClassroomReviews();
		
		ClassroomReviews reviews = AsApp.Classroom.ClassroomReviewInfos;
		if (reviews != null)
		{
			ClassroomReviews newReviews = null;
			ClassroomReview review = null;
			Hashtable<String,ClassroomReviews> reviewHashtable = new Hashtable<String,ClassroomReviews>();
			ArrayList<String> dateArrayList = new ArrayList<>();
			
			int count = reviews.size();
			String strDateOld = "";
			ClassroomReview item;
			for (int i=0; i<count; i++)
			{
				item =reviews.get(i);
				
				//沒有題目則跳過
				if (item.getReviewQuestions().size()==0) continue;
				
				// Only the previous kept item's date is compared, so a date group is formed from
				// consecutive reviews with the same date. Each change of date records the date's
				// order and stores a new group that begins with a date-only header.
				if (!strDateOld.equals(item.getClassDate()))
				{
					//新的日期
					dateArrayList.add(item.getClassDate()); //加入日期順序
					
					review = new ClassroomReview();
					review.setClassDate(item.getClassDate());
					newReviews = new ClassroomReviews();
					newReviews.add(review);
					reviewHashtable.put(item.getClassDate(), newReviews);
				}
				
				// Clearing the date on the copy is what makes getView and the click listener treat
				// it as a lesson row rather than a header.
				review = (ClassroomReview)item.clone();
				review.setClassDate(null); //清除日期
				newReviews.add(review);
				strDateOld = item.getClassDate();
			}
			
			// Groups are emitted in reverse order of first appearance. For dates A, A, B the
			// output is header B, B's lesson, header A, then A's two lessons.
			for (int i=dateArrayList.size()-1; i>=0; i--)
			{
				newReviews = reviewHashtable.get(dateArrayList.get(i));
				int size = newReviews.size();
				for (int j=0; j<size; j++)
				{
					m_Reviews.add((ClassroomReview)newReviews.get(j));
				}
			}
		}
		
		m_ListAdapter = new ListAdapter();
		
		m_ListViewClassroom = (ListView) findViewById(R.id.listViewHistoryClassroom);
		m_ListViewClassroom.setAdapter(m_ListAdapter);
		m_ListViewClassroom.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// The position indexes m_Reviews directly, because the adapter reports the same
				// list by the same index.
				ClassroomReview review = (ClassroomReview)m_Reviews.get(position);
				if (review.getClassDate()==null)
				{//只有單點下面的單元才啟動
					Bundle bundle = new Bundle();
					// The key must match the one ClassroomReviewDetailActivity reads in data().
					bundle.putSerializable("classroom_review", review);
					Intent intent = new Intent(getApplication(), ClassroomReviewDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			
		});
	}
	
	public void onBackClick(View v)
	{
		finish();
	}
	
	private class ListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return m_Reviews.size();
		}

		@Override
		public Object getItem(int position)
		{
			return m_Reviews.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@SuppressLint("ViewTag")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			
			if (convertView == null)
			{
				convertView = View.inflate(ClassroomReviewActivity.this, R.layout.activity_classroom_review_listview_item, null);
	            vh = new ViewHolder();
	            vh.LayoutReviewItem = (LinearLayout)convertView.findViewById(R.id.layoutReviewItem);
	            vh.TextViewItem = (TextView)convertView.findViewById(R.id.textView);
	            vh.TextViewItemdata = (TextView)convertView.findViewById(R.id.textViewdata); 
	            // The holder is stored under a resource-id key, and the same key is used to read
	            // it back when a row is recycled.
	            convertView.setTag(R.string.app_name, vh);
			}
			else
			{
				vh = (ViewHolder)convertView.getTag(R.string.app_name);
			}
			ClassroomReview review =(ClassroomReview)m_Reviews.get(position);
			// A recycled row may last have shown the other type, so each branch sets visibility
			// and styling for its own views again.
			if (review.getClassDate()==null)
			{
				String caption = review.getLessonSection();
				vh.TextViewItem.setVisibility(View.VISIBLE);
				vh.TextViewItem.setTextColor(ClassroomReviewActivity.this.getResources().getColor(R.color.black));
				vh.TextViewItemdata.setVisibility(View.GONE);
				vh.LayoutReviewItem.setBackgroundResource(R.drawable.lesson_section_short);
				vh.TextViewItem.setText(caption);
			}
			else
			{
				String caption = review.getClassDate();
				vh.TextViewItemdata.setVisibility(View.VISIBLE);
				vh.TextViewItem.setVisibility(View.GONE);
				vh.LayoutReviewItem.setBackgroundResource(R.drawable.section_time);
				vh.TextViewItemdata.setTextSize(16);
				vh.TextViewItemdata.setText(caption);
			}
			
            return convertView;
		}
	}
	
	public class ViewHolder
	{
        private LinearLayout LayoutReviewItem;
        private TextView TextViewItem;
        private TextView TextViewItemdata;
    }
}
