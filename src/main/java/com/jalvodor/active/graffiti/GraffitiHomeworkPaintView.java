/*
 * Shows a background image fitted into the view, an optional second image below it, freehand
 * strokes and a wrapped text block, and lets the user either draw strokes or scroll vertically.
 * Touches go through the inner listener into GraffitiData as actions with points, offset by the
 * last scroll position, and onDraw repaints background, strokes and text in that order. Image
 * rectangles are computed lazily on the first draw after each image is set, so they depend on the
 * view having been laid out. The drawing can be exported as JPEG bytes or written to a JPEG file.
 */
package com.jalvodor.active.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 控件名称：GraffitiHomeworkPaintView 
 * 功能描述：表现型任务作品显示控件（支持滚动显示）
 */
public class GraffitiHomeworkPaintView extends View {

	/**
	 * 滑动处理
	 */
	private boolean   m_bScroll = false;
	/**
	 * Finger Y from the previous scroll step; it is updated only when a scroll is applied, so a
	 * blocked move keeps measuring distance from the old anchor.
	 */
	private int       m_LastY;
	/**
	 * Scroll offset captured when a scroll gesture ends; draw mode adds it to touch Y so points
	 * are stored in content coordinates, e.g. scrolled 500 and touched at 100 gives 600.
	 */
	private int       m_ScrollEndY;
	private Scroller  m_Scroller;
	
	private int              m_nBackgroundColor;
	private Bitmap           m_BackgroundImage;
	private Bitmap           m_SelectBackgroundImage;
	private GraffitiData     m_GraffitiData;
	private GraffitiListener m_GraffitiListener;
	private Paint            m_BackgroundPaint;
	/**
	 * Width of the last capture from getCanvasImageBitmap; it picks the JPEG quality in
	 * getImageData and saveDrawToFile, and stays 0, giving quality 90, until a capture happens.
	 */
	private int              m_nBitmapWidth;
	private int              m_nPenColor;
	private float            m_fWidth;
	private int              m_nVerticalAlign;
	private int              m_nHorizontalAlign;
	/**
	 * Placement of the scaled background image, set by generateImage; its bottom anchors the
	 * second image and the text.
	 */
	private Rect             m_BackImageRect;
	private Rect             m_SelectBackImageRect;
	/**
	 * Full view area, fixed on the first draw; an empty rect means it has not been set yet.
	 */
	private Rect             m_CanvasRect;
	/**
	 * Set whenever a new image is assigned, so the next draw rescales that image once and
	 * recomputes its rectangle.
	 */
	private boolean          m_bFirstRun;
	private boolean          m_bFirstRunSelect;
	/**
	 * Own flag read by undo, clear and the touch listener; it does not go through the base View
	 * enabled state.
	 */
	private boolean          m_bEnabled;
	private boolean          m_bStretchView;
	private String           m_strInsertText;
	private int              m_nInsertTextSize;
	private int              m_nInsertTextColor;
	/**
	 * 脱离窗口时回收位图
	 */
	protected void onDetachedFromWindow() {
		// Both bitmaps are recycled here, so the view cannot draw them again unless new images are
		// set.
		if (m_BackgroundImage != null) {
			if (!m_BackgroundImage.isRecycled()){
				m_BackgroundImage.recycle();
				m_BackgroundImage = null;
			}
		}
		if (m_SelectBackgroundImage != null) {
			if (!m_SelectBackgroundImage.isRecycled()){
				m_SelectBackgroundImage.recycle();
				m_SelectBackgroundImage = null;
			}
		}
		super.onDetachedFromWindow();
	}
	/**
	 * 构造函数-表现型任务作品显示控件（支持滚动显示）
	 * @param context --上下文环境
	 * @param attrs -- 属性
	 */
	public GraffitiHomeworkPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		// Initialize the background color
		super.setBackgroundColor(m_nBackgroundColor);

		// Attach a touch listener to the view
		super.setOnTouchListener(new OnTouchListenerImpl());

		this.setDrawingCacheEnabled(true);
		
		// Holds all strokes; setDrawGraffiti can replace it wholesale.
		m_GraffitiData = new GraffitiData();
		
