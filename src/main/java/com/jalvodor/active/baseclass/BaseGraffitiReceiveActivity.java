/*
 * Runs a graffiti editing screen. init binds the toolbar, the GraffitiPaintView and the overlay
 * layout m_layout, loads the image named by the intent's "filename" extra as the background, and
 * wires one seek bar that sets pen width and resizes the selected text or inserted image. Drawing
 * gestures arrive as broadcast intents in onCallback, which adds overlay views to m_layout: a
 * cut-out rectangle with move and OK handles, a line frame with move and cancel handles, or a
 * four-button view. Final positions go to the paint view through calls such as setrectlist,
 * setBitmapData and setDrawLine. A text's view id equals its index in textPinat, and cut-outs and
 * inserted images take ids from 1000 upward, with id − 1000 indexing m_arrBitmaps, so ids and
 * appends must stay paired. init must run after the layout is set and before any handler, because
 * the handlers use the fields it fills.
 */
package com.jalvodor.active.baseclass;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.jalvodor.active.activity.SubjectiveQuestionActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.BitmapDataInfo;
import com.jalvodor.active.graffiti.BitmapIndexInfo;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.active.graffiti.PaintDataInfo;
import com.jalvodor.active.graffiti.RectDataInfo;
import com.jalvodor.active.utils.CameraUtils;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.data.RectData;
import com.jalvodor.data.RectDatacanvas;
import com.jalvodor.data.TextPinat;
import com.jalvodor.weight.InsertHandView;
import com.jalvodor.weight.PointCanvas;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Graffiti screen built on BaseReceiveActivity: it loads the image named in the intent as the
 * paint view background, and one seek bar sets the pen width and also resizes the selected
 * inserted text or shape.
 *
 * Activity that receives drawing broadcasts and places movable overlay views over the
 * GraffitiPaintView. These views are rectangular cut-outs, a line frame with its handles, and
 * inserted views. Their state is written back to the paint view.
 *
 * 涂鸦作业页面类 。<br>
 * 包括涂鸦；插入图片；插入印章；文字；
 *
 * Inserts graffiti images into the layout and handles the touches that move and delete them.
 */
public class BaseGraffitiReceiveActivity extends BaseReceiveActivity {
    /**
     * VG.颜色按钮，显示当前选择的颜色
     */
    protected Button m_ButtonColor;
    protected Button m_ButtonUndo;
    //笔迹样式
    //画笔按钮
    // 画笔
    /**
     * VG.画笔、插尺、拖动、插入按钮
     */
    protected Button m_ButtonPen;
    //插图按钮
    // 插入
    protected Button m_ButtonInsert;

    //剪切按钮
    protected Button m_ButtonShear;

    protected Button m_ButtonSnap;
    protected Button m_ButtonPost;
    /**
     * Bitmap placed by the clone branch of broadcastdrawpic_up. The cut-out OK handler replaces it
     * with the newest crop whenever the broadcast style is 7.
     */
    private Bitmap m_Bitmap;

    // 删除
    /**
     * 删除按钮
     */
    protected ImageView m_Buttondelete;
    protected Button m_Buttonscaling;
    protected Button m_ButtonHide;
    protected Button m_ButtonInsertText;
    protected Button m_ButtonOk;
    protected Button m_ButtonClear;
    /**
     * Toggled between VISIBLE and GONE by a double tap on m_relativeParent, which init wires.
     */
    private View viewParent;
    /**
     * VG.当前文字的显示组件
     */
    protected TextView m_TextView;
    /**
     * VG.文字输入框
     */
    protected EditText editText;
    // 内嵌控件
    // 弹出智能插入
    /**
     * VG.颜色、画笔粗细、插尺等的弹出选择框
     */
    protected PopupWindow popupWindow;
    protected Button m_texView;

    /**
     * Tap counter for the double-tap check in init. It reaches at most 2 before it is reset to 0.
     */
    int count = 0;
    /**
     * System time in milliseconds of the first and second tap of a pair. Both go back to 0 after
     * every second tap, whether or not it toggled anything.
     */
    private long firClick, secClick;

    // 个人作业View
    // 插入手的容器
    protected View m_ViewPractice;
    // 线条的宽度
    /**
     * VG.画笔粗细调节条
     * 角度改变
     */
    protected SeekBar m_SeekBar;
    // insertText
    /**
     * VG.文字输入框的父窗口
     */
    protected LinearLayout m_LinearEditText;
    // paint view
    //-------------------批注按钮----------------
    // 涂鸦视图
    /**
     * VG.涂鸦画布组件
     * 涂鸦类
     */
    protected GraffitiPaintView m_PaintView;
    // 保存布局
    /**
     * VG.按钮区域的显示按钮<br>
     * 点击后显示按钮区域。
     */
    protected RelativeLayout RL_Arrow_left;
    /**
     * VG.按钮区域的隐藏按钮<br>
     * 点击后隐藏按钮区域，显示“显示”按钮。
     * 转动
     */
    protected RelativeLayout RL_Arrow_right;
    /**
     * VG.操作按钮区域的父窗口<br>
     * 隐藏内容区时一并隐藏。
     * 放大缩小转动父类
     */
    private RelativeLayout RL_Operating;
    /**
     * VG.画笔粗细调节条所在区域
     * 缩放
     */
    protected RelativeLayout RL_SeekBar;
    // relativeLayout
    /**
     * 插入内容的父布局，清除画布时清空
     */
    protected RelativeLayout mainLayout;
    // layoutswitchArea
    /**
     * VG.切换区域<br>
     * <br>
     * 仅在练习状态下显示
     */
    private LinearLayout m_LayoutSwitchArea;
    /**
     * VG.插入图形显示组件
     * 插入的图片
     */
    protected InsertHandView m_InsertHandView;
    /**
     * Container whose clicks are counted for the double-tap toggle. init skips that listener when
     * the layout has no such view.
     */
    private RelativeLayout m_relativeParent;
    //主题屏幕锁定按钮
    // 拖动放大缩小
    protected Button m_ButtonZoomState;
    /**
     * 涂鸦分辨率
     */
    protected DisplayMetrics dm;
    private LinearLayout m_LinearlayoutShowSize;
    // button 参数
    protected int m_nLayoutWidth;
    /**
     * Set to true by init. The tool handlers below do their main work only while it is true,
     * though several of them clear overlays first regardless.
     */
    protected boolean m_bEnabled;
    /**
     * 颜色选择对话框
     */
    private AlertDialog m_DialogColorSelect;
    /**
     * Same text as the "positionx" and "positiony" extras that onCallback reads for
     * broadcastinsert_text and that the insert buttons put on their rebroadcast intents.
     */
    public static final String POSITIONX = "positionx";
    public static final String POSITIONY = "positiony";
    // 笔迹样式  配合m_ButtonPen使用
    // 画笔颜色
    /*-------------------------镶嵌过程变量--------------------------*/
    // 涂鸦状态
    /**
     * 当前涂鸦样式
     * VG.当前涂鸦的颜色
     */
    protected int m_nColor, m_nStyle, m_nWidth;
    /**
     * VG.当前背景图片的文件名
     */
    protected String m_strFileName;
    // 记录屏幕宽高
    public static int m_ViewWidth;
    public static int m_ViewHeight;
    /**
     * Display width and height in pixels read in init, with 50 taken off the height. The text drag
     * handler clamps texts to this area, and init sizes m_InsertHandView from the height.
     */
    int screenWidth;
    int screenHeight;
    protected PointCanvas m_Canvas;

    // 是否是点笔状态
    protected boolean m_bIsPen = true;
    // paint view隐藏
    protected boolean m_bIsHide = true;
    /**
     * While true, the touch listener of cut-out rectangles consumes every event and does nothing
     * else.
     */
    protected boolean m_bIsPost = false;
    // insert image number
    // 判断加入到第几条文本
    /**
     * VG.当前插图插章数量
     */
    protected int m_nInsertNum = -1;
    protected boolean mIsEdtext = false;
    protected boolean mIsLongPressed;
    // 当前的图片的文件名称
    /**
     * 摄像头拍照写入的文件名
     */
    protected File m_CameraImage;
    // 拉框集合
    /**
     * 用于存储图片
     */
    private List<RectData> m_rectdatas = new ArrayList<RectData>();
    // 保存拉框的集合
    private List<RectDatacanvas> m_arrRectCanvas = new ArrayList<RectDatacanvas>();
    //起始点
    private float m_fSX;
    /**
     * With m_fSX, m_fEX and m_fEY, holds the line ends last handed to setDrawLine by
     * broadcastdrawline_up or setLine. showLine reads their order (which end is further left,
     * which is higher) to map a moved frame back onto a line.
     */
    private float m_fSY;
    /*****************获取点的坐标**********************/
    //起始点
    private float m_fStartX;
    /**
     * Working ends of the straight line. The start sits under the cancel handle and the end under
     * the move handle, and showLine and setLine rewrite these four fields whenever the frame is
     * moved or reshaped.
     */
    private float m_fStartY;
    private float m_fENDX;
    private float m_fENDY;
    private float m_fEX;
    private float m_fEY;
    private int nid = 0;

    private int niddelete = 0;
    // 是否克隆
    private boolean m_bIsClone = false;
    // 保存画布图片
    private Bitmap bitmapcanvas;
    // 空间属性
    private float m_fImageLeft;
    /**
     * Together with m_fImageLeft above and the right and bottom fields below, keeps the bounds of
     * the last crop confirmed in clone style 7. Dropping the newest copy re-broadcasts these
     * bounds so that a fresh copy appears at the source spot.
     */
    private float m_fImageTop;
    private float m_fImageRight;
    private float m_fImageBottom;

    /**
     * Raw screen point of the previous text touch event. Each text move applies only the change
     * since this point and then moves the point on.
     */
    private int startX;
    private int startY;
    // 当前选中的开始坐标
    // 图片left
    /**
     * 图片最左
     */
    private int m_nImageLeft;
    // 图片top
    /**
     * 图片最上
     */
    private int m_nImageTop;
    //插入弹出框点击复制
    private RelativeLayout m_LayoutCapy;

    // 添加控件的布局
    /*****************获取点结束**********************/
    /**
     * 文字和图片控件所在的布局
     * 父类
     */
    private RelativeLayout m_layout;
    // 新图片的ID
    // 画完的图片id
    /**
     * 图片ID
     */
    private int m_nImageID = 1000;
    // 移动的按钮
    // 刚插入时的移动图片，id
    private int m_nBtnMove = 100;
    // 确定的按钮
    // 刚插入时的确定图片，id
    private int m_nBtnOk = 101;
    //插入弹出框点击克隆
    private RelativeLayout m_LayoutClone;
    /**
     * Hand row of the insert popup. onButtonInsert makes it visible, together with the shear and
     * clone rows, only when the activity's class is exactly SubjectiveQuestionActivity.
     */
    private RelativeLayout m_LayoutHand;
    //------------------------下面隐藏显示的---------------------
    //插入弹出框点击剪切
    private RelativeLayout m_LayoutShear;
    // 保存划线的id
    private int m_nLineID = 10000;
    /**
     * With m_nLineID above, the frame (10000), its move handle (10001) and its cancel handle
     * (10002) use fixed ids. At most one frame exists, because broadcastdrawline_up removes the
     * old frame and its handles before it adds new ones.
     */
    private int m_nLineMove = 10001;
    private int m_nBtnCancel = 10002;
    // 四边按钮的宽度
    private int m_nbtnwidth = 70;
    /**
     * Half of the 70-pixel handle side, which is 35. Subtracting it from a corner centres a handle
     * on that corner, so a corner at x = 500 gives a left margin of 465. Rectangle drags also stop
     * this far from the right and bottom display edges so that their handles stay on screen.
     */
    private int m_nbtnwidthhalf = m_nbtnwidth / 2;
    // 控制移动的ID
    /**
     * 移动ID
     */
    private int m_nMoveId;

