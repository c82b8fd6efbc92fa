/*
 * Stand-in for the chiemy CardView library (com.chiemy.cardview.view), which no registry serves:
 * only the members this project calls.
 */
package com.chiemy.cardview.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The cards' data; each position's card view is made once and kept.
 */
public abstract class CardAdapter<T> {
	private List<T> data = new ArrayList<T>();
	private SparseArray<View> cardViews = new SparseArray<View>();

	public CardAdapter(Context context) {
	}

	public CardAdapter(Context context, Collection<? extends T> items) {
		data.addAll(items);
	}

	protected abstract View getCardView(int position, View convertView, ViewGroup parent);

	public List<T> getData() {
		return data;
	}

	public int getContentSize() {
		return data.size();
	}

	public void clear() {
		data.clear();
		cardViews.clear();
	}

	public View getViewFromCardViews(int position) {
		return cardViews.get(position);
	}

	View getView(int position, ViewGroup parent) {
		View view = cardViews.get(position);
		if (view == null) {
			view = getCardView(position, null, parent);
			cardViews.put(position, view);
		}
		return view;
	}
}
