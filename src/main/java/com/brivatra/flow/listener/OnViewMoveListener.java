package com.brivatra.flow.listener;

import android.view.View;

/**
 * moveX is a delta while dragging, or the final x when snapped is true.
 */
public interface OnViewMoveListener {
	void move(View v, int moveX, int moveY, boolean snapped);
}
