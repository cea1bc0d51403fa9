/*
 * Provides an Android drawing view whose touch listener turns gestures into different actions
 * depending on the pen style m_nStyle: free-hand strokes, straight lines, addPoint1 strokes,
 * rubber-band rectangles, text requests, or panning and pinch-zoom of the view itself. Finished
 * strokes are wrapped as PaintDataInfo items in m_arrPaintDataInfos. That list also receives
 * picture and filled-rectangle items pushed in from outside through setBitmapData and setRectData.
 * Many gestures are only announced by broadcast (such as "broadcastdrawline_up" or
 * "broadcastdrawpic_up"), and results come back through setters like setDrawLine. onDraw layers
 * background, stored items, the live stroke, the rubber band, overlay bitmaps and text, and the
 * same rendering feeds the bitmap, JPEG and file exports.
 */
package com.jalvodor.active.graffiti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.jalvodor.data.RectData;
import com.jalvodor.data.RectDatacanvas;
import com.jalvodor.data.TextPinat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GraffitiPaintView extends View {

	/**
	 * Pointer counts compared against event.getPointerCount() to tell single-finger drawing from
	 * two-finger zoom and pan.
	 */
	public static final int DOWN_ONE = 1;   //一个手指按下
	public static final int DOWN_TWO = 2;   //两个手指按下
	public static final int DOWN_THERE = 3;   //三个手指按下
	/**
	 * Values stored in currentStatus; STATUS_ZOOM_OUT and STATUS_ZOOM_IN decide whether a pinch
	 * may raise or lower m_Rate.
	 */
	public static final int STATUS_INIT = 1;
	public static final int STATUS_ZOOM_OUT = 2;
	public static final int STATUS_ZOOM_IN = 3;
	public static final int STATUS_MOVE = 4;

	private long startTime, endTime;
	/**
	 * Raw screen position of the previous pan move; -1 in both means no move has been seen yet in
	 * this drag, and the first move then yields a zero delta.
	 */
	private float lastXMove = -1;
	private float lastYMove = -1;
	private float movedDistanceX;
	private float movedDistanceY;
	private float totalTranslateX;
	private float totalTranslateY;
	/**
	 * Scratch values for panning: the scaled image size, the screen size and the target edges
	 * handed to layout(); the edges are reset to -1 on release.
	 */
	int m_nPaintViewWidth;
	int m_nPaintViewHeight;
	int m_nImageWidth;
	int m_nImageHeight;
	int m_nWidth;
	int n_letf;
	int n_leftMove;
	int n_rightMove;
	int n_topMove;
	int n_bottomMove;
	private double fingerDis;
	private double lastFingerDis;
	/**
	 * Clamp edges computed once per drag and reused while the view stays pinned to that side;
	 * m_nLeft is declared further down.
	 */
	private int m_nTop;
	private int m_nRight;
	private int m_nBottom;
	/**
	 * Window location of the view at the previous pan move, used to shift edges by how far the
	 * view moved since then.
	 */
	private int m_nArrpWidth;
	private int m_nArrpHeigth;
	/**
	 * m_Rate as of the last single-finger pan move; pointer-up compares it with the current rate
	 * to detect that the user zoomed back down.
	 */
	private float m_nRateBefore;
	/**
	 * True while the view is pinned against that side during a drag; moving the finger the
	 * opposite way clears it.
	 */
	boolean m_bIsRight = false;
	boolean m_bIsBottom = false;
	boolean m_bIsLeft = false;
	boolean m_bIsTop = false;
	/**
	 * True while the matching clamp edge still has to be computed; cleared once computed and set
	 * again after a both-axes pan ends.
	 */
	boolean m_bIsMoveRight = true;
	boolean m_bIsMoveBottom = true;
	boolean m_bIsMoveLeft = true;
	boolean m_bIsMoveTop = true;

	/**
	 * Single listener installed by the constructor. It ignores events for 200 ms after m_lTime is
	 * set, and also while the view is disabled, unless practice mode is on. Otherwise it returns
	 * true so the rest of the gesture keeps arriving here.
	 */
	private class OnTouchListenerImpl implements OnTouchListener {
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			//如果时间段内再次点击无效
			if (System.currentTimeMillis() - m_lTime < 200)
				return false;
			//练习模式或可用状态下可点击
			if (!(m_nPractice != 0 || m_bEnabled))
				return false;
			// The masked action separates a second finger going down or up from the first finger's
			// down and up.
			switch (event.getActionMasked()) {
			// In pan style (1) every down counts as a tap for double-tap detection; other styles
			// leave count alone.
			case MotionEvent.ACTION_DOWN:
				//按下
				if (m_nStyle == 1) {
					count++;
				}
				 // One-shot: while m_bIsHaveButtonFour is set, the next down broadcasts
				 // "broadcastremove_view", resets the tap count and clears the flag.
				 if (m_bIsHaveButtonFour) {
					Intent intent2 = new Intent();
					intent2.setAction("broadcastremove_view");
					getContext().sendBroadcast(intent2);
					count = 0;
					m_bIsHaveButtonFour = false;
				 }
				// First tap stores its time; the second is compared with it. Afterwards endTime
				// becomes the new start and count drops to 1, so the next tap pairs with this one.
				// Taps at 1000, 1250 and 1700 ms: 250 < 300 resets the zoom, then 450 does not.
				if (count == 1) {
					//开始时间
					startTime = System.currentTimeMillis();
				} else if (count == 2) {
					//结束时间
					endTime = System.currentTimeMillis();
					// 双击还原缩放
					if (endTime - startTime < 300) {
						// Double tap resets zoom and position to the saved layout; in pan style it
						// also broadcasts "broadcastadd_newview" with the tap point.
						suo();
						movedDistanceX = 0;
						m_Rate = 1;
						movedDistanceY = 0;
						layout(0, 0, m_nSizeX, m_nSizeY);
						postInvalidate();
						if (m_nStyle == 1) {
							Intent intent1 = new Intent();
							intent1.setAction("broadcastadd_newview");
							intent1.putExtra("X", event.getX());
							intent1.putExtra("Y", event.getY());
							getContext().sendBroadcast(intent1);
						}
					}
					startTime = endTime;
					endTime = 0;
					count = 1;
			}
				if (event.getPointerCount() == DOWN_ONE) {
					// Free-hand: opens a new action with the current pen color and width, starting
					// at the touch point.
					if (m_nStyle == 0) {
						m_GraffitiData.setnStatus(1);
						m_GraffitiData.addAction(m_nPenColor, m_fWidth);
						m_GraffitiData.startPoint(event.getX(), event.getY());
					}else if (m_nStyle == 2){
						if (m_GraffitiData.getnStatus() != 2) {
							m_GraffitiData.setnStatus(1);
						}
						startx = event.getX();
						starty = event.getY();
						endx = event.getX();
						endy = event.getY();					
						m_bIsSendOver = true;
					}else if (m_nStyle == 3) {
						if (m_GraffitiData.getnStatus() != 2) {
							m_GraffitiData.setnStatus(1);
						}
						m_GraffitiData.setnStatus(1);
						m_GraffitiData.addAction(m_nPenColor, m_fWidth);
						m_GraffitiData.startPoint(event.getX(), event.getY());
						
						startx = event.getX();
						starty = event.getY();
						endx = event.getX();
						endy = event.getY();
						m_GraffitiData.startPoint(event.getX(), event.getY());
					}else if(m_nStyle == 5 || m_nStyle == 6 ||m_nStyle == 7){
						startx = event.getX();
						starty = event.getY();
						endx = event.getX();
						endy = event.getY();
						
						Intent intent2 = new Intent();
						intent2.setAction("broadcastdrawpic_down");					
						intent2.putExtra("startx", startx);
						intent2.putExtra("starty", starty);
						getContext().sendBroadcast(intent2);
						
						isdrawover = true;
						postInvalidate();
					}else if(m_nStyle == 8||m_nStyle == 9){
						Intent intent2 = new Intent();
						intent2.setAction("broadcastinsert_text");
						intent2.putExtra("positionx", (int) event.getX());
						intent2.putExtra("positiony", (int) event.getY());
						intent2.putExtra("style", m_nStyle);
						getContext().sendBroadcast(intent2);
						count = 0;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:// 多点按下
				// Status 2 marks a multi-finger gesture. Single-finger moves and ups only set
				// status 1 when it is not already 2.
				m_GraffitiData.setnStatus(2);
				// Pinch runs only while m_bIsZoomGraffiti is false. The starting finger distance
				// becomes the baseline for the first zoom ratio.
				if (!m_bIsZoomGraffiti && event.getPointerCount() == DOWN_TWO) {
					Intent intent2 = new Intent();
					intent2.setAction("broadcastremove_textview");
					getContext().sendBroadcast(intent2);
					lastFingerDis = distanceBetweenFingers(event); 
					
					n_leftMove = v.getLeft();
					n_rightMove = v.getRight();
					n_topMove = v.getTop();
					n_bottomMove = v.getBottom();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == DOWN_ONE) {
					if (m_nStyle == 0) {
						if(m_GraffitiData.getnStatus() != 2){
							m_GraffitiData.setnStatus(1);
						}
						// Each move appends to the open action, and postInvalidate redraws the
						// live stroke.
						m_GraffitiData.addPoint(event.getX(), event.getY());
						postInvalidate();	
					}else if(m_nStyle == 1){
						// Raw screen coordinates are used because layout() moves the view itself,
						// so view-relative coordinates would shift under the finger.
						int[] arrP = getLocation(v);
						//移动
						float xMove = event.getRawX();
						float yMove = event.getRawY();
						if (lastXMove == -1 && lastYMove == -1) {
							lastXMove = xMove;
							lastYMove = yMove;
						}
						currentStatus = STATUS_MOVE;
						// 进行边界检查，不允许将图片移出边界 
						movedDistanceX = xMove - lastXMove; 
						movedDistanceY = yMove - lastYMove; 
						totalTranslateX = totalTranslateX + movedDistanceX; 
						totalTranslateY = totalTranslateY + movedDistanceY; 

					
						m_nPaintViewWidth = m_nScreenWidth;
						m_nPaintViewHeight = m_nScreenHeight;
						// The image extent is the canvas rectangle scaled by m_Rate; a 1000x600
						// canvas at rate 2 gives 2000x1200.
						m_nImageWidth = (int) (m_CanvasRect.width()*m_Rate);
						m_nImageHeight = (int) (m_CanvasRect.height()*m_Rate);
		
							m_nWidth = v.getWidth();
			
							// The rate is truncated to an int before multiplying. A 10 px move at
							// rate 2.7 shifts by 20 px, and at rate 1.5 by 10 px.
							n_leftMove = getLeft()+(int) movedDistanceX * (int)m_Rate;
							n_topMove = getTop()+(int) movedDistanceY * (int)m_Rate;
		
							n_rightMove = getRight()+(int) movedDistanceX * (int)m_Rate;
							n_bottomMove = getBottom()+(int) movedDistanceY * (int)m_Rate;
							
							// Local edges are read before layout() so all four checks below use
							// the position from before this move.
							int n_letf = v.getLeft();
							int n_top = v.getTop();
							int n_right = v.getRight();
							int n_bottom = v.getBottom();
	
							// Horizontal left check. Moving left unpins. Moving right while pinned
							// holds the left edge at m_nLeft. Otherwise, when twice the left plus
							// the width exceeds the image width, m_nLeft is computed once as
							// (image - width) / 2 (2000 and 1000 give 500), and the move is undone
							// by the window shift since the last move.
							if(xMove < lastXMove){
								m_bIsLeft = false;
							} else if(xMove > lastXMove && m_bIsLeft){
								//左边界检查  
								n_leftMove = m_nLeft; 
								n_rightMove = m_nLeft + v.getWidth(); 
							}else if(n_letf*2+v.getWidth()>m_nImageWidth){
								if(m_bIsMoveLeft){
									m_nLeft = (m_nImageWidth -v.getWidth())/2;
									m_bIsMoveLeft = false;
								}
								// 左右边界不能超过图片的长宽 
								m_bIsLeft = true;
								n_leftMove = n_letf - arrP[0]+ m_nArrpWidth;
								n_rightMove = n_letf - arrP[0]+ m_nArrpWidth + v.getWidth();
							}
							
							// Same scheme vertically, except the new top snaps straight to m_nTop.
							if(yMove < lastYMove){
								m_bIsTop = false;
							} else if(yMove > lastYMove && m_bIsTop){
								//上边界检查 	
								n_topMove = m_nTop; 
								n_bottomMove = m_nTop + v.getHeight(); 
							}else if(n_top*2+v.getHeight()>m_nImageHeight){
								if(m_bIsMoveTop){
									m_nTop = (m_nImageHeight -v.getHeight())/2;
									m_bIsMoveTop = false;
								}
								// 上下边界不能超过图片的长宽 
								m_bIsTop = true;
								n_topMove = m_nTop;
								n_bottomMove = m_nTop + v.getHeight();			
							}
							
							// Right check. The loop finds the smallest i below 1000 with width -
							// windowX - i < image width, then puts the right edge i pixels further
							// right. Width 1000, windowX -1200 and image 2000 give 2200 - i <
							// 2000, so i = 201. If no i qualifies, m_nRight keeps its old value.
							if(xMove > lastXMove){
								m_bIsRight = false;
							} else if(xMove < lastXMove && m_bIsRight){
								//右边界检查  
								n_rightMove = m_nRight; 
								n_leftMove = m_nRight - v.getWidth(); 
							}else if(m_nWidth-arrP[0]>m_nImageWidth){
								if(m_bIsMoveRight){
									for(int i = 0;i<1000;i++){
										if(m_nWidth-arrP[0]-i<m_nImageWidth){
											m_nRight = n_right+i;
											break;
										}
									}									
									m_bIsMoveRight = false;
								}
								// 左右边界不能超过图片的长宽 
								n_rightMove = m_nRight;
								n_leftMove = m_nRight - v.getWidth();		
								m_bIsRight = true;
								postInvalidate();
							}
							
							// Bottom check, mirroring the right check with the view height and
							// window y.
							if(yMove > lastYMove){
								m_bIsBottom = false;
							} else if(yMove < lastYMove && m_bIsBottom){
								//下边界检查  
								n_bottomMove = m_nBottom; 
								n_topMove = m_nBottom - v.getHeight(); 
							}else if(v.getHeight()-arrP[1]>m_nImageHeight){
								if(m_bIsMoveBottom){
									for(int i = 0;i<1000;i++){
										if(v.getHeight()-arrP[1]-i<m_nImageHeight){
											m_nBottom = n_bottom+i;
											break;
										}
									}									
									m_bIsMoveBottom = false;
								}
								// 上下边界不能超过图片的长宽 
								n_bottomMove = m_nBottom;
								n_topMove = m_nBottom - v.getHeight();
								m_bIsBottom = true;
							}							
							
							// Only axes on which the scaled image exceeds the screen are moved.
							// Wider gives horizontal, taller gives vertical, both give both, and
							// an image no larger than the screen never moves.
							if(m_nImageWidth > m_nPaintViewWidth && m_nImageHeight < m_nPaintViewHeight){
									layout(n_leftMove, 
											getTop(), 
											n_rightMove, 
											getBottom());     
								}
		
								if(m_nImageHeight > m_nPaintViewHeight && m_nImageWidth < m_nPaintViewWidth){
									layout(getLeft(), 
											n_topMove, 
											getRight(), 
											n_bottomMove);     
								}else if(m_nImageHeight > m_nPaintViewHeight && m_nImageWidth > m_nPaintViewWidth){
									layout(n_leftMove, 
											n_topMove, 
											n_rightMove, 
											n_bottomMove);     
								}
							
							// Saves this move's position, window location and rate as the baseline
							// for the next move and for pointer-up.
							lastXMove = xMove; 
							lastYMove = yMove; 
							m_nArrpWidth = arrP[0];
							m_nArrpHeigth = arrP[1];
							m_nRateBefore = m_Rate;
					}else if(m_nStyle == 2){	
						if(m_GraffitiData.getnStatus() != 2){
							m_GraffitiData.setnStatus(1);
						}
						endx = event.getX();
						endy = event.getY();
						if (m_bIsSendOver) {						
							if (Math.abs(endx-startx) > 3
									|| Math.abs(endy-starty) > 3) {
								m_fSX = -1;
								m_fSY = -1;
								m_fEX = -1;
								m_fEY = -1;	
								
								Intent intent2 = new Intent();
								intent2.setAction("broadcastdrawline_down");					
								intent2.putExtra("startx", startx);
								intent2.putExtra("starty", starty);
								m_bIsSendOver = false;
								getContext().sendBroadcast(intent2);
							}
						}
							 
						postInvalidate();
					}else if(m_nStyle == 3){	
						if(m_GraffitiData.getnStatus() != 2){
							m_GraffitiData.setnStatus(1);
						}
						// The wave level comes from the pen width band; width 5 gives 1 and 20
						// gives 2. Widths of exactly 15, 30, 45 or 60, at or below 0, or 80 and
						// above match no band, so the previous nWave is kept.
						if (0 < m_fWidth && m_fWidth < 15) {
							nWave = 1;
						} else if (15 < m_fWidth && m_fWidth < 30) {
							nWave = 2;
						} else if (30 < m_fWidth && m_fWidth < 45) {
							nWave = 3;
						} else if (45 < m_fWidth && m_fWidth < 60) {
							nWave = 4;
						} else if (60 < m_fWidth && m_fWidth < 80) {
							nWave = 5;
						}
			
						// Only x and the wave level go to addPoint1; y is recorded just in endy.
						m_GraffitiData.addPoint1(event.getX(),nWave);
						endx = event.getX();
						endy = event.getY();	
						postInvalidate();
					}else if(m_nStyle == 4){
						// Style 4 only tracks the finger as the text position that
						// getInsertTextLocationX/Y report.
						m_fDigitX = event.getX();
						m_fDigitY = event.getY();
						postInvalidate();
					}else if(m_nStyle == 5 || m_nStyle == 6 ||m_nStyle == 7){
						// Rectangle styles move the opposite corner; drawRect normalizes the
						// corners, so any drag direction works.
						isdrawover = true;
						endx = event.getX();
						endy = event.getY();
						
						postInvalidate();
					}
				} else if (event.getPointerCount() == DOWN_TWO && !m_bIsZoomGraffiti) {
					int n_left = v.getLeft();
					int n_top = v.getTop();
					int n_right = v.getRight();
					int n_bottom = v.getBottom();
					int[] arrP = getLocation(v);
					
					double fingerDis = distanceBetweenFingers(event); 
					// A growing finger distance means zoom out (enlarge) and a shrinking one means
					// zoom in. Each move multiplies the rate by the ratio to the previous move's
					// distance, starting from the down-time distance.
					if (fingerDis > lastFingerDis) {
						currentStatus = STATUS_ZOOM_OUT; 
					} else { 
						currentStatus = STATUS_ZOOM_IN; 
					}
					// 进行缩放倍数检查，最大只允许将图片放大4倍，最小可以缩小到初始化比例
					if ((currentStatus == STATUS_ZOOM_OUT && m_Rate < 4) 
					|| (currentStatus == STATUS_ZOOM_IN && m_Rate > 1)) { 
						// Each move scales the rate by the ratio to the previous distance, then
						// clamps it to [1,4]. Rate 1.5 with fingers going from 200 to 220 px
						// becomes 1.65.
						scaledRatio = (float) (fingerDis / lastFingerDis); 
						m_Rate = m_Rate * scaledRatio; 
						if(m_Rate > 4){
							m_Rate = 4;
						} else if(m_Rate < 1){
							m_Rate = 1;
						}
						
						// BigDecimal of the exact float value truncates to two decimals. A float
						// stored for 1.65 is just below it and becomes 1.64, and this truncated
						// value is what setScaleX/Y apply.
						BigDecimal b = new BigDecimal(m_Rate);
						m_fCurrentRate = b.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
						setScaleX(m_fCurrentRate); 
						setScaleY(m_fCurrentRate); 
						// Reaching exactly 1 hands off to suo(), which also restores the unshifted
						// layout.
						if(m_Rate == 1){
							suo();
							postInvalidate();
						}
						
						// Re-centres horizontally with left = (image - width) / 2, using the
						// m_nImageWidth from the last pan or pointer-up rather than one recomputed
						// for the new rate.
						if((n_left * 2 + v.getWidth()) > m_nImageWidth){
							n_leftMove = (m_nImageWidth - v.getWidth())/2;
							n_rightMove = (m_nImageWidth - v.getWidth())/2 + v.getWidth();
							layout(n_leftMove,  
									getTop(),  
									n_rightMove,  
									getBottom());
						}
						// Re-centres vertically whenever the view's window y is above 1.
						if(arrP[1] > 1){
							n_topMove = (m_nImageHeight - v.getHeight())/2;
							n_bottomMove = (m_nImageHeight - v.getHeight())/2 + v.getHeight();
							layout(getLeft(),  
									n_topMove,  
									getRight(),  
									n_bottomMove);
						}
						// When 1920 minus window x plus 10 exceeds the image width, the right edge
						// is kept and the left is derived from it; the next check does the same
						// vertically with 1080.
						if((1920 - arrP[0] + 10) > m_nImageWidth){
							n_rightMove = n_right;
							n_leftMove = n_right - v.getWidth();
							layout(n_leftMove,  
									getTop(),  
									n_rightMove,  
									getBottom());
						}
						if((1080 - arrP[1] + 10) > m_nImageHeight){
							n_bottomMove = n_bottom;
							n_topMove = n_bottom - v.getHeight();
							layout(getLeft(),  
									n_topMove,  
									getRight(),  
									n_bottomMove);
						}
					}
					// Updating the baseline makes each ratio relative to the last move, so ratios
					// multiply up to the total pinch.
					lastFingerDis = fingerDis;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (event.getPointerCount() == DOWN_ONE) {
					// Finishing a free-hand stroke stores it as a type 1 item. In
					// subjective-question mode a fresh GraffitiData is started; otherwise
					// m_GraffitiData stays the current target and later strokes keep going into
					// it.
					if (m_nStyle == 0) {
						if(m_GraffitiData.getnStatus() != 2){
							m_GraffitiData.setnStatus(1);
						}						
						
						PaintDataInfo item = new PaintDataInfo();
						item.setType(1);
						item.setGraffitiData(m_GraffitiData);
	
						m_arrPaintDataInfos.add(item);
						if (m_bIsSubjectQuestion) {
							m_GraffitiData = new GraffitiData();
						}
						postInvalidate();
						// Without a listener the break skips only the callback; the stroke is
						// already stored and a redraw posted.
						if (m_GraffitiListener == null)
							break;
						m_GraffitiListener.onDrawPath(item.getGraffitiData().getDrawPath());
					}else if(m_nStyle == 1){
						//置空
						lastXMove = -1;
						lastYMove = -1;
						
						n_leftMove = -1;
						n_topMove = -1;
						n_rightMove = -1;
						n_bottomMove = -1;
					}else if(m_nStyle == 2){
						if(m_GraffitiData.getnStatus() != 2){
							m_GraffitiData.setnStatus(1);
						}			
						endx = event.getX();
						endy = event.getY();
						// 绘图后显示
						postInvalidate();
						Intent intent1 = new Intent();
						// A release within 30 px of the start on both axes counts as a tap. It
						// sends "broadcastdrawline_point" and clears the endpoints to -1; anything
						// longer sends "broadcastdrawline_up" with both ends. Start (100,100) and
						// end (120,140) sends up, because dy is 40.
						if (Math.abs(endx - startx) < 30
						&& Math.abs(endy - starty) < 30) {
						intent1.setAction("broadcastdrawline_point");
						startx = -1;
						starty = -1;
						endx = -1;
						endy = -1;
						} else {
						intent1.setAction("broadcastdrawline_up");
						intent1.putExtra("startx", startx);
						intent1.putExtra("starty", starty);
						intent1.putExtra("endx", endx);
						intent1.putExtra("endy", endy);
						}
						getContext().sendBroadcast(intent1);
					
					}else if(m_nStyle == 3){
						if(m_GraffitiData.getnStatus() != 2){
							m_GraffitiData.setnStatus(1);
						}	
						// The final addPoint1 call passes only x, unlike the moves, then the
						// stroke is stored as a type 1 item like a free-hand stroke.
						m_GraffitiData.addPoint1(event.getX());
						endx = event.getX();
						endy = event.getY();
						PaintDataInfo item = new PaintDataInfo();
						item.setType(1);
						item.setGraffitiData(m_GraffitiData);
						
						m_arrPaintDataInfos.add(item);
						if (m_bIsSubjectQuestion) {
							m_GraffitiData = new GraffitiData();
						}
						postInvalidate();
						if (m_GraffitiListener == null)
							break;
						m_GraffitiListener.onDrawPath(item.getGraffitiData().getDrawPath());
					}else if(m_nStyle == 5 || m_nStyle == 6 ||m_nStyle == 7){
						endx = event.getX();
						endy = event.getY();
						Intent intent = new Intent();
						// 区域过小或越界时不发送
						if (((int) (endx - startx) == 0)
						|| ((int) (endy - starty) == 0) || (endx < 0)
						|| (endy < 0) || (startx < 0) || (starty < 0)
						|| (Math.abs(endx - startx) < 30 && Math.abs(endy
								- starty) < 30)) {
						} else {		
						// Corners are sent ordered so start is never greater than end. Start
						// (300,200) and end (100,260) send x 100..300 and y 200..260.
						if(endx > startx){
							intent.putExtra("startx", startx);
							intent.putExtra("endx", endx);
						}else{
							intent.putExtra("startx", endx);
							intent.putExtra("endx", startx);
						}
						if(endy > starty){
							intent.putExtra("starty", starty);
							intent.putExtra("endy", endy);
						}else{
							intent.putExtra("starty", endy);
							intent.putExtra("endy", starty);
						}
										
						intent.putExtra("style", m_nStyle);
						
						intent.setAction("broadcastdrawpic_up");
						getContext().sendBroadcast(intent);
						
						isdrawover = false;
						postInvalidate();
					 }
				  }	
				}else if(event.getPointerCount() == DOWN_TWO){
					if (!m_bIsZoomGraffiti) {
						m_GraffitiData.setnStatus(2);
					}				
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The second finger is lifting, which ends a pinch. The scaled image size is
				// recomputed at the new rate before the edges are clamped.
				if (event.getPointerCount() == DOWN_TWO) {
					m_GraffitiData.setnStatus(2);
					if (!m_bIsZoomGraffiti) {
						float xMove = event.getRawX();
						float yMove = event.getRawY();
						if (lastXMove == -1 && lastYMove == -1) {
							lastXMove = xMove;
							lastYMove = yMove;
						}
						currentStatus = STATUS_MOVE;
						movedDistanceX = xMove - lastXMove; 
						movedDistanceY = yMove - lastYMove; 
						totalTranslateX = totalTranslateX + movedDistanceX; 
						totalTranslateY = totalTranslateY + movedDistanceY; 
						
						m_nPaintViewWidth = m_nScreenWidth;
						m_nPaintViewHeight = m_nScreenHeight;
						m_nImageWidth = (int) (m_CanvasRect.width()*m_Rate);
						m_nImageHeight = (int) (m_CanvasRect.height()*m_Rate);
						m_nWidth = v.getWidth();
						
						int n_letf = v.getLeft();
						int n_top = v.getTop();
						int n_right = v.getRight();
						int n_bottom = v.getBottom();
						int[] arrP = getLocation(v);
						
						// 缩小到接近原始比例时还原
						if (m_nRateBefore > m_Rate && m_Rate < 1.4) {
							suo();
							movedDistanceX = 0;
							m_Rate = 1;
							movedDistanceY = 0;
							layout(0, 0, m_nSizeX, m_nSizeY);
							postInvalidate();
							break;
						}
						if(n_letf*2+v.getWidth()>m_nImageWidth){
							n_leftMove = (m_nImageWidth - v.getWidth())/2;
							n_rightMove = (m_nImageWidth - v.getWidth())/2 + v.getWidth();
						}
						if(n_top*2+v.getHeight()>m_nImageHeight){
							n_topMove = (m_nImageHeight - v.getHeight())/2;
							n_bottomMove = (m_nImageHeight - v.getHeight())/2 + v.getHeight();
						}
						if(m_nWidth-arrP[0]>m_nImageWidth){
							// The right edge is shifted by how far the window x moved since the
							// last pan move; the bottom check below does the same with y.
							n_rightMove = arrP[0] - m_nArrpWidth + n_right;
							n_leftMove = arrP[0] - m_nArrpWidth + n_right - v.getWidth();
							m_bIsRight = true;
							postInvalidate();
						}
						if(v.getHeight()-arrP[1]>m_nImageHeight){
							n_bottomMove = arrP[1] - m_nArrpHeigth + n_bottom;
							n_topMove = arrP[1] - m_nArrpHeigth + n_bottom - v.getHeight();
							m_bIsBottom = true;
						}
						
						if(m_nImageWidth > m_nPaintViewWidth && m_nImageHeight < m_nPaintViewHeight){
							layout(n_leftMove, 
									getTop(), 
									n_rightMove, 
									getBottom());     
						}
						
						if(m_nImageHeight > m_nPaintViewHeight && m_nImageWidth < m_nPaintViewWidth){
							layout(getLeft(), 
									n_topMove, 
									getRight(), 
									n_bottomMove);     
						}else if(m_nImageHeight > m_nPaintViewHeight && m_nImageWidth > m_nPaintViewWidth){
							// After moving on both axes, a 200 ms touch lockout starts. All pin
							// and clamp-pending flags are reset so the next drag recomputes its
							// clamp edges.
							layout(n_leftMove, 
									n_topMove, 
									n_rightMove, 
									n_bottomMove);     
							m_bIstwo = true;
							m_lTime = System.currentTimeMillis();
							m_bIsMoveRight = true;
							m_bIsMoveBottom = true;
							m_bIsMoveLeft = true;
							m_bIsMoveTop = true;
							
							m_bIsRight = false;
							m_bIsBottom = false;
							m_bIsLeft = false;
							m_bIsTop = false;
						}
						lastXMove = -1;
						lastYMove = -1;
					}
					break;
				}
				if (event.getPointerCount() == DOWN_ONE) {
					n_leftMove = -1;
					n_topMove = -1;
					n_rightMove = -1;
					n_bottomMove = -1;
				}
				break;
			}
			return true;

		}

	}
	/**
	 * Scale actually applied to the view, m_Rate truncated to two decimals.
	 */
	public float m_fCurrentRate;
	/**
	 * Tap counter for double-tap detection, normally 0 to 2.
	 */
	int count;
	/**
	 * Zoom factor from pinching, kept within 1 to 4 and reset to 1 by suo().
	 */
	private float m_Rate;
	private float m_fDigitX;
	private float m_fDigitY;
	/**
	 * Gesture coordinates in view space for the line preview, addPoint1 strokes and the rubber
	 * band; -1 marks cleared line endpoints.
	 */
	private float startx = 0, starty = 0, endx = 0, endy = 0;
	/**
	 * Line endpoints from setDrawLine, committed later by setDrawPaintLine.
	 */
	private float m_fStartX = 0, m_fStartY = 0, m_fEndX = 0, m_fEndY = 0;
	private float m_fSX = 0, m_fSY = 0, m_fEX = 0, m_fEY = 0;
	private int nWave;
	/**
	 * Start time of the 200 ms touch lockout; zero until the first both-axes pan ends.
	 */
	private long m_lTime;
	private String m_strInsertText;
	private int m_nInsertTextSize = 20,m_nright = 0;
	private boolean m_bIstwo = false,isdrawover = false;
	/**
	 * Unscaled view size captured in onLayout; the zoom reset lays the view back out to it.
	 */
	private int m_nSizeX, m_nSizeY;

	private List<RectData> m_Rectdata = new ArrayList<RectData>();
	/**
	 * Overlay bitmaps drawn by drawRectPic2, each stretched to its own rectangle.
	 */
	private List<RectData> m_Rectdata2 = new ArrayList<RectData>();
	private List<RectDatacanvas> m_RectCanvas = new ArrayList<RectDatacanvas>();

	/**
	 * True blocks pinch-zoom and the pointer-up pan adjustment; setZoomGraffitiStyle(false)
	 * enables them.
	 */
	private boolean m_bIsZoomGraffiti = true;
	private boolean m_bIsSendOver = true;
	private boolean m_bIsHaveButtonFour = false;
	/**
	 * When true, each committed stroke gets its own GraffitiData and stored items are drawn. When
	 * false, undo also undoes inside m_GraffitiData.
	 */
	private boolean m_bIsSubjectQuestion = false;
	public interface GraffitiListener {
		/**
		 * Called with the points of a committed free-hand or style 3 stroke.
		 */
		void onDrawPath(List<Point> path);
	}

	/**
	 * Callbacks undo uses to drop a picture or move it to its previous placement.
	 */
	public interface MoveImageView {
		void moveimage(BitmapDataInfo bitmapDataInfo);
		void removeimage(int id);
	}

	private MoveImageView m_MoveImageView;
	private GraffitiListener m_GraffitiListener;
	
	private boolean m_bEnabled = true;
	
	private Bitmap m_Image;		//缩放后的背景图片
	
	/**
	 * Picture bitmaps, looked up by picture ID minus 1000.
	 */
	private List<Bitmap> m_arrBitmap = new ArrayList<Bitmap>();
	/**
	 * Current placement index for each picture ID; only the item with that index is drawn.
	 */
	private List<BitmapIndexInfo> m_arrBitmapIndaxInfos = new ArrayList<BitmapIndexInfo>();
	
	/**
	 * Style values used here: 0 free-hand, 1 pan, 2 straight line, 3 addPoint1 stroke, 4 text
	 * position, 5 to 7 rectangle, 8 and 9 text insert.
	 */
	private int m_nStyle = 0;		//画笔类型标志位
	/**
	 * A nonzero value lets touches through even when the view is disabled.
	 */
	private int m_nPractice = 0;	//练习模式类型标志位
	
	private int currentStatus = 1;

	private Paint m_BackgroundPaint;
	private int m_nBackgroundColor;
	private int m_nPenColor;
	private float m_fWidth; 
	private Bitmap m_BackgroundImage;
	private int m_nVerticalAlign;
	private int m_nHorizontalAlign;
	/**
	 * m_BackImageRect is where CalcCanvasSize fits the background; m_CanvasRect stays empty until
	 * the first draw sets it to the view size.
	 */
	private Rect m_BackImageRect;
	private Rect m_CanvasRect;
	/**
	 * True while the background still has to be rescaled on the next draw.
	 */
	private boolean m_bFirstRun;
	
	private int m_nScreenWidth;
	private int m_nScreenHeight;
	private GraffitiData m_GraffitiData;
	/**
	 * Width of the last bitmap from getCanvasImageBitmap; it picks the JPEG quality and is 0 until
	 * then.
	 */
	private int m_nBitmapWidth;
	private List<PaintDataInfo> m_arrPaintDataInfos;
	private int m_nInsertTextColor;
	public GraffitiPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		super.setBackgroundColor(m_nBackgroundColor);
		super.setOnTouchListener(new OnTouchListenerImpl());
		// Drawing cache is enabled, and stroke data and the item list exist before any touch
		// arrives.
		setDrawingCacheEnabled(true);				
		m_GraffitiData = new GraffitiData();
		m_arrPaintDataInfos = new ArrayList<PaintDataInfo>();
		// 保存屏幕宽度和高度 
		DisplayMetrics outMetrics = context.getResources().getDisplayMetrics(); 
		// Screen pixels are compared with the scaled image size to choose which axes may pan.
		m_nScreenWidth = outMetrics.widthPixels; 
		m_nScreenHeight = outMetrics.heightPixels;
		
		m_nBackgroundColor = Color.WHITE;
		m_nPenColor = Color.BLACK;
		m_fWidth = 5.0F;
		m_nVerticalAlign = 2;
		m_nHorizontalAlign = 2;
		m_BackImageRect = new Rect(0, 0, 0, 0);
		m_CanvasRect = new Rect(0, 0, 0, 0);
		m_bFirstRun = true;
		m_bEnabled = true;
		m_nInsertTextSize = 52;
		m_nInsertTextColor = Color.BLACK;
	}
	
	private int m_type;

	public int getM_type() {
		return m_type;
	}

	public void setM_type(int m_type) {
		this.m_type = m_type;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Recycling frees the pixel memory. Nulling it makes drawBackground skip the image if the
		// view is drawn again.
		if(m_BackgroundImage!=null && !m_BackgroundImage.isRecycled()){
			m_BackgroundImage.recycle();
			m_BackgroundImage = null;
		}
		super.onDetachedFromWindow();
	}
	
	
	@Override 
	protected void onLayout(boolean changed, int l, int t, int r, int b) { 
		
		
		super.onLayout(changed, l, t, r, b); 
		// setScaleX/Y leave getWidth unchanged, so the stored size stays the unscaled size used by
		// suo().
		if (changed) { 
			m_nSizeX = this.getWidth(); 
			m_nSizeY = this.getHeight(); 
		} 
	}
	/**
	 * Midpoint of the first two pointers, also kept in centerPointX/Y; (100,200) and (300,400)
	 * give (200,300).
	 */
	private PointF centerPointBetweenFingers(MotionEvent event) {
		float x0 = event.getX(0);
		float y0 = event.getY(0);
		float x1 = event.getX(1);
		float y1 = event.getY(1);
		centerPointX = (x0 + x1) / 2;
		centerPointY = (y0 + y1) / 2;
		return new PointF(centerPointX, centerPointY);
	}
	/**
	 * Euclidean distance between the first two pointers, so at least two must be down; (0,0) and
	 * (30,40) give 50.
	 */
	private double distanceBetweenFingers(MotionEvent event) {
		float disX = Math.abs(event.getX(0) - event.getX(1));
		float disY = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(disX * disX + disY * disY);
	}
	private float centerPointX;
	private float centerPointY;
	// 获得左边距  
    private PointF getLeftPointF() {  
        Drawable drawable = getBackground();  
		Rect rectTemp = drawable.getBounds(); 
		float[] values =new float[9];  
		m_matrix.getValues(values);  
		float x = values[2];  
		float y = values[5];  
        return new PointF(x, y);  
    }  
      
    // 获得右边距  
    private PointF getRightPointF() {  
        Drawable drawable = getBackground();  
		Rect rectTemp = drawable.getBounds();
		
        float[] values =new float[9];  
        m_matrix.getValues(values);  
          
        float width = rectTemp.width() * values[0];  
        float height = rectTemp.height() * values[4];  
  
        float x = width + values[2];  
        float y = height + values[5];  
          
        return new PointF(x, y);  
    }  
      
    // 获取控件在window中的绝对位置  
    public int[] getLocation(View v){  
        // Only the first two entries are filled, with the window x and y; the other two stay 0.
        int[] loc = new int[4];  
        int[] location = new int[2];  
        v.getLocationInWindow(location);  
  
        loc[0] = location[0];  
        loc[1] = location[1];  
          
        return loc;  
    }  

     
	Matrix m_matrix; 
	private int m_nLeft; 
    // 计算背景图片的显示区域  
    private void CalcCanvasSize(){
		int nMarginHor = getWidth()/10;
		int nMarginVer = getHeight()/10;
		
		int nStandWidth = getWidth() - nMarginHor*2;
		int nStandHeight = getHeight() - nMarginVer*2;
		
		int nWidth = m_BackgroundImage.getWidth();
		int nHeight = m_BackgroundImage.getHeight();
		
		if(nHeight >= nWidth){
			nHeight = nStandHeight;
			nWidth = nHeight*m_BackgroundImage.getWidth()/m_BackgroundImage.getHeight();
			if(nWidth> nStandWidth){
				nWidth = nStandWidth;
				nHeight = nWidth*m_BackgroundImage.getHeight()/m_BackgroundImage.getWidth();
			}
		}else{
			nWidth = nStandWidth;
			nHeight = nWidth*m_BackgroundImage.getHeight()/m_BackgroundImage.getWidth();
			if(nHeight> nStandHeight){
				nHeight = nStandHeight;
				nWidth = nHeight*m_BackgroundImage.getWidth()/m_BackgroundImage.getHeight();
			}
		}
		
		m_BackImageRect.top = (getHeight()-nHeight)/2;
		m_BackImageRect.left = (getWidth()-nWidth)/2;
		m_BackImageRect.right = m_BackImageRect.left + nWidth;
		m_BackImageRect.bottom = m_BackImageRect.top + nHeight;
		
		switch(m_nHorizontalAlign){
		case 1:
			m_BackImageRect.left = nMarginHor;
			m_BackImageRect.right = nMarginHor + nWidth;
			break;
		case 3:
			m_BackImageRect.left = m_CanvasRect.right - nWidth - nMarginHor;
			m_BackImageRect.right = m_CanvasRect.right - nMarginHor;
			break;
		}
		
		switch(m_nVerticalAlign){
		case 1:
			m_BackImageRect.top = nMarginVer;
			m_BackImageRect.bottom = nMarginVer + nHeight;
			break;
		case 3:
			m_BackImageRect.top = m_CanvasRect.bottom - nHeight - nMarginVer;
			m_BackImageRect.bottom = m_CanvasRect.bottom - nMarginVer;
			break;
		}
	}
	
	/**
	 * Scales the bitmap to the fitted rectangle's size, keeping the matrix in m_matrix and the
	 * result in m_Image.
	 */
	private Bitmap generateImage(Bitmap bitmap) {
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		CalcCanvasSize();
		Matrix m = new Matrix();
		float sx = ((float) m_BackImageRect.width()) / w; // 求出欲放大的水平比例。
		float sy = ((float) m_BackImageRect.height()) / h; // 求出欲放大的垂直比例。
		m.postScale(sx, sy); // 设置图片的放大比例。
		m_matrix = m;
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,(int)w, (int)h, m, true); // 建立新的bitmap，其内容是对原bitmap的缩放后的图
		m_Image = resizeBmp;
		return resizeBmp;
	}
		
	/**
	 * Renders the whole view with draw() into a view-sized ARGB_8888 bitmap. It returns null if
	 * creation throws, as for a zero-sized view.
	 */
	public Bitmap getCanvasImageBitmap(){
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			return bitmap;
		}
		Canvas bitmapcanvas = new Canvas(bitmap);
		m_nBitmapWidth = bitmap.getWidth();
		draw(bitmapcanvas);
		return bitmap;
	}
	
	/**
	 * JPEG quality is 90, or 60 when the last canvas render was over 1280 px wide. That width is
	 * m_nBitmapWidth, not the width of the bitmap passed in.
	 */
	private byte[] getImageData(Bitmap bitmap) {
		byte[] bytImage = null;
		int nQuality = 90;
		if (bitmap == null) {
			return null;
		}
		if (m_nBitmapWidth > 1280) {
			nQuality = 60;
		}

		ByteArrayOutputStream osimage = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, nQuality, osimage);
		bytImage = osimage.toByteArray();

		try {
			osimage.flush();
			osimage.close();
		} catch (IOException e) {
		}
		return bytImage;
	}
	
	
	private void drawBackground(Canvas canvas){		
		// On the first draw the empty canvas rectangle takes the view size and the background
		// paint is created; before that no background fill exists.
		if(m_CanvasRect.width()==0 && m_CanvasRect.height()==0){
			m_CanvasRect.right = getWidth();
			m_CanvasRect.bottom = getHeight();
			
			m_BackgroundPaint = new Paint();
			m_BackgroundPaint.setColor(m_nBackgroundColor);
		}
		
		if(m_BackgroundPaint != null){
			canvas.drawRect(m_CanvasRect, m_BackgroundPaint); 
		}
		
		if(m_BackgroundImage != null){
			int nTop = 0;
			// The scaled copy replaces m_BackgroundImage, so scaling happens once per
			// setBackgroundImage; the getters then report the scaled size.
			if(m_bFirstRun){
				m_bFirstRun = false;
				m_BackgroundImage = generateImage(m_BackgroundImage);
			}
			
			// The top is always recomputed as vertically centred, whatever the vertical align set
			// for m_BackImageRect.top.
			nTop = (getHeight()-m_BackImageRect.height())/2;
						
			canvas.drawBitmap(m_BackgroundImage,m_BackImageRect.left,nTop,null);
		}
	}
	private float scaledRatio;
	
	/**
	 * 绘制图像
	 */
	private void drawGraffiti(Canvas canvas, GraffitiData drawPath) {
		int Count = drawPath.actionCount();
		Paint p1 = new Paint();
		p1.setColor(m_nPenColor);
		p1.setStrokeWidth(m_fWidth);
		p1.setAntiAlias(true);
		p1.setStyle(Paint.Style.STROKE);
		p1.setStrokeJoin(Paint.Join.ROUND);
		p1.setStrokeCap(Paint.Cap.SQUARE);
		if (m_nStyle == 2) {
			canvas.drawLine(startx, starty, endx,
					endy, p1);
		} 
		for (int i = 0; i < Count; i++) {
			Path path = drawPath.getPath(i);
			Paint paint = drawPath.getPaint(i);
			if (path == null || paint == null)
				continue;
			if (0 == m_nStyle ) {
				canvas.drawPath(path, paint);
			} else {
				canvas.drawPath(path, paint);
			}
		}
	}

	public List<TextPinat> textPinat;
    /**
     * Each text entry is laid out with StaticLayout wrapped to its view width and drawn at its
     * (fX,fY) by translating the canvas between save and restore.
     */
    private void drawText(Canvas canvas){
    	if(textPinat!=null){
    		Rect bound=new Rect(); 
    		
        	TextPaint text=new TextPaint(); 
        	text.setAntiAlias(true);
        	text.setTextAlign(Paint.Align.LEFT); 
        	
        	for(int i =0;i<textPinat.size();i++){
        		text.setTextSize(textPinat.get(i).getStrTextSize()); 
            	text.setColor(textPinat.get(i).getnPenColor()); 
            	text.getTextBounds(textPinat.get(i).getStrText(), 0,textPinat.get(i).getStrText().length(), bound); 	
        		StaticLayout sl = new StaticLayout(textPinat.get(i).getStrText(),text,textPinat.get(i).getnViewWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true); 
            	canvas.save();                                  	              	 	
        		canvas.translate(textPinat.get(i).getfX(),textPinat.get(i).getfY()); 
        		sl.draw(canvas);    
        		canvas.restore();
        	}
        }
    }
    
	/**
	 * Fills the item's rectangle in the item's color; only its coordinates and color come from the
	 * item.
	 */
	private  void drawRectCanvas(Canvas canvas,RectDataInfo rectDataInfo){
		if(m_RectCanvas != null){
			Paint paint = new Paint();
			paint.setAntiAlias(true);// 设置画笔的抗锯齿效果
			paint.setDither(true);
			paint.setStrokeWidth((float) 0.0);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeJoin(Paint.Join.ROUND); // 设置绘制时各图形的结合方式
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(rectDataInfo.getPaintColor());
			
			canvas.drawRect(rectDataInfo.getRDStartX(), rectDataInfo.getRDStartY(),
					rectDataInfo.getRDEndX(), rectDataInfo.getRDEndY(), paint);
		}
	}
	
	/**
	 * Draws a picture item only when its ID and index match the current index entry, so earlier
	 * placements of the same picture are hidden. ID 1002 at index 3 draws m_arrBitmap.get(2) and
	 * skips index 2.
	 */
	private void drawRectPic(Canvas canvas, BitmapDataInfo bitmapDataInfo) {
		for (int i = 0; i < m_arrBitmapIndaxInfos.size(); i++) {
			if(bitmapDataInfo.getBDID() == m_arrBitmapIndaxInfos.get(i).getBIID()&&bitmapDataInfo.getBDIndex() == m_arrBitmapIndaxInfos.get(i).getBIIndex()){
				// 图片编号从1000开始
				Bitmap mBitmap = m_arrBitmap.get(bitmapDataInfo.getBDID() - 1000);
				Rect src = new Rect(0, 0, mBitmap.getWidth(),
						mBitmap.getHeight());
				
				Rect canvasRect = new Rect((int)bitmapDataInfo.getBDStartX(),
						(int)bitmapDataInfo.getBDStartY(),(int)bitmapDataInfo
						.getBDEndX(), (int)bitmapDataInfo.getBDEndY());
				canvas.drawBitmap(mBitmap, src, canvasRect, null);
			}
		}
	}
	
	
	private void drawRect(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);// 设置画笔的抗锯齿效果
		paint.setDither(true);
		paint.setStrokeWidth((float) 0.0);
		
		// Style 5 fills the rubber band; others outline it, in a fixed color constant.
		if(m_nStyle == 5){
			paint.setStyle(Paint.Style.FILL);
		}else{
			paint.setStyle(Paint.Style.STROKE);
		}	
		paint.setStrokeJoin(Paint.Join.ROUND); // 设置绘制时各图形的结合方式
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(-2007607722);	

		// Min and max normalize the corners so the rectangle draws for any drag direction.
		float fX = Math.max(startx, endx);	
		
        float fY = Math.max(starty,endy);  
        float fminx = Math.min(startx, endx);
        float fminy = Math.min(starty,endy);
        canvas.drawRect(fminx, fminy, fX, fY,paint); 
	}
	
	/**
	 * List order is paint order, so later items cover earlier ones; types other than 1 to 3 are
	 * skipped.
	 */
	private void drawPaintData(Canvas canvas){
		for (int i = 0; i < m_arrPaintDataInfos.size(); i++) {
			PaintDataInfo item = m_arrPaintDataInfos.get(i);
			
			switch(item.getType()){
			case 1:
				GraffitiData drawPath = item.getGraffitiData();
				drawGraffiti(canvas,drawPath);
				break;
			case 2:
				BitmapDataInfo bitmapDataInfo = item.getBitmapDataInfo();
				drawRectPic(canvas,bitmapDataInfo);
				break;
			case 3:
				RectDataInfo rectDataInfo = item.getRectDataInfo();
				drawRectCanvas(canvas,rectDataInfo);
				break;
			}
		}
	}
	
	private void drawRectPic2(Canvas canvas) {
		if(m_Rectdata2 != null){
			for (int i = 0; i < m_Rectdata2.size(); i++) {
				RectData bmp2 = m_Rectdata2.get(i);		
				Rect src = new Rect(0, 0, bmp2.getBitmap().getWidth(),
						bmp2.getBitmap().getHeight());
				
				Rect canvasRect = new Rect((int)bmp2.getStartx(),
						(int)bmp2.getStarty(),(int)bmp2.getEndx(),
						(int)bmp2.getEndy());
				canvas.drawBitmap(bmp2.getBitmap(), src, canvasRect, null);
			}
		}
	}
	
	@Override 
	public void onDraw(Canvas canvas) {
		// Later layers draw on top: background, stored items (subjective mode only), live stroke,
		// rubber band, overlays, text.
		drawBackground(canvas);
		if(m_bIsSubjectQuestion){
			drawPaintData(canvas);
		}
		drawGraffiti(canvas, m_GraffitiData);
		if(isdrawover){
			drawRect(canvas);
		}
		
		drawRectPic2(canvas);	
		drawText(canvas);
	} 
	
	/**
	 * Resets zoom to 1 and scale to 1, lays the view back out at its saved unscaled size and
	 * redraws.
	 */
	@SuppressLint("NewApi") 
	public void suo(){
		
		m_fCurrentRate = 1;
		movedDistanceX = 0;
		m_Rate = 1;
		movedDistanceY = 0;
		setScaleX(m_fCurrentRate);
		setScaleY(m_fCurrentRate);
		layout(0, 0, m_nSizeX, m_nSizeY);
		postInvalidate();
	}
	public void setrectlist2(List<RectData> rd) {	
		m_Rectdata2 = rd;
}
	/**
	 * Removes the newest item when enabled; an empty list just gets cleared. For a picture item,
	 * its index entry drops by one. At index 1 the picture is also removed through removeimage,
	 * otherwise the item at the new index goes to moveimage. Picture 1001 at index 3 goes back to
	 * its index 2 placement. m_MoveImageView must be set before a picture item is undone.
	 */
	public void undo() {		
		if(m_bEnabled){
			if(m_arrPaintDataInfos.size()>0){
				PaintDataInfo infoTemp = m_arrPaintDataInfos.get(m_arrPaintDataInfos.size() - 1); 
				if(infoTemp.getType() == 2){
					for (int i = 0; i < m_arrBitmapIndaxInfos.size(); i++) {
						if(m_arrBitmapIndaxInfos.get(i).getBIID() == 
								infoTemp.getBitmapDataInfo().getBDID()){
							if(m_arrBitmapIndaxInfos.get(i).getBIIndex()< 2 ){					
								m_MoveImageView.removeimage(m_arrBitmapIndaxInfos.get(i).getBIID());	
													}
								
							BitmapIndexInfo bitmapIndexInfo = new BitmapIndexInfo();
							bitmapIndexInfo.setBIID(m_arrBitmapIndaxInfos.get(i).getBIID());
							bitmapIndexInfo.setBIIndex(m_arrBitmapIndaxInfos.get(i).getBIIndex()-1);
							m_arrBitmapIndaxInfos.set(i,bitmapIndexInfo);
							for (int j = 0; j < m_arrPaintDataInfos.size(); j++) {
								if(m_arrPaintDataInfos.get(j).getType() == 2){
									BitmapDataInfo bitmapDataInfo = m_arrPaintDataInfos.get(j).getBitmapDataInfo();									
									if(bitmapDataInfo.getBDID() == bitmapIndexInfo.getBIID()&&bitmapDataInfo.getBDIndex() == bitmapIndexInfo.getBIIndex()){					
										m_MoveImageView.moveimage(bitmapDataInfo);
										break;
									}
								}
							}	
							break;					
						}		
					}
					

					// The first placement of a picture may have a rectangle item before it; both
					// are removed together when there is an item before it.
					if(infoTemp.getBitmapDataInfo().getBDIndex() == 1){
						if(m_arrPaintDataInfos.size() > 1 && m_arrPaintDataInfos.get(m_arrPaintDataInfos.size() - 2).getType() == 3){
							m_arrPaintDataInfos.remove(m_arrPaintDataInfos.size() - 1);
						}
					}
				}	
				m_arrPaintDataInfos.remove(m_arrPaintDataInfos.size() - 1);	
			}else{
				m_arrPaintDataInfos.clear();
			}
			
			if(!m_bIsSubjectQuestion){		
					m_GraffitiData.undo();
				}
			postInvalidate();	
		}		
	}
	public void setMoveImage(MoveImageView moveImageView){
		m_MoveImageView = moveImageView;
	}
	public void clear() {		
		if(m_bEnabled){
			// Replaces stroke data, drops every stored item and text entry, and redraws; a
			// disabled view is left untouched.
			m_GraffitiData = new GraffitiData();		
			m_arrPaintDataInfos.clear();
			
			if (textPinat!=null) {
				textPinat.clear();
			}
			
			m_strInsertText = "";
			postInvalidate();
		}
	}
	
	public void setGraffitiListener(GraffitiListener onDrawPath) {
		m_GraffitiListener = onDrawPath;
	}

	public int getColor() {
		return m_nPenColor;
	}
	
	public void setColor(int newColor) {
		m_nPenColor = newColor;
	}

	public float getPenWidth() {
		return m_fWidth;
	}

	public void setPenWidth(float newWidth) {
		m_fWidth = newWidth;
	}
	
	public void setBackgroundImage(Bitmap newImage) {
		// Marks the new image for rescaling on the next draw.
		m_bFirstRun = true;
		m_BackgroundImage = newImage;
	}

 
	public Bitmap getBackgroundImage(){
		return m_BackgroundImage;
	}
	
	public int getVerticalAlign() {
		return m_nVerticalAlign;
	}

	public void setVerticalAlign(int newVerticalAlign) {
		m_nVerticalAlign = newVerticalAlign;
	}

	public int getHorizontalAlign() {
		return m_nHorizontalAlign;
	}

	public void setHorizontalAlign(int newHorizontalAlign) {
		m_nHorizontalAlign = newHorizontalAlign;
	}
	
	public String getInsertText(){
		return m_strInsertText;
	}
	
	public void setInsertText(String InsertText){
		m_strInsertText = InsertText;
	}
	
	public int getInsertTextSize(){
		return m_nInsertTextSize;
	}
	
	public void setInsertTextSize(int TextSize){
		m_nInsertTextSize = TextSize;
	}
	
	public int getInsertTextColor(){
		return m_nInsertTextColor;
	}
	
	public void setInsertTextColor(int TextColor){
		m_nInsertTextColor = TextColor;
	}
	
	public float getInsertTextLocationX(){
		return m_fDigitX;
	}
	
	public float getInsertTextLocationY(){
		return m_fDigitY;
	}
	
	public void setInsertTextLocationX(float fX){
		m_fDigitX = fX;
	}
	
	public void setInsertTextLocationY(float fY){
		m_fDigitY = fY;
	}
	
	public GraffitiData getDrawGraffiti() {
		return m_GraffitiData;
	}
	
	public void setDrawGraffiti(GraffitiData drawPath) {
		m_GraffitiData = drawPath;
	}
	
	@Override
	public boolean isEnabled() {
		return m_bEnabled;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		m_bEnabled = enabled;
	}
	
	/**
	 * Renders the view and writes a JPEG. Quality follows m_nBitmapWidth from an earlier
	 * getCanvasImageBitmap, since this method does not update it. It returns false only when the
	 * file cannot be opened; close errors are ignored.
	 */
	public boolean saveDrawToFile(String fileName) {
		Bitmap canvasImage = null;
		int nQuality = 90;
		
		if(m_nBitmapWidth>1280){
			nQuality = 60;
		}
		
		canvasImage = Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.ARGB_8888);
		Canvas bitmapcanvas = new Canvas(canvasImage);

		draw(bitmapcanvas);
		
		File file = new File(fileName);
		try {
			OutputStream os = new FileOutputStream(file);
			canvasImage.compress(Bitmap.CompressFormat.JPEG, nQuality, os);
			try {
				os.flush();
				os.close();
			} catch (Exception e) {
			}
		} catch (FileNotFoundException e) {
			return false;
		}

		return true;
	}
	
	public byte[] getDrawData() {
		// Renders the canvas and encodes it, returning null when rendering failed.
		Bitmap i = getCanvasImageBitmap();
		byte[] imagedata = getImageData(i);
		return imagedata;
	}
	
	/**
	 * Stretches the render to exactly nWidth by nHeight, so 1000x500 into 500x500 uses sx 0.5 and
	 * sy 1. Both bitmaps are recycled after encoding.
	 */
	public byte[] getDrawData(int nWidth, int nHeight) {
		Bitmap canvasImage = null;
		float sx;
		float sy;
		try {
			canvasImage = getCanvasImageBitmap();
		} catch (Exception e) {
			canvasImage = null;
		}

		if (canvasImage == null) {
			return null;
		}
		float w = canvasImage.getWidth();
		float h = canvasImage.getHeight();

		Matrix m = new Matrix();
		sx = ((float) nWidth) / w; // 求出欲放大的水平比例。
		sy = ((float) nHeight) / h; // 求出欲放大的垂直比例。
		m.postScale(sx, sy); // 设置图片的放大比例。
		Bitmap resizeBmp = Bitmap.createBitmap(canvasImage, 0, 0, (int) w,
				(int) h, m, true); // 建立新的bitmap，其内容是对原bitmap的缩放后的图
		
		byte[] imagedata = getImageData(resizeBmp);
		canvasImage.recycle();
		resizeBmp.recycle();
		
		return imagedata;
	}
	public int getBackgroundImageWidth(){
		return m_BackgroundImage.getWidth();
	}
	
	public int getBackgroundImageHeight(){
		return m_BackgroundImage.getHeight();
	}
	
	public void setPenStyle(int style) {		
		m_nStyle = style;
		// Entering line style clears the line endpoints to -1 so no old line is previewed.
		if(style == 2){
			startx = -1;
			starty = -1;
			endx = -1;
			endy = -1;
		}
	}
	
	public int getPenStyle() {
		return m_nStyle;
	}
	
	public void setPractice(int Practice) {		
		m_nPractice = Practice;
	}
	
	public int getPractice() {
		return m_nPractice;
	}
	
	private int rectpiantcolor;
	public void settextPinat(List<TextPinat> style) {
		textPinat = style;
	}
	public float getm_fCurrentRate(){
		return m_fCurrentRate;
	}
	public void setrectpaint(int rectdata) {
		// Style 6 forces the stored color to 0 whatever is passed.
		if (m_nStyle == 6) {
			rectpiantcolor = 0;
		} else {
			rectpiantcolor = rectdata;
		}
	}
	
	public void setRectData(PaintDataInfo paintDataInfo) {
		m_arrPaintDataInfos.add(paintDataInfo);
	}
	
	public void setBitmapData(PaintDataInfo paintDataInfo) {
		m_arrPaintDataInfos.add(paintDataInfo);
	}
	
	public void setBitmapList(List<Bitmap> bm) {
		m_arrBitmap = bm;
	}

	/**
	 * Removes every picture item with this ID and every rectangle item whose RDID matches. After a
	 * removal, i-- with the following i++ re-examines the element that shifted into slot i.
	 */
	public void removebitmap(int BitmapIndaxID) {
		int i = 0;
		int nNum = m_arrPaintDataInfos.size();
		while (i < nNum) {
			if(m_arrPaintDataInfos.get(i).getType() == 2){
				if(m_arrPaintDataInfos.get(i).getBitmapDataInfo().getBDID() == BitmapIndaxID){
					m_arrPaintDataInfos.remove(i);
					i--;
					nNum = m_arrPaintDataInfos.size();
				}
			}else if(m_arrPaintDataInfos.get(i).getType() == 3){
				if(m_arrPaintDataInfos.get(i).getRectDataInfo().getRDID() == BitmapIndaxID){
					m_arrPaintDataInfos.remove(i);
					i--;
					nNum = m_arrPaintDataInfos.size();
				}
			}
			i++;
		}
	}

	public void setBitmapIndaxList(List<BitmapIndexInfo> ri) {
		m_arrBitmapIndaxInfos = ri;
	}
	
	public void setrectlist(List<RectData> rd) {	
			m_Rectdata = rd;
	}
	public void setRectCanvas(List<RectDatacanvas> rd) {	
		m_RectCanvas = rd;
}

	/**
	 * Sets the preview line shown in line style and keeps its ends for setDrawPaintLine.
	 */
	public void setDrawLine(int x1,int y1,int x2,int y2){
		startx = x1;
		starty = y1;
		endx = x2;
		endy = y2;		
		
		m_fStartX= startx;
		m_fStartY = starty;
		m_fEndX = endx;
		m_fEndY = endy;
		
		postInvalidate();
	}
	
	/**
	 * Commits the stored line as a two-point action with the current pen, storing it the same way
	 * as a released free-hand stroke.
	 */
	public void setDrawPaintLine(){
		
		
		m_GraffitiData.setnStatus(1);
		m_GraffitiData.addAction(m_nPenColor, m_fWidth);
		m_GraffitiData.startPoint(m_fStartX, m_fStartY);
		m_GraffitiData.addPoint(m_fEndX, m_fEndY);			
		PaintDataInfo item = new PaintDataInfo();
		item.setType(1);
		item.setGraffitiData(m_GraffitiData);
		m_arrPaintDataInfos.add(item);
		if (m_bIsSubjectQuestion) {
			m_GraffitiData = new GraffitiData();
		}
		postInvalidate();
	}
	
	public void setZoomGraffitiStyle(boolean style){
		m_bIsZoomGraffiti = style;
	}

	public float getM_Rate() {
		return m_Rate;
	}

	/**
	 * Only stores the rate; the view scale is applied by the touch handling and suo().
	 */
	public void setM_Rate(float m_Rate) {
		this.m_Rate = m_Rate;
	}
	
	public void setisHaveButtonFour(boolean isHaveButtonFour){
		this.m_bIsHaveButtonFour = isHaveButtonFour;
	}

	public void setisSubjectiveQuestion(boolean style){
		m_bIsSubjectQuestion = style;
	}
	
}
