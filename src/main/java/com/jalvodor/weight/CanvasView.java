/*
 * Records finger strokes into an off-screen bitmap and reports how far the strokes reach through
 * context broadcasts. A touch-down starts a new Path and sends PAINT_DOWN. Moves extend the path
 * and widen a bounding box. Touch-up adds the last point, draws the path onto the bitmap and sends
 * PAINT_UP with the box's left, top, right and bottom as float extras. The box fields are static,
 * so every instance shares them, and they grow across strokes until CleanCanvas zeroes them and
 * swaps in a fresh bitmap.
 */
package com.jalvodor.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CanvasView extends View {
	public static final String PAINT_DOWN="paint_down";
	public static final String PAINT_UP="paint_up";
	private int m_nWidth;
	private int m_nHeight;
	private Bitmap m_bitmap;
	private Canvas m_myCanvas;
	private Path m_myPath;
	private Paint m_bitmapPaint;
	private Paint m_paint;
	// bounding box of the current handwriting, shared with InsertHandView via broadcast
	private static float left=0,right=0,top=0,bottom=0;
	
	public CanvasView(Context context,AttributeSet attributeSet)
	{
		super(context,attributeSet);
		Initialize();
	}
	
	private void Initialize()
	{
		m_paint = new Paint();
		m_paint.setAntiAlias(true);
		m_paint.setDither(true);
		m_paint.setColor(Color.BLACK);
		m_paint.setStrokeWidth(10);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeJoin(Paint.Join.ROUND);
		m_paint.setStrokeCap(Paint.Cap.ROUND);
		
		m_bitmapPaint = new Paint(Paint.DITHER_FLAG);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		m_nWidth = w;
		m_nHeight = h;
		// The bitmap is rebuilt on every size change, so earlier ink is lost. A size pass must
		// happen before the first touch-up, because End draws onto m_myCanvas.
		m_bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		m_myCanvas = new Canvas(m_bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			// A left edge of zero means there is no box yet. The first down after a clean sets all
			// four edges to the touch point. Later downs keep the existing box, so it spans every
			// stroke.
			if(0==left){
				left=x;
				top=y;
				right=x;
				bottom=y;
			}	
			// Each stroke gets its own path. The previous one was already drawn into the bitmap by
			// End, so dropping it loses nothing.
			m_myPath = new Path();
			Start(x,y);
			invalidate();	
			Intent startintent=new Intent();
			startintent.setAction(PAINT_DOWN);
			this.getContext().sendBroadcast(startintent);
			
		}
			break;
		case MotionEvent.ACTION_MOVE:
		{	
			if(left>x)
				left=x;
			if(right<x)
				right=x;
			if(top>y)
				top=y;
			if(bottom<y)
				bottom=y;
			Move(x, y);
			invalidate();
		}
			break;
		case MotionEvent.ACTION_UP:
		{
			
			// The final point is folded into the box before the extras are read.
			if(left>x)
				left=x;
			if(right<x)
				right=x;
			if(top>y)
				top=y;
			if(bottom<y)
				bottom=y;
			
			End(x, y);
			invalidate();
			Intent intentup=new Intent();
			intentup.setAction(PAINT_UP);
			intentup.putExtra("left", left);
			intentup.putExtra("top", top);
			intentup.putExtra("right", right);
			intentup.putExtra("bottom", bottom);
			this.getContext().sendBroadcast(intentup);
		}
			break;
		}
		return true;
	}
	private void Start(float x,float y)
	{		
		m_myPath.moveTo(x, y);
	} 
	private void Move(float x,float y)
	{		
		m_myPath.lineTo(x, y);	
	}
	private void End(float x,float y)
	{		
		m_myPath.lineTo(x, y);
		// After this commit the path stays set, and onDraw paints it again over the bitmap until
		// the next down replaces it or CleanCanvas resets it.
		m_myCanvas.drawPath(m_myPath, m_paint);		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(m_bitmap,0,0,m_bitmapPaint);
		if(null!=m_myPath){
			canvas.drawPath(m_myPath, m_paint);
			
		}
	}
	
	/**
	 * Returns the field itself. CleanCanvas assigns a new bitmap rather than erasing this one, so
	 * a bitmap fetched earlier keeps its pixels.
	 */
	public Bitmap getImageBitmap()
	{
		return m_bitmap;
	}
	
	public void CleanCanvas()
	{
		// These fallbacks apply when no size has been laid out yet, because Bitmap.createBitmap
		// rejects a width or height of zero.
		if(0>=m_nWidth)
			m_nWidth = 1280;
		if(0>=m_nHeight)
			m_nHeight = 300;
		m_bitmap = Bitmap.createBitmap(m_nWidth, m_nHeight, Bitmap.Config.ARGB_8888);
		m_myCanvas = new Canvas(m_bitmap);
		
		if(null !=m_myPath)
			m_myPath.reset();
		// Zeroing the box lets the next down set it again through the check in onTouchEvent.
		left=right = top = bottom =0;
		invalidate();
	}
	

	
	public void setColor(int ncolor)
	{
		// The live path is redrawn with m_paint, so it takes the new colour on screen. Strokes
		// already in the bitmap keep their old colour.
		m_paint.setColor(ncolor);
	}

}
