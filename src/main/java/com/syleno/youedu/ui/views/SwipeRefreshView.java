/*
 * Finds its ListView child after inflation and watches every touch: an upward drag of at least the
 * touch slop while the last row shows calls setLoading(true) and then onLoad. setLoading adds or
 * removes a non-selectable footer and keeps the loading flag, so onLoad is not called again until
 * setLoading(false).
 */
package com.syleno.youedu.ui.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A SwipeRefreshLayout around a ListView that also loads more: pulling up at the end of the list
 * calls OnLoadListener.onLoad(), and setLoading shows or hides a loading footer.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private final TextView mFooterView;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private boolean mIsLoading;
    private float mDownY;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = new TextView(context);
        mFooterView.setText("正在加载...");
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 20, 0, 20);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If there are several ListView children, the last one found is used.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                mListView = (ListView) child;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Checked on each move, but only the first qualifying move fires, because
                // setLoading(true) then makes canLoad false.
                if (canLoad(ev.getY())) {
                    setLoading(true);
                    mOnLoadListener.onLoad();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so pull-to-refresh and list scrolling still behave as
        // usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Example: with a slop of 16, a finger down at y 500 and moved to 480 gives 20 ≥ 16, so with
     * the last row visible a load starts.
     */
    private boolean canLoad(float y) {
        return mOnLoadListener != null && !mIsLoading && mListView != null && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1 && mDownY - y >= mTouchSlop;
    }

    public void setLoading(boolean loading) {
        // Repeating the current state is ignored, so the footer is never added twice; without a
        // list the flag stays unchanged.
        if (mListView == null || loading == mIsLoading) {
            return;
        }
        mIsLoading = loading;
        if (loading) {
            mListView.addFooterView(mFooterView, null, false);
        } else {
            mListView.removeFooterView(mFooterView);
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
