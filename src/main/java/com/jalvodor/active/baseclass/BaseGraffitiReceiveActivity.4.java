package com.jalvodor.active.baseclass;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.active.utils.CameraUtils;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.data.TextPinat;
import com.jalvodor.weight.InsertHandView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦作业页面类 。<br>
 * 包括涂鸦；插入图片；插入印章；文字；
 */
public class BaseGraffitiReceiveActivity extends BaseReceiveActivity {
    protected boolean m_bEnabled;

    /**
     * VG.当前背景图片的文件名
     */
    protected String m_strFileName;

    /**
     * 清除页面时，恢复的文件名。
     */
    public static String m_strFileNameArtWork;
    /**
     * VG.涂鸦画布组件
     */
    protected GraffitiPaintView m_PaintView;

    /**
     * VG.操作按钮区域的父窗口<br>
     * 隐藏内容区时一并隐藏。
     */
    private RelativeLayout RL_Operating;

    /**
     * VG.插入图形显示组件
     */
    protected InsertHandView m_InsertHandView;

    /**
     * VG.按钮区域的隐藏按钮<br>
     * 点击后隐藏按钮区域，显示“显示”按钮。
     */
    protected RelativeLayout RL_Arrow_right;

    /**
     * VG.按钮区域的显示按钮<br>
     * 点击后显示按钮区域。
     */
    protected RelativeLayout RL_Arrow_left;

    /**
     * VG.文字输入框的父窗口
     */
    protected LinearLayout m_LinearEditText;

    /**
     * VG.画笔粗细调节条
     */
    protected SeekBar m_SeekBar;

    /**
     * VG.文字输入框
     */
    protected EditText editText;

    protected View m_ViewPractice;

    /**
     * VG.切换区域<br>
     * <br>
     * 仅在练习状态下显示
     */
    private LinearLayout m_LayoutSwitchArea;

    /**
     * VG.当前文字的显示组件
     */
    protected TextView m_TextView;

    /**
     * VG.颜色按钮，显示当前选择的颜色
     */
    protected Button m_ButtonColor;

    /**
     * VG.画笔粗细调节条所在区域
     */
    protected RelativeLayout RL_SeekBar;

    /**
     * VG.画笔、插尺、拖动、插入按钮
     */
    protected Button m_ButtonPen, m_ButtonShear, m_ButtonZoomState, m_ButtonInsert;

    /**
     * 摄像头拍照写入的文件名
     */
    protected File m_CameraImage;

    /**
     * 当前涂鸦样式
     */
    protected int m_nStyle;

    /**
     * VG.当前插图插章数量
     */
    protected int m_nInsertNum = -1;
    /**
     * VG.颜色、画笔粗细、插尺等的弹出选择框
     */
    protected PopupWindow popupWindow;

    /**
     * VG.当前涂鸦的颜色
     */
    protected int m_nColor;

    /**
     * 颜色选择对话框
     */
    private AlertDialog m_DialogColorSelect;

    /**
     * 文字和图片控件所在的布局
     */
    private RelativeLayout m_layout;

    /**
     * 插入内容的父布局，清除画布时清空
     */
    protected RelativeLayout mainLayout;

    /**
     * 文本插入位置X，-1 表示未设置
     */
    private int x = -1;
    /**
     * 文本插入位置Y，-1 表示未设置
     */
    private int y = -1;

    /**
     * 添加的文本框
     */
    public List<TextPinat> textPinat = new ArrayList<>();

    // popwindow
    public View popupWindow_view;

    public int m_nTextViewID = -1;
    /**
     * 当前选中的图片控件ID，-1 表示未选中
     */
    int m_nImageViewID = -1;

