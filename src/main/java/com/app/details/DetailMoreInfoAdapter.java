/*
 * Shows one labelled row for each fixed profile key, pairing each key with the value at the same
 * index in the supplied list. The last two rows render their value as HTML. For a viewer who is
 * not VIP, tapping those rows calls the widget's VIP page.
 */
package com.app.details;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.detailswidget.R;

import java.util.List;

public class DetailMoreInfoAdapter extends BaseAdapter {

	List<String> values;
	LayoutInflater layoutInflater;
	DetailsWidget widget;
	/**
	 * The array length, 15, sets the row count, so indices 13 and 14 are the last two rows.
	 */
	String keys[] = { "职业", "学历", "收入", "血型", "婚姻状况", "星座", "是否租房","个性特征", "兴趣爱好",
			"魅力部位", "是否接受异地恋", "能否接受婚前性行为", "是否愿意婚后与父母同住","QQ","手机"};
	public DetailMoreInfoAdapter(DetailsWidget _own, List<String> value) {
		this.layoutInflater = LayoutInflater.from(_own.getContext());
		// Values are matched to keys by index; the entries at 13 and 14 are read as HTML.
		values = value;
		widget = _own;
	}

	@Override
	public int getCount() {
		// One row a key, so values must hold at least as many entries or get() throws.
		return keys.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object or stable id is exposed; each row is built only from keys and values by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Inflated with a null parent, so the root layout parameters in the XML are not applied.
		View view = layoutInflater.inflate(R.layout.details_info_item, null);
		holder.head = (TextView) view.findViewById(R.id.tv_info_key);
		holder.content = (TextView) view.findViewById(R.id.tv_info_value);
		 view.setTag(holder);
		holder.head.setText(keys[position]);
		// the last rows (QQ, phone) are only clickable for non-VIP users, leading to the VIP page
		if(position>=13){
			holder.content.setText(Html.fromHtml(values.get(position)));
			// VIP viewers get a disabled value view with no listener; others get an enabled view
			// whose tap calls toVip().
			if(widget.isVip()){
				holder.content.setEnabled(false);
			}else{
				holder.content.setEnabled(true);
				holder.content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						widget.toVip();
					}
				});
			}
			// Runs on every bind of a contact row, so it can fire repeatedly as the list rebinds.
			widget.scrollTo();
		}else{

		// Other rows show plain text, so any HTML markup in those values appears literally.
		holder.content.setText(values.get(position));
		}
		return view;
	}

	private class ViewHolder {
		public TextView head;
		public TextView content;
	}
}
