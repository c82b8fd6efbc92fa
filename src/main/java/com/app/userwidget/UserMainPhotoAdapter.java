/*
 * Supplies the cells of the visitor grid: the count and guest data come from UserMainPresenter,
 * each cell is inflated once and then reused through ViewHolder, and every avatar click goes back
 * to the presenter's showMoreGuest.
 */
package com.app.userwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.GuestB;
import com.app.ui.TouchAnimation;
import com.app.userchannelwidget.R;
import com.app.widget.CircleImageView;

/**
 * @类说明：UserMainWidget的来访者列表的adapter
 */
public class UserMainPhotoAdapter extends BaseAdapter implements View.OnClickListener {
    private  UserMainPresenter presenter;
    private ImagePresenter imagePresenter;
    private LayoutInflater inflater = null;

    public UserMainPhotoAdapter(Context context, UserMainPresenter presenter, ImagePresenter imagePresenter) {
	this.presenter = presenter;
	this.imagePresenter = imagePresenter;
	inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
	// VIP users get one cell per guest, while others are capped at four: 7 guests gives 4 cells
	// and 3 guests gives 3.
	if (presenter.isVip()) {
	    return presenter.getGuestCount();
	}
	return presenter.getGuestCount() <= 4 ? presenter.getGuestCount() : 4;
    }

    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	GuestB currGuest = presenter.getItem(position);
	if (currGuest != null) {
	    if (convertView == null)
		convertView = inflater.inflate(R.layout.visitor_photos_item, null);
	    CircleImageView cimgGuestAvatar = ViewHolder.get(convertView,
		    R.id.img_details_photos_photo);
	    TouchAnimation.addTouchDrak(cimgGuestAvatar);
	    TextView txt_watch_more = ViewHolder.get(convertView, R.id.txt_user_photo_more);
	    // Non-VIP counts stop at four, so only VIP lists reach position 4. With 6 or more guests
	    // that cell clears its tag and shows the more text; with exactly 5 guests it stays a plain
	    // avatar.
	    if (position == 4 && presenter.getGuestCount() > 5) {
		cimgGuestAvatar.setTag(null);
		txt_watch_more.setVisibility(View.VISIBLE);
	    } else {
		cimgGuestAvatar.setTag(currGuest.getUid());
		txt_watch_more.setVisibility(View.GONE);
	    }
	    cimgGuestAvatar.setOnClickListener(this);
	    // Setting the default drawable first means a reused cell starts from the default avatar
	    // before this guest's image is requested.
	    cimgGuestAvatar.setImageResource(R.drawable.avatar_default);
	    imagePresenter.displayImageWithCacheable(currGuest.getAvatar(), cimgGuestAvatar);
	}
	return convertView;
    }

    @Override
    public void onClick(View v) {
	// Neither the clicked view nor its tag is read, so any avatar opens the full guest list.
	presenter.showMoreGuest();
    }
}
