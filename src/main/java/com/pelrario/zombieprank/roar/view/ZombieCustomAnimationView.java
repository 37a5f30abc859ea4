/*
 * Draws a sprite-sheet animation on a loop that runs for as long as the view is drawn.
 * startAnimation builds a fresh SpriteAnimator sized to the given bounds, and each onDraw paints
 * the current frame and schedules the next redraw after frameDelay milliseconds.
 */
package com.pelrario.zombieprank.roar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.roar.SpriteAnimator;
import com.pelrario.zombieprank.utils.HitListener;

public class ZombieCustomAnimationView extends View {

	private SpriteAnimator animator;
	private HitListener hitListener;

	/**
	 * Milliseconds between redraws; the default 200 gives 1000 / 200 = 5 redraws per second.
	 */
	private long frameDelay = 200L;

	public ZombieCustomAnimationView(Context context) {
		super(context);
	}

	public ZombieCustomAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZombieCustomAnimationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZombieCustomAnimationView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void stopAnimation() {
		if (animator != null) {
			animator.stop();
		}
	}

	/**
	 * Replaces any earlier animator. The hit listener is handed over only here, so setHitListener
	 * must be called before this to reach the animator.
	 */
	public void startAnimation(int maxWidth, int maxHeight) {
		animator = new SpriteAnimator(true);
		animator.setHitListener(hitListener);
		animator.load(getContext(), R.drawable.zombie_roar_sprite, maxWidth,
				maxHeight, 7, 1, 7, false, true, true);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (animator != null) {
			animator.draw(canvas);
		}
		// The redraw is posted even while animator is null, so the loop keeps running before
		// startAnimation and after stopAnimation.
		postInvalidateDelayed(frameDelay);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims every touch, so no touch passes on to views behind this one.
		return true;
	}

	public void setHitListener(HitListener hitListener) {
		this.hitListener = hitListener;
	}

	public void setFrameDelay(long frameDelay) {
		this.frameDelay = frameDelay;
	}
}
