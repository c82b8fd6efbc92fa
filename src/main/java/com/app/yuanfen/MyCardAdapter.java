/*
 * Supplies the card stack with one view per user. getCardView inflates card_item_layout only when
 * no recycled view is passed in, caches its child views in a ViewHolder stored as the view's tag,
 * then fills in the name, age, height, distance, province, VIP badge and avatar from the
 * UserSimpleB at that position. The avatar's tag is set to the user's uid, which
 * YuanfenWidget.onGoRight reads back to pick whom to greet. YuanfenWidget also reads the holder
 * tag to toggle the love and pass overlays.
 */
package com.app.yuanfen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.cardwidget.R;
import com.app.model.protocol.bean.UserSimpleB;
import com.chiemy.cardview.view.CardAdapter;
import com.chiemy.cardview.view.CardView;

import java.util.Collection;

public class MyCardAdapter extends CardAdapter<UserSimpleB>{
	private CardView cardView = null;
	private YuanfenPresenter cardPresenter = null;
	private Context context;
	private ImagePresenter imagePresenter;
	private IYuanFenView iview;
	public MyCardAdapter(Context context,CardView cv, YuanfenPresenter cardPresenter) {
		super(context);
		this.cardView = cv;
		this.context = context;
		this.cardPresenter = cardPresenter;
		// The cast throws ClassCastException when the presenter's view is not an IYuanFenView, so
		// the presenter must be built with such a view before either constructor runs.
		iview = (IYuanFenView) cardPresenter.getIView();
		init();
	}

	public MyCardAdapter(Context context,Collection<? extends UserSimpleB> collection,CardView cv,
					 YuanfenPresenter cardPresenter) {
		// The given collection becomes the card data, so each page of users is shown through a new
		// adapter.
		super(context, collection);
		this.cardView = cv;
		this.context = context;
		this.cardPresenter = cardPresenter;
		iview = (IYuanFenView) cardPresenter.getIView();
		init();
	}


	private void init() {
		// Created once per adapter, so every card reuses the same ImagePresenter.
		imagePresenter = new ImagePresenter(R.drawable.avatar_default);
	}

	@Override
	protected View getCardView(final int position, View convertView, ViewGroup parent) {
		// The position indexes getData() directly. A null entry leaves a recycled view showing the
		// previous user's values.
		final UserSimpleB usb = getData().get(position);
		ViewHolder holder;

		if (convertView == null) {
            holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// attachToRoot is false, so the card view takes its layout params from the parent but
			// is added to the stack by the caller.
			convertView = inflater.inflate(R.layout.card_item_layout, parent, false);
			holder.txt_name_age = (TextView) convertView.findViewById(R.id.txt_name_age);
			holder.txt_height = (TextView) convertView.findViewById(R.id.txt_height);
			holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
			holder.txt_age = (TextView) convertView.findViewById(R.id.txt_age);
			holder.txt_location = (TextView) convertView.findViewById(R.id.txtView_lianaishenqi_location);
			holder.whetherVIP = convertView.findViewById(R.id.imgView_lianaiba_vip);
			holder.imgView_avatar = (ImageView) convertView
					.findViewById(R.id.imgView_avatar);
			holder.left_love = (ImageView) convertView.findViewById(R.id.imageView_love);
			holder.right_pass = (ImageView) convertView.findViewById(R.id.imageView_pass);
			
			// The holder tag lets later calls with this recycled view skip every findViewById.
			// setLIconVisiable in YuanfenWidget casts this same tag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// set value to the view
		if ( null != usb ) {
			// 名称
			holder.txt_name_age.setText(usb.getNickname() + "  ");
			
			// An age of 25 shows as "25岁", and a height of 170 below shows as "170cm".
			holder.txt_age.setText(usb.getAge() + "岁");
			
			holder.txt_height.setText(usb.getHeight() + "cm");
			
			holder.txt_location.setText(usb.getDistance());
			holder.txt_address.setText(usb.getProvince());
			// Both branches set the visibility, because a recycled view would otherwise keep the
			// badge of an earlier VIP user.
			if(usb.isVip()){
				holder.whetherVIP.setVisibility(View.VISIBLE);
			}else{
				holder.whetherVIP.setVisibility(View.GONE);
			}
			imagePresenter.displayImageWithCacheable(usb.getBig_avatar(), holder.imgView_avatar);
			// YuanfenWidget.onGoRight reads this uid back as a String to greet the user on the
			// card that moved right.
			holder.imgView_avatar.setTag(usb.getUid());
		}

		return convertView;
	}

	
	/**
	 * Public so YuanfenWidget can cast a card's tag to it and reach the left_love and right_pass
	 * overlays through their getters.
	 */
	public class ViewHolder{
		private TextView txt_name_age;
		public TextView txt_location;
		private TextView txt_age,txt_height,txt_address;
		public View whetherVIP;
		
		
		private ImageView left_love,right_pass;
		private ImageView imgView_avatar;
		private Button button_dislike;
		private Button button_love;
		
		
		
		public ImageView getImgView_avatar() {
			return imgView_avatar;
		}
		public void setImgView_avatar(ImageView imgView_avatar) {
			this.imgView_avatar = imgView_avatar;
		}
		public TextView getTxt_name_age() {
			return txt_name_age;
		}
		public void setTxt_name_age(TextView txt_name_age) {
			this.txt_name_age = txt_name_age;
		}
		public TextView getTxt_age() {
			return txt_age;
		}
		public void setTxt_age(TextView txt_age) {
			this.txt_age = txt_age;
		}
		public TextView getTxt_height() {
			return txt_height;
		}
		public void setTxt_height(TextView txt_height) {
			this.txt_height = txt_height;
		}
		public TextView getTxt_address() {
			return txt_address;
		}
		public void setTxt_address(TextView txt_address) {
			this.txt_address = txt_address;
		}
		
		
		public ImageView getLeft_love() {
			return left_love;
		}
		public void setLeft_love(ImageView left_love) {
			this.left_love = left_love;
		}
		public ImageView getRight_pass() {
			return right_pass;
		}
		public void setRight_pass(ImageView right_pass) {
			this.right_pass = right_pass;
		}
		
		public Button getButton_dislike() {
			return button_dislike;
		}
		public void setButton_dislike(Button button_dislike) {
			this.button_dislike = button_dislike;
		}
		public Button getButton_love() {
			return button_love;
		}
		public void setButton_love(Button button_love) {
			this.button_love = button_love;
		}
		
	}

}
