/*
 * Callback run when the float button is tapped while neither faded nor showing an arrow.
 */
package com.brivatra.flow.listener;

public interface OnPopClickListener {
	void onClicked();
}
