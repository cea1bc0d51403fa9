package com.jalvodor.active.baseclass;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvodor.active.activity.SubjectiveQuestionActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.BitmapDataInfo;
import com.jalvodor.active.graffiti.BitmapIndexInfo;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.active.graffiti.PaintDataInfo;
import com.jalvodor.active.graffiti.RectDataInfo;
import com.jalvodor.data.RectData;
import com.jalvodor.data.RectDatacanvas;
import com.jalvodor.weight.InsertHandView;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that receives drawing broadcasts and places movable overlay views over the
 * GraffitiPaintView. These views are rectangular cut-outs, a line frame with its handles, and
 * inserted views. Their state is written back to the paint view.
 */
public class BaseGraffitiReceiveActivity extends BaseReceiveActivity {
    protected GraffitiPaintView m_PaintView;
    private Bitmap m_Bitmap;
    protected boolean m_bIsPost = false;
    private float m_fStartX,m_fStartY,m_fENDX,m_fENDY;
    // 空间属性
    private float m_fImageLeft,m_fImageTop,m_fImageRight,m_fImageBottom;
    private float m_fSX,m_fSY,m_fEX,m_fEY;
    protected int m_nStyle;
    private int m_nstyle;
    // 当前选中的开始坐标
    private int m_nImageLeft;
    private int m_nImageTop;
    // 添加控件的布局
    private RelativeLayout m_layout;
    // 拉框集合
    private List<RectData> m_rectdatas = new ArrayList<RectData>();
    // 保存拉框的集合
    private List<RectDatacanvas>m_arrRectCanvas=new ArrayList<RectDatacanvas>();
    private  int nid = 0;
    // 是否克隆
    private boolean m_bIsClone = false;
    /**
     * Set false when a selection appears and true again when OK is pressed.
     */
    private boolean m_bIsOver = true;
    // 新图片的ID
    private int m_nImageID = 1000;
    // 移动的按钮
    private int m_nBtnMove = 100;
    // 确定的按钮
    private int m_nBtnOk = 101;
    // 保存划线的id
    private int m_nLineID = 10000;
    private int m_nLineMove = 10001;
    private int m_nBtnCancel = 10002;
    // 四边按钮的宽度
    private int m_nbtnwidth = 70;
    private int m_nbtnwidthhalf = 35;
    // 标识已经划线
    private boolean m_bIsLine = false;
    // 是否移动
    private boolean m_bIsMove = false;
    // 控制移动的ID
    private int m_nMoveId;
    // 插入的坐标
    private int x = -1;
    private int y = -1;
    // 插入手的容器
    protected View m_ViewPractice;
    protected InsertHandView m_InsertHandView;
    protected LinearLayout m_LinearEditText;
    protected EditText editText;
    protected ImageView m_Buttondelete;
    // 插入手的大小
    private int m_nviewwidth = 300;
    private int m_nviewwidthhalf = 150;
    // 保存关键点
    private List<BitmapIndexInfo> m_arrBitmapIndexInfos = new ArrayList<BitmapIndexInfo>();
    // 保存所有的图片
    private List<Bitmap> m_arrBitmaps = new ArrayList<Bitmap>();
    // 保存布局
    protected RelativeLayout RL_Arrow_left,RL_Arrow_right,RL_SeekBar;
    private RelativeLayout RL_Operating;
    // 插入手是否显示
    private boolean m_bIsShow = false;
    // 保存画布图片
    private Bitmap bitmapcanvas;
    // 是否有四按钮的功能
    private boolean m_bIsHaveButtonFour = false;
    private int m_nButtonFourId = 103;
    // 保存选中的文本视图的ID
    public int m_nTextViewID = -1;
    // 是否交卷
    private boolean m_bIspost = false;

