package com.dravovia.dravovia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ApiServer;

/** What the tests share: the stand-in server, a signed-in user, and waiting for replies. */
public final class TestSupport {

    /** The seeded user 13800000000 (password 123456). */
    public static final String TOKEN = "token-user-1";

    private static ApiServer server;

    private TestSupport() {}

    /** Starts the stand-in server once and points the app at it; call it from @BeforeClass. */
    public static ApiServer server() {
        if (server == null) {
            server = new ApiServer();
            try {
                server.start(0);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        // Each sandbox (test configuration) has its own server: point the app at this one.
        System.setProperty("dravovia.api.url", server.url());
        return server;
    }

    /** A text of the stand-in server's seed (stubs/server/data.json) by its keys and indexes, e.g. seed("tasks", 0, "title"). */
    public static String seed(Object... path) {
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            JsonElement value = JsonParser.parseReader(in);
            for (Object key : path) {
                value = key instanceof Integer ? value.getAsJsonArray().get((Integer) key) : value.getAsJsonObject().get((String) key);
            }
            return value.getAsString();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A form POST to the stand-in server as the seeded user, the way the app sends it; returns the reply. */
    public static String post(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("token", TOKEN);
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server().url() + path).post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** Claims the task for the seeded user, as another device would; returns the user task id. */
    public static String claim(long taskId) throws IOException {
        return post("v1.task/receiveTask", "task_id", String.valueOf(taskId)).replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
    }

    /** The seeded user, stored as the app stores a signed-in user, with the privacy consent given. */
    public static void signIn() {
        MMKV.mmkvWithID("mmkv_other").encode("mmkv_other_pranicy", true);
        MMKV.mmkvWithID("mmkv_user").encode("mmkv_user_info", "{\"id\":1,\"token\":\"" + TOKEN
                + "\",\"mobile\":\"13800000000\",\"country_code\":\"86\",\"name\":\"" + seed("users", 0, "name") + "\"}");
        EasyConfig.getInstance().addParam("token", TOKEN);
    }

    /** Runs the main thread until the condition holds (replies come on the server's threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text that the screen's view with this id shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next activity that the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