    /**
     * 选择拖动/缩放后的触发事件<br>
     * <br>
     * 恢复各笔按钮的图标，并把画布切换为拖动样式。
     *
     * @param v 触发事件的控件
     */
    public void onButtonZoomGraffitiClick(View v) {
        if (RL_SeekBar != null) {
            RL_SeekBar.setVisibility(View.INVISIBLE);
        }
        setRemovePic();
        setClearLine();
        setRemoveLine();
        // m_nStyle picks which pen icon to restore: 0, 2 and 3 are pen icons, and 5 or 6 restore
        // the shear button's drag icon.
        if (m_nStyle == 2) {
            m_ButtonPen.setBackgroundResource(R.drawable.btn_pen2);
        } else if (m_nStyle == 0) {
            m_ButtonPen.setBackgroundResource(R.drawable.btn_pen);
        } else if (m_nStyle == 3) {
            m_ButtonPen.setBackgroundResource(R.drawable.btn_pen3);
        } else if (m_nStyle == 5 || m_nStyle == 6) {
            m_ButtonShear.setBackgroundResource(R.drawable.btn_drag);
        }
        // Pen style 1 is the drag style. The switch runs only when the canvas is not already in
        // it, so repeated clicks do not toggle.
        if (m_PaintView.getPenStyle() != 1) {
            m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_normal);
            m_PaintView.setPenStyle(1);
            m_PaintView.setZoomGraffitiStyle(false);
        }
        m_ButtonInsert.setBackgroundResource(R.drawable.btn_insert_normal);
    }

    /**
     * VG.隐藏/显示内容区的触发事件<br>
     * <p>
     * 按钮区域可见时隐藏它，否则重新显示它。
     * </p>
     *
     * @param v 触发事件的控件
     */
    public void onButtonHideClick(View v) {
        setRemoveLine();
        // While m_bEnabled is false, the hide/show button does nothing beyond removing lines.
        if (m_bEnabled) {
            if (RL_Arrow_right.getVisibility() == View.VISIBLE) {
                RL_Arrow_right.setVisibility(View.INVISIBLE);// 箭头
                RL_Arrow_left.setVisibility(View.VISIBLE);

                if (m_LayoutSwitchArea != null) {
                    m_LayoutSwitchArea.setVisibility(View.INVISIBLE);
                }
                if (RL_SeekBar != null) {
                    RL_SeekBar.setVisibility(View.INVISIBLE);
                }
                RL_Operating.setVisibility(View.INVISIBLE);
            } else {
                // The switch area comes back only in practice mode, matching its field rule.
                if (m_bIsPractice) {
                    if (m_LayoutSwitchArea != null) {
                        m_LayoutSwitchArea.setVisibility(View.VISIBLE);
                    }
                }
                RL_Arrow_right.setVisibility(View.VISIBLE);
                RL_Operating.setVisibility(View.VISIBLE);
                RL_Arrow_left.setVisibility(View.INVISIBLE);
                // The width bar is shown again only for the pen styles that use it: 0, 2, 3, 4 and
                // 8 (8 is the text style).
                if (m_PaintView.getPenStyle() == 0 || m_PaintView.getPenStyle() == 2 || m_PaintView.getPenStyle() == 3 || m_PaintView.getPenStyle() == 4 || m_PaintView.getPenStyle() == 8) {
                    if (RL_SeekBar != null) {
                        RL_SeekBar.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * 根据客户端需要返回采样率
     *
     * @param options   图片选项
     * @param reqWidth  宽度
     * @param reqHeight 长度
     * @return 采样率
     */
    public static int caculateInSampleSize(BitmapFactory.Options options,
                                           int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // The sample size stays 1 unless the image is larger than the request in width or height,
        // so small images are never enlarged here.
        if (width > reqWidth || height > reqHeight) {
            // Rounding, not flooring, means a ratio of 1.4 gives 1 and a ratio of 1.5 gives 2. The
            // larger of the two ratios wins, so the decoded image fits both limits.
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);

            inSampleSize = Math.max(widthRadio, heightRadio);
        }
        return inSampleSize;
    }

    /**
     * 解析图片
     *
     * @param pathName 文件路径
     * @return 返回图片
     */
    @SuppressWarnings("deprecation")
    private Bitmap decodeBitmap(String pathName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // The first decode reads only the width and height into opts; with inJustDecodeBounds set
        // it does not return pixels.
        opts.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);

        // Ask for a sample size that keeps both sides near 1000 px or less. For example, a
        // 4000x3000 photo gives 4 and decodes to about 1000x750.
        opts.inSampleSize = caculateInSampleSize(opts, 1000, 1000);

        // ARGB_4444 takes half the memory of ARGB_8888 per pixel, at the cost of colour depth.
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;

        opts.inPurgeable = true;

        opts.inInputShareable = true;

        // This flag must be cleared before the second decode, or decodeFile again returns no
        // pixels.
        opts.inJustDecodeBounds = false;

        try {

            bitmap = BitmapFactory.decodeFile(pathName, opts);

        } catch (OutOfMemoryError err) {

            System.out.println("OutOfMemoryError");

        }

        return bitmap;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Bitmap image = null;

        // Any requestCode other than the two handled here falls out of the switch with image still
        // null, and the background is then set to null.
        switch (requestCode) {
            // 拍照返回
            case 4765:
                m_bCheckLeaveApp = true;
                if (resultCode == RESULT_OK) {
                    // 把相片缩小显示

                    m_strFileName = m_CameraImage.getAbsolutePath();
                    // The file is passed to CameraUtils.updateFile before it is decoded into the
                    // background.
                    CameraUtils.updateFile(this, m_CameraImage);
                    image = decodeBitmap(m_CameraImage.getAbsolutePath());
                    break;
                }
                return;

            // 从本机选择图片返回
            case 4766:
                m_bCheckLeaveApp = true;
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        ContentResolver cr = this.getContentResolver();
                        m_strFileName = ComFunction.getAbsolutePath(this, uri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 uses 2 bytes per pixel. This decode has no sample size, so a
                        // large picture is loaded at full size.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        image = BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
        }
        // Both handled cases reach here only through break or the end of the switch; every early
        // return skips the background change.
        m_PaintView.setBackgroundImage(image);
        m_PaintView.postInvalidate();
    }

    /**
     * 点颜色时候弹出颜色选择框。
     * <p>
     * 创建popupWindow对象，并向其中添加activity_color_select布局；触摸弹出框时释放该对象。
     * </p>
     *
     * @param v 触发事件的控件
     */
    @SuppressLint("InflateParams")
    public void onButtonColorClick(View v) {
        setRemovePic();
        setRemoveLine();
        // 获取自定义布局文件activity_color_select.xml的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_color_select, null, false);
        // measure(0, 0) runs with unspecified specs, so the measured width and height below are
        // the content's natural size. The window size is set from them.
        popupWindow_view.measure(0, 0);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int xPos = popupWindow.getContentView().getMeasuredWidth();// 获取宽度
        int yPos = popupWindow.getContentView().getMeasuredHeight();// 获取高度
        popupWindow.setWidth(xPos);
        popupWindow.setHeight(yPos);
        // Any touch on the popup content dismisses it and sets the field to null. The touch
        // returns false, so child buttons such as the colour buttons still get their click.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            // 触屏监听
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸弹出框时释放popupWindow对象
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // The popup is anchored 20 px below the clicked view.
        popupWindow.showAsDropDown(v, 0, 20);// 显示PopupWindow
    }

    /**
     * 以对话框形式弹出颜色选择布局，并显示在屏幕左下方。
     *
     * @param v 触发事件的控件
     */
    @SuppressLint({"InflateParams", "RtlHardcoded"})
    public void onButtonbrushClick(View v) {
        if (RL_SeekBar != null) {
            RL_SeekBar.setVisibility(View.INVISIBLE);
        }
        setRemovePic();
        setRemoveLine();
        if (m_bEnabled) {

            LayoutInflater layout = LayoutInflater.from(this);
            View ColorSelectView = layout.inflate(R.layout.activity_color_select, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(ColorSelectView);
            m_DialogColorSelect = builder.show();
            // 调整弹出窗口位置
            Window dialogWindow = m_DialogColorSelect.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // clearFlags takes a mask. -2 has every bit set except bit 0, so it clears all window
            // flags except that one.
            dialogWindow.clearFlags(-2);// 清除除 FLAG_ALLOW_LOCK_WHILE_SCREEN_ON 以外的所有标志
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            Point ScreenSize = AsApp.ScreenSize;
            int nWidthLayout = ColorSelectView.getMeasuredWidth();
            // The vertical offset from the bottom edge is a sixth of the screen height less the
            // layout's measured width. The layout was inflated without being measured here, so
            // that width may be 0. For example, with a 1920 px screen and width 0, y is 400.
            lp.y = lp.y = (int) (ScreenSize.y / 4.8 - nWidthLayout);
            dialogWindow.setAttributes(lp);

        }

    }

    /**
     * 弹出插尺或夹子的选择框。
     *
     * @param v 触发事件的控件
     */
    @SuppressLint("InflateParams")
    public void onButtonShearCapyClick(View v) {
        if (RL_SeekBar != null) {
            RL_SeekBar.setVisibility(View.INVISIBLE);
        }
        // The canvas suo() call runs before the popup opens, even when m_bEnabled is false.
        m_PaintView.suo();
        setRemovePic();
        setRemoveLine();
        if (m_bEnabled) {
            View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_shearcapy_select, null, false);
            popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // 触屏监听
            popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 触摸弹出框时释放popupWindow对象
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    return false;
                }
            });
            popupWindow.showAsDropDown(v, 0, 20);// 显示PopupWindow
        }
    }

    /**
     * 弹出画笔粗细选择框。
     *
     * @param v 触发事件的控件
     */
    @SuppressLint("InflateParams")
    public void onButtonPenWidthClick(View v) {
        setRemovePic();
        setClearLine();
        setRemoveLine();
        if (m_bEnabled) {
            View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_pen_select, null, false);
            popupWindow_view.measure(0, 0);
            popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            int xPos = popupWindow.getContentView().getMeasuredWidth();// 获取宽度
            int yPos = popupWindow.getContentView().getMeasuredHeight();// 获取高度
            popupWindow.setWidth(xPos);
            popupWindow.setHeight(yPos);
            // 触屏监听
            popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 触摸弹出框时释放popupWindow对象
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    return false;
                }
            });
            popupWindow.showAsDropDown(v, 0, 20);
        }
    }

    /**
     * VG.撤销触发事件<br>
     * <p>
     * 取消文字和图片的选中状态，并撤销最后的一笔操作。
     * </p>
     *
     * @param v 触发事件的控件
     */
    public void onButtonUndoClick(View v) {
        // The selected text and image views are deselected before undo. Text loses its background,
        // images get the frame drawable back, and both become fully transparent.
        if (m_nTextViewID != -1) {
            m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
            m_layout.findViewById(m_nTextViewID).setAlpha(0);
        }
        if (m_nImageViewID != -1) {
            m_layout.findViewById(m_nImageViewID).setBackgroundResource(R.drawable.kuang);
            m_layout.findViewById(m_nImageViewID).setAlpha(0);
        }
        removeButtonFour();
        m_nTextViewID = -1;
        m_nImageViewID = -1;
        setRemovePic();
        setClearLine();
        setRemoveLine();
        if (m_bEnabled) {

            m_PaintView.undo();
        }
    }

    /**
     * 点击 清除画布 恢复到原始样子：<br>
     * <br>
     * 1. 清空插入的内容和文本框；<br>
     * 2. 重新加载原始背景图片（较小的图片放大3倍）；<br>
     * 3. 清除画布中的涂鸦。
     *
     * @param v 触发事件的控件
     */
    @SuppressWarnings("deprecation")
    public void onButtonClearClick(View v) {
        setRemovePic();
        setClearLine();
        setRemoveLine();
        // CleanImgData and the removal helpers run before the m_bEnabled check, so clearing always
        // drops those even when editing is disabled.
        CleanImgData();
        if (m_bEnabled) {
            if (mainLayout != null) {
                mainLayout.removeAllViews();

            }
            // removeAll on itself empties the list of text boxes, the same as clear().
            textPinat.removeAll(textPinat);
            // -1 is the insert count for no inserted picture or stamp.
            m_nInsertNum = -1;
            m_strFileName = m_strFileNameArtWork;
            final Bitmap image = BitmapFactory.decodeFile(m_strFileName);
            int imageWidth;
            int imageHeight;
            Matrix matrix = new Matrix();
            if (image != null) {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                // The image is enlarged 3x when either side is under 500 px. For example, 300x800
                // becomes 900x2400.
                if(imageWidth<500||imageHeight<500){
                    matrix.postScale(3f,3f);
                }
                final Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                // The background is set from a worker thread, and postInvalidate is used because
                // it may be called off the UI thread. The clear() below can therefore run before
                // the new background is set.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        m_PaintView.setBackgroundImage(bitmap);
                        m_PaintView.postInvalidate();
                    }
                }).start();
            } else {
                // If the original file cannot be decoded, the background is cleared to null.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        m_PaintView.setBackgroundImage(image);
                        m_PaintView.postInvalidate();
                    }
                }).start();
            }
            m_PaintView.clear();
        }

    }

    /**
     * VG.插入文字<br>
     * <p>
     * 切换为文字样式；若已有插入位置，则广播该位置以插入文字。
     * </p>
     *
     * @param v 触发事件的控件
     */
    public void onButtonInsertTextClick(View v) {
        // The insert position is copied before anything changes. -1 means no position has been
        // set, and then no broadcast is sent.
        int nx = this.x;
        int ny = this.y;
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {

                popupWindow.dismiss();
                popupWindow = null;
            }
        }

        if (RL_SeekBar != null) {
            RL_SeekBar.setVisibility(View.VISIBLE);
        }
        m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_click);
        m_ButtonInsert.setBackgroundResource(R.drawable.insert_text_click);
        m_PaintView.setZoomGraffitiStyle(true);
        setRemovePic();
        setRemoveLine();

        removeButtonFour();

        if (m_SeekBar != null) {
            // Progress 40 is the starting size for text style 8.
            m_SeekBar.setProgress(40);
        }

        m_PaintView.setPenStyle(8);
        if (m_bEnabled) {
            if (m_nStyle == 2) {
                m_ButtonPen.setBackgroundResource(R.drawable.btn_pen2);
            } else if (m_nStyle == 0) {
                m_ButtonPen.setBackgroundResource(R.drawable.btn_pen);
            } else if (m_nStyle == 3) {
                m_ButtonPen.setBackgroundResource(R.drawable.btn_pen3);
            }

            m_PaintView.suo();
            if (nx != -1) {

                // The position is broadcast with the text style, 8, for the receiver that inserts
                // text at that point.
                Intent intent = new Intent();
                intent.setAction("broadcastinsert_text");
                intent.putExtra("positionx", nx);
                intent.putExtra("positiony", ny);
                intent.putExtra("style", 8);
                m_Context.sendBroadcast(intent);

            }
        }

    }

    /**
     * VG.恢复涂鸦窗口<br>
     * <p>
     * 隐藏文字输入区域和软键盘，重新显示按钮区域。
     * </p>
     *
     * @param v 触发事件的控件
     */
    public void onButtonViewClick(View v) {
        if (m_PaintView.getPenStyle() == 0 || m_PaintView.getPenStyle() == 2 || m_PaintView.getPenStyle() == 3 || m_PaintView.getPenStyle() == 4 || m_PaintView.getPenStyle() == 8) {
            if (RL_SeekBar != null) {
                RL_SeekBar.setVisibility(View.VISIBLE);
            }
        }

        RL_Arrow_right.setVisibility(View.VISIBLE);
        RL_Operating.setVisibility(View.VISIBLE);
        m_LinearEditText.setVisibility(View.GONE);
        m_ViewPractice.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    /**
     * 此控件负责拍照或获取 手机中保存的图片，然后到 <code>onActivityResult(int requestCode, int resultCode, Intent data)</code>
     * 方法中做出处理
     *
     * @param v 触发事件的控件
     */
    public void onButtonSnapClick(View v) {
        if (RL_SeekBar != null) {
            RL_SeekBar.setVisibility(View.VISIBLE);
        }
        setRemovePic();
        setRemoveLine();
        // This assumes a popup is open: popupWindow is dismissed without a null check, and the
        // popup's touch handler sets it to null.
        popupWindow.dismiss();
        if (m_bEnabled) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 设置并显示
            builder.setItems(R.array.select_picture, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // 用相机拍照
                        case 0:
                            // m_bCheckLeaveApp is set to false while the camera or gallery is
                            // open. onActivityResult sets it back to true.
                            m_bCheckLeaveApp = false;
                            m_CameraImage = CameraUtils.selectPicFromCamera(BaseGraffitiReceiveActivity.this);
                            break;
                        // 从本机上选择图片
                        case 1:
                            m_bCheckLeaveApp = false;
                            CameraUtils.selectPicFromSdCard(BaseGraffitiReceiveActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * VG.提交练习触发事件
     *
     * @param v 触发事件的控件
     */
    public void onButtonPostClick(View v) {
        setRemovePic();
        setClearLine();
        setRemoveLine();

        if (m_bEnabled) {
            m_PaintView.setPractice(0);

        }
    }

    /**
     * VG.选择颜色<br>
     * <p>
     * 变更当前颜色为所选的颜色，变更颜色按钮图标、选中文字和画笔的颜色，然后关闭popupWindow。
     * </p>
     *
     * @param v 触发事件的控件
     */
    public void onColorSelect(View v) {
        // The colour values are ARGB ints. -1 is 0xFFFFFFFF, white, and -16777216 is 0xFF000000,
        // black.
        if (v.getId() == R.id.buttonColor7) {
            m_nColor = -1;
            m_ButtonColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_white));
        } else if (v.getId() == R.id.buttonColor6) {
            m_nColor = -16776961;
            m_ButtonColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_blue));
        } else if (v.getId() == R.id.buttonColor5) {
            m_nColor = -417499;
            m_ButtonColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_orange));
        } else if (v.getId() == R.id.buttonColor4) {
            m_nColor = -16711936;
            m_ButtonColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_green));
        } else if (v.getId() == R.id.buttonColor3) {
            m_nColor = -256;
            m_ButtonColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_yellow));
        } else if (v.getId() == R.id.buttonColor2) {
            m_nColor = -16777216;
            m_ButtonColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_black));
        } else if (v.getId() == R.id.buttonColor1) {
            m_nColor = -65536;
            m_ButtonColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_red));
        }
        if (m_nTextViewID != -1) {
            // textPinat is indexed by the text view ID, so each text view's ID must equal its
            // position in the list.
            textPinat.get(m_nTextViewID).setnPenColor(m_nColor);
            m_PaintView.settextPinat(textPinat);
            m_TextView.setTextColor(m_nColor);
            m_PaintView.postInvalidate();
            m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
            m_layout.findViewById(m_nTextViewID).setAlpha(0);
            m_nTextViewID = -1;
        }
        if (m_nImageViewID != -1) {
            m_layout.findViewById(m_nImageViewID).setBackgroundResource(R.drawable.kuang);
            m_layout.findViewById(m_nImageViewID).setAlpha(0);
            m_nImageViewID = -1;
        }
        m_PaintView.setColor(m_nColor);
        if (m_InsertHandView != null) {
            m_InsertHandView.setPaintColor(m_nColor);
        }
        // This assumes the colour popup is still open; popupWindow has no null check here.
        popupWindow.dismiss();// 事后消失
    }

    /**
     * 画笔粗细变更时的回调，由子类实现。
     *
     * @param progress 选取的粗细
     */
    protected void onButtonPenWidthListener(int progress) {
    }

}
