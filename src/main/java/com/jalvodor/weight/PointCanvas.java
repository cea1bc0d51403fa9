/*
 * Shows one filled black circle of a given diameter. It is drawn into a backing bitmap that onDraw
 * copies to the screen.
 */
package com.jalvodor.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PointCanvas extends View
{
	private Bitmap m_Bitmap;
	private Canvas m_Canvas;
	private Paint  m_Paint;
	private Paint  m_BitmapPaint;
	public PointCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Old pixels are copied to the origin of the new bitmap. Extra area stays transparent, and
		// a smaller size clips them. This also keeps a dot drawn before the first layout.
		Bitmap old = m_Bitmap;
		m_Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		m_Canvas = new Canvas(m_Bitmap);
		if (old != null)
			m_Canvas.drawBitmap(old, 0, 0, m_BitmapPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(m_Bitmap,0,0,m_BitmapPaint);
	}
	
	private void init()
	{
		m_Paint = new Paint();	
		m_Paint.setAntiAlias(true);    
		m_Paint.setDither(true);   
		m_Paint.setColor(Color.BLACK);    
		m_Paint.setStyle(Paint.Style.FILL);   
		m_Paint.setStrokeJoin(Paint.Join.ROUND);  
		m_Paint.setStrokeWidth(2); 
		m_BitmapPaint = new Paint(Paint.DITHER_FLAG);   
	}
	
	public void setDrawPoint(float nwidth,float density)
	{
		// The bitmap is replaced by a fixed 380x380 one whatever the view size. The circle has
		// radius nwidth/2 and is centred at (170, 190).
		m_Bitmap = Bitmap.createBitmap(380, 380, Bitmap.Config.ARGB_8888);
		m_Canvas = new Canvas(m_Bitmap);
		if(null==m_Paint)
			init();
		m_Paint.setStrokeWidth(1);
		m_Canvas.drawCircle(380/2-20,380/2, nwidth/2, m_Paint);
		invalidate();
	}

}
