/*
 * Drives ArtifactActivity under Robolectric, with HTTP requests routed by the proxy properties to
 * the filter server, which is started once for the class. AsyncTask work is caught in the
 * background list instead of running, so each test chooses when the activity's queued work
 * happens. runBackground drains that list and idles the main looper. Results that arrive later are
 * awaited with waitFor, and waitForResultOf derives the expected colour by running the same pack
 * through FilterServer.apply on one COLOUR pixel.
 */
package com.fendavio.oilpainting.doubleexposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.jess.ui.TwoWayGridView;

import filterserver.FilterServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ArtifactActivityTest {
    /**
     * COLOUR fills each generated picture and MARK its top left pixel, so where MARK ends up shows
     * how the picture was turned.
     */
    static final int COLOUR = 0xFF3366CC, MARK = Color.RED;
    static int serverPort;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Background work waits until the test runs it.
    final List<Runnable> background = new ArrayList<>();

    @BeforeClass
    public static void startFilterServer() throws Exception {
        serverPort = FilterServer.start(0).getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    @Before
    public void holdBackgroundWork() {
        // Swapping the default executor for the list's add makes execute() only queue a task.
        AsyncTask.setDefaultExecutor(background::add);
        // Reset before every test because unreachableServerShowsTheToast points the proxy at a
        // closed port.
        System.setProperty("http.proxyPort", "" + serverPort);
    }

    void runBackground() {
        // Takes tasks from the front, so they run in queue order, and tasks queued while draining
        // run too.
        while (!background.isEmpty())
            background.remove(0).run();
        // Idling delivers what the tasks posted back to the main thread, such as onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, each also moving the looper's clock on
        // so that delayed posts run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked again after the loop, so a timeout fails instead of passing.
        assertTrue(done.getAsBoolean());
    }

    // A 40x30 picture in COLOUR with its top left pixel marked.
    static File picture(TemporaryFolder folder) throws Exception {
        // 40 wide and 30 high, saved as lossless PNG so the pixels read back unchanged.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOUR);
        bitmap.setPixel(0, 0, MARK);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    ArtifactActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // drain then finishes its queued work.
        ArtifactActivity activity = Robolectric.buildActivity(ArtifactActivity.class, intent).setup().get();
        runBackground();
        return activity;
    }

    ArtifactActivity openPicture(Integer module) throws Exception {
        Intent intent = new Intent().putExtra("image", picture(folder).getPath());
        // null leaves the module extra out; the rotate and save tests pass 1.
        return open(module == null ? intent : intent.putExtra("module", module));
    }

    static Bitmap shown(ArtifactActivity activity) {
        return ((BitmapDrawable) activity.img.getDrawable()).getBitmap();
    }

    static void assertNear(int expected, int actual) {
        // Each of the four 8-bit channels may differ by less than 8, which absorbs JPEG changes:
        // 0x66 against 0x6B differs by 5 and passes.
        for (int shift = 0; shift < 32; shift += 8)
            assertTrue(Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 8);
    }

    // Waits until the shown picture is the filter server's result for the pack.
    static void waitForResultOf(ArtifactActivity activity, String pack) throws InterruptedException {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, COLOUR);
        int expected = FilterServer.apply(image, pack).getRGB(0, 0);
        // Mid-width on row 10 keeps clear of the MARK at (0, 0) and of the bottom row, which
        // appliesPackFromStrip expects to be black.
        waitFor(() -> shown(activity).getPixel(shown(activity).getWidth() / 2, 10) == expected);
    }

    @Test
    public void opensPictureGivenAsPath() throws Exception {
        ArtifactActivity activity = openPicture(null);
        assertEquals("Image Filter", activity.getSupportActionBar().getTitle());
        assertNotNull(activity.toolbar.getNavigationIcon());
        assertNotNull(activity.BackgroundBlurLayer.getDrawable());
        // MARK still at (0, 0) means the shown bitmap was not turned.
        assertEquals(MARK, shown(activity).getPixel(0, 0));
        assertEquals(COLOUR, shown(activity).getPixel(20, 15));
        // 91 cells: every thumbnail id, the "More" tile included.
        assertEquals(91, ((TwoWayGridView) activity.findViewById(R.id.gridview1)).getAdapter().getCount());
        assertFalse(activity.encoded.isEmpty());

        // The decode may finish before the first layout.
        activity = Robolectric.buildActivity(ArtifactActivity.class, new Intent().putExtra("image", picture(folder).getPath())).create().get();
        // Built with create() only, so this drain runs before any resume.
        runBackground();
        assertFalse(activity.encoded.isEmpty());
    }

    @Test
    public void opensPictureGivenAsContentUri() throws Exception {
        File file = picture(folder);
        // No file backs this URI. The shadow resolver serves the picture's bytes for it, and
        // ShadowMediaStoreImages decodes them.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> { try { return new FileInputStream(file); } catch (Exception e) { throw new AssertionError(e); } });
        ArtifactActivity activity = open(new Intent().putExtra("ImageUri", uri.toString()));
        assertEquals(COLOUR, shown(activity).getPixel(20, 15));
        assertFalse(activity.encoded.isEmpty());
    }

    @Test
    public void cameraPhotoOpensUpright() throws Exception {
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertEquals(0, ArtifactActivity.getCameraPhotoOrientation(photo.getPath()));
        // Each pair holds the EXIF orientation value written, then the degrees expected back.
        int[][] orientations = {{ExifInterface.ORIENTATION_ROTATE_90, 90}, {ExifInterface.ORIENTATION_ROTATE_180, 180},
                {ExifInterface.ORIENTATION_ROTATE_270, 270}};
        for (int[] orientation : orientations) {
            ExifInterface exif = new ExifInterface(photo.getPath());
            // The tag is rewritten in place on the same file, so each round overwrites the last
            // one.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation[0]);
            exif.saveAttributes();
            assertEquals(orientation[1], ArtifactActivity.getCameraPhotoOrientation(photo.getPath()));
        }
        // The file ends with ROTATE_270 from the last round, so the 40x30 photo must open taller
        // than wide.
        ArtifactActivity activity = open(new Intent().putExtra("image", photo.getPath()));
        assertTrue(activity.bitmap.getHeight() > activity.bitmap.getWidth());
    }

    @Test
    public void scalesIntoTheBoxKeepingTheRatio() {
        // The expected 100x50 treats 50 as the height limit and 400 as the width limit. Since
        // 50/100 = 0.5 is smaller than 400/200 = 2, both sides are halved and the 2:1 ratio is
        // kept.
        Bitmap scaled = ArtifactActivity.scaleBitmapAndKeepRation(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50, 400);
        assertEquals(100, scaled.getWidth());
        assertEquals(50, scaled.getHeight());
    }

    @Test
    public void appliesPackFromStrip() throws Exception {
        ArtifactActivity activity = openPicture(null);
        GridView strip = (GridView) activity.findViewById(R.id.gridview1);
        // Strip position 2 is a pack tile and maps to mSelectedPack.get(2).
        strip.performItemClick(null, 2, 2);
        runBackground();
        System.gc(); // the result must not depend on a target that Picasso holds only weakly
        waitForResultOf(activity, activity.mSelectedPack.get(2));
        assertEquals(Color.BLACK, shown(activity).getPixel(0, shown(activity).getHeight() - 1));
    }

    @Test
    public void moreDialogAppliesTheNextPack() throws Exception {
        ArtifactActivity activity = openPicture(null);
        GridView strip = (GridView) activity.findViewById(R.id.gridview1);
        // Position 0 is the "More" tile, which opens the pack dialog instead of filtering.
        strip.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.back).performClick();
        assertFalse(dialog.isShowing());

        strip.performItemClick(null, 0, 0);
        GridView packs = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        assertEquals(90, packs.getAdapter().getCount());
        // Dialog position 4 stands for pack 5, since the dialog leaves out the "More" entry and
        // holds 90 cells.
        packs.performItemClick(null, 4, 4);
        runBackground();
        waitForResultOf(activity, activity.mSelectedPack.get(5));
    }

    @Test
    public void unreachableServerShowsTheToast() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            // Binding port 0 picks a free port; closing the socket at once leaves a port that
            // refuses connections.
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        ArtifactActivity activity = openPicture(null);
        ((GridView) activity.findViewById(R.id.gridview1)).performItemClick(null, 1, 1);
        runBackground();
        assertEquals("Please Check Internet Connection !!", ShadowToast.getTextOfLatestToast());
        assertEquals(COLOUR, shown(activity).getPixel(20, 15));
    }

    @Test
    public void rotateTurnsAQuarterEachTap() throws Exception {
        // Opened with module 1, the mode in which the rotate item must show.
        ArtifactActivity activity = openPicture(1);
        assertTrue(activity.toolbar.getMenu().findItem(R.id.rotate).isVisible());
        // These are MARK's expected places after each clockwise quarter turn. (0, 0) goes to (29,
        // 0) in the 30x40 result, then to (39, 29) and (0, 39), and back to (0, 0) after four
        // turns.
        int[][] marks = {{29, 0}, {39, 29}, {0, 39}, {0, 0}};
        for (int[] mark : marks) {
            shadowOf(activity).clickMenuItem(R.id.rotate);
            assertEquals(MARK, shown(activity).getPixel(mark[0], mark[1]));
        }
        assertEquals(40, shown(activity).getWidth());
    }

    @Test
    public void saveWritesJpegAndShareScreenSendsIt() throws Exception {
        ArtifactActivity activity = openPicture(1);
        // One turn first, so the saved JPEG must be 30 wide and 40 high.
        shadowOf(activity).clickMenuItem(R.id.rotate);
        shadowOf(activity).clickMenuItem(R.id.save);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Double Exposure"), saved.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(30, size.outWidth);
        assertEquals(40, size.outHeight);
        assertEquals(Uri.fromFile(saved), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        assertEquals("Image Saved in " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // The same intent that saving started drives the share screen.
        ShareActivitySingle screen = Robolectric.buildActivity(ShareActivitySingle.class, share).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        screen.findViewById(R.id.share).performClick();
        // The started intent is the chooser; the ACTION_SEND sits inside it under EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void doneHandsThePictureBack() throws Exception {
        ArtifactActivity activity = openPicture(null);
        // With no module, done sets RESULT_OK and hands a file URI to the caller.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(ArtifactActivity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri uri = Uri.parse(shadowOf(activity).getResultIntent().getStringExtra("ImageUri"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Double Exposure.tempedit/temp.jpg").getPath(), uri.getPath());
        // assertNear is used because the picture went through JPEG.
        assertNear(COLOUR, BitmapFactory.decodeFile(uri.getPath()).getPixel(20, 15));
    }

    @Test
    public void upAndDoubleBackClose() throws Exception {
        ArtifactActivity activity = openPicture(null);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        activity = openPicture(null);
        activity.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        // Three seconds after the first press, the second press starts over and only shows the
        // toast again; the third, right after it, exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromFiltersShowsThePackStrip() throws Exception {
        ArtifactActivity activity = openPicture(null);
        activity.img_back_filter.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gridview1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridview).getVisibility());
        assertEquals(View.GONE, activity.img_back_filter.getVisibility());
    }

    @Test
    public void changeLangDialogHoldsAnAdAndCannotBeCancelled() throws Exception {
        ArtifactActivity activity = openPicture(null);
        activity.showChangeLangDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back cannot close it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotNull((AdView) dialog.findViewById(R.id.ads));
    }

    @Test
    public void isOnlineFollowsTheNetwork() throws Exception {
        ArtifactActivity activity = openPicture(null);
        // The shadow's default network counts as online; with no active network set, isOnline must
        // be false.
        assertTrue(activity.isOnline());
        shadowOf((ConnectivityManager) activity.getSystemService(ArtifactActivity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(activity.isOnline());
    }
}
