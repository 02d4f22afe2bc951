/*
 * Shows a photo in a GPU-backed view, sends a compressed copy of it to a remote filter service
 * chosen from a horizontal thumbnail grid, and displays the image that comes back. onCreate reads
 * the photo from a file-path extra or a URI extra. It decodes, EXIF-rotates and screen-scales the
 * photo on a background thread, then stores a Base64 PNG in the shared encoded field on the UI
 * thread. A grid tap maps its position to a name in mSelectedPack and starts Callapi, whose result
 * Picasso downloads; the result is painted over, placed in the view and followed by an
 * interstitial ad. The options menu depends on Module: 1 saves a JPEG and opens sharing, while 0
 * writes a temp JPEG and returns its URI to the caller.
 */
package com.fendavio.oilpainting.doubleexposure;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.graphics.BitmapCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fendavio.oilpainting.doubleexposure.bost.AllStaticData;
import com.fendavio.oilpainting.doubleexposure.bost.ArrayListForCheckBOSTCatagory;
import com.fendavio.oilpainting.doubleexposure.bost.ImageAdepterForBOSTCatagory;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * The view fields stay null until onCreate calls initilizeVariables, so nothing that touches them
 * may run earlier.
 */
public class ArtifactActivity extends AppCompatActivity implements View.OnClickListener {

    private TwoWayGridView mImageGrid, mPackGrid;
    GPUImageToneCurveFilter filter;
    ImageView img_back_filter;
    GPUImageView img;
    Bitmap bitmap;
    Toolbar toolbar;
    Uri ImageUri;
    ProgressBar  progressloader;
    LinearLayout layout_progress;
    /**
     * Base64 PNG of the current photo. The empty string means no encoding has finished yet, and
     * the grid handlers then encode the filtered bitmap themselves before uploading.
     */
    String encoded = "";
    LinearLayout layout;
    public InterstitialAd interstitial;
    /**
     * Selects the menu and save behaviour. It is 0 by default and is replaced by the "module"
     * extra when present: 1 saves and shares, 0 returns a temp file, and other values only fall
     * through to the superclass.
     */
    Integer Module = 0;
    ImageView BackgroundBlurLayer;
    AdView adView;
    /**
     * Scratch reference for the item being built in initGrid; each loop pass assigns a new
     * instance before adding it to packItems.
     */
    ArrayListForCheckBOSTCatagory packItem;

    @Override
    public void onClick(View view) {

    }

