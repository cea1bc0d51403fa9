package com.jalvodor.active.baseclass;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.BitmapIndexInfo;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.data.RectData;
import com.jalvodor.data.RectDatacanvas;
import com.jalvodor.data.TextPinat;
import com.jalvodor.weight.InsertHandView;
import com.jalvodor.weight.PointCanvas;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Graffiti screen built on BaseReceiveActivity: it loads the image named in the intent as the
 * paint view background, and one seek bar sets the pen width and also resizes the selected
 * inserted text or shape.
 */
public class BaseGraffitiReceiveActivity extends BaseReceiveActivity {
    protected Button m_ButtonColor;
    protected Button m_ButtonUndo;
    protected Button m_ButtonPen;
    protected Button m_ButtonInsert;

    protected Button m_ButtonShear;

    protected Button m_ButtonSnap;
    protected Button m_ButtonPost;
    private Bitmap m_Bitmap;

    protected ImageView m_Buttondelete;
    protected Button m_Buttonscaling;
    protected Button m_ButtonHide;
    protected Button m_ButtonInsertText;
    protected Button m_ButtonOk;
    protected Button m_ButtonClear;
    private View viewParent;
    protected TextView m_TextView;
    protected EditText editText;
    // 内嵌控件
    protected PopupWindow popupWindow;
    protected Button m_texView;

    int count = 0;
    private long firClick, secClick;

    // 个人作业View
    protected View m_ViewPractice;
    // 线条的宽度
    protected SeekBar m_SeekBar;
    // insertText
    protected LinearLayout m_LinearEditText;
    // paint view
    protected GraffitiPaintView m_PaintView;
    protected RelativeLayout RL_Arrow_left;
    protected RelativeLayout RL_Arrow_right;
    private RelativeLayout RL_Operating;
    protected RelativeLayout RL_SeekBar;
    // relativeLayout
    protected RelativeLayout mainLayout;
    // layoutswitchArea
    private LinearLayout m_LayoutSwitchArea;
    protected InsertHandView m_InsertHandView;
    private RelativeLayout m_relativeParent;
    protected Button m_ButtonZoomState;
    protected DisplayMetrics dm;
    private LinearLayout m_LinearlayoutShowSize;
    // button 参数
    protected int m_nLayoutWidth;
    protected boolean m_bEnabled;
    private AlertDialog m_DialogColorSelect;
    public static final String POSITIONX = "positionx";
    public static final String POSITIONY = "positiony";
    protected int m_nColor, m_nStyle, m_nWidth;
    protected String m_strFileName;
    // 记录屏幕宽高
    public static int m_ViewWidth;
    public static int m_ViewHeight;
    int screenWidth;
    int screenHeight;
    protected PointCanvas m_Canvas;

    // 是否是点笔状态
    protected boolean m_bIsPen = true;
    // paint view隐藏
    protected boolean m_bIsHide = true;
    protected boolean m_bIsPost = false;
    // insert image number
    protected int m_nInsertNum = -1;
    protected boolean mIsEdtext = false;
    protected boolean mIsLongPressed;
    // 当前的图片的文件名称
    protected File m_CameraImage;
    private List<RectData> m_rectdatas = new ArrayList<RectData>();
    private List<RectDatacanvas> m_arrRectCanvas = new ArrayList<RectDatacanvas>();
    private float m_fSX;
    private float m_fSY;
    private float m_fStartX;
    private float m_fStartY;
    private float m_fENDX;
    private float m_fENDY;
    private float m_fEX;
    private float m_fEY;
    private int nid = 0;

    private int niddelete = 0;
    private boolean m_bIsClone = false;
    private Bitmap bitmapcanvas;
    private float m_fImageLeft;
    private float m_fImageTop;
    private float m_fImageRight;
    private float m_fImageBottom;

    private int startX;
    private int startY;
    private int m_nImageLeft;
    private int m_nImageTop;
    private RelativeLayout m_LayoutCapy;

