/*
 * Robolectric tests for the "user" widget, which shows the logged-in user's own page. Tests edit
 * the server's record for the current user and open the widget, then treat a filled name text as
 * the end of the first load. Later reloads come either from the widget's refresh() or from a local
 * broadcast of AppController's user-detail refresh action. Tap routes are reported by the host as
 * toast texts, and activity launches are read with nextStarted.
 */
package com.app.userwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.userchannelwidget.R;
import com.example.detailswidget.HostTest;
import com.example.detailswidget.WidgetHostActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserMainWidgetTest extends HostTest {

    /**
     * The views exist before any data arrives, so without this wait assertions would read an empty
     * layout.
     */
    private WidgetHostActivity page() {
        WidgetHostActivity host = open("user", null);
        TextView name = view(host, R.id.txt_user_name);
        waitUntil(() -> name.getText().length() > 0);
        return host;
    }

    /**
     * Uses LocalBroadcastManager, so only receivers registered with the same local manager in this
     * process get the refresh action.
     */
    private void refresh(Activity host) {
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent(AppController.getInstance().getUserDetailRefreshAction()));
    }

    private String text(Activity host, int id) {
        return ((TextView) view(host, id)).getText().toString();
    }

    @Test
    public void loadsTheUsersOwnData() {
        String me = login();
        JsonObject user = server.user(me);
        // Fields set on the server's user object change what the next load returns.
        user.addProperty("money", 50);
        user.addProperty("integrity", 80);
        user.addProperty("discount_text", "VIP八折");
        user.addProperty("vip", true);
        user.addProperty("idcard_auth_status", true);
        user.addProperty("photos", 3);
        // A mutual follow with 1001 accounts for the followed and follower counts of 1.
        call(me, "/api/follow?uid=1001");
        call("1001", "/api/follow?uid=" + me);
        WidgetHostActivity host = page();
        ((UserMainWidget) widget(host)).refresh();
        // refresh() shows the progress bar right away, so it is checked before the wait; it
        // becomes GONE once the response is applied.
        assertEquals(View.VISIBLE, view(host, R.id.pgb_user_main_widget_load).getVisibility());
        waitUntil(() -> view(host, R.id.pgb_user_main_widget_load).getVisibility() == View.GONE);
        // With no nickname set, the name is a fixed prefix followed by the uid.
        assertEquals("用户" + me, text(host, R.id.txt_user_name));
        assertEquals("50", text(host, R.id.txt_user_money));
        // An integrity of 80 is shown with a percent sign on the personal-data button.
        assertEquals("80%", text(host, R.id.btn_personal_data));
        assertEquals("VIP八折", text(host, R.id.textView1));
        assertEquals("3", text(host, R.id.tv_my_album));
        assertEquals("1", text(host, R.id.tv_myfollowed_num));
        assertEquals("1", text(host, R.id.tv_likeme_num));
        assertEquals(View.VISIBLE, view(host, R.id.mailejiushisb_member).getVisibility());
        assertEquals(View.GONE, view(host, R.id.nizhenmailesb_monthly).getVisibility());
        // The authenticated id-card icon has no colour filter, while the mobile icon carries one.
        assertNull(((ImageView) view(host, R.id.iv_idcard_state)).getColorFilter());
        assertNotNull(((ImageView) view(host, R.id.iv_mobile_state)).getColorFilter());
        ((UserMainWidget) widget(host)).setConcernedMeNum(150);
        // Counts above 99 are capped, so 150 shows as 99.
        assertEquals("99", text(host, R.id.tv_likeme_num));

        // With the server stopped, a new open must show the failure toast and leave the progress
        // bar hidden.
        server.stop();
        WidgetHostActivity failed = open("user", null);
        waitToast("请求失败，请稍后再试");
        assertEquals(View.GONE, view(failed, R.id.pgb_user_main_widget_load).getVisibility());
    }

    @Test
    public void theAvatarFollowsItsReviewState() {
        String me = login();
        WidgetHostActivity host = page();
        ImageView avatar = view(host, R.id.imgview_user_avatar), badge = view(host, R.id.imgview_user_avatar_state);
        // {review state, sex, badge, avatar}; 0 and 1 show the avatar loaded from its URL
        int[][] states = {{-1, 0, 0, R.drawable.user_avatar_girl_default},
                {2, 1, R.drawable.avatar_auth_2_yf, R.drawable.user_avatar_boy_default}, {0, 1, R.drawable.avatar_auth_0_yf, 0}, {1, 1, 0, 0}};
        // Each row is written to the server and followed by a broadcast refresh. The wait passes
        // when the badge is visible exactly when state[2] is non-zero, and each non-zero resource
        // id matches its drawable's source. For example, {-1, 0, ...} expects no badge and, for
        // sex 0, the girl default avatar.
        for (int[] state : states) {
            server.user(me).addProperty("avatar_auth", state[0]);
            server.user(me).addProperty("sex", state[1]);
            refresh(host);
            waitUntil(() -> (badge.getVisibility() == View.VISIBLE) == (state[2] != 0)
                    && (state[2] == 0 || shadowOf(badge.getDrawable()).getCreatedFromResId() == state[2])
                    && (state[3] == 0 || shadowOf(avatar.getDrawable()).getCreatedFromResId() == state[3]));
        }
    }

    @Test
    public void visitorsShowAndLeadOn() {
        String me = login();
        for (int i = 0; i < 6; i++) {
            // Each new user requests this user's profile, which records six visits.
            call(register(), "/api/user?uid=" + me);
        }
        WidgetHostActivity host = open("user", null);
        GridView grid = view(host, R.id.gridview_usercenter_guest);
        waitUntil(() -> grid.getAdapter() != null);
        // Without VIP, only 4 of the 6 visitors are shown.
        assertEquals(4, grid.getAdapter().getCount());
        // Tapping a visitor without VIP opens the buy-VIP dialog. Ignore dismisses it, and update
        // routes to the VIP page.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_details_photos_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.widget_user_main_buy_vip_title), ((TextView) dialog.findViewById(R.id.txt_dialog_buy_vip_title)).getText().toString());
        assertEquals(host.getString(R.string.widget_user_main_buy_vip_content), ((TextView) dialog.findViewById(R.id.txt_dialog_buy_vip_feature)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_buy_vip_ignore).performClick();
        assertFalse(dialog.isShowing());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_details_photos_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_buy_vip_update).performClick();
        assertEquals("vipMemberDes", ShadowToast.getTextOfLatestToast());

        server.user(me).addProperty("vip", true);
        refresh(host);
        // As VIP all six visitors show. The cell at index 4 carries the "more" label, and tapping
        // it routes to the visitor list.
        waitUntil(() -> grid.getAdapter().getCount() == 6);
        View more = grid.getAdapter().getView(4, null, grid);
        assertEquals(View.VISIBLE, more.findViewById(R.id.txt_user_photo_more).getVisibility());
        more.findViewById(R.id.img_details_photos_photo).performClick();
        assertEquals("seeMeList", ShadowToast.getTextOfLatestToast());
        // Reusing that cell as convertView for position 0 must hide the label again, so a recycled
        // cell does not keep it.
        assertEquals(View.GONE, grid.getAdapter().getView(0, more, grid).findViewById(R.id.txt_user_photo_more).getVisibility());

        // A fresh login has no visitors, so the visitor grid is GONE.
        login();
        WidgetHostActivity alone = page();
        assertEquals(View.GONE, view(alone, R.id.gridview_usercenter_guest).getVisibility());
    }

    @Test
    public void eachTapRoutesThroughTheHost() {
        login();
        WidgetHostActivity host = page();
        // LinkedHashMap keeps insertion order, so the clicks run in a fixed order. Several ids
        // share one route.
        Map<Integer, String> routes = new LinkedHashMap<>();
        routes.put(R.id.layout_my_info, "profileEidt");
        routes.put(R.id.layout_personal_data, "profileEidt");
        routes.put(R.id.layout_tv_my_album, "openUserAppAlbum");
        routes.put(R.id.layout_my_verfity, "productPage");
        routes.put(R.id.view_cheng_vip, "vipMemberDes");
        routes.put(R.id.layout_feedback, "helper");
        routes.put(R.id.layout_settings_item, "systemSetting");
        routes.put(R.id.layout_request_condition, "conditionFriend");
        routes.put(R.id.layout_credit_authy, "creditPage");
        routes.put(R.id.view_cheng_xin, "creditPage");
        routes.put(R.id.view_message, "messageMonth");
        routes.put(R.id.view_red_bean, "redBean");
        routes.put(R.id.layout_who_has_seen_me, "followedMe");
        routes.put(R.id.layout_love_monologue, "mononlgueEdit");
        routes.put(R.id.layout_app_store, "openWebView /appstore");
        routes.put(R.id.layout_myfollowed_num, "toMyAttention");
        for (Map.Entry<Integer, String> route : routes.entrySet()) {
            // Resetting before each click means a missing toast reads as null instead of the
            // previous route.
            ShadowToast.reset();
            view(host, route.getKey()).performClick();
            assertEquals(route.getValue(), ShadowToast.getTextOfLatestToast());
        }
        // This button starts a new host activity for the cards widget rather than reporting a
        // toast route.
        view(host, R.id.txt_user_toyuanfen).performClick();
        assertEquals("cards", nextStarted(host).getStringExtra("widget"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedImageShowsAndIsUploaded() throws Exception {
        String me = login();
        WidgetHostActivity host = page();
        File notImage = File.createTempFile("picked", ".txt");
        Files.write(notImage.toPath(), "no image".getBytes());
        File image = File.createTempFile("picked", ".png");
        // Copies a PNG from the test resources; REPLACE_EXISTING is needed because createTempFile
        // has already created the target.
        try (InputStream in = getClass().getResourceAsStream("/server/avatar.png")) {
            Files.copy(in, image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        ShadowToast.reset();
        view(host, R.id.imgview_user_avatar).performClick();
        // The avatar tap starts ACTION_GET_CONTENT for a result, and receiveResult feeds the
        // picked file's URI back.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        idle(300);
        // A pick that is not an image must not upload, so the server's avatar_auth is still -1.
        assertEquals(-1, server.user(me).get("avatar_auth").getAsInt());

        // The real image is then picked the same way.
        view(host, R.id.imgview_user_avatar).performClick();
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        ImageView badge = view(host, R.id.imgview_user_avatar_state);
        // The pending-review badge shows at once, before the upload toast, and the server ends
        // with avatar_auth 0.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.drawable.avatar_auth_0_yf, shadowOf(badge.getDrawable()).getCreatedFromResId());
        waitToast("头像已上传，等待审核");
        assertEquals(0, server.user(me).get("avatar_auth").getAsInt());
    }

    @Test
    public void theRefreshActionReloadsUntilDestroyed() {
        String me = login();
        // host() returns the controller, so the test can drive the lifecycle by hand.
        ActivityController<WidgetHostActivity> controller = host(intent("user", null));
        WidgetHostActivity host = controller.get();
        waitUntil(() -> text(host, R.id.txt_user_name).equals("用户" + me));
        server.user(me).addProperty("nickname", "新名字");
        refresh(host);
        waitUntil(() -> text(host, R.id.txt_user_name).equals("新名字"));
        // After destroy the receiver must be unregistered: a later refresh and idle leave the old
        // name in place.
        controller.pause().stop().destroy();
        server.user(me).addProperty("nickname", "又一个名字");
        refresh(host);
        idle(300);
        assertEquals("新名字", text(host, R.id.txt_user_name));
    }
}