		m_nBackgroundColor = Color.WHITE;	
		m_nPenColor = Color.BLACK;
		m_fWidth = 5;
		m_nVerticalAlign = 2;
		m_nHorizontalAlign = 2;
		m_BackImageRect = new Rect(0, 0, 0, 0);
		m_SelectBackImageRect = new Rect(0, 0, 0, 0);
		m_CanvasRect = new Rect(0, 0, 0, 0);
		m_bFirstRun = true;
		m_bFirstRunSelect = true;
		m_bEnabled = true;
		m_bStretchView = true;
		
		m_nInsertTextSize = 40;
		m_nInsertTextColor = Color.BLACK;
		
		// Scroller
		m_Scroller = new Scroller(context);
	}
	
	private Rect CalcCanvasSize(Bitmap bitmap, boolean bBackground) {
		// Fits the bitmap into the view minus a 10% margin on each side, keeping its aspect ratio
		// and never enlarging it; for a 1000x2000 view the box is 800x1600, a 3000x6000 bitmap
		// becomes 800x1600 and a 400x1200 bitmap keeps its size.
		int nMarginHor = (int)this.getWidth() / 10;
		int nMarginVer = (int)this.getHeight() / 10;
		
		int nStandWidth = (int)this.getWidth() - nMarginHor * 2;
		int nStandHeight = (int)this.getHeight() - nMarginVer * 2;
		
		int nWidth = bitmap.getWidth();
		int nHeight = bitmap.getHeight();
		
		// The longer side is clamped first; if the other side still overflows, it is clamped and
		// the first recomputed, e.g. a 2000x1000 bitmap in an 800x1600 box becomes 800x400.
		if (nHeight >= nWidth) {
			if (nHeight >= nStandHeight) {
				nHeight = nStandHeight;
			}
			
			nWidth = nHeight * bitmap.getWidth() / bitmap.getHeight();
			
			if (nWidth > nStandWidth) {
				nWidth = nStandWidth;
				nHeight = nWidth * bitmap.getHeight() / bitmap.getWidth();
			}
		}
		else {
			if (nWidth >= nStandWidth) {
				nWidth = nStandWidth;
			}
			
			nHeight = nWidth * bitmap.getHeight() / bitmap.getWidth();
			
			if (nHeight > nStandHeight) {
				nHeight = nStandHeight;
				nWidth = nHeight * bitmap.getWidth() / bitmap.getHeight();
			}
		}
		
		Rect bitmapRect = new Rect(0, 0, 0, 0);

		// Only the background image is centred vertically; the second image keeps top 0 here and
		// drawBackground moves it below the background.
		if (bBackground) {
			bitmapRect.top += (this.getHeight() - nHeight) / 2;
		}
		
		// Horizontal centring, e.g. (1000 - 400) / 2 = 300.
		bitmapRect.left += (this.getWidth() - nWidth) / 2;
		
		bitmapRect.right = bitmapRect.left + nWidth;
		bitmapRect.bottom = bitmapRect.top + nHeight;
		
		return bitmapRect;
	}

	private Bitmap generateImage(Bitmap bitmap, boolean bBackground) {
		float fWidth = bitmap.getWidth();
		float fHeight = bitmap.getHeight();
		
		Rect bitmapRect = CalcCanvasSize(bitmap, bBackground);
		
		if (bBackground) {
			m_BackImageRect = bitmapRect;
		}
		else {
			m_SelectBackImageRect = bitmapRect;
		}
		
		// The bitmap is returned unchanged only when it is strictly smaller on both axes;
		// otherwise a copy is scaled to the rectangle, e.g. 3000x6000 into 800x1600 scales both
		// axes by about 0.267.
		if ((fWidth < bitmapRect.width()) && (fHeight < bitmapRect.height())) {
			return bitmap;
		}
		
        Matrix matrix = new Matrix();
        
        matrix.postScale(bitmapRect.width() / fWidth, bitmapRect.height() / fHeight);
        
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) fWidth, (int) fHeight, matrix, true);
		
		return newBitmap;
	}
	
	private Bitmap getCanvasImageBitmap() {
		Bitmap oB = null;
		
		try {
			// Creation failures such as a zero-sized view before layout end in null, which
			// getImageData and getDrawData pass on as null.
			oB = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			oB = null;
			return oB;
		}
		
		Canvas oCancas = new Canvas(oB);
		m_nBitmapWidth= oB.getWidth();
		// draw runs onDraw into the offscreen canvas, so the capture has the view's own size, not
		// the doubled height used by saveDrawToFile.
		this.draw(oCancas);
		
		return oB;
	}
	
	private byte[] getImageData(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		
		int rate = 90; 
			
		// Captures wider than 1280 pixels use quality 60, which gives a smaller JPEG.
		if(m_nBitmapWidth >1280){
			rate = 60; 
			}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		bitmap.compress(Bitmap.CompressFormat.JPEG, rate, baos);
		
		byte[] imageData = baos.toByteArray();
		
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
		}
		
		return imageData;
	}
	/**
	 * 背景绘制
	 * @param canvas -- 画布
	 */
	private void drawBackground(Canvas canvas) {
		// On the first draw the rect is taken from the current view size and then kept, so later
		// size changes do not update it.
		if (m_CanvasRect.width() == 0 && m_CanvasRect.height() == 0) {
			m_CanvasRect.right = this.getWidth();
			m_CanvasRect.bottom = this.getHeight();
			m_BackgroundPaint = new Paint();
			m_BackgroundPaint.setColor(m_nBackgroundColor);
		}
		
		if (m_BackgroundPaint != null) {
			Rect rectAll = new Rect(m_CanvasRect);
			
			// The fill covers three view heights, e.g. 0 to 6000 for a 2000-high view, so area
			// reached by scrolling or by the double-height export is painted too.
			rectAll.bottom += rectAll.height() * 2;
			
			canvas.drawRect(rectAll, m_BackgroundPaint);
		}
		
		if (m_BackgroundImage != null) {
			if (m_bStretchView) {
				// Scaling happens once per assigned image and the scaled copy replaces the field,
				// so getBackgroundImage then returns the scaled bitmap.
				if (m_bFirstRun) {
					m_bFirstRun = false;
					m_BackgroundImage = generateImage(m_BackgroundImage, true);
				}
				
				canvas.drawBitmap(m_BackgroundImage, m_BackImageRect.left, m_BackImageRect.top, null);
			}
			else {
				// Without stretching the image is drawn at native size at the origin and
				// m_BackImageRect is not updated.
				canvas.drawBitmap(m_BackgroundImage, 0, 0, null);
			}
		}
		
		if (m_SelectBackgroundImage != null) {
			if (m_bFirstRunSelect) {
				m_bFirstRunSelect = false;
				m_SelectBackgroundImage = generateImage(m_SelectBackgroundImage, false);
			}
			
			int nHeight = m_SelectBackImageRect.height();
			// The second image sits 30 px below the background image, recomputed on every draw
			// from m_BackImageRect.
			m_SelectBackImageRect.top = m_BackImageRect.bottom + 30;
			m_SelectBackImageRect.bottom = m_SelectBackImageRect.top + nHeight;

			canvas.drawBitmap(m_SelectBackgroundImage, m_SelectBackImageRect.left, m_SelectBackImageRect.top, null);
		}
	}
	/**
	 * 绘制涂鸦
	 * @param canvas -- 画布
	 */
	private void drawGraffiti(Canvas canvas) {
		// Strokes are painted in insertion order, so later strokes overlay earlier ones; entries
		// lacking a path or a paint are skipped.
		int nCount = m_GraffitiData.actionCount();
		
		for (int i = 0; i < nCount; ++i) {
			Path path = m_GraffitiData.getPath(i);
			Paint paint = m_GraffitiData.getPaint(i);
			
			if (path != null && paint != null) {
				canvas.drawPath(path, paint);
			}
		}
	}
	/**
	 * 绘制文本
	 * @param canvas -- 画布
	 */
	private void drawText(Canvas canvas) {
		if (m_strInsertText != null) {			
			int nStartX = 0;
			int nStartY = 0;
			// A 20 px margin on each side sets the wrapping width passed to StaticLayout.
			int nWidth = m_CanvasRect.width() - 20 * 2;
			
			nStartX = m_CanvasRect.left + 20;
			
			if (m_SelectBackgroundImage == null) {
				nStartY = m_BackImageRect.bottom + 20;
				
				// Without a second image the text starts 20 px below the background but never
				// lower than three quarters of the canvas, e.g. bottom 1600 in a 2000-high canvas
				// gives 1620, capped to 1500.
				if (nStartY > m_CanvasRect.height() * 3 / 4) {
					nStartY = m_CanvasRect.height() * 3 / 4;
				}
			}
			else {
				nStartY = m_SelectBackImageRect.bottom + 20;
			}
			
		    TextPaint textPaint = new TextPaint();
		    textPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		    textPaint.setTextSize(m_nInsertTextSize);

		    textPaint.setColor(m_nInsertTextColor);
		    // 测量需要多少行
		    StaticLayout layout = new StaticLayout(m_strInsertText, textPaint, nWidth,
		            Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		    // The translation is not undone, which is why drawText is the last drawing step in
		    // onDraw.
		    canvas.translate(nStartX, nStartY);//将位置移动画纸的坐标系
		    layout.draw(canvas);
		}
	}
	
	public interface GraffitiListener {
		/**
		 * Receives the finished stroke's points once per completed stroke, after its final point
		 * is added.
		 */
		public void onDrawPath(List<Point> pointList);
	}
	
	/**
	 * 当一个控件开始展示时，它会进入一个周期，递归调用每一个显示的子控件的onDraw方法，并将一个画布传给它们
	 * 真正的绘制操作是在onDraw中，我们要让控件有响应绘制动作同样来自于重写这个方法
	 */
	public void onDraw(Canvas canvas) {
		// Order matters: background first so strokes and text cover it, text last because it
		// shifts the canvas.
		drawBackground(canvas);
		drawGraffiti(canvas);
		drawText(canvas);
		
		super.onDraw(canvas);
	}
	/**
	 * 设置撤销
	 */
	public void undo() {
		if (m_bEnabled) {
			// Ignored while disabled; postInvalidate schedules a redraw and may be called off the
			// UI thread.
			m_GraffitiData.undo();
			this.postInvalidate();
		}
	}
	/**
	 * 设置清除
	 */
	public void clear() {
		if (m_bEnabled) {
			m_GraffitiData.clear();
			this.postInvalidate();
		}
	}
	/**
	 * 设置侦听事件
	 * @param onDrawPath -- 涂鸦侦听器
	 */
	public void setGraffitiListener(GraffitiListener onDrawPath) {
		m_GraffitiListener = onDrawPath;
	}
	/**
	 * 得到笔色
	 * @return int 笔色
	 */
	public int getColor() {
		return m_nPenColor;
	}
	/**
	 * 设置笔色
	 * @param color--笔色
	 */ 
	public void setColor(int color) {
		m_nPenColor = color;
	}
	/**
	 * 得到宽度
	 * @return float--宽度
	 */
	public float getPenWidth() {
		return m_fWidth;
	}
	/**
	 * 设置宽度
	 * @param width --宽度
	 */
	public void setPenWidth(float width) {
		m_fWidth = width;
	}
	/**
	 * 背景图片
	 * @return Bitmap --位图
	 */
	public Bitmap getBackgroundImage() {
		return m_BackgroundImage;
	}
	/**
	 * 设置背景图片
	 * @param backgroundImage --位图
	 */
	public void setBackgroundImage(Bitmap backgroundImage) {
		m_bFirstRun = true;
		
		// The previous bitmap is recycled, so any other reference to it becomes unusable; the new
		// one is rescaled on the next draw.
		if (m_BackgroundImage != null && !m_BackgroundImage.isRecycled()) {
			m_BackgroundImage.recycle();
		}
		
		m_BackgroundImage = backgroundImage;
	}
	/**
	 * 得到有选择的背景图片
	 * @return Bitmap--位图
	 */
	public Bitmap getSelectBackgroundImage() {
		return m_SelectBackgroundImage;
	}
	/**
	 * 设置有选择的背景图片 
	 * @param selectBackgroundImage--位图
	 */
	public void setSelectBackgroundImage(Bitmap selectBackgroundImage) {
		m_bFirstRunSelect = true;
		
		// As in setBackgroundImage, the old bitmap is recycled and the new one is rescaled on the
		// next draw.
		if (m_SelectBackgroundImage != null && !m_SelectBackgroundImage.isRecycled()) {
			m_SelectBackgroundImage.recycle();
		}
		
		m_SelectBackgroundImage = selectBackgroundImage;
	}
	/**
	 * 得到纵向对齐方式
	 * @return int --纵向对齐方式
	 */
	public int getVerticalAlign() {
		return m_nVerticalAlign;
	}
	/**
	 * 设置纵向对齐方式
	 * @param VerticalAlign -- 纵向对齐方式
	 */
	public void setVerticalAlign(int VerticalAlign) {
		m_nVerticalAlign = VerticalAlign;
	}
	/**
	 * 得到横向对齐方式
	 * @return int --横向对齐方式
	 */
	public int getHorizontalAlign() {
		return m_nHorizontalAlign;
	}
	/**
	 * 设置横向对齐方式
	 * @param HorizontalAlign --横向对齐方式
	 */
	public void setHorizontalAlign(int HorizontalAlign) {
		m_nHorizontalAlign = HorizontalAlign;
	}
	/**
	 * 得到字符串
	 * @return String -- 字符串
	 */
	public String getInsertText() {
		return m_strInsertText;
	}
	/**
	 * 设置字符串
	 * @param strText --字符串
	 */
	public void setInsertText(String strText) {
		m_strInsertText = strText;
	}
	/**
	 * 得到文本大小
	 * @return int -- 文本大小
	 */
	public int getInsertTextSize() {
		return m_nInsertTextSize;
	}
	/**
	 * 设置文本大小
	 * @param nTextSize -- 文本大小
	 */
	public void setInsertTextSize(int nTextSize) {
		m_nInsertTextSize = nTextSize;
	}
	/**
	 * 得到插入文本颜色
	 * @return int -- 颜色
	 */
	public int getInsertTextColor() {
		return m_nInsertTextColor;
	}
	/**
	 * 设置插入文本颜色
	 * @param nInsertTextColor -- 颜色
	 */
	public void setInsertTextColor(int nInsertTextColor) {
		m_nInsertTextColor = nInsertTextColor;
	}
	/**
	 * 得到涂鸦数据
	 * @return GraffitiData -- 涂鸦数据
	 */
	public GraffitiData getDrawGraffiti() {
		return m_GraffitiData;
	}
	/**
	 * 设置涂鸦数据
	 * @param graffitiData --涂鸦数据
	 */
	public void setDrawGraffiti(GraffitiData graffitiData) {
		// Replacing the data does not trigger a redraw; the new strokes appear on the next
		// invalidation.
		m_GraffitiData = graffitiData;
	}
	/**
	 * 判断是否可用
	 * @return boolean -- 可用-true,不可用--false
	 */
	public boolean isEnabled() {
		return m_bEnabled;
	}
	/**
	 * 设置可用
	 * @param bEnabled -- 可用-true,不可用--false
	 */
	public void setEnabled(boolean bEnabled) {
		m_bEnabled = bEnabled;
	}
	
	/**
	 * 保存绘制到文件
	 * @param filePath -- 文件路径
	 * @return boolean -- 保存成功-true,失败--false
	 */
	public boolean saveDrawToFile(String filePath) {
		
		int rate = 90; 
		
		// Quality follows the last capture width, not this bitmap; before any getDrawData call it
		// is 90.
		if(m_nBitmapWidth >1280){
			rate = 60; 
			}
		
		int nWidth = this.getWidth();
		// Twice the view height, so content below the visible area that scrolling reaches is
		// included.
		int nHeight = this.getHeight() * 2;
		
		Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		this.draw(canvas);
		
		File file = new File(filePath);
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
		}
		catch(FileNotFoundException e) {
			return false;
		}
		
		// The compress result is not checked; the method returns false only when the file cannot
		// be opened, and flush or close errors are ignored.
		bitmap.compress(Bitmap.CompressFormat.JPEG, rate, stream);
		
		try {
			stream.flush();
			stream.close();
		}
		catch (Exception e) {
		}
		
		return true;
	}
	/**
	 * 获取绘制数据
	 * @return byte[]-- 数据
	 */
	public byte[] getDrawData() {
		Bitmap bitmap = getCanvasImageBitmap();
		
		byte[] imageData = getImageData(bitmap);

		return imageData;
	}
	/**
	 * 获取绘制数据
	 * @param nNeedWidth  --宽度
	 * @param nNeedHeight --高度
	 * @return byte[]     -- 数据
	 */
	public byte[] getDrawData(int nNeedWidth, int nNeedHeight) {
		Bitmap bitmap = getCanvasImageBitmap();
		
		if (bitmap == null) {
			return null;
		}
		
		float fWidth = bitmap.getWidth();
		float fHeight = bitmap.getHeight();
		
        Matrix matrix = new Matrix();
        
        // Each axis is scaled independently to the requested size, so the aspect ratio can change,
        // e.g. 1000x2000 to 500x500 gives factors 0.5 and 0.25.
        matrix.postScale(nNeedWidth / fWidth, nNeedHeight / fHeight);
        
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) fWidth, (int) fHeight, matrix, true);
		
		// JPEG quality still follows the captured width, not the requested one.
		byte[] imageData = getImageData(newBitmap);

		return imageData;
	}
	/** 
	 * 判断是否滚动
	 * @return boolean -- 是-true,否--false
	 */
	public boolean isScroll() {
		return m_bScroll;
	}
	/**
	 * 设置滚动
	 * @param bScroll -- 是-true,否--false
	 */
	public void setScroll(boolean bScroll) {
		m_bScroll = bScroll;
	}
	/**
	 * 判断是否拉伸
	 * @return boolean -- 是-true,否--false
	 */
	public boolean isStretchView() {
		return m_bStretchView;
	}
	/**
	 * 设置拉伸
	 * @param bStretchView --是-true,否--false
	 */
	public void setStretchView(boolean bStretchView) {
		m_bStretchView = bStretchView;
	}
	/**
	 * 创建一个内部类继承OnTouchListener。并实现它的onTouch()方法。
	 */
	private class OnTouchListenerImpl implements OnTouchListener {
		/**
		 * Handles touch events: scrolls the view in scroll mode,
		 * otherwise records the drawn path.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touch is consumed when enabled, or for scrolling when stretching is off; returning
			// false lets the event pass on.
			if (m_bEnabled || (!m_bStretchView && m_bScroll)) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (m_bScroll) {
						int nPosY = getScrollY();
						// Sets the anchor from which the first move's distance is measured.
						m_LastY = (int) event.getY();
					}
					else {
						// Each new action captures the current pen colour and width, so changes
						// made during a stroke apply from the next stroke.
						m_GraffitiData.addAction(m_nPenColor, m_fWidth);
						m_GraffitiData.startPoint(event.getX(), event.getY() + m_ScrollEndY);
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (m_bScroll) {
						if (!m_Scroller.isFinished()) {
							m_Scroller.abortAnimation();
						}
						
						// dy is positive when the finger moves up, which scrolls the content down.
						int dy = (int) (m_LastY - event.getY());
						int scrolly = getScrollY();
					
						if (dy > 0) {	//down
							// Downward scrolling is allowed while the offset is below one view
							// height; a single step may pass that limit by up to its own dy.
							if (scrolly < getHeight()) {
								scrollBy(0, dy);
								m_LastY = (int) event.getY();
							}
						}
						else if (dy < 0) {//up							
							// Upward scrolling happens only while the offset would stay above 0,
							// so a step reaching 0 or below is dropped entirely.
							if (scrolly + dy > 0) {
								scrollBy(0, dy);
								m_LastY = (int) event.getY();
							}
						}
					}
					else {
						m_GraffitiData.addPoint(event.getX(), event.getY() + m_ScrollEndY);
					}
						
					postInvalidate();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (m_bScroll) {
						// Saved only when the scroll gesture ends; draw mode then adds this offset
						// to every point.
						m_ScrollEndY = getScrollY();
					}
					else {
						m_GraffitiData.addPoint(event.getX(), event.getY() + m_ScrollEndY);
						postInvalidate();
						if(m_GraffitiListener == null){
							return true;
						}
						// The listener gets the points only when one is set; without one the
						// stroke is still recorded.
						m_GraffitiListener.onDrawPath(m_GraffitiData.getDrawPath());
					}
				}
				
				return true;
			}
			
			return false;
		}
	}
}
