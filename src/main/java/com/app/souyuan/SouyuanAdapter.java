/*
 * Binds user profile summaries from a SouyuanPresenter into grid rows and forwards greet and visit
 * taps to it. dataChanged copies the presenter's current user list into the paginating base class
 * and then tells the presenter's view; page loading goes to the presenter through firstPageData
 * and nextPageData. getView fills a recycled row from a ViewHolder and chains tags from the greet
 * area to the button, then to the state icon, then to the user id. onClick follows these tags to
 * find which user to greet or visit.
 */
package com.app.souyuan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.TouchAnimation;
import com.app.util.MLog;

public class SouyuanAdapter extends PaginationAdapterGridView<UserSimpleB> implements View.OnClickListener {
    private SouyuanPresenter presenter = null;
    private MyImgPresenter imgPresenter = null;
    private Context ctx = null;
    private LayoutInflater layoutInflater = null;
    /**
     * Reused for every row's info line; getView is synchronized, which keeps two calls from
     * building into it at once.
     */
    private StringBuffer sbHtml = new StringBuffer();

    Html.ImageGetter imageGetterDrawable = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            // Integer.parseInt throws NumberFormatException for any source that is not a decimal
            // number.
            int rId = Integer.parseInt(source);// source holds a drawable resource id
            Drawable drawable = ctx.getResources().getDrawable(rId);
            // Html spans draw a drawable only within its bounds, so they are set to its natural
            // size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };


    public SouyuanAdapter(Context ctx, SouyuanPresenter presenter, GridView listView) {
        super(listView);
        this.ctx = ctx;
        layoutInflater = LayoutInflater.from(ctx);
        imgPresenter = new MyImgPresenter(R.drawable.avatar_default);
        imgPresenter.pauseOnScroll(listView);
        this.presenter = presenter;
    }


    public void dataChanged() {
        // With clearNumber 0 the base class never trims; itemCacheNumbers is two pages of
        // per_page. An empty list clears the rows instead.
        if (presenter.getUser().getList().size()>0)
            notifyDataSetChanged(presenter.getUser().getList(), presenter.getUser().getPer_page()*2, 0);
        else {
            this.clearData();
            this. notifyDataSetChanged();
        }
        presenter.getIview().onAapterDataChanged();
    }

