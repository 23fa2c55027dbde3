/*
 * Stand-in for the pull-to-refresh library's listener (uk.co.senab.actionbarpulltorefresh), which
 * no registry here serves: only the member that the app calls.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

	/**
	 * Called once when a pull starts a refresh; no other pull counts until setRefreshComplete().
	 */
	void onRefreshStarted(View view);
}
