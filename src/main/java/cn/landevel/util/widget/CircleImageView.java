package cn.landevel.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.landevel.R;

/**
 * 圆形图片，可带边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {
	private int m_nBorderWidth;
	private Paint m_BorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path m_ClipPath = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		m_nBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		// Defaults: no border, white.
		m_BorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		m_BorderPaint.setStyle(Paint.Style.STROKE);
		m_BorderPaint.setStrokeWidth(m_nBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the shorter side, centred: a 200x100 view gives radius 50 at (100, 50).
		float radius = Math.min(cx, cy);

		m_ClipPath.reset();
		m_ClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// Save and restore limit the clip to the image, so the border below is not clipped.
		canvas.save();
		canvas.clipPath(m_ClipPath);
		super.onDraw(canvas);
		canvas.restore();

		// A zero stroke width would draw a hairline, hence the check.
		if (m_nBorderWidth > 0) {
			// A stroke is centred on its path, so pulling the radius in by half the width keeps
			// the border inside: width 4 and radius 50 draw at 48, covering 46 to 50.
			canvas.drawCircle(cx, cy, radius - m_nBorderWidth / 2f, m_BorderPaint);
		}
	}
}
