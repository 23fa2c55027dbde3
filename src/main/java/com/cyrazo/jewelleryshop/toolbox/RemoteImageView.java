package com.cyrazo.jewelleryshop.toolbox;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley image view whose height can follow its width: square, or the width divided into parts.
 */
public class RemoteImageView extends NetworkImageView {

	protected boolean forceSquareImage = false;
	protected int forceImageHeight = 0;

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForceSquareImage(boolean forceSquareImage) {
		this.forceSquareImage = forceSquareImage;
		requestLayout();
	}

	/**
	 * @param parts when above 0, the height is the width divided by parts
	 */
	public void setForceImageHeight(int parts) {
		this.forceImageHeight = parts;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super measures first, so the width is known before the height is replaced.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// Square wins when both options are set.
		if (forceSquareImage) {
			setMeasuredDimension(width, width);
		} else if (forceImageHeight > 0) {
			// Integer division: a width of 720 with 3 parts gives a height of 240.
			setMeasuredDimension(width, width / forceImageHeight);
		}
	}
}
