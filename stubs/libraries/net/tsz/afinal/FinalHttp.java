// Stand-in for the afinal library (net.tsz.afinal): only the members this app calls.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous HTTP: each request runs on a background thread, and its callbacks (onStart, then
 * onSuccess with the body as a String for a 2xx reply, else onFailure) are posted to the main looper.
 */
public class FinalHttp {

    private static final int TIMEOUT = 10 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void get(String url, AjaxCallBack<? extends Object> callBack) {
        send("GET", url, null, callBack);
    }

    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send("GET", params == null ? url : url + (url.contains("?") ? "&" : "?") + params.getParamString(), null,
                callBack);
    }

    public void post(String url, AjaxCallBack<? extends Object> callBack) {
        send("POST", url, new AjaxParams(), callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send("POST", url, params == null ? new AjaxParams() : params, callBack);
    }

    @SuppressWarnings("unchecked")
    private void send(final String method, final String url, final AjaxParams params,
            AjaxCallBack<? extends Object> callBack) {
        final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
        if (cb != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onStart();
                }
            });
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String body = null;
                Throwable error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod(method);
                    if (params != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", params.getContentType());
                        OutputStream out = conn.getOutputStream();
                        try {
                            params.writeBody(out);
                        } finally {
                            out.close();
                        }
                    }
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    body = in == null ? null : read(in);
                } catch (IOException e) {
                    error = e;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                if (cb == null) {
                    return;
                }
                final int errorNo = code;
                final String result = body;
                final Throwable t = error != null ? error
                        : (code / 100 == 2 ? null : new IOException("HTTP " + code));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (t == null) {
                            cb.onSuccess(result);
                        } else {
                            cb.onFailure(t, errorNo, result != null ? result : t.getMessage());
                        }
                    }
                });
            }
        }, "FinalHttp");
        thread.setDaemon(true);
        thread.start();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
