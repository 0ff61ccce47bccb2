/*
 * Sends GET requests through one shared OkHttpClient and posts each outcome through mainHandler.
 * The callback gets onResponse with the body text, the request code and whether the status was
 * 2xx, or else onFailure(-1). The dashboard sets the static instance before its first request.
 */
package remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the panel's and the account's replies as text. The request runs off the main thread;
 * the callback is called on the main thread.
 */
public class DashboardRepository {

    public static DashboardRepository instance;

    private static final OkHttpClient client = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DashboardRepository(Context context) {
    }

    public void get(String url, final int requestCode, final ResultCallback<String> callback) {
        Request request;
        try {
            // Request.Builder throws IllegalArgumentException on a malformed URL; that failure is
            // posted too, so a bad URL still reaches the callback.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            mainHandler.post(() -> callback.onFailure(-1));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(-1));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean successful = response.isSuccessful();
                // The body is read on OkHttp's thread because reading it is network I/O; an error
                // status still delivers its body, with successful set to false.
                final String body = response.body().string();
                mainHandler.post(() -> callback.onResponse(body, requestCode, successful));
            }
        });
    }
}
