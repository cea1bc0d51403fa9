package com.jalvodor.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Question image that the student can write on with one finger and zoom or move with two.
 * Strokes are kept in image coordinates, so getDrawData gives the whole image with the writing
 * at the image's own size.
 */
public class ZoomImageView extends View {
	/**
	 * Fits the image into the view again on the next draw, e.g. after the view was resized.
	 */
	public static final int STATUS_INIT = 1;
	private static final int STATUS_NONE = 0;

	private Bitmap m_Image;
	private Matrix m_Matrix = new Matrix();
	private int m_nStatus = STATUS_INIT;
	private List<Path> m_arrPaths = new ArrayList<Path>();
	private List<Float> m_arrWidths = new ArrayList<Float>();
	private Path m_Path;
	private Paint m_Paint;
	private boolean m_bZoom = false;
	private float m_fLastDistance;
	private float m_fLastX, m_fLastY;

	public ZoomImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		m_Paint = new Paint();
		m_Paint.setAntiAlias(true);
		m_Paint.setDither(true);
		m_Paint.setColor(Color.RED);
		m_Paint.setStyle(Paint.Style.STROKE);
		m_Paint.setStrokeJoin(Paint.Join.ROUND);
		m_Paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Shows a new image; writing on the previous image is dropped.
	 */
	public synchronized void setImageBitmap(Bitmap bitmap) {
		m_Image = bitmap;
		m_arrPaths.clear();
		m_arrWidths.clear();
		m_Path = null;
		m_nStatus = STATUS_INIT;
		invalidate();
	}

	public void setCurrentStatus(int status) {
		m_nStatus = status;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		m_nStatus = STATUS_INIT;
	}

	private void fitImage() {
		m_Matrix.reset();
		if (m_Image == null || getWidth() <= 0 || getHeight() <= 0)
			return;
		float scale = Math.min((float) getWidth() / m_Image.getWidth(), (float) getHeight() / m_Image.getHeight());
		m_Matrix.postScale(scale, scale);
		m_Matrix.postTranslate((getWidth() - m_Image.getWidth() * scale) / 2, (getHeight() - m_Image.getHeight() * scale) / 2);
	}

	private float getScale() {
		float[] values = new float[9];
		m_Matrix.getValues(values);
		return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1;
	}

	private float[] toImage(float x, float y) {
		Matrix inverse = new Matrix();
		m_Matrix.invert(inverse);
		float[] point = new float[]{x, y};
		inverse.mapPoints(point);
		return point;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (m_nStatus == STATUS_INIT) {
			fitImage();
			m_nStatus = STATUS_NONE;
		}
		canvas.save();
		canvas.concat(m_Matrix);
		drawContent(canvas, m_Paint);
		canvas.restore();
	}

	private void drawContent(Canvas canvas, Paint paint) {
		if (m_Image != null)
			canvas.drawBitmap(m_Image, 0, 0, null);
		for (int i = 0; i < m_arrPaths.size(); i++) {
			paint.setStrokeWidth(m_arrWidths.get(i));
			canvas.drawPath(m_arrPaths.get(i), paint);
		}
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				m_bZoom = false;
				float[] p = toImage(event.getX(), event.getY());
				m_Path = new Path();
				m_Path.moveTo(p[0], p[1]);
				m_arrPaths.add(m_Path);
				// About 5 px on screen at the zoom the stroke starts with.
				m_arrWidths.add(5 / getScale());
				invalidate();
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2) {
					// A second finger turns the gesture into zoom/move; the stroke just begun is
					// dropped.
					if (m_Path != null) {
						m_arrPaths.remove(m_arrPaths.size() - 1);
						m_arrWidths.remove(m_arrWidths.size() - 1);
						m_Path = null;
					}
					m_bZoom = true;
					m_fLastDistance = distance(event);
					m_fLastX = (event.getX(0) + event.getX(1)) / 2;
					m_fLastY = (event.getY(0) + event.getY(1)) / 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (m_bZoom && event.getPointerCount() >= 2) {
					float dist = distance(event);
					float x = (event.getX(0) + event.getX(1)) / 2;
					float y = (event.getY(0) + event.getY(1)) / 2;
					if (m_fLastDistance > 0 && dist > 0)
						m_Matrix.postScale(dist / m_fLastDistance, dist / m_fLastDistance, x, y);
					m_Matrix.postTranslate(x - m_fLastX, y - m_fLastY);
					m_fLastDistance = dist;
					m_fLastX = x;
					m_fLastY = y;
					invalidate();
				} else if (m_Path != null) {
					float[] p = toImage(event.getX(), event.getY());
					m_Path.lineTo(p[0], p[1]);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				m_Path = null;
				break;
			default:
				break;
		}
		return true;
	}

	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * The image with the writing on it as JPEG bytes (quality 90, 60 above 1280 px wide), at the
	 * image's size; without an image, at the view's size. Null if there is nothing to draw.
	 */
	public synchronized byte[] getDrawData() {
		int width = m_Image != null ? m_Image.getWidth() : getWidth();
		int height = m_Image != null ? m_Image.getHeight() : getHeight();
		if (width <= 0 || height <= 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// JPEG has no alpha, so the background is made white.
		canvas.drawColor(Color.WHITE);
		// Its own paint, as this may run on a worker thread while the view draws.
		drawContent(canvas, new Paint(m_Paint));
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, width > 1280 ? 60 : 90, os);
		bitmap.recycle();
		return os.toByteArray();
	}
}
