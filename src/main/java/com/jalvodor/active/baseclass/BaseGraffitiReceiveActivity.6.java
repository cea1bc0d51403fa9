package com.jalvodor.active.baseclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalvodor.active.activity.SubjectiveQuestionActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.data.RectData;
import com.jalvodor.data.RectDatacanvas;
import java.util.ArrayList;
import java.util.List;

public class BaseGraffitiReceiveActivity extends BaseReceiveActivity{

	/*-------------------------镶嵌过程变量--------------------------*/
	protected int m_nStyle ;
	protected boolean m_bEnabled;

	//-------------------批注按钮----------------
	protected GraffitiPaintView m_PaintView;
	protected Button m_ButtonZoomState;  	//主题屏幕锁定按钮
	protected Button m_ButtonInsert;  	//插图按钮
	protected Button m_ButtonShear;		//剪切按钮
	protected Button m_ButtonPen;			//画笔按钮
	
	public View popupWindow_view;
	protected PopupWindow popupWindow;

	//------------------------下面隐藏显示的---------------------
	private RelativeLayout m_LayoutShear;  	//插入弹出框点击剪切
	private RelativeLayout m_LayoutCapy;	//插入弹出框点击复制
	private RelativeLayout m_LayoutClone;	//插入弹出框点击克隆
	private RelativeLayout m_LayoutHand;
	protected RelativeLayout RL_SeekBar;
	
	/*****************获取点的坐标**********************/
	private float m_fStartX, m_fStartY; //起始点
	private float m_fENDX, m_fENDY;
	/*****************获取点结束**********************/
	
	private RelativeLayout m_layout;
	
	private boolean m_bIsClone = false;
	private boolean m_bIsOver = true;
	
	private int m_nImageID = 1000;
	private int m_nBtnMove = 100;
	private int m_nBtnOk = 101;
	
	private int m_nLineID = 10000;
	private int m_nLineMove = 10001;
	private int m_nBtnCancel = 10002;
	private boolean m_bIsLine = false;
	
	private float m_fSX, m_fSY; //起始点
	private float m_fEX, m_fEY;
	
	private int m_nstyle;
	
	/*-------------------text添加变量-----------------------*/
	
	private int x=-1;
	private int y=-1;
	private List<RectData> m_rectdatas = new ArrayList<>();
	private List<RectDatacanvas> m_arrRectCanvas = new ArrayList<>();
	
	public int m_nTextViewID = -1;
	
	/*-------------------imageView变量-----------------------*/
	int m_nImageViewID = -1;
	
	
	private List<RectData> m_rectdatas2 = new ArrayList<>();
	
	// 隐藏软键盘
	public void onInsertTextCancelClick(final View view) {
		// Only requests a hidden keyboard state for the window, and does not close a keyboard that
		// is already shown.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	/***************************************************
	 * 函数名:  onPenLine
	 * 说明:    画笔点击时选择画笔样式事件
	 * 参数:    无
	 * 结果:    无
	***************************************************/
	public void onPenLine(View view) {
		if (RL_SeekBar != null)
			RL_SeekBar.setVisibility(View.VISIBLE);
		m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_click);
		m_PaintView.setZoomGraffitiStyle(true);
		int kk = m_nStyle;
		if (kk == 5 || kk == 6) {
			m_ButtonShear.setBackgroundResource(R.drawable.btn_drag);
		}
		m_PaintView.setPenStyle(2);

		// This unguarded dismiss assumes the popup is still open and non-null.
		m_PaintView.suo();
		m_nStyle = 2;
		m_nstyle = 2;
		m_ButtonPen.setBackgroundResource(R.drawable.btn_pen5);
		m_ButtonInsert.setBackgroundResource(R.drawable.btn_insert_normal);

		popupWindow.dismiss();
	}
	
