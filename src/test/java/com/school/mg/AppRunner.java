/*
 * Test helpers held in statics for the whole JVM: one ApiServer is started on first use, and
 * Config.ROOT_RUL is pointed at it or at a proxy in front of it. login and proxy make HTTP calls
 * with their own OkHttpClient, so they never wait on the main looper. idle runs Robolectric's
 * paused main looper in short steps, so callbacks that network threads post back get delivered.
 * visibleTexts walks a view tree depth-first.
 */
package com.school.mg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.school.mg.bean.UserInfoBean;
import com.school.mg.config.Config;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.LoginUserInfoUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import mgapi.ApiServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared by the tests and the start: the API replacement on this machine, the main looper idled
 * until answers are in, and what a screen shows.
 */
public final class AppRunner {

    /**
     * Null until the first server() call and never reset, so every test in the JVM shares the one
     * server and its state.
     */
    private static ApiServer server = null;

    private AppRunner() {
    }

    /**
     * Starts the API replacement once per run and points the app at it.
     */
    public static synchronized ApiServer server() {
        // The method is synchronized, so concurrent first calls start only one server.
        if (server == null) {
            server = ApiServer.start();
        }
        // Assigned on every call, so whichever of server() or proxy() ran last decides where the
        // app's requests go.
        Config.ROOT_RUL = server.baseUrl();
        return server;
    }

    /**
     * Logs the seed user with this phone in as the app does after /login: the token and the
     * profile from /user/profile are saved.
     */
    public static void login(String phone) {
        String token = server().login(phone);
        LoginUserInfoUtils.saveToken(token, "0");
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(Config.ROOT_RUL + "/user/profile").header("token", token).build()).execute()) {
            // IO failures are rethrown unchecked, so callers need no throws clause.
            UserInfoBean bean = GsonUtils.fromJson(response.body().string(), UserInfoBean.class);
            LoginUserInfoUtils.saveUserInfo(bean.getData());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * FileProvider keeps, in a static, the storage roots of the first test that used it, while
     * each test has storage of its own: a test that shares files through it starts with this.
     */
    public static void freshFileProvider() {
        try {
            // Reaches FileProvider's private static cache by field name through reflection; a
            // failed lookup surfaces as IllegalStateException.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A server on this machine in front of the API replacement: each request is passed on, and
     * its answer handed back as answer(path with query, the replacement's answer) gives it. The
     * app is pointed at it; stop it and call server() to point the app back.
     */
    public static HttpServer proxy(BiFunction<String, String, String> answer) {
        String target = server().baseUrl();
        try {
            HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            proxy.createContext("/", ex -> {
                // Requests reach the proxy under the /v1 prefix that the app is given below.
                // Stripping it and keeping the raw query gives the path the replacement serves,
                // and the same path is passed to answer. For example, /v1/user/profile?id=3
                // becomes /user/profile?id=3.
                String path = ex.getRequestURI().getRawPath().replaceFirst("^/v1", "")
                        + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
                byte[] sent = ex.getRequestBody().readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                // GET is forwarded with no body, since OkHttp refuses one for GET. Other methods
                // forward the received bytes with the original content type, or with no type when
                // the header is missing.
                Request.Builder request = new Request.Builder().url(target + path).method(ex.getRequestMethod(),
                        ex.getRequestMethod().equals("GET") ? null : RequestBody.create(type == null ? null : MediaType.parse(type), sent));
                String token = ex.getRequestHeaders().getFirst("token");
                // Only the token header is forwarded; all other request headers are dropped.
                if (token != null) request.header("token", token);
                try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
                    byte[] body = answer.apply(path, response.body().string()).getBytes(StandardCharsets.UTF_8);
                    // The answer always has status 200 and the rewritten body, whatever status the
                    // replacement returned.
                    ex.sendResponseHeaders(200, body.length);
                    ex.getResponseBody().write(body);
                }
                ex.close();
            });
            proxy.start();
            // Port 0 above lets the system pick a free port, and the URL is built from the port
            // actually bound.
            Config.ROOT_RUL = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/v1";
            return proxy;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the main looper until the network threads have had time to answer.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Idling and sleeping in turns gives background threads time to post their callbacks,
        // which the next idleFor then runs. The final idle() runs whatever is still queued after
        // the deadline.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller can still see it.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        idle(600);
    }

    /**
     * The texts of every shown TextView, in layout order.
     */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            // Texts that are empty or only whitespace are left out.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
