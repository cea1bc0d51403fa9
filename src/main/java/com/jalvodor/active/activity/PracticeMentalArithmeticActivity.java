/*
 * Runs a paged mental-arithmetic practice: the question list and count arrive as intent extras, 20
 * question buttons show one page at a time, and a number pad edits the answer of the selected
 * question. Page and question state lives in the m_n* counters; switchPage or switchNextPage must
 * run before loadQuestion so that the page's question count and button visibility match the page
 * being filled. Submitting, whether from the post button or when broadcast 543 arrives, sends
 * every answer through postAnswer. After a successful post, m_bPost makes setQuestion mark each
 * wrong answer and append the correct result.
 */
package com.jalvodor.active.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.PracticeMentalArithmetic;
import com.jalvodor.active.model.PracticeMentalArithmetics;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.common.Convert;
import com.jalvodor.dialog.ConfirmCancelDialog;
import com.jalvodor.socket.connect.NarrateTeacherConnect;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 说明：说明：题库-心算练习类
 * */
public class PracticeMentalArithmeticActivity extends BaseReceiveActivity
{
	/**
	 * Holds every question; answers typed on the number pad are written into these objects with
	 * setAnswer.
	 */
	private PracticeMentalArithmetics m_PracticeMentalArithmetics;
	/**
	 * The question currently being edited; the number pad and delete handlers change its answer.
	 */
	private PracticeMentalArithmetic m_PracticeMentalArithmetic;
	/**
	 * Set only after a successful post; from then on setQuestion shows results and setButtonState
	 * leaves button styles alone.
	 */
	private boolean m_bPost;
	/**
	 * Set when broadcast 543 forces the submission, so the success branch also shows the collected
	 * message.
	 */
	private boolean m_bPostCollected = false;
	/**
	 * Recorded by onButtonPostClick: true when no answer was empty, which lets the confirm handler
	 * return to the question panel first.
	 */
	private boolean m_bPostAll = true;
	/**
	 * Zero-based position of the selected question within the current page.
	 */
	private int m_nQuestionIndex;
	private int m_nQuestionCount;
	/**
	 * One-based position across all questions, shown in the status text.
	 */
	private int m_nQuestionTotalIndex;
	/**
	 * Number of pages, rounded up; 45 questions give 45/20 = 2, and the remainder 5 adds a third
	 * page.
	 */
	private int m_nPageCount;
	private int m_nPageIndex;
	/**
	 * Number of buttons shown on the current page: 20, or fewer on the last page.
	 */
	private int m_nPageQuestCount;
	/** * 对话框 */
	private AlertDialog m_AlertDialogPost;
	
	/**
	 * Status line formatted as current number of total.
	 */
	private TextView m_TextViewStatus;
	private TextView m_TextViewPages;
	/**
	 * Large text showing the selected question with its answer put in.
	 */
	private TextView m_TextViewQuestion;
	private Button m_ButtonQuestion;
	/**
	 * The previously highlighted button; its style is reset to normal when the selection moves.
	 */
	private Button m_ButtonQuestionOld;
	private LinearLayout m_LinearLayoutNumberPad;
	private RelativeLayout m_RelativeLayoutQuestionPad;
	private RelativeLayout m_RelativeLayoutTitleNumber;
	private RelativeLayout m_RelativeLayoutTitleQuestion;
	private RelativeLayout m_RelativeLayoutPrevious;
	private RelativeLayout m_RelativeLayoutNext;

