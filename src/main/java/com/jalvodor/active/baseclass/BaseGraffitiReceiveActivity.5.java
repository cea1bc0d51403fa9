package com.jalvodor.active.baseclass;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.data.TextPinat;
import com.jalvodor.weight.InsertHandView;
import java.util.ArrayList;
import java.util.List;

public class BaseGraffitiReceiveActivity extends BaseReceiveActivity
{
	protected Button m_ButtonPen;//笔迹样式

	public int m_nPenbrush = 20;// 画笔粗细
	protected int m_nStyle;// 笔迹样式  配合m_ButtonPen使用
	protected int m_nColor;// 画笔颜色
	
	protected LinearLayout m_LinearEditText;
	protected SeekBar m_SeekBar;
	protected EditText editText;
	protected GraffitiPaintView m_PaintView;
	protected TextView m_TextView;
	protected View m_ViewPractice;
	protected ImageView m_Buttondelete;
	protected InsertHandView m_InsertHandView;
	protected RelativeLayout RL_SeekBar;
	protected RelativeLayout RL_Arrow_right;
	private RelativeLayout m_layout;
	private RelativeLayout RL_Operating;
	protected int m_nInsertNum = -1;// 判断加入到第几条文本

	private int m_nImageID = 1000;
	private boolean m_bIsMove = false;
	private int m_nMoveId;

	private int x = -1; // x坐标
	private int y = -1; // y坐标

	public int m_nCurrentMagnifyCount = 1;

	public List<TextPinat> textPinat = new ArrayList<TextPinat>();

	public int m_nTextViewID = -1;
	int m_nImageViewID = -1;

