/*
 * Adds pull gestures to a ListView by resizing two extra rows: the header content's height and the
 * footer content's bottom margin follow the finger at 1/1.8 of its travel. onTouchEvent drives
 * both during a drag and decides what happens on release. startRefresh and startLoadMore set
 * mRefreshing or mLoading, update the hint views and call the listener, and the caller ends each
 * state with stopRefresh or stopLoadMore. A load can also come from a footer tap, or, with auto
 * load on, from the scroll listener when scrolling stops on the last row. mRefreshing and mLoading
 * block new pulls of their own kind, and a running refresh also blocks any load.
 */
package net.ixleria.vclass.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.ixleria.vclass.R;

/**
 * ListView with pull-down refresh (header, position 0) and load-more (footer): pulling the header
 * down past its height, or the footer up past PULL_LOAD_DELTA, and letting go starts the
 * listener's onRefresh / onLoadMore; tapping the footer or, with auto load, scrolling to the end
 * also loads more. The list stays in that state until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "XListView";
    /**
     * Divisor from finger travel to row growth. A 90 px drag grows the header height or footer
     * margin by 50 px, truncated to int on each move event.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Footer margin in pixels that a release must exceed to start a load, so 51 or more arms it.
     */
    private static final int PULL_LOAD_DELTA = 50;
    /**
     * Hint states shared by header and footer. STATE_LOADING also shows the progress bar, and in
     * the footer it hides the hint text.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private View mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHintTv;
    private TextView mHeaderTimeTv;
    private ProgressBar mHeaderProgress;
    /**
     * Full height of the header content as declared in its layout. The header shows at this height
     * only while refreshing, and a pull must pass it to arm a refresh.
     */
    private int mHeaderHeight;
    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHintTv;
    private ProgressBar mFooterProgress;
    /**
     * Set once the footer is added in setAdapter. Until then, footer pulls and auto load are
     * skipped.
     */
    private boolean mFooterAdded;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mAutoLoadEnable;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Raw Y of the last touch point, or -1 when no gesture is being tracked.
     */
    private float mLastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHintTv = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeTv = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        // Read before collapsing, because setHeaderHeight(0) overwrites the same params and this
        // field is then the only copy of the full height.
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        setHeaderHeight(0);
        // Added here, ahead of any adapter, so the header is row 0, which is where the pull checks
        // look for it.
        addHeaderView(mHeaderView);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHintTv = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        // A tap goes through startLoadMore's checks, so it does nothing while a load or refresh
        // runs or while loading is off.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scroll state so that auto load can work.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The flag stops a second setAdapter from adding the footer twice.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        // This only hides the content; the header row itself stays in the list.
        mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // GONE takes the footer content out of layout, so the row uses no space. Re-enabling puts
        // the hint back to its normal text.
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
        if (enable) {
            setFooterState(STATE_NORMAL);
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        mAutoLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        mHeaderTimeTv.setText(time);
    }

    public void setFooterViewText(int resId) {
        mFooterHintTv.setText(resId);
    }

    /**
     * The header collapses even when no refresh was running, so this also closes a pull that was
     * left open.
     */
    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderState(STATE_NORMAL);
        }
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            setFooterState(STATE_NORMAL);
        }
        // The margin is reset even when no load was running, so a footer that was pulled out also
        // goes back.
        setFooterMargin(0);
    }

    /**
     * Holds the header open at full height while the listener works. Only onTouchEvent calls this,
     * and only after checking that no refresh is running.
     */
    private void startRefresh() {
        mRefreshing = true;
        setHeaderState(STATE_LOADING);
        setHeaderHeight(mHeaderHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * Refuses while a load or refresh runs or while loading is off. The release code reads
     * mLoading afterwards to see whether a load started.
     */
    private void startLoadMore() {
        if (mLoading || mRefreshing || !mPullLoadEnable) {
            return;
        }
        mLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // The content's height is set: a header of height 0 would be measured unbounded by the
        // list and keep the header's list view type only with its own params.
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Negative heights from an upward drag are clamped to 0, which collapses the header.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderState(int state) {
        mHeaderProgress.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
        mHeaderHintTv.setText(state == STATE_LOADING ? R.string.xlistview_header_hint_loading
                : state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    private void setFooterMargin(int margin) {
        // The cast requires the footer content's params to be LinearLayout params; any other
        // params throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(margin, 0);
        mFooterContent.setLayoutParams(lp);
    }

    private int getFooterMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
        mFooterHintTv.setVisibility(state == STATE_LOADING ? INVISIBLE : VISIBLE);
        // STATE_LOADING picks the normal text here, but the line above has already hidden it.
        mFooterHintTv.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start point of a new gesture.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the down event was missed, the first move only records its position, so dy
                // comes out as 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Header pull happens only at the top of the list, and only when dragging down or
                // adjusting a header that is already open, so an upward drag can shrink it back.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (dy / OFFSET_RADIO));
                    // Example: full height 100 px and header at 90. A 27 px move adds 15, giving
                    // 105, and the ready hint shows.
                    setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
                    // Keeps the header row at the top while it grows. Returning true consumes the
                    // move, so the list does not scroll as well.
                    setSelection(0);
                    return true;
                } else if (mPullLoadEnable && !mLoading && mFooterAdded && getLastVisiblePosition() == getCount() - 1
                        && (getFooterMargin() > 0 || dy < 0)) {
                    // dy is negative when moving up, so subtracting it grows the margin. Example:
                    // a 108 px upward move adds 60, which passes PULL_LOAD_DELTA. Unlike the
                    // header branch, the move still reaches super.onTouchEvent.
                    setFooterMargin(getFooterMargin() - (int) (dy / OFFSET_RADIO));
                    setFooterState(getFooterMargin() > PULL_LOAD_DELTA ? STATE_READY : STATE_NORMAL);
                }
                break;
            default:
                // Every action other than down and move ends the gesture here.
                mLastY = -1;
                if (mPullRefreshEnable && !mRefreshing && getHeaderHeight() > 0) {
                    // A pull is no tap on the row under the finger.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    // A release past full height starts a refresh, which keeps the header open;
                    // any shorter release snaps it shut.
                    if (getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (getFooterMargin() > 0) {
                    // Read before the reset below, which sets the margin to 0.
                    boolean load = getFooterMargin() > PULL_LOAD_DELTA;
                    setFooterMargin(0);
                    if (load) {
                        startLoadMore();
                    }
                    // A release below the threshold, or a load that startLoadMore refused, puts
                    // the ready hint back to normal.
                    if (!mLoading) {
                        setFooterState(STATE_NORMAL);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto load runs when scrolling stops with the footer row in view. startLoadMore still
        // applies its own checks.
        if (scrollState == SCROLL_STATE_IDLE && mAutoLoadEnable && mFooterAdded
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * Required by OnScrollListener; only the state change is used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
