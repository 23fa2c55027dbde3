/*
 * A GridView that slides a header view up and a footer view down as its content scrolls up, and
 * brings them back as it scrolls down. After init stores both views and registers a layout
 * listener, each layout pass measures them and pads the grid so its first and last rows can clear
 * them. onScroll works out the scroll distance from the top child's position and shifts the header
 * up and the footer down by that much, clamped to their heights. onScroll takes effect only where
 * this grid is registered as a scroll listener.
 */
package com.cyrazo.jewelleryshop.toolbox;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;

public class QuickReturnGridView extends GridView implements AbsListView.OnScrollListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Null until the first layout pass records the grid's own padding, before any header or footer
	 * height is added.
	 */
	private Integer originalPaddingTop = null,
			originalPaddingBottom = null;
	
	private float verticalSpacing = 0;
	
	private int headerHeight = 0;
	protected int headerTranslationY = 0;
	private View headerView;
	protected TranslateAnimation headerAnim;
	
	private int footerHeight = 0;
	protected int footerTranslationY = 0;
	private View footerView;
	protected TranslateAnimation footerAnim;
	
	/**
	 * Top of the first visible child at the last scroll event; null until a scroll event finds a
	 * child.
	 */
	protected Integer previousScroll = null;
	protected int currentScrollDiff = 0;
	protected int currentFirstVisibleItem = 0;
	
	public QuickReturnGridView(Context context) {
		super(context);
	}

	public QuickReturnGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickReturnGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Need to pass in the header and footer views.
	 * 
	 * @param verticalSpacing is the vertical spacing between the grid items
	 */
	public void init(float verticalSpacing, View headerView, View footerView) {
		this.verticalSpacing = verticalSpacing;
		this.headerView = headerView;
		this.footerView = footerView;
		// The registered listener runs on every layout pass, so padding and heights are refreshed
		// whenever the tree is laid out again.
		if (this.getViewTreeObserver() != null) {
			this.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}
	
	@Override
	public void onGlobalLayout() {
		if (headerView != null) {
			headerHeight = headerView.getHeight();
		}
		if (footerView != null) {
			footerHeight = footerView.getHeight();
		}
		// Only the first pass's padding is kept, so later passes, which see padding already
		// enlarged by calculatePadding, don't add the header and footer heights again.
		if (originalPaddingTop == null) {
			originalPaddingTop = this.getPaddingTop();
		}
		if (originalPaddingBottom == null) {
			originalPaddingBottom = this.getPaddingBottom();
		}
		calculatePadding();
	}
	
	/**
	 * Needs the original padding values, which onGlobalLayout sets before calling this; unboxing
	 * them while still null would throw.
	 */
	protected void calculatePadding() {
		this.setPadding(this.getPaddingLeft(),
			originalPaddingTop + headerHeight,
			this.getPaddingRight(),
			originalPaddingBottom + footerHeight);
		this.invalidate();
	}
	
	public void showHeader() {
		Log.d("QuickReturnGridView", "showHeader() called, headerView is null: " + (headerView == null));
		if (headerView != null) {
			headerView.setVisibility(View.VISIBLE);
			headerHeight = headerView.getHeight();
			Log.d("QuickReturnGridView", "headerHeight: " + headerHeight);
		}
	}
	
	/**
	 * Padding is not changed here; it follows the new height at the next layout pass.
	 */
	public void hideHeader() {
		if (headerView != null) {
			headerView.setVisibility(View.GONE);
			headerHeight = 0;
		}
	}
	
	public void showFooter() {
		if (footerView != null) {
			footerView.setVisibility(View.VISIBLE);
			footerHeight = footerView.getHeight();
		}
	}
	
	public void hideFooter() {
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
			footerHeight = 0;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (headerView != null || footerView != null) {
			View topChild = getChildAt(0);
			if (topChild != null) {
				if (previousScroll == null) {
					previousScroll = topChild.getTop();
				}
				// When the first visible index changes, the reference child changes too, so
				// previousScroll is moved by one row plus spacing. Example: previousScroll -190,
				// row 200, spacing 10, index rises, new top child at 5: previousScroll becomes 20
				// and the diff is 15.
				if (currentFirstVisibleItem != firstVisibleItem) {
					if (currentFirstVisibleItem < firstVisibleItem) {
						previousScroll += topChild.getHeight() + (int) verticalSpacing;
					} else {
						previousScroll -= topChild.getHeight() + (int) verticalSpacing;
					}
					currentFirstVisibleItem = firstVisibleItem;
				}
				// Positive when content moved up since the last event.
				currentScrollDiff = previousScroll - topChild.getTop();
				previousScroll = topChild.getTop();
			}
			
			// Header moves up and footer down by the same amount. Example: headerHeight 100 and
			// translation -120 clamps to -100, fully hidden.
			headerTranslationY -= currentScrollDiff;
			footerTranslationY += currentScrollDiff;
			if (headerTranslationY < -headerHeight) {
				headerTranslationY = -headerHeight;
			} else if (headerTranslationY > 0 ){
				headerTranslationY = 0;
			}
			if (footerTranslationY > footerHeight) {
				footerTranslationY = footerHeight;
			} else if (footerTranslationY < 0) {
				footerTranslationY = 0;
			}
			
			// On these versions a zero-length animation kept after it ends holds the offset; later
			// versions set translationY directly.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
				if (headerView != null) {
					// zero-length animation kept after it ends, holding the translation
					headerAnim = new TranslateAnimation(0, 0, headerTranslationY, headerTranslationY);
					headerAnim.setFillAfter(true);
					headerAnim.setDuration(0);
					headerView.startAnimation(headerAnim);
				}
				
				if (footerView != null) {
					footerAnim = new TranslateAnimation(0, 0, footerTranslationY, footerTranslationY);
					footerAnim.setFillAfter(true);
					footerAnim.setDuration(0);
					footerView.startAnimation(footerAnim);
				}
			} else {
				if (headerView != null) {
					headerView.setTranslationY(headerTranslationY);
				}
				if (footerView != null) {
					footerView.setTranslationY(footerTranslationY);
				}
			}
		}
	}

}