    /**
     * Builds and shows a dialog from custom_dialog with its own banner ad; because it is not
     * cancelable, back presses and outside touches do not close it.
     */
    public void showChangeLangDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);
        dialogBuilder.setView(dialogView);


        AdView adView = (AdView) dialogView.findViewById(R.id.ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        try{
            adView.loadAd(adRequest);}
        catch (Exception e){}

        dialogBuilder.setCancelable(false);
        AlertDialog b = dialogBuilder.create();

        b.show();


    }
    /**
     * Prefixing with an empty string turns a null message into the text "null" instead of
     * throwing.
     */
    private void doToast(String msg) {
        Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Shows the app-wide interstitial kept in AppConstants when it has finished loading.
     * Otherwise, including when that one was never created, it loads a fresh ad and shows it from
     * onAdLoaded, so the ad appears only once loading completes.
     */
    private void ShowLoadedAd() {
        if (AppConstants.interstitial != null) {
            if (AppConstants.interstitial.isLoaded()){
                AppConstants.interstitial.show();
            }
            else {
                doToast("Loading ads.....");
                // The new ad is stored in this activity's field, not in AppConstants, so this
                // method never refreshes the shared one.
                interstitial = new InterstitialAd(ArtifactActivity.this);
                interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad));
                interstitial.loadAd(new AdRequest.Builder().build());
                interstitial.setAdListener(new ToastAdListener(ArtifactActivity.this) {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitial.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }
                });
            }
        } else {
            interstitial = new InterstitialAd(ArtifactActivity.this);
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad));
            interstitial.loadAd(new AdRequest.Builder().build());
            interstitial.setAdListener(new ToastAdListener(ArtifactActivity.this) {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so the title and fullscreen
        // settings come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artifact);
        progressloader = (ProgressBar) findViewById(R.id.progressloader);
        layout_progress = (LinearLayout) findViewById(R.id.layout_progress);
        adView = (AdView) findViewById(R.id.ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        try{
            adView.loadAd(adRequest);}
        catch (Exception e){}
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Image Filter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binds img and the grids and fills mSelectedPack; it must run before img.setImage below
        // and before initGrid, which both read those fields.
        initilizeVariables();
        // Two entry points: a plain file path in "image", or otherwise a URI string in "ImageUri".
        if (getIntent().hasExtra("image")) {
            String Path = getIntent().getStringExtra("image");
            Log.e("Path", Path);
            ImageUri = Uri.fromFile(new File(Path));
            // The view shows the full image at once, while the downscaled copy used for upload is
            // built off the UI thread below.
            img.setImage(ImageUri);
            // AsyncTask.execute runs this on the shared serial executor; MediaStore getBitmap
            // decodes the full-resolution image, which is why it stays off the main thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {


                    try {
                        final Bitmap bitmap1 = getScaledBitMapBaseOnScreenSize(MediaStore.Images.Media
                                .getBitmap(getContentResolver(), ImageUri));
                        // compressimage is posted back to the UI thread because the bitmap and
                        // encoded fields it writes are read by the grid click handlers, which also
                        // run there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                compressimage(bitmap1);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            ImageUri = Uri.parse(getIntent().getStringExtra("ImageUri"));
            img.setImage(ImageUri);
            Log.e("ImageUri", "" + ImageUri);
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        final Bitmap bitmap1 = getScaledBitMapBaseOnScreenSize(MediaStore.Images.Media
                                .getBitmap(getContentResolver(), ImageUri));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                compressimage(bitmap1);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        // getIntExtra's default of 1 applies only when the extra exists but is not an int; without
        // the extra, Module keeps its initial 0.
        if (getIntent().hasExtra("module")) {
            Module = getIntent().getIntExtra("module", 1);
        }
        showBannerAd();

        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        BackgroundBlurLayer.setImageResource(AllStaticData.BackgroundImage);
        // Leaves the image grid and shows the pack grid again, hiding this back control.
        img_back_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPackGrid.setVisibility(View.VISIBLE);
                mImageGrid.setVisibility(View.GONE);
                img_back_filter.setVisibility(View.GONE);
            }
        });
        initGrid();

    }

    // Encodes the bitmap as Base64 PNG; larger bitmaps are scaled smaller and get a lower quality value.
    private void compressimage(Bitmap imageview_bitmap) {
        bitmap = imageview_bitmap;

        // The test uses the bitmap's allocated bytes, not a file size. An ARGB_8888 bitmap of
        // 300x400 takes 480,000 bytes, under 512,000, so it is fitted into 1024x1024 and comes out
        // enlarged to 768x1024.
        if (BitmapCompat.getAllocationByteCount(bitmap) < (500 * 1024)) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap tempbitmap = scaleBitmapAndKeepRation(bitmap, 1024, 1024);
            tempbitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            encoded = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } else {
            // Quality falls as allocation grows. A 1080x1440 ARGB_8888 bitmap uses 6,220,800
            // bytes, giving 25,600,000 / 6,220,800 = 4 by integer division; anything over
            // 25,600,000 bytes would give 0, hence the floor of 1.
            int b = 512000 * 50;
            int quality = b / BitmapCompat.getAllocationByteCount(bitmap);
            if (quality == 0)
                quality = 1;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Larger inputs are fitted into a 512x512 box keeping aspect ratio, so 1080x1440
            // becomes 384x512.
            Bitmap tempbitmap = scaleBitmapAndKeepRation(bitmap, 512, 512);
            tempbitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);
            encoded = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

        }

    }


    /**
     * Index 0 of mSelectedPack is the "More" entry. Each later index must line up with the same
     * position in the pack grid built from AllStaticData.artifactsIds, because initGrid uses the
     * tapped position directly as the list index.
     */
    private void initilizeVariables() {
        layout = (LinearLayout) findViewById(R.id.BannerAd);
        img = (GPUImageView) findViewById(R.id.img);
        img.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        img_back_filter = (ImageView) findViewById(R.id.ic_back_filter);
        mImageGrid = (TwoWayGridView) findViewById(R.id.gridview);
        mPackGrid = (TwoWayGridView) findViewById(R.id.gridview1);
        BackgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        mSelectedPack.add("More");
        mSelectedPack.add("filte-57-hd");
        mSelectedPack.add("filte-58-hd");
        mSelectedPack.add("filte-59-hd");
        mSelectedPack.add("filte-60-hd");
        mSelectedPack.add("filte-61-hd");
        mSelectedPack.add("filte-62-hd");
        mSelectedPack.add("filte-63-hd");
        mSelectedPack.add("filte-64-hd");
        mSelectedPack.add("filte-65-hd");
        mSelectedPack.add("filte-66-hd");
        mSelectedPack.add("filte-67-hd");
        mSelectedPack.add("filte-68-hd");
        mSelectedPack.add("filte-69-hd");
        mSelectedPack.add("filte-70-hd");
        mSelectedPack.add("filte-71-hd");
        mSelectedPack.add("filte-72-hd");
        mSelectedPack.add("filte-73-hd");
        mSelectedPack.add("filte-74-hd");
        mSelectedPack.add("filte-75-hd");
        mSelectedPack.add("filte-76-hd");
        mSelectedPack.add("filte-77-hd");
        mSelectedPack.add("filte-78-hd");
        mSelectedPack.add("filte-79-hd");
        mSelectedPack.add("filte-80-hd");
        mSelectedPack.add("filte-81-hd");
        mSelectedPack.add("filte-82-hd");
        mSelectedPack.add("filte-83-hd");
        mSelectedPack.add("filte-84-hd");
        mSelectedPack.add("filter-3-th-hd");
        mSelectedPack.add("filter-4-th-hd");
        mSelectedPack.add("filter-5-th-hd");
        mSelectedPack.add("filter-6-th-hd");
        mSelectedPack.add("filter-7-th-hd");
        mSelectedPack.add("filter-8-th-hd");
        mSelectedPack.add("filter-9-th-hd");
        mSelectedPack.add("filter-10-th-hd");
        mSelectedPack.add("filter-11-th-hd");
        mSelectedPack.add("filter-12-th-hd");
        mSelectedPack.add("filter-13-th-hd");
        mSelectedPack.add("filter-14-th-hd");
        mSelectedPack.add("filter-15-th-hd");
        mSelectedPack.add("filter-16-th-hd");
        mSelectedPack.add("filter-17-th-hd");
        mSelectedPack.add("filter-18-th-hd");
        mSelectedPack.add("filter-19-th-hd");
        mSelectedPack.add("filter-20-th-hd");
        mSelectedPack.add("filter-21-th-hd");
        mSelectedPack.add("filter-22-th-hd");
        mSelectedPack.add("filter-23-th-hd");
        mSelectedPack.add("filter-24-th-hd");
        mSelectedPack.add("filter-25-th-hd");
        mSelectedPack.add("filter-26-th-hd");
        mSelectedPack.add("filter-27-th-hd");
        mSelectedPack.add("filter-28-th-hd");
        mSelectedPack.add("filter-29-th-hd");
        mSelectedPack.add("filter-30-th-hd");
        mSelectedPack.add("filter-33-th-hd");
        mSelectedPack.add("filter-34-th-hd");
        mSelectedPack.add("filter-35-th-hd");
        mSelectedPack.add("filter-36-th-hd");
        mSelectedPack.add("filter-37-th-hd");
        mSelectedPack.add("filter-38-th-hd");
        mSelectedPack.add("filter-39-th-hd");
        mSelectedPack.add("filter-40-th-hd");
        mSelectedPack.add("filter-41-hd");
        mSelectedPack.add("filter-42-hd");
        mSelectedPack.add("filter-43-hd");
        mSelectedPack.add("filter-44-hd");
        mSelectedPack.add("filter-45-hd");
        mSelectedPack.add("filter-46-hd");
        mSelectedPack.add("filter-47-hd");
        mSelectedPack.add("filter-48-hd");
        mSelectedPack.add("filter-49-hd");
        mSelectedPack.add("filter-50-hd");
        mSelectedPack.add("filter-51-hd");
        mSelectedPack.add("filter-52-hd");
        mSelectedPack.add("filter-53-hd");
        mSelectedPack.add("filter-54-hd");
        mSelectedPack.add("filter-55-hd");
        mSelectedPack.add("filter-56-hd");
        mSelectedPack.add("filter-57-hd");
        mSelectedPack.add("filter-58-hd");
        mSelectedPack.add("filter-59-hd");
        mSelectedPack.add("filter-60-hd");
        mSelectedPack.add("filter-61-hd");
        mSelectedPack.add("filter-62-hd");
        mSelectedPack.add("flame3-th-hd");
        mSelectedPack.add("molnia2-th-hd");
        mSelectedPack.add("plast7-hd");
        mSelectedPack.add("z18-hd");

    }

    /**
     * Rebuilds packItems from AllStaticData.artifactsIds, one item per drawable with its index as
     * ID, and wires the click that turns a grid position into an upload. Clearing first keeps a
     * second call from duplicating thumbnails.
     */
    private void initGrid() {
        packItems.clear();
        for (int i = 0; i < AllStaticData.artifactsIds.length; i++) {
            packItem = new ArrayListForCheckBOSTCatagory();
            packItem.setDrawableThumb(AllStaticData.artifactsIds[i]);
            packItem.setType(true);
            packItem.setID("" + i);
            packItems.add(packItem);
        }
        mPackGrid.setAdapter(new ImageAdepterForBOSTCatagory(getApplicationContext(),
                packItems));
        mPackGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView parent, View view, int position, long id) {
                // Position 0 opens a dialog with a larger grid instead of filtering directly.
                if (position == 0) {

                    SimpleAdapter adapter = new SimpleAdapter(ArtifactActivity.this, true, AllStaticData.artifactsIds);

                    LayoutInflater inflater = getLayoutInflater();

                    View dialogLayout = inflater.inflate(R.layout.dialoglist, null);
                    GridView grid = (GridView) dialogLayout.findViewById(R.id.gridview);
                    ImageView back = (ImageView) dialogLayout.findViewById(R.id.back);
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // dialog is read only when the button is tapped, and by then the
                            // assignment further down has run.
                            dialog.dismiss();
                        }
                    });
                    grid.setAdapter(adapter);
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            try {
                                // If the background encode has not finished, the currently
                                // filtered bitmap is encoded here on the UI thread so the request
                                // carries image data.
                                if (encoded.equals("")) {
                                    Bitmap bitmap = img.getGPUImage().getBitmapWithFilterApplied();

                                    compressimage(bitmap);
                                }
                                // The spinner shown here is hidden again by Callapi.onPreExecute,
                                // which swaps in layout_progress.
                                progressloader.setVisibility(View.VISIBLE);
                                // Dialog positions are shifted by one past the "More" entry, so
                                // dialog item 0 uploads with mSelectedPack.get(1).
                                Callapi callapi = new Callapi(encoded, img, mSelectedPack.get(position + 1));
                                callapi.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The transparent window background removes the default dialog fill so only
                    // the inflated layout is drawn.
                    dialog = new AlertDialog.Builder(ArtifactActivity.this).setView(dialogLayout).create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.show();
                } else {
                    try {
                        if (encoded.equals("")) {
                            Bitmap bitmap = img.getGPUImage().getBitmapWithFilterApplied();

                            compressimage(bitmap);
                        }
                        progressloader.setVisibility(View.VISIBLE);
                        // Here grid position and list index match one to one, so tapping position
                        // 3 sends mSelectedPack.get(3). The encoded string is captured now, so a
                        // later encode does not change this request.
                        Callapi callapi = new Callapi(encoded, img, mSelectedPack.get(position));
                        callapi.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Click listener that ignores every tap.
     */
    class EmptyItemClickListener implements TwoWayAdapterView.OnItemClickListener {

        @Override
        public void onItemClick(TwoWayAdapterView parent, View view, int position, long id) {
        }
    }

    /**
     * Thumbnail items backing mPackGrid, rebuilt by initGrid.
     */
    private ArrayList<ArrayListForCheckBOSTCatagory> packItems = new ArrayList<>();
    /**
     * Filter names, indexed by grid position, that are sent as the last path segment of the upload
     * URL.
     */
    public ArrayList<String> mSelectedPack = new ArrayList<>();
    int counter = 0;

    /**
     * Most recent list dialog from initGrid; the click handlers inside it dismiss through this
     * field.
     */
    private AlertDialog dialog;
    // Picasso holds its targets weakly: this keeps the result's target until it is loaded.
    private Target resultTarget;

    /**
     * Uploads the encoded image for one filter on a background thread and, on success, downloads
     * and shows the filtered result. doInBackground returns the server's file name or the literal
     * "error", and onPostExecute branches on that string on the UI thread.
     */
    private class Callapi extends AsyncTask<Object, Object, String> {
        /**
         * This encoded is the snapshot passed in and shadows the activity field.
         */
        String encoded, file_link, type;
        GPUImageView imageView;

        public Callapi(String encoded, GPUImageView imageView, String type) {
            this.encoded = encoded;
            this.imageView = imageView;
            this.type = type;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Swaps the small spinner, set visible by the click handler, for the full progress
            // layout while the upload runs.
            layout_progress.setVisibility(View.VISIBLE);
            progressloader.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Object[] params) {
            ArrayList<param> paramlist = new ArrayList<>();
            // The Base64 string is sent as a parameter named fileToUpload, and the filter name
            // selects the endpoint path.
            paramlist.add(new param("fileToUpload", encoded));
            geturl request = new geturl();
            // Any exception from the request is caught and reported as the string "error".
            try {
                file_link = request.makeHttpRequestpost("http://filters.example/" + type, paramlist).optString("file_link");
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
            return file_link;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            layout_progress.setVisibility(View.GONE);
            progressloader.setVisibility(View.GONE);
            System.out.println("kkkkkkkkkkk----lll" + s);
            // A failure shows a connectivity toast and leaves the current image in place.
            if (s.equals("error")) {
                Toast.makeText(ArtifactActivity.this, "Please Check Internet Connection !!", Toast.LENGTH_LONG).show();
            } else {
                // The downloaded image is treated as already upright, so any manual rotation on
                // the view is cleared before it is shown.
                imageView.setRotation(Rotation.NORMAL);

                // The result address is the output path plus the returned file name; assigning
                // resultTarget inline replaces the target of any earlier upload.
                Picasso.with(ArtifactActivity.this).load("http://filters.example/output/" + s).into(resultTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        // Picasso may hand over an immutable bitmap and a Canvas needs a mutable
                        // one, so the pixels are first copied with the same config.
                        Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
                        Canvas newCanvas = new Canvas(newBitmap);

                        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paintText.setColor(Color.RED);
                        paintText.setTextSize(27);

                        Rect rectText = new Rect();

                        paintText.setStyle(Paint.Style.FILL_AND_STROKE);

                        Paint paint = new Paint();

                        // With CLEAR, every pixel the text touches becomes fully transparent, so
                        // the red colour never shows; only the glyph shapes matter.
                        paintText.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                        // Only the measured height is used, as the height of the bottom strip.
                        paintText.getTextBounds("Hello World", 0, "Hello World".length(), rectText);

                        // The text starts at the horizontal middle because the paint keeps its
                        // default left alignment, and its baseline sits on the bottom edge.
                        int posX = newBitmap.getWidth() / 2;
                        int posY = newBitmap.getHeight();

                        // A full-width strip along the bottom, as tall as the measured text, is
                        // filled with a default Paint, which draws opaque black.
                        newCanvas.drawRect(0,newBitmap.getHeight()-rectText.height(),newBitmap.getWidth(),newBitmap.getHeight(),paint);

                        newCanvas.drawText("Hello World", posX, posY, paintText);

                        // The old image is released from the GPU view before the edited copy
                        // replaces it.
                        imageView.getGPUImage().deleteImage();
                        imageView.setImage(newBitmap);

                        // An interstitial follows each successful result.
                        ShowLoadedAd();
                    }

                    // On failure the view keeps the previous image, and the progress layout is
                    // already hidden.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });

            }
        }
    }

    /**
     * Maps the EXIF orientation tag of a file to clockwise degrees. The plain rotation tags give
     * 90, 180 or 270, while normal, mirrored and transposed values give 0, and so does a file that
     * cannot be read.
     */
    public static int getCameraPhotoOrientation(String imageFilePath) {
        int rotate = 0;
        try {

            ExifInterface exif = new ExifInterface(imageFilePath);
            String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            Log.d("exifOrientation", "" + exifOrientation);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("orientation :", orientation + "");
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * Applies the EXIF rotation, then resizes so the width equals the screen width and the height
     * keeps the aspect ratio; returns null if any step throws.
     */
    private Bitmap getScaledBitMapBaseOnScreenSize(Bitmap bitmapOriginal) {
        Bitmap scaledBitmap = null;
        try {
            // ImageUri.getPath() names a real file for file URIs; for other schemes the path
            // usually names no file, so the EXIF read fails and the rotation is 0.
            int rotation = getCameraPhotoOrientation(ImageUri.getPath());
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap bmp = Bitmap.createBitmap(bitmapOriginal, 0, 0, bitmapOriginal.getWidth(),
                    bitmapOriginal.getHeight(), matrix,
                    true);
            // A 3000x4000 photo on a 1080-pixel-wide screen has a ratio of 1.333, so it becomes
            // 1080x1440; the last argument false skips bilinear filtering.
            int height = getResources().getDisplayMetrics().widthPixels;
            double ratio = ((double) bmp.getHeight()) / bmp.getWidth();
            height = (int) (height * ratio);
            scaledBitmap = Bitmap.createScaledBitmap(bmp, getResources().getDisplayMetrics().widthPixels, height, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    /**
     * Fits the bitmap inside the box while keeping its aspect ratio. The scale is the smaller of
     * the two axis ratios, and createBitmap sizes the result to the scaled bounds, so one side
     * matches the box. Both calls in this class pass a square box, so the height-then-width
     * parameter order makes no difference there.
     */
    public static Bitmap scaleBitmapAndKeepRation(Bitmap TargetBmp, int reqHeightInPixels,
                                                 int reqWidthInPixels) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, TargetBmp.getWidth(), TargetBmp.getHeight()), new
                RectF(0, 0, reqWidthInPixels, reqHeightInPixels), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(TargetBmp, 0, 0, TargetBmp.getWidth(), TargetBmp.getHeight(), m, true);
    }


    /**
     * Module 1 gets the save menu with its rotate item forced visible; any other value gets the
     * filter menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Module == 1) {

            getMenuInflater().inflate(R.menu.save1, menu);
            MenuItem menuItem = menu.findItem(R.id.rotate);
            menuItem.setVisible(true);


        }
        else {
            getMenuInflater().inflate(R.menu.filter, menu);
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Both branches save the view's bitmap with its filter applied, not the original file.
        if (Module == 1) {

            if (id == R.id.save) {
                Bitmap bitmap = img.getGPUImage().getBitmapWithFilterApplied();

                Date date = new Date() ;
                // The name is the current time to the second plus .jpeg, inside a folder named
                // after the app at the root of external storage.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                String filename = dateFormat.format(date) + ".jpeg";

                String appname = getResources().getString(R.string.app_name);
                File storageDir = Environment.getExternalStorageDirectory();
                String mainPath = storageDir+"/"+appname;
                String path = mainPath + "/" + filename;
                // mkdirs creates the app folder and any missing parents, and does nothing if the
                // folder already exists.
                new File(mainPath).mkdirs();


                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }


                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                File file = new File(path);
                // The media-scanner broadcast asks the system to index the new file so it shows up
                // in gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
                Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();

                // The share screen receives the saved path, and this activity finishes so Back
                // does not return to the editor.
                Intent i = new Intent(getApplicationContext(), ShareActivitySingle.class);
                i.putExtra("ImagePath", path);
                startActivity(i);
                finish();

            } else if (id == R.id.rotate) {
                setRotationRight();
            } else if (id == android.R.id.home) {
                finish();
            }

        } else if (Module == 0) {
            if (id == R.id.action_done) {

                Bitmap bitmap = img.getGPUImage().getBitmapWithFilterApplied();

                String appname = getResources().getString(R.string.app_name);
                // temp.jpg in this folder is overwritten on every Done, so the caller must read
                // the returned URI before another edit replaces it.
                File file = new File(Environment.getExternalStorageDirectory(), appname + ".tempedit");

                if (!file.exists()) {
                    file.mkdir();
                }

                File pictureFile = new File(file, "temp.jpg");

                FileOutputStream out1 = null;
                try {
                    out1 = new FileOutputStream(pictureFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out1);
                try {
                    out1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Uri uri = Uri.fromFile(pictureFile);

                // The caller receives the file URI as a string under the same ImageUri key this
                // activity reads on entry.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("ImageUri", uri.toString());
                setResult(RESULT_OK, returnIntent);
                finish();
                // Returning true marks the item handled; the other paths fall through to the
                // superclass.
                return true;
            } else if (id == android.R.id.home) {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Quarter turns currently applied through setRotationRight, from 0 to 3.
     */
    int quarterTurns = 0;

    /**
     * Advances the view one quarter turn clockwise per call and wraps after four: normal, then 90,
     * 180, 270, then normal again.
     */
    public void setRotationRight() {
        if (quarterTurns == 0) {
            img.setRotation(Rotation.ROTATION_90);
            quarterTurns = 1;

        } else if (quarterTurns == 1) {
            img.setRotation(Rotation.ROTATION_180);
            quarterTurns = 2;

        } else if (quarterTurns == 2) {
            img.setRotation(Rotation.ROTATION_270);
            quarterTurns = 3;

        } else if (quarterTurns == 3) {
            img.setRotation(Rotation.NORMAL);
            quarterTurns = 0;

        }
    }

    InputStream is = null;


    /**
     * Reports true while the active network is connected or connecting, and false when there is no
     * active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private void showBannerAd() {
    }
    /**
     * Leaving takes two Back presses within three seconds: the first sets exit and schedules a
     * reset to false on the main thread after 3000 ms.
     */
    @Override
    public void onBackPressed() {
        if (exit) {
            finish();
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_LONG).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }

    }
    /**
     * True only during the three-second window after a first Back press.
     */
    private boolean exit = false;

}
