/*
 * Turns handwriting on a CanvasView into a row of cropped stroke images and passes their
 * left-to-right join to an InsertHand callback. Canvas broadcasts drive it: PAINT_DOWN disarms the
 * flag, while PAINT_UP stores the stroke box, greys out OK and arms the flag. A background thread
 * posts a message every 500 ms. On the second tick after an armed up with no new down, m_handler
 * either crops the canvas bitmap to the box and adds the crop to bitmaps and the preview row, or
 * calls outLength when the row is full. OK joins all crops; delete drops the last one.
 */
package com.jalvodor.weight;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvodor.active.classes.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class InsertHandView extends FrameLayout implements View.OnClickListener,Runnable
{
	private Context m_Context;
	private RelativeLayout m_CanvasViewConfirm;
	private CanvasView m_CanvasView;
	private Button m_ButtonOK;
	private Button m_ButtonDelete;
	private View m_HandView;
	/**
	 * True from a stroke's up until the next down. The handler counts ticks only while this is
	 * set.
	 */
	private boolean m_bIsStart = false;
	private float startx,starty;
	/**
	 * Counts ticks since arming. Reaching 2 triggers a single capture, and later ticks pass 2 and
	 * do nothing.
	 */
	private int m_nCount = 0;
	/**
	 * Id for the next preview ImageView. It matches that image's index in bitmaps because capture,
	 * delete and OK change both together.
	 */
	private int m_layoutId = 0;
	private int m_TextImageId = 0;
	private float left,top,right,bottom;
	private BroadcastReceiver receiver;
	private InsertHand m_InsertHand;
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private int m_nSize = 0;
	private int m_nwidth;
	private int m_TestCount = 0;
	/**
	 * Total width in px of the preview row. It is used as the next image's left margin and is
	 * passed to onClickOk.
	 */
	private int m_nlenth = 0;
	/**
	 * Volatile because run() on the poll thread reads it while the UI thread replaces or clears
	 * it.
	 */
	private volatile Thread m_PollThread;
	/**
	 * The handler and onClick call this without a null check, so it must be set through
	 * setInsertHand before a stroke is captured or OK is pressed.
	 */
	public interface InsertHand
	{
		public void onClickOk(Bitmap bitmap,int lenth,int quality);
		public void outLength();
	}
	

	public InsertHandView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.m_Context = context;
		m_HandView = LayoutInflater.from(m_Context).inflate(R.layout.activity_inserthand, this);
		init();
	}

	
	private void init()
	{
		m_CanvasViewConfirm = (RelativeLayout)m_HandView.findViewById(R.id.canvasview_Confirm);
		m_CanvasView = (CanvasView)m_HandView.findViewById(R.id.canvasview);
		m_ButtonOK = (Button)m_HandView.findViewById(R.id.btn_inserthandok);
		m_ButtonDelete = (Button)m_HandView.findViewById(R.id.btn_inserthanddelete);
		
		m_ButtonOK.setOnClickListener(this);
		m_ButtonDelete.setOnClickListener(this);
		
        receiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				onFeedBack(intent);
			}};
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(CanvasView.PAINT_DOWN);
        myIntentFilter.addAction(CanvasView.PAINT_UP);
        this.m_Context.registerReceiver(receiver, myIntentFilter);
		
		 // Polling starts at construction. onAttachedToWindow starts a new thread only after a
		 // detach has cleared this field.
		 m_PollThread=new Thread(this);
         m_PollThread.start();
	}

	
	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.btn_inserthandok)
		{
           
			if(bitmaps.size()==0 || bitmaps == null ){
				Toast.makeText(m_Context, "没有图片", Toast.LENGTH_SHORT).show();
			}else{
				Bitmap bitmap=BitmapCompose();
				// The preview is emptied and the counters reset after the callback, so the next
				// word starts at margin 0 with id 0.
				m_CanvasViewConfirm.removeAllViews();
				m_InsertHand.onClickOk(bitmap,m_nlenth,75);
				
				m_nlenth = 0;
				m_nSize = 0;
				m_TestCount = 0;
				bitmaps.removeAll(bitmaps);
				m_layoutId = 0;
			}
		

		}
		else if(v.getId() == R.id.btn_inserthanddelete)
		{	
			if(null != bitmaps &&bitmaps.size()>0 ){
				// The last image's laid-out width is subtracted before it is removed. It is found
				// by id because ids equal list indices.
				m_nlenth = m_nlenth- m_CanvasViewConfirm.findViewById(bitmaps.size()-1).getWidth();
				
				m_CanvasViewConfirm.removeView((View)findViewById(bitmaps.size()-1));
				bitmaps.remove(bitmaps.size()-1);
				m_nSize --;
				m_TestCount --;
				m_layoutId--;
			}
		
			
		}

	}
	
	/**
	 * Folds the crops left to right through add2Bitmap. For example, widths 40, 60 and 30 give 100
	 * and then 130. A single crop is returned as it is, and the caller has already rejected an
	 * empty list.
	 */
	private Bitmap BitmapCompose()
	{
		Bitmap bitmap = null;
		
		{
			if(bitmaps.size() > 1)
			{
				Bitmap temp = null;
				for (int i = 0; i < bitmaps.size(); i++) {
		            if (i == 0) {
		            	temp = bitmaps.get(i);
		            	bitmap = temp;
		            } else if (i == 1) {
		            	Bitmap r = bitmaps.get(i);
		                bitmap = add2Bitmap(temp,r);
		            } else {
		            	Bitmap r = bitmaps.get(i);
		            	bitmap = add2Bitmap(bitmap,r);
		            }
		        }
			}
			else
				bitmap = bitmaps.get(0);
		}
		return bitmap;
	
	}
	
	private Bitmap add2Bitmap(Bitmap b1,Bitmap b2)
	{
	    // The width is the sum and the height the larger of the two. b2 starts at x = b1's width,
	    // and any area neither image covers stays transparent.
	    Bitmap bitmap = Bitmap.createBitmap(b1.getWidth() + b2.getWidth(), Math.max(b1.getHeight(), b2.getHeight()), Bitmap.Config.ARGB_8888);
	    Canvas cv = new Canvas(bitmap); 
	    cv.drawBitmap(b1, 0, 0,null);
	    cv.drawBitmap(b2, b1.getWidth(),0 , null); 
	    return bitmap;
	}

	private void onFeedBack(Intent intent)
	{
		// A down cancels a pending capture by disarming and zeroing the count. Writing again
		// within the tick window therefore merges strokes into one crop, whose box keeps growing
		// in CanvasView.
		if(intent.getAction().equals(CanvasView.PAINT_DOWN))
		{
			m_bIsStart = false;
			m_nCount = 0;
			
		}
		else if(intent.getAction().equals(CanvasView.PAINT_UP))
		{
			m_bIsStart = true;
			left = intent.getFloatExtra("left", 0);
			top = intent.getFloatExtra("top", 0);
			right = intent.getFloatExtra("right", 0);
			bottom = intent.getFloatExtra("bottom", 0);
			
			// OK stays disabled until the handler has captured this stroke, so pressing it cannot
			// leave out the latest stroke.
			m_ButtonOK.setEnabled(false);
	        m_ButtonOK.setBackgroundResource(R.drawable.inserthandok_grey);
		}
	}
	
    /**
     * Cuts a strip the full height of the canvas from the box's x range. When a 5 px margin fits
     * on both sides, the strip starts at left-5 and is 10 px wider than the box. For example, left
     * 100 and right 300 on a 1280-wide canvas give x=95 and w=210. Otherwise the strip is exactly
     * left to right, with left clamped to 0 and right clamped to the canvas width. These clamps
     * change the fields themselves.
     */
    public Bitmap ImageCrop(Bitmap b)
    {  
    	int w;
    	int h=m_CanvasView.getHeight();
    	int nFlag = 0;
    	// widen the crop by a 5px margin on each side when it fits
    	if(right-left+10 < m_CanvasView.getWidth())
    	{
    		w=(int)(right-left+10);
    		nFlag = 1;
    	}
    	else
    	{
    		w=(int)(right-left);
    		nFlag = 1;
    	}
    	if( (right +5 > m_CanvasView.getWidth()) || (left - 5 < 0))
    	{
    		if(left < 0)
    			left = 0;
    		w=(int)(right-left);
    		nFlag = 0;
    	}
    	if(right > m_CanvasView.getWidth())
    	{
    		right = m_CanvasView.getWidth(); 
    		w=(int)(right-left);
    		nFlag = 0;
    	}
    	
    	// Width is raised to at least 1 because createBitmap rejects zero, as in a tap where left
    	// equals right.
    	if(w < 1)
    		w = 1;
    	Bitmap b2 = null;
    	if(nFlag == 1)
    	{
            b2= Bitmap.createBitmap(b, (int)left-5, (int)0, w, h ,null,false); 
    	}
    	else
    	{
    		b2= Bitmap.createBitmap(b,(int)left,(int)0, w, h ,null,false);
    	}
        b2.setHasAlpha(true);
        
       return b2;
       
    }  

    // polled every 500ms; one tick after a stroke ends, the stroke is cropped into the preview row
    private Handler m_handler = new Handler()
    {   	
		@Override
		public void handleMessage(Message msg) {
			WindowManager wm = (WindowManager)m_Context.getSystemService(Context.WINDOW_SERVICE);
			if(m_bIsStart == true)
			{
				++m_nCount;
				if(m_nCount == 2)
				{
					m_ButtonOK.setEnabled(true);   
		            m_ButtonOK.setBackgroundResource(R.drawable.inserthandok);
		            // The preview shows each crop at a third of the box width. For example, a 300
		            // px box appears 100 px wide.
		            m_nwidth = (int) ((right-left)/3);

		            // When the new image would pass half the preview width, the stroke is dropped.
		            // For example, with an 800 px row, 350 used and 100 new, 450 > 400, so the
		            // canvas is cleared and outLength is called.
		            if( (m_nlenth + m_nwidth) > m_CanvasViewConfirm.getWidth()/2)
		            {
		            	m_CanvasView.CleanCanvas();
		            	m_InsertHand.outLength();
		            }
		            else 
		            {
		            	m_nwidth = (int) ((right-left)/3);
			            ++m_TestCount;

			            Bitmap Bitmapsource = m_CanvasView.getImageBitmap();
			            // The crop must come before CleanCanvas, which replaces the bitmap and
			            // zeroes the shared box.
			            Bitmap bitmap = ImageCrop(Bitmapsource);

			            m_CanvasView.CleanCanvas();
			            bitmaps.add(bitmap);
			            
			            ImageView imageView = new ImageView(m_Context);
			            imageView.setId(m_layoutId);
			            // Height -1 is MATCH_PARENT. The left margin of m_nlenth places the image
			            // just after the earlier ones in the RelativeLayout.
			            RelativeLayout.LayoutParams tmpLl = new RelativeLayout.LayoutParams(m_nwidth, -1);
			            tmpLl.setMargins(m_nlenth, 0, 0, 0);
			            m_nlenth+=m_nwidth;
			            imageView.setLayoutParams(tmpLl);
			            imageView.setBackgroundColor(Color.alpha(0));
			            imageView.setImageBitmap(bitmap);
			            m_CanvasViewConfirm.addView(imageView);
			            m_nSize ++;
			            m_layoutId++;
		            }
				}
			}
		}
    };

	@Override
	public void run() {
		// Ticks every 500ms while this is the view's poll thread; an interrupt ends the loop once it is replaced.
		while (Thread.currentThread() == m_PollThread)
		{
			try
	        {
	            while (true)
	            {

	                Thread.sleep(500);
	                // Ticks go through m_handler, so the capture work runs on the looper of the
	                // thread that built this view.
	                Message msg1 = new Message();
	                msg1.what = 1;
	                m_handler.sendMessage(msg1);
	            }

	        }
	        catch (InterruptedException e)
	        {
	            e.printStackTrace();
	        }
		}
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After a detach this restarts polling. The null check keeps a second thread from starting
		// alongside the one init started.
		if (m_PollThread == null) {
			m_PollThread = new Thread(this);
			m_PollThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Thread t = m_PollThread;
		// The field is cleared before the interrupt so that run()'s loop check fails once sleep is
		// woken. Queued ticks are then removed so none runs after detach.
		m_PollThread = null;
		if (t != null)
			t.interrupt();
		m_handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	public void setInsertHand(InsertHand inserthand)
	{
		this.m_InsertHand = inserthand;
	}


	public void setPaintColor(int ncolor)
	{
		m_CanvasView.setColor(ncolor);
	}
}