	public void onInsertTextOKClick(View v)
	{

		m_PaintView.setPenStyle(8);//笔迹样式
		if(m_nStyle == 0)
		{
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen);
		}
		else if(m_nStyle == 2)
		{
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen2);
		}
		else if(m_nStyle == 3)
		{
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen3);
		}
		// Empty input stops here, after the pen style and button image have already been reset.
		if(editText.getText().toString().equals(""))
		{
			Toast.makeText(getApplicationContext(), "请输入文字！", 0).show();
			return;
		}
		if(RL_SeekBar!=null)
		{
			RL_SeekBar.setVisibility(View.VISIBLE);
		}

		final Button texView = new Button(m_Context);
		// The new view's id is the next insert number, and the onTouch handler reads
		// textPinat.get(v.getId()), so ids must stay equal to list positions; a failed insert
		// before line 414 would break that pairing.
		m_nInsertNum++;
		texView.setId(m_nInsertNum);

		texView.setText(editText.getText().toString());
		if(m_SeekBar!=null)
		{
			if(m_SeekBar.getProgress()<40)
			{
				texView.setTextSize(m_nPenbrush);
			}
			else
			{
				// Progress at or above 40 maps to (progress + 50) / 2 with integer division, e.g.
				// 40 gives 45 and 41 gives 45; below 40 the current brush size is used instead.
				texView.setTextSize(((m_SeekBar.getProgress() + 50) / 2));
			}
		}
		else
		{
			texView.setTextSize(20);
		}


		texView.setTextColor(m_nColor);
		texView.setBackgroundResource(R.drawable.textview_bg);
		texView.setGravity(Gravity.LEFT);
		texView.setPadding(0, 0, 0, 0);
		final RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Layout.leftMargin = x;
		Layout.topMargin = y;
		if(m_nTextViewID!=-1)
		{
			// Only one text shows the selection frame: the previous one loses its background and
			// is made fully transparent before the new one is added.
			m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
			m_layout.findViewById(m_nTextViewID).setAlpha(0.0f);
		}
		m_nTextViewID = m_nInsertNum;
		m_layout.addView(texView, Layout);
		if(m_nCurrentMagnifyCount>1)
		{
			texView.setVisibility(View.INVISIBLE);
		}
		else
		{
			texView.setVisibility(View.VISIBLE);
		}
		m_TextView = texView;
		m_nTextViewID = m_nInsertNum;

		texView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// While a drag is in progress only the view that received ACTION_DOWN handles
				// events; touches on other text views fall through unhandled.
				if(m_bIsMove)
				{
					if(m_nMoveId!=v.getId())
					{
						return false;
					}
				}
				// ACTION_POINTER_DOWN and other actions reach no case and still return true, so
				// the event stays consumed by this view.
				switch (event.getActionMasked())
				{
					case MotionEvent.ACTION_DOWN:
					{

						if(RL_SeekBar!=null)
						{
							if(m_InsertHandView.getVisibility()!=View.VISIBLE)
							{
								if(RL_SeekBar.getVisibility()==View.INVISIBLE)
								{

									RL_SeekBar.setVisibility(View.VISIBLE);

								}
							}
						}

						m_TextView = (TextView) v;
						// Touching a different text hides the frame of the previously selected one
						// and clears both selection ids.
						if(m_nTextViewID!=v.getId() && m_nTextViewID!=-1)
						{
							m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
							m_layout.findViewById(m_nTextViewID).setAlpha(0.0f);
							m_nTextViewID = -1;
							m_nImageViewID = -1;
						}
						if(m_nImageViewID!=-1)
						{
							m_nImageViewID = -1;
						}

						if(v.getTag()!=null)
						{
							m_SeekBar.setProgress((Integer) v.getTag());
						}

						// Dragging, recolouring and text updates only run at zoom rate 1.0 with
						// one finger; when zoomed the view is marked as moving but does not follow
						// the finger.
						if(m_PaintView.getM_Rate() == 1.0f && event.getPointerCount() == 1)
						{

							mIsLongPressed = false;
							startTime = System.currentTimeMillis();

							startX = (int) event.getRawX();
							startY = (int) event.getRawY();
							startXNew = (int) event.getRawX();
							startYNew = (int) event.getRawY();
							endTime = startTime;
							// Indexes textPinat by view id, relying on id equal to list position;
							// deleted entries keep their slot (id set to -2) so later indexes do
							// not shift.
							texView.setTextColor(textPinat.get(v.getId()).getnPenColor());
							texView.setBackgroundResource(R.drawable.textview_bg);
							// setAlpha clamps to 0..1, so 255 simply makes the view fully opaque
							// again after it was hidden with alpha 0.
							texView.setAlpha(255.0f);
						}
						m_bIsMove = true;
						m_nMoveId = v.getId();
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						//仅在未放大且单指时更新文字
						if(m_PaintView.getM_Rate() == 1.0f && event.getPointerCount() == 1)
						{
							textPinat.get(v.getId()).setStrText(texView.getText().toString());
							m_PaintView.postInvalidate();
						}

						if(m_Buttondelete!=null)
						{
							// Each branch is a different overlap between the dropped text and the
							// bin button, all requiring the text top above 50 px; any of them
							// removes the view and blanks its entry.
							if(v.getTop()<50 && m_Buttondelete.getLeft()>v.getLeft() && v.getRight()>m_Buttondelete.getRight())
							{
								m_nTextViewID = -1;
								m_layout.removeView(texView);
								textPinat.get(v.getId()).setStrText("");
								// The entry stays in textPinat with id -2 rather than being
								// removed, which keeps the other views' ids valid as list indexes.
								textPinat.get(v.getId()).setId(-2);
								m_Buttondelete.setVisibility(View.INVISIBLE);
								m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
							}
							else if(v.getTop()<50 && m_Buttondelete.getLeft()<v.getLeft() && v.getRight()<m_Buttondelete.getRight())
							{
								m_nTextViewID = -1;
								m_layout.removeView(texView);
								textPinat.get(v.getId()).setStrText("");
								textPinat.get(v.getId()).setId(-2);
								m_Buttondelete.setVisibility(View.INVISIBLE);
								m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
							}
							else if(v.getTop()<50 && m_Buttondelete.getRight()>v.getLeft() && v.getRight()>m_Buttondelete.getRight())
							{
								m_nTextViewID = -1;
								m_layout.removeView(texView);
								textPinat.get(v.getId()).setStrText("");
								textPinat.get(v.getId()).setId(-2);
								m_Buttondelete.setVisibility(View.INVISIBLE);
								m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
							}
							else if(v.getTop()<50 && m_Buttondelete.getLeft()>v.getLeft() && v.getRight()>m_Buttondelete.getLeft())
							{
								m_nTextViewID = -1;
								m_layout.removeView(texView);
								textPinat.get(v.getId()).setStrText("");
								textPinat.get(v.getId()).setId(-2);
								m_Buttondelete.setVisibility(View.INVISIBLE);
								m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
							}
							else
							{
								m_Buttondelete.setVisibility(View.INVISIBLE);
								m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
							}
						}
						// Restores the selection to the list index whose entry still carries this
						// view's id; after a delete the id is -2, so nothing matches and the
						// selection stays cleared.
						for (int j = 0; j < textPinat.size(); j++)
						{
							if(textPinat.get(j).getId()==v.getId())
							{
								m_nTextViewID = j;
								break;
							}
						}
						m_bIsMove = false;

						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						//仅在未放大且单指时移动文字
						if(m_PaintView.getM_Rate() == 1.0f && event.getPointerCount() == 1)
						{
							endTime = System.currentTimeMillis();

							// Deltas are taken from the last raw position, which is reset at the
							// end of each move, so movement accumulates step by step rather than
							// from the down point.
							int dx = (int) event.getRawX() - startX;
							int dy = (int) event.getRawY() - startY;

							// 获取当前View的位置
							left = v.getLeft() + dx;
							top = v.getTop() + dy;
							int right = v.getRight() + dx;
							int bottom = v.getBottom() + dy;
							// Clamps the view inside screenWidth x screenHeight while keeping its
							// size; if the view is wider than the screen the right clamp wins and
							// left can become negative.
							if(left < 0)
							{
								left = 0;
								right = left + v.getWidth();
							}
							if(right > screenWidth)
							{
								right = screenWidth;
								left = right - v.getWidth();
							}

							if(top < 0)
							{
								top = 0;
								bottom = top + v.getHeight();
							}
							if(bottom > screenHeight)
							{
								bottom = screenHeight;
								top = bottom - v.getHeight();
							}

							// Bin feedback depends on how close the top is to the screen edge:
							// below 50 px shows the red open bin, below 90 the open bin, below 120
							// the closed bin.
							if(v.getId()!=m_nImageID && m_Buttondelete!=null)
							{

								if(v.getTop()<50 && m_Buttondelete.getLeft()>v.getLeft() && v.getRight()>m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
								}
								else if(v.getTop()<90 && m_Buttondelete.getLeft()>v.getLeft() && v.getRight()>m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
								}
								else if(v.getTop()<120 && m_Buttondelete.getLeft()>v.getLeft() && v.getRight()>m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
								}
								else if(v.getTop()<50 && m_Buttondelete.getLeft()<v.getLeft() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
								}
								else if(v.getTop()<90 && m_Buttondelete.getLeft()<v.getLeft() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
								}
								else if(v.getTop()<120 && m_Buttondelete.getLeft()<v.getLeft() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
								}
								else if(v.getTop()<50 && m_Buttondelete.getLeft()<v.getLeft() && v.getLeft()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
								}
								else if(v.getTop()<90 && m_Buttondelete.getLeft()<v.getLeft() && v.getLeft()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
								}
								else if(v.getTop()<120 && m_Buttondelete.getLeft()<v.getLeft() && v.getLeft()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
								}
								else if(v.getTop()<50 && m_Buttondelete.getLeft()<v.getRight() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
								}
								else if(v.getTop()<90 && m_Buttondelete.getLeft()<v.getRight() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
								}
								else if(v.getTop()<120 && m_Buttondelete.getLeft()<v.getRight() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
								}
								else
								{
									m_Buttondelete.setVisibility(View.INVISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
								}

							}

							int x = (int) event.getRawX();
							int y = (int) event.getRawY();

							// layout() moves the view at once; the margins are also updated so the
							// position survives the next layout pass.
							v.layout(left, top, right, bottom);

							Layout.leftMargin = left;
							Layout.topMargin = top;

							// Saves the new top-left and width so the paint view can draw the text
							// at the dragged position.
							textPinat.get(v.getId()).setfX(left);
							textPinat.get(v.getId()).setfY(top);
							textPinat.get(v.getId()).setnViewWidth(v.getMeasuredWidth());

							startX = (int) event.getRawX();
							startY = (int) event.getRawY();
						}
						break;
					}
				}
				return true;
			}
			private void setScaleX(float m_fCurrentRate) {
			}
		});

		// Measures with UNSPECIFIED so the width is the text's natural width, before any layout
		// pass has run.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		int h = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		texView.measure(w, h);
		texView.getMeasuredHeight();
		int width = texView.getMeasuredWidth();

		TextPinat textpinat = new TextPinat();
		textpinat.setId(m_nInsertNum);
		// x and y are the tapped position fields, still -1 if no point was chosen; they are reset
		// to -1 below for the next insert.
		textpinat.setfX(x);
		textpinat.setfY(y);
		textpinat.setnPenBrush(m_nPenbrush);
		textpinat.setnPenColor(m_nColor);
		textpinat.setStrTextSize(texView.getTextSize());
		textpinat.setStrText(texView.getText().toString());
		textpinat.setnViewWidth(width);
		// Appended last so its index equals m_nInsertNum, the id given to the view above;
		// m_nInsertNum starts at -1, so the first text gets id and index 0.
		textPinat.add(textpinat);
		m_PaintView.settextPinat(textPinat);

		m_LinearEditText.setVisibility(View.INVISIBLE);
		RL_Operating.setVisibility(View.VISIBLE);
		m_ViewPractice.setVisibility(View.INVISIBLE);
		m_PaintView.postInvalidate();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		Toast.makeText(getApplicationContext(), "点击屏幕可选择文字位置", 0).show();
		editText.setText(null);
		x = -1;
		y = -1;
		RL_Arrow_right.setVisibility(View.VISIBLE);

		if(RL_SeekBar !=null)
		{
			RL_SeekBar.setVisibility(View.VISIBLE);
		}

	}

	private long startTime;
	private long endTime;

	private int startX;
	private int startY;
	private int startXNew;
	private int startYNew;
	private int left;
	private int top;
	protected boolean mIsLongPressed;

	int screenWidth;
	int screenHeight;

}