	/***************************************************
	 * 函数名:  onPen
	 * 说明:    画笔点击时选择画笔样式事件
	 * 参数:    无
	 * 结果:    无
	***************************************************/
	public void onPen(View view) {

		// Unlike the other pen handlers, this one removes the extra buttons first and checks the
		// popup before dismissing it.
		removeButtonFour();
		if (RL_SeekBar != null)
			RL_SeekBar.setVisibility(View.VISIBLE);
		m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_click);
		m_PaintView.setZoomGraffitiStyle(true);
		int kk = m_nStyle;
		if (kk == 5 || kk == 6) {
			m_ButtonShear.setBackgroundResource(R.drawable.btn_drag);
		}
		m_ButtonInsert.setBackgroundResource(R.drawable.btn_insert_normal);
		m_PaintView.setPenStyle(0);
		m_nStyle = 0;
		m_ButtonPen.setBackgroundResource(R.drawable.btn_pen4);

		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				//做关闭动作
				popupWindow.dismiss();
			}
		}
	}
	
	/***************************************************
	 * 函数名:  onPenWave
	 * 说明:    画笔点击时选择画笔样式事件
	 * 参数:    无
	 * 结果:    无
	***************************************************/
	public void onPenWave(View view) {
		if (RL_SeekBar != null)
			RL_SeekBar.setVisibility(View.VISIBLE);
		m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_click);
		m_PaintView.setZoomGraffitiStyle(true);
		int kk = m_nStyle;
		if (kk == 5 || kk == 6) {
			m_ButtonShear.setBackgroundResource(R.drawable.btn_drag);
		}
		m_PaintView.setPenStyle(3);
		m_nStyle = 3;
		m_nstyle = 3;
		m_ButtonPen.setBackgroundResource(R.drawable.btn_pen6);
		m_ButtonInsert.setBackgroundResource(R.drawable.btn_insert_normal);

		popupWindow.dismiss();
	}
	
	/*****************添加插图相关方法**********************/
	/***************************************************
	 * 函数名:  isLongPressed
	 * 说明:    判断是否长按
	 * 参数:    无
	 * 结果:    无
	***************************************************/
	public static boolean isLongPressed(float lastX, float lastY,
			float thisX, float thisY, long lastDownTime, long thisEventTime,
			long longPressTime) {
		// A press counts as long only if the pointer stays within 10 units of the down point on
		// each axis and at least longPressTime has passed. For example, a move of (8, 10) after
		// 600 ms with a limit of 500 returns true, and a move of 11 on either axis returns false.
		float offsetX = Math.abs(thisX - lastX);
		float offsetY = Math.abs(thisY - lastY);
		long intervalTime = thisEventTime - lastDownTime;
		if (offsetX <= 10 && offsetY <= 10
				&& intervalTime >= longPressTime) {
			return true;
		}
		return false;
	}
	/*****************加载插图并实现颜色通透事件**********************/
	public static Bitmap ImageCrop(Bitmap bitmap, RectData data) {
		int w = 0, h = 0;

		if (data.getEndx() > bitmap.getWidth()) {
			w = (int) (data.getEndx() - data.getStartx());
		} else {
			w = (int) (data.getEndx() - data.getStartx());
		}

		if (data.getEndy() > bitmap.getHeight()) {
			h = (int) (data.getEndy() - data.getStarty());
		} else {
			h = (int) (data.getEndy() - data.getStarty());
		}

		Bitmap bmp = Bitmap.createBitmap(bitmap, (int) data.getStartx(),
				(int) data.getStarty(), w, h, null, false);
		bmp.setHasAlpha(true);

		// The reference color is taken from pixel (0, 0), so a region must be at least 1x1; a zero
		// width or height makes createBitmap throw before this point.
		int nOrigin = bmp.getPixel(0, 0);
		int nROrigin = Color.red(nOrigin);
		int nGOrigin = Color.green(nOrigin);
		int nBOrigin = Color.blue(nOrigin);

		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int nPoint = bmp.getPixel(x, y);
				int nRPoint = Color.red(nPoint);
				int nGPoint = Color.green(nPoint);
				int nBPoint = Color.blue(nPoint);
				// A pixel is cleared only when every channel differs from the reference by less
				// than 30. For example, a reference of (200, 200, 200) clears (229, 171, 200) but
				// keeps (230, 200, 200). Alpha is not compared.
				int ch = 30;
				if (Math.abs(nRPoint - nROrigin) < ch
						&& Math.abs(nGPoint - nGOrigin) < ch
						&& Math.abs(nBPoint - nBOrigin) < ch) {

					// Writing 0 sets the pixel to fully transparent black. The method relies on
					// the bitmap returned by createBitmap being mutable here.
					bmp.setPixel(x, y, 0);
				}
			}
		}
		return bmp;
	}
	
	/***************************************************
	 * 函数名:  onButtonPicShear
	 * 说明:    剪切事件
	 * 参数:    无
	 * 结果:    无
	***************************************************/
	public void onButtonPicShear(View view) {
		if (RL_SeekBar != null)
			RL_SeekBar.setVisibility(View.INVISIBLE);
		// The pen button shows the unselected image for whichever pen style (0, 2 or 3) was active
		// before switching to shear mode 5.
		int gg = m_nStyle;
		if (gg == 2)
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen2);
		else if (gg == 0)
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen);
		else if (gg == 3)
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen3);
		m_ButtonInsert.setBackgroundResource(R.drawable.btn_shear_normal);
		m_PaintView.setPenStyle(5);
		m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_click);
		m_PaintView.setZoomGraffitiStyle(true);
		m_nStyle = 5;
		popupWindow.dismiss();
	}
	
	/***************************************************
	 * 函数名:  onButtonPicCapy
	 * 说明:    复制事件
	 * 参数:    无
	 * 结果:    无
	***************************************************/
	public void onButtonPicCapy(View view) {
		if (RL_SeekBar != null)
			RL_SeekBar.setVisibility(View.INVISIBLE);
		int gg = m_nStyle;
		if (gg == 2)
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen2);
		else if (gg == 0)
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen);
		else if (gg == 3)
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen3);
		m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_click);
		m_PaintView.setZoomGraffitiStyle(true);
		m_PaintView.setPenStyle(6);
		m_nStyle = 6;
		popupWindow.dismiss();
	}
	
	/***************************************************
	 * 函数名:  onButtonPicClone
	 * 说明:    克隆事件
	 * 参数:    无
	 * 结果:    无
	***************************************************/
	public void onButtonPicClone(View view) {
		if (RL_SeekBar != null)
			RL_SeekBar.setVisibility(View.INVISIBLE);
		// Clone mode 7 does not reset the zoom button or the zoom graffiti style, unlike shear and
		// copy.
		int gg = m_nStyle;
		if (gg == 0)
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen);
		else if (gg == 2)
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen2);
		else if (gg == 3)
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen3);
		m_ButtonInsert.setBackgroundResource(R.drawable.btn_capy_normal);
		m_PaintView.setPenStyle(7);
		m_nStyle = 7;
		popupWindow.dismiss();
	}
	
	/***************************************************
	 * 函数名:  setRemovePic
	 * 说明:    移除图片选择框
	 * 参数:    无
	 * 结果:    无
	***************************************************/
	public void setRemovePic(){
		// The selection image and its move and ok buttons are looked up by the fixed ids
		// m_nImageID, m_nBtnMove and m_nBtnOk. A clone sits at m_nImageID - 1, so other views in
		// m_layout must not use these ids.
		if (m_bIsOver == false){
			m_layout.removeView(findViewById(m_nImageID));
			m_layout.removeView(findViewById(m_nBtnMove));
			m_layout.removeView(findViewById(m_nBtnOk));
		}
		if (m_bIsClone == true){
			m_layout.removeView(findViewById(m_nImageID - 1));
			m_bIsClone = false;
		}
	}
	
	/***************************************************
	 * 函数名:  setLine
	 * 说明:    选择图片后画线事件
	 * 参数:    ImageView image
	 * 结果:    无
	***************************************************/
	private void setLine(ImageView image){
		// The four branches pick a corner pairing based on drag direction. Equal start and end on
		// either axis matches no branch, so no line is drawn and m_fSX..m_fEY keep their old
		// values.
		if ( m_fStartX < m_fENDX && m_fStartY < m_fENDY){   //从左至右，从上到下
			if ((int)m_fStartX == image.getLeft()){
				if ((int)m_fStartY == image.getTop()){
					m_PaintView.setDrawLine((int)m_fStartX, (int)m_fStartY,
							image.getRight(), image.getBottom());
					m_fSX = m_fStartX;
					m_fSY = m_fStartY;
					m_fEX = image.getRight();
					m_fEY = image.getBottom();
				}
				if ((int)m_fStartY > image.getTop()){
					m_PaintView.setDrawLine((int)m_fStartX, (int)m_fStartY,
							image.getRight(), image.getTop());
					m_fSX = m_fStartX;
					m_fSY = m_fStartY;
					m_fEX = image.getRight();
					m_fEY = image.getTop();
				}
			}
			else {
				if ((int)m_fStartY == image.getTop()){
					m_PaintView.setDrawLine((int)m_fStartX, (int)m_fStartY,
							image.getLeft(), image.getBottom());
					
					m_fSX = m_fStartX;
					m_fSY = m_fStartY;
					m_fEX = image.getLeft();
					m_fEY = image.getBottom();
				}
				if ((int)m_fStartY > image.getTop()){
					m_PaintView.setDrawLine((int)m_fStartX, (int)m_fStartY,
							image.getLeft(), image.getTop());
					m_fSX = m_fStartX;
					m_fSY = m_fStartY;
					m_fEX = image.getLeft();
					m_fEY = image.getTop();
				}
			}
		}
		else if ( m_fStartX > m_fENDX && m_fStartY > m_fENDY){    //从右至左从下至上
			if ((int)m_fENDX == image.getLeft()){
				if ((int)m_fENDY == image.getTop()){
					m_PaintView.setDrawLine((int)m_fENDX, (int)m_fENDY,
							image.getRight(), image.getBottom());
					m_fSX = m_fStartX;
					m_fSY = m_fStartY;
					m_fEX = image.getLeft();
					m_fEY = image.getTop();
				}
				if ((int)m_fENDY > image.getTop()){
					m_PaintView.setDrawLine((int)m_fENDX, (int)m_fENDY,
							image.getRight(), image.getTop());
					m_fSX = m_fENDX;
					m_fSY = m_fENDY;
					m_fEX = image.getRight();
					m_fEY = image.getTop();
				}
			}
			else {
				if ((int)m_fENDY == image.getTop()){
					m_PaintView.setDrawLine((int)m_fENDX, (int)m_fENDY,
							image.getLeft(), image.getBottom());
					
					m_fSX = m_fENDX;
					m_fSY = m_fENDY;
					m_fEX = image.getLeft();
					m_fEY = image.getBottom();
				}
				if ((int)m_fENDY > image.getTop()){
					m_PaintView.setDrawLine((int)m_fENDX, (int)m_fENDY,
							image.getLeft(), image.getTop());
					m_fSX = m_fENDX;
					m_fSY = m_fENDY;
					m_fEX = image.getLeft();
					m_fEY = image.getTop();
				}
			}
		}
		else if ( m_fStartX < m_fENDX && m_fStartY > m_fENDY){   //从左至右从下至上
			if ((int)m_fENDY == image.getTop()){
				if ((int)m_fStartX == image.getLeft()){
					m_PaintView.setDrawLine((int)m_fStartX, image.getBottom(),
							image.getRight(), (int)m_fENDY);
					m_fSX = m_fStartX;
					m_fSY = image.getBottom();
					m_fEX = image.getRight();
					m_fEY = m_fENDY;
				}
				if ((int)m_fStartX > image.getLeft()){
					m_PaintView.setDrawLine((int)m_fStartX, image.getBottom(),
							image.getLeft(), (int)m_fENDY);
					m_fSX = image.getLeft();
					m_fSY = m_fENDY;
					m_fEX = m_fStartX;
					m_fEY = image.getBottom();
				}
			}
			else {
				if ((int)m_fStartX == image.getLeft()){
					m_PaintView.setDrawLine((int)m_fStartX, 
							image.getTop(), image.getRight(), (int)m_fENDY);
					
					m_fSX = m_fStartX;
					m_fSY = image.getTop();
					m_fEX = image.getRight();
					m_fEY = m_fENDY;
				}
				if ((int)m_fStartX > image.getLeft()){
					m_PaintView.setDrawLine(image.getLeft(), (int)m_fENDY, (int)m_fStartX,  image.getTop());
					
					m_fSX = image.getLeft();
					m_fSY = (int)m_fENDY;
					m_fEX = m_fStartX;
					m_fEY = image.getTop();
				}
			}
		}
		else if (m_fStartX > m_fENDX && m_fStartY < m_fENDY){      //从右至左从上至下
			if ((int)m_fStartY == image.getTop()){
				if ((int)m_fENDX == image.getLeft()){
					m_PaintView.setDrawLine((int)m_fENDX, image.getBottom(),
							image.getRight(), (int)m_fStartY);
					m_fSX = m_fStartX;
					m_fSY = m_fStartY;
					m_fEX = image.getLeft();
					m_fEY = image.getBottom();
				}
				if ((int)m_fENDX > image.getLeft()){
					m_PaintView.setDrawLine(image.getLeft(), (int)m_fStartY,
							(int)m_fENDX, image.getBottom());
					m_fSX = image.getLeft();
					m_fSY = m_fENDY;
					m_fEX = m_fStartX;
					m_fEY = image.getBottom();
				}
			}
			else {
				if ((int)m_fENDX == image.getLeft()){
					m_PaintView.setDrawLine((int)m_fENDX, 
							image.getTop(), image.getRight(), (int)m_fStartY);
					m_fSX = m_fENDX;
					m_fSY = image.getTop();
					m_fEX = image.getRight();
					m_fEY = m_fStartY;
				}
				if ((int)m_fENDX > image.getLeft()){
					m_PaintView.setDrawLine(image.getLeft(), (int)m_fStartY,
							(int)m_fENDX, image.getTop());
					m_fSX = image.getLeft();
					m_fSY = m_fStartY;
					m_fEX = m_fENDX;
					m_fEY = image.getTop();
				}
			}
		}
	}
	
	private void showLine(ImageView image){
		
		// Redraws the line across the image's current bounds, using the direction saved in
		// m_fSX..m_fEY by setLine. It then writes the image corners back into the drag points so
		// that the next setLine sees the moved position.
		if (m_fSX < m_fEX && m_fSY < m_fEY){
			m_PaintView.setDrawLine(image.getLeft(), image.getTop(),
					image.getRight(), image.getBottom());
			
			m_fStartX = image.getLeft();
			m_fStartY = image.getTop();
			m_fENDX = image.getRight();
			m_fENDY = image.getBottom();
		}
		else if (m_fSX > m_fEX && m_fSY > m_fEY){
			m_PaintView.setDrawLine(image.getLeft(), image.getTop(), 
					image.getRight(), image.getBottom());
			m_fStartX = image.getRight();
			m_fStartY = image.getBottom();
			m_fENDX = image.getLeft();
			m_fENDY = image.getTop();
		}
		else if (m_fSX < m_fEX && m_fSY > m_fEY){
			m_PaintView.setDrawLine(image.getLeft(), image.getBottom(),
					image.getRight(), image.getTop());

			m_fStartX = image.getLeft();
			m_fStartY = image.getBottom();
			m_fENDX = image.getRight();
			m_fENDY = image.getTop();
		}
		else if (m_fSX > m_fEX && m_fSY < m_fEY){
			m_PaintView.setDrawLine(image.getLeft(), image.getBottom(),
					image.getRight(), image.getTop());
			m_fStartX = image.getRight();
			m_fStartY = image.getTop();
			m_fENDX = image.getLeft();
			m_fENDY = image.getBottom();
		}
	}
	
	/***************************************************
	 * 函数名:  setRemoveLine
	 * 说明:    移除划线框
	 * 参数:    无
	 * 结果:    无
	***************************************************/
	public void setRemoveLine(){
		// The guard flag stops a second call from searching for line views that are already
		// removed; removing it also resets the flag.
		if (m_bIsLine == true){
			m_layout.removeView(findViewById(m_nLineID));
			m_layout.removeView(findViewById(m_nLineMove));
			m_layout.removeView(findViewById(m_nBtnCancel));
			m_bIsLine = false;
		}
	}
	
	/***************************************************
	 * 函数名:  setClearLine
	 * 说明:    清除划线
	 * 参数:    无
	 * 结果:    无
	***************************************************/
	public void setClearLine(){
		// All four coordinates set to -1 are what this class passes to clear the drawn line.
		m_PaintView.setDrawLine((int)-1, (int)-1, (int)-1,
				(int)-1);
	}
	/*****************插图事件分发集合**********************/
	/***************************************************
	 * 函数名:  onButtonInsert
	 * 说明:    插入按钮事件
	 * 参数:    无
	 * 结果:    无
	***************************************************/
	public void onButtonInsert(View view) {
		// Any selection, line and line frame left over from an earlier insert are cleared before a
		// new popup opens.
		setRemovePic();
		setClearLine();
		setRemoveLine();
		m_bIsClone = false;
		if (m_bEnabled) {
			 // This local variable hides the public field of the same name, so the field is never
			 // set here.
			 View popupWindow_view = getLayoutInflater().inflate(
			 R.layout.activity_insert_select, null, false);
			 //测量布局的大小
			popupWindow_view.measure(0, 0);
			popupWindow = new PopupWindow(popupWindow_view,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
			m_LayoutShear = (RelativeLayout)popupWindow_view.findViewById(R.id.btn_change_shearbg);
			m_LayoutCapy = (RelativeLayout)popupWindow_view.findViewById(R.id.btn_change_capybg);
			m_LayoutClone = (RelativeLayout)popupWindow_view.findViewById(R.id.btn_change_clonebg);
			m_LayoutHand = (RelativeLayout)popupWindow_view.findViewById(R.id.relativehand);
			int popWidth = popupWindow.getContentView().getMeasuredWidth();
			int popHeight = popupWindow.getContentView().getMeasuredHeight();
			popupWindow.setWidth(popWidth);
			// Only the exact class SubjectiveQuestionActivity shows the three extra rows and gets
			// 2.5 times the measured height. For example, a measured height of 100 gives 250.
			// Subclasses of it take the else branch.
			if(this.getClass()==SubjectiveQuestionActivity.class){
				m_LayoutShear.setVisibility(View.VISIBLE);
				m_LayoutClone.setVisibility(View.VISIBLE);
				m_LayoutHand.setVisibility(View.VISIBLE);
				popupWindow.setHeight(((int) (2.5 * popHeight)));
			}else{
				popupWindow.setHeight(popHeight);
			}
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch on the popup content dismisses it and nulls the field. Handlers
					// that later call popupWindow.dismiss() without a null check then throw
					// NullPointerException.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					return false;
				}
			});

			// Shown 20 pixels below the anchor view that was tapped.
			popupWindow.showAsDropDown(view, 0, 20);
		}
	}
	
	private void ShowKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * Resets ids to -1 and empties every rect list. The same list objects are passed back to the
	 * paint view, so it sees the now-empty lists.
	 */
	public void CleanImgData() {
		m_nTextViewID = -1;
		m_nImageViewID = -1;
		// m_layout may be null here; its views are removed only when it exists.
		if (this.m_layout != null)
			this.m_layout.removeAllViews();
		m_rectdatas.removeAll(m_rectdatas);
		m_arrRectCanvas.removeAll(m_arrRectCanvas);
		m_PaintView.setrectlist(m_rectdatas);
		m_PaintView.setRectCanvas(m_arrRectCanvas);
		m_rectdatas2.removeAll(m_rectdatas2);
		m_PaintView.setrectlist2(m_rectdatas2);
	}

}
