// Stand-in for the app's modified handmark PullToRefresh PullToRefreshBase: a FrameLayout holding the
// refreshable view T, a "refreshing" header line and a tip line, all built in code. A vertical drag
// from the top of T (or, in Mode.BOTH, from its bottom) longer than PULL_DISTANCE_DP starts a refresh
// and calls the listener set by setOnRefreshListener; onRefreshComplete() ends it. showEmpty() shows
// the "no data" tip, showError() the error tip, showContent() the content again; a click
// on a tip calls the listener set by setTipClickListener. Children declared in XML go into T when T
// is a plain ViewGroup (the ScrollView variant).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    private static final int PULL_DISTANCE_DP = 64;

    public enum Mode {
        PULL_FROM_START,
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView tipView;
    private final int touchSlop;
    private final float pullDistance;
    private boolean addingOwnViews;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private OnRefreshListener2<T> refreshListener2;
    private boolean refreshing;
    private String noDataTipText = "没有记录";
    private final String errorTipText = "加载失败，点击重试";
    private boolean showingNoDataTip;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;

        refreshableView = createRefreshableView(context, attrs);
        headerView = new TextView(context);
        headerView.setText("正在刷新...");
        headerView.setGravity(Gravity.CENTER);
        headerView.setVisibility(View.GONE);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(View.GONE);

        addingOwnViews = true;
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(tipView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addingOwnViews = false;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children go into T only when T is a plain ViewGroup; any other child is added beside T
        // in this frame. The handmark library sends every child to T and throws when T is not a
        // ViewGroup.
        if (!addingOwnViews && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
        refreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener2 = listener;
        refreshListener = null;
    }

    // Ends the refresh in progress.
    public void onRefreshComplete() {
        refreshing = false;
        // The header is hidden at once, where the handmark library scrolls it back out of sight
        // with an animation.
        headerView.setVisibility(View.GONE);
    }

    // Shows the "no data" tip instead of the content.
    public void showEmpty() {
        showTip(noDataTipText);
        showingNoDataTip = true;
    }

    // Shows the error tip instead of the content.
    public void showError() {
        showTip(errorTipText);
        showingNoDataTip = false;
    }

    // Shows the content again.
    public void showContent() {
        tipView.setVisibility(View.GONE);
        refreshableView.setVisibility(View.VISIBLE);
        showingNoDataTip = false;
    }

    public void setNoDataTipText(String text) {
        noDataTipText = text;
        if (showingNoDataTip) {
            tipView.setText(text);
        }
    }

    public void setTipClickListener(View.OnClickListener listener) {
        tipView.setOnClickListener(listener);
    }

    private void showTip(String text) {
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
        refreshableView.setVisibility(View.GONE);
    }

    private boolean hasListener() {
        return refreshListener != null || refreshListener2 != null;
    }

    private boolean isReadyForPullStart() {
        return refreshableView.getVisibility() != View.VISIBLE || !refreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return mode == Mode.BOTH && refreshableView.getVisibility() == View.VISIBLE
                && !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || !hasListener()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                return (dy > touchSlop && isReadyForPullStart()) || (dy < -touchSlop && isReadyForPullEnd());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || !hasListener()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                // The content does not follow the finger during the drag, where the handmark
                // library moves the view with the pull and shows pull and release labels in its
                // header.
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                // The pull is measured against a fixed 64 dp taken at release, where the handmark
                // library compares it with the size of its loading header.
                if (dy >= pullDistance && isReadyForPullStart()) {
                    startRefresh(true);
                } else if (dy <= -pullDistance && isReadyForPullEnd()) {
                    startRefresh(false);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        headerView.setVisibility(View.VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else if (refreshListener2 != null) {
            if (fromStart) {
                refreshListener2.onPullDownToRefresh(this);
            } else {
                refreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
