package com.jalvodor.active.baseclass;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.data.RectData;
import com.jalvodor.weight.InsertHandView;
import java.util.ArrayList;
import java.util.List;

/**
 * Inserts graffiti images into the layout and handles the touches that move and delete them.
 */
public class BaseGraffitiReceiveActivity extends BaseReceiveActivity {

    /**
     * 用于存储图片
     */
    private List<RectData> m_rectdatas = new ArrayList<RectData>();
    /**
     * 图片ID
     */
    private int m_nImageID = 1000;
    /**
     * 是否可以移动
     */
    private boolean m_bIsMove = false;
    /**
     * 移动ID
     */
    private int m_nMoveId;
    /**
     * 图片最左
     */
    private int m_nImageLeft;
    /**
     * 图片最上
     */
    private int m_nImageTop;
    private int x = -1, y = -1;
    /**
     * 接收图片数据
     */
    private List<Bitmap> m_arrBitmaps = new ArrayList<Bitmap>();
    /**
     * 插入的图片
     */
    protected InsertHandView m_InsertHandView;
    /**
     * 设置是否插入数据
     */
    private boolean m_bIsShow = false;
    /**
     * 涂鸦分辨率
     */
    protected DisplayMetrics dm;
    /**
     * 删除按钮
     */
    protected ImageView m_Buttondelete;

    /**
     * 转动
     */
    protected RelativeLayout RL_Arrow_right;
    /**
     * 缩放
     */
    protected RelativeLayout RL_SeekBar;
    /**
     * 角度改变
     */
    protected SeekBar m_SeekBar;
    /**
     * 角度改变ID
     */
    public int m_nTextViewID = -1;
    /**
     * 移动图片ID
     */
    int m_nImageViewID = -1;
    /**
     * 撤销图片
     */
    private List<RectData> m_rectdatas2 = new ArrayList<RectData>();
    /**
     * 涂鸦类
     */
    protected GraffitiPaintView m_PaintView;
    /**
     * 放大缩小转动父类
     */
    private RelativeLayout RL_Operating;
    /**
     * 父类
     */
    private RelativeLayout m_layout;

