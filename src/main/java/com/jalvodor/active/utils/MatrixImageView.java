package com.jalvodor.active.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its picture into the view, zooms it with two fingers (1x to 4x) and
 * reports a single tap.
 */
public class MatrixImageView extends ImageView {

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    /**
     * Zoom limit relative to the fitted size; onScale never lets it drop below 1.
     */
    private static final float MAX_SCALE = 4f;

    private Matrix m_Matrix = new Matrix();
    /**
     * m_fBaseScale fits the picture to the view. m_fScale is the zoom on top of it and stays
     * between 1 and MAX_SCALE.
     */
    private float m_fBaseScale = 1f;
    private float m_fScale = 1f;
    private OnSingleTapListener m_SingleTapListener;
    private GestureDetector m_GestureDetector;
    private ScaleGestureDetector m_ScaleDetector;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        m_GestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (m_SingleTapListener != null)
                    m_SingleTapListener.onSingleTap();
                return true;
            }
        });
        m_ScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Example: at 3.5x, a gesture factor of 1.5 would give 5.25. It is clamped to 4,
                // and the factor becomes 4 / 3.5 ≈ 1.143, so the matrix lands exactly on 4x.
                float scale = Math.max(1f, Math.min(MAX_SCALE, m_fScale * factor));
                factor = scale / m_fScale;
                m_fScale = scale;
                m_Matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at 1x, the matrix is rebuilt so any offset left by off-centre focus points
                // is removed and the picture is centred again.
                if (m_fScale == 1f)
                    fitImage();
                setImageMatrix(m_Matrix);
                return true;
            }
        });
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        m_SingleTapListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    /**
     * Scales the picture to fit the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // The m_Matrix check is needed because the ImageView constructor can call setImageDrawable
        // (for a src attribute) before this class's fields are initialised.
        if (m_Matrix == null || drawable == null || getWidth() <= 0 || getHeight() <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return;
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Example: a 1080x1920 view and a 4000x3000 image give min(0.27, 0.64) = 0.27. That draws
        // 1080x810, shifted down (1920 - 810) / 2 = 555.
        m_fBaseScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        // A size change or a new image drops any zoom the user had.
        m_fScale = 1f;
        m_Matrix.reset();
        m_Matrix.postScale(m_fBaseScale, m_fBaseScale);
        m_Matrix.postTranslate((getWidth() - dw * m_fBaseScale) / 2, (getHeight() - dh * m_fBaseScale) / 2);
        setImageMatrix(m_Matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true claims the gesture, so the later move and
        // up events also arrive here.
        m_ScaleDetector.onTouchEvent(event);
        m_GestureDetector.onTouchEvent(event);
        return true;
    }
}
