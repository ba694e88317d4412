package com.evroria;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import appserv.AppServ;

/**
 * Shared test helper: the app's server stand-in (stubs/appserv) for the tests.
 * Call {@code AppServ server = TestServer.start();} in a test (or its @Before) after Robolectric has made the
 * application: the first call starts the stand-in on 127.0.0.1 on a free port (once per JVM, seeded from
 * stubs/appserv/seed.json); every call points the app's server setting at it
 * ({@code UpperApplication.setServer(server.url())}). Tests make their own users through the API
 * (Register, UserLogin) and read state back through the endpoints.
 */
public final class TestServer {

    /**
     * One per JVM, shared by all tests; its data persists between them, so each test uses its own
     * user names.
     */
    private static AppServ server;

    private TestServer() {
    }

    public static synchronized AppServ start() {
        try {
            // Only the first call starts it; synchronized keeps concurrent callers from starting
            // two.
            if (server == null)
                server = AppServ.start();
        } catch (IOException e) {
            // Unchecked so tests and @Before methods need not declare IOException.
            throw new IllegalStateException(e);
        }
        // Done on every call because Robolectric makes a fresh application for each test.
        UpperApplication.getInstance().setServer(server.url());
        return server;
    }

    /** Posts name/value pairs straight to the stand-in (for a test's own setup and checks); returns the envelope. */
    public static JsonObject call(String action, String... kv) throws IOException {
        StringBuilder form = new StringBuilder();
        // kv alternates name, value; an odd count throws. Only values are encoded, e.g.
        // "a","1","b","x y" gives "a=1&b=x+y".
        for (int i = 0; i < kv.length; i += 2)
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return post(action, form.toString());
    }

    /** Posts an url-encoded form straight to the stand-in; returns the envelope. */
    public static JsonObject post(String action, String form) throws IOException {
        // start() must have run first; action is not encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/AppServ/index.php?a=" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // An error HTTP status makes getInputStream throw IOException; the body must be a JSON
        // object.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }
}
