/*
 * Drawing screen that hosts a paint view over an optional background image, with buttons for
 * color, pen width, undo, clear, inserted text, picture and post. init looks up the views and
 * loads the image named by the "filename" intent extra; it is not called from onCreate here, so it
 * has to run after a layout is set. Every toolbar handler first checks m_bEnabled, which
 * onButtonPostClick turns off for good. Color, width, text and picture choices go through dialogs
 * whose button handlers read the dialog fields kept here. A picture from the camera or from
 * storage comes back through onActivityResult and is handed to the paint view.
 */
package com.jalvodor.homework.baseclass;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvodor.active.baseclass.BaseActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiHomeworkPaintView;
import com.jalvodor.active.utils.CameraUtils;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;

import java.io.File;
import java.io.FileNotFoundException;

public class BaseGraffitiActivity extends BaseActivity
{
    /**
     * Path from the "filename" intent extra; if a file exists there, its bitmap becomes the paint
     * view's background.
     */
    protected String m_strFileName;
    /**
     * Checked first by each toolbar click handler; init sets it true and onButtonPostClick sets it
     * false.
     */
    protected boolean m_bEnabled;
    /**
     * Set by the camera row in onButtonSnapClick and read again when result 4765 arrives, so it
     * has to be non-null by then.
     */
    protected File  m_CameraImage;
    /**
     * Path of the last photo taken or picked, filled in onActivityResult.
     */
    protected String m_strSelectFileName;   //照片
    protected GraffitiHomeworkPaintView m_PaintView;
    protected Button m_ButtonColor;
    protected Button m_ButtonChangeWidth;
    protected Button m_ButtonUndo;
    protected Button m_ButtonClear;
    protected Button m_ButtonInsertText;
    protected Button m_ButtonSnap;
    protected Button m_ButtonPost;
    /**
     * Last pen width and color chosen; m_nColor is also applied as the inserted-text color when
     * inserted text is confirmed.
     */
    protected int       m_nWidth;
    protected int       m_nColor;
    /**
     * Size applied to inserted text by onInsertTextOKClick; init fixes it at 40.
     */
    private int         m_nInsertTextSize;
    /**
     * The open dialogs are kept so the button handlers inside them can find views and dismiss
     * them; those handlers expect the matching dialog to have been shown.
     */
    private AlertDialog m_DialogColorSelect;
    private AlertDialog m_DialogInsertText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after the content view is set, because it looks views up by id. A missing extra or
     * a path with no file leaves the canvas without a background.
     */
    protected void init()
    {
        m_bEnabled = true;

        m_PaintView = (GraffitiHomeworkPaintView)findViewById(R.id.paintView);
        m_ButtonColor = (Button)            findViewById(R.id.btn_change_color);
        m_ButtonUndo = (Button)             findViewById(R.id.btn_undo);
        m_ButtonClear = (Button)            findViewById(R.id.btn_clear);
        m_ButtonInsertText = (Button)       findViewById(R.id.btn_insert_text);
        m_ButtonSnap = (Button)             findViewById(R.id.btn_snap);
        m_ButtonPost = (Button)             findViewById(R.id.btn_post);

        m_nInsertTextSize = 40;

        m_PaintView.setEnabled(true);
        setControlEnabled(true);

        m_strFileName = getIntent().getStringExtra("filename");
        if (m_strFileName != null)
        {
            File file = new File(m_strFileName);
            if (file.exists() == true)
            {
                Bitmap image = BitmapFactory.decodeFile(m_strFileName);
                m_PaintView.setBackgroundImage(image);
                // Queues one more redraw of the paint view 100 ms later on the current thread's
                // Handler.
                Runnable drawRunnable = new Runnable() {
                    public void run() {
                        m_PaintView.postInvalidate();
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(drawRunnable, 100);
            }
        }
    }

    /**
     * Each button is null-checked, so a layout without some of them still works. The method is
     * virtual: the calls from init and onButtonPostClick reach a subclass override.
     */
    protected void setControlEnabled(boolean bEnabled)
    {
        if (m_ButtonColor != null)          m_ButtonColor.setEnabled(bEnabled);
        if (m_ButtonChangeWidth != null)    m_ButtonChangeWidth.setEnabled(bEnabled);
        if (m_ButtonUndo != null)           m_ButtonUndo.setEnabled(bEnabled);
        if (m_ButtonClear != null)          m_ButtonClear.setEnabled(bEnabled);
        if (m_ButtonInsertText != null)     m_ButtonInsertText.setEnabled(bEnabled);
        if (m_ButtonSnap != null)           m_ButtonSnap.setEnabled(bEnabled);
        if (m_ButtonPost != null)           m_ButtonPost.setEnabled(bEnabled);
    }

    /**
     * Empty hook, called after the width dialog has applied a new width; an override receives the
     * chosen value.
     */
    protected void onButtonPenWidthListener(int nWidth)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap image = null;
        switch (requestCode)
        {
            case 4765:  // 拍照
                // A cancelled shot returns before the view is touched.
                if (resultCode == RESULT_OK)
                {
                    m_strSelectFileName = m_CameraImage.getAbsolutePath();
                    CameraUtils.updateFile(this, m_CameraImage);
                    image = BitmapFactory.decodeFile(m_CameraImage.getAbsolutePath());
                }
                else return;
                break;
            case 4766:  // SD卡
                // If the result is not OK or there is no data, the method returns with no change.
                if (resultCode != RESULT_OK || data == null) return;
                Uri uri = data.getData();
                ContentResolver cr = this.getContentResolver();
                // The path is resolved from the content URI, but the bitmap itself is read through
                // the ContentResolver stream.
                m_strSelectFileName = ComFunction.getAbsolutePath(this, uri);
                try
                {
                    image = BitmapFactory.decodeStream(cr.openInputStream(uri));
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                break;
            // Any other request code also reaches the lines below, with image still null.
            default:
                break;
        }
        m_PaintView.setScroll(true);
        m_PaintView.setSelectBackgroundImage(image);
        m_PaintView.postInvalidate();
    }

    /**
     * Opens the activity_color_select view in a dialog; onColorSelect reads the tapped button and
     * closes the dialog.
     */
    public void onButtonColorClick(View view)
    {
        if (m_bEnabled == false) return;
        LayoutInflater layout = LayoutInflater.from(this);
        View ColorSelectView = layout.inflate(R.layout.activity_color_select, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.graffiti_select_color));
        builder.setView(ColorSelectView);
        m_DialogColorSelect = builder.show();
    }

    public void onButtonPenWidthClick(View view)
    {
        if (m_bEnabled == false) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.graffiti_set_width));

