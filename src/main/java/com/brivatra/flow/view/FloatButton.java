/*
 * Turns touches on the floating button into drag steps and a final snap, both reported through the
 * move listener, or into a click when the finger never passed the touch slop. Coordinates are raw
 * screen pixels, so moving the view during the drag does not disturb the deltas.
 */
package com.brivatra.flow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.brivatra.flow.listener.OnViewMoveListener;

/**
 * The float button's image. A touch that moves past the touch slop is a drag, reported to the
 * move listener; any other touch is a click.
 */
@SuppressLint("AppCompatCustomView")
public class FloatButton extends ImageView {

	private OnViewMoveListener moveListener;
	/**
	 * Read only when deciding whether to start a drag; turning it off mid-drag does not stop the
	 * current drag.
	 */
	private boolean canMove = true;
	private boolean dragging;
	private final int touchSlop;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;

	public FloatButton(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnEfunMoveListener(OnViewMoveListener listener) {
		this.moveListener = listener;
	}

	/**
	 * When false, drags are ignored and a touch can only click.
	 */
	public void allowMove(boolean allow) {
		this.canMove = allow;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && canMove
					&& (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				dragging = true;
			}
			if (dragging) {
				// Deltas since the last reported position; the first one counts from the touch down.
				int dx = (int) (x - lastX);
				int dy = (int) (y - lastY);
				// Adding the truncated ints rather than assigning x carries the fraction lost in
				// the cast into the next delta: x going from 100 to 105.7 reports 5 and leaves
				// lastX at 105.
				lastX += dx;
				lastY += dy;
				if (moveListener != null) {
					moveListener.move(this, dx, dy, false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// Snaps to the edge on the finger's side of the screen: x 0 is the left edge.
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				// On a 1080 pixel wide screen, lifting at x 700 gives 1080 minus the button width,
				// and lifting at x 300 gives 0; the dy of 0 and the true flag mark this as the
				// final snap.
				int finalX = x < screenWidth / 2 ? 0 : screenWidth - getWidth();
				if (moveListener != null) {
					moveListener.move(this, finalX, 0, true);
				}
			} else {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return true;
	}
}
