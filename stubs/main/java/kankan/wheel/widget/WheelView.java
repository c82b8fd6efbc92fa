/*
 * Stand-in for the android-wheel library (kankan.wheel.widget), which no registry serves: only the
 * members this project calls.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the adapter's items around the current one, which stands out. Dragging up or down by an
 * item's height moves the current item and tells the listeners.
 */
public class WheelView extends LinearLayout {
	private AbstractWheelTextAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private float lastY;
	private boolean scrolling = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// In this stub an out-of-range index is clamped to the first or last item. android-wheel
		// instead ignores such an index when the wheel is not cyclic.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			showItems();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void showItems() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int first = Math.max(0, currentItem - visibleItems / 2);
		int last = Math.min(adapter.getItemsCount() - 1, currentItem + visibleItems / 2);
		for (int i = first; i <= last; i++) {
			View item = adapter.getItem(i, null, this);
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			int itemHeight = getChildCount() == 0 ? 1 : Math.max(1, getChildAt(0).getHeight());
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
