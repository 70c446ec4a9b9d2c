// Stand-in for the Fast Android Networking library (not served), builder and request in one: POSTs the
// JSON body off the main thread and answers on it; a failed connection, HTTP error or non-JSON: onError.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.net.URLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class AndroidNetworking {

    private final String url;
    private JSONObject body;

    private AndroidNetworking(String url) {
        this.url = url;
    }

    public static AndroidNetworking post(String url) {
        return new AndroidNetworking(url);
    }

    public AndroidNetworking addJSONObjectBody(JSONObject body) {
        this.body = body;
        return this;
    }

    /**
     * The tag and priority are ignored in this stub, unlike the library, which keeps them for
     * cancelling and ordering requests.
     */
    public AndroidNetworking setTag(Object tag) {
        return this;
    }

    public AndroidNetworking setPriority(Priority priority) {
        return this;
    }

    public AndroidNetworking build() {
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
                JSONObject reply = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                main.post(() -> listener.onResponse(reply));
            } catch (Exception e) {
                main.post(() -> listener.onError(new ANError(e)));
            }
        }).start();
    }
}
