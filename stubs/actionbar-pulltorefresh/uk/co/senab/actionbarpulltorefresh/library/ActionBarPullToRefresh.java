/*
 * Stand-in for the pull-to-refresh library's setup builder (uk.co.senab.actionbarpulltorefresh),
 * which no registry here serves: only the members that the app calls.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	protected OnRefreshListener listener;

	public static ActionBarPullToRefresh from(Activity activity) {
		// Unlike the library, this stub ignores the activity.
		return new ActionBarPullToRefresh();
	}

	/**
	 * Every child of the layout can start a pull; this stand-in knows no other mode.
	 */
	public ActionBarPullToRefresh allChildrenArePullable() {
		return this;
	}

	public ActionBarPullToRefresh listener(OnRefreshListener listener) {
		this.listener = listener;
		return this;
	}

	public void setup(PullToRefreshLayout layout) {
		layout.listener = listener;
	}
}
