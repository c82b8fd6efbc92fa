/*
 * Robolectric tests for the "search" widget, run through the HostTest harness. Each test logs in,
 * may add users to the test server, opens the widget, and waits until the grid adapter has rows.
 * It then checks cells built by the adapter, scrolls to load more pages, or taps and greets. Row
 * counts depend on how many register() calls come before open(): with none there are 5 rows, 5
 * extra users fill exactly 10 rows, and 15 extra fill two pages of 10.
 */
package com.app.souyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.AppController;
import com.example.detailswidget.HostTest;
import com.example.detailswidget.WidgetHostActivity;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SouyuanWidgetTest extends HostTest {
    /**
     * Only open() sets this field, so cell() and any test that reads the grid must run after
     * open().
     */
    private GridView grid;

    /**
     * The adapter starts empty, so this blocks until the presenter has applied the first page;
     * assertions made before that would see a count of 0.
     */
    private WidgetHostActivity open() {
        WidgetHostActivity host = open("search", null);
        grid = view(host, R.id.gdv_souyuan);
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        return host;
    }

    /**
     * Builds a fresh cell through the adapter instead of reading a laid-out child, so it works for
     * positions that are off screen; a null convertView means no recycled view is reused.
     */
    private View cell(int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * The id must name a TextView inside the cell; any other id throws instead of returning text.
     */
    private String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void theFirstPageShowsOneCellAUser() {
        login();
        // An interests value made only of commas is expected to give cell 3 an empty hobby string.
        server.user("1004").addProperty("interests", ",,");
        open();
        assertEquals(5, grid.getAdapter().getCount());
        // Cell 0 is the VIP user; its info line ends with a trailing space and its photo count
        // carries a unit suffix.
        View vip = cell(0);
        assertEquals("小雨", text(vip, R.id.txt_username));
        Spanned name = (Spanned) ((TextView) vip.findViewById(R.id.txt_username)).getText();
        // The nickname is styled text. The first ForegroundColorSpan found over its whole length
        // must be red, and index 0 throws if the cell set no span at all.
        assertEquals(Color.RED, name.getSpans(0, name.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("北京 25岁 163cm ", text(vip, R.id.txt_souyuan_info));
        assertEquals("5张", text(vip, R.id.txtview_souyuan_photo_num));
        assertEquals("温柔", text(vip, R.id.txt_personalities));
        assertEquals("旅行", text(vip, R.id.txt_hobby));
        assertEquals("2.5km", text(vip, R.id.txtView_location));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.img_souyuan_vip).getVisibility());
        assertEquals("打招呼", text(vip, R.id.btn_souyuan_greet));
        View plain = cell(1);
        assertEquals("稳重", text(plain, R.id.txt_personalities));
        assertEquals(View.GONE, plain.findViewById(R.id.img_souyuan_vip).getVisibility());
        // Cell 2's angle brackets come through as literal text, not markup. Its tag views are
        // INVISIBLE, so they keep their layout space, while the VIP badge of cell 1 is GONE.
        View escaped = cell(2);
        assertEquals("<莉莉>", text(escaped, R.id.txt_username));
        assertEquals(View.INVISIBLE, escaped.findViewById(R.id.txt_personalities).getVisibility());
        assertEquals(View.INVISIBLE, escaped.findViewById(R.id.txt_hobby).getVisibility());
        assertEquals("", text(cell(3), R.id.txt_hobby));
    }

    @Test
    public void scrollingToTheEndMergesTheNextPage() {
        login();
        for (int i = 0; i < 15; i++) {
            register();
        }
        open();
        assertEquals(10, grid.getAdapter().getCount());
        // Reads AbsListView's private mOnScrollListener by reflection, so this check depends on
        // that field name staying the same.
        assertTrue(ReflectionHelpers.getField(grid, "mOnScrollListener") instanceof PauseOnScrollListener);
        // Selecting position 9, the last loaded row, is what triggers the request for the next
        // page.
        grid.setSelection(9);
        waitUntil(() -> grid.getAdapter().getCount() == 20);
        // New rows are appended, so the first row is still user 1001 after the merge.
        assertEquals("1001", ((SouyuanAdapter) grid.getAdapter()).get(0).getUid());
    }

    @Test
    public void anEmptyNextPageKeepsTheRows() {
        login();
        for (int i = 0; i < 5; i++) {
            register();
        }
        WidgetHostActivity host = open();
        SouyuanPresenter presenter = (SouyuanPresenter) widget(host).getPresenter();
        // With exactly 10 users, page two comes back empty.
        grid.setSelection(9);
        // Waits on the presenter's last received list, because an empty page leaves the adapter
        // count unchanged and gives nothing else to wait on.
        waitUntil(() -> presenter.getUser().getList().isEmpty());
        assertEquals(10, grid.getAdapter().getCount());
        // One more user plus a first-page reload gives a first page of 10 again. The next page
        // then holds only the new user, making 11 rows, so an earlier empty page did not stop
        // paging.
        register();
        ((SouyuanAdapter) grid.getAdapter()).getFirstPage();
        waitUntil(() -> presenter.getUser().getList().size() == 10);
        grid.setSelection(9);
        waitUntil(() -> grid.getAdapter().getCount() == 11);
    }

    @Test
    public void aFailedPageIsAskedAgain() throws Exception {
        String me = login();
        for (int i = 0; i < 15; i++) {
            register();
        }
        open();
        // Makes the page-two request fail so that the failure toast appears.
        serverUnreachable();
        grid.setSelection(9);
        waitToast("请求失败，请稍后再试");
        // After the real URL is restored, selecting the last row again must ask for page two
        // again.
        AppController.getInstance().setServerUrl(server.url());
        grid.setSelection(9);
        waitUntil(() -> grid.getAdapter().getCount() == 20);
        // Page two's first uid, fetched straight from the server with 10 per page, must sit at
        // adapter index 10, right after the first page.
        String second = call(me, "/api/users?page=2&per_page=10").getAsJsonArray("list").get(0).getAsJsonObject().get("uid").getAsString();
        assertEquals(second, ((SouyuanAdapter) grid.getAdapter()).get(10).getUid());
    }

    /**
     * Sends one touch through the decor view at the view's centre in window coordinates, so the
     * event passes through the whole hierarchy. Down time and event time are both now.
     */
    private void touch(Activity host, View view, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        host.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
    }

    /**
     * The avatar counts as dark when its tint list gives a colour with non-zero alpha for the
     * current drawable state. Here 0 is the fallback for states the list does not cover.
     */
    private boolean dark(ImageView image) {
        return Color.alpha(image.getImageTintList().getColorForState(image.getDrawableState(), 0)) > 0;
    }

    @Test
    public void aTouchedAvatarIsDarkOnlyWhilePressed() {
        login();
        Activity host = open();
        // A loaded image lays the grid out again, which ends a press, so the images come first.
        waitUntil(() -> {
            // Any cell still showing avatar_default has an image load pending. The wait passes
            // only when none do, at least two children exist and no layout is queued.
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView image = grid.getChildAt(i).findViewById(R.id.img_souyuan_avatar);
                if (shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.avatar_default) {
                    return false;
                }
            }
            return grid.getChildCount() > 1 && !grid.isLayoutRequested();
        });
        // Child 1 is the second visible cell, user 1002, whose details must open on release.
        ImageView avatar = grid.getChildAt(1).findViewById(R.id.img_souyuan_avatar);
        assertFalse(dark(avatar));
        touch(host, avatar, MotionEvent.ACTION_DOWN);
        // Lets posted press-state work run before the tint is read.
        idle(200);
        assertTrue(dark(avatar));
        touch(host, avatar, MotionEvent.ACTION_UP);
        idle(200);
        assertFalse(dark(avatar));
        // Releasing removes the darkening without leaving a colour filter, and the tap then starts
        // details for that user.
        assertNull(avatar.getColorFilter());
        assertEquals("1002", nextStarted(host).getStringExtra("uid"));
    }

    @Test
    public void aGreetShowsAtOnceAndStays() {
        String me = login();
        open();
        View first = cell(0);
        // The click goes to the greet layout, not the label, and the label changes at once, before
        // the server answers.
        first.findViewById(R.id.linear_souyuan_greet).performClick();
        assertEquals("已打招呼", text(first, R.id.btn_souyuan_greet));
        // Waits until the server holds exactly one greet. Reopening the widget must then show the
        // greeted state, taken from server data, on cell 0 only.
        waitUntil(() -> call(me, "/api/greets").getAsJsonArray("list").size() == 1);
        open();
        assertEquals("已打招呼", text(cell(0), R.id.btn_souyuan_greet));
        assertEquals("打招呼", text(cell(1), R.id.btn_souyuan_greet));
    }

    @Test
    public void aCellTappedOpensItsDetails() {
        login();
        Activity host = open();
        // Tapping the whole cell, not its greet area, starts details with that cell's uid.
        cell(1).performClick();
        assertEquals("1002", nextStarted(host).getStringExtra("uid"));
    }

    @Test
    public void anEmptyPageClearsTheGrid() {
        String me = login();
        open();
        // Blocks every first-page user through the API as the logged-in user.
        for (String uid : new String[] {"1001", "1002", "1003", "1004", "1005"}) {
            call(me, "/api/black?uid=" + uid);
        }
        ((SouyuanAdapter) grid.getAdapter()).getFirstPage();
        // A first-page reload that comes back empty must clear the adapter. An empty later page,
        // by contrast, keeps the existing rows.
        waitUntil(() -> grid.getAdapter().getCount() == 0);
    }
}