	/**
	 * （非 Javadoc） 
	 * <p>Title: onCreate</p> 
	 * <p>Description: </p> 
	 * @param savedInstanceState 
	 * @see android.app.Activity#onCreate(android.os.Bundle) 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_mental_arithmetic);
        
		init();
	}
	
	/**
	 * 说明：初始化UI
	 * */
	protected void init()
	{
		// m_bInitSuccessed comes from the base class; when it is false, no views or state are set
		// up.
		if(m_bInitSuccessed == false)
			return;
		
		m_bPost = false;
		m_nQuestionIndex = 0;
		// One-based, so the status starts at question 1.
		m_nQuestionTotalIndex = 1;
		m_TextViewStatus = (TextView)findViewById(R.id.textView_status);
		m_TextViewPages = (TextView)findViewById(R.id.textView_pages);
		m_TextViewQuestion = (TextView)findViewById(R.id.textViewQuestion);
		m_ButtonQuestion = (Button)findViewById(R.id.btn_Question1);
		m_LinearLayoutNumberPad = (LinearLayout)findViewById(R.id.linearLayout_number_pad);
		m_RelativeLayoutQuestionPad = (RelativeLayout)findViewById(R.id.relativeLayout_question_pad);
		m_RelativeLayoutTitleNumber = (RelativeLayout)findViewById(R.id.relativeLayout_title_number);
		m_RelativeLayoutTitleQuestion = (RelativeLayout)findViewById(R.id.relativeLayout_title_question);
		m_RelativeLayoutPrevious = (RelativeLayout)findViewById(R.id.relativeLayout_question_previous);
		m_RelativeLayoutNext = (RelativeLayout)findViewById(R.id.relativeLayout_question_next);
		// Before any page switch, both the current and previous selection are the first button.
		m_ButtonQuestionOld = m_ButtonQuestion;
		
		Intent intent = getIntent();
		Serializable extras = intent.getSerializableExtra("practive_questiones");
		ArrayList<PracticeMentalArithmetic> practives = (ArrayList<PracticeMentalArithmetic>)extras;
		m_PracticeMentalArithmetics = new PracticeMentalArithmetics(practives);
		m_nQuestionCount = intent.getIntExtra("practive_count", 0);
		// Pages hold 20 questions; the integer division is rounded up by the remainder check
		// below.
		m_nPageCount = m_nQuestionCount / 20;
		
		if(m_nQuestionCount % 20 > 0)
			m_nPageCount++;
		
		m_nPageIndex = 0;
		// Page 0 needs this count before loadQuestion fills its buttons.
		m_nPageQuestCount = m_nPageCount > 1 ? 20 : m_nQuestionCount;
		loadQuestion();
		// Setting the index to -1 lets switchPage(true) step it back to 0, which also resets the
		// question index and hides unused buttons.
		m_nPageIndex = -1;
		switchPage(true);
	}
	
	/**
	 * （非 Javadoc） 
	 * <p>Title: onCallback</p> 
	 * <p>Description: </p> 
	 * @param intent 
	 * @see com.jalvodor.active.baseclass.BaseReceiveActivity#onCallback(android.content.Intent) 
	 */
	@Override
	protected void onCallback(Intent intent) {
		// Broadcast 543 ends the practice: the confirm dialog is closed and input stops, and
		// answers not yet sent are submitted at once.
		super.onCallback(intent);
		
		String action = intent.getAction();
		
		/** * 收到543号广播：关闭对话框，禁用控件，尚未提交时自动提交 */
		if (action.equals("broadcast" + 543))
		{
			if (m_AlertDialogPost != null) {
				m_AlertDialogPost.dismiss();
			}
			setControlEnabled(false);
			
			// Skipped when the answers were already posted, so they are not sent twice.
			if (m_bPost == false)
			{
				m_bPostCollected = true;
				postAnswer();
			}
        }
	}

	/**
	 * 说明：提交练习结果
	 * */
	private void postAnswer()
	{
		// Input stays disabled while the request runs and is enabled again only if it fails.
		setControlEnabled(false);
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				// A null result means success; otherwise the result is cast to Exception and shown
				// as the error.
				return NarrateTeacherConnect.postPractiveMentalArithmeticAnswer(m_PracticeMentalArithmetics);
			}

