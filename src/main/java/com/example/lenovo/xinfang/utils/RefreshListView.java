/*
 * A three-value state field links the touch handling to hideHeaderView. onTouchEvent moves it
 * between PULL_DOWN and RELEASE while a pull is under way, and the up event turns RELEASE into
 * REFRESHING. Only hideHeaderView brings it back from REFRESHING. isLoadingMore works the same way
 * for the footer together with hideFooterView. A listener must be set before the user can pull or
 * reach the end. The caller must call the matching hide method when its load ends, or no further
 * refresh or load-more starts.
 */
package com.example.lenovo.xinfang.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down header (row 0) and a load-more footer, neither of which is a row that
 * can be tapped. The header stays hidden until the list is pulled down at its top; released past
 * its height it shows as refreshing and calls onDownPullRefresh. Scrolling to the end shows the
 * footer and calls onLoadingMore.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final int PULL_DOWN = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;

    private TextView headerView;
    private TextView footerView;
    private int rowHeight;
    private int downY;
    private int state = PULL_DOWN;
    private boolean isLoadingMore = false;
    private OnRefreshListener onRefreshListener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 50 dp in pixels; at density 2.0 a row is 100 px. It is both the height of a
        // shown header or footer and the pull distance past which a release starts a refresh.
        rowHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headerView = newRow("下拉刷新");
        // Passing false for isSelectable keeps the header from taking clicks. The header is also
        // position 0, so adapter rows start at position 1.
        addHeaderView(headerView, null, false);
        footerView = newRow("正在加载...");
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    private TextView newRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        // A height of 0 keeps each row collapsed until a pull or a load-more gives it a height.
        row.setHeight(0);
        return row;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving makes the header grow at half the finger's travel. A 240 px drag gives a
                // 120 px header, which beats a 100 px rowHeight and so switches to RELEASE.
                int pulled = ((int) ev.getY() - downY) / 2;
                // A move is ignored while refreshing, when the list is scrolled off its top, or
                // when the finger is at or above where it touched down.
                if (state != REFRESHING && getFirstVisiblePosition() == 0 && pulled > 0) {
                    state = pulled > rowHeight ? RELEASE : PULL_DOWN;
                    headerView.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
                    headerView.setHeight(pulled);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only the RELEASE to REFRESHING step calls onDownPullRefresh, so each pull starts
                // at most one refresh. A release in PULL_DOWN collapses the header, and one in
                // REFRESHING leaves it as it is.
                if (state == RELEASE) {
                    state = REFRESHING;
                    headerView.setText("正在刷新...");
                    headerView.setHeight(rowHeight);
                    onRefreshListener.onDownPullRefresh();
                } else if (state == PULL_DOWN) {
                    headerView.setHeight(0);
                }
                break;
        }
        // The event always reaches ListView too, so the list still scrolls and handles clicks
        // during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires when scrolling goes idle or flings while the last position, the footer, is in
        // view. It fires only once until hideFooterView clears isLoadingMore.
        if (scrollState != SCROLL_STATE_TOUCH_SCROLL && !isLoadingMore
                && getLastVisiblePosition() == getCount() - 1) {
            isLoadingMore = true;
            footerView.setHeight(rowHeight);
            // Selecting the last position brings the newly heightened footer into view.
            setSelection(getCount() - 1);
            onRefreshListener.onLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Callers end a refresh here; until then every pull is ignored.
     */
    public void hideHeaderView() {
        state = PULL_DOWN;
        headerView.setText("下拉刷新");
        headerView.setHeight(0);
    }

    public void hideFooterView() {
        footerView.setHeight(0);
        isLoadingMore = false;
    }
}
