package com.jalvodor.active.baseclass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.BitmapDataInfo;
import com.jalvodor.active.graffiti.BitmapIndexInfo;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.active.graffiti.PaintDataInfo;
import com.jalvodor.data.RectData;
import java.util.ArrayList;
import java.util.List;

public class BaseGraffitiReceiveActivity extends BaseReceiveActivity {

    private boolean m_bIsClone = false;
    protected GraffitiPaintView m_PaintView;                    // 涂鸦视图

    protected Button m_ButtonPen;                               // 画笔
    protected Button m_ButtonZoomState;                         // 拖动放大缩小
    protected Button m_ButtonInsert;                            // 插入
    protected int m_nStyle;                                     // 涂鸦状态
    protected ImageView m_Buttondelete;                         // 删除
    protected PopupWindow popupWindow;                          // 弹出智能插入


    private RelativeLayout m_layout;
    private List<RectData> m_rectdatas = new ArrayList<>();
    private float m_fImageTop = 0;
    private float m_fImageBottom = 0;
    private float m_fImageLeft = 0;
    private float m_fImageRight = 0;
    private int m_nImageID = 1000;                              // 画完的图片id
    private int m_nMoveId;
    private int m_nstyle;
    private int m_nImageLeft;                                   // 图片left
    private int m_nImageTop;                                    // 图片top
    private int m_nBtnMove = 100;                               // 刚插入时的移动图片，id
    private int m_nBtnOk = 101;                                 // 刚插入时的确定图片，id
    private boolean m_bIsMove = false;                          // 手指 DOWN-UP 之间
    private int m_nButtonFourId = 103;                          // 可移动icon的id

    private int nid = 0;
    private int x = -1;
    private int y = -1;

    private boolean m_bIsHaveButtonFour = false;                // 是否显示可移动icon
    private List<BitmapIndexInfo> m_arrBitmapIndexInfos = new ArrayList<>();
    private List<Bitmap> m_arrBitmaps = new ArrayList<>();

    public int m_nTextViewID = -1;
    int m_nImageViewID = -1;


