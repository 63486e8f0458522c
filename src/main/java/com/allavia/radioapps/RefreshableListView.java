package com.allavia.radioapps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that, pulled down while at its top, shows that it is refreshing and calls its
 * listener. It stays refreshing, and takes no other pull, until completeRefreshing.
 */
public class RefreshableListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh(RefreshableListView listView);
    }

    // How far the list must be pulled down, in dp.
    private static final int PULL_DISTANCE = 60;

    private OnRefreshListener mListener = null;
    private final TextView mRefreshingView;
    private boolean mRefreshing = false;
    private float mDownY = -1;

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRefreshingView = new TextView(context);
        mRefreshingView.setText("Refreshing...");
        mRefreshingView.setTextColor(Color.BLACK);
        mRefreshingView.setVisibility(View.GONE);
        // the header's frame takes no room while the text in it is gone
        FrameLayout header = new FrameLayout(context);
        header.addView(mRefreshingView);
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void completeRefreshing() {
        mRefreshing = false;
        mRefreshingView.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pulled = event.getY() - mDownY;
                if (mDownY >= 0 && !mRefreshing
                        && pulled > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
                    mRefreshing = true;
                    mRefreshingView.setVisibility(View.VISIBLE);
                    if (mListener != null)
                        mListener.onRefresh(this);
                }
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
