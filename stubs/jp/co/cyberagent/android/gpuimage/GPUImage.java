// Stand-in for GPUImage, which renders through OpenGL ES that this host lacks: it holds the picture
// and its rotation, and applies no filter.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class GPUImage {
    public enum ScaleType {CENTER_INSIDE}

    Bitmap mImage;
    Rotation mRotation = Rotation.NORMAL;

    public Bitmap getBitmapWithFilterApplied() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90 * mRotation.ordinal());
        return Bitmap.createBitmap(mImage, 0, 0, mImage.getWidth(), mImage.getHeight(), matrix, true);
    }

    public void deleteImage() {
        mImage = null;
    }
}