    @Override
    public synchronized View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.souyuan_item2, parent, false);
            holder = new ViewHolder();
            holder.txtInfo = (TextView) convertView.findViewById(R.id.txt_souyuan_info);
            holder.txt_user_name = (TextView) convertView.findViewById(R.id.txt_username);
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_souyuan_avatar);
            TouchAnimation.addTouchDrak(holder.imgAvatar);
            holder.imgVip = (ImageView) convertView.findViewById(R.id.img_souyuan_vip);
            holder.hiState = (ImageView) convertView.findViewById(R.id.imageview_hi_state);
            holder.btnGreet = (TextView) convertView.findViewById(R.id.btn_souyuan_greet);
            holder.linearGreet = (LinearLayout) convertView.findViewById(R.id.linear_souyuan_greet);
            holder.txt_personalities = (TextView) convertView.findViewById(R.id.txt_personalities);
            holder.txt_hobbies = (TextView) convertView.findViewById(R.id.txt_hobby);
            holder.txt_photo_num = (TextView) convertView.findViewById(R.id.txtview_souyuan_photo_num);
            holder.viewTouch = convertView.findViewById(R.id.layout_souyuan_item_touch2);
            holder.txt_location =(TextView) convertView.findViewById(R.id.txtView_location);
            holder.viewTouch.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserSimpleB user = get(position);
        holder.txt_location.setText(user.getDistance());
        StringBuffer buf = new StringBuffer();
        getUserName(buf, user);
        Spanned sp;
        getHtml(user);
        sp = Html.fromHtml(sbHtml.toString(), imageGetterDrawable, null);

        holder.txtInfo.setText(sp);
        holder.txt_photo_num.setText(user.getTotal_albums() + "张");
        sp = Html.fromHtml(buf.toString());
        holder.txt_user_name.setText(sp);

        // Resets the avatar before the async load, so a recycled row does not keep the previous
        // user's picture while it loads.
        holder.imgAvatar.setImageResource(R.drawable.avatar_default);
        imgPresenter.displayImageWithCacheable(user.getSmall_avatar(), holder.imgAvatar);
        if (user.isVip()) {
            holder.imgVip.setVisibility(View.VISIBLE);
        } else {
            holder.imgVip.setVisibility(View.GONE);
        }
        holder.btnGreet.setTag(holder.hiState);
        holder.linearGreet.setTag(holder.btnGreet);

        if (user.getPersonalities().length() > 0 ) {
            if (MLog.debug)
                MLog.d("XX","搜缘-个性特征:" + user.getPersonalities());
            user.getPersonalities().indexOf(",");

            holder.txt_personalities.setVisibility(View.VISIBLE);
            holder.txt_personalities.setText("");
            // show the first non-empty personality tag
            String[] strs = user.getPersonalities().split(",");
            // Shows the first non-empty tag, e.g. ",,calm,x" shows "calm"; if every entry is
            // empty, as with ",,", the text set above stays empty.
            for(int j =0; j<strs.length; j++) {
                if (!TextUtils.isEmpty(strs[j])) {
                    holder.txt_personalities.setText(strs[j]);
                    break;
                }
            }

        } else {
            // INVISIBLE, unlike the GONE used for the VIP badge, keeps the tag's layout space.
            holder.txt_personalities.setVisibility(View.INVISIBLE);
        }
        if (user.getInterests().length() > 0) {
            holder.txt_hobbies.setVisibility(View.VISIBLE);
            // Only the first entry is shown, even when it is empty. For example ",x" and "," show "".
            holder.txt_hobbies.setText(user.getInterests().split(",", -1)[0]);

        } else {
            holder.txt_hobbies.setVisibility(View.INVISIBLE);
        }

        // Greet state comes from the presenter on every bind, since a recycled row may still show
        // another user's state.
        changeGreetStatus(presenter.isGreatToday(user.getUid()), holder.btnGreet, holder.hiState, holder.linearGreet);

        // onClick reads this uid to know which user's row was tapped; the avatar keeps its
        // position instead.
        holder.hiState.setTag(user.getUid());
        holder.imgAvatar.setTag(position);
        return convertView;
    }

    private void getUserName(StringBuffer buf, UserSimpleB user) {
        // Clears the buffer so a reused one starts empty, then wraps the nickname in a font tag:
        // red for VIP users, black otherwise.
        buf.setLength(0);
        buf.append("<font color='");
        if (user.isVip()) {
            buf.append("red");
        } else {
            buf.append("black");
        }
        buf.append("'>");
        String nickname = user.getNickname();
        // Encoding makes markup in a nickname show as text rather than be parsed by Html.fromHtml;
        // a null nickname gives an empty name.
        buf.append(nickname != null ? TextUtils.htmlEncode(nickname) : "");
        buf.append("</font>");
    }

    private void getHtml(UserSimpleB user) {
        // Appends province, age and height, each followed by a fixed unit and a space.
        sbHtml.setLength(0);
        sbHtml.append(user.getProvince() + " ");
        sbHtml.append(user.getAge());
        sbHtml.append("岁 ");
        sbHtml.append(user.getHeight());
        sbHtml.append("cm ");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linear_souyuan_greet) {
            TextView btn = (TextView) v.getTag();
            ImageView hiState = (ImageView) btn.getTag();
            String uid = hiState.getTag().toString();
            presenter.greet(uid,v);
            // The row switches to the greeted look right after presenter.greet is called, without
            // waiting for any result from it.
            changeGreetStatus(true, btn, hiState, v);
        } else if (v.getId() == R.id.layout_souyuan_item_touch2) {
            // Reads the ViewHolder from the clicked area's tag and takes the uid from its state
            // icon.
            ViewHolder holder = (ViewHolder) v.getTag();
            String uid = holder.hiState.getTag().toString();
            presenter.visit(uid);
        }
    }

    public void changeGreetStatus(boolean isGreet, TextView btn, ImageView hiState, View v) {

        if (isGreet) {
            btn.setText(R.string.souyuan_greeted);
            hiState.setImageResource(R.drawable.sayhi_souyuan_item_icon_ed);
           ((View)btn.getParent()).setBackgroundResource(R.drawable.souyuan_hello_gray);
        } else {
            btn.setText(R.string.souyuan_greet);
            hiState.setImageResource(R.drawable.sayhi_souyuan_item_icon);
            ((View)btn.getParent()).setBackgroundResource(R.drawable.souyuan_hello_light);
        }
        // Re-sets this adapter as the greet area's click listener on every call, including calls
        // from onClick.
        v.setOnClickListener(this);
    }

    private class ViewHolder {
        TextView txtInfo, txt_hobbies, txt_user_name, txt_photo_num, txt_personalities, btnGreet;
        ImageView imgAvatar, imgVip, hiState;
        LinearLayout linearGreet;
        View viewTouch;
        private TextView txt_location;
    }


    @Override
    protected void firstPageData() {
        // Reached through the base getFirstPage, which has already marked the next merge as a
        // first-page reset.
        presenter.getFirstPage();
    }

    @Override
    protected void nextPageData() {
        presenter.getNextPage();
    }
}
