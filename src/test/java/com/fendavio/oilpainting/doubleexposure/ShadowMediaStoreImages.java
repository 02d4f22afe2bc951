/*
 * getBitmap opens the URI through the given resolver, so a URI registered with Robolectric's
 * shadow resolver yields the real decoded pixels.
 */
package com.fendavio.oilpainting.doubleexposure;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

// Gives MediaStore.Images.Media.getBitmap the phone's behaviour (Robolectric's own returns a blank picture).
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream is closed even when decoding fails; data that cannot be decoded gives null.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
