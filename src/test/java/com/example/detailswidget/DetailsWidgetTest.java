/*
 * Robolectric tests for the "details" widget, which shows one user's profile: header, medals, an
 * info list, a photo grid, and buttons for greet, follow, chat, more and next. profile() opens it
 * for a uid and waits until the name is filled, and row() builds one info row by position.
 * Host-level actions such as chat, report, photos and the VIP page come back as toast texts, and
 * load failures are expected as host toasts. The last test sends new intents to one activity to
 * check reloads, an unknown uid and a missing network.
 */
package com.example.detailswidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.model.protocol.bean.MessageUserB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class DetailsWidgetTest extends HostTest {

    /**
     * The views exist before the profile arrives, so the wait on a non-empty name marks the load
     * as done.
     */
    private WidgetHostActivity profile(String uid) {
        WidgetHostActivity host = open("details", uid);
        TextView name = view(host, R.id.txt_user_name);
        waitUntil(() -> name.getText().length() > 0);
        return host;
    }

    /**
     * Builds the row through the adapter with a null convertView and parent, so off-screen rows
     * can be read too.
     */
    private String row(WidgetHostActivity host, int position) {
        ListAdapter info = ((android.widget.ListView) view(host, R.id.lstView_moreinfo)).getAdapter();
        return ((TextView) info.getView(position, null, null).findViewById(R.id.tv_info_value)).getText().toString();
    }

    /**
     * Reads, through the Robolectric shadow, the resource id the ImageView's drawable was created
     * from.
     */
    private int drawable(WidgetHostActivity host, int id) {
        return shadowOf(((ImageView) view(host, id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensAProfile() {
        login();
        WidgetHostActivity host = profile("1001");
        assertEquals("小雨", host.getTitle().toString());
        assertEquals("小雨", ((TextView) view(host, R.id.txt_user_name)).getText().toString());
        assertEquals("喜欢旅行和摄影", ((TextView) view(host, R.id.txt_details_monologue)).getText().toString());
        assertEquals("2.5km", ((TextView) view(host, R.id.image_distance)).getText().toString());
        // This user has the earned drawables for the member, id-card and mobile medals.
        assertEquals(R.drawable.medal_member, drawable(host, R.id.image_saysomehing));
        assertEquals(R.drawable.medal_idcard, drawable(host, R.id.img_identify));
        assertEquals(R.drawable.medal_mobile, drawable(host, R.id.img_phone));
        assertEquals(View.VISIBLE, view(host, R.id.imgView_member).getVisibility());
        assertEquals(View.VISIBLE, view(host, R.id.imgView_monthly).getVisibility());
        assertEquals(View.VISIBLE, view(host, R.id.btn_detail_next2).getVisibility());
        assertEquals("设计师", row(host, 0));
        // Row 13 is a contact field that a non-VIP viewer sees as a placeholder text.
        assertEquals("开通VIP可见", row(host, 13));
        // The wishes text is the city followed by a fixed closing sentence.
        assertEquals("我希望你在北京,以上并不是硬性条件，有缘就来联系我吧！",
                ((TextView) view(host, R.id.txtView_jiaoyou_tiaojian)).getText().toString());
        GridView photos = view(host, R.id.gdv_details_photos);
        // The grid shows four cells for five photos, and the last cell carries the total.
        assertEquals(4, photos.getAdapter().getCount());
        assertEquals("共5张", ((TextView) photos.getAdapter().getView(3, null, photos)
                .findViewById(R.id.txt_details_photo_more)).getText().toString());

        // A status extra hides the next button. There is no wait, since only that button is
        // checked.
        WidgetHostActivity withStatus = host(intent("details", "1002").putExtra("status", true)).get();
        assertEquals(View.GONE, view(withStatus, R.id.btn_detail_next2).getVisibility());
    }

    @Test
    public void aProfileWithoutDistancePhotosOrWishesHidesThem() {
        login();
        WidgetHostActivity host = profile("1003");
        // This user has no distance and no photos, so both views are GONE and the medals use their
        // un_ drawables. Only the closing sentence of the wishes remains, and row 14 is empty.
        assertEquals(View.GONE, view(host, R.id.image_distance).getVisibility());
        assertEquals(View.GONE, view(host, R.id.gdv_details_photos).getVisibility());
        assertEquals(R.drawable.un_medal_member, drawable(host, R.id.image_saysomehing));
        assertEquals(R.drawable.un_medal_idcard, drawable(host, R.id.img_identify));
        assertEquals("有缘就来联系我吧！", ((TextView) view(host, R.id.txtView_jiaoyou_tiaojian)).getText().toString());
        assertEquals("", row(host, 14));
    }

    @Test
    public void aRegisteredUsersProfileShowsEmptyContacts() {
        String other = register();
        login();
        WidgetHostActivity host = profile(other);
        // A freshly registered user has no contacts: rows 13 and 14 are empty even for a non-VIP
        // viewer, so the placeholder is not shown for empty fields.
        assertEquals("", row(host, 13));
        assertEquals("", row(host, 14));
    }

    @Test
    public void nextToAUserWithADistanceShowsIt() {
        login();
        WidgetHostActivity host = profile("1003");
        TextView name = view(host, R.id.txt_user_name);
        String first = name.getText().toString();
        // Starting from a user with no distance, the next user has one, so the view must be made
        // visible again rather than left GONE.
        view(host, R.id.btn_detail_next2).performClick();
        waitUntil(() -> !name.getText().toString().equals(first));
        assertEquals(View.VISIBLE, view(host, R.id.image_distance).getVisibility());
        assertTrue(((TextView) view(host, R.id.image_distance)).getText().length() > 0);
    }

    @Test
    public void nextShowsAnotherUserAndItsInfo() {
        login();
        WidgetHostActivity host = profile("1001");
        view(host, R.id.btn_detail_next2).performClick();
        TextView name = view(host, R.id.txt_user_name);
        waitUntil(() -> !name.getText().toString().equals("小雨"));
        assertNotEquals("设计师", row(host, 0));
        // The next user's info list holds 15 rows, indexes 0 to 14, as the other tests use.
        assertEquals(15, ((android.widget.ListView) view(host, R.id.lstView_moreinfo)).getAdapter().getCount());

        // Opening without a uid still lets next load a user.
        WidgetHostActivity withoutUid = open("details", null);
        view(withoutUid, R.id.btn_detail_next2).performClick();
        waitUntil(() -> ((TextView) view(withoutUid, R.id.txt_user_name)).getText().length() > 0);
    }

    @Test
    public void greetsOnceADay() {
        String me = login();
        WidgetHostActivity host = profile("1002");
        TextView greet = view(host, R.id.btn_detail_greet2);
        // The label changes at once and the success toast follows. A second tap is refused, and
        // the label stays the same.
        greet.performClick();
        assertEquals("已打招呼", greet.getText().toString());
        waitToast("打招呼成功");
        assertTrue(server.user(me) != null && users.isGreetToday("1002"));
        greet.performClick();
        waitToast("今天已经和TA打过招呼了");
        assertEquals("已打招呼", greet.getText().toString());
    }

    @Test
    public void followsOnce() {
        login();
        WidgetHostActivity host = profile("1002");
        TextView follow = view(host, R.id.btn_detail_follow2);
        // Follow behaves the same way: the label changes at once, and a second tap is refused.
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        waitToast("关注成功");
        follow.performClick();
        waitToast("已经关注过TA了");
    }

    @Test
    public void chatKeepsTheSummaryAndRoutesTheUid() {
        String me = login();
        // A monthly subscriber sees no greet button. The chat tap routes with uid 1001 and stores
        // a MessageUserB with the profile's nickname in AppController's temp data under that uid.
        server.user(me).addProperty("monthly", true);
        WidgetHostActivity host = profile("1001");
        assertEquals(View.GONE, view(host, R.id.btn_detail_greet2).getVisibility());
        assertEquals(View.VISIBLE, view(host, R.id.imgView_monthly).getVisibility());
        view(host, R.id.btn_detail_chat).performClick();
        assertEquals("chatWith 1001", ShadowToast.getTextOfLatestToast());
        assertEquals("小雨", ((MessageUserB) AppController.getInstance().getTempData("1001")).getNickname());
    }

    @Test
    public void morePopupBlocksReportsAndCloses() {
        login();
        WidgetHostActivity host = profile("1001");
        view(host, R.id.btn_more).performClick();
        // The popup is found as the latest one the application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_userdetails_black).performClick();
        waitToast("已拉黑");
        // Blocking a second time is refused. Report routes with the uid, and cancel dismisses the
        // popup.
        popup.getContentView().findViewById(R.id.btn_userdetails_black).performClick();
        waitToast("已经拉黑过TA了");
        popup.getContentView().findViewById(R.id.btn_userdetails_report).performClick();
        assertEquals("report 1001", ShadowToast.getTextOfLatestToast());
        popup.getContentView().findViewById(R.id.button_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void aPhotoTappedOpensThePhotosAtItsIndex() {
        login();
        WidgetHostActivity host = profile("1001");
        GridView photos = view(host, R.id.gdv_details_photos);
        // Tapping the third cell routes with the uid, the nickname and index 2, and stores all
        // five photos, not only the four shown, under the uid.
        photos.getAdapter().getView(2, null, photos).performClick();
        assertEquals("photos 1001 小雨 2", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((List<?>) AppController.getInstance().getTempData("1001")).size());
    }

    @Test
    public void theAvatarTappedIsShownByTheHost() {
        login();
        WidgetHostActivity host = profile("1001");
        view(host, R.id.imgview_user_avatar).performClick();
        // The avatar URL is the server's base URL plus /img/1001/avatar.
        assertEquals("avatar " + server.url() + "/img/1001/avatar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineStateAndContactsNeedVip() {
        login();
        WidgetHostActivity host = profile("1001");
        // For a non-VIP viewer the online state opens an alert. Its positive button leads to the
        // VIP page after a short idle lets the posted work run.
        view(host, R.id.txt_onlinestate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.nearby_pay_online_details), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("vipMemberDes", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ListAdapter info = ((android.widget.ListView) view(host, R.id.lstView_moreinfo)).getAdapter();
        // Tapping row 14's value also leads to the VIP page.
        info.getView(14, null, null).findViewById(R.id.tv_info_value).performClick();
        assertEquals("vipMemberDes", ShadowToast.getTextOfLatestToast());

        // Logging in again switches the current user. As VIP the real online state and contact
        // show, and the contact row has no click listener.
        String vip = login();
        server.user(vip).addProperty("vip", true);
        WidgetHostActivity vipHost = profile("1001");
        assertEquals("在线", ((TextView) view(vipHost, R.id.txt_onlinestate)).getText().toString());
        assertEquals("保密", row(vipHost, 13));
        info = ((android.widget.ListView) view(vipHost, R.id.lstView_moreinfo)).getAdapter();
        assertFalse(info.getView(13, null, null).findViewById(R.id.tv_info_value).hasOnClickListeners());
    }

    @Test
    public void backFinishesOrGoesToTheMainPage() {
        login();
        WidgetHostActivity first = profile("1001");
        // The first profile opened in this test starts the user widget on back and stays open,
        // while the second simply finishes.
        first.onBackPressed();
        assertEquals("user", nextStarted(first).getStringExtra("widget"));
        assertFalse(first.isFinishing());
        WidgetHostActivity second = profile("1002");
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void newIntentReloadsAndFailuresReachTheHost() {
        login();
        ActivityController<WidgetHostActivity> controller = host(intent("details", "1001"));
        TextView name = view(controller.get(), R.id.txt_user_name);
        waitUntil(() -> name.getText().toString().equals("小雨"));
        // A new intent reloads the same activity with another uid.
        controller.newIntent(intent("details", "1002"));
        waitUntil(() -> name.getText().toString().equals("阿杰"));
        // An unknown uid reaches the host as the not-found toast.
        controller.newIntent(intent("details", "9999"));
        waitToast("该用户不存在");
        server.stop();
        // With the server stopped and no active network, the next load must report the network as
        // unavailable instead of a request failure.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.newIntent(intent("details", "1002"));
        waitToast("网络不可用");
    }
}
