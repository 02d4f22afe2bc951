/*
 * Turns a picked image into an editor launch: onClick opens the system picker for images, and
 * onActivityResult passes the returned URI string to ArtifactActivity as "ImageUri". The request
 * code carries the mode through the picker. Save mode adds module 1 and starts the editor without
 * waiting for it. Return mode starts it for a result, which comes back to the same method under
 * EDIT and is shown in the result view.
 */
package com.fendavio.oilpainting.doubleexposure;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

// The launcher: picks a picture and opens it in ArtifactActivity, in save mode or in return mode.
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The two picker codes say which button was tapped; EDIT marks the editor's answer.
     */
    private static final int PICK_TO_SAVE = 1, PICK_TO_RETURN = 2, EDIT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.save_mode).setOnClickListener(this);
        findViewById(R.id.return_mode).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, view.getId() == R.id.save_mode ? PICK_TO_SAVE : PICK_TO_RETURN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or editor changes nothing.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == EDIT) {
            // Only the path part of the returned URI is used, and it is decoded as a local file.
            String path = Uri.parse(data.getStringExtra("ImageUri")).getPath();
            ((ImageView) findViewById(R.id.result)).setImageBitmap(BitmapFactory.decodeFile(path));
            return;
        }
        Intent edit = new Intent(this, ArtifactActivity.class);
        edit.putExtra("ImageUri", data.getData().toString());
        if (requestCode == PICK_TO_SAVE) {
            edit.putExtra("module", 1);
            startActivity(edit);
        } else {
            startActivityForResult(edit, EDIT);
        }
    }
}
