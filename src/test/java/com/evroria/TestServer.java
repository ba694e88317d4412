package com.evroria;

import java.io.IOException;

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

    private static AppServ server;

    private TestServer() {
    }

    public static synchronized AppServ start() {
        try {
            if (server == null)
                server = AppServ.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        UpperApplication.getInstance().setServer(server.url());
        return server;
    }
}
