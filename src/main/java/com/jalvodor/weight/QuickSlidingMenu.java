/*
 * Builds an answer-card panel from an inflated layout: a grid of 50 question slots and an
 * on-screen keypad that switches between digit keys and letter plus right/wrong keys. Key presses
 * build text in the input box. OK turns that text into an AnswerInfo, stores it in the shared list
 * m_arrAnswerInfos at the selected slot, reports it through the AnswerCard callback, and moves the
 * selection on. The nested GridAdapter draws each cell from that same list and the selected index.
 * setAnswerCard must be called before any OK press, because setAnswer invokes m_AnswerCard
 * directly.
 */
package com.jalvodor.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.AnswerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速输入结果菜单
 */
public class QuickSlidingMenu extends FrameLayout implements View.OnClickListener {

	/********** 实例化菜单时参数 **********/
	private Context m_Context; // 上下文参数
	/**
	 * Set only through setAnswerCard and stays null until then.
	 */
	private AnswerCard m_AnswerCard; // 进入选择卡片,完成后也将内容传递回去
	private View m_MenuView; // 菜单的view

	private GridView m_GridView; // 答题卡GridView
	private GridAdapter adapter;
	private TextView m_TextviewInput; // 输入框
	private TextView m_TextviewMolecule; // 分子输入框
	private TextView m_TextviewDenominator; // 分母输入框

	private TextView m_TextViewAnswerNumber;
	private Button m_ButtonChange; // 按键切换
	private Button m_ButtonHide; // 隐藏
	private Button m_ButtonRight;
	private Button m_ButtonWrong;
	private Button m_ButtonNumberOK;
	private Button m_ButtonNumberBack;
	private Button m_ButtonLetterOK;
	private Button m_ButtonLetterBack;
	private Button m_ButtonFraction;
	private RelativeLayout m_RelativeNumber; // 数字键盘
	private RelativeLayout m_RelativeLetter; // 字母键盘
	private RelativeLayout m_RelativeMolecule; // 分子显示

	/********** 键盘参数 **********/
	private LinearLayout m_llKeyBoard;
	private Button m_Button1;
	private Button m_Button2;
	private Button m_Button3;
	private Button m_Button4;
	private Button m_Button5;
	private Button m_Button6;
	private Button m_Button7;
	private Button m_Button8;
	private Button m_Button9;
	private Button m_Button0;
	private Button m_Buttonadd;
	private Button m_Buttonpoint;
	private Button m_ButtonA;
	private Button m_ButtonB;
	private Button m_ButtonC;
	private Button m_ButtonD;
	private Button m_ButtonE;
	private Button m_ButtonF;

	/********** 其它参数 **********/
	private int m_nID; // 选中的id
	/**
	 * Also decides in setAnswer whether letter answers are re-sorted.
	 */
	private boolean m_bIsNumber = true; // 是否为数字键盘,默认为数字键盘
	/**
	 * Becomes true after setHideKeyBoard, and grid taps bring the keyboard back only while this is
	 * false.
	 */
	private boolean m_bIsHide = false;
	/**
	 * Latches the entry mode of the current answer. A letter pressed on empty input sets it true,
	 * and after that right/wrong keys are ignored. A right/wrong key pressed on empty input sets
	 * it false, and after that letter keys are ignored until the box is emptied again.
	 */
	private boolean m_bIsLetter = false; // 是否可输入多次字母状态
	private TextView m_TextViewTimeShow;
	/**
	 * Slot index equals question number minus one, and cells display getNumber()+1.
	 */
	private List<AnswerInfo> m_arrAnswerInfos = new ArrayList<AnswerInfo>(); // 列表参数
	private int m_nFraction = 0; // 0表示输入框,1表示分子,2表示分母

