/*
 * Floating overlay that a subclass fills with its own layout and that shows as a system-alert
 * window through the window manager the subclass supplies. Touches on the scroll element go both
 * to a GestureDetector, which only acts on flings, and to dragTray, which moves the window and
 * tells clicks, double clicks and long clicks apart using timers and the shared drag fields. show
 * and hide post their work to the UI handler, fade the layout in or out, and add or remove the
 * window; isShown and isHiding carry the state between them. dismissAsync calls dismiss on a new
 * thread: it queues the hide, then reports and calls onDismissed without waiting. The constructor
 * calls abstract hooks before the subclass constructor runs, so those hooks can't rely on subclass
 * fields.
 */
package com.fenvolia.floatingview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilScreen;
import com.fenvolia.common8.Api;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class FloatingViewBase extends LinearLayout implements GestureDetector.OnGestureListener {


	/**
	 * Each run posts one step to the UI thread that closes a third of the horizontal gap to
	 * mDestX. It stops both itself and mTrayAnimationTimer once x and y are each within 2 px of
	 * the target, or when a layout update throws IllegalStateException.
	 */
	private class TrayAnimationTimerTask extends TimerTask {

		int mDestX;
		int mDestY;

		public TrayAnimationTimerTask() {
			super();
			// The target x is the screen width, so the window's left edge slides to the right edge
			// of the screen.
			mDestX = getScreenSize().x;
		}

		@Override
		public void run() {
			UIHandler handler = getUiHandler();
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Integer maths, e.g. x=0 and mDestX=1080: first step 2*(-1080)/3+1080 = 360,
					// next 2*(360-1080)/3+1080 = 600.
					params.x = (2 * (params.x - mDestX) / 3) + mDestX;
					try {
						windowManager.updateViewLayout(FloatingViewBase.this, params);
						if (Math.abs(params.x - mDestX) < 2
								&& Math.abs(params.y - mDestY) < 2) {
							TrayAnimationTimerTask.this.cancel();
							mTrayAnimationTimer.cancel();
						}
					} catch (IllegalStateException e) {
						TrayAnimationTimerTask.this.cancel();
						mTrayAnimationTimer.cancel();

					}
				}
			});
		}
	}


	/**
	 * Threshold in pixels per second, checked against each axis of the fling velocity on its own.
	 */
	public static final int FLING_VELOCITY = 500;
	/**
	 * Static, so one lock is shared by every instance.
	 */
	private static final Object hideLock = new Object();
	/**
	 * Current window layout; getDefaultParams replaces it, and drags change its x and y in place.
	 */
	WindowManager.LayoutParams params;
	/**
	 * Last raw pointer position. It is only updated on the axes that can be dragged, and the
	 * long-click check also reads it.
	 */
	private int mPrevDragX;
	private int mPrevDragY;
	protected boolean dragInY;
	protected boolean dragInX;
	GestureDetector gestureDetector;
	private TrayAnimationTimerTask mTrayTimerTask;
	private Timer mTrayAnimationTimer;
	private WindowManager windowManager;
	protected LinearLayout linearLayout;
	/**
	 * Set when a fling dismisses the view, so the following ACTION_UP skips the snap back; show
	 * clears it.
	 */
	boolean flinged = false;
	private UIHandler handler;
	private Point size;
	private CountDownTimer longClickTimer;
	private CountDownTimer clickTimer;
	private boolean didLongClick;
	private boolean didDoubleClick;
	private boolean didClick;
	private int clickDownX;
	private int clickDownY;

	/**
	 * Wall-clock time of the last ACTION_UP of any kind, drags and long clicks included.
	 */
	private long lastClickUpTime;
	private boolean isHiding = false;
	private boolean isShown;


	/**
	 * Cached after the first call, so later rotation isn't seen. From API 17 the real display size
	 * is used; older versions use the metrics size.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public Point getScreenSize() {
		if (size == null) {
			size = new Point();
			if (Api.isMin(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
				Display display = getWindowManager().getDefaultDisplay();
				display.getRealSize(size);
			} else {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				size.x = dm.widthPixels;
				size.y = dm.heightPixels;
			}
		}
		return size;
	}

	/**
	 * When true, the y position is taken as pixels even when arePositionsPercentages is true.
	 */
	public boolean useDirectY() {
		return true;
	}

	private WindowManager getWindowManager() {
		return windowManager;

	}

	public WindowManager.LayoutParams getParams() {
		return params;
	}

	/**
	 * Holds the four subclass position and size hooks; invoke must run before the getters, which
	 * return null until then.
	 */
	private class DefaultParamArgs {
		private Integer x;
		private Integer y;
		private Integer width;
		private Integer height;

		public Integer getX() {
			return x;
		}

		public Integer getY() {
			return y;
		}

		public Integer getWidth() {
			return width;
		}

		public Integer getHeight() {
			return height;
		}

		public DefaultParamArgs invoke() {
			x = getXPosition();
			y = getYPosition();
			width = getWidthPx();
			height = getHeightPixels();
			return this;
		}
	}

	public WindowManager.LayoutParams getDefaultParams() {

		DefaultParamArgs args = new DefaultParamArgs().invoke();
		Integer x = args.getX();
		Integer y = args.getY();
		Integer width = args.getWidth();
		Integer height = args.getHeight();
		params = getNewParams(x, y, width, height);
		return params;
	}

	private WindowManager.LayoutParams getNewParams(Integer x, Integer y, Integer width, Integer height) {
		if (x == null || y == null || width == null || height == null) return null;
		WindowManager.LayoutParams paramsNew = new WindowManager.LayoutParams(width, height,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams
						.FLAG_LAYOUT_NO_LIMITS |
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// When a window layout exists and the view doesn't return to its original position, the
		// current x and y are kept. This lets a re-shown view reappear where it was dragged.
		if (params != null && !returnToOriginalPosition()) {
			paramsNew.x = params.x;
			paramsNew.y = params.y;
		} else {
			paramsNew.gravity = Gravity.TOP | Gravity.LEFT;
			if (arePositionsPercentages()) {
				Point screenSize = getScreenSize();
				// Percentage of screen width minus half the width, e.g. x=50 on a 1080 px screen
				// with WRAP_CONTENT (-2) gives 540-(-1) = 541.
				paramsNew.x = Integer.valueOf((int) ((((float) x) / 100) * screenSize.x)) - width / 2;
				paramsNew.y = useDirectY() ? y : Integer.valueOf((int) ((((float) y) / 100) * screenSize.y)) - height / 2;
			} else {
				paramsNew.x = x;
				paramsNew.y = y;
			}
		}

		return paramsNew;
	}

	protected boolean arePositionsPercentages() {
		return true;
	}

	protected int dpToPixels(int dp) {
		return UtilScreen.dpToPixels(getContext(), dp);
	}

	protected int pixelsToDp(int pixels) {
		return UtilScreen.pixelsToDp(getContext(), pixels);
	}

	public FloatingViewBase(Context context) {
		super(context);

		// The layout is inflated first because initViews and getScrollElement use linearLayout.
		linearLayout = (LinearLayout) inflate(context, getLayoutResourceId(), null);
		windowManager = initWindowManager();
		dragInX = shouldDragInX();
		dragInY = shouldDragInY();

		initViews(context, linearLayout);
		initTouchListener(context);
		addView(linearLayout);
	}

	protected abstract boolean shouldDragInY();

	protected abstract boolean shouldDragInX();


	private void initTouchListener(final Context context) {
		// Posted, so the detector and the listener only exist after the UI handler runs this;
		// touches before then are not handled.
		getUiHandler().post(new Runnable() {

			@Override
			public void run() {
				gestureDetector = new GestureDetector(context, FloatingViewBase.this);
				getScrollElement().setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean consumed = false;
						int action = event.getActionMasked();
						// Every event reaches the detector first, so onFling can fire and set
						// flinged before dragTray handles ACTION_UP.
						gestureDetector.onTouchEvent(event);
						// Only these four actions are consumed; others, such as extra pointers,
						// return false.
						switch (action) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_MOVE:
							case MotionEvent.ACTION_CANCEL:
								dragTray(action, (int) event.getRawX(), (int) event.getRawY());
								consumed = true;
								break;
						}
						return consumed;
					}
				});
			}
		});
	}

	private void log(String message) {
		Log.v("Clicks", message);
	}

	private void dragTray(int action, int x, int y) {
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mPrevDragX = x;
				mPrevDragY = y;
				clickDownX = x;
				clickDownY = y;
				// A single tick after 500 ms. It counts as a long click only if the last tracked
				// drag position is still within 10 px of the down point on each axis.
				longClickTimer = new CountDownTimer(getLongClickWait(), getLongClickWait()) {
					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						if (Math.abs(clickDownX - mPrevDragX) < 10 && Math.abs(clickDownY - mPrevDragY) < 10) {
							didLongClick = true;
							log("long click finished");
							onLongClick();
						}
					}
				};
				longClickTimer.start();
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragInX) {
					float deltaX = x - mPrevDragX;
					// Movement is applied as the change since the last event, so the window keeps
					// its offset from the finger.
					params.x += (int) deltaX;
					mPrevDragX = x;
				}
				if (dragInY) {
					float deltaY = y - mPrevDragY;
					params.y += (int) deltaY;
					mPrevDragY = y;
				}
				windowManager.updateViewLayout(this, params);
				break;
			case MotionEvent.ACTION_UP:
				// Snaps back to the default position unless a fling has already dismissed the
				// view.
				if (!flinged && returnToOriginalPosition()) {
					windowManager.updateViewLayout(this, getDefaultParams());
				}
				onDragFinished(x, y);
				// If the long-click timer already fired, didLongClick blocks every click callback
				// for this release.
				longClickTimer.cancel();
				if (!didLongClick) {
					// A release within 10 px of the down point counts as a tap. A tap less than
					// 200 ms after the previous release cancels any pending single click and fires
					// onDoubleClick. Otherwise onClick is scheduled 200 ms later, e.g. releases at
					// t=0 and t=150 give one onDoubleClick and no onClick.
					if (detectDoubleClick()) {
						if (Math.abs(clickDownX - x) < 10 && Math.abs(clickDownY - y) < 10) {
							long difference = new Date().getTime() - lastClickUpTime;
							if (difference < getDoubleClickWait()) {
								log("double click detected: " + difference);
								if (clickTimer != null) {
									clickTimer.cancel();
									clickTimer = null;
								}
								onDoubleClick();
							} else {
								clickTimer = new CountDownTimer(getDoubleClickWait(), getDoubleClickWait()) {
									@Override
									public void onTick(long millisUntilFinished) {

									}

									@Override
									public void onFinish() {
										didClick = true;
										log("click finished");
										onClick();
									}
								};
								clickTimer.start();
							}

						}
					} else {
						// Without double-click detection a tap fires onClick at once, with no
						// waiting.
						if (Math.abs(clickDownX - x) < 10 && Math.abs(clickDownY - y) < 10) {
							log("click detected");
							onClick();
						}
					}
				}
				didLongClick = false;
				didDoubleClick = false;
				didClick = false;
				lastClickUpTime = new Date().getTime();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A gesture the system cancelled is no long click.
				longClickTimer.cancel();
				break;
			default:
				break;
		}
	}

	protected void onDoubleClick() {
	}

	/**
	 * @return true if the view should be re-positioned to it's original position on drag finished. Just like on chat heads
	 */
	protected abstract boolean returnToOriginalPosition();

	protected void onDragFinished(int x, int y) {
	}

	private long getDoubleClickWait() {
		return 200;
	}

	/**
	 * @return true if the view should have onDoubleClick detected
	 */
	protected boolean detectDoubleClick() {
		return false;
	}

	private int getLongClickWait() {
		return 500;
	}

	protected void onLongClick() {
	}

	protected void onClick() {
	}

	/**
	 * View that receives the touch listener; override it to make only part of the layout
	 * draggable.
	 */
	protected View getScrollElement() {
		return linearLayout;
	}

	private UIHandler getUiHandler() {
		if (handler == null) {
			handler = new UIHandler();
		}
		return handler;
	}

	protected void onFlinged() {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// onFlinged fires for any fast fling, but the view is only dismissed, and the fling only
		// reported as handled, when dismissOnFlinged is true.
		if (Math.abs(velocityX) > FLING_VELOCITY || Math.abs(velocityY) > FLING_VELOCITY) {
			onFlinged();
			if (dismissOnFlinged()) {
				flinged = true;
				dismissAsync();
				return true;
			}
		}
		return false;
	}

	protected abstract boolean dismissOnFlinged();

	public void dismissAsync() {
		// hide posts its work to the UI thread, so reportDismiss and onDismissed run on this
		// thread before the fade-out ends.
		new Thread() {
			@Override
			public void run() {
				dismiss();
			}
		}.start();
	}

	protected void dismiss() {
		hide();
		reportDismiss();
		onDismissed();
	}

	protected void onDismissed() {
	}

	protected void reportDismiss() {
		String chatId = getActionToReportOnDismiss();
		// Reports only when an action is given and the subclass allows reporting.
		if (chatId != null && shouldReportChatCancelledOnDismissed())
			Util.reportAction(getContext(), chatId);
	}

	protected boolean shouldReportChatCancelledOnDismissed() {
		return false;
	}

	/**
	 * @return the action to report if the floating view is dismissed, or null for none.
	 */
	protected abstract String getActionToReportOnDismiss();

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent eStart, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	/**
	 * Returns this class's own flag, not View visibility: true from the start of show until the
	 * fade-out ends.
	 */
	@Override
	public boolean isShown() {
		return isShown;
	}

	protected abstract WindowManager initWindowManager();

	abstract protected int getLayoutResourceId();

	abstract protected void initViews(Context context, LinearLayout linearLayout);

	abstract protected void handleFloatingWindowPermissionError(Exception e);


	/**
	 * 50 percent centres the view horizontally when positions are percentages.
	 */
	protected int getXPosition() {
		return 50;
	}

	protected int getYPosition() {
		return dpToPixels(getYDp());
	}


	abstract protected int getYDp();

	protected int getHeightPixels() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	protected int getWidthPx() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Leaves only onAnimationEnd for callers to write.
	 */
	private static abstract class onAnimationEndListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	public void show() {
		getUiHandler().post(new Runnable() {
			@Override
			public void run() {
				// isShown is set before the window is added so a second queued show does nothing;
				// it is cleared again if adding the window fails for lack of permission.
				if (!isShown) {
					isShown = true;
					// A fling that dismissed the view earlier no longer keeps it from returning.
					flinged = false;
					try {
						getWindowManager().addView(FloatingViewBase.this, getDefaultParams());

						Animation a = AnimationUtils.loadAnimation(getContext(),
								android.R.anim.fade_in);
						a.setDuration(getShowDelay());
						linearLayout.setVisibility(View.VISIBLE);
						linearLayout.startAnimation(a);
						a.setAnimationListener(new onAnimationEndListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								onIsShown();
							}
						});
					} catch (WindowManager.BadTokenException e) {
						handleFloatingWindowPermissionError(e);
						isShown = false;
					} catch (SecurityException e) {
						handleFloatingWindowPermissionError(e);
						isShown = false;
					}
				}
			}
		});
	}

	protected void onIsShown() {

	}

	/**
	 * If the view isn't shown or is already hiding, the callback runs at once. Otherwise the
	 * layout fades out, and only when the animation ends are the flags cleared, the window
	 * removed, and onHidden and the callback run.
	 */
	public void hide(final Runnable hidden) {
		getUiHandler().post(new Runnable() {
			@Override
			public void run() {
				synchronized (hideLock) {
					if (!isShown || isHiding) {
						if (hidden != null) hidden.run();
						return;
					}

					isHiding = true;
					final Animation a = AnimationUtils.loadAnimation(getContext(),
							android.R.anim.fade_out);
					int hideDelay = getHideDelay();
					a.setDuration(hideDelay);
					linearLayout.setVisibility(View.GONE);
					linearLayout.startAnimation(a);
					a.setAnimationListener(new onAnimationEndListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							isHiding = false;
							isShown = false;
							getWindowManager().removeView(FloatingViewBase.this);
							onHidden();
							if (hidden != null) hidden.run();
						}
					});
				}
			}
		});
	}

	/**
	 * Duration of the fade-out in milliseconds.
	 */
	protected int getHideDelay() {
		return 500;
	}

	/**
	 * Duration of the fade-in in milliseconds.
	 */
	protected int getShowDelay() {
		return 1000;
	}

	protected void onHidden() {
	}

	public void hide() {
		hide(null);
	}
}
