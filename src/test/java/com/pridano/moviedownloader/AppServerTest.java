package com.pridano.moviedownloader;

import movieapi.MovieApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests that run the app against the replacement server, started once per test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppServerTest {
    protected static MovieApiServer server;

    @BeforeClass
    public static void startServer() {
        server = MovieApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AppTestSupport.useServer(server);
    }
}
