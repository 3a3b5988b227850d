package de.dorvitra.wifilocating;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height (or its width when height is false) from one pixel size to another.
 */
public class ResizeAnimation extends Animation {
	private View view;
	private int from;
	private int to;
	private boolean height;

	public ResizeAnimation(View view, int from, int to, boolean height) {
		this.view = view;
		this.from = from;
		this.to = to;
		this.height = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int size = (int) (from + (to - from) * interpolatedTime);
		if (height) {
			view.getLayoutParams().height = size;
		} else {
			view.getLayoutParams().width = size;
		}
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
