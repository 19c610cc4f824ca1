package com.velberia.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu that lies behind the activity's content: toggle slides the content aside, leaving the
 * behind offset of it in view, and back again. The listeners hear when it has opened or closed.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mTouchModeBehind = TOUCHMODE_FULLSCREEN;
	private int mShadowWidth;
	private Drawable mShadow;
	private int mBehindOffset;
	private float mFadeDegree;
	private boolean mShowing;

	public SlidingMenu(Activity activity) {
		super(activity);
		mBehind = new FrameLayout(activity);
		mAbove = new FrameLayout(activity) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				// While the menu shows, a touch on the content closes it instead of reaching it.
				return mShowing && mTouchModeAbove == TOUCHMODE_MARGIN || super.onInterceptTouchEvent(ev);
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				if (mShowing && ev.getAction() == MotionEvent.ACTION_UP) {
					showContent(true);
				}
				return mShowing || super.onTouchEvent(ev);
			}
		};
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
		setWillNotDraw(false);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	/** LEFT or RIGHT: the side that the menu shows on. */
	public void setMode(int mode) {
		mMode = mode;
	}

	/** TOUCHMODE_MARGIN: while open, a touch on the content closes the menu. */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setTouchModeBehind(int mode) {
		mTouchModeBehind = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** How much of the content stays in view while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** How far the menu is dimmed while it is covered: 0 not at all, 1 fully. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * Moves the activity's content view into this menu's content layer and puts the menu in
	 * its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		mAbove.addView(content);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, true);
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void toggle(boolean animate) {
		if (mShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	public void showMenu(boolean animate) {
		mShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		int distance = Math.max(0, getWidth() - mBehindOffset);
		slideTo(mMode == LEFT ? distance : -distance, animate);
	}

	public void showContent(boolean animate) {
		mShowing = false;
		slideTo(0, animate);
	}

	private void slideTo(float x, boolean animate) {
		if (!animate) {
			setOffset(x);
			settled();
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(mAbove.getTranslationX(), x);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				settled();
			}
		});
		animator.start();
	}

	private void setOffset(float x) {
		mAbove.setTranslationX(x);
		float full = Math.max(1, getWidth() - mBehindOffset);
		mBehind.setAlpha(1 - mFadeDegree * (1 - Math.min(1, Math.abs(x) / full)));
		invalidate();
	}

	private void settled() {
		if (mShowing) {
			if (mOpenedListener != null) {
				mOpenedListener.onOpened();
			}
		} else {
			mBehind.setVisibility(View.INVISIBLE);
			if (mClosedListener != null) {
				mClosedListener.onClosed();
			}
		}
	}

	/** Draws the shadow along the content's edge that faces the menu. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadow != null && mShadowWidth > 0 && mAbove.getTranslationX() != 0) {
			int edge = (int) mAbove.getTranslationX() + (mMode == LEFT ? 0 : getWidth());
			int left = mMode == LEFT ? edge - mShadowWidth : edge;
			mShadow.setBounds(left, 0, left + mShadowWidth, getHeight());
			mShadow.draw(canvas);
		}
	}
}