			@Override
			protected void onExecuteResult(Object result)
			{
				if (result != null)
				{
					setControlEnabled(true);
					String info = getResources().getString(R.string.common_post_failed);
					String error = ((Exception)result).toString();
					ComFunction.showError(PracticeMentalArithmeticActivity.this, info, error);
				}
				else
				{
					// Must be set before the reload below so that setQuestion draws the error
					// style and correct results.
					m_bPost = true;
					/** * 隐藏数字键盘 */
					m_LinearLayoutNumberPad.setVisibility(View.GONE);
					/** * 显示问题面板 */
					m_RelativeLayoutQuestionPad.setVisibility(View.VISIBLE);
					/** * 标题择题状态显示 */
					m_RelativeLayoutTitleNumber.setVisibility(View.GONE);
					/** * 标题面板出题状态显示 */
					m_RelativeLayoutTitleQuestion.setVisibility(View.VISIBLE);
					if(m_bPostCollected)
					{
						String info = getResources().getString(R.string.common_post_collected);
						ComFunction.MsgBox(PracticeMentalArithmeticActivity.this, info);
					}

					// Going back to page 0 through switchPage(true) with -1 resets the page
					// counts, then loadQuestion redraws every button with its checked result.
					m_nPageIndex = -1;
					switchPage(true);
					loadQuestion();
				}
			}
		};
	}

	/**
	 * 说明：控制按钮状态
	 * @param enabled 可用不可用
	 */
	protected void setControlEnabled(boolean enabled)
	{
		String strButton;
		int nButtonId;
		Button buttonQuestion;
		Button buttonNum;

		// Buttons are found by resource name: btn_Question1 to btn_Question20 and btn_numpad0 to
		// btn_numpad9.
		for(int i = 0; i < 20; i++)
		{
			strButton = String.format("btn_Question%d", i + 1);
			nButtonId = getResources().getIdentifier(strButton, "id", getPackageName());
			buttonQuestion = (Button)findViewById(nButtonId);
			buttonQuestion.setEnabled(enabled);
		}

		for(int i = 0; i < 10; i++)
		{
			strButton = String.format("btn_numpad%d", i);
			nButtonId = getResources().getIdentifier(strButton, "id", getPackageName());
			buttonNum = (Button)findViewById(nButtonId);
			buttonNum.setEnabled(enabled);
		}
		
		((TextView)findViewById(R.id.textView_post)).setEnabled(enabled);
		((Button)findViewById(R.id.btn_numpad_del)).setEnabled(enabled);
		((Button)findViewById(R.id.btn_numpad_ok)).setEnabled(enabled);
		((Button)findViewById(R.id.btn_post)).setEnabled(enabled);

	}

	/**
	 * 说明：设置问题按钮状态
	 */
	private void setButtonState()
	{
		// Resolves the button that matches m_nQuestionIndex, which is one-based in the resource
		// name.
		String strButton = String.format("btn_Question%d", m_nQuestionIndex + 1);
		int nButtonId = getResources().getIdentifier(strButton, "id", getPackageName());
		/** * 问题按钮 */
		m_ButtonQuestion = (Button)findViewById(nButtonId);
		// After posting, backgrounds show right or wrong, so the selection highlight is not
		// applied.
		if(m_bPost == false)
		{
			/** * 设置上一个问题样式为一般样式 */
			m_ButtonQuestionOld.setBackgroundResource(R.drawable.btn_quest_normal_selector);
			/** * 设置当前问题样式为选中样式 */
			m_ButtonQuestion.setBackgroundResource(R.drawable.btn_quest_current_selector);
		}
		// Updated in both cases, so the next highlight resets the right button.
		m_ButtonQuestionOld = m_ButtonQuestion;
	}
	
	/**
	 * 说明：切换分页
	 * @param bDirection 使用【向前】或者【下一页】方式切换
	 */
	private void switchPage(boolean bDirection)
	{
		if(bDirection == true)
		{
			// Forward movement stops at the last page, so the next button on the last page reloads
			// that same page.
			m_nPageIndex++;
			if(m_nPageIndex >= m_nPageCount)
				m_nPageIndex = m_nPageCount - 1;
		} else {
			m_nPageIndex--;
			// Backward movement stops at page 0.
			if(m_nPageIndex < 0)
				m_nPageIndex = 0;
		}
		
		/** * 问题索引初始化 */
		m_nQuestionIndex = 0;
		/** * 页问题个数初始化 */
		if(m_nPageCount == 1)
			m_nPageQuestCount = m_nQuestionCount;
		else
		if(m_nPageIndex < m_nPageCount - 1)
			m_nPageQuestCount = 20;
		else {
			// Last page of several: 45 questions give 45 % 20 = 5, while 40 give 0, which the
			// check below turns into a full page of 20.
			m_nPageQuestCount = m_nQuestionCount % 20;
			if(m_nPageQuestCount == 0)
				m_nPageQuestCount = 20;
		}
		
		// m_nQuestionIndex is 0 here, so the first button of the page becomes current.
		setButtonState();

		String strButton;
		int nButtonId;
		Button ButtonQuestion;
		
		/** * 根据页显示题目按钮 */
		for(int i = 0; i < 20; i++)
		{
			strButton = String.format("btn_Question%d", i + 1);
			nButtonId = getResources().getIdentifier(strButton, "id", getPackageName());
			ButtonQuestion = (Button)findViewById(nButtonId);
			// Only the first m_nPageQuestCount buttons are shown; the rest are hidden with GONE.
			if(i + 1 <= m_nPageQuestCount)
				ButtonQuestion.setVisibility(View.VISIBLE);
			else
				ButtonQuestion.setVisibility(View.GONE);
		}
	}

	/**
	 * 说明：切换分页
	 * @param bDirection 使用【向前】或者【下一页】方式切换
	 */
	private void switchNextPage(boolean bDirection)
	{
		// Differs from switchPage only going forward: moving past the last page wraps to page 0
		// and switches from the number pad back to the question panel.
		if(bDirection == true)
		{
			m_nPageIndex++;
			if(m_nPageIndex >= m_nPageCount)
			{
				// Wraps to the first page; the panel swap below closes the number pad.
				m_nPageIndex = 0;
				/** * 隐藏数字键盘 */
				m_LinearLayoutNumberPad.setVisibility(View.GONE);
				/** * 显示问题面板 */
				m_RelativeLayoutQuestionPad.setVisibility(View.VISIBLE);
				/** * 标题择题状态显示 */
				m_RelativeLayoutTitleNumber.setVisibility(View.GONE);
				/** * 标题面板出题状态显示 */
				m_RelativeLayoutTitleQuestion.setVisibility(View.VISIBLE);
			}
		} else {
			// Backward movement stops at page 0, as in switchPage.
			m_nPageIndex--;
			if(m_nPageIndex < 0)
				m_nPageIndex = 0;
		}
		
		/** * 问题索引初始化 */
		m_nQuestionIndex = 0;
		/** * 页问题个数初始化 */
		if(m_nPageCount == 1)
			m_nPageQuestCount = m_nQuestionCount;
		else
		if(m_nPageIndex < m_nPageCount - 1)
			m_nPageQuestCount = 20;
		else {
			m_nPageQuestCount = m_nQuestionCount % 20;
			if(m_nPageQuestCount == 0)
				m_nPageQuestCount = 20;
		}
		
		setButtonState();

		String strButton;
		int nButtonId;
		Button ButtonQuestion;
		
		/** * 根据页显示题目按钮 */
		for(int i = 0; i < 20; i++)
		{
			strButton = String.format("btn_Question%d", i + 1);
			nButtonId = getResources().getIdentifier(strButton, "id", getPackageName());
			ButtonQuestion = (Button)findViewById(nButtonId);
			if(i + 1 <= m_nPageQuestCount)
				ButtonQuestion.setVisibility(View.VISIBLE);
			else
				ButtonQuestion.setVisibility(View.GONE);
		}
	}

	/**
	 * 说明：加载问题
	 */
	private void loadQuestion()
	{
		// Button numbers are one-based and count from 1 on each page.
		int nIndex = 1;
		// Despite its name, this is the global index of the page's first question: page 2 gives
		// 40.
		int nPageIndex = m_nPageIndex * 20;
		// Exclusive end of the page's range: on page 2 of 45 questions, 40 + 5 = 45.
		int nQuestCount = nPageIndex + m_nPageQuestCount;
		String strButton;
		int nButtonId;
		/** * 问题按钮 */
		Button buttonQuestion;
		// The page's first question becomes current, to match m_ButtonQuestion, which points at
		// the first button after a page switch.
		m_PracticeMentalArithmetic = m_PracticeMentalArithmetics.get(nPageIndex);
		/** * 显示测验状态 */
		String strStatus = getString(R.string.practive_mental_status);
		/** * 显示测验分页 */
		String strPages = getString(R.string.practive_mental_pages);
		/** * 格式化测验状态 */
		strStatus = String.format(strStatus, m_nQuestionTotalIndex, m_nQuestionCount);
		/** * 格式化测验分页 */
		strPages = String.format(strPages, m_nPageIndex + 1, m_nPageCount);
		/** * 设置显示测验状态 */
		m_TextViewStatus.setText(strStatus);
		/** * 设置显示测验分页 */
		m_TextViewPages.setText(strPages);
		/** * 题目不超过一页时隐藏导航按钮 */
		if(m_nQuestionCount <= 20)
		{
			// With a single page, the previous and next controls are hidden but keep their space.
			m_RelativeLayoutPrevious.setVisibility(View.INVISIBLE);
			m_RelativeLayoutNext.setVisibility(View.INVISIBLE);
		}
		// Fills the buttons in order and stops early if the list returns null or a button id does
		// not resolve.
		for(int i = nPageIndex; i < nQuestCount; i++)
		{
			PracticeMentalArithmetic practice = m_PracticeMentalArithmetics.get(i);
			if(practice == null)
				break;
			strButton = String.format("btn_Question%d", nIndex);
			nButtonId = getResources().getIdentifier(strButton, "id", getPackageName());
			buttonQuestion = (Button)findViewById(nButtonId);
			if(buttonQuestion == null)
				break;
			setQuestion(buttonQuestion, practice, practice.getAnswer(), practice.getResult());
			nIndex++;
		}

		/** * 【答案】 */
		String strAnswer = m_PracticeMentalArithmetic.getAnswer();
		/** * 【结果】 */
		String strResult = m_PracticeMentalArithmetic.getResult();
		/** * 设置问题的答案 */
		setQuestion(m_ButtonQuestion, m_PracticeMentalArithmetic, strAnswer, strResult);
	}

	/**
	 * 说明：设置问题的答案
	 * @param buttonQuestion 问题按钮
	 * @param practice 问题
	 * @param strAnswer 【答案】
	 * @param strResult 【结果】
	 */
	private void setQuestion(Button buttonQuestion, PracticeMentalArithmetic practice, String strAnswer, String strResult)
	{
		Drawable drawable;
		// The question text marks the answer slot with "__", which the escaped regex matches.
		String strQuestion = practice.getQuestion();
		
		// A blank answer shows the slot padded with spaces; otherwise the answer replaces it:
		// "3+4=__" with answer "7" becomes "3+4=7".
		if(strAnswer.trim().length() == 0)
			strQuestion = strQuestion.replaceAll("\\__", " __ ");
		else
			strQuestion = strQuestion.replaceAll("\\__", strAnswer);
		/** * 提交后对比用户输入答案和正确结果，不相同时附加正确结果并使用错误样式 */
		if(m_bPost == true)
		{
			// Only after posting: an answer that differs from the result gets it in brackets, so
			// "3+4=6" with result "7" shows "3+4=6 [7]".
			if(strAnswer.equals(strResult) == false)
			{
				strQuestion += " [" + strResult + "]";
				drawable = getResources().getDrawable(R.drawable.btn_quest_error_selector);
			} else
				drawable = getResources().getDrawable(R.drawable.btn_quest_normal_selector);
			buttonQuestion.setBackgroundDrawable(drawable);
		}
		buttonQuestion.setText(strQuestion);
		// The large question view always shows the last question rendered by this method.
		m_TextViewQuestion.setText(strQuestion);
	}

	/**
	 * 说明：点击问题按钮
	 * @param v 当前问题按钮
	 */
	public void onButtonQuestionClick(View v)
	{
		/** * 设置上一个问题样式为一般样式 */
		m_ButtonQuestionOld.setBackgroundResource(R.drawable.btn_quest_normal_selector);
		/** * 问题按钮 */
		m_ButtonQuestion = (Button)v;
		// Each button's tag holds its one-based number as a string, which becomes the zero-based
		// index here.
		m_nQuestionIndex = Convert.toInteger((String)m_ButtonQuestion.getTag(), 0) - 1;
		/** * 设置当前问题样式为选中样式 */
		m_ButtonQuestion.setBackgroundResource(R.drawable.btn_quest_current_selector);
		/** * 记住当前问题 */
		m_ButtonQuestionOld = m_ButtonQuestion;
		
		/** * 获得此问题 */
		int index = m_nPageIndex * 20;
		// Global index is page times 20 plus position: page 1 with tag "3" gives 20 + 2 = 22,
		// shown as question 23.
		index += m_nQuestionIndex;
		m_PracticeMentalArithmetic = m_PracticeMentalArithmetics.get(index);
		m_nQuestionTotalIndex = m_nPageIndex * 20;
		m_nQuestionTotalIndex += m_nQuestionIndex + 1;
		/** * 显示测验状态 */
		String strStatus = getString(R.string.practive_mental_status);
		/** * 格式化测验状态 */
		strStatus = String.format(strStatus, m_nQuestionTotalIndex, m_nQuestionCount);
		/** * 设置显示测验状态 */
		m_TextViewStatus.setText(strStatus);
		/** * 【答案】 */
		String strAnswer = m_PracticeMentalArithmetic.getAnswer();
		/** * 【结果】 */
		String strResult = m_PracticeMentalArithmetic.getResult();
		/** * 设置问题的答案 */
		setQuestion(m_ButtonQuestion, m_PracticeMentalArithmetic, strAnswer, strResult);
		/** * 隐藏问题面板 */
		m_RelativeLayoutQuestionPad.setVisibility(View.GONE);
		/** * 标题面板出题状态隐藏 */
		m_RelativeLayoutTitleQuestion.setVisibility(View.GONE);
		/** * 显示数字键盘 */
		m_LinearLayoutNumberPad.setVisibility(View.VISIBLE);
		/** * 标题择题状态显示 */
		m_RelativeLayoutTitleNumber.setVisibility(View.VISIBLE);
	}

	/**
	 * 说明：点击小键盘按钮
	 * @param v 当前小键盘按钮
	 */
	public void onButtonNumClick(View v)
	{
		/** * 数字按钮 */
		Button button = (Button)v;
		/** * 【答案】 */
		String strAnswer = m_PracticeMentalArithmetic.getAnswer();
		// Answers are limited to five characters; further presses are ignored.
		if(strAnswer.length() < 5)
		{
			/** * 输入的字符串 */
			strAnswer += button.getText().toString();
			/** * 【答案】 */
			m_PracticeMentalArithmetic.setAnswer(strAnswer);
			/** * 【结果】 */
			String strResult = m_PracticeMentalArithmetic.getResult();
			/** * 设置问题的答案 */
			setQuestion(m_ButtonQuestion, m_PracticeMentalArithmetic, strAnswer, strResult);
		}
	}

	/**
	 * 说明：点击小键盘删除按钮
	 * @param v 当前小键盘删除按钮
	 */
	public void onButtonDelClick(View v)
	{
		/** * 【答案】 */
		String strAnswer = m_PracticeMentalArithmetic.getAnswer();
		/** * 【答案】的长度 */
		int length = strAnswer.length();
		// Deleting from an empty answer leaves it empty, and the text then shows the blank " __ "
		// slot.
		if(length > 0)
			strAnswer = strAnswer.substring(0, length - 1);
		/** * 【答案】 */
		m_PracticeMentalArithmetic.setAnswer(strAnswer);
		/** * 【结果】 */
		String strResult = m_PracticeMentalArithmetic.getResult();
		/** * 设置问题的答案 */
		setQuestion(m_ButtonQuestion, m_PracticeMentalArithmetic, strAnswer, strResult);
	}
	
	/**
	 * 说明：点击向前按钮
	 * @param v 当前【向前】按钮
	 */
	public void onButtonPreviousPageClick(View v)
	{
		// Paging stops at the first and last pages, so presses there reload the same page.
		switchPage(false);
		loadQuestion();
	}

	/**
	 * 说明：点击下一页按钮
	 * @param v 当前【下一页】按钮
	 */
	public void onButtonNextPageClick(View v)
	{
		switchPage(true);
		loadQuestion();
	}

	/**
	 * 说明：点击分页按钮
	 * @param v 当前【分页】按钮
	 */
	public void onButtonPageClick(View v)
	{
		// Used by onButtonOKClick with a null view; after the last page it wraps to the first.
		switchNextPage(true);
		loadQuestion();
	}

	/**
	 * 说明：点击确定按钮
	 * @param v 当前【确定】按钮
	 */
	public void onButtonOKClick(View v)
	{
		boolean bSwitchPage = false;
		m_nQuestionIndex++;
		// Wraps the status number after the last question: with 45 questions, 45 becomes 46, then
		// resets to 1.
		if(m_nQuestionTotalIndex <= m_nQuestionCount + 1)
			m_nQuestionTotalIndex++;
		if(m_nQuestionTotalIndex > m_nQuestionCount)
			m_nQuestionTotalIndex = 1;
		
		/** * 显示测验状态 */
		String strStatus = getString(R.string.practive_mental_status);
		/** * 格式化测验状态 */
		strStatus = String.format(strStatus, m_nQuestionTotalIndex, m_nQuestionCount);
		/** * 设置显示测验状态 */
		m_TextViewStatus.setText(strStatus);

		// Passing the page's last question moves the index back to that question and then turns
		// the page below.
		if(m_nQuestionIndex >= m_nPageQuestCount)
		{
			bSwitchPage = true;
			m_nQuestionIndex = m_nPageQuestCount - 1;
		}
		/** * 获得此问题 */
		int index = m_nPageIndex * 20;
		index += m_nQuestionIndex;
		m_PracticeMentalArithmetic = m_PracticeMentalArithmetics.get(index);
		// Highlights the button of the advanced question before its text is redrawn.
		setButtonState();
		/** * 【答案】 */
		String strAnswer = m_PracticeMentalArithmetic.getAnswer();
		/** * 【结果】 */
		String strResult = m_PracticeMentalArithmetic.getResult();
		/** * 设置问题的答案 */
		setQuestion(m_ButtonQuestion, m_PracticeMentalArithmetic, strAnswer, strResult);
		// Called after the redraw so the page switch reloads the next page's buttons.
		if(bSwitchPage == true)
			onButtonPageClick(null);
	}

	/**
	 * 说明：点击返回按钮
	 * @param v 当前【返回】按钮
	 */
	public void onButtonCheckClick(View v)
	{
		/** * 隐藏数字键盘 */
		m_LinearLayoutNumberPad.setVisibility(View.GONE);
		/** * 显示问题面板 */
		m_RelativeLayoutQuestionPad.setVisibility(View.VISIBLE);
		/** * 标题择题状态隐藏 */
		m_RelativeLayoutTitleNumber.setVisibility(View.GONE);
		/** * 标题面板出题状态显示 */
		m_RelativeLayoutTitleQuestion.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 说明：点击提交按钮
	 * @param v 当前【提交】按钮
	 */
	public void onButtonPostClick(View v)
	{
		String info;
		final String title = getString(R.string.app_name);
		final String buttonYes = getString(R.string.common_button_yes);
		final String buttonNo = getString(R.string.common_button_no);
		PracticeMentalArithmetic practive;
		String question;
		int number = 0;
		boolean bEmpty = false;
		
		/** * 查找第一个未作答的题目 */
		int count = m_PracticeMentalArithmetics.size();
		// Finds the first question, in list order, whose answer is empty.
		for(int i = 0; i < count; i++)
		{
			practive = m_PracticeMentalArithmetics.get(i);
			
			if(practive.getAnswer().length() == 0)
			{
				number = i;
				bEmpty = true;
				break;
			}
		}
		
		if(bEmpty == true)
		{
			m_bPostAll = false;
			// Question numbers shown to the user are one-based.
			question = String.format(getString(R.string.practive_question_no_), number + 1);
			info = String.format(getString(R.string.practive_no_answer), question);

			/** * 跳转到未作答题目所在的页并选中该题 */
			m_nPageIndex = number / 20;
			// switchPage(true) adds one back: question index 27 gives page 27/20 = 1, stored as 0
			// and then stepped back to 1.
			m_nPageIndex--;
			switchPage(true);
			loadQuestion();
			
			// 27 % 20 = 7 selects btn_Question8, and clicking it opens the number pad on that
			// question.
			m_nQuestionIndex = number % 20;
			String strButton = String.format("btn_Question%d", m_nQuestionIndex + 1);
			int nButtonId = getResources().getIdentifier(strButton, "id",
					getPackageName());
			Button buttonQuestion = (Button) findViewById(nButtonId);
			onButtonQuestionClick(buttonQuestion);
		} else {
			info = getString(R.string.common_post_cancle_confirm);
			m_bPostAll = true;
		}

		// The dialog is kept so that broadcast 543 can dismiss it; confirming posts even when a
		// question has no answer.
		m_AlertDialogPost = new ConfirmCancelDialog(this)
		{
			@Override
			protected void onOkClick()
			{
				// When every question was answered, the question panel is shown before posting;
				// otherwise the number pad stays on the unanswered question.
				if(m_bPostAll)
				{
					/** * 隐藏数字键盘 */
					m_LinearLayoutNumberPad.setVisibility(View.GONE);
					/** * 显示问题面板 */
					m_RelativeLayoutQuestionPad.setVisibility(View.VISIBLE);
					/** * 标题择题状态隐藏 */
					m_RelativeLayoutTitleNumber.setVisibility(View.GONE);
					/** * 标题面板出题状态显示 */
					m_RelativeLayoutTitleQuestion.setVisibility(View.VISIBLE);
				}
				postAnswer();
			}

			@Override
			protected void onCancelClick()
			{
				// Cancelling makes sure the controls are usable again.
				setControlEnabled(true);
			}
		}.show(info, title, buttonYes, buttonNo);
	}

}
