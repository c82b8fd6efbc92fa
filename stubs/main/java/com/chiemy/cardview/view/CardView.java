/*
 * Stand-in for the chiemy CardView library (com.chiemy.cardview.view), which no registry serves:
 * only the members this project calls.
 */
package com.chiemy.cardview.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the adapter's cards stacked, each one the item space lower than the card above. The top
 * card is dragged and flung with a finger: far enough, or fast enough, to the right it leaves and
 * onGoRight is told, to the left it leaves and onGoLeft is told, else it goes back; a tap is a
 * card click.
 * <p>
 * goLeft moves the top card out. goRight first hands the top card to onGoRight and holds it while
 * isSliding (the answer is awaited); the next goRight moves the held card out. A right swipe sets
 * isSliding too, and no card moves until the listener clears it; initDownXY puts a held card back
 * and tells onMoveOut, as a drag that snaps back does.
 */
public class CardView extends FrameLayout {
	private static final int STACK = 3;
	private static final int FLING_SPEED = 1000;

	public interface OnCardClickListener {
		void onCardClick(View view, int position);

		/** All cards are gone. */
		void onItemClear();

		void onGoLeft();

		void onGoRight(View view);

		/** The top card is dragged to the right. */
		boolean showLeftIcon();

		/** The top card is dragged to the left. */
		boolean showRightIcon();

		/** The top card is back near its place. */
		void onMoveOut();

		/** The top card is gone. */
		void inceaseData();

		/** A card's move has ended. */
		void animEnd();
	}

	public boolean isSliding = false;
	private CardAdapter<?> adapter;
	private OnCardClickListener listener;
	private Activity ctx;
	private int itemSpace = 0;
	private boolean canMove = true;
	private boolean moving = false;
	private int position = 0;
	private View held = null;
	private float downX, downY;
	private VelocityTracker velocity;

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCardClickListener(OnCardClickListener listener) {
		this.listener = listener;
	}

	public void setItemSpace(int itemSpace) {
		this.itemSpace = itemSpace;
	}

	public void setCtx(Activity ctx) {
		this.ctx = ctx;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	public void setAdapter(CardAdapter<?> adapter) {
		this.adapter = adapter;
		position = 0;
		held = null;
		showCards();
	}

	private void showCards() {
		removeAllViews();
		int last = Math.min(adapter.getContentSize(), position + STACK) - 1;
		for (int i = last; i >= position; i--) {
			View card = adapter.getView(i, this);
			card.setTranslationX(0);
			card.setTranslationY((i - position) * itemSpace);
			addView(card);
		}
	}

	/** The top card, or null when there is none. */
	public View getFirstView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	public void initDownXY() {
		downX = 0;
		downY = 0;
		if (held != null) {
			held.setTranslationX(0);
			held = null;
			listener.onMoveOut();
			listener.animEnd();
		}
	}

	public void goLeft(boolean anim) {
		View top = getFirstView();
		if (top != null && !moving && !isSliding) {
			moveOut(top, false, anim);
			listener.onGoLeft();
		}
	}

	public void goRight(boolean anim) {
		View top = getFirstView();
		if (held != null) {
			View card = held;
			held = null;
			moveOut(card, true, anim);
		} else if (top != null && !moving && !isSliding) {
			isSliding = true;
			held = top;
			listener.onGoRight(top);
		}
	}

	private void moveOut(final View card, boolean right, boolean anim) {
		moving = true;
		int distance = ctx != null ? ctx.getWindow().getDecorView().getWidth() : getWidth();
		card.animate().translationX((right ? 1 : -1) * Math.max(distance, getWidth()) * 1.5f)
				.setDuration(anim ? 300 : 0).withEndAction(new Runnable() {
					@Override
					public void run() {
						moving = false;
						position++;
						listener.inceaseData();
						listener.animEnd();
						if (position >= adapter.getContentSize()) {
							removeAllViews();
							listener.onItemClear();
						} else {
							showCards();
						}
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View top = getFirstView();
		if (top == null || !canMove || moving || isSliding) {
			return false;
		}
		float dx = event.getRawX() - downX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			velocity = VelocityTracker.obtain();
			velocity.addMovement(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			velocity.addMovement(event);
			top.setTranslationX(dx);
			top.setTranslationY(event.getRawY() - downY);
			if (dx > getWidth() / 8) {
				listener.showLeftIcon();
			} else if (dx < -getWidth() / 8) {
				listener.showRightIcon();
			} else {
				listener.onMoveOut();
			}
			return true;
		case MotionEvent.ACTION_UP:
			velocity.addMovement(event);
			velocity.computeCurrentVelocity(1000);
			float speed = velocity.getXVelocity();
			top.setTranslationY(0);
			if (Math.abs(dx) < 10 && Math.abs(event.getRawY() - downY) < 10) {
				listener.onCardClick(top, position);
			} else if (dx > getWidth() / 3 || speed > FLING_SPEED) {
				isSliding = true;
				moveOut(top, true, true);
				listener.onGoRight(top);
				return true;
			} else if (dx < -getWidth() / 3 || speed < -FLING_SPEED) {
				moveOut(top, false, true);
				listener.onGoLeft();
				return true;
			}
			top.setTranslationX(0);
			listener.onMoveOut();
			return true;
		}
		return false;
	}
}
