package com.brivatra.flow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.brivatra.flow.bean.FloatItem;
import com.brivatra.flow.listener.OnPopClickListener;
import com.brivatra.flow.listener.OnPopItemClickListener;
import com.brivatra.flow.listener.OnViewMoveListener;
import com.brivatra.flow.view.FloatBar;
import com.brivatra.flow.view.FloatButton;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * Manages the float button which appear on the top left or right of the screen
 * when game is running.
 */
public class FloatingButtonManager {

	/**
	 * The single instance, created on the first getInstance call. FloatBar also reads the item
	 * list through it, so there must be only one.
	 */
	private static FloatingButtonManager instance;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the singleton. The
	 * first getInstance call therefore has to run on a thread with a looper, normally the UI
	 * thread.
	 */
	Handler handler = new Handler();
	/**
	 * Guards the timers so start/stop post or remove each runnable at most once. fadeRunnable clears
	 * it after the fade fires.
	 */
	boolean run;
	/**
	 * Cleared only by a drag that ends with x == 0, or by setButtonPosition on the left half.
	 * Selects which arrow image is shown.
	 */
	boolean isOnRight = true;
	/**
	 * True while the faded image is shown. A tap or drag in this state only restores the normal
	 * image.
	 */
	boolean isAlpha;
	/**
	 * True while the edge-arrow image is shown. A tap or drag in this state turns it back to the
	 * faded image.
	 */
	boolean isAlphaArrow;

	private Context context;
	private WindowManager mWindowManager = null;
	private LayoutParams mWindowParams = null;
	private FloatButton floatBtn;
	private FloatBar popWindow;
	/**
	 * Holds the start x of the button; -1 means unset and showWindowManager fills in a default.
	 */
	private int startX = -1;
	/**
	 * Holds the start y of the button; -1 means unset.
	 */
	private int startY = -1;
	private boolean isPopShowAgain = false;
	int logoSize;
	private OnPopClickListener clickListener;
	private OnPopItemClickListener listener;


	@SuppressLint("UseSparseArrays")
	private ArrayList<FloatItem> itemArray = new ArrayList<>();


	/**
	 * The private constructor to construct a singleton object.
	 */
	private FloatingButtonManager() {
	}

	/**
	 * The method to return a singleton object.
	 * @return a singleton object for FloatingButtonManager
	 */
	public static FloatingButtonManager getInstance() {
		if (instance == null) {
			instance = new FloatingButtonManager();
		}
		return instance;
	}

