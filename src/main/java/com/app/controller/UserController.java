/*
 * Sends each API call as a POST to the server URL plus a path with query parameters, on a new
 * thread per request, and parses the JSON body with Gson into the reply type. The reply, or null
 * on any exception, is posted to the main looper for the callback. The logged-in user and the
 * password are stored as JSON in the private "user" preferences, and that user's uid goes in an
 * X-Uid header.
 */
package com.app.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.app.model.bean.RegisterB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UsersP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.MLog;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * Talks to the API server over HTTP on a background thread and hands each reply to its callback on
 * the main thread. The logged-in user is kept on the device and identifies each request.
 */
public class UserController implements IUserController {
	private Gson gson = new Gson();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread started the
	 * request.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Cleared when a user logs in, replaced wholesale by loadGreetsToday, and added to by a
	 * successful greet.
	 */
	private Set<String> greetsToday = new HashSet<String>();

	@Override
	public void pre_register(RegisterB reg, RequestDataCallback<UserDetailP> callback) {
		Context ctx = AppController.getInstance().getContext();
		// Stays 0 when the package info cannot be read, and the request still goes out.
		int version = 0;
		try {
			version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			MLog.e("UserController", "no version: " + e);
		}
		// Sex and age are ints and are sent as they are; the strings are URI-encoded, with null
		// sent as an empty value.
		request("/api/register?sex=" + reg.getSex() + "&age=" + reg.getAge() + "&birthday="
				+ encode(reg.getBirthday()) + "&province=" + encode(reg.getProvince())
				+ "&city=" + encode(reg.getCity()) + "&nickname=" + encode(reg.getNickName())
				+ "&version=" + version, null, UserDetailP.class, callback);
	}

	/** A query value; an absent one is sent empty. */
	private static String encode(String value) {
		return value == null ? "" : Uri.encode(value);
	}

	private SharedPreferences prefs() {
		return AppController.getInstance().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	@Override
	public void saveLoginUser(UserDetailP user, String password) {
		prefs().edit().putString("login_user", gson.toJson(user)).putString("password", password).apply();
		// A new login starts with no greets known until loadGreetsToday runs again.
		greetsToday.clear();
	}

	@Override
	public UserDetailP getCurrentLocalUser() {
		String json = prefs().getString("login_user", null);
		// Null when no one has logged in on this device.
		return json == null ? null : gson.fromJson(json, UserDetailP.class);
	}

	@Override
	public void loadGreetsToday() {
		request("/api/greets", null, UsersP.class, new RequestDataCallback<UsersP>() {
			@Override
			public void dataCallback(UsersP obj) {
				// A null reply or a null list keeps the previous set rather than emptying it.
				if (obj != null && obj.getList() != null) {
					greetsToday.clear();
					for (UserSimpleB user : obj.getList()) {
						greetsToday.add(user.getUid());
					}
				}
			}
		});
	}

	@Override
	public boolean isGreetToday(String uid) {
		return greetsToday.contains(uid);
	}

	@Override
	public void getUserDetails(String uid, RequestDataCallback<UserDetailP> callback) {
		request("/api/user?uid=" + Uri.encode(uid), null, UserDetailP.class, callback);
	}

	@Override
	public void nextRandomUser(RequestDataCallback<UserDetailP> callback) {
		request("/api/next", null, UserDetailP.class, callback);
	}

	@Override
	public void blackUser(String uid, RequestDataCallback<GeneralResultP> callback) {
		request("/api/black?uid=" + Uri.encode(uid), null, GeneralResultP.class, callback);
	}

	@Override
	public void followUser(String uid, RequestDataCallback<GeneralResultP> callback) {
		request("/api/follow?uid=" + Uri.encode(uid), null, GeneralResultP.class, callback);
	}

	@Override
	public void greet(final String uid, String msg, final RequestDataCallback<GreetP> callback) {
		request("/api/greet?uid=" + Uri.encode(uid) + "&msg=" + Uri.encode(msg), null, GreetP.class,
				new RequestDataCallback<GreetP>() {
					@Override
					public void dataCallback(GreetP obj) {
						// Only a reply with error 0 marks the uid. The caller's callback gets the
						// reply either way, after the set is updated, so isGreetToday already
						// answers true inside it.
						if (obj != null && obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
							greetsToday.add(uid);
						}
						callback.dataCallback(obj);
					}
				});
	}

	@Override
	public void getUsers(String province, int page, int perPage, RequestDataCallback<UsersP> callback) {
		request("/api/users?province=" + Uri.encode(province) + "&page=" + page + "&per_page=" + perPage,
				null, UsersP.class, callback);
	}

	@Override
	public void getMyDetails(RequestDataCallback<UserDetailP> callback) {
		request("/api/mine", null, UserDetailP.class, callback);
	}

	@Override
	public void uploadAvatar(String path, String fileName, RequestDataCallback<GeneralResultP> callback) {
		File file = new File(path);
		// With no name given, the file's own name is sent, so /x/a.jpg goes up as name=a.jpg.
		request("/api/avatar?name=" + Uri.encode(fileName != null ? fileName : file.getName()), file,
				GeneralResultP.class, callback);
	}

	@Override
	public void bindPush(String cid) {
		// A null callback makes request drop the reply.
		request("/api/push?cid=" + Uri.encode(cid), null, GeneralResultP.class, null);
	}

	private <T> void request(final String path, final File upload, final Class<T> type,
			final RequestDataCallback<T> callback) {
		final String url = AppController.getInstance().getServerUrl() + path;
		// The uid is read on the calling thread before the worker starts, so a login saved later
		// does not change a request already made.
		UserDetailP user = getCurrentLocalUser();
		final String uid = user == null ? null : user.getUid();
		new Thread(new Runnable() {
			@Override
			public void run() {
				T reply = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Every call is a POST; without an upload the body is empty.
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					if (uid != null) {
						conn.setRequestProperty("X-Uid", uid);
					}
					OutputStream out = conn.getOutputStream();
					if (upload != null) {
						// The file is streamed raw as the whole body, with no multipart framing.
						Files.copy(upload.toPath(), out);
					}
					out.close();
					// Gson maps the JSON names straight onto the reply's fields. Any network, HTTP
					// status or parse error lands in the catch and leaves reply null.
					reply = gson.fromJson(new InputStreamReader(conn.getInputStream(), "UTF-8"), type);
				} catch (Exception e) {
					MLog.e("UserController", url + ": " + e);
				}
				final T obj = reply;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.dataCallback(obj);
						}
					}
				});
			}
		}).start();
	}
}