    private RelativeLayout m_layout;
    private int m_nImageID = 1000;
    private int m_nBtnMove = 100;
    private int m_nBtnOk = 101;
    private RelativeLayout m_LayoutClone;
    private RelativeLayout m_LayoutHand;
    private RelativeLayout m_LayoutShear;
    private int m_nLineID = 10000;
    private int m_nLineMove = 10001;
    private int m_nBtnCancel = 10002;
    private int m_nbtnwidth = 70;
    /**
     * Derived at construction: 70 / 2 = 35, and it does not follow later changes to m_nbtnwidth.
     */
    private int m_nbtnwidthhalf = m_nbtnwidth / 2;
    private int m_nMoveId;

    private boolean m_bIsLine = false;
    private boolean m_bIsMove = false;
    private int x = -1;
    private int y = -1;
    private int m_nviewwidth = 300;
    /**
     * 300 / 2 = 150, fixed at construction in the same way.
     */
    private int m_nviewwidthhalf = m_nviewwidth / 2;
    private int m_nstyle;
    private int m_nInsertTextSize;
    public int m_nCurrentMagnifyCount = 1;
    public static String m_strFileNameArtWork;
    public List<TextPinat> textPinat = new ArrayList<TextPinat>();
    private List<BitmapIndexInfo> m_arrBitmapIndexInfos = new ArrayList<BitmapIndexInfo>();
    private List<Bitmap> m_arrBitmaps = new ArrayList<Bitmap>();
    private boolean m_bIsOver = true;
    private boolean m_bIsShow = false;
    private boolean m_bIsHaveButtonFour = false;
    private int m_nButtonFourId = 103;

    private long startTime;
    private long endTime;
    public int m_nTextViewID = -1;
    int m_nImageViewID = -1;
    private int left;
    private int top;
    private int startXNew;
    private int startYNew;
    private boolean m_bIspost = false;
    private List<RectData> m_rectdatas2 = new ArrayList<RectData>();
    public View popupWindow_view;

    private Bitmap savebitmap;
    public int m_nPenbrush = 20;