    /**
     * 插入图片
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void addInsertHand(Bitmap bitmap, final int width, final int height) {
        // Height is scaled by screen density but width is not. A height of 100 on a density of 2.0
        // gives 200 pixels, while the width stays in raw pixels.
        int n_Height = (int) (dm.density * height);
        WindowManager m_Manager = this.getWindowManager();
        Display m_Display = m_Manager.getDefaultDisplay();
        m_InsertHandView.setVisibility(View.INVISIBLE);
        final ImageView imageView = new ImageView(m_Context);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                width, n_Height);
        // This clamps the start position so the image fits on screen. If x or y is still -1 (no
        // touch recorded), the margin stays -1 unless clamped.
        if (x + width > m_Display.getWidth()) {
            x = m_Display.getWidth() - width;
        }
        if (y + n_Height > m_Display.getHeight()) {
            y = m_Display.getHeight() - n_Height;
        }
        relParams.setMargins(x, y, 0, 0);
        imageView.setLayoutParams(relParams);
        imageView.setBackgroundColor(0);
        imageView.setImageBitmap(bitmap);
        //设置边框
        imageView.setBackgroundResource(R.drawable.kuang);
        // m_arrBitmaps only grows; removing a view never removes its bitmap, so the ID-minus-1000
        // index stays valid.
        m_arrBitmaps.add(bitmap);
        m_PaintView.setBitmapList(m_arrBitmaps);
        imageView.setId(m_nImageID);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        m_nImageID++;
        imageView.setOnTouchListener(new View.OnTouchListener() {
            private float startx, starty;
            private float nmul;
            //判断图片上升，第一次触碰图片的最上部
            private int yy;
            //判断图片在最左，触碰图片的最左部
            private int m_ImageView_left;
            //判断图片在最右，触碰图片的最右部
            private int m_ImageView_right;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WindowManager m_Manager = getWindowManager();
                Display m_Display = m_Manager.getDefaultDisplay();
                // While one image is being dragged, touches on any other image are refused, so
                // only one drag runs at a time. The flag is cleared only on ACTION_UP.
                if (m_bIsMove && m_nMoveId != v.getId()) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //设置放大缩小转动角度条是否显示
                        if (RL_SeekBar != null && m_InsertHandView.getVisibility() != View.VISIBLE
                                && RL_SeekBar.getVisibility() == View.INVISIBLE) {
                            RL_SeekBar.setVisibility(View.VISIBLE);
                        }
                        // The view is shown while dragged and made fully transparent again on
                        // release (see setAlpha(0) below). The paint view draws the image itself
                        // from m_rectdatas2.
                        v.setAlpha(255);
                        startx = event.getRawX();
                        starty = event.getRawY();
                        // This clears the selection when a different image is touched, so the seek
                        // bar won't act on the previous one.
                        if (m_nImageViewID != v.getId() && m_nImageViewID != -1) {
                            m_nImageViewID = -1;
                        }
                        // This hides the previously selected text view's highlight before a new
                        // touch takes over.
                        if (m_nTextViewID != -1) {
                            m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
                            m_layout.findViewById(m_nTextViewID).setAlpha(0);
                            m_nTextViewID = -1;
                        }
                        // m_nImageID is always one past the newest view's ID, so this test is true
                        // for every inserted view. In practice it guards nothing, but the ID
                        // arithmetic above relies on it.
                        if (v.getId() != m_nImageID) {
                            // On touch-down the image's record leaves the drawn list so the paint
                            // view stops drawing it while it is dragged. Its scale factor is kept
                            // in nmul so the record rebuilt on release keeps it.
                            for (int i = 0; i < m_rectdatas2.size(); i++) {
                                if (m_rectdatas2.get(i).getNid() == v.getId()) {
                                    nmul = m_rectdatas2.get(i).getMultiple();
                                    // Only the first match is removed, and the loop breaks right
                                    // after, so the index shift from removal is harmless here.
                                    m_rectdatas2.remove(i);
                                    m_PaintView.setrectlist2(m_rectdatas2);
                                    break;
                                }

                            }
                            // This redraws the paint view so the removed record vanishes from it.
                            m_PaintView.postInvalidate();
                        }
                        m_bIsMove = true;
                        m_nMoveId = v.getId();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //根据图片位置设置删除按钮状态
                        yy = v.getTop();
                        m_ImageView_left = v.getLeft();
                        m_ImageView_right = v.getRight();
                        if (v.getId() != m_nImageID && m_Buttondelete != null) {
                            // The trash icon state depends on how close the view's top edge is to
                            // the screen top: under 50 px shows red-open, under 90 shows open,
                            // under 120 shows closed. Each band is tested for the image spanning
                            // the button, sitting inside it, or overlapping its left or right
                            // edge.
                            if (yy < 50 && m_Buttondelete.getLeft() > m_ImageView_left
                                    && m_ImageView_right > m_Buttondelete.getRight()) {
                                m_Buttondelete.setVisibility(View.VISIBLE);
                                m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
                            } else if (yy < 90 && m_Buttondelete.getLeft() > m_ImageView_left
                                    && m_ImageView_right > m_Buttondelete.getRight()) {
                                m_Buttondelete.setVisibility(View.VISIBLE);
                                m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
                            } else if (yy < 120 && m_Buttondelete.getLeft() > m_ImageView_left
                                    && m_ImageView_right > m_Buttondelete.getRight()) {
                                m_Buttondelete.setVisibility(View.VISIBLE);
                                m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                            } else if (yy < 50 && m_Buttondelete.getLeft() < m_ImageView_left
                                    && m_ImageView_right < m_Buttondelete.getRight()) {
                                m_Buttondelete.setVisibility(View.VISIBLE);
                                m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
                            } else if (yy < 90 && m_Buttondelete.getLeft() < m_ImageView_left
                                    && m_ImageView_right < m_Buttondelete.getRight()) {
                                m_Buttondelete.setVisibility(View.VISIBLE);
                                m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
                            } else if (yy < 120 && m_Buttondelete.getLeft() < m_ImageView_left
                                    && m_ImageView_right < m_Buttondelete.getRight()) {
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
                        // The drag is applied as a delta from the last raw touch point. The start
                        // point is reset after each move so deltas don't add up twice.
                        int dx = (int) (event.getRawX() - startx);
                        int dy = (int) (event.getRawY() - starty);
                        int l = v.getLeft() + dx;
                        int b = v.getBottom() + dy;
                        int r = v.getRight() + dx;
                        int t = v.getTop() + dy;
                        // Each edge is clamped to the screen while the view keeps its size. For
                        // example, at l = -10 and width 200, this gives l = 0 and r = 200.
                        if (l < 0) {
                            l = 0;
                            r = 0 + v.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = 0 + v.getHeight();
                        }
                        if (r > m_Display.getWidth()) {
                            r = m_Display.getWidth();
                            l = m_Display.getWidth() - v.getWidth();
                        }
                        if (b > m_Display.getHeight()) {
                            b = m_Display.getHeight();
                            t = m_Display.getHeight() - v.getHeight();
                        }
                        // Calling layout() moves the view only until the next layout pass. The
                        // layout params set on release make the position last.
                        v.layout(l, t, r, b);
                        startx = event.getRawX();
                        starty = event.getRawY();
                        if (v.getId() != m_nImageID) {
                            // This removal does not step back after remove(i), so a following
                            // duplicate entry would be skipped.
                            for (int i = 0; i < m_rectdatas.size(); i++) {
                                if (v.getId() == m_rectdatas.get(i).getNid()) {
                                    m_rectdatas.remove(i);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        yy = v.getTop();
                        m_ImageView_left = v.getLeft();
                        m_ImageView_right = v.getRight();
                        // Both the trash test and the final clamp use positions taken before this
                        // last move is applied.
                        dx = (int) (event.getRawX() - startx);
                        dy = (int) (event.getRawY() - starty);
                        l = v.getLeft() + dx;
                        b = v.getBottom() + dy;
                        r = v.getRight() + dx;
                        t = v.getTop() + dy;
                        if (l < 0) {
                            l = 0;
                            r = 0 + v.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = 0 + v.getHeight();
                        }
                        if (r > m_Display.getWidth()) {
                            r = m_Display.getWidth();
                            l = m_Display.getWidth() - v.getWidth();
                        }
                        if (b > m_Display.getHeight()) {
                            b = m_Display.getHeight();
                            t = m_Display.getHeight() - v.getHeight();
                        }
                        v.layout(l, t, r, b);
                        m_nImageLeft = v.getLeft();
                        m_nImageTop = v.getTop();
                        // Writing the final position into the margins keeps the image where it was
                        // dropped after the parent's next layout.
                        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(v.getWidth(),
                                v.getHeight());
                        relParams.leftMargin = v.getLeft();
                        relParams.topMargin = v.getTop();
                        relParams.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(relParams);
                        //添加图片到涂鸦类
                        if (v.getId() != m_nImageID) {
                            RectData TelStaDatass = new RectData();
                            TelStaDatass.setStartx(v.getLeft());
                            TelStaDatass.setStarty(v.getTop());
                            TelStaDatass.setEndx(v.getRight());
                            TelStaDatass.setEndy(v.getBottom());
                            TelStaDatass.setNid(v.getId());
                            // Bitmaps are indexed by view ID minus 1000 because IDs start at 1000
                            // and rise by one per insert, in step with each bitmap appended to
                            // m_arrBitmaps. Any change to the starting ID or to the order of
                            // adding must keep this offset.
                            TelStaDatass.setBitmap(m_arrBitmaps.get(v.getId() - 1000));
                            TelStaDatass.setMultiple(nmul);
                            TelStaDatass.setwidth(v.getRight() - v.getLeft());
                            TelStaDatass.setHeight(v.getBottom() - v.getTop());
                            m_rectdatas2.add(TelStaDatass);
                        }
                        // The image that was just released becomes the selected one. The seek bar
                        // shows its stored progress from the tag, or 50 if none was stored.
                        for (int i = 0; i < m_rectdatas2.size(); i++) {
                            if (v.getId() == m_rectdatas2.get(i).getNid()) {
                                m_nImageViewID = v.getId();
                                if (v.getTag() == null) {
                                    m_SeekBar.setProgress(50);
                                } else {
                                    m_SeekBar.setProgress((Integer) v.getTag());
                                }
                                break;
                            }
                        }
                        //超过删除布局，删除图片
                        if (v.getId() != m_nImageID) {
                            // The image is deleted only in the red band (top under 50). In the
                            // 50–120 bands the icon hints but nothing is removed.
                            if (yy < 50 && m_Buttondelete.getLeft() > m_ImageView_left
                                    && m_ImageView_right > m_Buttondelete.getRight()) {
                                for (int i = 0; i < m_rectdatas2.size(); i++) {
                                    if (v.getId() == m_rectdatas2.get(i).getNid()) {
                                        // The bitmap is removed from the paint view and the view
                                        // from the layout, but m_arrBitmaps keeps its entry so the
                                        // IDs of other images still index correctly.
                                        m_PaintView.removebitmap(v.getId());
                                        m_rectdatas2.remove(i);
                                        m_layout.removeView((View) v);
                                        m_nImageViewID = -1;
                                    }
                                }
                                m_Buttondelete.setVisibility(View.INVISIBLE);
                                m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                            } else if (yy < 50 && m_Buttondelete.getLeft() < m_ImageView_left
                                    && m_ImageView_right < m_Buttondelete.getRight()) {
                                for (int i = 0; i < m_rectdatas2.size(); i++) {
                                    if (v.getId() == m_rectdatas2.get(i).getNid()) {
                                        m_PaintView.removebitmap(v.getId());
                                        m_rectdatas2.remove(i);
                                        m_layout.removeView((View) v);
                                        m_nImageViewID = -1;
                                    }
                                }
                                m_Buttondelete.setVisibility(View.INVISIBLE);
                                m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                            } else if (yy < 50 && m_Buttondelete.getLeft() < m_ImageView_left
                                    && m_ImageView_left < m_Buttondelete.getRight()) {
                                for (int i = 0; i < m_rectdatas2.size(); i++) {
                                    if (v.getId() == m_rectdatas2.get(i).getNid()) {
                                        m_PaintView.removebitmap(v.getId());
                                        m_rectdatas2.remove(i);
                                        m_layout.removeView((View) v);
                                        m_nImageViewID = -1;
                                    }
                                }
                                m_Buttondelete.setVisibility(View.INVISIBLE);
                                m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                            } else if (yy < 50 && m_Buttondelete.getLeft() < m_ImageView_right
                                    && m_ImageView_right < m_Buttondelete.getRight()) {
                                for (int i = 0; i < m_rectdatas2.size(); i++) {
                                    if (v.getId() == m_rectdatas2.get(i).getNid()) {
                                        m_PaintView.removebitmap(v.getId());
                                        m_rectdatas2.remove(i);
                                        m_layout.removeView((View) v);
                                        m_nImageViewID = -1;
                                    }
                                }
                                m_Buttondelete.setVisibility(View.INVISIBLE);
                                m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                            } else {
                                m_Buttondelete.setVisibility(View.INVISIBLE);
                                m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
                            }
                        }
                        // The paint view gets the updated list and redraws it on every release,
                        // whether the image was kept or deleted.
                        m_PaintView.setrectlist2(m_rectdatas2);
                        m_PaintView.postInvalidate();
                        //恢复图片透明度
                        v.setAlpha(0);
                        // Clearing the flag lets other images take touches again.
                        m_bIsMove = false;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // After insertion the rotate and scale controls are shown and the insert view is hidden.
        m_layout.addView(imageView);
        m_SeekBar.setVisibility(View.VISIBLE);
        RL_Operating.setVisibility(View.VISIBLE);
        RL_Arrow_right.setVisibility(View.VISIBLE);
        m_InsertHandView.setVisibility(View.GONE);
        m_bIsShow = false;
        RectData TelStaDatass = new RectData();
        TelStaDatass.setNid(imageView.getId());
        TelStaDatass.setStartx(x);
        TelStaDatass.setStarty(y);
        TelStaDatass.setEndx(x + width);
        TelStaDatass.setEndy(y + n_Height);
        TelStaDatass.setBitmap(bitmap);
        // New images start with a scale factor of 10. A dragged image keeps the factor read back
        // on touch-down.
        TelStaDatass.setMultiple(10);
        TelStaDatass.setwidth(width);
        TelStaDatass.setHeight(n_Height);
        m_rectdatas2.add(TelStaDatass);
        m_PaintView.setrectlist2(m_rectdatas2);
        m_PaintView.postInvalidate();
        // The position is reset to -1 after every insert, so each insert needs x and y set again
        // before it.
        x = -1;
        y = -1;
        if (RL_SeekBar != null) {
            RL_SeekBar.setVisibility(View.VISIBLE);
        }

    }
}
