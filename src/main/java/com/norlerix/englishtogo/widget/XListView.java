/*
 * The footer view and the loading flag together form a small state machine. startLoadMore sets the
 * flag and shows the loading hint, and the owner must call stopLoadMore when its data arrives, or
 * no further load starts.
 */
package com.norlerix.englishtogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlerix.englishtogo.R;

/**
 * A ListView with a load-more footer: with pull-load on, tapping the footer or scrolling it into
 * view calls the listener's onLoadMore once, until stopLoadMore(). Pull-refresh is only a flag.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mEnablePullRefresh;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// super is used so that the list receives its own scroll-state changes as its listener.
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		// Repeat calls return early, so the footer is never added twice or removed when absent.
		if (enable == mEnablePullLoad) {
			return;
		}
		mEnablePullLoad = enable;
		if (enable) {
			// Passing false makes the footer not selectable, leaving its own click listener to
			// start the load.
			addFooterView(mFooterView, null, false);
		} else {
			removeFooterView(mFooterView);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Ignored while disabled or while a load is already running, which keeps a tap and a
		// scroll from asking twice.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this holds when scrolling stops with the footer's
		// position in view. With no items the footer is position 0, so any scroll that stops
		// triggers a load.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
