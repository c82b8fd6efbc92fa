/*
 * Robolectric tests for the "cards" widget, a stack of user cards moved by swipes or by the love
 * and pass buttons. The top card's uid is read from the tag on its avatar image, and tests wait
 * for that tag to change. Swipes are down, move and up events sent straight to the CardView.
 * Greets are checked against the server's greet list for the logged-in user, which shows which
 * actions send one and which send nothing.
 */
package com.app.yuanfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.cardwidget.R;
import com.app.controller.AppController;
import com.app.model.RuntimeData;
import com.chiemy.cardview.view.CardView;
import com.example.detailswidget.HostTest;
import com.example.detailswidget.WidgetHostActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class YuanfenWidgetTest extends HostTest {
    /**
     * Set by open(), or directly in the test that builds its own controller; top() and touch()
     * read it.
     */
    private CardView cards;

    /**
     * Proceeds only once user 1001 is the top card.
     */
    private WidgetHostActivity open() {
        WidgetHostActivity host = open("cards", null);
        cards = view(host, R.id.cardView1);
        waitTop("1001");
        return host;
    }

    /**
     * Returns null while the stack has no first view, so waits tolerate the gap between cards.
     */
    private String top() {
        View card = cards.getFirstView();
        return card == null ? null : (String) card.findViewById(R.id.imgView_avatar).getTag();
    }

    private void waitTop(String uid) {
        // Calls equals on the expected uid, so a null top card just keeps the wait going.
        waitUntil(() -> uid.equals(top()));
    }

    /**
     * dx is the horizontal drag: +250 swipes right, -250 swipes left and 0 is a tap. All events
     * start at (100, 200) with down time t, the move at t+100 and the up at t+200.
     */
    private void touch(float dx) {
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100 + dx, 200, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100 + dx, 200, 0));
    }

    /**
     * Keeps the server's order, so comparing against a List also checks the order of greets.
     */
    private List<String> greeted(String me) {
        List<String> uids = new ArrayList<>();
        for (JsonElement user : call(me, "/api/greets").getAsJsonArray("list")) {
            uids.add(user.getAsJsonObject().get("uid").getAsString());
        }
        return uids;
    }

    private void click(Activity host, int id) {
        view(host, id).performClick();
    }

    @Test
    public void loadsTheFirstPage() {
        login();
        WidgetHostActivity host = open();
        View card = cards.getFirstView();
        // The name text ends with two spaces; age, height, distance and city each have their own
        // view.
        assertEquals("小雨  ", ((TextView) card.findViewById(R.id.txt_name_age)).getText().toString());
        assertEquals("25岁", ((TextView) card.findViewById(R.id.txt_age)).getText().toString());
        assertEquals("163cm", ((TextView) card.findViewById(R.id.txt_height)).getText().toString());
        assertEquals("2.5km", ((TextView) card.findViewById(R.id.txtView_lianaishenqi_location)).getText().toString());
        assertEquals("北京", ((TextView) card.findViewById(R.id.txt_address)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.imgView_lianaiba_vip).getVisibility());
        assertEquals(View.GONE, view(host, R.id.pgb_wait).getVisibility());
        // The title shows the user's province. getUserProvince returns the passed default while no
        // province has been chosen.
        assertEquals("北京", host.getTitle().toString());
        assertEquals("全国", ((YuanfenWidget) widget(host)).getUserProvince("全国"));
    }

    @Test
    public void aRightSwipeGreetsAndAFailureLetsSwipingGoOn() {
        String me = login();
        // Greeting 1003 beforehand makes the third right swipe get refused, yet the stack must
        // still move on to 1004.
        call(me, "/api/greet?uid=1003");
        open();
        touch(250);
        waitToast("打招呼成功");
        waitTop("1002");
        touch(250);
        waitTop("1003");
        // Waits for the second greet to reach the server and for sliding to end, so the third
        // swipe starts from a settled stack.
        waitUntil(() -> greeted(me).contains("1002") && !cards.isSliding);
        touch(250);
        waitToast("今天已经和TA打过招呼了");
        waitTop("1004");
        touch(-250);
        waitTop("1005");
        // The left swipe sent nothing. The list shows the earlier greet first, then the two swiped
        // users.
        assertEquals(List.of("1003", "1001", "1002"), greeted(me));
    }

    @Test
    public void theLoveButtonGreetsPlaysTheHeartThenMovesOn() {
        String me = login();
        WidgetHostActivity host = open();
        View card = cards.getFirstView();
        // The love icon appears on the current card at once, and the button stops taking clicks.
        click(host, R.id.main_love_btn);
        assertEquals(View.VISIBLE, card.findViewById(R.id.imageView_love).getVisibility());
        assertFalse(view(host, R.id.main_love_btn).isClickable());
        waitUntil(() -> view(host, R.id.imgView_anime).getVisibility() == View.VISIBLE);
        // The greeted card stays on top while the heart animation plays. The button becomes
        // clickable again only after the next card is on top and the animation view is GONE.
        assertEquals("1001", top());
        waitTop("1002");
        waitUntil(() -> view(host, R.id.main_love_btn).isClickable());
        assertEquals(View.GONE, view(host, R.id.imgView_anime).getVisibility());
        assertEquals(List.of("1001"), greeted(me));
    }

    @Test
    public void aGreetRefusedAfterTheCardsLoadedPutsTheCardBackWithoutTheLoveIcon() {
        String me = login();
        WidgetHostActivity host = open();
        // This greet is made after the cards loaded, so the refusal arrives with the server's
        // answer and the toast has to be waited for.
        call(me, "/api/greet?uid=1001");
        View card = cards.getFirstView();
        click(host, R.id.main_love_btn);
        waitToast("今天已经和TA打过招呼了");
        // On refusal the love icon is hidden and the same card stays on top, and a left swipe
        // still works afterwards.
        assertEquals(View.GONE, card.findViewById(R.id.imageView_love).getVisibility());
        assertEquals("1001", top());
        touch(-250);
        waitTop("1002");
    }

    @Test
    public void leftSwipeAndPassSendNothing() {
        String me = login();
        WidgetHostActivity host = open();
        click(host, R.id.main_pass_btn);
        waitTop("1002");
        touch(-250);
        waitTop("1003");
        assertTrue(greeted(me).isEmpty());
    }

    @Test
    public void aUserGreetedTodayIsToldAndPassedOnce() {
        login();
        boolean[] done = new boolean[2];
        // Greets sent directly through users. Both callbacks must have run before the widget
        // opens.
        users.greet("1001", "", obj -> done[0] = true);
        users.greet("1002", "", obj -> done[1] = true);
        waitUntil(() -> done[0] && done[1]);
        WidgetHostActivity host = open();
        click(host, R.id.main_love_btn);
        // The toast is read without waiting, so this refusal is decided before any request, and
        // the card is still passed.
        assertEquals(host.getString(R.string.yuanfen_already_greet), ShadowToast.getTextOfLatestToast());
        waitTop("1002");
        ShadowToast.reset();
        touch(250);
        assertEquals(host.getString(R.string.yuanfen_already_greet), ShadowToast.getTextOfLatestToast());
        waitTop("1003");
        // Idles and checks again: the stack moved once only and did not skip past 1003.
        idle(500);
        assertEquals("1003", top());
    }

    @Test
    public void aCardTappedOpensItsDetails() {
        login();
        WidgetHostActivity host = open();
        // A gesture with no horizontal travel counts as a tap and opens details for the top card.
        touch(0);
        Intent details = nextStarted(host);
        assertEquals("details", details.getStringExtra("widget"));
        assertEquals("1001", details.getStringExtra("uid"));
    }

    @Test
    public void whenAllCardsAreGoneTheNextPageComesAndAFailedOneIsAskedAgain() throws Exception {
        login();
        // Ten extra users: page one holds the five earlier users and the first five registered, so
        // page two starts with more.get(5).
        List<String> more = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            more.add(register());
        }
        WidgetHostActivity host = open();
        // Passing all ten cards empties the stack and requests the next page, which fails. Pass
        // then stays unclickable.
        serverUnreachable();
        for (int i = 0; i < 10; i++) {
            String current = top();
            click(host, R.id.main_pass_btn);
            // Captures the current uid before each click so the wait can tell when the stack has
            // moved.
            waitUntil(() -> !current.equals(top()));
        }
        waitToast("请求失败，请稍后再试");
        assertFalse(view(host, R.id.main_pass_btn).isClickable());

        AppController.getInstance().setServerUrl(server.url());
        ((YuanfenWidget) widget(host)).refresh();
        // Once the URL is restored, refresh() must load the next page and make pass clickable
        // again.
        waitTop(more.get(5));
        waitUntil(() -> view(host, R.id.main_pass_btn).isClickable());
    }

    @Test
    public void changeProvinceShowsItsUsers() {
        login();
        WidgetHostActivity host = open();
        touch(-250);
        waitTop("1002");
        YuanfenWidget widget = widget(host);
        // Choosing a province restarts the stack at the first matching user. Two cards match, and
        // getUserProvince now returns the chosen province.
        widget.changeProvince("北京");
        waitTop("1001");
        assertEquals(2, widget.childCount());
        assertEquals("北京", widget.getUserProvince("全国"));
        touch(0);
        assertEquals("1001", nextStarted(host).getStringExtra("uid"));
    }

    @Test
    public void needRefreshReloadsTheFirstPageOnce() {
        login();
        ActivityController<WidgetHostActivity> controller = host(intent("cards", null));
        cards = view(controller.get(), R.id.cardView1);
        waitTop("1001");
        touch(-250);
        waitTop("1002");
        // The flag makes the next resume reload the first page and is cleared by it. A second
        // pause/resume without the flag leaves the stack where it was.
        RuntimeData.getInstance().setNeed_refresh(true);
        controller.pause().resume();
        waitTop("1001");
        assertFalse(RuntimeData.getInstance().isNeed_refresh());
        touch(-250);
        waitTop("1002");
        controller.pause().resume();
        idle(500);
        assertEquals("1002", top());
    }
}
