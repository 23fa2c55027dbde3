/*
 * Supplies rows through the holder pattern and, on first display while scrolling forward, slides
 * each row up from below the screen while untilting it and growing it to full size. getView hands
 * every request to getAnimatedView, which gets a bound row from getItemView and then decides
 * whether to animate it. The animation length comes from the scroll speed reported by the shared
 * ProductGridScrollListener. positionsMapper and previousPosition persist across calls, so a
 * position animates at most once, and only when it is past the last animated one.
 */
package com.cyrazo.jewelleryshop.adapters;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.cyrazo.jewelleryshop.objects.ItemHolder;

import java.util.ArrayList;

public class AnimatedArrayListAdapter extends ArrayListAdapter {

	protected static final String TAG = "AnimatedArrayListAdapter";
	protected static final long ANIM_DEFAULT_SPEED = 500;
	protected View v;
	/**
	 * Highest position animated so far; it starts at -1 so that position 0 qualifies.
	 */
	protected int previousPosition;
	protected ProductGridScrollListener scrollListener;
	protected Interpolator interpolator;
	protected double speed;
	protected long animDuration;
	protected int size;
	/**
	 * Positions already animated; a position becomes true only after its animation has been
	 * started.
	 */
	protected SparseBooleanArray positionsMapper;
	protected Context context;
	protected int width, height;
	protected boolean isAnimationEnabled = true;

	public AnimatedArrayListAdapter(Context context,
			ProductGridScrollListener scrollListener, ArrayList<?> sourceArray,
			int resItemLayout, Class<?> holderClass, boolean enableAnimation) {
		super(context, sourceArray, resItemLayout, holderClass);
		this.isAnimationEnabled = enableAnimation;
		this.context = context;
		this.scrollListener = scrollListener;
		previousPosition = -1;
		positionsMapper = new SparseBooleanArray(sourceArray.size());

		// list is being populated at bottom of screen
		final WindowManager windowService = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = windowService.getDefaultDisplay().getWidth();
		height = windowService.getDefaultDisplay().getHeight();

		defineInterpolator();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getAnimatedView(position, convertView, parent);
	}

	public View getAnimatedView(int position, View convertView, ViewGroup parent) {
		v = getItemView(position, convertView, parent);
		if (isAnimationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& v != null && !positionsMapper.get(position)) {
			// Animate only items that haven't been animated
			if (position > previousPosition) {
				// Animate only when scrolling list down
				speed = scrollListener.getSpeed();
				// Faster scrolling gives shorter animations: speed 50 gives (1/50)*15000 = 300 ms,
				// while any speed below 1, including 0, truncates to 0 and uses the 500 ms
				// default.
				animDuration = (int) speed == 0 ? ANIM_DEFAULT_SPEED : (long) ((1 / speed) * 15000);
				// Slow speeds are capped here; speed 10 gives 1500 ms, which is reduced to 500.
				if (animDuration > ANIM_DEFAULT_SPEED) {
					animDuration = ANIM_DEFAULT_SPEED;
				}
				previousPosition = position;
				// Start state: pushed down by the screen height, tilted and at half size; the
				// animator below returns the view to rest.
				v.setTranslationY(height);
				v.setRotationX(-75);
				v.setScaleX(0.5f);
				v.setScaleY(0.5f);

				ViewPropertyAnimator animator = v.animate();
				if (animator != null) {
					animator.translationY(0)
						.rotationX(0)
						.scaleX(1.0f)
						.scaleY(1.0f)
						.setDuration(animDuration)
						.setInterpolator(interpolator);
					animator.setStartDelay(0).start();
				}
				positionsMapper.put(position, true);
			}
		}
		return v;
	}

	public View getItemView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(resItemLayout, null);
			if (convertView != null) {
				try {
					holder = (ItemHolder) holderClass.newInstance();
					holder.loadViews(convertView);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
				convertView.setTag(holder);
			}
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		if (holder != null) {
			holder.bindData(context, getItem(position));
		}
		return convertView;
	}

	protected void defineInterpolator() {
		interpolator = new DecelerateInterpolator();
	}
}
