// Stand-in for GPUImage's GPUImageView, which renders through OpenGL ES that this host lacks:
// an ImageView that shows the picture turned by its rotation.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileNotFoundException;

public class GPUImageView extends ImageView {
    private final GPUImage mGPUImage = new GPUImage();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        // The argument is ignored: this stub always uses ImageView's FIT_CENTER, unlike GPUImage,
        // which passes the given type on to its renderer.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Uri uri) {
        try {
            setImage(BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(uri)));
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.mImage = bitmap;
        setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public void setRotation(Rotation rotation) {
        mGPUImage.mRotation = rotation;
        setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
    }
}