    Float m_fX;
    Float m_fY;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("CutPasteId")
    protected void init() {
        m_bEnabled = true;

        // 获取屏幕的宽和高
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // 50 px is taken off the display height, and later layout sizes are based on this reduced
        // value.
        screenHeight = dm.heightPixels - 50;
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
                    count++;
                    if (count == 1) {
                        firClick = System.currentTimeMillis();
                    } else if (count == 2) {
                        secClick = System.currentTimeMillis();
                        // Two taps less than 1000 ms apart count as a double tap. The counter and
                        // times reset after every second tap, so a slow pair starts counting again
                        // from zero.
                        if (secClick - firClick < 1000) {
                            if (viewParent.getVisibility() == View.VISIBLE) {
                                viewParent.setVisibility(View.GONE);
                            } else {
                                viewParent.setVisibility(View.VISIBLE);
                            }
                            // m_PaintView is looked up after this listener is registered; a tap
                            // only reaches it later, once init() has finished.
                            m_PaintView.suo();
                        }
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }

                }
            });
        }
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
        m_layout = (RelativeLayout) findViewById(R.id.mainLayout);
        m_Buttondelete = (ImageView) findViewById(R.id.img_delete);
        // ===================设置graffiti规格===================
        m_ButtonZoomState = (Button) findViewById(R.id.btn_zoom);
        RL_SeekBar = (RelativeLayout) findViewById(R.id.layoutSeekBar);
        m_SeekBar = (SeekBar) findViewById(R.id.SubjectSeekBar);
        m_nInsertTextSize = 40;
        m_LinearlayoutShowSize = (LinearLayout) findViewById(R.id.layoutShowSize);
        m_InsertHandView = (InsertHandView) findViewById(R.id.Subinserthandview);
        if (m_InsertHandView != null) {
            RelativeLayout.LayoutParams layout_Amswer = (RelativeLayout.LayoutParams) m_InsertHandView.getLayoutParams();
            // The insert hand view takes 67% of the reduced height, for example 1030 * 0.67 = 690
            // px when the display is 1080 px high.
            layout_Amswer.height = (int) (screenHeight * 0.67);
            m_InsertHandView.setLayoutParams(layout_Amswer);
        }

        // editText
        if (editText != null) {
            editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Send, Done or an Enter key-down all confirm the inserted text. Returning
                    // false leaves the normal editor action handling in place.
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
                    m_ViewPractice.setVisibility(View.VISIBLE);
                }
            });
        }

        setControlEnabled(true);
        m_PaintView.setZoomGraffitiStyle(false);
        Intent intent = getIntent();
        // The static artwork name is kept unchanged in practice mode; m_strFileName is always set
        // from the same extra.
        if (!m_bIsPractice) {
            m_strFileNameArtWork = intent.getStringExtra("filename");
        }
        m_strFileName = intent.getStringExtra("filename");
        // With no "filename" extra, neither the background nor the seek bar listener is set up.
        if (m_strFileName != null) {
            File file = new File(m_strFileName);
            if (file.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(m_strFileName);
                Matrix m = new Matrix();
                // 取得当前bitmap的宽和高
                int nPreWidth = bmp.getWidth();
                int nPreHeight = bmp.getHeight();

                // An image with either side under 500 px is enlarged three times, for example
                // 400x600 becomes 1200x1800; larger images keep their size.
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
                Handler handler = new Handler();
                // Redraws once 100 ms later so the newly set background appears after the view has
                // been laid out.
                handler.postDelayed(runnable, 100);
            }
            // Progress runs from 0 to 100, the range that the pen width and size bands below are
            // written for.
            m_SeekBar.setMax(100);

            m_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                    // Runs when the user lets go of the bar. The selected text or shape is written
                    // back and then deselected, so a later drag changes nothing until a new item
                    // is selected.
                    if (m_nTextViewID != -1) {
                        textPinat.get(m_nTextViewID).setStrText(m_TextView.getText().toString());
                        textPinat.get(m_nTextViewID).setStrTextSize(m_TextView.getTextSize());
                        textPinat.get(m_nTextViewID).setfX(m_TextView.getLeft());
                        textPinat.get(m_nTextViewID).setfY(m_TextView.getTop());
                        textPinat.get(m_nTextViewID).setnViewWidth(m_TextView.getMeasuredWidth());
                        // The tag keeps the last progress value on the view itself.
                        m_layout.findViewById(m_nTextViewID).setTag(m_SeekBar.getProgress());
                        m_layout.findViewById(m_nTextViewID).setBackgroundDrawable(null);
                        m_layout.findViewById(m_nTextViewID).setAlpha(0);
                        textPinat.get(m_nTextViewID).setnViewWidth(m_TextView.getMeasuredWidth());
                        m_PaintView.settextPinat(textPinat);
                        m_PaintView.postInvalidate();
                    }
                    if (m_nImageViewID != -1) {
                        m_layout.findViewById(m_nImageViewID).setTag(m_SeekBar.getProgress());
                        m_PaintView.setrectlist2(m_rectdatas2);
                    }
                    // Both selections are cleared even when neither was set.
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
                    // This second call overrides the scaled width set just above, so the final pen
                    // width is progress / 2 with integer division: progress 45 gives 22, progress
                    // 100 gives 50, progress 0 gives 0.
                    m_PaintView.setPenWidth(currentProcess / 2);
                    // 改变字符的大小
                    if (m_nTextViewID != -1 && textPinat.size() > 0) {
                        if (m_TextView != null) {
                            // Above 20 the size grows with progress, for example 60 gives (60 +
                            // 50) / 2 = 55 with integer division; at 20 or below it stays fixed at
                            // 30.
                            if (currentProcess > 20) {
                                m_TextView.setTextSize((currentProcess + 50) / 2);
                            } else {
                                m_TextView.setTextSize(30);
                            }
                            // The stored text is blanked while the size changes;
                            // onStopTrackingTouch writes the text, size and position back from the
                            // TextView.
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
                                // Progress values exactly on a band edge (10, 20, ... 90) and 100
                                // match no branch, so the shape keeps its current size. Each
                                // branch skips the resize when the stored multiple already equals
                                // the target.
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
                                // Only the first entry whose id matches the selected shape is
                                // handled; the loop stops here even when no band matched.
                                break;
                            }
                        }
                    }
                    m_PaintView.postInvalidate();
                }
            });
        }

    }

}