    // 标识已经划线
    private boolean m_bIsLine = false;
    // 是否移动
    // 手指 DOWN-UP 之间
    /**
     * 是否可以移动
     */
    private boolean m_bIsMove = false;
    // 插入的坐标
    // x坐标
    /*-------------------text添加变量-----------------------*/
    /**
     * 文本插入位置X，-1 表示未设置
     */
    private int x = -1;
    // y坐标
    /**
     * 文本插入位置Y，-1 表示未设置
     */
    private int y = -1;
    // 插入手的大小
    private int m_nviewwidth = 300;
    /**
     * Half of the 300-pixel four-button view, which is 150. broadcastadd_newview subtracts it from
     * the tap point so the view is centred there.
     */
    private int m_nviewwidthhalf = m_nviewwidth / 2;
    /**
     * Style carried by the latest broadcastdrawpic_up, 5 when the extra is missing, and kept apart
     * from m_nStyle. The cut-out OK handler samples a fill color only for 5 and keeps clone data
     * only for 7.
     */
    private int m_nstyle;
    private int m_nInsertTextSize;
    /**
     * When above 1, onInsertTextOKClick adds each new text button as INVISIBLE.
     */
    public int m_nCurrentMagnifyCount = 1;
    /**
     * 清除页面时，恢复的文件名。
     */
    public static String m_strFileNameArtWork;
    /**
     * 添加的文本框
     */
    public List<TextPinat> textPinat = new ArrayList<TextPinat>();
    // 保存关键点
    private List<BitmapIndexInfo> m_arrBitmapIndexInfos = new ArrayList<BitmapIndexInfo>();
    // 保存所有的图片
    /**
     * 接收图片数据
     */
    private List<Bitmap> m_arrBitmaps = new ArrayList<Bitmap>();
    /**
     * False while an unconfirmed cut-out rectangle and its two handles are on screen. setRemovePic
     * removes them only in that state, and the OK handler sets this back to true.
     */
    private boolean m_bIsOver = true;
    // 插入手是否显示
    /**
     * 设置是否插入数据
     */
    private boolean m_bIsShow = false;
    // 是否有四按钮的功能
    // 是否显示可移动icon
    private boolean m_bIsHaveButtonFour = false;
    // 可移动icon的id
    private int m_nButtonFourId = 103;

    private long startTime;
    private long endTime;
    // 保存选中的文本视图的ID
    /**
     * 角度改变ID
     */
    public int m_nTextViewID = -1;
    /*-------------------imageView变量-----------------------*/
    /**
     * 当前选中的图片控件ID，-1 表示未选中
     * 移动图片ID
     */
    int m_nImageViewID = -1;
    private int left;
    private int top;
    private int startXNew;
    private int startYNew;
    // 是否交卷
    private boolean m_bIspost = false;
    /**
     * 撤销图片
     */
    private List<RectData> m_rectdatas2 = new ArrayList<RectData>();
    // popwindow
    public View popupWindow_view;

    private Bitmap savebitmap;
    // 画笔粗细
    public int m_nPenbrush = 20;

    Float m_fX;
    Float m_fY;