        // The list index maps to a width here: fine 2, normal 5, thick 10.
        final int [] widthKey = {2, 5, 10};
        final String [] widthValue = {
                getResources().getString(R.string.graffiti_button_fine),
                getResources().getString(R.string.graffiti_button_normal),
                getResources().getString(R.string.graffiti_button_thick)
        };
        // The current width, truncated to int, picks the entry marked with " ●". For example, 5.0
        // marks normal, and any width other than 2, 5 or 10, such as 7, marks fine.
        switch ((int)m_PaintView.getPenWidth())
        {
            case 2:
                widthValue[0] = widthValue[0] + " ●";
                break;
            case 5:
                widthValue[1] = widthValue[1] + " ●";
                break;
            case 10:
                widthValue[2] = widthValue[2] + " ●";
                break;
            default:
                widthValue[0] = widthValue[0] + " ●";
                break;
        }
        builder.setItems(widthValue, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, so widthKey[which] is the new width; the view is
                // updated before the hook runs.
                m_nWidth = widthKey[which];
                m_PaintView.setPenWidth(m_nWidth);
                onButtonPenWidthListener(m_nWidth);
            }

        });
        builder.show();
    }

    /**
     * Undo and clear go straight to the paint view, and only while m_bEnabled is set.
     */
    public void onButtonUndoClick(View view)
    {
        if (m_bEnabled == false) return;
        m_PaintView.undo();
    }

    public void onButtonClearClick(View view)
    {
        if (m_bEnabled == false) return;
        m_PaintView.clear();
    }

    public void onButtonInsertTextClick(View view)
    {
        if (m_bEnabled == false) return;
        LayoutInflater layout = LayoutInflater.from(this);
        View InsertTextView = layout.inflate(R.layout.activity_insert_text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(InsertTextView);
        // Marks the text-color button whose color equals the current inserted-text color. Only
        // direct children whose class is exactly Button are checked, each needs a ColorDrawable
        // background or the cast throws, and the loop stops at the first match.
        LinearLayout linearLayout = (LinearLayout)InsertTextView.findViewById(R.id.layoutTextColor);
        int count = linearLayout.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view1 = linearLayout.getChildAt(i);
            if (view1.getClass() == Button.class)
            {
                Button button = (Button) view1;
                if (m_PaintView.getInsertTextColor() == ((ColorDrawable) button.getBackground()).getColor())
                {
                    button.setText("●");
                    break;
                }
            }
        }
        EditText editText = (EditText)InsertTextView.findViewById(R.id.editText);
        // Prefills the editor with the text already inserted.
        editText.setText(m_PaintView.getInsertText());
        m_DialogInsertText = builder.show();

        // Sizes the dialog to the full screen width and a tenth of the screen height, truncated.
        // For example, 1080x1920 gives 1080x192, and a height of 1919 gives 191.
        Point screenSize = AsApp.ScreenSize;
        int width = screenSize.x;
        int height = (int)(screenSize.y * 0.1);
        m_DialogInsertText.getWindow().setLayout(width, height);
    }

    public void onButtonSnapClick(View view)
    {
        if (m_bEnabled == false) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Row 0 starts a camera shot and keeps its target file in m_CameraImage for
        // onActivityResult; row 1 picks a picture from storage.
        builder.setItems(R.array.select_picture, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which)
                {
                    case 0:     // 拍照
                        m_CameraImage = CameraUtils.selectPicFromCamera(BaseGraffitiActivity.this);
                        break;
                    case 1:     // SD卡
                        CameraUtils.selectPicFromSdCard(BaseGraffitiActivity.this);
                        break;
                    default:
                        break;
                }
            }

        });
        builder.show();
    }

    /**
     * One-way: after the first tap, every guarded handler ignores input and the buttons are
     * disabled. Because setControlEnabled is virtual, an override also disables its own controls.
     */
    public void onButtonPostClick(View view)
    {
        if (m_bEnabled == false) return;
        m_bEnabled = false;
        setControlEnabled(false);
    }

    /**
     * Reads the color from the tapped button's ColorDrawable background, keeps it in m_nColor and
     * makes it the pen color. m_DialogColorSelect must be the dialog opened by onButtonColorClick.
     */
    public void onColorSelect(View v)
    {
        Button button = (Button)v;
        Drawable colorDraw = button.getBackground();
        m_nColor = ((ColorDrawable)colorDraw).getColor();
        m_PaintView.setColor(m_nColor);
        m_DialogColorSelect.dismiss();
    }

    public void onInsertTextColorSelect(View v)
    {
        // Clears the mark from every text-color button, then marks the tapped one. The new color
        // reaches the paint view at once, before OK is pressed.
        LinearLayout layout = (LinearLayout)m_DialogInsertText.findViewById(R.id.layoutTextColor);
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = layout.getChildAt(i);
            if (view.getClass() == Button.class)
            {
                Button button = (Button) view;
                button.setText("");
            }
        }
        Button button = (Button)v;
        button.setText("●");
        int color = ((ColorDrawable) button.getBackground()).getColor();
        m_PaintView.setInsertTextColor(color);
    }

    /**
     * Applies the typed text at size m_nInsertTextSize and queues a redraw. It then sets the
     * inserted-text color to m_nColor, the pen color, hides the keyboard and closes the dialog.
     */
    public void onInsertTextOKClick(View v)
    {
        EditText editText = (EditText)m_DialogInsertText.findViewById(R.id.editText);
        m_PaintView.setInsertText(editText.getText().toString());
        m_PaintView.setInsertTextSize(m_nInsertTextSize);
        m_PaintView.postInvalidate();
        m_PaintView.setInsertTextColor(m_nColor);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        m_DialogInsertText.dismiss();
    }

    public void onInsertTextCancelClick(View v)
    {
        // 隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        m_DialogInsertText.dismiss();
    }


}
