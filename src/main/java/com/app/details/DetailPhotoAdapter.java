/*
 * Backs a grid with the first four photo URLs of a list, loading each through a caching image
 * presenter that falls back to the default avatar. setItemData keeps the caller's list reference
 * and refreshes the grid. Tapping any cell passes its position to the details presenter.
 */
package com.app.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.example.detailswidget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's photos, at most four cells; the last cell tells the count when there are more. A photo
 * tapped opens the photo screen at its index.
 */
public class DetailPhotoAdapter extends BaseAdapter {
	private static final int MAX_CELLS = 4;
	private Context context;
	private DetailsPresenter presenter;
	private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default);
	/**
	 * Starts empty, so the grid shows no cells before setItemData is called.
	 */
	private List<String> photos = new ArrayList<String>();

	public DetailPhotoAdapter(Context context, DetailsPresenter presenter) {
		this.context = context;
		this.presenter = presenter;
	}

	public void setItemData(List<String> photos) {
		this.photos = photos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the cells at four: 6 photos give 4 cells, and 2 photos give 2.
		return Math.min(photos.size(), MAX_CELLS);
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled view is given; a recycled view is rebound below, so
			// both branches set the overlay's visibility.
			convertView = LayoutInflater.from(context).inflate(R.layout.details_photos_item, parent, false);
		}
		ImageView photo = (ImageView) convertView.findViewById(R.id.img_details_photos_photo);
		TextView more = (TextView) convertView.findViewById(R.id.txt_details_photo_more);
		imagePresenter.displayImageWithCacheable(photos.get(position), photo);
		// The overlay appears on the fourth cell only when photos are left over. With 6 photos,
		// cell 3 shows the count 6, which is the whole list's size rather than the 2 hidden
		// photos.
		if (position == MAX_CELLS - 1 && photos.size() > MAX_CELLS) {
			more.setText(context.getString(R.string.details_widget_photos_more, photos.size()));
			more.setVisibility(View.VISIBLE);
		} else {
			more.setVisibility(View.GONE);
		}
		// A new listener on each bind captures this cell's position and replaces the one a
		// recycled view carried.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.toMorePhotos(position);
			}
		});
		return convertView;
	}
}
