package com.pridano.moviedownloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import movieapi.MovieApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not part of the test run): starts the replacement server, points the Remote Config
 * setting at it, launches the app from its splash, runs the main loop until home shows its first
 * page and saves a picture of that screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        MovieApiServer server = MovieApiServer.start(Integer.getInteger("movieapi.port", 0));
        try {
            AppTestSupport.useServer(server);
            View screen = AppTestSupport.launchHome().get().getWindow().getDecorView();
            long posters = System.currentTimeMillis() + 2000;
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > posters);
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/home.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
