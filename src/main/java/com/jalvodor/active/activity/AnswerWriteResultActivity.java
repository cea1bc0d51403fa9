/*
 * Shows a list of written answers that arrives by broadcast and lets the user post a reply to the
 * author of one answer. onCallback replaces m_listResult from the broadcast extra, and ListAdapter
 * redraws each row from it, including that answer's comments. A row's reply button fills the
 * shared bottom edit box with a reply prefix and stores the target author's user code in
 * m_btnPost's tag. Tapping m_btnPost sends the text through postAnswer on an EasyThread. Tapping
 * the transparent overlay m_View closes the keyboard and the reply bar, and three broadcast
 * actions hide the keyboard and close the screen.
 */
package com.jalvodor.active.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.AsWriteResult;
import com.jalvodor.active.model.AsWriteResultComment;
import com.jalvodor.active.model.AsWriteResultList;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.socket.connect.NarrateTeacherConnect;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnswerWriteResultActivity extends BaseReceiveActivity
{
	/**
	 * Bottom reply bar; a row's reply button shows it, and a tap on the overlay or a successful
	 * post hides it.
	 */
	private LinearLayout m_llRecomment;
	private EditText m_EtRecomment;
	private Button m_btnPost;
	/**
	 * Full-screen overlay with a fully transparent background; it still takes clicks, so a tap
	 * outside the reply bar dismisses it.
	 */
	private View m_View;
	private ListView m_ListViewResult;
	private ListAdapter m_ListAdapter;
	/**
	 * Replaced as a whole in onCallback; the adapter reads this field on every call, so it sees
	 * the new list after notifyDataSetChanged.
	 */
	private AsWriteResultList m_listResult;
	/**
	 * Reply prefix at the head of the edit box; it is stripped from the text before the text is
	 * sent or given a new prefix.
	 */
	private String m_strReplyCharacter = "";
	/**
	 * Text the user typed after the old prefix, kept so that switching the reply target does not
	 * lose it.
	 */
	private String m_strReplyContent = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_answerwrite_list);
		init();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	/**
	 * 畫面元件初始化
	 */
	protected void init()
	{
		this.m_llRecomment = (LinearLayout) findViewById(R.id.LlRecomment);
		this.m_EtRecomment = (EditText) findViewById(R.id.textRecomment);
		this.m_btnPost = (Button) findViewById(R.id.btn_post);
		
		// This listener uses m_View, which is assigned a few lines below; that works only because
		// clicks arrive after init has returned.
		this.m_EtRecomment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_View.setVisibility(View.VISIBLE);
			}
		});
		
		this.m_View = (View) findViewById(R.id.viewAWResult);
		// Alpha 0 affects only the background drawable, not the view, so the view stays clickable
		// while invisible.
		this.m_View.getBackground().setAlpha(0);
		this.m_View.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_View.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_EtRecomment.getWindowToken(), 0);// 强制隐藏键盘
				m_llRecomment.setVisibility(View.GONE);
			}
		});
		
		this.m_btnPost.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty box sends nothing and leaves the UI as it is.
				if (m_EtRecomment.getText().length() > 0)
				{
					//把此回覆的內容傳到教師端去
					postAnswer();
					m_View.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(m_EtRecomment.getWindowToken(), 0);// 强制隐藏键盘
					
				}
			}
		});
		
		// Starts empty, so getCount returns 0 until the first list broadcast arrives.
		this.m_listResult = new AsWriteResultList();
		this.m_ListAdapter = new ListAdapter();
		this.m_ListViewResult = (ListView) findViewById(R.id.listViewAsWriteResult);
		this.m_ListViewResult.setAdapter(m_ListAdapter);
	}
	@Override
	protected void onCallback(Intent intent)
	{
		super.onCallback(intent);
		String action = intent.getAction();
		String prefix = "broadcast";
		// Each action string is the prefix joined to a number or a word; this action carries the
		// full answer list in the "aswrite_result_list" extra.
		if (action.equals(prefix + 561))
		{
			Serializable serializable = intent.getSerializableExtra("aswrite_result_list");
			// Unchecked cast; if the extra is not an ArrayList, this line throws
			// ClassCastException.
			ArrayList<AsWriteResult> practives = (ArrayList<AsWriteResult>) serializable;
			m_listResult = new AsWriteResultList(practives);
			m_ListAdapter.notifyDataSetChanged();
		}
		else if (action.equals(prefix + 517))
		{
			hideKeyboard();
			finish();
		}
		else if (action.equals(prefix + "close_answer"))
		{
			hideKeyboard();
			finish();
		}
		else if (action.equals(prefix + 577))
		{
			hideKeyboard();
			finish();
		}
		else if (action.equals(prefix + 545))
		{
			hideKeyboard();
		}
	}
	
	private void postAnswer()
	{
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				// The tag holds the target author's user code, set by a row's button; a successful
				// post resets it to an empty string.
				String strReUserCode = (String) m_btnPost.getTag();
				// Removes the reply prefix, so only the typed content is sent; for example, with
				// prefix "回复X：" the text "回复X：hi" leaves "hi".
				String strRecomment = m_EtRecomment.getText().toString().replace(m_strReplyCharacter, "");
				
				// The post time comes from the device's local clock.
				SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String strPostTime = myFmt.format(new Date());
				// 換行轉化\n成\u3000
				strRecomment = strRecomment.replace("\n", "\u3000");
				
				return NarrateTeacherConnect.postAsWriteRecomment(strReUserCode, strRecomment, strPostTime);
			}
			
			@Override
			protected void onExecuteResult(Object object)
			{
				// A null result is treated as success, so the bar is hidden and the tag, hint and
				// text are cleared; any other result keeps the draft.
				if (object == null)
				{
					m_llRecomment.setVisibility(View.GONE);
					m_btnPost.setTag("");
					m_EtRecomment.setHint("");
					m_EtRecomment.setText("");
				}
			}
		};
	}
	
	/**
	 * Binds each AsWriteResult to a recycled row view and uses the position as the item id.
	 */
	private class ListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return m_listResult.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return m_listResult.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		@SuppressLint("ViewTag")
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// On first use the row is inflated and its children are cached in a ViewHolder under a
			// keyed tag; setTag with a key requires a resource id, hence R.string.app_name.
			if (convertView == null)
			{
				convertView = View.inflate(AnswerWriteResultActivity.this, R.layout.activity_answerwrite_info, null);
				holder = new ViewHolder();
				holder.TextViewName = (TextView) convertView.findViewById(R.id.textName);
				holder.TextViewLength = (TextView) convertView.findViewById(R.id.textLength);
				holder.TextViewTime = (TextView) convertView.findViewById(R.id.textTime);
				holder.TextViewAnswer = (TextView) convertView.findViewById(R.id.textAnswer);
				holder.textIsReCommend = (TextView) convertView.findViewById(R.id.textIsReCommend);
				holder.LinearLayoutAnswer = (LinearLayout) convertView.findViewById(R.id.LinearLayoutAnswer);
				holder.LinearLayoutComments = (LinearLayout) convertView.findViewById(R.id.LinearLayoutComments);
				holder.LinearLayoutRecomment = (LinearLayout) convertView.findViewById(R.id.LinearLayoutRecomment);
				holder.ButtonPost = (Button) convertView.findViewById(R.id.btn_post);
				convertView.setTag(R.string.app_name, holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag(R.string.app_name);
			}
			
			//获得相应position上的实体
			final AsWriteResult review = (AsWriteResult) m_listResult.get(position);
			holder.TextViewName.setText(review.getUserName());
			// An empty answer means the author is still writing: a placeholder replaces the
			// length, and the answer, the reply area and the button are hidden.
			if (review.getAnswer().equals(""))
			{
				holder.TextViewLength.setText("正在答写...");
                holder.ButtonPost.setVisibility(View.GONE);
                holder.LinearLayoutAnswer.setVisibility(View.GONE);
                holder.LinearLayoutRecomment.setVisibility(View.GONE);
			}
			else
			{
				//为空时，加上0字
				if (String.valueOf(review.getAnswer().toString()).equals(" "))
				{
					holder.TextViewLength.setText("0字");
				}
				else
				{
					// Otherwise the count is String.length, so an answer "abc" shows "3字".
					holder.TextViewLength.setText(String.valueOf(review.getAnswer().toString().length()) + "字");
				}
				holder.ButtonPost.setVisibility(View.VISIBLE);
				holder.LinearLayoutAnswer.setVisibility(View.VISIBLE);
				holder.LinearLayoutRecomment.setVisibility(View.VISIBLE);
			}
			holder.TextViewTime.setText(review.getTime());
			holder.TextViewAnswer.setText(review.getAnswer());
			if (review.getIsRecommend())
			{
				holder.textIsReCommend.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.textIsReCommend.setVisibility(View.GONE);
			}
			
			List<AsWriteResultComment>coments = review.getListResult();
			// A recycled row still holds the previous item's comment views, so the container is
			// emptied before this item's comments are added.
			holder.LinearLayoutComments.removeAllViews();
			if (coments != null)
			{
				for (int i = 0; i < coments.size(); i++)
				{
					holder.LinearLayoutComments.addView(GetCommentLinearLayout(coments.get(i)));
				}
			}
			
			// The listener is set on every bind so it captures this row's review, not the item the
			// view was first built for.
			holder.ButtonPost.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Keeps the typed text and swaps the prefix: "回复X：hi" becomes "hi", and after
					// author Y is chosen the box reads "回复Y：hi".
					m_strReplyContent = m_EtRecomment.getText().toString().replace(m_strReplyCharacter, "");
					m_strReplyCharacter = "回复" + review.getUserName() + "：";
					m_View.setVisibility(View.VISIBLE);
					m_llRecomment.setVisibility(View.VISIBLE);
					m_btnPost.setTag(review.getUserCode());
					m_EtRecomment.setText("回复" + review.getUserName() + "：" + m_strReplyContent);
					// Puts the caret at the end so typing continues after the kept content.
					m_EtRecomment.setSelection(m_EtRecomment.getText().length());
					m_EtRecomment.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(m_EtRecomment, 2);
				}
			});
			
			return convertView;
		}
	}
	/**
	 * The fields are private, but the enclosing activity and its inner adapter can still read and
	 * write them.
	 */
	public class ViewHolder
	{
		private TextView TextViewName;
		private TextView TextViewLength;
		private TextView TextViewTime;
		private TextView TextViewAnswer;
		private TextView textIsReCommend;
		private LinearLayout LinearLayoutAnswer;
		private LinearLayout LinearLayoutComments;
		private LinearLayout LinearLayoutRecomment;
		private Button ButtonPost;
	}
	
	/**
	 * Builds one comment line: a 36×36-pixel icon with a 12 px top margin and a 6 px right margin,
	 * followed by "name：content" text.
	 */
	private LinearLayout GetCommentLinearLayout(AsWriteResultComment emItemComment)
	{
		LinearLayout line = new LinearLayout(this);
		line.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView ImageViewComment = new ImageView(this);
		TextView TextViewComment = new TextView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(36, 36);
		lp.setMargins(0, 12, 6, 0); // 修改右边间距或第四个参数
		ImageViewComment.setBackgroundResource(R.drawable.img_answer_write_comment);
		ImageViewComment.setLayoutParams(lp);
		TextViewComment.setText(emItemComment.getUserName() + "：" + emItemComment.getContent());
		
		line.addView(ImageViewComment);
		line.addView(TextViewComment);
		return line;
	}
	
	/**
	 * Hides the keyboard only when the input method is active and a focused view has a window
	 * token; the token passed is the edit box's.
	 */
	@Override
	public void hideKeyboard()
	{
		super.hideKeyboard();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null)
		{
			if (getCurrentFocus().getWindowToken() != null)
			{
				imm.hideSoftInputFromWindow(m_EtRecomment.getWindowToken(), 0);
			}
		}
	}
}