    /**
     * Dispatches on the broadcast action. The three widgets built at the top are used only by
     * "broadcastdrawpic_up"; for other actions they are created and discarded.
     */
    @Override
    protected void onCallback(Intent data) {
        super.onCallback(data);
        Button button = new Button(m_Context);
        Button buttonOk = new Button(m_Context);
        final ImageView imageview = new ImageView(m_Context);
        if (data.getAction().equals("broadcastdrawpic_up")) {
            final float m_fStartX = data.getFloatExtra("startx", 0f);
            float m_fStartY = data.getFloatExtra("starty", 0f);
            float m_fENDX = data.getFloatExtra("endx", 0f);
            float m_fENDY = data.getFloatExtra("endy", 0f);
            // If no style is sent, style 5 is used; that is the style whose box colour is sampled
            // from the canvas.
            m_nstyle = data.getIntExtra("style", 5);
            // 保存当前选中的开始X坐标
            m_nImageLeft = (int) m_fStartX;
            // 保存当前选中的开始Y坐标
            m_nImageTop = (int) m_fStartY;
            // Selections narrower or shorter than 10 px are ignored. For example, start 100 and
            // end 108 gives a width of 8, so nothing is added. Negative drags are also dropped
            // here.
            if (((int) (m_fENDX - m_fStartX)) < 10 || ((int) (m_fENDY
                    - m_fStartY)) < 10) {
                return;
            }

            // 克隆模式的样式值
            int ne = 7;
            // 图片数据的类型
            int ms = 2;
            // 判断完成 模式和状态
            if (m_bIsClone && m_nstyle == ne) {
                // The size is two pixels larger and the margins one pixel smaller, so the frame
                // sits one pixel outside the selected area on every side.
                RelativeLayout.LayoutParams layoutimg = new RelativeLayout.LayoutParams(
                        ((int) (m_fENDX - m_fStartX + 2)), (int) (m_fENDY
                        - m_fStartY + 2));
                layoutimg.setMargins((int) (m_fStartX - 1), (int) (m_fStartY - 1), 0, 0);
                imageview.setLayoutParams(layoutimg);
                imageview.setBackgroundColor(0);
                imageview.setImageBitmap(m_Bitmap);
                imageview.setBackgroundResource(R.drawable.kuang);
                imageview.setId(m_nImageID);
                // The image is fully transparent until touched. ACTION_DOWN shows it and ACTION_UP
                // hides it again, so it mainly catches touches over what the paint view draws.
                imageview.setAlpha(0);
                BitmapDataInfo bitmapDataInfo = new BitmapDataInfo();
                bitmapDataInfo.setBDID(m_nImageID);
                bitmapDataInfo.setBDIndex(0);
                bitmapDataInfo.setBDStartX(imageview.getLeft());
                bitmapDataInfo.setBDStartY(imageview.getTop());
                bitmapDataInfo.setBDEndX(imageview.getRight());
                bitmapDataInfo.setBDEndY(imageview.getBottom());
                PaintDataInfo paintdatainfo = new PaintDataInfo();
                paintdatainfo.setType(ms);
                paintdatainfo.setBitmapDataInfo(bitmapDataInfo);
                m_PaintView.setBitmapData(paintdatainfo);
                BitmapIndexInfo bitmapIndexInfo = new BitmapIndexInfo();
                bitmapIndexInfo.setBIID(m_nImageID);
                bitmapIndexInfo.setBIIndex(ms - 1);
                m_arrBitmapIndexInfos.add(bitmapIndexInfo);
                m_PaintView.setBitmapIndaxList(m_arrBitmapIndexInfos);
                m_arrBitmaps.add(m_Bitmap);
                m_PaintView.setBitmapList(m_arrBitmaps);
                m_nImageID = m_nImageID + 1;
            } else {
                // The OK button is centred near the top-right corner and the move button near the
                // bottom-right. Each is offset by half of the 70 px button size.
                RelativeLayout.LayoutParams layoutOK = new RelativeLayout.LayoutParams(
                        m_nbtnwidth, m_nbtnwidth);
                layoutOK.setMargins((int) m_fENDX - m_nbtnwidthhalf + 2, (int) m_fStartY
                        - m_nbtnwidthhalf - 2, 0, 0);
                buttonOk.setLayoutParams(layoutOK);
                buttonOk.setId(m_nBtnOk);
                buttonOk.setBackgroundResource(R.drawable.frameimgok);

                RelativeLayout.LayoutParams btnlayout = new RelativeLayout.LayoutParams(
                        m_nbtnwidth, m_nbtnwidth);
                btnlayout.setMargins((int) m_fENDX - m_nbtnwidthhalf + 2, (int) m_fENDY
                        - m_nbtnwidthhalf + 2, 0, 0);
                button.setLayoutParams(btnlayout);
                button.setId(m_nBtnMove);
                button.setBackgroundResource(R.drawable.frameimgmove);
                RelativeLayout.LayoutParams layoutimg = new RelativeLayout.LayoutParams(
                        ((int) (m_fENDX - m_fStartX + 2)), (int) (m_fENDY
                        - m_fStartY + 2));
                layoutimg.setMargins((int) (m_fStartX - 1), (int) (m_fStartY - 1), 0, 0);
                imageview.setLayoutParams(layoutimg);
                imageview.setBackgroundColor(0x88575756);
                imageview.setId(m_nImageID);
            }
            m_bIsOver = false;
            imageview.setOnTouchListener(new View.OnTouchListener() {
                private float startx, starty;
                private int yy, m_ImageView_left, m_ImageView_right;

                @SuppressWarnings("deprecation")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    WindowManager windowManager = getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    // Once the answer is posted, touches on images are consumed without effect.
                    if(m_bIsPost){
                        return true;
                    }
                    // While one view is being dragged, touches on any other image are swallowed.
                    // m_bIsMove is cleared only in ACTION_UP.
                    if (m_bIsMove) {
                        if (m_nMoveId != v.getId()) {
                            return true;
                        }
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            imageview.setAlpha(255);
                            startx = event.getRawX();
                            starty = event.getRawY();
                            // The view whose id equals m_nImageID is the selection still waiting
                            // for OK. Confirmed images always have lower ids, so this branch runs
                            // only for images already placed.
                            if(v.getId()!=m_nImageID){
                                m_layout.removeView(findViewById(m_nImageID));
                                m_layout.removeView(findViewById(m_nBtnMove));
                                m_layout.removeView(findViewById(m_nBtnOk));
                                // 实现合理的关键点
                                int indax = 0;
                                int enable = 0;
                                // This keeps the last entry whose id matches and bumps its index
                                // by one. If nothing matches, indax stays 0, enable becomes 1, and
                                // the first entry is overwritten. An empty list would make set()
                                // throw.
                                for (int i3 = 0; i3 < m_arrBitmapIndexInfos.size(); i3++) {
                                    if (m_arrBitmapIndexInfos.get(i3).getBIID() == v.getId()) {
                                        indax = i3;
                                        enable = m_arrBitmapIndexInfos.get(i3).getBIIndex() + 1;
                                    }
                                }
                                // 保存关键点
                                BitmapIndexInfo bitmapIndexInfo = new BitmapIndexInfo();
                                bitmapIndexInfo.setBIID(v.getId());
                                bitmapIndexInfo.setBIIndex(enable);
                                m_arrBitmapIndexInfos.set(indax, bitmapIndexInfo);
                                m_PaintView.postInvalidate();
                            }
                            m_bIsMove = true;
                            m_nMoveId = v.getId();
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            yy = imageview.getTop();
                            m_ImageView_left = imageview.getLeft();
                            m_ImageView_right = imageview.getRight();
                            // The trash icon shows three stages by the image's top edge: under 50
                            // px it is open red, under 90 px open, under 120 px closed. Each stage
                            // is tested for three kinds of horizontal overlap: the icon inside the
                            // image, the image inside the icon, or either image edge inside the
                            // icon.
                            if(v.getId()!=m_nImageID){
                                // 删除功能
                                if (yy < 50 && m_Buttondelete.getLeft() > m_ImageView_left
                                        && m_Buttondelete.getRight() < m_ImageView_right) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
                                } else if (yy < 90 && m_Buttondelete.getLeft() > m_ImageView_left
                                        && m_Buttondelete.getRight() < m_ImageView_right) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
                                } else if (yy < 120 && m_Buttondelete.getLeft() > m_ImageView_left
                                        && m_Buttondelete.getRight() < m_ImageView_right) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                } else if (yy < 50 && m_Buttondelete.getLeft() < m_ImageView_left
                                        && m_Buttondelete.getRight() > m_ImageView_right) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
                                } else if (yy < 90 && m_Buttondelete.getLeft() < m_ImageView_left
                                        && m_Buttondelete.getRight() > m_ImageView_right) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
                                } else if (yy < 120 && m_Buttondelete.getLeft() < m_ImageView_left
                                        && m_Buttondelete.getRight() > m_ImageView_right) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                } else if (yy < 50 && m_Buttondelete.getLeft() < m_ImageView_left
                                        && m_ImageView_left < m_Buttondelete.getRight()) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
                                } else if (yy < 90 && m_Buttondelete.getLeft() < m_ImageView_left
                                        && m_ImageView_left < m_Buttondelete.getRight()) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
                                } else if (yy < 120 && m_Buttondelete.getLeft() < m_ImageView_left
                                        && m_ImageView_left < m_Buttondelete.getRight()) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                } else if (yy < 50 && m_Buttondelete.getLeft() < m_ImageView_right
                                        && m_ImageView_right < m_Buttondelete.getRight()) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
                                } else if (yy < 90 && m_Buttondelete.getLeft() < m_ImageView_right
                                        && m_ImageView_right < m_Buttondelete.getRight()) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
                                } else if (yy < 120 && m_Buttondelete.getLeft() < m_ImageView_right
                                        && m_ImageView_right < m_Buttondelete.getRight()) {
                                    m_Buttondelete.setVisibility(View.VISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                } else {
                                    m_Buttondelete.setVisibility(View.INVISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                }
                            }
                            int dx = (int) (event.getRawX() - startx);
                            int dy = (int) (event.getRawY() - starty);
                            // 获得当前手指的位置，偏移量
                            int l = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int r = v.getRight() + dx;
                            int t = v.getTop() + dy;
                            // 下面判断移动是否超出屏幕
                            if (l < 0) {
                                l = 0;
                                r = l + v.getWidth();
                            }
                            if (t < 0) {
                                t = 0;
                                b = t + v.getHeight();
                            }
                            // Right and bottom are held half a handle width inside the screen so
                            // the corner handles stay visible. For example, on a 1080 px wide
                            // display the right edge stops at 1045.
                            if (r > display.getWidth() - m_nbtnwidthhalf) {
                                r = display.getWidth() - m_nbtnwidthhalf;
                                l = r - v.getWidth();
                            }
                            if (b > display.getHeight() - m_nbtnwidthhalf) {
                                b = display.getHeight() - m_nbtnwidthhalf;
                                t = b - v.getHeight();
                            }
                            v.layout(l, t, r, b);
                            button.layout(v.getRight() - m_nbtnwidthhalf, v.getBottom() - m_nbtnwidthhalf,
                                    v.getRight() + m_nbtnwidthhalf, v.getBottom() + m_nbtnwidthhalf);
                            buttonOk.layout(v.getRight() - m_nbtnwidthhalf, v.getTop() - m_nbtnwidthhalf,
                                    v.getRight() + m_nbtnwidthhalf, v.getTop() + m_nbtnwidthhalf);
                            // The start point is reset after each move, so dx and dy are per-event
                            // steps, not totals since ACTION_DOWN.
                            startx = event.getRawX();
                            starty = event.getRawY();
                            // 移动中先移除该图片的拉框
                            if(v.getId()!=m_nImageID){
                                for (int i = 0; i < m_rectdatas.size(); i++) {
                                    if (v.getId() == m_rectdatas.get(i).getNid()) {
                                        m_rectdatas.remove(i);
                                    }
                                }
                                m_PaintView.setrectlist(m_rectdatas);
                                m_PaintView.postInvalidate();
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            yy = imageview.getTop();
                            m_ImageView_left = imageview.getLeft();
                            m_ImageView_right = imageview.getRight();
                            int dx = (int) (event.getRawX() - startx);
                            int dy = (int) (event.getRawY() - starty);
                            // 获得当前手指的位置，偏移量
                            int l = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int r = v.getRight() + dx;
                            int t = v.getTop() + dy;
                            // 下面判断移动是否超出屏幕
                            if (l < 0) {
                                l = 0;
                                r = l + v.getWidth();
                            }
                            if (t < 0) {
                                t = 0;
                                b = t + v.getHeight();
                            }
                            if (r > display.getWidth() - m_nbtnwidthhalf) {
                                r = display.getWidth() - m_nbtnwidthhalf;
                                l = r - v.getWidth();
                            }
                            if (b > display.getHeight() - m_nbtnwidthhalf) {
                                b = display.getHeight() - m_nbtnwidthhalf;
                                t = b - v.getHeight();
                            }
                            v.layout(l, t, r, b);
                            m_nImageLeft = v.getLeft();
                            m_nImageTop = v.getTop();
                            // layout() alone is undone by the next layout pass, so the final
                            // position is copied into new LayoutParams. The image and its two
                            // handles then stay where they were dropped.
                            RelativeLayout.LayoutParams layoutimg = new RelativeLayout.LayoutParams(
                                    imageview.getWidth(), imageview.getHeight());
                            layoutimg.leftMargin = v.getLeft();
                            layoutimg.topMargin = v.getTop();
                            layoutimg.setMargins(v.getLeft(), v.getTop(), 0, 0);
                            imageview.setLayoutParams(layoutimg);
                            RelativeLayout.LayoutParams btnlayout = new RelativeLayout.LayoutParams(
                                    m_nbtnwidth, m_nbtnwidth);
                            btnlayout.setMargins(v.getRight() - m_nbtnwidthhalf, v.getBottom()
                                    - m_nbtnwidthhalf, 0, 0);
                            button.setLayoutParams(btnlayout);
                            RelativeLayout.LayoutParams layoutOK = new RelativeLayout.LayoutParams(
                                    m_nbtnwidth, m_nbtnwidth);
                            layoutOK.setMargins(v.getRight() - m_nbtnwidthhalf, m_nImageTop
                                    - m_nbtnwidthhalf, 0, 0);
                            buttonOk.setLayoutParams(layoutOK);
                            if(v.getId()!=m_nImageID){
                                // 保存拉框
                                RectData rect = new RectData();
                                rect.setStartx(v.getLeft());
                                rect.setStarty(v.getTop());
                                rect.setEndx(v.getRight());
                                rect.setEndy(v.getBottom());
                                rect.setNid(v.getId());
                                // Saved bitmaps are looked up by id minus 1000, because image ids
                                // start at 1000 and each confirmed selection appends one bitmap
                                // while the id goes up by one. For example, id 1002 reads index 2.
                                // This only holds while every id gets exactly one bitmap, in id
                                // order.
                                rect.setBitmap(m_arrBitmaps.get(v.getId() - 1000));
                                m_rectdatas.add(rect);
                                m_PaintView.setrectlist(m_rectdatas);
                                // 实现合理的关键点
                                int indax = 0;
                                for (int i3 = 0; i3 < m_arrBitmapIndexInfos.size(); i3++) {
                                    if (m_arrBitmapIndexInfos.get(i3).getBIID() == v.getId()) {
                                        indax = m_arrBitmapIndexInfos.get(i3).getBIIndex();
                                    }
                                }
                                BitmapDataInfo bitmapDataInfo = new BitmapDataInfo();
                                bitmapDataInfo.setBDID(v.getId());
                                bitmapDataInfo.setBDIndex(indax);
                                bitmapDataInfo.setBDStartX(v.getLeft());
                                bitmapDataInfo.setBDStartY(v.getTop());
                                bitmapDataInfo.setBDEndX(v.getRight());
                                bitmapDataInfo.setBDEndY(v.getBottom());
                                PaintDataInfo paintdatainfo = new PaintDataInfo();
                                paintdatainfo.setType(ms);
                                paintdatainfo.setBitmapDataInfo(bitmapDataInfo);
                                m_PaintView.setBitmapIndaxList(m_arrBitmapIndexInfos);
                                m_PaintView.setBitmapData(paintdatainfo);

                                // 判断是否克隆
                                if (v.getId() == m_nImageID - 1) {
                                    if (m_nstyle == ne) {
                                        Intent intent = new Intent();
                                        intent.setAction("broadcastdrawpic_up");
                                        intent.putExtra("startx", m_fImageLeft);
                                        intent.putExtra("endx", m_fImageRight);
                                        intent.putExtra("starty", m_fImageTop);
                                        intent.putExtra("endy", m_fImageBottom);
                                        intent.putExtra("style", m_nStyle);
                                        m_bIsClone = true;
                                        m_Context.sendBroadcast(intent);
                                    }
                                }
                            }

                            // 删除功能
                            if(v.getId()!=m_nImageID){
                                // A drop deletes the image only in the under-50 px stage, the one
                                // shown in red while dragging. Both the drawn bitmap and its box
                                // record are removed together with the view.
                                if (yy < 50 && m_Buttondelete.getLeft() > m_ImageView_left
                                        && m_Buttondelete.getRight() < m_ImageView_right) {
                                    for (int i = 0; i < m_rectdatas.size(); i++) {
                                        if (v.getId() == m_rectdatas.get(i).getNid()) {
                                            m_PaintView.removebitmap(v.getId());
                                            m_rectdatas.remove(i);
                                            m_layout.removeView(v);
                                        }
                                    }
                                    m_Buttondelete.setVisibility(View.INVISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                } else if (yy < 50 && m_Buttondelete.getLeft() < m_ImageView_left
                                        && m_Buttondelete.getRight() > m_ImageView_right) {
                                    for (int i = 0; i < m_rectdatas.size(); i++) {
                                        if (v.getId() == m_rectdatas.get(i).getNid()) {
                                            m_PaintView.removebitmap(v.getId());
                                            m_rectdatas.remove(i);
                                            m_layout.removeView(v);
                                        }
                                    }
                                    m_Buttondelete.setVisibility(View.INVISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                } else if (yy < 50 && m_Buttondelete.getLeft() < m_ImageView_left
                                        && m_ImageView_left < m_Buttondelete.getRight()) {
                                    for (int i = 0; i < m_rectdatas.size(); i++) {
                                        if (v.getId() == m_rectdatas.get(i).getNid()) {
                                            m_PaintView.removebitmap(v.getId());
                                            m_rectdatas.remove(i);
                                            m_layout.removeView(v);
                                        }
                                    }
                                    m_Buttondelete.setVisibility(View.INVISIBLE);
                                    m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                                } else if (yy < 50 && m_Buttondelete.getLeft() < m_ImageView_right
                                        && m_ImageView_right < m_Buttondelete.getRight()) {
                                    for (int i = 0; i < m_rectdatas.size(); i++) {
                                        if (v.getId() == m_rectdatas.get(i).getNid()) {
                                            m_PaintView.removebitmap(v.getId());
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
                            imageview.setAlpha(0);
                            m_bIsMove = false;
                            break;
                        }
                    }

                    return true;
                }
            });
            button.setOnTouchListener(new View.OnTouchListener() {
                @SuppressWarnings("deprecation")
                WindowManager windowManager = getWindowManager();
                @SuppressWarnings("deprecation")
                Display display = windowManager.getDefaultDisplay();

                private float startx, starty;
                private int mx, my;

                @SuppressWarnings("deprecation")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startx = event.getRawX();
                            starty = event.getRawY();
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            mx = (int) event.getRawX();
                            my = (int) event.getRawY();
                            float dx = event.getRawX() - startx;
                            float dy = event.getRawY() - starty;
                            // 获得当前手指的位置，偏移量
                            int l = (int) (v.getLeft() + dx);
                            int b = (int) (v.getBottom() + dy);
                            int r = (int) (v.getRight() + dx);
                            int t = (int) (v.getTop() + dy);
                            // 下面判断移动是否超出屏幕
                            if (l < 0) {
                                l = 0;
                                r = l + v.getWidth();
                            }
                            if (t < 0) {
                                t = 0;
                                b = t + v.getHeight();
                            }
                            // The handle itself may reach the full screen edge, unlike the image,
                            // which stops half a handle short.
                            if (r > display.getWidth()) {
                                r = display.getWidth();
                                l = r - v.getWidth();
                            }
                            if (b > display.getHeight()) {
                                b = display.getHeight();
                                t = b - v.getHeight();
                            }
                            v.layout(l, t, r, b);
                            // The selection spans from the stored top-left corner to the handle's
                            // centre, which is l plus 35. Using min and max lets the handle be
                            // dragged past that corner in any direction without giving a negative
                            // size.
                            int maxX = (Math.max((m_nbtnwidthhalf + l), m_nImageLeft));
                            int maxY = (Math.max((m_nbtnwidthhalf + t), m_nImageTop));
                            int minx = (Math.min((m_nbtnwidthhalf + l), m_nImageLeft));
                            int miny = (Math.min((m_nbtnwidthhalf + t), m_nImageTop));
                            imageview.layout(minx, miny, maxX, maxY);
                            buttonOk.layout(v.getLeft(), m_nImageTop - m_nbtnwidthhalf, v.getRight(), m_nImageTop + m_nbtnwidthhalf);
                            startx = event.getRawX();
                            starty = event.getRawY();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            mx = (int) event.getRawX();
                            my = (int) event.getRawY();
                            int dx = (int) (event.getRawX() - startx);
                            int dy = (int) (event.getRawY() - starty);
                            // 获得当前手指的位置，偏移量
                            int l = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int r = v.getRight() + dx;
                            int t = v.getTop() + dy;
                            // 下面判断移动是否超出屏幕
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
                            v.layout(l, t, r, b);
                            // The rectangle is rebuilt from its absolute width and height, with
                            // min as the margin. This matches the rectangle drawn during the move.
                            int minx = (Math.min((m_nbtnwidthhalf + l), m_nImageLeft));
                            int miny = (Math.min((m_nbtnwidthhalf + t), m_nImageTop));
                            RelativeLayout.LayoutParams iconlayout = new RelativeLayout.LayoutParams(
                                    Math.abs((m_nbtnwidthhalf + l - m_nImageLeft)),
                                    Math.abs((m_nbtnwidthhalf + t - m_nImageTop)));
                            iconlayout.leftMargin = mx;
                            iconlayout.topMargin = my;
                            iconlayout.setMargins(minx, miny, 0, 0);
                            imageview.setLayoutParams(iconlayout);

                            RelativeLayout.LayoutParams btnlayout = new RelativeLayout.LayoutParams(
                                    m_nbtnwidth, m_nbtnwidth);
                            btnlayout.setMargins(l, t, 0, 0);
                            button.setLayoutParams(btnlayout);

                            RelativeLayout.LayoutParams layoutOK = new RelativeLayout.LayoutParams(
                                    m_nbtnwidth, m_nbtnwidth);
                            layoutOK.setMargins(l, m_nImageTop - m_nbtnwidthhalf, 0, 0);
                            buttonOk.setLayoutParams(layoutOK);
                            break;
                        }
                    }
                    return true;
                }
            });
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    m_layout.removeView(findViewById(m_nBtnMove));
                    m_layout.removeView(findViewById(m_nBtnOk));
                    m_bIsOver = true;
                    // 设置新的背景色
                    imageview.setBackgroundColor(0);
                    imageview.setBackgroundResource(R.drawable.kuang);
                    // 保存设置
                    RectDataInfo rectDataInfo = new RectDataInfo();
                    // 设置画笔的颜色
                    if (m_nstyle == 5) {
                        // In style 5 the box colour is the canvas pixel at the selection's
                        // top-left. getPixel throws if that point lies outside bitmapcanvas, and
                        // bitmapcanvas is only set by "broadcastdrawpic_down".
                        rectDataInfo.setPaintColor(bitmapcanvas.getPixel(
                                imageview.getLeft(), imageview.getTop()));
                    } else {
                        rectDataInfo.setPaintColor(Color.TRANSPARENT);
                    }
                    // 设置id
                    rectDataInfo.setRDID(m_nImageID);
                    // 设置位置
                    rectDataInfo.setRDStartX(imageview.getLeft());
                    rectDataInfo.setRDStartY(imageview.getTop());
                    rectDataInfo.setRDEndX(imageview.getRight());
                    rectDataInfo.setRDEndY(imageview.getBottom());
                    // 保存位置
                    PaintDataInfo paintdatainfo = new PaintDataInfo();
                    // Type 3 marks box data; image data uses type ms, which is 2.
                    paintdatainfo.setType(3);
                    paintdatainfo.setRectDataInfo(rectDataInfo);
                    m_PaintView.setRectData(paintdatainfo);
                    // 保存图片
                    BitmapDataInfo bitmapDataInfo = new BitmapDataInfo();
                    bitmapDataInfo.setBDID(m_nImageID);
                    bitmapDataInfo.setBDIndex(ms - 1);
                    bitmapDataInfo.setBDStartX(imageview.getLeft());
                    bitmapDataInfo.setBDStartY(imageview.getTop());
                    bitmapDataInfo.setBDEndX(imageview.getRight());
                    bitmapDataInfo.setBDEndY(imageview.getBottom());
                    PaintDataInfo paintdatainfo1 = new PaintDataInfo();
                    paintdatainfo1.setType(ms);
                    paintdatainfo1.setBitmapDataInfo(bitmapDataInfo);
                    m_PaintView.setBitmapData(paintdatainfo1);
                    // 绘制集合
                    RectData rect = new RectData();
                    rect.setNid(imageview.getId());
                    rect.setStartx(imageview.getLeft());
                    rect.setStarty(imageview.getTop());
                    rect.setEndx(imageview.getRight());
                    rect.setEndy(imageview.getBottom());
                    Bitmap bitmap_copy = ImageCrop(bitmapcanvas, rect);
                    rect.setBitmap(bitmap_copy);
                    imageview.setImageBitmap(bitmap_copy);
                    imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                    m_rectdatas.add(rect);
                    m_PaintView.setrectlist(m_rectdatas);
                    m_arrBitmaps.add(bitmap_copy);
                    m_PaintView.setBitmapList(m_arrBitmaps);
                    RectDatacanvas rectdatacanvas = new RectDatacanvas();
                    rectdatacanvas.setNid(imageview.getId());
                    rectdatacanvas.setStartx(imageview.getLeft());
                    rectdatacanvas.setStarty(imageview.getTop());
                    rectdatacanvas.setEndx(imageview.getRight());
                    rectdatacanvas.setEndy(imageview.getBottom());
                    if (m_nstyle == 5) {
                        rectdatacanvas.setPaintcolor(bitmapcanvas.getPixel(
                                imageview.getLeft(), imageview.getTop()));
                    } else {
                        rectdatacanvas.setPaintcolor(Color.TRANSPARENT);
                    }
                    m_arrRectCanvas.add(rectdatacanvas);
                    m_PaintView.setRectCanvas(m_arrRectCanvas);
                    BitmapIndexInfo bitmapIndexInfo = new BitmapIndexInfo();
                    bitmapIndexInfo.setBIID(m_nImageID);
                    bitmapIndexInfo.setBIIndex(ms - 1);
                    m_arrBitmapIndexInfos.add(bitmapIndexInfo);
                    m_PaintView.setBitmapIndaxList(m_arrBitmapIndexInfos);
                    m_PaintView.postInvalidate();
                    // The ids go up only after OK, so the next selection gets a fresh image id and
                    // fresh handle ids. The old handles were removed just before under the
                    // previous ids.
                    m_nImageID = m_nImageID + 1;
                    m_nBtnMove = m_nBtnMove + 1;
                    m_nBtnOk = m_nBtnOk + 1;
                    // In clone style the confirmed bounds and cut-out are kept. The clone
                    // broadcast sent on a later drop reuses them.
                    if (m_nstyle == ne) {
                        m_fImageLeft = imageview.getLeft();
                        m_fImageTop = imageview.getTop();
                        m_fImageRight = imageview.getRight();
                        m_fImageBottom = imageview.getBottom();
                        m_Bitmap = bitmap_copy;
                    }
                }
            });
            m_layout.addView(imageview);
            // A clone is placed at once with no move or OK handles.
            if (!(m_bIsClone && m_nstyle == ne)) {
                m_layout.addView(button);
                m_layout.addView(buttonOk);
            }
        } else if (data.getAction().equals("broadcastdrawpic_down")) {
            // A new press starts a normal selection again and samples the canvas pixel at the
            // press point. That point must lie inside the canvas bitmap or getPixel throws.
            m_bIsClone = false;
            m_PaintView.suo();
            float m_fStartX = data.getFloatExtra("startx", 0f);
            float m_fStartY = data.getFloatExtra("starty", 0f);
            int pixel = m_PaintView.getCanvasImageBitmap().getPixel(
                    (int) m_fStartX, (int) m_fStartY);
            m_PaintView.setrectpaint(pixel);
            // The canvas bitmap captured here is the source for cropping and colour sampling when
            // OK is pressed.
            bitmapcanvas = m_PaintView.getCanvasImageBitmap();
            setRemovePic();
        } else if (data.getAction().equals("broadcastdrawline_up")) {
            // Only one editable line exists at a time. Its fixed ids are reused, so any earlier
            // frame and its buttons are removed first.
            if (m_bIsLine) {
                m_layout.removeView(findViewById(m_nLineID));
                m_layout.removeView(findViewById(m_nLineMove));
                m_layout.removeView(findViewById(m_nBtnCancel));
            }

            m_bIsLine = true;
            m_fStartX = data.getFloatExtra("startx", 0f);
            m_fStartY = data.getFloatExtra("starty", 0f);
            m_fENDX = data.getFloatExtra("endx", 0f);
            m_fENDY = data.getFloatExtra("endy", 0f);
            // 原始的
            m_fSX = data.getFloatExtra("startx", 0f);
            m_fSY = data.getFloatExtra("starty", 0f);
            m_fEX = data.getFloatExtra("endx", 0f);
            m_fEY = data.getFloatExtra("endy", 0f);
            // The frame's top-left is the smaller of each pair of coordinates, so a line may be
            // drawn in any direction.
            if (m_fStartX < m_fENDX) {
                m_nImageLeft = (int) m_fStartX;
            } else {
                m_nImageLeft = (int) m_fENDX;
            }
            if (m_fStartY < m_fENDY) {
                m_nImageTop = (int) m_fStartY;
            } else {
                m_nImageTop = (int) m_fENDY;
            }
            ImageView imageView = new ImageView(m_Context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Math.abs((int) (m_fENDX - m_fStartX)), Math.abs((int) (m_fENDY - m_fStartY)));
            float left = Math.min(m_fStartX, m_fENDX);
            float top = Math.min(m_fStartY, m_fENDY);
            lp.setMargins((int) (left - 1), (int) (top - 1), 0, 0);
            imageView.setLayoutParams(lp);
            imageView.setBackgroundResource(R.drawable.kuang);
            imageView.setId(m_nLineID);
            Button buttonfour = new Button(m_Context);
            RelativeLayout.LayoutParams lpbutton = new RelativeLayout.LayoutParams(m_nbtnwidth, m_nbtnwidth);
            lpbutton.setMargins((int) (m_fENDX) - m_nbtnwidthhalf, (int) (m_fENDY) - m_nbtnwidthhalf, 0, 0);
            buttonfour.setLayoutParams(lpbutton);
            buttonfour.setId(m_nLineMove);
            buttonfour.setBackgroundResource(R.drawable.framemove);
            // 取消按钮
            final Button buttoncancel = new Button(m_Context);
            RelativeLayout.LayoutParams lpbuttoncancel = new RelativeLayout.LayoutParams(m_nbtnwidth, m_nbtnwidth);
            lpbuttoncancel.setMargins((int) (m_fStartX) - m_nbtnwidthhalf, (int) (m_fStartY) - m_nbtnwidthhalf, 0, 0);
            buttoncancel.setLayoutParams(lpbuttoncancel);
            buttoncancel.setId(m_nBtnCancel);
            buttoncancel.setBackgroundResource(R.drawable.framecancel);

            imageView.setOnTouchListener(new View.OnTouchListener() {

                private float m_startx, m_starty;

                @SuppressWarnings("deprecation")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    WindowManager windowManager = getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            m_startx = event.getRawX();
                            m_starty = event.getRawY();
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            int dx = (int) (event.getRawX() - m_startx);
                            int dy = (int) (event.getRawY() - m_starty);
                            // 获得当前手指的位置，偏移量
                            int l = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int r = v.getRight() + dx;
                            int t = v.getTop() + dy;
                            // 下面判断移动是否超出屏幕
                            if (l < 0) {
                                l = 0;
                                r = l + v.getWidth();
                            }
                            if (t < 0) {
                                t = 0;
                                b = t + v.getHeight();
                            }
                            if (r > display.getWidth() - m_nbtnwidthhalf) {
                                r = display.getWidth() - m_nbtnwidthhalf;
                                l = r - v.getWidth();
                            }
                            if (b > display.getHeight() - m_nbtnwidthhalf) {
                                b = display.getHeight() - m_nbtnwidthhalf;
                                t = b - v.getHeight();
                            }
                            v.layout(l, t, r, b);
                            showLine(imageView);
                            // Both line handles go back to the stored endpoints after the frame
                            // moves; dragging the frame does not change those endpoints.
                            buttonfour.layout((int) (m_fENDX) - m_nbtnwidthhalf, (int) (m_fENDY) - m_nbtnwidthhalf,
                                    (int) (m_fENDX) + m_nbtnwidthhalf, (int) (m_fENDY) + m_nbtnwidthhalf);
                            buttoncancel.layout((int) (m_fStartX) - m_nbtnwidthhalf, (int) (m_fStartY) - m_nbtnwidthhalf,
                                    (int) (m_fStartX) + m_nbtnwidthhalf, (int) (m_fStartY) + m_nbtnwidthhalf);
                            m_startx = (int) event.getRawX();
                            m_starty = (int) event.getRawY();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            int dx = (int) (event.getRawX() - m_startx);
                            int dy = (int) (event.getRawY() - m_starty);
                            // 获得当前手指的位置，偏移量
                            int l = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int r = v.getRight() + dx;
                            int t = v.getTop() + dy;
                            // 下面判断移动是否超出屏幕
                            if (l < 0) {
                                l = 0;
                                r = l + v.getWidth();
                            }
                            if (t < 0) {
                                t = 0;
                                b = t + v.getHeight();
                            }
                            if (r > display.getWidth() - m_nbtnwidthhalf) {
                                r = display.getWidth() - m_nbtnwidthhalf;
                                l = r - v.getWidth();
                            }
                            if (b > display.getHeight() - m_nbtnwidthhalf) {
                                b = display.getHeight() - m_nbtnwidthhalf;
                                t = b - v.getHeight();
                            }
                            v.layout(l, t, r, b);
                            m_nImageLeft = v.getLeft();
                            m_nImageTop = v.getTop();
                            showLine(imageView);
                            RelativeLayout.LayoutParams layoutimg = new RelativeLayout.LayoutParams(imageView.getWidth(), imageView.getHeight());
                            layoutimg.leftMargin = v.getLeft();
                            layoutimg.topMargin = v.getTop();
                            layoutimg.setMargins(v.getLeft(), v.getTop(), 0, 0);
                            imageView.setLayoutParams(layoutimg);
                            RelativeLayout.LayoutParams btnlayout = new RelativeLayout.LayoutParams(m_nbtnwidth, m_nbtnwidth);
                            btnlayout.setMargins((int) (m_fENDX) - m_nbtnwidthhalf, (int) (m_fENDY) - m_nbtnwidthhalf,
                                    0, 0);
                            buttonfour.setLayoutParams(btnlayout);
                            RelativeLayout.LayoutParams lpbuttoncancel = new RelativeLayout.LayoutParams(
                                    m_nbtnwidth, m_nbtnwidth);
                            lpbuttoncancel.setMargins((int) (m_fStartX) - m_nbtnwidthhalf, (int) (m_fStartY)
                                    - m_nbtnwidthhalf, 0, 0);
                            buttoncancel.setLayoutParams(lpbuttoncancel);
                            break;
                        }
                    }
                    return true;
                }
            });
            buttonfour.setOnTouchListener((new View.OnTouchListener() {
                @SuppressWarnings("deprecation")
                WindowManager windowManager = getWindowManager();
                @SuppressWarnings("deprecation")
                Display display = windowManager.getDefaultDisplay();

                private float startx, starty;
                private int mx, my;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startx = event.getRawX();
                            starty = event.getRawY();
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            mx = (int) event.getRawX();
                            my = (int) event.getRawY();
                            int dx = (int) (event.getRawX() - startx);
                            int dy = (int) (event.getRawY() - starty);
                            // 获得当前手指的位置，偏移量
                            int l = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int r = v.getRight() + dx;
                            int t = v.getTop() + dy;
                            // 下面判断移动是否超出屏幕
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
                            v.layout(l, t, r, b);
                            // The line's end point follows the centre of the move handle. The
                            // start point stays fixed and keeps the cancel button.
                            m_fENDX = m_nbtnwidthhalf + l;
                            m_fENDY = m_nbtnwidthhalf + t;
                            int nMaxX = (int) Math.max(m_fStartX, m_fENDX);
                            int nMaxY = (int) Math.max(m_fStartY, m_fENDY);
                            int nMinx = (int) Math.min(m_fStartX, m_fENDX);
                            int nMiny = (int) Math.min(m_fStartY, m_fENDY);
                            imageView.layout(nMinx, nMiny, nMaxX, nMaxY);
                            setLine(imageView);
                            buttoncancel.layout((int) (m_fStartX) - m_nbtnwidthhalf, (int) (m_fStartY) - m_nbtnwidthhalf,
                                    (int) (m_fStartX) + m_nbtnwidthhalf, (int) (m_fStartY) + m_nbtnwidthhalf);
                            startx = event.getRawX();
                            starty = event.getRawY();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            mx = (int) event.getRawX();
                            my = (int) event.getRawY();
                            int dx = (int) (event.getRawX() - startx);
                            int dy = (int) (event.getRawY() - starty);
                            // 获得当前手指的位置，偏移量
                            int l = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int r = v.getRight() + dx;
                            int t = v.getTop() + dy;
                            // 下面判断移动是否超出屏幕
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
                            v.layout(l, t, r, b);
                            m_fENDX = m_nbtnwidthhalf + l;
                            m_fENDY = m_nbtnwidthhalf + t;
                            int nMinx = (int) Math.min(m_fStartX, m_fENDX);
                            int nMiny = (int) Math.min(m_fStartY, m_fENDY);
                            RelativeLayout.LayoutParams layoutimg = new RelativeLayout.LayoutParams(Math.abs((int) (m_fENDX - m_fStartX)),
                                    Math.abs((int) (m_fENDY - m_fStartY)));
                            layoutimg.leftMargin = mx;
                            layoutimg.topMargin = my;
                            layoutimg.setMargins(nMinx, nMiny, 0, 0);
                            imageView.setLayoutParams(layoutimg);
                            RelativeLayout.LayoutParams btnlayout = new RelativeLayout.LayoutParams(m_nbtnwidth, m_nbtnwidth);
                            btnlayout.setMargins(l, t, 0, 0);
                            buttonfour.setLayoutParams(btnlayout);
                            RelativeLayout.LayoutParams lpbuttoncancel = new RelativeLayout.LayoutParams(
                                    m_nbtnwidth, m_nbtnwidth);
                            lpbuttoncancel.setMargins((int) (m_fStartX) - m_nbtnwidthhalf, (int) (m_fStartY)
                                    - m_nbtnwidthhalf, 0, 0);
                            buttoncancel.setLayoutParams(lpbuttoncancel);
                            setLine(imageView);
                            break;
                        }
                    }
                    return true;
                }
            }));
            buttoncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    m_layout.removeView(findViewById(m_nLineID));
                    m_layout.removeView(findViewById(m_nLineMove));
                    m_layout.removeView(findViewById(m_nBtnCancel));
                    // All -1 tells the paint view to drop the pending line.
                    m_PaintView.setDrawLine(-1, -1, -1, -1);
                    m_bIsLine = false;
                }
            });
            m_layout.addView(imageView);
            m_layout.addView(buttonfour);
            m_layout.addView(buttoncancel);
            m_PaintView.setDrawLine((int) m_fSX, (int) m_fSY, (int) m_fEX, (int) m_fEY);
        } else if (data.getAction().equals("broadcastdrawline_down")) {
            m_PaintView.suo();
            setRemoveLine();
        } else if (data.getAction().equals("broadcastdrawline_point")) {
            // Once the line is committed to the painting, its frame and buttons are removed and a
            // new line can start.
            if (m_bIsLine) {
                m_layout.removeView(findViewById(m_nLineID));
                m_layout.removeView(findViewById(m_nLineMove));
                m_layout.removeView(findViewById(m_nBtnCancel));
                m_PaintView.setDrawPaintLine();
                m_bIsLine = false;
            }
        } else if (data.getAction().equals("broadcastinsert_text")) {
            RL_Arrow_right.setVisibility(View.INVISIBLE);
            RL_Arrow_left.setVisibility(View.INVISIBLE);
            RL_Operating.setVisibility(View.INVISIBLE);
            if (RL_SeekBar != null) {
                RL_SeekBar.setVisibility(View.INVISIBLE);
            }
            // Style 8 opens the text box with the keyboard. Style 9 toggles the hand view, and
            // hiding it brings back only the right arrow and the operation bar.
            if (data.getIntExtra("style", 0) == 8) {
                m_LinearEditText.setVisibility(View.VISIBLE);
                m_ViewPractice.setVisibility(View.VISIBLE);
                //设置是键盘弹出
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            } else if (data.getIntExtra("style", 0) == 9) {
                if (!m_bIsShow) {
                    RL_Operating.setVisibility(View.GONE);
                    m_InsertHandView.setVisibility(View.VISIBLE);
                    m_bIsShow = true;
                } else {
                    RL_Arrow_right.setVisibility(View.VISIBLE);
                    RL_Operating.setVisibility(View.VISIBLE);
                    m_InsertHandView.setVisibility(View.GONE);
                    m_bIsShow = false;
                }
            }
            // The insert position defaults to 0 when not sent.
            x = data.getIntExtra("positionx", 0);
            y = data.getIntExtra("positiony", 0);
        } else if (data.getAction().equals("broadcastadd_newview")) {
            if(!m_bIspost){
                // New views are added only when the context is exactly SubjectiveQuestionActivity,
                // not a subclass.
                if(m_Context.getClass()== SubjectiveQuestionActivity.class){
                    x = (int) data.getFloatExtra("X", 0f);
                    y = (int) data.getFloatExtra("Y", 0f);
                    RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(m_nviewwidth, m_nviewwidth);
                    @SuppressWarnings("deprecation")
                    Display display = getWindowManager().getDefaultDisplay();
                    // The tap point is the centre of a 300 px view. It is kept at least 100 px
                    // from the left and top, and half a view from the right and bottom. The top
                    // check comes after the bottom check, so 100 wins on very small screens. For
                    // example, y 1900 on a 1920 px display becomes 1770.
                    if(x<100){
                        x = 100;
                    }
                    if(y>display.getHeight()-m_nviewwidthhalf){
                        y = display.getHeight()-m_nviewwidthhalf;
                    }
                    if(y<100){
                        y = 100;
                    }
                    if(x>display.getWidth()-m_nviewwidthhalf){
                        x = display.getWidth()-m_nviewwidthhalf;
                    }
                    // The margin subtracts half the view size, so the view is centred on the tap.
                    layout1.setMargins(x - m_nviewwidthhalf, y - m_nviewwidthhalf, 0, 0);
                    View view = RelativeLayout.inflate(m_Context, R.layout.viewfourbutton, null);
                    view.setLayoutParams(layout1);
                    view.setId(m_nButtonFourId);
                    m_bIsHaveButtonFour = true;
                    m_PaintView.setisHaveButtonFour(m_bIsHaveButtonFour);
                    if(m_layout!=null){
                        m_layout.addView(view);
                    }
                }
            }
        } else if (data.getAction().equals("broadcastremove_view")) {
            if(!m_bIspost){
                if(m_Context.getClass()== SubjectiveQuestionActivity.class){
                    removeButtonFour();
                }
            }
        }else if(data.getAction().equals("broadcastremove_textview")){
            // -1 means no text view is selected; it is set back to -1 after clearing so this runs
            // only once per selection.
            if(m_nTextViewID!=-1){
                m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
                m_layout.findViewById(m_nTextViewID).setAlpha(0);
                m_nTextViewID = -1;
            }
        }
    }

}
