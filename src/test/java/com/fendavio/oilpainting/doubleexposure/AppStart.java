package com.fendavio.oilpainting.doubleexposure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import filterserver.FilterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

// The README's start command (mvn -B test -Dtest=AppStart), not a test: runs the app in its host, Robolectric,
// with the filter server stand-in started and the proxy pointed at it, opens the launcher and saves its screen
// as target/launcher.png.
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Plain http requests from the app go through this proxy, which is the filter server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Port 0 lets the system choose a free port, and the proxy takes whichever one it got.
        System.setProperty("http.proxyPort", "" + FilterServer.start(0).getAddress().getPort());
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must exist already, as it does under Maven.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
