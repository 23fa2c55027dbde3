/*
 * Stand-in for the pull-to-refresh library's layout (uk.co.senab.actionbarpulltorefresh), which no
 * registry here serves: a FrameLayout in which a downward drag, started while its children are
 * scrolled to their top and longer than PULL_DISTANCE_DP, starts one refresh.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Unlike the library, which shows a progress header in the action bar, this stub draws nothing.
 */
public class PullToRefreshLayout extends FrameLayout {

	protected static final int PULL_DISTANCE_DP = 64;

	OnRefreshListener listener;
	protected boolean refreshing = false;
	protected boolean pulling = false;
	protected float startY;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ends the refresh, so that the next pull starts another.
	 */
	public void setRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return handlePull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handlePull(event);
		return true;
	}

	private boolean handlePull(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pulling = listener != null && !refreshing && !childrenScrolledDown();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling && event.getY() - startY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				pulling = false;
				refreshing = true;
				listener.onRefreshStarted(this);
				return true;
			}
			break;
		}
		return false;
	}

	private boolean childrenScrolledDown() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).canScrollVertically(-1)) {
				return true;
			}
		}
		return false;
	}
}
