package com.fendavio.oilpainting.doubleexposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;

import com.jess.ui.TwoWayGridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ArtifactActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static final int COLOUR = 0xFF3366CC;

    File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOUR);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // Background work waits until the test runs it, after the first layout, as a phone's slower decoding does.
    final List<Runnable> background = new ArrayList<>();

    @Before
    public void holdBackgroundWork() {
        AsyncTask.setDefaultExecutor(background::add);
    }

    void runBackground() {
        while (!background.isEmpty())
            background.remove(0).run();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    static Bitmap shown(ArtifactActivity activity) {
        return ((BitmapDrawable) activity.img.getDrawable()).getBitmap();
    }

    @Test
    public void opensPictureGivenAsPath() throws Exception {
        File file = picture(40, 30);
        final ArtifactActivity activity = Robolectric.buildActivity(ArtifactActivity.class,
                new Intent().putExtra("image", file.getPath())).setup().get();
        System.out.println("width " + activity.img.getWidth());
        runBackground();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image Filter", activity.getSupportActionBar().getTitle());
        assertEquals(COLOUR, shown(activity).getPixel(20, 15));
        assertEquals(91, ((TwoWayGridView) activity.findViewById(R.id.gridview1)).getAdapter().getCount());
        waitFor(() -> !activity.encoded.isEmpty());
    }
}
