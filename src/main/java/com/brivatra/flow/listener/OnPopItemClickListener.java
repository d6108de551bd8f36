/*
 * Callback given the tapped menu entry's FloatItem, called after the popup is dismissed if
 * showing.
 */
package com.brivatra.flow.listener;

import com.brivatra.flow.bean.FloatItem;

public interface OnPopItemClickListener {
	void itemClicked(FloatItem item);
}