    /**
     * Only forwards to the base class. init() is a separate step, so every view field here stays
     * null until a subclass calls init() after setting a layout that holds these ids.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views by id, records the display size, wires the double-tap toggle and the text
     * box actions, and enables the controls. When the intent carries a "filename" extra, it also
     * draws that image as the background and installs the seek bar listener. m_PaintView is bound
     * before setControlEnabled reads its pen style. The seek bar listener sits inside the filename
     * check, so without that extra the slider has no listener.
     */
    @SuppressLint("CutPasteId")
    protected void init() {
        m_bEnabled = true;

        // 获取屏幕的宽和高
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Fifty pixels are kept off the usable height. For example, a 1200-pixel-high display
        // gives screenHeight 1150, which bounds text drags and sizes the insert-hand panel.
        screenHeight = dm.heightPixels - 50;
        // Ink starts black until onColorSelect changes it.
        m_nColor = Color.BLACK;

        m_LayoutSwitchArea = (LinearLayout) findViewById(R.id.layoutSwitchArea);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        m_relativeParent = (RelativeLayout) findViewById(R.id.relativeParent);
        viewParent = (View) findViewById(R.id.ViewParent);
        if (m_relativeParent != null) {
            // 双击切换viewParent的显示
            m_relativeParent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Counts taps. The first stores its time. The second toggles viewParent and
                    // calls m_PaintView.suo() if it comes within 1000 ms of the first. Either way
                    // the second tap resets the counter and both times, so taps at 0 ms and 1500
                    // ms toggle nothing and a third tap starts a new pair.
                    count++;
                    if (count == 1) {
                        firClick = System.currentTimeMillis();
                    } else if (count == 2) {
                        secClick = System.currentTimeMillis();
                        if (secClick - firClick < 1000) {
                            if (viewParent.getVisibility() == View.VISIBLE) {
                                viewParent.setVisibility(View.GONE);
                            } else {
                                viewParent.setVisibility(View.VISIBLE);
                            }
                            // m_PaintView is assigned a few lines below. That is enough here,
                            // because this code runs only on a later click.
                            m_PaintView.suo();
                        }
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }

                }
            });
        }
        // Handlers throughout this class call m_PaintView without a null check, so the layout must
        // contain paintView.
        m_PaintView = (GraffitiPaintView) findViewById(R.id.paintView);
        RL_Arrow_left = (RelativeLayout) findViewById(R.id.rl_arrow_left);
        RL_Arrow_right = (RelativeLayout) findViewById(R.id.rl_arrow_right);
        RL_Operating = (RelativeLayout) findViewById(R.id.layoutToolBar);
        m_LinearEditText = (LinearLayout) findViewById(R.id.LinearEditText);

        m_ButtonColor = (Button) findViewById(R.id.btn_change_color);
        m_ButtonOk = (Button) findViewById(R.id.buttonOK);
        m_ButtonHide = (Button) findViewById(R.id.btn_hide);
        editText = (EditText) findViewById(R.id.editText);
        m_ButtonUndo = (Button) findViewById(R.id.btn_undo);
        m_ButtonPen = (Button) findViewById(R.id.btn_pen);
        m_ButtonClear = (Button) findViewById(R.id.btn_clear);
        m_ButtonInsertText = (Button) findViewById(R.id.btn_insert_text);
        m_ButtonSnap = (Button) findViewById(R.id.btn_snap);
        m_ButtonPost = (Button) findViewById(R.id.btn_post);
        m_ButtonInsert = (Button) findViewById(R.id.btn_insert);
        m_ViewPractice = (View) findViewById(R.id.view_Practice);
        m_ButtonShear = (Button) findViewById(R.id.btn_shear);
        // m_layout and mainLayout both refer to the mainLayout view. Overlays are added through
        // m_layout, and onButtonClearClick empties the same view through mainLayout.
        m_layout = (RelativeLayout) findViewById(R.id.mainLayout);
        // Bin icon that the drag handlers reveal and tint. Its left and right edges decide whether
        // a dragged overlay is over it.
        m_Buttondelete = (ImageView) findViewById(R.id.img_delete);
        // ===================设置graffiti规格===================
        m_ButtonZoomState = (Button) findViewById(R.id.btn_zoom);
        RL_SeekBar = (RelativeLayout) findViewById(R.id.layoutSeekBar);
        m_SeekBar = (SeekBar) findViewById(R.id.SubjectSeekBar);
        m_nInsertTextSize = 40;
        m_LinearlayoutShowSize = (LinearLayout) findViewById(R.id.layoutShowSize);
        m_InsertHandView = (InsertHandView) findViewById(R.id.Subinserthandview);
        // The insert-hand panel is resized to 67% of screenHeight, so 1150 gives 770 pixels. Its
        // existing layout params must be RelativeLayout params for the cast to succeed.
        if (m_InsertHandView != null) {
            RelativeLayout.LayoutParams layout_Amswer = (RelativeLayout.LayoutParams) m_InsertHandView.getLayoutParams();
            layout_Amswer.height = (int) (screenHeight * 0.67);
            m_InsertHandView.setLayoutParams(layout_Amswer);
        }

        // editText
        if (editText != null) {
            editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Send, Done or an Enter key-down all confirm the text through
                    // onInsertTextOKClick. Returning false leaves the event unconsumed, so the
                    // input method may still act on it.
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                        onInsertTextOKClick(v);
                    }
                    return false;
                }
            });
        }

        if (editText != null) {
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the text box shows the view_Practice cover again, which
                    // onInsertTextOKClick hides.
                    m_ViewPractice.setVisibility(View.VISIBLE);
                }
            });
        }

        // Runs after m_PaintView is bound, because the enabled branch reads its pen style to pick
        // the insert and zoom icons.
        setControlEnabled(true);
        m_PaintView.setZoomGraffitiStyle(false);
        Intent intent = getIntent();
        // Outside practice mode, the file name is also kept in the static field that
        // onButtonClearClick reloads from. In practice mode, that static keeps whatever value it
        // had before.
        if (!m_bIsPractice) {
            m_strFileNameArtWork = intent.getStringExtra("filename");
        }
        m_strFileName = intent.getStringExtra("filename");
        if (m_strFileName != null) {
            File file = new File(m_strFileName);
            // A missing file is skipped silently, and the seek bar is still wired below.
            if (file.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(m_strFileName);
                Matrix m = new Matrix();
                // 取得当前bitmap的宽和高
                int nPreWidth = bmp.getWidth();
                int nPreHeight = bmp.getHeight();

                // Either side under 500 pixels triples both sides, so 400 × 800 becomes 1200 ×
                // 2400. Larger images keep their size, because the matrix stays the identity.
                if (nPreWidth < 500 || nPreHeight < 500) {
                    // 设置需要的宽、高
                    m.postScale(3, 3);
                }
                // 通过Bitmap和Matrix来调整木的高和宽
                Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                m_PaintView.setBackgroundImage(resizeBitmap);
                // 为了view 看到 图片
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        m_PaintView.invalidate();
                    }
                };
                // Asks for a redraw of the paint view 100 ms later, on the thread that ran init.
                Handler handler = new Handler();
                handler.postDelayed(runnable, 100);
            }
            // Progress runs from 0 to 100. The listener maps it to pen width, text size and image
            // scale.
            m_SeekBar.setMax(100);

            m_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    if (m_nTextViewID != -1) {
                        // textPinat is indexed by the text view's id. That id equals the view's
                        // position in the list, because ids come from m_nInsertNum and each
                        // insertion appends exactly one entry.
                        textPinat.get(m_nTextViewID).setStrText(m_TextView.getText().toString());
                        textPinat.get(m_nTextViewID).setStrTextSize(m_TextView.getTextSize());
                        textPinat.get(m_nTextViewID).setfX(m_TextView.getLeft());
                        textPinat.get(m_nTextViewID).setfY(m_TextView.getTop());
                        textPinat.get(m_nTextViewID).setnViewWidth(m_TextView.getMeasuredWidth());
                        // The tag is read back as an Integer by the text and image touch handlers
                        // and passed to setProgress.
                        m_layout.findViewById(m_nTextViewID).setTag(m_SeekBar.getProgress());
                        m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
                        m_layout.findViewById(m_nTextViewID).setAlpha(0);
                        textPinat.get(m_nTextViewID).setnViewWidth(m_TextView.getMeasuredWidth());
                        m_PaintView.settextPinat(textPinat);
                        m_PaintView.postInvalidate();
                    }
                    // Here m_nImageViewID is a view id, not a list index. The image's new size was
                    // already written into m_rectdatas2 while the slider moved.
                    if (m_nImageViewID != -1) {
                        m_layout.findViewById(m_nImageViewID).setTag(m_SeekBar.getProgress());
                        m_PaintView.setrectlist2(m_rectdatas2);
                    }
                    m_nTextViewID = -1;
                    m_nImageViewID = -1;

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar undoseekBar, int currentProcess, boolean arg2) {

                    // 修改画笔粗细
                    m_PaintView.setPenWidth(4 + (currentProcess / 100f) * (80 - 4));
                    m_PaintView.setPenWidth(currentProcess / 2);
                    onButtonPenWidthListener(currentProcess / 2);
                    // 改变字符的大小
                    if (m_nTextViewID != -1 && textPinat.size() > 0) {
                        if (m_TextView != null) {
                            // Above 20, the size is (progress + 50) / 2 in integer arithmetic, so
                            // 60 gives 55 and 21 gives 35. At 20 or less, the size is fixed at 30.
                            if (currentProcess > 20) {
                                m_TextView.setTextSize((currentProcess + 50) / 2);
                            } else {
                                m_TextView.setTextSize(30);
                            }
                            // The entry's string is emptied while the slider moves.
                            // onStopTrackingTouch writes it back from m_TextView.
                            textPinat.get(m_nTextViewID).setStrText("");
                        }
                        m_PaintView.settextPinat(textPinat);
                    }
                    // 改变形状大小
                    if (m_nImageViewID != -1) {
                        WindowManager wm = getWindowManager();
                        wm.getDefaultDisplay();
                        for (int i = 0; i < m_rectdatas2.size(); i++) {
                            if (m_nImageViewID == m_rectdatas2.get(i).getNid()) {
                                int ax = (int) m_rectdatas2.get(i).getStartx();
                                int ay = (int) m_rectdatas2.get(i).getStarty();
                                int bx = (int) m_rectdatas2.get(i).getEndx();
                                int by = (int) m_rectdatas2.get(i).getEndy();
                                final int x = (int) m_rectdatas2.get(i).getStartx();
                                final int y = (int) m_rectdatas2.get(i).getStarty();
                                // Bands are ten wide and open at both ends: below 10 passes 5, 40
                                // to 60 passes 10, 90 to 100 passes 20, and so on. A value exactly
                                // on an edge, such as 40 or 100, matches no branch and leaves the
                                // size as it is. Each band is also skipped when the stored
                                // multiple equals the value its guard names.
                                if (currentProcess < 10 && m_rectdatas2.get(i).getMultiple() != 0.5f) {
                                    sethandImageChange(i, 5);
                                    break;
                                } else if (currentProcess > 10 && currentProcess < 20 && m_rectdatas2.get(i).getMultiple() != 0f) {
                                    sethandImageChange(i, 6);
                                    break;
                                } else if (currentProcess > 20 && currentProcess < 30 && m_rectdatas2.get(i).getMultiple() != 0f) {
                                    sethandImageChange(i, 7);
                                    break;
                                } else if (currentProcess > 30 && currentProcess < 40 && m_rectdatas2.get(i).getMultiple() != 0.8f) {
                                    sethandImageChange(i, 8);
                                    break;
                                } else if (currentProcess > 40 && currentProcess < 60 && m_rectdatas2.get(i).getMultiple() != 1f) {
                                    sethandImageChange(i, 10);
                                    break;
                                } else if (currentProcess > 60 && currentProcess < 70 && m_rectdatas2.get(i).getMultiple() != 1.25f) {
                                    sethandImageChange(i, 12.5f);
                                    break;
                                } else if (currentProcess > 70 && currentProcess < 80 && m_rectdatas2.get(i).getMultiple() != 1.5f) {
                                    sethandImageChange(i, 15);
                                    break;
                                } else if (currentProcess > 80 && currentProcess < 90 && m_rectdatas2.get(i).getMultiple() != 1.75f) {
                                    sethandImageChange(i, 17.5f);
                                    break;
                                } else if (currentProcess > 90 && currentProcess < 100 && m_rectdatas2.get(i).getMultiple() != 2f) {
                                    sethandImageChange(i, 20);
                                    break;
                                }
                                // The loop ends at the first matching entry, whether or not a band
                                // applied.
                                break;
                            }
                        }
                    }
                    m_PaintView.postInvalidate();
                }
            });
        }

    }

	/**
	 * Turns every toolbar button on or off, skipping any that the layout lacks. When enabling, the
	 * insert icon follows the paint view's pen style, with its own drawable for 5, 7, 8 and 9 and
	 * a default otherwise. The zoom icon shows its normal state only for style 1. When disabling,
	 * both get their disabled drawables.
	 */
	protected void setControlEnabled(boolean bEnabled) {
		if (m_ButtonColor != null)
			m_ButtonColor.setEnabled(bEnabled);
		if (m_ButtonUndo != null)
			m_ButtonUndo.setEnabled(bEnabled);
		if (m_ButtonClear != null)
			m_ButtonClear.setEnabled(bEnabled);
		if (m_ButtonInsertText != null)
			m_ButtonInsertText.setEnabled(bEnabled);
		if (m_ButtonSnap != null)
			m_ButtonSnap.setEnabled(bEnabled);
		if (m_ButtonPost != null)
			m_ButtonPost.setEnabled(bEnabled);
		if (m_ButtonPen != null)
			m_ButtonPen.setEnabled(bEnabled);
		if (m_ButtonShear != null)
			m_ButtonShear.setEnabled(bEnabled);
		if (m_ButtonInsert != null)
		{
			m_ButtonInsert.setEnabled(bEnabled);
			if(!bEnabled)
			{
				m_ButtonInsert.setBackgroundResource(R.drawable.btn_insert_disabled);
			}
			else
			{
				if (m_PaintView.getPenStyle() == 5)
					m_ButtonInsert.setBackgroundResource(R.drawable.btn_shear_normal);
				else if (m_PaintView.getPenStyle() == 7)
					m_ButtonInsert.setBackgroundResource(R.drawable.btn_capy_normal);
				else if (m_PaintView.getPenStyle() == 8)
					m_ButtonInsert.setBackgroundResource(R.drawable.insert_text_click);
				else if (m_PaintView.getPenStyle() == 9)
					m_ButtonInsert.setBackgroundResource(R.drawable.insert_hand_click);
				else
					m_ButtonInsert.setBackgroundResource(R.drawable.btn_insert_selector);
			}
		}
		if (m_ButtonZoomState != null)
		{
			m_ButtonZoomState.setEnabled(bEnabled);
			if(!bEnabled)
			{
				m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_disabled);
			}
			else
			{
				if (m_PaintView.getPenStyle() == 1)
					m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_normal);
				else 
					m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_click);
			}
		}
		// m_bIspost is true exactly when the controls are disabled. It blocks the four-button
		// broadcasts in onCallback.
		m_bIspost = bEnabled ? false : true;
	}

	/**
	 * Rescales the inserted image at index i of m_rectdatas2 to a new multiple. The new size is
	 * stored size × multpie ÷ stored multiple, so an image 200 wide at multiple 10 becomes 300
	 * wide at 15. If the new right or bottom edge would pass the display, the margin is pulled
	 * back so that edge sits on the display edge. For example, start x 900, width 300 and display
	 * width 1080 give a left margin of 780.
	 */
	private void sethandImageChange(int i, float multpie) {
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();// 为获取屏幕宽、高
		int marleft = (int) m_rectdatas2.get(i).getStartx();
		int martop = (int) m_rectdatas2.get(i).getStarty();

		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
				(int) (m_rectdatas2.get(i).getwidth() * multpie / m_rectdatas2
						.get(i).getMultiple()), (int) (m_rectdatas2.get(i)
						.getHeight() * multpie / m_rectdatas2.get(i)
						.getMultiple()));
		// b holds the stored start as a float for the two overflow tests.
		float b = (int) m_rectdatas2.get(i).getStartx();
		if ((int) (m_rectdatas2.get(i).getwidth() * multpie)
				/ (m_rectdatas2.get(i).getMultiple()) + b > display.getWidth()) {
			marleft = display.getWidth()
					- (int) (m_rectdatas2.get(i).getwidth() * multpie / (m_rectdatas2
							.get(i).getMultiple()));
		}
		b = (int) m_rectdatas2.get(i).getStarty();

		if ((int) (m_rectdatas2.get(i).getHeight() * multpie
				/ (m_rectdatas2.get(i).getMultiple())) + b > display.getHeight()) {
			martop = display.getHeight()
					- (int) (m_rectdatas2.get(i).getHeight() * multpie / (m_rectdatas2
							.get(i).getMultiple()));
		}
		relParams.leftMargin = marleft;
		relParams.topMargin = martop;
		relParams.setMargins(marleft, martop, 0, 0);
		// The view is found in m_layout by the entry's nid. The new layout params carry the scaled
		// size and the clamped margins.
		m_layout.findViewById(m_rectdatas2.get(i).getNid()).setLayoutParams(
				relParams);
		RectData rectdata = new RectData();
		// Start and end are read from the view's current bounds, while width, height and multiple
		// take the newly computed values.
		rectdata.setStartx(m_layout.findViewById(m_rectdatas2.get(i).getNid())
				.getLeft());
		rectdata.setStarty(m_layout.findViewById(m_rectdatas2.get(i).getNid())
				.getTop());
		rectdata.setEndx(m_layout.findViewById(m_rectdatas2.get(i).getNid())
				.getRight());
		rectdata.setEndy(m_layout.findViewById(m_rectdatas2.get(i).getNid())
				.getBottom());
		rectdata.setNid(m_rectdatas2.get(i).getNid());
		// The bitmap is taken from m_arrBitmaps at nid − 1000, the index rule shared by every
		// cut-out and inserted image.
		rectdata.setBitmap(m_arrBitmaps.get(m_rectdatas2.get(i).getNid() - 1000));
		rectdata.setwidth((int) (m_rectdatas2.get(i).getwidth() * multpie / (m_rectdatas2
				.get(i).getMultiple())));
		rectdata.setHeight((int) (m_rectdatas2.get(i).getHeight() * multpie / (m_rectdatas2
				.get(i).getMultiple())));
		rectdata.setMultiple(multpie);
		// set keeps the entry at the same index, so the loop in onProgressChanged finds it again
		// on the next slider move.
		m_rectdatas2.set(i, rectdata);
	}

    /**
     * Dispatches the broadcast intents sent by the paint view and by this class, choosing the
     * branch by action string. Unknown actions pass through without effect. The three views
     * created first are used only by the broadcastdrawpic_up branch, whose listeners capture them.
     */
    @Override
    protected void onCallback(Intent data) {
        super.onCallback(data);
        Button button = new Button(m_Context);
        Button buttonOk = new Button(m_Context);
        final ImageView imageview = new ImageView(m_Context);
        // broadcastdrawpic_up ends a rectangle drag. In clone mode with style 7 it adds a copy of
        // m_Bitmap. Otherwise it adds a grey selection rectangle with a move handle on its
        // bottom-right corner and an OK handle on its top-right corner.
        if (data.getAction().equals("broadcastdrawpic_up")) {
            final float m_fStartX = data.getFloatExtra("startx", 0f);
            float m_fStartY = data.getFloatExtra("starty", 0f);
            float m_fENDX = data.getFloatExtra("endx", 0f);
            float m_fENDY = data.getFloatExtra("endy", 0f);
            m_nstyle = data.getIntExtra("style", 5);
            // 保存当前选中的开始X坐标
            m_nImageLeft = (int) m_fStartX;
            // 保存当前选中的开始Y坐标
            m_nImageTop = (int) m_fStartY;
            // Drags narrower or shorter than 10 pixels are dropped, and so are drags up or to the
            // left, where the difference is negative. A 5 × 200 drag returns here.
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
                RelativeLayout.LayoutParams layoutimg = new RelativeLayout.LayoutParams(
                        ((int) (m_fENDX - m_fStartX + 2)), (int) (m_fENDY
                        - m_fStartY + 2));
                // The view is 2 pixels larger than the drag and offset by −1, leaving one pixel of
                // frame on each side. A drag from (100,100) to (300,200) gives 202 × 102 at
                // (99,99).
                layoutimg.setMargins((int) (m_fStartX - 1), (int) (m_fStartY - 1), 0, 0);
                imageview.setLayoutParams(layoutimg);
                imageview.setBackgroundColor(0);
                imageview.setImageBitmap(m_Bitmap);
                imageview.setBackgroundResource(R.drawable.kuang);
                imageview.setId(m_nImageID);
                // Starts fully transparent. The touch listener makes it opaque while it is held.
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
                // Selection branch: both handles are 70-pixel squares centred on the right-hand
                // corners, nudged by 2 pixels. An end x of 600 and a start y of 100 place the OK
                // handle at margins (567, 63).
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
                // A semi-transparent grey fill marks the area that is not yet confirmed.
                imageview.setBackgroundColor(0x88575756);
                // The rectangle takes m_nImageID without advancing it. The OK handler advances it
                // later, which is how the touch listener tells a pending rectangle (id equal to
                // m_nImageID) from a confirmed cut-out (any other id).
                imageview.setId(m_nImageID);
            }
            m_bIsOver = false;
            // One listener serves both the pending rectangle and the confirmed cut-out it becomes.
            // It drags the view inside the display and, once confirmed, also updates layer order,
            // stored bounds and deletion.
            imageview.setOnTouchListener(new View.OnTouchListener() {
                private float startx, starty;
                private int yy, m_ImageView_left, m_ImageView_right;

                @SuppressWarnings("deprecation")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    WindowManager windowManager = getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    // m_bIsPost blocks all dragging of these rectangles.
                    if(m_bIsPost){
                        return true;
                    }
                    // While another view is being dragged, touches on this one are swallowed, so
                    // only the view named by m_nMoveId moves.
                    if (m_bIsMove) {
                        if (m_nMoveId != v.getId()) {
                            return true;
                        }
                    }
                    switch (event.getAction()) {
                        // On touch-down, the overlay becomes opaque and the raw point is saved as
                        // the drag origin.
                        case MotionEvent.ACTION_DOWN:
                            imageview.setAlpha(255);
                            startx = event.getRawX();
                            starty = event.getRawY();
                            // For a confirmed cut-out, any pending rectangle and its handles are
                            // removed first. The image's layer index then rises by one so it is
                            // drawn above the others, for example from 1 to 2.
                            if(v.getId()!=m_nImageID){
                                m_layout.removeView(findViewById(m_nImageID));
                                m_layout.removeView(findViewById(m_nBtnMove));
                                m_layout.removeView(findViewById(m_nBtnOk));
                                // 实现合理的关键点
                                int indax = 0;
                                int enable = 0;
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
                            // Locks dragging to this view until ACTION_UP releases it.
                            m_bIsMove = true;
                            m_nMoveId = v.getId();
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            break;
                        // The bounds used for the bin test are read before this event's move is
                        // applied.
                        case MotionEvent.ACTION_MOVE: {
                            yy = imageview.getTop();
                            m_ImageView_left = imageview.getLeft();
                            m_ImageView_right = imageview.getRight();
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
                            // Each move adds the raw-coordinate change since the previous event to
                            // all four edges.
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
                            // layout() moves the views immediately, and the two handles follow the
                            // rectangle's right-hand corners.
                            v.layout(l, t, r, b);
                            button.layout(v.getRight() - m_nbtnwidthhalf, v.getBottom() - m_nbtnwidthhalf,
                                    v.getRight() + m_nbtnwidthhalf, v.getBottom() + m_nbtnwidthhalf);
                            buttonOk.layout(v.getRight() - m_nbtnwidthhalf, v.getTop() - m_nbtnwidthhalf,
                                    v.getRight() + m_nbtnwidthhalf, v.getTop() + m_nbtnwidthhalf);
                            // The origin moves to this event so that the next delta is
                            // incremental.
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
                        // Applies the last delta with the same clamping, then writes the final
                        // position into new layout params. A bare layout() call would be undone by
                        // the parent's next layout pass.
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
                            // m_nImageLeft and m_nImageTop become the anchor that the move handle
                            // listener measures from.
                            m_nImageLeft = v.getLeft();
                            m_nImageTop = v.getTop();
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
                            // For a confirmed cut-out, a fresh RectData is added at the new bounds
                            // with its bitmap from index id − 1000. Bitmap data carrying the
                            // current layer index is then sent to the paint view.
                            if(v.getId()!=m_nImageID){
                                // 保存拉框
                                RectData rect = new RectData();
                                rect.setStartx(v.getLeft());
                                rect.setStarty(v.getTop());
                                rect.setEndx(v.getRight());
                                rect.setEndy(v.getBottom());
                                rect.setNid(v.getId());
                                rect.setBitmap(m_arrBitmaps.get(v.getId() - 1000));
                                m_rectdatas.add(rect);
                                m_PaintView.setrectlist(m_rectdatas);
                                // 实现合理的关键点
                                int indax = 0;
                                // The last entry with this id wins if several match. With no
                                // match, index 0 is sent.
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
                            // The overlay turns transparent again and the drag lock is released.
                            imageview.setAlpha(0);
                            m_bIsMove = false;
                            break;
                        }
                    }

                    return true;
                }
            });
            // The move handle resizes the rectangle. The anchor stays at (m_nImageLeft,
            // m_nImageTop) and the opposite corner follows the handle's centre. min and max let
            // the drag cross the anchor, so an anchor of (100,100) with the handle at l = 300, t =
            // 250 gives a rectangle from (100,100) to (335,285).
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
                            // The handle itself may reach the display edges. Only the rectangle
                            // drags keep the 35-pixel margin.
                            if (r > display.getWidth()) {
                                r = display.getWidth();
                                l = r - v.getWidth();
                            }
                            if (b > display.getHeight()) {
                                b = display.getHeight();
                                t = b - v.getHeight();
                            }
                            v.layout(l, t, r, b);
                            int maxX = (Math.max((m_nbtnwidthhalf + l), m_nImageLeft));
                            int maxY = (Math.max((m_nbtnwidthhalf + t), m_nImageTop));
                            int minx = (Math.min((m_nbtnwidthhalf + l), m_nImageLeft));
                            int miny = (Math.min((m_nbtnwidthhalf + t), m_nImageTop));
                            // These layout() calls change only what is drawn until ACTION_UP
                            // commits layout params.
                            imageview.layout(minx, miny, maxX, maxY);
                            // The OK handle follows the handle's x and stays centred on the
                            // anchor's top edge.
                            buttonOk.layout(v.getLeft(), m_nImageTop - m_nbtnwidthhalf, v.getRight(), m_nImageTop + m_nbtnwidthhalf);
                            startx = event.getRawX();
                            starty = event.getRawY();
                            break;
                        }
                        // On release, commits the same geometry through layout params so it
                        // survives the next layout pass. The size is the absolute distance from
                        // the anchor to the handle's centre, and the margins are the smaller of
                        // each pair of coordinates.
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
                            int minx = (Math.min((m_nbtnwidthhalf + l), m_nImageLeft));
                            int miny = (Math.min((m_nbtnwidthhalf + t), m_nImageTop));
                            RelativeLayout.LayoutParams iconlayout = new RelativeLayout.LayoutParams(
                                    Math.abs((m_nbtnwidthhalf + l - m_nImageLeft)),
                                    Math.abs((m_nbtnwidthhalf + t - m_nImageTop)));
                            iconlayout.leftMargin = mx;
                            iconlayout.topMargin = my;
                            // setMargins replaces the two margins just assigned from the raw touch
                            // point, so the rectangle lands at (minx, miny).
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
            // Confirming a selection removes the handles and gives the rectangle its frame. The
            // paint view then receives rect data of type 3, bitmap data of type ms and an index
            // entry for the new image. The area is cut out of bitmapcanvas with ImageCrop and
            // shown in the rectangle. Finally the image, move and OK ids each advance by one, so
            // the next selection gets fresh ids and this image counts as confirmed.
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
                    // The crop is both the image shown and the bitmap appended to m_arrBitmaps.
                    // The append happens before m_nImageID advances, which keeps the id − 1000
                    // index aligned.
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
                    m_nImageID = m_nImageID + 1;
                    m_nBtnMove = m_nBtnMove + 1;
                    m_nBtnOk = m_nBtnOk + 1;
                    // In clone style, the crop's bounds and bitmap are kept for the next copy.
                    if (m_nstyle == ne) {
                        m_fImageLeft = imageview.getLeft();
                        m_fImageTop = imageview.getTop();
                        m_fImageRight = imageview.getRight();
                        m_fImageBottom = imageview.getBottom();
                        m_Bitmap = bitmap_copy;
                    }
                }
            });
            // The rectangle is always added, and the handles are added only outside clone mode.
            m_layout.addView(imageview);
            if (!(m_bIsClone && m_nstyle == ne)) {
                m_layout.addView(button);
                m_layout.addView(buttonOk);
            }
        } else if (data.getAction().equals("broadcastdrawpic_down")) {
            m_bIsClone = false;
            m_PaintView.suo();
            float m_fStartX = data.getFloatExtra("startx", 0f);
            float m_fStartY = data.getFloatExtra("starty", 0f);
            int pixel = m_PaintView.getCanvasImageBitmap().getPixel(
                    (int) m_fStartX, (int) m_fStartY);
            m_PaintView.setrectpaint(pixel);
            bitmapcanvas = m_PaintView.getCanvasImageBitmap();
            setRemovePic();
        } else if (data.getAction().equals("broadcastdrawline_up")) {
            if (m_bIsLine) {
                m_layout.removeView(findViewById(m_nLineID));
                m_layout.removeView(findViewById(m_nLineMove));
                m_layout.removeView(findViewById(m_nBtnCancel));
            }

            m_bIsLine = true;
            // The ends are stored twice. m_fStartX and its siblings are the working ends that
            // drags change, and m_fSX and its siblings hold the line last sent to the paint view.
            m_fStartX = data.getFloatExtra("startx", 0f);
            m_fStartY = data.getFloatExtra("starty", 0f);
            m_fENDX = data.getFloatExtra("endx", 0f);
            m_fENDY = data.getFloatExtra("endy", 0f);
            // 原始的
            m_fSX = data.getFloatExtra("startx", 0f);
            m_fSY = data.getFloatExtra("starty", 0f);
            m_fEX = data.getFloatExtra("endx", 0f);
            m_fEY = data.getFloatExtra("endy", 0f);
            // The top-left of the line's bounding box becomes the anchor, whichever direction the
            // line was drawn in.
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
            // The frame is the bounding box. A line from (100,400) to (300,200) gives a 200 × 200
            // frame at margins (99,199).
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

            // Dragging the frame moves the whole line. The frame is clamped like a rectangle,
            // showLine maps its new corners back to line ends and sends them, and both handles are
            // laid out on those ends.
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
                            // The 35-pixel margin on the right and bottom keeps the handles at the
                            // line's ends reachable.
                            if (r > display.getWidth() - m_nbtnwidthhalf) {
                                r = display.getWidth() - m_nbtnwidthhalf;
                                l = r - v.getWidth();
                            }
                            if (b > display.getHeight() - m_nbtnwidthhalf) {
                                b = display.getHeight() - m_nbtnwidthhalf;
                                t = b - v.getHeight();
                            }
                            v.layout(l, t, r, b);
                            // showLine must run before the handle layouts, because they read the
                            // ends it rewrites.
                            showLine(imageView);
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
                            // On release, the frame's position is committed through layout params,
                            // and the handles get params at the ends that showLine has just set.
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
            // The move handle reshapes the line. Its centre becomes the new end, the frame is laid
            // out over the box spanning start and end, and setLine sends the line and records it.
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
                            // The end is the handle's left and top plus 35, which is its centre.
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
                            // On release, the end is fixed at the handle's centre. The frame is
                            // committed over the span between start and end, and the handle keeps
                            // its clamped corner as margins.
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
            // Cancel removes the frame and both handles, and erases the line with the −1 values
            // that setClearLine also uses.
            buttoncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    m_layout.removeView(findViewById(m_nLineID));
                    m_layout.removeView(findViewById(m_nLineMove));
                    m_layout.removeView(findViewById(m_nBtnCancel));
                    m_PaintView.setDrawLine(-1, -1, -1, -1);
                    m_bIsLine = false;
                }
            });
            m_layout.addView(imageView);
            m_layout.addView(buttonfour);
            m_layout.addView(buttoncancel);
            // The first line is sent exactly as received. Later drags send lines through showLine
            // and setLine.
            m_PaintView.setDrawLine((int) m_fSX, (int) m_fSY, (int) m_fEX, (int) m_fEY);
        } else if (data.getAction().equals("broadcastdrawline_down")) {
            m_PaintView.suo();
            setRemoveLine();
        } else if (data.getAction().equals("broadcastdrawline_point")) {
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
            if (data.getIntExtra("style", 0) == 8) {
                m_LinearEditText.setVisibility(View.VISIBLE);
                m_ViewPractice.setVisibility(View.VISIBLE);
                //设置是键盘弹出
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            } else if (data.getIntExtra("style", 0) == 9) {
                // m_bIsShow tracks the panel, so a second style-9 broadcast closes it and brings
                // the toolbar back.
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
            x = data.getIntExtra("positionx", 0);
            y = data.getIntExtra("positiony", 0);
        } else if (data.getAction().equals("broadcastadd_newview")) {
            if(!m_bIspost){
                if(m_Context.getClass()== SubjectiveQuestionActivity.class){
                    x = (int) data.getFloatExtra("X", 0f);
                    y = (int) data.getFloatExtra("Y", 0f);
                    RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(m_nviewwidth, m_nviewwidth);
                    @SuppressWarnings("deprecation")
                    Display display = getWindowManager().getDefaultDisplay();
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
                    layout1.setMargins(x - m_nviewwidthhalf, y - m_nviewwidthhalf, 0, 0);
                    View view = RelativeLayout.inflate(m_Context, R.layout.viewfourbutton, null);
                    view.setLayoutParams(layout1);
                    view.setId(m_nButtonFourId);
                    // Marks the view as present so that removeButtonFour takes it away, and tells
                    // the paint view.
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
            if(m_nTextViewID!=-1){
                m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
                m_layout.findViewById(m_nTextViewID).setAlpha(0);
                m_nTextViewID = -1;
            }
        }
    }

    /**
     * 选择拖动/缩放后的触发事件<br>
     * <br>
     * 恢复各笔按钮的图标，并把画布切换为拖动样式。
     *
     * @param v 触发事件的控件
     */
    public void onButtonZoomGraffitiClick(View v) {
        // Switches to drag style 1. It hides the seek bar, clears pending rectangles and lines,
        // and restores the pen icon for the current style, or the shear icon for styles 5 and 6.
        // setPenStyle(1) is called only when the paint view is in another style.
        if (RL_SeekBar != null) {
            RL_SeekBar.setVisibility(View.INVISIBLE);
        }
        setRemovePic();
        setClearLine();
        setRemoveLine();
        if (m_nStyle == 2) {
            m_ButtonPen.setBackgroundResource(R.drawable.btn_pen2);
        } else if (m_nStyle == 0) {
            m_ButtonPen.setBackgroundResource(R.drawable.btn_pen);
        } else if (m_nStyle == 3) {
            m_ButtonPen.setBackgroundResource(R.drawable.btn_pen3);
        } else if (m_nStyle == 5 || m_nStyle == 6) {
            m_ButtonShear.setBackgroundResource(R.drawable.btn_drag);
        }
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
        // The line frame is dropped before toggling. Hiding also hides the switch area and the
        // seek bar. Showing restores the switch area only in practice mode, and the seek bar only
        // for pen styles 0, 2, 3, 4 and 8. Nothing toggles while m_bEnabled is false.
        setRemoveLine();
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
                if (m_bIsPractice) {
                    if (m_LayoutSwitchArea != null) {
                        m_LayoutSwitchArea.setVisibility(View.VISIBLE);
                    }
                }
                RL_Arrow_right.setVisibility(View.VISIBLE);
                RL_Operating.setVisibility(View.VISIBLE);
                RL_Arrow_left.setVisibility(View.INVISIBLE);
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
        // The factor is the larger of the rounded width and height ratios. 4000 × 3000 against
        // 1000 × 1000 gives ratios 4 and 3, so the factor is 4. A 1400-wide image rounds to 1 and
        // is decoded at full size.
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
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
        // Two-pass decode: the first pass fills only outWidth and outHeight, and the second
        // decodes in ARGB_4444 at the sample factor for a 1000 × 1000 target.
        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this call returns null, and that value is only a fallback.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);

        opts.inSampleSize = caculateInSampleSize(opts, 1000, 1000);

        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;

        opts.inPurgeable = true;

        opts.inInputShareable = true;

        opts.inJustDecodeBounds = false;

        try {

            bitmap = BitmapFactory.decodeFile(pathName, opts);

        } catch (OutOfMemoryError err) {

            // After an OutOfMemoryError, the method returns the null left over from the bounds
            // pass.
            System.out.println("OutOfMemoryError");

        }

        return bitmap;

    }

    /**
     * Handles the two picker requests started by onButtonSnapClick and hands the decoded image to
     * the paint view as its background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Bitmap image = null;

        switch (requestCode) {
            // 拍照返回
            case 4765:
                // Sets back the flag that onButtonSnapClick cleared before it started the camera.
                m_bCheckLeaveApp = true;
                // Only RESULT_OK uses the photo. Any other result returns before the background is
                // touched.
                if (resultCode == RESULT_OK) {
                    // 把相片缩小显示

                    m_strFileName = m_CameraImage.getAbsolutePath();
                    // The photo's path becomes m_strFileName, CameraUtils.updateFile is given the
                    // new file, and decodeBitmap downsamples it.
                    CameraUtils.updateFile(this, m_CameraImage);
                    image = decodeBitmap(m_CameraImage.getAbsolutePath());
                    break;
                }
                return;

            // 从本机选择图片返回
            case 4766:
                m_bCheckLeaveApp = true;
                // A null result returns with no change. Otherwise the path comes from
                // ComFunction.getAbsolutePath and the stream is decoded at full size in RGB_565.
                // If the stream cannot be opened, image stays null.
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        ContentResolver cr = this.getContentResolver();
                        m_strFileName = ComFunction.getAbsolutePath(this, uri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        image = BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
        }
        // Either case reaches this point with its decoded image, or with null if decoding failed.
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
        // Clears pending rectangles and lines, then shows the color layout in a popup 20 pixels
        // below the button. measure(0, 0) is an unspecified measure that yields the content's
        // natural size, which becomes the popup's width and height. Touching the popup content
        // dismisses it and sets the field to null.
        setRemovePic();
        setRemoveLine();
        // 获取自定义布局文件activity_color_select.xml的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_color_select, null, false);
        popupWindow_view.measure(0, 0);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int xPos = popupWindow.getContentView().getMeasuredWidth();// 获取宽度
        int yPos = popupWindow.getContentView().getMeasuredHeight();// 获取高度
        popupWindow.setWidth(xPos);
        popupWindow.setHeight(yPos);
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
        popupWindow.showAsDropDown(v, 0, 20);// 显示PopupWindow
    }

    /**
     * 以对话框形式弹出颜色选择布局，并显示在屏幕左下方。
     *
     * @param v 触发事件的控件
     */
    @SuppressLint({"InflateParams", "RtlHardcoded"})
    public void onButtonbrushClick(View v) {
        // Only while enabled, shows the color layout as a dialog anchored at the bottom-left,
        // after hiding the seek bar and clearing overlays. The vertical offset is ScreenSize.y /
        // 4.8 minus the layout's measured width, so a screen height of 1920 gives 400 minus that
        // width.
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
            dialogWindow.clearFlags(-2);// 清除除 FLAG_ALLOW_LOCK_WHILE_SCREEN_ON 以外的所有标志
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            Point ScreenSize = AsApp.ScreenSize;
            int nWidthLayout = ColorSelectView.getMeasuredWidth();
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
        // Only while enabled, shows the shear and copy choice popup below the button, after
        // calling suo() and clearing overlays. Touching the content dismisses the popup and sets
        // the field to null.
        if (RL_SeekBar != null) {
            RL_SeekBar.setVisibility(View.INVISIBLE);
        }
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
        // Only while enabled, shows the pen choice popup, sized by measure like the color popup.
        // The drawn line is also erased before the popup is shown.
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
        // Deselects the text and the image, removes the four-button view and all pending overlays,
        // and calls undo only while enabled. The selections are reset before undo, so no overlay
        // stays highlighted afterwards.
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
        // Resets the page. Overlays and lists are cleared through CleanImgData and the texts are
        // removed. The background saved in m_strFileNameArtWork is then reloaded with the same
        // tripling rule that init uses.
        setRemovePic();
        setClearLine();
        setRemoveLine();
        // CleanImgData runs even when the controls are disabled, while the rest waits for
        // m_bEnabled.
        CleanImgData();
        if (m_bEnabled) {
            if (mainLayout != null) {
                mainLayout.removeAllViews();

            }
            // Emptying textPinat and setting m_nInsertNum back to −1 keep a text's id equal to its
            // index: the next text gets id 0 and lands at index 0.
            textPinat.removeAll(textPinat);
            m_nInsertNum = -1;
            // m_arrBitmaps and m_nImageID are left as they are, so the id − 1000 index stays
            // aligned for images added later.
            m_strFileName = m_strFileNameArtWork;
            // decodeFile returns null for a missing or unreadable file, and the else branch below
            // then passes that null to setBackgroundImage.
            final Bitmap image = BitmapFactory.decodeFile(m_strFileName);
            int imageWidth;
            int imageHeight;
            Matrix matrix = new Matrix();
            if (image != null) {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                if(imageWidth<500||imageHeight<500){
                    matrix.postScale(3f,3f);
                }
                final Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                // The background is handed over on a separate thread. postInvalidate may be called
                // from any thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        m_PaintView.setBackgroundImage(bitmap);
                        m_PaintView.postInvalidate();
                    }
                }).start();
            } else {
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
        // The pending position is copied first, because removeButtonFour below may reset x and y
        // to −1.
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
            // setProgress(40) goes through the seek bar listener. That gives a pen width of 20
            // and, if a text is selected, a text size of 45.
            m_SeekBar.setProgress(40);
        }

        // Style 8 is the text style that setControlEnabled and the seek-bar visibility checks also
        // recognise.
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
            // With a position pending, rebroadcasts broadcastinsert_text with style 8 so that
            // onCallback opens the text box at that position.
            if (nx != -1) {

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
        // Shows the seek bar again only for pen styles 0, 2, 3, 4 and 8, restores the toolbar, and
        // hides the text box, its cover and the soft keyboard.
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
        // Shows the seek bar, clears overlays, and then offers camera or gallery in a list dialog.
        // Both choices clear m_bCheckLeaveApp before leaving, and onActivityResult sets it back.
        if (RL_SeekBar != null) {
            RL_SeekBar.setVisibility(View.VISIBLE);
        }
        setRemovePic();
        setRemoveLine();
        // The popup's touch handler may have set popupWindow to null, so it is dismissed only if
        // present.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (m_bEnabled) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 设置并显示
            builder.setItems(R.array.select_picture, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // 用相机拍照
                        case 0:
                            m_bCheckLeaveApp = false;
                            // The camera file is kept in m_CameraImage so that onActivityResult
                            // can read it for request 4765.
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
        // Clears overlays, then calls setPractice(0) on the paint view while enabled.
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
        // Each color button sets a fixed ARGB value and the matching icon. An unknown id keeps the
        // current color but still runs the steps below.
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
        // A selected text takes the new color in both its entry and its button, and is then
        // deselected. A selected image is deselected as well. The color then goes to the paint
        // view and the insert-hand panel, and the popup is dismissed.
        if (m_nTextViewID != -1) {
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
        popupWindow.dismiss();// 事后消失
    }

    /**
     * 画笔粗细变更时的回调，由子类实现。
     *
     * @param progress 选取的粗细
     */
    protected void onButtonPenWidthListener(int progress) {
    }

	/**
	 * Turns the text box content into a movable Button on m_layout at the pending position,
	 * records it in textPinat and selects it. Empty input shows a toast and returns before any id
	 * is used. The new view's id is the next m_nInsertNum, starting at 0, which is also its index
	 * in textPinat.
	 */
	public void onInsertTextOKClick(View v)
	{

		// Style 8 is set before the empty check, so it holds even when nothing is inserted.
		m_PaintView.setPenStyle(8);//笔迹样式
		if(m_nStyle == 0)
		{
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen);
		}
		else if(m_nStyle == 2)
		{
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen2);
		}
		else if(m_nStyle == 3)
		{
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen3);
		}
		if(editText.getText().toString().equals(""))
		{
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(getApplicationContext(), "请输入文字！", 0).show();
			return;
		}
		if(RL_SeekBar!=null)
		{
			RL_SeekBar.setVisibility(View.VISIBLE);
		}

		final Button texView = new Button(m_Context);
		m_nInsertNum++;
		texView.setId(m_nInsertNum);

		texView.setText(editText.getText().toString());
		if(m_SeekBar!=null)
		{
			// Below progress 40, the size is m_nPenbrush, which is 20. From 40 up it is (progress
			// + 50) / 2, so 60 gives 55. Without a seek bar the size is 20.
			if(m_SeekBar.getProgress()<40)
			{
				texView.setTextSize(m_nPenbrush);
			}
			else
			{
				texView.setTextSize(((m_SeekBar.getProgress() + 50) / 2));
			}
		}
		else
		{
			texView.setTextSize(20);
		}


		texView.setTextColor(m_nColor);
		texView.setBackgroundResource(R.drawable.textview_bg);
		texView.setGravity(Gravity.LEFT);
		texView.setPadding(0, 0, 0, 0);
		final RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// x and y come from the last position broadcast. If none arrived, they are still −1 and so
		// are the margins.
		Layout.leftMargin = x;
		Layout.topMargin = y;
		// The previously selected text is made transparent before this one becomes the selection.
		if(m_nTextViewID!=-1)
		{
			m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
			m_layout.findViewById(m_nTextViewID).setAlpha(0.0f);
		}
		m_nTextViewID = m_nInsertNum;
		m_layout.addView(texView, Layout);
		// While the paint view is magnified, meaning the count is above 1, the new text starts
		// hidden.
		if(m_nCurrentMagnifyCount>1)
		{
			texView.setVisibility(View.INVISIBLE);
		}
		else
		{
			texView.setVisibility(View.VISIBLE);
		}
		m_TextView = texView;
		m_nTextViewID = m_nInsertNum;

		// Selects the text on touch-down, drags it while the paint view is at rate 1.0 with one
		// finger, and deletes it when released over the bin.
		texView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returns false when another overlay holds the drag lock, so the event is passed
				// on rather than consumed.
				if(m_bIsMove)
				{
					if(m_nMoveId!=v.getId())
					{
						return false;
					}
				}
				switch (event.getActionMasked())
				{
					case MotionEvent.ACTION_DOWN:
					{

						// The seek bar reappears on touch unless the insert-hand panel is open.
						if(RL_SeekBar!=null)
						{
							if(m_InsertHandView.getVisibility()!=View.VISIBLE)
							{
								if(RL_SeekBar.getVisibility()==View.INVISIBLE)
								{

									RL_SeekBar.setVisibility(View.VISIBLE);

								}
							}
						}

						m_TextView = (TextView) v;
						// Touching a different text clears both selections. The touched text
						// becomes the selection only on ACTION_UP.
						if(m_nTextViewID!=v.getId() && m_nTextViewID!=-1)
						{
							m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
							m_layout.findViewById(m_nTextViewID).setAlpha(0.0f);
							m_nTextViewID = -1;
							m_nImageViewID = -1;
						}
						if(m_nImageViewID!=-1)
						{
							m_nImageViewID = -1;
						}

						// setProgress runs the seek bar listener at once. That sets the pen width
						// from the stored value and, when this text is still the selection,
						// applies the stored size.
						if(v.getTag()!=null)
						{
							m_SeekBar.setProgress((Integer) v.getTag());
						}

						// Only at zoom rate 1.0 with one pointer does touch-down record the drag
						// origin and show the text opaque in its stored color.
						if(m_PaintView.getM_Rate() == 1.0f && event.getPointerCount() == 1)
						{

							mIsLongPressed = false;
							startTime = System.currentTimeMillis();

							startX = (int) event.getRawX();
							startY = (int) event.getRawY();
							startXNew = (int) event.getRawX();
							startYNew = (int) event.getRawY();
							endTime = startTime;
							// textPinat.get(v.getId()) relies on the rule that a text's id equals
							// its index in the list.
							texView.setTextColor(textPinat.get(v.getId()).getnPenColor());
							texView.setBackgroundResource(R.drawable.textview_bg);
							texView.setAlpha(255.0f);
						}
						m_bIsMove = true;
						m_nMoveId = v.getId();
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						//仅在未放大且单指时更新文字
						if(m_PaintView.getM_Rate() == 1.0f && event.getPointerCount() == 1)
						{
							// On release at rate 1.0, the entry's string is refreshed from the
							// button.
							textPinat.get(v.getId()).setStrText(texView.getText().toString());
							m_PaintView.postInvalidate();
						}

						if(m_Buttondelete!=null)
						{
							// Dropping a text whose top is above 50 pixels over the bin removes
							// the view and blanks its entry. The entry is marked with id −2
							// instead of being removed, so later entries keep indices equal to
							// their ids. Four overlap forms are tested.
							if(v.getTop()<50 && m_Buttondelete.getLeft()>v.getLeft() && v.getRight()>m_Buttondelete.getRight())
							{
								m_nTextViewID = -1;
								m_layout.removeView(texView);
								textPinat.get(v.getId()).setStrText("");
								textPinat.get(v.getId()).setId(-2);
								m_Buttondelete.setVisibility(View.INVISIBLE);
								m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
							}
							else if(v.getTop()<50 && m_Buttondelete.getLeft()<v.getLeft() && v.getRight()<m_Buttondelete.getRight())
							{
								m_nTextViewID = -1;
								m_layout.removeView(texView);
								textPinat.get(v.getId()).setStrText("");
								textPinat.get(v.getId()).setId(-2);
								m_Buttondelete.setVisibility(View.INVISIBLE);
								m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
							}
							else if(v.getTop()<50 && m_Buttondelete.getRight()>v.getLeft() && v.getRight()>m_Buttondelete.getRight())
							{
								m_nTextViewID = -1;
								m_layout.removeView(texView);
								textPinat.get(v.getId()).setStrText("");
								textPinat.get(v.getId()).setId(-2);
								m_Buttondelete.setVisibility(View.INVISIBLE);
								m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
							}
							else if(v.getTop()<50 && m_Buttondelete.getLeft()>v.getLeft() && v.getRight()>m_Buttondelete.getLeft())
							{
								m_nTextViewID = -1;
								m_layout.removeView(texView);
								textPinat.get(v.getId()).setStrText("");
								textPinat.get(v.getId()).setId(-2);
								m_Buttondelete.setVisibility(View.INVISIBLE);
								m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
							}
							else
							{
								m_Buttondelete.setVisibility(View.INVISIBLE);
								m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
							}
						}
						// Selects the entry whose id matches the view. A deleted text has id −2
						// and is not found, so the selection stays at −1.
						for (int j = 0; j < textPinat.size(); j++)
						{
							if(textPinat.get(j).getId()==v.getId())
							{
								m_nTextViewID = j;
								break;
							}
						}
						m_bIsMove = false;

						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						//仅在未放大且单指时移动文字
						if(m_PaintView.getM_Rate() == 1.0f && event.getPointerCount() == 1)
						{
							// Move events at rate 1.0 with one finger apply the raw delta and
							// clamp the text within screenWidth × screenHeight. A 200-wide text
							// pushed to a right edge of 1100 on a 1080-wide screen spans 880 to
							// 1080.
							endTime = System.currentTimeMillis();

							int dx = (int) event.getRawX() - startX;
							int dy = (int) event.getRawY() - startY;

							// 获取当前View的位置
							left = v.getLeft() + dx;
							top = v.getTop() + dy;
							int right = v.getRight() + dx;
							int bottom = v.getBottom() + dy;
							if(left < 0)
							{
								left = 0;
								right = left + v.getWidth();
							}
							if(right > screenWidth)
							{
								right = screenWidth;
								left = right - v.getWidth();
							}

							if(top < 0)
							{
								top = 0;
								bottom = top + v.getHeight();
							}
							if(bottom > screenHeight)
							{
								bottom = screenHeight;
								top = bottom - v.getHeight();
							}

							// The bin tiers match the cut-out ones: red and open below 50, open
							// below 90, closed below 120. They use the view's bounds from before
							// this move.
							if(v.getId()!=m_nImageID && m_Buttondelete!=null)
							{

								if(v.getTop()<50 && m_Buttondelete.getLeft()>v.getLeft() && v.getRight()>m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
								}
								else if(v.getTop()<90 && m_Buttondelete.getLeft()>v.getLeft() && v.getRight()>m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
								}
								else if(v.getTop()<120 && m_Buttondelete.getLeft()>v.getLeft() && v.getRight()>m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
								}
								else if(v.getTop()<50 && m_Buttondelete.getLeft()<v.getLeft() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
								}
								else if(v.getTop()<90 && m_Buttondelete.getLeft()<v.getLeft() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
								}
								else if(v.getTop()<120 && m_Buttondelete.getLeft()<v.getLeft() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
								}
								else if(v.getTop()<50 && m_Buttondelete.getLeft()<v.getLeft() && v.getLeft()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
								}
								else if(v.getTop()<90 && m_Buttondelete.getLeft()<v.getLeft() && v.getLeft()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
								}
								else if(v.getTop()<120 && m_Buttondelete.getLeft()<v.getLeft() && v.getLeft()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
								}
								else if(v.getTop()<50 && m_Buttondelete.getLeft()<v.getRight() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open_red);
								}
								else if(v.getTop()<90 && m_Buttondelete.getLeft()<v.getRight() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_open);
								}
								else if(v.getTop()<120 && m_Buttondelete.getLeft()<v.getRight() && v.getRight()<m_Buttondelete.getRight())
								{
									m_Buttondelete.setVisibility(View.VISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
								}
								else
								{
									m_Buttondelete.setVisibility(View.INVISIBLE);
									m_Buttondelete.setBackgroundResource(R.drawable.dustbin_close);
								}

							}

							int x = (int) event.getRawX();
							int y = (int) event.getRawY();

							// The view is laid out at once. The margins of Layout, the params
							// object it was added with, are updated too, so the position holds
							// through later layout passes.
							v.layout(left, top, right, bottom);

							Layout.leftMargin = left;
							Layout.topMargin = top;

							// The entry's position and measured width follow every move.
							textPinat.get(v.getId()).setfX(left);
							textPinat.get(v.getId()).setfY(top);
							textPinat.get(v.getId()).setnViewWidth(v.getMeasuredWidth());

							startX = (int) event.getRawX();
							startY = (int) event.getRawY();
						}
						break;
					}
				}
				return true;
			}
			private void setScaleX(float m_fCurrentRate) {
			}
		});

		// Measures with unspecified specs to get the natural width before the first layout pass,
		// and stores that width in the entry.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		int h = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		texView.measure(w, h);
		texView.getMeasuredHeight();
		int width = texView.getMeasuredWidth();

		TextPinat textpinat = new TextPinat();
		textpinat.setId(m_nInsertNum);
		textpinat.setfX(x);
		textpinat.setfY(y);
		textpinat.setnPenBrush(m_nPenbrush);
		textpinat.setnPenColor(m_nColor);
		textpinat.setStrTextSize(texView.getTextSize());
		textpinat.setStrText(texView.getText().toString());
		textpinat.setnViewWidth(width);
		// The entry is appended last, so its index equals m_nInsertNum, the id set above.
		textPinat.add(textpinat);
		m_PaintView.settextPinat(textPinat);

		// The text UI closes, the keyboard hides, a toast prompts, the box is cleared and the
		// position is consumed, so the next insertion needs a new position.
		m_LinearEditText.setVisibility(View.INVISIBLE);
		RL_Operating.setVisibility(View.VISIBLE);
		m_ViewPractice.setVisibility(View.INVISIBLE);
		m_PaintView.postInvalidate();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		Toast.makeText(getApplicationContext(), "点击屏幕可选择文字位置", 0).show();
		editText.setText(null);
		x = -1;
		y = -1;
		RL_Arrow_right.setVisibility(View.VISIBLE);

		if(RL_SeekBar !=null)
		{
			RL_SeekBar.setVisibility(View.VISIBLE);
		}

	}

	// 隐藏软键盘
	public void onInsertTextCancelClick(final View view) {
		// Sets the window's soft input state to hidden. The text box itself stays shown.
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
		// Selects pen style 2. It shows the seek bar, restores the shear icon if style 5 or 6 was
		// active, calls suo(), and sets both m_nStyle and m_nstyle before dismissing the pen popup
		// held in popupWindow.
		if (RL_SeekBar != null)
			RL_SeekBar.setVisibility(View.VISIBLE);
		m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_click);
		m_PaintView.setZoomGraffitiStyle(true);
		int kk = m_nStyle;
		if (kk == 5 || kk == 6) {
			m_ButtonShear.setBackgroundResource(R.drawable.btn_drag);
		}
		m_PaintView.setPenStyle(2);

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

		// Selects pen style 0. Unlike the other pen handlers, it removes the four-button view,
		// leaves m_nstyle unchanged and checks the popup before dismissing it.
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
		// Selects pen style 3 with the same steps as onPenLine, except that it does not call
		// suo().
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
		// Returns true when the pointer moved at most 10 pixels on each axis and at least
		// longPressTime has passed. A move from (0,0) to (4,7) over 600 ms with a 500 ms threshold
		// counts as a long press; a 12-pixel shift does not.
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
		// Copies the rectangle out of the bitmap, clipped at the bitmap's right and bottom edges.
		// It then makes transparent every pixel whose red, green and blue are each within 30 of
		// the top-left pixel, so a uniform background around a drawing drops out.
		int w = 0, h = 0;

		// Only the far edges are clipped, and the start coordinates are used as given. An end x of
		// 1100 on a 1080-wide bitmap, starting at 900, gives a width of 180.
		if (data.getEndx() > bitmap.getWidth()) {
			w = (int) (bitmap.getWidth() - data.getStartx());
		} else {
			w = (int) (data.getEndx() - data.getStartx());
		}

		if (data.getEndy() > bitmap.getHeight()) {
			h = (int) (bitmap.getHeight() - data.getStarty());
		} else {
			h = (int) (data.getEndy() - data.getStarty());
		}

		Bitmap bmp = Bitmap.createBitmap(bitmap, (int) data.getStartx(),
				(int) data.getStarty(), w, h, null, false);
		// setHasAlpha makes the bitmap keep the zeroed pixels transparent when it is drawn.
		bmp.setHasAlpha(true);

		// The top-left pixel of the crop is the reference color.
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
				// Alpha is ignored in the comparison. A reference of (250,250,250) clears
				// (230,245,255), since the differences 20, 5 and 5 are all under 30. It keeps
				// (215,250,250), since 35 is not under 30.
				int ch = 30;
				if (Math.abs(nRPoint - nROrigin) < ch
						&& Math.abs(nGPoint - nGOrigin) < ch
						&& Math.abs(nBPoint - nBOrigin) < ch) {

					// 0 is fully transparent black.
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
		// Selects cut style 5 from the insert popup. It hides the seek bar, resets the pen icon,
		// sets the shear and drag-click icons, switches the paint view to zoom-graffiti style and
		// dismisses the popup.
		if (RL_SeekBar != null)
			RL_SeekBar.setVisibility(View.INVISIBLE);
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
		// Selects style 6. Unlike the other two popup choices, it leaves the insert icon
		// unchanged.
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
		// Selects clone style 7 with the copy icon. It leaves the zoom state as it is.
		if (RL_SeekBar != null)
			RL_SeekBar.setVisibility(View.INVISIBLE);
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
		// Removes the unconfirmed rectangle and its handles when one is shown. In clone mode it
		// also removes the newest copy (id m_nImageID − 1) and leaves clone mode.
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
		// After the move handle changes the frame, works out which frame corners are the line's
		// ends from the start-to-end direction and the frame's position. It sends that line and
		// records it in m_fSX through m_fEY. With start (100,100), end (300,250) and the frame at
		// left 100, top 100, the line runs from (100,100) to the frame's bottom-right. When start
		// and end share an x or a y, no branch matches and nothing is sent.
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

	/**
	 * After the frame is dragged, maps its corners back onto the line using the direction of the
	 * last sent line, sends the line, and rewrites the working ends. A line drawn down and to the
	 * left (SX > EX, SY < EY) gets its start at the frame's top-right and its end at the
	 * bottom-left. A horizontal or vertical line matches no branch.
	 */
	private void showLine(ImageView image){
		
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
		// Removes the frame and both handles when a frame is shown. The line already sent to the
		// paint view is not cleared here; setClearLine does that.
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
		// Sends −1 for all four ends, the same values the cancel handle uses to clear the line.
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
		// Clears overlays, leaves clone mode and, while enabled, shows the insert popup. The
		// shear, clone and hand rows are made visible only when the activity's class is exactly
		// SubjectiveQuestionActivity. In that case the popup height is 2.5 times the measured
		// height, so 200 becomes 500.
		setRemovePic();
		setClearLine();
		setRemoveLine();
		m_bIsClone = false;
		if (m_bEnabled) {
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
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					return false;
				}
			});

			popupWindow.showAsDropDown(view, 0, 20);
		}
	}

	/**
	 * Shows the soft keyboard for v with SHOW_FORCED.
	 */
	private void ShowKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Clears both selections, removes every overlay from m_layout, and empties the cut-out,
	 * canvas-rect and inserted-image lists, handing the empty lists to the paint view.
	 * m_arrBitmaps and the layer index list are kept.
	 */
	public void CleanImgData() {
		m_nTextViewID = -1;
		m_nImageViewID = -1;
		if (this.m_layout != null)
			this.m_layout.removeAllViews();
		m_rectdatas.removeAll(m_rectdatas);
		m_arrRectCanvas.removeAll(m_arrRectCanvas);
		m_PaintView.setrectlist(m_rectdatas);
		m_PaintView.setRectCanvas(m_arrRectCanvas);
		m_rectdatas2.removeAll(m_rectdatas2);
		m_PaintView.setrectlist2(m_rectdatas2);
	}

    // 重新设置层级关系
    public void setimagepostion(final BitmapDataInfo bitmapDataInfo) {
        // Rebuilds the overlay of one bitmap from its stored bounds. The old view is removed. If
        // the bitmap's layer index is 0, its index entry is dropped and no view is added.
        // Otherwise the entry is rewritten with the same index, and a new framed view is created
        // with a listener much like the cut-out one.
        m_layout.removeView(findViewById(bitmapDataInfo.getBDID()));

        int index = 0;
        int id = 0;
        // The last matching entry wins. With no match, id and index both stay 0.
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
            // Uses the same 2-pixel enlargement and −1 offset as a new rectangle, so bounds
            // (100,100) to (300,200) give 202 × 102 at (99,99).
            RelativeLayout.LayoutParams paramv = new RelativeLayout.LayoutParams((int) (bitmapDataInfo.getBDEndX() - bitmapDataInfo.getBDStartX() + 2), (int) (bitmapDataInfo.getBDEndY() - bitmapDataInfo.getBDStartY() + 2));
            paramv.setMargins((int) (bitmapDataInfo.getBDStartX() - 1), (int) (bitmapDataInfo.getBDStartY() - 1), 0, 0);
            mimageview.setLayoutParams(paramv);
            mimageview.setBackgroundColor(0);
            // The image comes from m_arrBitmaps at id − 1000.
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
                    // Honours the shared drag lock like the other overlays, but returns true, so
                    // the event is consumed.
                    if (m_bIsMove) {
                        if (m_nMoveId != v.getId()) return true;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mimageview.setAlpha(255);
                            startx = event.getRawX();
                            starty = event.getRawY();
                            // A confirmed image drops any pending rectangle and moves one layer
                            // up.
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
                                // Only one overlap form is tested here: the bin within the image's
                                // horizontal span.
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
                            // Unlike the original cut-out listener, this clamp uses the full
                            // display with no 35-pixel margin.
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
                            // Commits the final position through layout params so that the next
                            // layout pass keeps it.
                            v.layout(lup, tup, rup, bup);

                            m_nImageLeft = v.getLeft();
                            m_nImageTop = v.getTop();

                            RelativeLayout.LayoutParams paramsnew = new RelativeLayout.LayoutParams(mimageview.getWidth(), mimageview.getHeight());
                            paramsnew.leftMargin = v.getLeft();
                            paramsnew.topMargin = v.getTop();
                            paramsnew.setMargins(v.getLeft(), v.getTop(), 0, 0);
                            mimageview.setLayoutParams(paramsnew);
                            // The stored rectangle, bitmap data and layer index are sent to the
                            // paint view, as in the cut-out listener.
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

                                // Dropping the newest copy in style 7 re-broadcasts the saved crop
                                // bounds to create the next clone.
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
                                // Deletion needs the top above 50 pixels and the bin within the
                                // image's span.
                                if ((yy < 50) && (m_Buttondelete.getLeft() > m_ImageView_left) && (m_ImageView_right > m_Buttondelete.getRight())) {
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
                            mimageview.setAlpha(0);
                            m_bIsMove = false;
                            break;
                    }
                    return true;// true 事件不会向下传递
                }

            });
            // The rebuilt view is added as the last child, so it is drawn above the other
            // overlays.
            m_layout.addView(mimageview);
        }

    }

    /**
     * Removes the view with the given id from m_layout. The lists and the paint view keep their
     * data.
     */
    public void removeimg(int id) {
        m_layout.removeView(findViewById(id));
    }

    /**
     * Removes the four-button view and forgets the pending position, but only after
     * broadcastadd_newview has set the flag. Before that, x and y are kept.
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

    /**
     * Switches to hand style 9. It calls suo(), resets the pen icon, clears the text selection,
     * and rebroadcasts broadcastinsert_text with style 9 at the pending position, which onCallback
     * turns into a toggle of the insert-hand panel. The position is copied before removeButtonFour
     * can reset it.
     */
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

        int nx = x;
        int ny = y;
        removeButtonFour();

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        m_PaintView.setPenStyle(9);

        if (m_nTextViewID != -1) {
            m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
            m_layout.findViewById(m_nTextViewID).setAlpha(0);
            m_nTextViewID = -1;
            m_nImageViewID = -1;
        }

        m_nStyle = 9;

        if (nx != -1) {
            Intent intent = new Intent();
            intent.setAction("broadcastinsert_text");
            intent.putExtra("positionx", nx);
            intent.putExtra("positiony", ny);
            intent.putExtra("style", 9);
            m_Context.sendBroadcast(intent);
        }
    }

    /**
     * 插入图片
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void addInsertHand(Bitmap bitmap, final int width, final int height) {
        // Adds an inserted image at (x, y). Only the height is scaled by display density, so 100
        // at density 2 gives 200 pixels, while the width is used as given. The image is clamped so
        // its right and bottom edges stay on the display. It is framed, appended to m_arrBitmaps,
        // given the next image id and recorded in m_rectdatas2 with multiple 10.
        int n_Height = (int) (dm.density * height);
        WindowManager m_Manager = this.getWindowManager();
        Display m_Display = m_Manager.getDefaultDisplay();
        m_InsertHandView.setVisibility(View.INVISIBLE);
        final ImageView imageView = new ImageView(m_Context);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                width, n_Height);
        // Only the far edges are clamped, so an x of −1 left over from no position stays −1.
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
        // The bitmap is appended before m_nImageID advances, which keeps id − 1000 aligned with
        // its index.
        m_arrBitmaps.add(bitmap);
        m_PaintView.setBitmapList(m_arrBitmaps);
        imageView.setId(m_nImageID);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Because m_nImageID moves past this view's id at once, the listener's v.getId() !=
        // m_nImageID checks hold for this view.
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
                // Returns false when another overlay holds the drag lock, so the event passes on.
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
                        v.setAlpha(255);
                        startx = event.getRawX();
                        starty = event.getRawY();
                        // Touching another image clears the image selection, and any selected text
                        // is made transparent and deselected.
                        if (m_nImageViewID != v.getId() && m_nImageViewID != -1) {
                            m_nImageViewID = -1;
                        }
                        if (m_nTextViewID != -1) {
                            m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
                            m_layout.findViewById(m_nTextViewID).setAlpha(0);
                            m_nTextViewID = -1;
                        }
                        // The image's m_rectdatas2 entry is removed on touch-down, and its
                        // multiple is kept in nmul. ACTION_UP adds a new entry with the moved
                        // bounds and the same multiple.
                        if (v.getId() != m_nImageID) {
                            for (int i = 0; i < m_rectdatas2.size(); i++) {
                                if (m_rectdatas2.get(i).getNid() == v.getId()) {
                                    nmul = m_rectdatas2.get(i).getMultiple();
                                    m_rectdatas2.remove(i);
                                    m_PaintView.setrectlist2(m_rectdatas2);
                                    break;
                                }

                            }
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
                        int dx = (int) (event.getRawX() - startx);
                        int dy = (int) (event.getRawY() - starty);
                        int l = v.getLeft() + dx;
                        int b = v.getBottom() + dy;
                        int r = v.getRight() + dx;
                        int t = v.getTop() + dy;
                        if (l < 0) {
                            l = 0;
                            r = 0 + v.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = 0 + v.getHeight();
                        }
                        // Clamped to the full display on all sides.
                        if (r > m_Display.getWidth()) {
                            r = m_Display.getWidth();
                            l = m_Display.getWidth() - v.getWidth();
                        }
                        if (b > m_Display.getHeight()) {
                            b = m_Display.getHeight();
                            t = m_Display.getHeight() - v.getHeight();
                        }
                        v.layout(l, t, r, b);
                        startx = event.getRawX();
                        starty = event.getRawY();
                        if (v.getId() != m_nImageID) {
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
                        // The final position is committed through layout params so that later
                        // layout passes keep it.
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
                            TelStaDatass.setBitmap(m_arrBitmaps.get(v.getId() - 1000));
                            TelStaDatass.setMultiple(nmul);
                            TelStaDatass.setwidth(v.getRight() - v.getLeft());
                            TelStaDatass.setHeight(v.getBottom() - v.getTop());
                            m_rectdatas2.add(TelStaDatass);
                        }
                        // After the drop, the image becomes the selection, and the slider moves to
                        // its stored progress tag, or to 50 when it has none. setProgress runs the
                        // listener at once. An untagged image at multiple 10 is passed through
                        // sethandImageChange with 10 from the 40 to 60 band, which keeps its size.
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
                            // Dropping an image whose top is above 50 pixels over the bin removes
                            // its entry, the paint view's bitmap and the view, and clears the
                            // selection. Four overlap forms are tested.
                            if (yy < 50 && m_Buttondelete.getLeft() > m_ImageView_left
                                    && m_ImageView_right > m_Buttondelete.getRight()) {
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
                        // The paint view gets the updated list after every release.
                        m_PaintView.setrectlist2(m_rectdatas2);
                        m_PaintView.postInvalidate();
                        //恢复图片透明度
                        v.setAlpha(0);
                        m_bIsMove = false;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Once the image is placed, the toolbar returns and the insert-hand panel closes.
        // m_bIsShow is reset, so the next style-9 broadcast opens the panel again.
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
        // Multiple 10 matches the value the seek bar's 40 to 60 band passes, and an untagged image
        // resets the slider to 50, inside that band. sethandImageChange divides by this stored
        // value.
        TelStaDatass.setMultiple(10);
        TelStaDatass.setwidth(width);
        TelStaDatass.setHeight(n_Height);
        m_rectdatas2.add(TelStaDatass);
        m_PaintView.setrectlist2(m_rectdatas2);
        m_PaintView.postInvalidate();
        // The position is consumed, so the next insertion waits for a new one.
        x = -1;
        y = -1;
        if (RL_SeekBar != null) {
            RL_SeekBar.setVisibility(View.VISIBLE);
        }

    }

}