	/**
	 * Resizes the Bitmap.
	 * @param bitmap the source bitmap which is to be resized
	 * @param newWidth the new width of the bitmap
	 * @param newHeight the new height of the bitmap
	 * @return the created bitmap
	 */
	private static Bitmap resizeImage(final Bitmap bitmap, final int newWidth, final int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Independent factors, so aspect ratio is not kept. For example, 200x100 scaled to 150x150
		// gives 0.75 and 1.5.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the Bitmap
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Sets the position of the float button.
	 * @param ctx the context
	 * @param x the x-coordinate
	 * @param y the y-coordinate
	 */
	public void setButtonPosition(final Activity ctx, final int x, final int y) {
		startX = x;
		startY = y;
		// Half the screen width: x below it puts the button on the left. This never sets
		// isOnRight back to true.
		int screenWidth = ScreenUtil.getInstance(ctx).getPxWidth() / 2;
		if (startX != -1 && startX < screenWidth) {
			isOnRight = false;
		}
	}

	/**
	 * Shows the WindowMAnager and the float button.
	 * @param ctx the context
	 */
	public void showWindowManager(final Activity ctx) {
		// Uses the application context so the overlay views do not keep the Activity.
		context = ctx.getApplicationContext();
		// Builds everything only once. Later calls do nothing until windowManagerFinish clears
		// mWindowManager.
		if (mWindowManager == null) {
			if (startX == -1) {
				// With LEFT|TOP gravity, a default x of the full screen width pushes the button to
				// the right edge.
				startX = ScreenUtil.getInstance(ctx).getPxWidth();
			}
			if (startY == -1) {
				startY = ScreenUtil.getInstance(ctx).getPxHeight() / 2;
			}

			mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			// Must exist before setBackRes below, which sets this button's bitmap and reads the
			// context set above.
			floatBtn = new FloatButton(context.getApplicationContext());
			floatBtn.setClickable(true);
			floatBtn.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(final View view) {
					// Each tap moves one step back: arrow to faded, faded to normal with timers
					// restarted. Only a tap in the normal state reaches clickListener.
					if (isAlphaArrow) {
						changeButtonArrow();
					} else {
						if (isAlpha) {
							changeButtonStatus();
							startRunnable();
						} else {
							if (clickListener != null) {
								clickListener.onClicked();
							}
						}
					}
				}
			});

			floatBtn.setOnEfunMoveListener(new OnViewMoveListener() {

				@Override
				public void move(final View view, final int moveX, final int moveY, final boolean snapped) {
					if (isAlphaArrow) {
						changeButtonArrow();
					} else {
						if (isAlpha) {
							changeButtonStatus();
							startRunnable();
						} else {
							stopRunnable();
							// When snapped is true, moveX is the final x. Otherwise it is a delta
							// added to the current x.
							if (snapped) {
								// the movement has ended
								startRunnable();
								mWindowParams.x = moveX;
							} else {
								// moving float button according to the
								// movement of the finger
								mWindowParams.x = mWindowParams.x + moveX;
							}

							// Only x == 0 counts as the left side; any other final x is treated as
							// right.
							if (mWindowParams.x == 0) {
								isOnRight = false;
							} else {
								isOnRight = true;
							}
							mWindowParams.y = mWindowParams.y + moveY;
							mWindowManager.updateViewLayout(view, mWindowParams);
						}
					}


				}

			});

			// sets an image for float button
			setBackRes(drawableId("sea_game_float_button"));

			// sets LayoutParams and add float button as a view to WindowMAnager
			mWindowParams = new LayoutParams();
			mWindowParams.x = startX;
			mWindowParams.y = startY;
			mWindowParams.width = LayoutParams.WRAP_CONTENT;
			mWindowParams.height = LayoutParams.WRAP_CONTENT;
			mWindowParams.format = PixelFormat.RGBA_8888;
			mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
			mWindowParams.type = LayoutParams.TYPE_PHONE;
			mWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;

			mWindowManager.addView(floatBtn, mWindowParams);// add to
			// windowManager

			popWindow = new FloatBar(context, startX, startY);
			// The menu is built only if items are set before this call. Otherwise popWindowShow
			// builds it later.
			if (itemArray != null && itemArray.size() > 0) {
				if (popWindow == null) {
					popWindow = new FloatBar(context, startX, startY);
				}
				if (popWindow.isMustCreate() || popWindow.isCreatedAgain()) {
					popWindow.createPop(listener);// create popWindow
				}
			}

			// The button is already visible here, so this only starts the fade timers.
			windowManagerRestart(context);
		}

	}

	/**
	 * Displays the popup window of the WindowMAnager.
	 * @param context the context
	 */
	private void popWindowShow(final Context context) {
		if (itemArray != null && itemArray.size() > 0) {
			if (popWindow == null) {
				popWindow = new FloatBar(context, startX, startY);
			}
			if (popWindow.isMustCreate() || popWindow.isCreatedAgain()) {
				popWindow.createPop(listener);// create popWindow
			}

			// Places the menu from the current window position of the button, not its start
			// position.
			popWindow.showPop(floatBtn, mWindowParams.x, mWindowParams.y);
		}
	}

	/**
	 * Removes the WindowMAnager and the float button.
	 */
	public void windowManagerFinish() {
		try {
			if (mWindowManager != null && floatBtn != null) {
				mWindowManager.removeView(floatBtn);
			}
			stopRunnable();
			mWindowManager = null;
			floatBtn = null;
		} catch (Exception e) {

		}

	}

	/**
	 * Hides the WindowMAnager and the float button.
	 */
	public void windowManagerStop() {
		if (floatBtn != null) {
			if (popWindow != null) {
				try {
					// Remembers whether the menu was open, so windowManagerRestart can reopen it.
					isPopShowAgain = popWindow.isShowPop();
				} catch (Exception e) {
					isPopShowAgain = false;
				}
			} else {
				isPopShowAgain = false;
			}
			floatBtn.setVisibility(View.GONE);
			if (isPopShowAgain) {

				popWindow.popDismiss();

			}
		}
	}

	/**
	 * Displays the WindowMAnager and the float button.
	 * @param context the context
	 */
	public void windowManagerRestart(final Context context) {
		if (floatBtn != null) {
			// Reopens the menu only when coming back from GONE, not on every call.
			if (floatBtn.getVisibility() == View.GONE) {
				floatBtn.setVisibility(View.VISIBLE);
				if (isPopShowAgain && itemArray != null && itemArray.size() > 0) {
					popWindowShow(context);
				}
			}
			// Timers run only while the menu is closed. A faded button jumps straight to the arrow
			// instead.
			if (popWindow == null || !popWindow.isShowPop()) {
				if (!isAlpha) {
					startRunnable();
				} else {
					stopRunnable();
					initWhenReCome();

				}

			}
		}
	}

	/**
	 * Sets the listener to handle the event when the item is clicked.
	 * @param listener the OnPopItemClickListener
	 */
	public void setOnPopItemClickListener(OnPopItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the article for the popup window.
	 * @return the article for the popup window
	 */
	public ArrayList<FloatItem> getFloatItems() {
		return itemArray;
	}

	/**
	 * Sets the article for the popup window.
	 * @param itemArray the article for the popup window
	 */
	public void setFloatItems(final ArrayList<FloatItem> itemArray) {
		// Stored as given. FloatBar reads it only inside createPop, which runs once, so later
		// changes do not rebuild the menu.
		this.itemArray = itemArray;
	}

	/**
	 * Arrow back to faded; does nothing while the menu is open.
	 */
	private void changeButtonArrow() {
		if (isAlphaArrow) {

			if (floatBtn != null && (popWindow == null || !popWindow.isShowPop())) {
				setBackRes(drawableId("sea_game_float_button_alpha"));
				isAlphaArrow = false;
			}
		}


	}

	/**
	 * Toggles normal and faded images; does nothing while the menu is open.
	 */
	private void changeButtonStatus() {
		if (floatBtn != null && (popWindow == null || !popWindow.isShowPop())) {
			if (!isAlpha) {
				setBackRes(drawableId("sea_game_float_button_alpha"));
				isAlpha = true;
			} else {
				setBackRes(drawableId("sea_game_float_button"));
				isAlpha = false;
			}
		}
	}

	private void startRunnable() {
		if (!run) {
			run = true;
			// Both delays count from the same start, so the arrow appears 3 s after the fade.
			handler.postDelayed(fadeRunnable, 3000);
			handler.postDelayed(arrowRunnable, 6000);
		}
	}

	private void stopRunnable() {
		if (run) {
			run = false;
			handler.removeCallbacks(fadeRunnable);
			handler.removeCallbacks(arrowRunnable);
		}
	}

	private void initWhenReCome() {

		if (popWindow == null || !popWindow.isShowPop()) {
			if (isOnRight) {
				setBackRes(drawableId("sea_game_float_arrow_right"));
			} else {
				setBackRes(drawableId("sea_game_float_arrow_left"));
			}

			isAlphaArrow = true;
		}

	}


	private Runnable fadeRunnable = new Runnable() {

		@Override
		public void run() {
			// With no popWindow the button never fades and run stays true. Later startRunnable
			// calls then post nothing until stopRunnable.
			if (popWindow != null && !popWindow.isShowPop()) {
				changeButtonStatus();
				run = false;
			}

		}
	};

	private Runnable arrowRunnable = new Runnable() {

		@Override
		public void run() {
			// Turns the faded button into an arrow that points toward the side it sits on.
			if (isAlpha) {
				if (floatBtn != null && !popWindow.isShowPop()) {
					if (isOnRight) {
						setBackRes(drawableId("sea_game_float_arrow_right"));
					} else {
						setBackRes(drawableId("sea_game_float_arrow_left"));
					}
					isAlphaArrow = true;
				}
			}
		}
	};

	private int drawableId(final String key) {
		return ResUtil.drawable(context, key);
	}

	/**
	 * Decodes and rescales the drawable to an e_size_150 square on every call. Needs context and
	 * floatBtn to be set.
	 */
	private void setBackRes(final int rid) {
		int buttonSize = context.getResources().getDimensionPixelSize(ResUtil.dimen(context, "e_size_150"));
		Bitmap image = BitmapFactory.decodeResource(context.getResources(), rid);
		Bitmap scaledImage = resizeImage(image, buttonSize, buttonSize);
		floatBtn.setImageBitmap(scaledImage);
	}

	public void setOnPopClickListener(OnPopClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
