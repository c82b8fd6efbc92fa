/*
 * Stand-in for the android-wheel library (kankan.wheel.widget), which no registry serves: only the
 * members this project calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes one item view a position from a layout, with the item's text in the given text view (the
 * root when no id is given).
 */
public abstract class AbstractWheelTextAdapter {
	private Context context;
	private int itemResourceId;
	private int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * This stub makes a view for any index. android-wheel gives null for an index outside 0 to
	 * getItemsCount() - 1.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView text = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		text.setText(getItemText(index));
		return convertView;
	}
}
