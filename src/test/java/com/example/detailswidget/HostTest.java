/*
 * A base for Robolectric tests that open WidgetHostActivity for a widget and a uid. Each test gets
 * a fresh in-memory ApiServer on a free local port, which is started before the test and stopped
 * after it. startServer points AppController at that server, and intent passes the same URL as the
 * "server" extra. call talks to the server over HTTP as another client would. Replies arrive on
 * other threads, so tests use waitUntil, waitToast or idle to run the main looper until a result
 * shows.
 */
package com.example.detailswidget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.controller.AppController;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.model.protocol.UserDetailP;
import com.app.server.ApiServer;
import com.app.ui.BaseWidget;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the example host against the API server stand-in, started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected ApiServer server;
    protected final IUserController users = ControllerFactory.getUserController();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so url() reports the port really bound. With no
        // mobile auth and a minimum version of 0, register calls with version=1 are accepted.
        server = new ApiServer(0, false, 0);
        AppController.getInstance().init(RuntimeEnvironment.getApplication());
        // Points the app at this test's own server, so no state carries over from an earlier test.
        AppController.getInstance().setServerUrl(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Intent intent(String widget, String uid) {
        return new Intent(RuntimeEnvironment.getApplication(), WidgetHostActivity.class)
                .putExtra("widget", widget).putExtra("uid", uid).putExtra("server", server.url());
    }

    protected ActivityController<WidgetHostActivity> host(Intent intent) {
        return Robolectric.buildActivity(WidgetHostActivity.class, intent).setup();
    }

    protected WidgetHostActivity open(String widget, String uid) {
        return host(intent(widget, uid)).get();
    }

    /** A request to the server as the given user, the way another client would make it. */
    protected JsonObject call(String asUid, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
            // With no uid, no X-Uid header is sent, and the server then treats the request as not
            // logged in.
            if (asUid != null) {
                connection.setRequestProperty("X-Uid", asUid);
            }
            return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // A failed request fails the test, so callers need not handle a checked exception.
            throw new AssertionError(e);
        }
    }

    protected String register() {
        // Returns only the new uid and does not log in, unlike login.
        return call(null, "/api/register?sex=1&version=1").get("uid").getAsString();
    }

    /** Points the app at a port where nothing listens, as when the server can't be reached. */
    protected void serverUnreachable() throws IOException {
        // Binding port 0 takes a free port. Closing the socket at the end of the block leaves
        // nothing listening there, so the app's requests are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppController.getInstance().setServerUrl("http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Runs the main looper until the condition holds: replies come from other threads. */
    protected void waitUntil(BooleanSupplier condition) {
        // The wait gives up after five seconds. Each round runs the main-looper tasks due within
        // 20 ms, then sleeps 5 ms so the server and network threads can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitToast(String text) {
        // Calling equals on the expected text also covers a null latest toast, when no toast has
        // been shown yet.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers a user on the server and logs in as that user. */
    protected String login() {
        // The whole register reply is parsed, so the saved user carries every detail the server
        // returned, not only the uid.
        UserDetailP user = new Gson().fromJson(call(null, "/api/register?sex=1&version=1"), UserDetailP.class);
        users.saveLoginUser(user, null);
        return user.getUid();
    }

    protected void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so a second call gives the next started
        // intent, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends BaseWidget> T widget(Activity host) {
        // The widget is taken as the first child of the content frame.
        return (T) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
    }
}
