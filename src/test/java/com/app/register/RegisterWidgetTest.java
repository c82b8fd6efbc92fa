/*
 * Robolectric tests of the register widget run inside WidgetHostActivity, using helpers from
 * HostTest such as open, view, waitToast, nextStarted, server and users. Most tests click the
 * register button and then read the user the server stored: nickname and province defaults, sex,
 * age from the wheel dialog, and push binding. One test checks the next screen. Others replace
 * server with an ApiServer built with other arguments to reach the mobile-binding and old-version
 * outcomes, or call the presenter and widget directly.
 */
package com.app.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.model.bean.RegisterB;
import com.app.server.ApiServer;
import com.example.detailswidget.HostTest;
import com.example.detailswidget.WidgetHostActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterWidgetTest extends HostTest {

    private WidgetHostActivity form() {
        // Opens the register widget with no uid.
        return open("register", null);
    }

    /** Registers through the form and answers the new user's uid. */
    private String register(WidgetHostActivity host) {
        view(host, R.id.btn_registe).performClick();
        waitToast("注册成功");
        // The uid is read from the current local user, which a successful registration sets.
        return users.getCurrentLocalUser().getUid();
    }

    @Test
    public void sexIsBoyByDefaultAndGirlWhenTapped() {
        WidgetHostActivity host = form();
        // Untouched, sex is stored as 1. After the girl layout is tapped and its label shows the
        // selected background, a second registration stores 0.
        assertEquals(1, server.user(register(host)).get("sex").getAsInt());
        ShadowToast.reset();
        view(host, R.id.layout_register_sex_girl).performClick();
        TextView girl = view(host, R.id.txtView_lianaiba_sex_girl);
        assertEquals(R.drawable.lianaiba_sex_select_bg, shadowOf(girl.getBackground()).getCreatedFromResId());
        assertEquals(0, server.user(register(host)).get("sex").getAsInt());
    }

    @Test
    public void nothingTypedIsStoredEmpty() {
        String uid = register(form());
        // With nothing typed, the nickname is a fixed prefix followed by the uid, and the province
        // is stored as an empty string.
        assertEquals("用户" + uid, server.user(uid).get("nickname").getAsString());
        assertEquals("", server.user(uid).get("province").getAsString());
    }

    @Test
    public void theWheelPicksTheAge() {
        WidgetHostActivity host = form();
        view(host, R.id.txtView_lianaiba_age).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("年龄选择", ((TextView) dialog.findViewById(R.id.wheelview_title)).getText().toString());
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wheelview_first);
        // The age wheel starts on item 1.
        assertEquals(1, wheel.getCurrentItem());
        // item is one row's height, at least 1 so the drag still moves if the row has no height
        // yet.
        int item = Math.max(1, wheel.getChildAt(0).getHeight());
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // Dragging up by two and a half rows moves from item 1 to item 3, e.g. 40 px rows move y
        // from 300 to 200.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300 - 2 * item - item / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 300 - 2 * item - item / 2, 0));
        assertEquals(3, wheel.getCurrentItem());
        dialog.findViewById(R.id.linear_actionsheet_dialog_ok).performClick();
        // After OK, item 3 shows as 21 in the form and is the age registration then sends.
        assertEquals("21岁", ((TextView) view(host, R.id.txtView_lianaiba_age)).getText().toString());
        assertEquals(21, server.user(register(host)).get("age").getAsInt());
    }

    @Test
    public void registeringLogsInBindsPushAndStarts() {
        // ANDROID_ID is set before the host opens, and it later appears as the stored push_cid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        WidgetHostActivity host = form();
        String uid = register(host);
        // push_cid reaches the server after the success toast, so the test polls for it.
        waitUntil(() -> server.user(uid).has("push_cid"));
        assertEquals("device-7", server.user(uid).get("push_cid").getAsString());
        // Registration leaves this host as the start process, and the activity started next asks
        // for the user widget.
        assertEquals(host, AppController.getInstance().getStartProcess());
        assertEquals("user", nextStarted(host).getStringExtra("widget"));
    }

    @Test
    public void badInputIsRefused() {
        WidgetHostActivity host = form();
        RegisterB reg = new RegisterB();
        reg.setSex(1);
        // Age 70 lies outside the range named in the message. The presenter refuses it with that
        // toast, and no local user is stored.
        reg.setAge(70);
        ((RegisterPresenter) widget(host).getPresenter()).register(reg);
        waitToast("年龄须在18到65岁之间");
        assertNull(users.getCurrentLocalUser());
    }

    @Test
    public void mobileAuthGoesToAfterRegister() throws Exception {
        server.stop();
        // With this server the register click ends at the bindMobilePhone toast from
        // afterRegister, still with no local user.
        server = new ApiServer(0, true, 0);
        WidgetHostActivity host = form();
        view(host, R.id.btn_registe).performClick();
        waitToast("bindMobilePhone");
        assertNull(users.getCurrentLocalUser());
        assertEquals(host, AppController.getInstance().getStartProcess());
    }

    @Test
    public void anOldVersionIsAskedToUpdate() throws Exception {
        server.stop();
        // With this server registration answers with the old-version message, shown as a toast and
        // as an alert. Its button starts a view of the server's download URL.
        server = new ApiServer(0, false, 2);
        WidgetHostActivity host = form();
        view(host, R.id.btn_registe).performClick();
        waitToast("当前版本过低，请更新到新版本后注册");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前版本过低，请更新到新版本后注册", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent update = nextStarted(host);
        assertEquals(server.url() + "/download/app.apk", update.getDataString());
        assertNull(users.getCurrentLocalUser());
    }

    @Test
    public void loginAndAgreementGoToTheHost() {
        WidgetHostActivity host = form();
        view(host, R.id.layout_to_login).performClick();
        // Both clicks go through the function router, which this host answers by toasting the
        // route's name.
        assertEquals("toLogin", ShadowToast.getTextOfLatestToast());
        view(host, R.id.nishisbma_buyaoyongzhegeruanjian).performClick();
        assertEquals("registerAgreement", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInputDialogFillsTheTextOnlyWithText() {
        WidgetHostActivity host = form();
        RegisterWidget widget = widget(host);
        TextView target = new TextView(host);
        target.setText("old");
        widget.initInputDialog(target);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming an empty box leaves the old text. Confirming typed text replaces it and
        // closes the dialog.
        dialog.findViewById(R.id.btn_input_ok).performClick();
        assertEquals("old", target.getText().toString());
        widget.initInputDialog(target);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input_nickname)).setText("小明");
        dialog.findViewById(R.id.btn_input_ok).performClick();
        assertEquals("小明", target.getText().toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void exitFinishesTheCurrentActivity() {
        WidgetHostActivity host = form();
        ((RegisterWidget) widget(host)).exit();
        // exit finishes the hosting activity.
        assertTrue(host.isFinishing());
    }
}