    // 重新设置层级关系
    public void setimagepostion(final BitmapDataInfo bitmapDataInfo) {
        // The old view for this bitmap is always removed first, so the call either drops it (index
        // 0) or re-adds a fresh view on top with the current z-order.
        m_layout.removeView(findViewById(bitmapDataInfo.getBDID()));

        int index = 0;
        int id = 0;
        // The scan keeps the last match. If no entry has this id, id and index stay 0, and the
        // branch below then removes the entry at position 0, or throws when the list is empty.
        for (int i = 0; i < m_arrBitmapIndexInfos.size(); i++) {
            if (bitmapDataInfo.getBDID() == m_arrBitmapIndexInfos.get(i).getBIID()) {
                id = i;
                index = m_arrBitmapIndexInfos.get(i).getBIIndex();
            }
        }
        if (index == 0){
            m_arrBitmapIndexInfos.remove(id);
        }else {
            BitmapIndexInfo indexInfo = new BitmapIndexInfo();
            indexInfo.setBIID(bitmapDataInfo.getBDID());
            indexInfo.setBIIndex(index);
            m_arrBitmapIndexInfos.set(id,indexInfo);

            final ImageView mimageview = new ImageView(m_Context);
            // The view is two pixels wider and taller than the stored rectangle and shifted one
            // pixel up and left, so the frame drawable sits just outside the bitmap. A rect from
            // (10,20) to (110,70) gives a 102x52 view at margin (9,19).
            RelativeLayout.LayoutParams paramv = new RelativeLayout.LayoutParams((int) (bitmapDataInfo.getBDEndX() - bitmapDataInfo.getBDStartX() + 2), (int) (bitmapDataInfo.getBDEndY() - bitmapDataInfo.getBDStartY() + 2));
            paramv.setMargins((int) (bitmapDataInfo.getBDStartX() - 1), (int) (bitmapDataInfo.getBDStartY() - 1), 0, 0);
            mimageview.setLayoutParams(paramv);
            mimageview.setBackgroundColor(0);
            // Bitmap ids start at 1000, so id minus 1000 is the index into m_arrBitmaps; for
            // example id 1003 reads the fourth bitmap. An id below 1000 or past the list end would
            // throw here.
            mimageview.setImageBitmap(m_arrBitmaps.get(bitmapDataInfo.getBDID() - 1000));
            mimageview.setBackgroundResource(R.drawable.kuang);
            mimageview.setId(bitmapDataInfo.getBDID());

            mimageview.setOnTouchListener(new View.OnTouchListener() {

                private int yy;
                private float startx;
                private float starty;
                private int m_ImageView_left;
                private int m_ImageView_right;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    WindowManager wm = getWindowManager();
                    final Display display = wm.getDefaultDisplay();
                    // While one image is being dragged, touches on any other image are consumed
                    // and ignored, so only one image moves between DOWN and UP.
                    if (m_bIsMove) {
                        if (m_nMoveId != v.getId()) return true;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mimageview.setAlpha(255);
                            startx = event.getRawX();
                            starty = event.getRawY();
                            // The image with id m_nImageID is the one just drawn and not yet
                            // placed. Touching any other image removes it together with its move
                            // and ok buttons.
                            if (v.getId() != m_nImageID) {
                                //删除之前图片和新建图片的层级关系
                                m_layout.removeView(findViewById(m_nImageID));
                                m_layout.removeView(findViewById(m_nBtnMove));
                                m_layout.removeView(findViewById(m_nBtnOk));

                                int index = 0;
                                int id = 0;
                                for (int i = 0; i < m_arrBitmapIndexInfos.size(); i++) {
                                    if (m_arrBitmapIndexInfos.get(i).getBIID() == v.getId()) {
                                        id = i;
                                        // Each touch raises the touched image's layer index by
                                        // one, and the paint view is told to redraw with the new
                                        // order.
                                        index = m_arrBitmapIndexInfos.get(i).getBIIndex() + 1;
                                    }
                                }
                                BitmapIndexInfo indexInfo = new BitmapIndexInfo();
                                indexInfo.setBIID(v.getId());
                                indexInfo.setBIIndex(index);
                                m_arrBitmapIndexInfos.set(id,indexInfo);
                                m_PaintView.postInvalidate();

                            }
                            m_bIsMove = true;
                            m_nMoveId = v.getId();
                            break;
                        case MotionEvent.ACTION_MOVE:

                            yy = mimageview.getTop();
                            m_ImageView_left = mimageview.getLeft();
                            m_ImageView_right = mimageview.getRight();

                            if (v.getId() != m_nImageID) {
                                // The dustbin state depends on how close the image top is to the
                                // top edge: below 50 the red open icon shows and release will
                                // delete, below 90 the open icon shows, below 120 the closed icon
                                // shows. It only shows while the image spans the whole bin
                                // horizontally.
                                if ((yy < 50) && (m_Buttondelete.getLeft() > m_ImageView_left) && (m_ImageView_right > m_Buttondelete.getRight())) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
                                } else if ((yy < 90) && (m_Buttondelete.getLeft() > m_ImageView_left) && (m_ImageView_right > m_Buttondelete.getRight())) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
                                } else if ((yy < 120) && (m_Buttondelete.getLeft() > m_ImageView_left) && (m_ImageView_right > m_Buttondelete.getRight())) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                } else {
                                    m_Buttondelete.setVisibility(View.INVISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                }
                            }
                            // 获得手指移动位置的 XY 坐标
                            int dx = (int) (event.getRawX() - startx);
                            int dy = (int) (event.getRawY() - starty);
                            // 更改控件的位置、大小等
                            int l = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int r = v.getRight() + dx;
                            int t = v.getTop() + dy;
                            // 判断控件越界
                            if (l < 0) {
                                l = 0;
                                r = l + v.getWidth();
                            }
                            if (t < 0) {
                                t = 0;
                                b = t + v.getHeight();
                            }
                            if (r > display.getWidth()) {
                                r = display.getWidth();
                                l = r - v.getWidth();
                            }
                            if (b > display.getHeight()) {
                                b = display.getHeight();
                                t = b - v.getHeight();
                            }
                            // 显示控件位置
                            v.layout(l, t, r, b);
                            // 记录本次坐标，供下一次移动计算
                            startx = event.getRawX();
                            starty = event.getRawY();
                            // 移动中移除该图片已存的位置
                            if (v.getId() != m_nImageID) {
                                // The stored rectangle is dropped while the image moves, and the
                                // index is not adjusted after remove, so an entry right after a
                                // removed one is skipped in the same pass.
                                for (int i = 0; i < m_rectdatas.size(); i++) {
                                    if (v.getId() == m_rectdatas.get(i).getNid()) {
                                        m_rectdatas.remove(i);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            //判断长方形的位置存入 List
                            yy = mimageview.getTop();
                            m_ImageView_left = mimageview.getLeft();
                            m_ImageView_right = mimageview.getRight();

                            // UP applies the last delta with the same clamping as MOVE, so the
                            // final position matches the one a MOVE would have given.
                            int dxup = (int) (event.getRawX() - startx);
                            int dyup = (int) (event.getRawY() - starty);
                            // 更改控件的位置、大小等
                            int lup = v.getLeft() + dxup;
                            int bup = v.getBottom() + dyup;
                            int rup = v.getRight() + dxup;
                            int tup = v.getTop() + dyup;
                            // 判断控件越界
                            if (lup < 0) {
                                lup = 0;
                                rup = lup + v.getWidth();
                            }
                            if (tup < 0) {
                                tup = 0;
                                bup = tup + v.getHeight();
                            }
                            if (rup > display.getWidth()) {
                                rup = display.getWidth();
                                lup = rup - v.getWidth();
                            }
                            if (bup > display.getHeight()) {
                                bup = display.getHeight();
                                tup = bup - v.getHeight();
                            }
                            v.layout(lup, tup, rup, bup);

                            m_nImageLeft = v.getLeft();
                            m_nImageTop = v.getTop();

                            // The new layout params store the dragged position, because layout()
                            // alone is lost on the next layout pass of the parent.
                            RelativeLayout.LayoutParams paramsnew = new RelativeLayout.LayoutParams(mimageview.getWidth(), mimageview.getHeight());
                            paramsnew.leftMargin = v.getLeft();
                            paramsnew.topMargin = v.getTop();
                            paramsnew.setMargins(v.getLeft(), v.getTop(), 0, 0);
                            mimageview.setLayoutParams(paramsnew);
                            // Only placed images get a RectData; the unplaced drawn image is never
                            // recorded.
                            if (v.getId() != m_nImageID) {
                                RectData rectData = new RectData();
                                rectData.setStartx(v.getLeft());
                                rectData.setStarty(v.getTop());
                                rectData.setEndx(v.getRight());
                                rectData.setEndy(v.getBottom());
                                rectData.setNid(v.getId());
                                rectData.setBitmap(m_arrBitmaps.get(v.getId() - 1000));
                                m_rectdatas.add(rectData);

                                m_PaintView.setrectlist(m_rectdatas);



                                // 获取图层关系
                                int index = 0;
                                for (int i = 0; i < m_arrBitmapIndexInfos.size(); i++) {
                                    if (m_arrBitmapIndexInfos.get(i).getBIID() == v.getId()) {
                                        index = m_arrBitmapIndexInfos.get(i).getBIIndex();
                                    }
                                }
                                BitmapDataInfo bitmapDataInfo = new BitmapDataInfo();
                                bitmapDataInfo.setBDID(v.getId());
                                bitmapDataInfo.setBDIndex(index);                           // 图片的层级关系
                                bitmapDataInfo.setBDStartX(v.getLeft());
                                bitmapDataInfo.setBDStartY(v.getTop());
                                bitmapDataInfo.setBDEndX(v.getRight());
                                bitmapDataInfo.setBDEndY(v.getBottom());

                                PaintDataInfo paintDataInfo = new PaintDataInfo();
                                paintDataInfo.setType(2);
                                paintDataInfo.setBitmapDataInfo(bitmapDataInfo);

                                m_PaintView.setBitmapIndaxList(m_arrBitmapIndexInfos);
                                m_PaintView.setBitmapData(paintDataInfo);
                                m_PaintView.postInvalidate();

                                // The image one id below m_nImageID is the latest placed one. In
                                // style 7 its release broadcasts the image bounds and style and
                                // marks the state as cloned.
                                if ((v.getId() == m_nImageID - 1) && (m_nstyle == 7)) {
                                    // 画完以后发送广播，告知位图的位置和样式
                                    Intent mIntent = new Intent();
                                    mIntent.setAction("broadcastdrawpic_up");
                                    mIntent.putExtra("startx", m_fImageLeft);
                                    mIntent.putExtra("endx", m_fImageRight);
                                    mIntent.putExtra("starty", m_fImageTop);
                                    mIntent.putExtra("endy", m_fImageBottom);
                                    mIntent.putExtra("style", m_nStyle);
                                    m_bIsClone = true;
                                    m_Context.sendBroadcast(mIntent);
                                }
                            }
                            // 当控件移动后隐藏删除按钮判断删除
                            if (v.getId() != m_nImageID) {
                                // The delete check uses the top measured before this UP's final
                                // layout, with the same 50 pixel threshold that showed the red
                                // bin.
                                if ((yy < 50) && (m_Buttondelete.getLeft() > m_ImageView_left) && (m_ImageView_right > m_Buttondelete.getRight())) {
                                    for (int i = 0; i < m_rectdatas.size(); i++) {
                                        if (v.getId() == m_rectdatas.get(i).getNid()) {
                                            m_rectdatas.remove(i);
                                            m_layout.removeView(v);
                                        }
                                    }
                                    m_Buttondelete.setVisibility(View.INVISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                } else {
                                    m_Buttondelete.setVisibility(View.INVISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                }
                            }
                            m_PaintView.postInvalidate();
                            // Alpha 0 hides the frame view once it is released; DOWN sets alpha
                            // back up so the frame shows while dragging.
                            mimageview.setAlpha(0);
                            m_bIsMove = false;
                            break;
                    }
                    // Returning true consumes every action, so the paint view below never gets
                    // touches that land on an image.
                    return true;// true 事件不会向下传递
                }

            });
            m_layout.addView(mimageview);
        }

    }


    public void removeimg(int id) {
        m_layout.removeView(findViewById(id));
    }

    /**
     * Resetting x and y to -1 marks that no movable icon position is pending. This happens only if
     * the icon was shown.
     */
    public void removeButtonFour() {
        if (m_bIsHaveButtonFour) {
            if (m_layout != null) {
                m_layout.removeView(findViewById(m_nButtonFourId));
            }
            x = -1;
            y = -1;
        }

    }

    public void onButtonInsertHand(View v) {
        m_PaintView.suo();
        if (m_nStyle == 2) {
            m_ButtonPen.setBackgroundResource(R.drawable.btn_pen2);
        } else if (m_nStyle == 0) {
            m_ButtonPen.setBackgroundResource(R.drawable.btn_pen);
        } else if (m_nStyle == 3) {
            m_ButtonPen.setBackgroundResource(R.drawable.btn_pen3);
        }
        m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_click);
        m_ButtonInsert.setBackgroundResource(R.drawable.insert_hand_click);

        // The position is copied before removeButtonFour clears x and y, because the broadcast
        // below still needs it.
        int nx = x;
        int ny = y;
        removeButtonFour();

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        m_PaintView.setPenStyle(9);

        // Any selected text view loses its highlight and is hidden, and both selection ids go back
        // to the -1 "none" value.
        if (m_nTextViewID != -1) {
            m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
            m_layout.findViewById(m_nTextViewID).setAlpha(0);
            m_nTextViewID = -1;
            m_nImageViewID = -1;
        }

        m_nStyle = 9;

        // The insert broadcast is sent only when a movable icon position existed, and it always
        // carries style 9 to match the pen style set above.
        if (nx != -1) {
            Intent intent = new Intent();
            intent.setAction("broadcastinsert_text");
            intent.putExtra("positionx", nx);
            intent.putExtra("positiony", ny);
            intent.putExtra("style", 9);
            m_Context.sendBroadcast(intent);
        }
    }


}
