/*
 * Runs MainActivity's two buttons with scripted results. Each tap must start an image picker, the
 * picked URI is fed back as its result, and the editor intent that follows must carry that URI.
 * The return-mode editor is then answered with a file URI of a generated picture, which must
 * appear in the result view.
 */
package com.fendavio.oilpainting.doubleexposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call consumes the next two started intents, picker then editor, since
     * getNextStartedActivity takes them in order.
     */
    static Intent pick(MainActivity main, int button, Uri picked) {
        main.findViewById(button).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ArtifactActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(picked.toString(), edit.getStringExtra("ImageUri"));
        return edit;
    }

    @Test
    public void opensThePickedPictureInEachModeAndShowsWhatComesBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri picked = Uri.parse("content://media/external/images/media/3");
        // Save mode carries module 1; getIntExtra's default of 0 would show that the extra is
        // missing.
        assertEquals(1, pick(main, R.id.save_mode, picked).getIntExtra("module", 0));

        Intent edit = pick(main, R.id.return_mode, picked);
        assertFalse(edit.hasExtra("module"));
        Uri edited = Uri.fromFile(ArtifactActivityTest.picture(folder));
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("ImageUri", edited.toString()));
        ImageView result = (ImageView) main.findViewById(R.id.result);
        // (20, 15) lies away from the marked corner, so it must read COLOUR.
        assertEquals(ArtifactActivityTest.COLOUR, ((BitmapDrawable) result.getDrawable()).getBitmap().getPixel(20, 15));
    }
}
