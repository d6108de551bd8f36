package com.brivatra.flow.listener;

import android.view.View;

/**
 * moveX is a delta while dragging, or the final x when binded is true.
 */
public interface OnViewMoveListener {
	void move(View v, int moveX, int moveY, boolean binded);
}