	/**
	 * Caps digit entry at 7 characters, or 8 once a leading minus sign takes one. Either way seven
	 * digits fit, for example "-1234567".
	 */
	private int m_nTextSize = 7; // 最长显示字符个数

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 */
	public QuickSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;
		// Because this view is passed as the root, the layout is attached to it, and the returned
		// view is this FrameLayout itself.
		m_MenuView = LayoutInflater.from(m_Context).inflate(
				R.layout.activity_batchanswersildingmenu, this);
		// Runs only after inflation, because every lookup in init depends on the inflated
		// children.
		init();
	}

	/**
	 * 初始化各种参数
	 */
	private void init() {

		m_GridView = (GridView) m_MenuView.findViewById(R.id.gridview);
		adapter = new GridAdapter();
		m_TextviewInput = (TextView) m_MenuView.findViewById(R.id.textinputbox);
		m_TextviewMolecule = (TextView) m_MenuView
				.findViewById(R.id.textinputboxmolecule);
		m_TextviewDenominator = (TextView) m_MenuView
				.findViewById(R.id.textinputboxdenominator);

		m_ButtonChange = (Button) m_MenuView.findViewById(R.id.keyboardchange);
		m_ButtonHide = (Button) m_MenuView.findViewById(R.id.hide);
		m_RelativeNumber = (RelativeLayout) m_MenuView
				.findViewById(R.id.relative_number);
		m_RelativeLetter = (RelativeLayout) m_MenuView
				.findViewById(R.id.relative_letter);
		m_RelativeMolecule = (RelativeLayout) m_MenuView
				.findViewById(R.id.relative_molecule);
		m_TextViewTimeShow = (TextView) findViewById(R.id.tvTimeLimit);

		/*********** 键盘按键 ***********/
		m_Button1 = (Button) m_MenuView.findViewById(R.id.button1);
		m_Button2 = (Button) m_MenuView.findViewById(R.id.button2);
		m_Button3 = (Button) m_MenuView.findViewById(R.id.button3);
		m_Button4 = (Button) m_MenuView.findViewById(R.id.button4);
		m_Button5 = (Button) m_MenuView.findViewById(R.id.button5);
		m_Button6 = (Button) m_MenuView.findViewById(R.id.button6);
		m_Button7 = (Button) m_MenuView.findViewById(R.id.button7);
		m_Button8 = (Button) m_MenuView.findViewById(R.id.button8);
		m_Button9 = (Button) m_MenuView.findViewById(R.id.button9);
		m_Button0 = (Button) m_MenuView.findViewById(R.id.button0);
		m_Buttonadd = (Button) m_MenuView.findViewById(R.id.buttonadd);
		m_Buttonpoint = (Button) m_MenuView.findViewById(R.id.buttonpoint);
		m_ButtonFraction = (Button) m_MenuView.findViewById(R.id.buttonfraction);

		m_ButtonA = (Button) m_MenuView.findViewById(R.id.buttonA);
		m_ButtonB = (Button) m_MenuView.findViewById(R.id.buttonB);
		m_ButtonC = (Button) m_MenuView.findViewById(R.id.buttonC);
		m_ButtonD = (Button) m_MenuView.findViewById(R.id.buttonD);
		m_ButtonE = (Button) m_MenuView.findViewById(R.id.buttonE);
		m_ButtonF = (Button) m_MenuView.findViewById(R.id.buttonF);

		m_ButtonRight = (Button) m_MenuView.findViewById(R.id.buttonright);
		m_ButtonWrong = (Button) m_MenuView.findViewById(R.id.buttonwrong);
		m_ButtonNumberOK = (Button) m_MenuView.findViewById(R.id.buttonnumberok);
		m_ButtonNumberBack = (Button) m_MenuView
				.findViewById(R.id.buttonnumberback);
		m_ButtonLetterOK = (Button) m_MenuView.findViewById(R.id.buttonletterok);
		m_ButtonLetterBack = (Button) m_MenuView
				.findViewById(R.id.buttonletterback);

		m_llKeyBoard = (LinearLayout) m_MenuView.findViewById(R.id.linearKeyBoard);
		m_TextViewAnswerNumber = (TextView) m_MenuView
				.findViewById(R.id.answercardnumber);
		// m_nID is still 0 here, so the label starts at question 1.
		m_TextViewAnswerNumber.setText("正在作答第" + (m_nID + 1) + "题");
		// 给所有的键盘按键添加监听事件
		m_Button1.setOnClickListener(this);
		m_Button2.setOnClickListener(this);
		m_Button3.setOnClickListener(this);
		m_Button4.setOnClickListener(this);
		m_Button5.setOnClickListener(this);
		m_Button6.setOnClickListener(this);
		m_Button7.setOnClickListener(this);
		m_Button8.setOnClickListener(this);
		m_Button9.setOnClickListener(this);
		m_Button0.setOnClickListener(this);
		m_Buttonadd.setOnClickListener(this);
		m_Buttonpoint.setOnClickListener(this);
		m_ButtonFraction.setOnClickListener(this);

		m_ButtonA.setOnClickListener(this);
		m_ButtonB.setOnClickListener(this);
		m_ButtonC.setOnClickListener(this);
		m_ButtonD.setOnClickListener(this);
		m_ButtonE.setOnClickListener(this);
		m_ButtonF.setOnClickListener(this);

		m_ButtonRight.setOnClickListener(this);
		m_ButtonWrong.setOnClickListener(this);
		m_ButtonNumberOK.setOnClickListener(this);
		m_ButtonNumberBack.setOnClickListener(this);
		m_ButtonLetterOK.setOnClickListener(this);
		m_ButtonLetterBack.setOnClickListener(this);

		// Clearing all three boxes and resetting m_nFraction keeps text typed on one keypad from
		// being submitted under the other mode. m_bIsNumber is then flipped, and the matching
		// keypad is shown.
		m_ButtonChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_TextviewInput.setText("");
				m_TextviewDenominator.setText("");
				m_TextviewMolecule.setText("");
				m_nFraction = 0;

				m_RelativeMolecule.setVisibility(View.GONE);
				if (m_bIsNumber == true) {
					m_RelativeLetter.setVisibility(View.VISIBLE);
					m_RelativeNumber.setVisibility(View.GONE);
					m_bIsNumber = false;

				} else {
					m_RelativeLetter.setVisibility(View.GONE);
					m_RelativeNumber.setVisibility(View.VISIBLE);
					m_bIsNumber = true;

				}
			}
		});

		m_ButtonHide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setHideKeyBoard();
				m_bIsHide = false;
			}
		});
		// Creates 50 empty slots numbered 0 to 49, and setAnswer's wrap-around at index 49 relies
		// on this count.
		for (int i = 0; i < 50; i++) {
			AnswerInfo answerInfo = new AnswerInfo();
			answerInfo.setNumber(i);
			answerInfo.setAnswer("");
			m_arrAnswerInfos.add(answerInfo);
		}

		m_GridView.setAdapter(adapter);
		// A tap makes that cell the current question, highlights it and scrolls it to the top. If
		// the keyboard is not hidden, it also shows the keypad that m_bIsNumber selects.
		m_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_nID = position;
				m_TextViewAnswerNumber.setText("正在作答第" + (m_nID + 1) + "题");
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				m_GridView.smoothScrollToPositionFromTop(position, 0);

				if (m_bIsHide == false) {
					m_llKeyBoard.setVisibility(View.VISIBLE);
					if (m_bIsNumber == false) {
						m_RelativeLetter.setVisibility(View.VISIBLE);
						m_RelativeNumber.setVisibility(View.GONE);

					} else {
						m_RelativeLetter.setVisibility(View.GONE);
						m_RelativeNumber.setVisibility(View.VISIBLE);
					}
					m_bIsHide = false;
				}
			}
		});
	}

	/********** 接口入口 **********/
	public interface AnswerCard {
		/**
		 * number is 1-based, which is m_nID + 1 at the moment of submission.
		 */
		public void OnClickOK(int number, String answer);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatches by view id, and any id not matched below falls through to the digit branch.
		if (id == R.id.buttonnumberok || id == R.id.buttonletterok) {
			setAnswer();
		} else if (id == R.id.buttonnumberback
				|| id == R.id.buttonletterback) {
			setCancle();
		} else if (id == R.id.buttonfraction) {
			// 分数键不做处理
		} else if (id == R.id.buttonA || id == R.id.buttonB
				|| id == R.id.buttonC || id == R.id.buttonD
				|| id == R.id.buttonE || id == R.id.buttonF) {
			// Example: with an empty box, A sets letter mode. B then gives "AB", and a second A is
			// skipped because the text already contains it.
			if (m_TextviewInput.getText().toString().length() == 0) {
				m_bIsLetter = true;
			}
			if (m_bIsLetter == true) {
				Button btn = (Button) v;
				String strletter = btn.getText().toString();
				if (!m_TextviewInput.getText().toString().contains(strletter)) {
					m_TextviewInput.setText(m_TextviewInput.getText()
							+ strletter);
				}
			}
		} else if (id == R.id.buttonpoint) {
			Button btnPoint = (Button) v;
			String strPoint = btnPoint.getText().toString();
			// Empty input gets a leading "0" before the point label, and a second point is
			// rejected by the contains check.
			if (m_TextviewInput.getText().toString().length() == 0) {
				m_TextviewInput.setText("0" + strPoint);
			} else if (!m_TextviewInput.getText().toString().contains(strPoint)) {
				m_TextviewInput.setText(m_TextviewInput.getText() + strPoint);
			}
		} else if (id == R.id.buttonright || id == R.id.buttonwrong) {
			// A right/wrong key replaces the whole text with its own label, so only one such mark
			// is ever held.
			if (m_TextviewInput.getText().toString().length() == 0) {
				m_bIsLetter = false;
			}
			if (m_bIsLetter == false) {
				Button btnselet = (Button) v;
				String strselet = btnselet.getText().toString();
				m_TextviewInput.setText(strselet);
			}
		} else if (id == R.id.buttonadd) {
			// Toggles the sign. "-12" loses its first character and becomes "12", and "12" becomes
			// "-12". The length cap is adjusted so the digit room stays the same.
			if (m_TextviewInput.getText().toString().contains("-")) {
				m_TextviewInput.setText(m_TextviewInput
						.getText()
						.toString()
						.subSequence(
								1,
								m_TextviewInput.getText().toString().length()));
				m_nTextSize = 7;
			} else {
				m_TextviewInput.setText("-"
						+ m_TextviewInput.getText().toString());
				m_nTextSize = 8;
			}
		} else {
			// 数字键
			if (m_nFraction == 0) {
				// Only the main box is capped. Numerator and denominator text append without a
				// length check.
				if (m_TextviewInput.getText().length() < m_nTextSize) {
					Button s = (Button) v;
					String str = s.getText().toString();
					m_TextviewInput.setText(m_TextviewInput.getText() + str);
				}
			} else if (m_nFraction == 1) {
				Button s = (Button) v;
				String str = s.getText().toString();
				m_TextviewMolecule.setText(m_TextviewMolecule.getText() + str);
			} else if (m_nFraction == 2) {
				Button s = (Button) v;
				String str = s.getText().toString();
				m_TextviewDenominator.setText(m_TextviewDenominator.getText()
						+ str);
			}
		}
	}

	/**
	 * 设置隐藏键盘
	 */
	public void setHideKeyBoard() {
		m_llKeyBoard.setVisibility(View.GONE);
		m_bIsHide = true;
	}

	/**
	 * 确定后传递数据
	 */
	private void setAnswer() {
		// Empty input is ignored, so OK on a blank box neither stores anything nor advances.
		if (m_TextviewInput.getText().toString() != null
				&& !m_TextviewInput.getText().toString().equals("")) {
			AnswerInfo answerInfo = new AnswerInfo();
			answerInfo.setNumber(m_nID);
			// On the letter keypad, a right/wrong mark is kept as typed. Any other text is rebuilt
			// in fixed A–F order, so "DBA" is stored as "ABD".
			if (m_bIsNumber == false) {
				if (m_TextviewInput.getText().toString().contains("√")
						|| m_TextviewInput.getText().toString().contains("×")) {
					answerInfo.setAnswer(m_TextviewInput.getText().toString());
				} else {
					String str = "";
					if (m_TextviewInput.getText().toString().contains("A")) {
						str += "A";
					}
					if (m_TextviewInput.getText().toString().contains("B")) {
						str += "B";
					}
					if (m_TextviewInput.getText().toString().contains("C")) {
						str += "C";
					}
					if (m_TextviewInput.getText().toString().contains("D")) {
						str += "D";
					}
					if (m_TextviewInput.getText().toString().contains("E")) {
						str += "E";
					}
					if (m_TextviewInput.getText().toString().contains("F")) {
						str += "F";
					}
					answerInfo.setAnswer(str);
				}
			} else {
				answerInfo.setAnswer(m_TextviewInput.getText().toString());

			}
			// Style 1 marks a fraction answer for the grid cell. The fraction fields are then
			// cleared so the next question starts in plain mode.
			if (m_nFraction != 0) {
				answerInfo.setStyle(1);
				answerInfo.setAnswerMolecute(m_TextviewMolecule.getText()
						.toString());
				answerInfo.setAnswerDoneminator(m_TextviewDenominator.getText()
						.toString());
				m_nFraction = 0;
				m_ButtonFraction.setText("");
				m_TextviewMolecule.setText("");
				m_TextviewDenominator.setText("");
				m_RelativeMolecule.setVisibility(View.GONE);
			} else {
				answerInfo.setStyle(0);
			}

			// Overwrites the slot, so answering the same question again replaces the earlier
			// answer.
			m_arrAnswerInfos.set(m_nID, answerInfo);
			m_AnswerCard.OnClickOK(m_nID + 1, answerInfo.getAnswer());

			// Wrap-around: after question 50 (index 49), m_nID becomes -1, so the increment below
			// lands on 0. Example: submitting at index 12 highlights 13 and labels question 14.
			if (m_nID >= 49) {
				m_nID = -1;
			}
			adapter.setSelectedPosition(m_nID + 1);
			m_nID++;
			m_TextViewAnswerNumber.setText("正在作答第" + (m_nID + 1) + "题");
			m_GridView.smoothScrollToPositionFromTop(m_nID, 0);
			m_TextviewInput.setText("");

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 取消
	 */
	private void setCancle() {
		// Backspace acts on whichever box m_nFraction selects and removes its last character. An
		// empty box stays empty.
		if (m_nFraction == 0) {
			String str = m_TextviewInput.getText().toString();
			if (str.length() > 0) {
				m_TextviewInput.setText(str.substring(0, str.length() - 1));
			} else {
				m_TextviewInput.setText("");
			}
		} else if (m_nFraction == 1) {
			String str = m_TextviewMolecule.getText().toString();
			if (str.length() > 0) {
				m_TextviewMolecule.setText(str.substring(0, str.length() - 1));
			} else {
				m_TextviewMolecule.setText("");
			}
		} else if (m_nFraction == 2) {
			String str = m_TextviewDenominator.getText().toString();
			if (str.length() > 0) {
				m_TextviewDenominator.setText(str
						.substring(0, str.length() - 1));
			} else {
				m_TextviewDenominator.setText("");
			}
		}
	}

	/**
	 * Registers the receiver of each submitted answer.
	 */
	public void setAnswerCard(AnswerCard ac) {
		this.m_AnswerCard = ac;
	}

	/*
	 * 添加时间限定在一定的条件进行显示
	 */
	public void setTime(String strTime) {
		// The time label becomes visible on the first call and stays visible, since nothing here
		// hides it again.
		m_TextViewTimeShow.setVisibility(View.VISIBLE);
		m_TextViewTimeShow.setText(strTime);
	}

	/**
	 * 适配器
	 */
	public class GridAdapter extends BaseAdapter {

		/**
		 * Index of the highlighted cell. It starts at 0 to match m_nID's initial value and is
		 * moved by grid taps and by setAnswer.
		 */
		private int nSelectPosition = 0;

		@Override
		public int getCount() {
			return m_arrAnswerInfos.size();
		}

		public void setSelectedPosition(int position) {
			nSelectPosition = position;
		}

		@Override
		public Object getItem(int position) {
			return m_arrAnswerInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// New rows inflate the item layout and cache their children in a ViewHolder tag.
			// Recycled rows reuse that tag instead of searching the layout again.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(m_Context).inflate(
						R.layout.activity_batchanswergridview_item, parent,
						false);
				vh.mTextViewNumber = (TextView) convertView
						.findViewById(R.id.testnumber);
				vh.mTextViewAnswer = (TextView) convertView
						.findViewById(R.id.testanswer);
				vh.mTestAnswerMolecule = (TextView) convertView
						.findViewById(R.id.testanswermolecule);
				vh.mTestAnswerDenominator = (TextView) convertView
						.findViewById(R.id.testanswerdenominator);
				vh.mRelativeAnswerMolecule = (RelativeLayout) convertView
						.findViewById(R.id.relative_answermolecule);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Shows the 1-based question number, so slot 0 reads "1)".
			vh.mTextViewNumber.setText((m_arrAnswerInfos.get(position)
					.getNumber() + 1) + ")");
			vh.mTextViewAnswer
					.setText(m_arrAnswerInfos.get(position).getAnswer());
			// Visibility is set in both branches because a recycled row may still carry the
			// fraction area from an earlier position.
			if (m_arrAnswerInfos.get(position).getStyle() == 1) {
				vh.mRelativeAnswerMolecule.setVisibility(View.VISIBLE);
				vh.mTestAnswerMolecule.setText(m_arrAnswerInfos.get(position)
						.getAnswerMolecute());
				vh.mTestAnswerDenominator.setText(m_arrAnswerInfos
						.get(position).getAnswerDoneminator());
			} else {
				vh.mRelativeAnswerMolecule.setVisibility(View.GONE);
			}

			// Non-selected rows are reset to transparent for the same recycling reason. Otherwise
			// an old highlight would reappear on another cell.
			if (nSelectPosition == position) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.grid_select));
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}
	}

	/**
	 * Holds the cell's child views so getView can rebind text without repeated lookups.
	 */
	public class ViewHolder {
		private TextView mTextViewNumber;
		private TextView mTextViewAnswer;
		private RelativeLayout mRelativeAnswerMolecule;
		private TextView mTestAnswerMolecule;
		private TextView mTestAnswerDenominator;
	}

}
