/*
 * Reads the path once in onCreate and uses it twice: it is decoded for the preview and, on each
 * share tap, wrapped as the stream of the send intent. What is shared is therefore the file on
 * disk, not the shown bitmap.
 */
package com.fendavio.oilpainting.doubleexposure;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

// Shows the saved picture (extra "ImagePath") and shares it as a JPEG.
public class ShareActivitySingle extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        final String path = getIntent().getStringExtra("ImagePath");
        ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                // The chooser wraps the intent, so the user picks the receiving app on every tap.
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
