package com.brivatra.flow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatra.flow.FloatingButtonManager;
import com.brivatra.flow.bean.FloatItem;
import com.brivatra.flow.listener.OnPopItemClickListener;
import com.brivatra.utils.ResUtil;

import java.util.ArrayList;

/**
 * Class for the menu which will be popped up after the float button is clicked.
 */
public class FloatBar {

	private Context context;
	private PopupWindow mPopupWindow;
	private LinearLayout containerView;
	/**
	 * Set once createPop runs. isCreatedAgain simply returns its negation.
	 */
	private boolean create;
	/**
	 * Half of pixelsX and pixelsY are the thresholds in showPop for choosing the side to open on.
	 */
	private int pixelsX;
	private int pixelsY;
	/**
	 * Menu size, computed in showView. It stays 0 until createPop runs.
	 */
	private int width;
	private int height;
	private FloatButton mFloatButton;

	/**
	 * The constructor of FloatingBarMenu which needs the context, the x and y
	 * coordinates of the float button to determine whether the menu should
	 * bepopped up or down.
	 *
	 * @param ctx the context
	 * @param x   the x coordinate of the float button
	 * @param y   the y coordinate of the float button
	 */
	public FloatBar(final Context ctx, final int x, final int y) {
		context = ctx;
		pixelsX = x;
		pixelsY = y;
	}

	/**
	 * To decide if the FloatingBarMenu should be re-created.
	 *
	 * @return the result to indicate if the FloatingBarMenu should be
	 * re-created.
	 */
	public boolean isMustCreate() {
		// createPop must have run before showPop, which uses both fields.
		if (mPopupWindow == null || containerView == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * To construct the FloatingBarMenu.
	 *
	 * @param listener the OnPopItemClickListener to handle the event when the
	 *                 options is clicked
	 */
	public void createPop(final OnPopItemClickListener listener) {
		create = true;

		mPopupWindow = new PopupWindow(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		containerView = (LinearLayout) inflater.inflate(ResUtil.layout(context, "sea_game_template_floating_menu_bar"), null);
		mPopupWindow.setBackgroundDrawable(null);
		// Must run before setWidth and setHeight, because it computes width and height.
		showView(containerView, listener);
		mPopupWindow.setWidth(width);
		mPopupWindow.setHeight(height);

		mPopupWindow.setContentView(containerView);

	}

	/**
	 * To pop up the FloatingBarMenu.
	 *
	 * @param anchor the float button the menu is anchored to
	 * @param x      the x coordinate of the float button
	 * @param y      the y coordinate of the float button
	 */
	public void showPop(final FloatButton anchor, final int x, final int y) {
		mFloatButton = anchor;
		// With pixelsX 1080 and x <= 540, the x offset is the button width. Otherwise it is minus
		// the menu width. The lower half shifts y up by the menu height minus the button height.
		if (x <= pixelsX / 2) {// show at right
			if (y <= pixelsY / 2) {// show at under
				mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchor.getWidth(), 0);
			} else {// show at upper

				mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchor.getWidth(), anchor.getHeight() - height);
			}
		} else {// show at left
			if (y <= pixelsY / 2) {// show at under
				mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, -width, 0);
			} else {// show at upper
				mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, -width, anchor.getHeight() - height);
			}
		}

		containerView.setBackgroundResource(ResUtil.drawable(context, "sea_game_edging_transparent_bg"));
	}

	/**
	 * To decide if FloatingBarMenu should be created again.
	 *
	 * @return the result to indicate if the FloatingBarMenu should be created
	 * again.
	 */
	public boolean isCreatedAgain() {
		if (create) {
			return false;
		} else {
			return true;
		}
	}

	private void showView(LinearLayout ll, final OnPopItemClickListener listener) {
		LinearLayout ll1 = ll.findViewById(ResUtil.view(context, "ll1"));
		LayoutInflater inflater = LayoutInflater.from(context);
		// Items are read from the singleton once, at creation.
		ArrayList<FloatItem> array = FloatingButtonManager.getInstance().getFloatItems();

		int pxSize = context.getResources().getDimensionPixelOffset(ResUtil.dimen(context, "e_size_150"));

		// One slot per item plus one spare, each e_size_150 pixels. For example, 3 items at 150 px
		// give 600x150, and an empty list still gives one slot.
		width = (array.size() + 1) * pxSize;
		height = pxSize;
		for (int i = 0; i < array.size(); i++) {
			final FloatItem bean = array.get(i);
			View item = inflater.inflate(ResUtil.layout(context, "sea_game_template_floating_menu_item"), null);
			ImageView imageview = item.findViewById(ResUtil.view(context, "sea_game_floating_image"));
			TextView title = item.findViewById(ResUtil.view(context, "sea_game_floating_text"));
			imageview.setImageResource(ResUtil.drawable(context, bean.image));
			title.setText(ResUtil.string(context, bean.text));

			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					// mFloatButton is set only by showPop, so items must be clicked while shown.
					// Dragging is re-enabled before the callback, and listener must be non-null.
					mFloatButton.allowMove(true);
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();// 关闭

					}
					listener.itemClicked(bean);
				}
			});
			ll1.addView(item);
		}
	}

	/**
	 * Hides the popup window which is showing now.
	 */
	public void popDismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Returns if the popup window is showing.
	 * @return the result that if the popup window is still showing
	 */
	public boolean isShowPop() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}
}
