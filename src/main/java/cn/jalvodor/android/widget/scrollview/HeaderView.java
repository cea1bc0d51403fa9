/*
 * Draws the pull-down header, the mirror of FooterView. It hides behind a negative top padding of
 * one resource height and is revealed as PullScrollView passes the downward drag to updatePadding.
 * When the padding crosses zero the arrow turns with a one-shot rotation remembered in isArrowsUp.
 * setStatusToNormal hides the header again, and setStatusToRefreshing pins the padding at zero,
 * hides the arrow and starts the progress image.
 */
package cn.jalvodor.android.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jalvodor.core.R;
import cn.jalvodor.ui.listview.RotatableImageView;

/**
 * 下拉刷新
 */
public class HeaderView extends LinearLayout {

    private static final int RATIO = 3;

    /**
     * Pixel height read from pull_refresh_scroll_view_header_height; its negative is the fully
     * hidden top padding.
     */
    private int height;

    private ImageView arrows;

    private RotatableImageView rotataleImageView;

    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;
    private boolean isArrowsUp = false;

    public HeaderView(Context context) {
        super(context);
        LayoutInflater.from(context)
                .inflate(R.layout.pull_scroll_view_header, this);
        init(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context mContext) {
        rotataleImageView = (RotatableImageView) findViewById(R.id.pull_to_refresh_progress);
        arrows = (ImageView) findViewById(R.id.pull_to_refresh_image);
        height = mContext.getResources().getDimensionPixelSize(
                R.dimen.pull_refresh_scroll_view_header_height);
        initArrowAnim();
        setStatusToNormal();
        invalidate();
    }

    private void initArrowAnim() {
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(180);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(180);
        mRotateDownAnim.setFillAfter(true);
    }

    public void updatePadding(int deltaY) {
        // A downward drag gives a positive deltaY. With height 60, deltaY 90 gives -60 + 30 = -30,
        // still hidden with the arrow down, while deltaY 240 gives 20, which PullScrollView treats
        // as ready to refresh on release.
        int paddingValue = -height + (int) (deltaY / RATIO);
        setPadding(0, paddingValue, 0, 0);
        if (paddingValue <= 0) {
            if (isArrowsUp) {
                arrows.clearAnimation();
                arrows.startAnimation(mRotateDownAnim);
                isArrowsUp = false;
            }
        } else {
            if (!isArrowsUp) {
                arrows.clearAnimation();
                arrows.startAnimation(mRotateUpAnim);
                isArrowsUp = true;
            }
        }
    }

    public void setStatusToNormal() {
        setPadding(0, -height, 0, 0);
        arrows.clearAnimation();
        arrows.setVisibility(VISIBLE);
        rotataleImageView.hideFinishAnim();
    }

    public void setStatusToRefreshing() {
        // Zero padding keeps the header fully shown and also meets the paddingTop >= 0 check
        // PullScrollView makes on release.
        setPadding(0, 0, 0, 0);
        arrows.clearAnimation();
        arrows.setVisibility(GONE);
        rotataleImageView.showStartAnim();
    }

}
