package me.mivanex.activities;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates expanding of view height.
 */
class ExpandAnimation extends Animation {
	/**
	 * Container.
	 */
	final NoteEditor editor;
	
	/**
	 * The view whose height is animated.
	 */
	final View view;

	/**
	 * The desired height.
	 */
	final int targetHeight;

	/**
	 * Constructor.
	 * 
	 * @param editor
	 *            the containing editor
	 * @param view
	 *            the view
	 * @param targetHeight
	 *            the desired height
	 */
	ExpandAnimation(NoteEditor editor, final View view,	final int targetHeight) {
		this.editor        = editor;
		this.view          = view;
		this.targetHeight  = targetHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.getLayoutParams().height =	interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT :
				(int) (targetHeight * interpolatedTime);
		view.requestLayout();
	}

	/**
	 * Indicates whether this animation affects the bounds of the view it is
	 * applied to.
	 * 
	 * @return true if the animation changes the bounds of its view, false
	 *         otherwise
	 */
	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
