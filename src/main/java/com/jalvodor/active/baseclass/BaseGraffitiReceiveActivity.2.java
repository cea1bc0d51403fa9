package com.jalvodor.active.baseclass;

import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.data.RectData;
import java.util.ArrayList;
import java.util.List;

public class BaseGraffitiReceiveActivity extends BaseReceiveActivity {

	protected Button m_ButtonColor;

	protected Button m_ButtonUndo;

	protected Button m_ButtonClear;

	protected Button m_ButtonInsertText;

	protected Button m_ButtonSnap;

	protected Button m_ButtonPost;

	protected Button m_ButtonPen;

	protected Button m_ButtonShear;
	
	protected Button m_ButtonInsert;
	
	protected Button m_ButtonZoomState;

	protected GraffitiPaintView m_PaintView;
	private List<Bitmap> m_arrBitmaps = new ArrayList<Bitmap>();
	private RelativeLayout m_layout;
	private boolean m_bIspost = false;
	private List<RectData> m_rectdatas2 = new ArrayList<RectData>();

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
				// m_PaintView must be set whenever this button exists and controls are enabled.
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
		// Posting is flagged exactly while the controls are disabled.
		m_bIspost = bEnabled ? false : true;
	}

	/**
	 * Resizes the overlay at index i to scale multpie, keeps it on screen and records its new size
	 * and scale.
	 */
	private void sethandImageChange(int i, float multpie) {
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();// 为获取屏幕宽、高
		int marleft = (int) m_rectdatas2.get(i).getStartx();
		int martop = (int) m_rectdatas2.get(i).getStarty();

		// Stored width and height are at the entry's previous scale, so they are divided by that
		// scale and multiplied by the new one: width 200 at multiple 2, resized to 3, gives 300.
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
				(int) (m_rectdatas2.get(i).getwidth() * multpie / m_rectdatas2
						.get(i).getMultiple()), (int) (m_rectdatas2.get(i)
						.getHeight() * multpie / m_rectdatas2.get(i)
						.getMultiple()));
		float b = (int) m_rectdatas2.get(i).getStartx();
		// If the scaled view would run past the right screen edge, it is pulled left so its right
		// side meets the edge; a view wider than the screen gets a negative margin.
		if ((int) (m_rectdatas2.get(i).getwidth() * multpie)
				/ (m_rectdatas2.get(i).getMultiple()) + b > display.getWidth()) {
			marleft = display.getWidth()
					- (int) (m_rectdatas2.get(i).getwidth() * multpie / (m_rectdatas2
							.get(i).getMultiple()));
		}
		b = (int) m_rectdatas2.get(i).getStarty();

		// Same clamp against the bottom edge of the screen.
		if ((int) (m_rectdatas2.get(i).getHeight() * multpie
				/ (m_rectdatas2.get(i).getMultiple())) + b > display.getHeight()) {
			martop = display.getHeight()
					- (int) (m_rectdatas2.get(i).getHeight() * multpie / (m_rectdatas2
							.get(i).getMultiple()));
		}
		relParams.leftMargin = marleft;
		relParams.topMargin = martop;
		relParams.setMargins(marleft, martop, 0, 0);
		m_layout.findViewById(m_rectdatas2.get(i).getNid()).setLayoutParams(
				relParams);
		// Bounds read back here still come from the last layout pass, because the new params take
		// effect only on the next one.
		RectData rectdata = new RectData();
		rectdata.setStartx(m_layout.findViewById(m_rectdatas2.get(i).getNid())
				.getLeft());
		rectdata.setStarty(m_layout.findViewById(m_rectdatas2.get(i).getNid())
				.getTop());
		rectdata.setEndx(m_layout.findViewById(m_rectdatas2.get(i).getNid())
				.getRight());
		rectdata.setEndy(m_layout.findViewById(m_rectdatas2.get(i).getNid())
				.getBottom());
		rectdata.setNid(m_rectdatas2.get(i).getNid());
		// View ids start at 1000 and map to positions in m_arrBitmaps, so id 1003 takes bitmap 3;
		// an id below 1000 or past the list end throws.
		rectdata.setBitmap(m_arrBitmaps.get(m_rectdatas2.get(i).getNid() - 1000));
		rectdata.setwidth((int) (m_rectdatas2.get(i).getwidth() * multpie / (m_rectdatas2
				.get(i).getMultiple())));
		rectdata.setHeight((int) (m_rectdatas2.get(i).getHeight() * multpie / (m_rectdatas2
				.get(i).getMultiple())));
		rectdata.setMultiple(multpie);
		// The entry is replaced so that the next call scales from this multiple instead of the
		// original one.
		m_rectdatas2.set(i, rectdata);
	}

}
