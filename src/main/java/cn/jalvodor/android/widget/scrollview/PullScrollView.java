/*
 * Wraps all content in one vertical LinearLayout holding the header, a weighted body and the
 * footer, since a ScrollView holds a single child. Touch handling measures the finger's travel
 * from the down point. Downward drags at the top go to the header and upward drags at the bottom
 * go to the footer. On release it starts a refresh or load-more if that view's padding has reached
 * zero. isRefreshing and isLoadingMore block further pulling until setStatusToNormal is called.
 */
package cn.jalvodor.android.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 支持下拉刷新、上拉加载更多的 ScrollView
 */
public class PullScrollView extends ScrollView {

    private Context mContext;

    public LinearLayout innerLayout;
    private HeaderView headerView;
    public LinearLayout bodyLayout;
    public FooterView footerView;

    protected Scroller scroller;

    private int startY;
    private boolean isRefreshing;
    private boolean isLoadingMore;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadMoreEnable = true;

    public PullScrollView(Context context) {
        super(context);
        init(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        scroller = new Scroller(mContext, new DecelerateInterpolator());

        innerLayout = new LinearLayout(mContext);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        addheaderView();
        bodyLayout = new LinearLayout(mContext);
        // Zero height with weight 1 lets the body take whatever height the header and footer
        // leave, so the footer sits at the bottom when innerLayout is stretched to its minimum
        // height.
        LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        bodyLp.weight = 1;
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.addView(bodyLayout, bodyLp);
        addFooterView();
        this.addView(innerLayout);
    }

    /**
     * 初始化内部布局最小高度
     * 
     * @param height
     */
    public void initInnerLayoutMinHeight(int height) {
        innerLayout.setMinimumHeight(height);
    }

    private void addheaderView() {
        headerView = new HeaderView(mContext);
        innerLayout.addView(headerView);
    }

    private void addFooterView() {
        footerView = new FooterView(mContext);
        innerLayout.addView(footerView);
    }

    /**
     * 添加内容
     * 
     * @param view
     */
    public void addBodyView(View view) {
        bodyLayout.addView(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event is also recorded here because a child may consume it. In that case
        // onTouchEvent never sees it and startY would be stale.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = (int) ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During a refresh or load, only the plain scrolling behaviour runs.
        if (isRefreshing || isLoadingMore) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The header wins if both views have reached zero. Anything short of zero snaps both
            // views back.
            if (headerView.getPaddingTop() >= 0) {
                refresh();
            } else if (footerView.getPaddingBottom() >= 0) {
                loadMore();
            } else {
                setStatusToNormal();
            }
            break;
        case MotionEvent.ACTION_DOWN:
            startY = (int) event.getRawY();
            // Returning true keeps the move and up events of this gesture coming here.
            return true;
        case MotionEvent.ACTION_MOVE:
            int tempY = (int) event.getRawY() - startY;
            // A header drag needs a downward move while scrolled to the top, or a header that
            // already has height from an earlier move in the same gesture.
            if (tempY > 0 && getScrollY() == 0 && pullRefreshEnable ||
                    tempY > 0 && headerView.getHeight() > 0 && pullRefreshEnable) {
                headerView.updatePadding(tempY);
            } else if (tempY < 0 && pullLoadMoreEnable) {
                // Content no taller than the view can always pull the footer. Taller content can
                // pull it only when scrolled exactly to the end, or once the footer already shows.
                if (innerLayout.getHeight() <= getHeight()) {
                    footerView.updatePadding(tempY);
                } else if (innerLayout.getHeight() - getHeight() == getScrollY() ||
                        footerView.getHeight() > 0) {
                    footerView.updatePadding(tempY);
                }
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 主动刷新
     */
    public void refresh() {
        if (isRefreshing) {
            return;
        }
        headerView.setStatusToRefreshing();
        // Both refresh and loadMore call the listener directly, so setOnPullListener must be
        // called before any pull is released.
        onPullListener.refresh();
        isRefreshing = true;
    }

    /**
     * 主动加载
     */
    public void loadMore() {
        if (isLoadingMore) {
            return;
        }
        footerView.setStatusToRefreshing();
        onPullListener.loadMore();
        isLoadingMore = true;
    }

    /**
     * 释放所有，恢复正常状态
     */
    public void setStatusToNormal() {
        footerView.setStatusToNormal();
        headerView.setStatusToNormal();
        isRefreshing = false;
        isLoadingMore = false;
    }

    public interface OnPullListener {
        public void refresh();

        public void loadMore();
    }

    private OnPullListener onPullListener;

    /**
     * must watch
     * 
     * @param onPullListener
     */
    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
    }

    public void setPullLoadMoreEnable(boolean enable) {
        this.pullLoadMoreEnable = enable;
    }

}
