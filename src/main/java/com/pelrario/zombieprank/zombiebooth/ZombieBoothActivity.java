/*
 * Turns a photo from the device into a zombie prank image. Once the sticker view is laid out, the
 * activity decodes the file path from the launching intent at a reduced power-of-two size, rotates
 * it upright from its EXIF tag and shows it as the background. A background task then runs face
 * detection on that bitmap and turns the first face's landmarks into mouth, eye and bite
 * rectangles in view coordinates, kept in the list fields. On the UI thread a random sticker of
 * each kind is fitted into those rectangles, and the switch menu item repeats that pick. Saving
 * clears sticker selection, writes the view's bitmap through a save task and opens the sharing
 * screen; a failed load or detection ends the activity with a toast.
 */
package com.pelrario.zombieprank.zombiebooth;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.library.cache.core.CacheManager;
import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.SharingActivity;
import com.pelrario.zombieprank.utils.ImageSaveListener;
import com.pelrario.zombieprank.utils.LoadingDialog;
import com.pelrario.zombieprank.utils.PointUtils;
import com.pelrario.zombieprank.utils.SaveBitmapTask;
import com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.model.BiteStickers;
import com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.model.EyeStickers;
import com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.model.MouthStickers;
import com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.model.StickerOption;
import com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.drawable.StickerDrawable;
import com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.view.StickerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class ZombieBoothActivity extends AppCompatActivity implements ImageSaveListener {

    private static final String TAG = ZombieBoothActivity.class.getSimpleName();
    /**
     * Decoded background photo; it is set on the view after loading and recycled in onDestroy.
     */
    Bitmap photoBitmap;
    Resources resources;
    private StickerView stickerView;
    private int screenHeight;
    private int screenWidth;
    /**
     * A file path, not a content URI: it is read from the "imguri" extra and opened with File and
     * ExifInterface.
     */
    private String imageUri;
    /**
     * Shared CacheManager instance, cleared and destroyed in onDestroy.
     */
    private CacheManager adHelper;

    /**
     * Resource id of the sticker of each kind currently placed. Each add method passes the old id
     * to removeStickers before storing the new one, so a new pick replaces the previous stickers
     * rather than stacking on them.
     */
    private int mouthResId, biteResId, eyeResId, noseResId;
    /**
     * Target rectangles in sticker-view pixels. findFaceLandmarks rebuilds them on the detection
     * thread, and the add methods read them only after detection posts back to the UI thread. An
     * empty list makes the add method fall back to a single centred sticker.
     */
    public ArrayList<RectF> eyeRects = new ArrayList<>();
    public ArrayList<RectF> biteRects = new ArrayList<>();
    public ArrayList<RectF> mouthRects = new ArrayList<>();
    /**
     * Parallel to the rectangle lists: the add methods read faceAngles.get(i) for each rectangle
     * index i, so it must hold at least as many entries as any rectangle list. findFaceLandmarks
     * stores a single 0.
     */
    private ArrayList<Float> faceAngles = new ArrayList<>();
    private ArrayList<RectF> faceRects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zombie_booth);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Fills screenWidth and screenHeight, which centre fallback stickers on the first pass.
        updateScreenSize(getResources());
        adHelper = CacheManager.getInstance();
        stickerView = (StickerView) findViewById(R.id.photoView);

        resources = getResources();
        mouthResId = R.drawable.z_mouth_001;
        biteResId = R.drawable.z_bite_wound_001;
        eyeResId = R.drawable.z_eye_001;
        // Starting ids give the first removeStickers calls a value before any random pick has been
        // stored.
        noseResId = R.drawable.nose_01;

        // Loading waits for the first layout pass so the view has its size and image rectangle
        // before the photo is set and detection reads imageRect.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so later layout passes do not reload the photo and rerun
                // detection.
                stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Intent intent = getIntent();
                if (intent != null) {
                    imageUri = intent.getStringExtra("imguri");
                    // A missing extra counts as gallery; when it is false, nothing is loaded here.
                    boolean is_gallery = intent.getBooleanExtra("isGallery", true);
                    if (is_gallery) {
                        try {
                            // A null result or any exception from loading, such as a missing file
                            // or an unreadable image, ends the activity with the unsupported-file
                            // toast.
                            photoBitmap = loadScaledBitmap(imageUri);
                            if (photoBitmap != null) {
                                stickerView.setIsBGGallery(true);
                                stickerView.setBitmap(photoBitmap);
                                stickerView.invalidate();
                                // Detection starts only after the bitmap is on the view, because
                                // findFaceLandmarks maps into the view's imageRect.
                                detectFaces(photoBitmap);

                            } else {
                                Toast.makeText(ZombieBoothActivity.this, getString(R.string.not_supported_file), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } catch (Exception e) {
                            Toast.makeText(ZombieBoothActivity.this, getString(R.string.not_supported_file), Toast.LENGTH_LONG).show();
                            finish();
                        }

                    }
                }

            }
        });


        // This ad check runs at creation, apart from photo loading, which waits for layout.
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
    }

    /**
     * Returns the resource id of a random entry; a new Random is made per call. An empty array
     * makes nextInt throw IllegalArgumentException.
     */
    private int pickRandomSticker(StickerOption[] stickerArray) {
        Random r = new Random();
        return stickerArray[r.nextInt(stickerArray.length)].getResId();
    }

    /**
     * Decodes in two passes, bounds first and then pixels at a power-of-two inSampleSize, and
     * returns the result rotated by the EXIF orientation. With no rotation, a failed pixel decode
     * returns null, which the caller turns into a toast.
     */
    private Bitmap loadScaledBitmap(String imageUri) throws IOException {
        int targetW = getWindowManager().getDefaultDisplay().getWidth();
        int targetH = getWindowManager().getDefaultDisplay().getHeight();

        File file = new File(imageUri);
        InputStream is = new FileInputStream(file);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Bounds-only decode fills outWidth and outHeight without allocating pixels, so the stream
        // is reopened below for the real decode.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, bmOptions);
        is.close();
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Stays 0 for a normal, flipped or missing orientation tag. An IOException while reading
        // EXIF is swallowed, so the image is then used unrotated.
        int angle = 0;
        try {
            ExifInterface ei = new ExifInterface(imageUri);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }

            Log.v("KM", "Angle =" + angle);
        } catch (IOException e) {
        }
        //Find the correct scale value. It should be the power of 2.
        int targetMin = targetW < targetH ? targetW : targetH;
        int scaleFactor = 1;
        int imageWidth = photoW;
        int imageHeight = photoH;

        // Determine how much to scale down the image
        while (true) {
            // Halves only while both halves stay at least the display's shorter side, so neither
            // axis drops below it. Example: a 4000x3000 photo with targetMin 1080 passes once
            // (2000x1500, scale 2); 1000 is below 1080, so inSampleSize is 2. A photo already
            // under targetMin keeps scale 1.
            if (imageWidth / 2 < targetMin || imageHeight / 2 < targetMin) {
                break;
            }

            imageWidth /= 2;
            imageHeight /= 2;
            scaleFactor *= 2;

        }


        /* Set bitmap options to scale the image decode target */
        BitmapFactory.Options bmOptions1 = new BitmapFactory.Options();
        bmOptions1.inSampleSize = scaleFactor;
        InputStream is1 = new FileInputStream(file);
        Bitmap decodedBitmap = BitmapFactory.decodeStream(is1, null, bmOptions1);
        is1.close();

        if (angle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);

            // The matrix turns the whole decoded image, so 90 or 270 degrees swaps width and
            // height. The unrotated copy is recycled because only the new bitmap is returned.
            Bitmap rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);
            decodedBitmap.recycle();
            return rotatedBitmap;
        }
        return decodedBitmap;

    }

    /**
     * Replaces the mouth stickers with stickerResId. With no mouth rectangle it places one sticker
     * at scale 2 around a centre point; otherwise it adds one sticker per rectangle, scaled to fit
     * inside it. isFirstTime chooses screen centre over view centre for the fallback.
     */
    private void addMouthSticker(int stickerResId, boolean isFirstTime) {
        stickerView.removeStickers(mouthResId);
        // The new id is stored before the decode check, so even if decoding fails the next call
        // removes stickers under this id.
        mouthResId = stickerResId;
        /*create a bitmap from drawable*/
        Bitmap sticker = BitmapFactory.decodeResource(getResources(), mouthResId);
        if (sticker == null) {
            return;
        }
        Resources resources = getResources();

        if (mouthRects.size() <= 0) {

            StickerDrawable stickerD = new StickerDrawable(sticker, resources);
            stickerD.setResId(mouthResId);
            stickerView.addSticker(stickerD);

            int color = ContextCompat.getColor(ZombieBoothActivity.this, R.color.colorAccent);
            stickerD.setColor(color);
            stickerD.setDeleteIcon(BitmapFactory.decodeResource(getResources(), R.drawable.btn_close_normal));

            int centerX=0, centerY=0;
            if(isFirstTime){
                centerX = screenWidth / 2; // x
                centerY = screenHeight / 2; // y
            }else {
                centerX = stickerView.getWidth() / 2; // x
                centerY = stickerView.getHeight() / 2; // y
            }

            float scaleFactor = 2;

            stickerD.setScaleX(scaleFactor);
            stickerD.setScaleY(scaleFactor);

            // The rectangle has the sticker's unscaled bitmap size centred on the chosen point;
            // the scale of 2 is set on the drawable separately. Integer halving drops a pixel for
            // odd sizes.
            RectF rect = new RectF(centerX - sticker.getWidth() / 2, centerY - sticker.getHeight() / 2, centerX + sticker.getWidth() / 2, centerY + sticker.getHeight() / 2);
            stickerView.placeSticker(this, rect);
            stickerView.invalidate();

        } else {
            for (int i = 0; i < mouthRects.size(); i++) {
                /*Rescale the StickerDrawable*/
                StickerDrawable stickerD = new StickerDrawable(sticker, resources);
                stickerD.setResId(mouthResId);
                stickerView.addSticker(stickerD);

                int color = ContextCompat.getColor(ZombieBoothActivity.this, R.color.colorAccent);
                stickerD.setColor(color);
                stickerD.setDeleteIcon(BitmapFactory.decodeResource(getResources(), R.drawable.btn_close_normal));
                // Angle is the stored face angle divided by 60; with the single 0 that detection
                // stores, it is 0.
                stickerD.setAngle(faceAngles.get(i) * 1.0f / 60.0f);
                RectF rect = mouthRects.get(i);
                float targetWidth = rect.width();
                float targetHeight = rect.height();
                float scaleX = targetWidth / sticker.getWidth();
                float scaleY = targetHeight / sticker.getHeight();
                // The smaller ratio keeps the aspect ratio and fits the sticker inside the
                // rectangle. Example: a 300x200 rectangle and a 150x150 sticker give 2.0 and 1.33,
                // so 1.33 and a 200x200 sticker.
                float scale = scaleX < scaleY ? scaleX : scaleY;
                stickerD.setScaleX(scale);
                stickerD.setScaleY(scale);
                stickerView.placeSticker(this, rect);

                Log.e(TAG, "faceAngle.get(i): " + String.valueOf(faceAngles.get(i)));
                stickerView.invalidate();
            }
        }

    }

    /**
     * Orders the display metrics by orientation: screenWidth is the longer side in landscape and
     * the shorter side otherwise, and screenHeight is the other. Example: 1080x1920 metrics in
     * portrait give width 1080 and height 1920.
     */
    private void updateScreenSize(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        } else {
            screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        } else {
            screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Runs detection off the UI thread and, back on it, either places the stickers or ends the
     * activity; the loading dialog is dismissed in both outcomes.
     */
    private void detectFaces(final Bitmap bitmap) {
        AsyncTask<Void, Void, Void> detectionTask = new AsyncTask<Void, Void, Void>() {

            private SparseArray<Face> landmarks;
            private LoadingDialog loadingDialog;
            private int halfStatusBarHeight = 0;

            @Override
            protected void onPreExecute() {
                // Created on the UI thread before the background step begins.
                loadingDialog = new LoadingDialog(ZombieBoothActivity.this);
                halfStatusBarHeight = getStatusBarHeight() / 2;
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Fills the rectangle lists as a side effect; they are read only in onPostExecute,
                // after this returns.
                landmarks = findFaceLandmarks(bitmap);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Null (detector not ready, or an exception) and an empty result are handled
                // alike: toast, ad if ready, then finish.
                if (landmarks != null && landmarks.size() > 0) {
                    addStickers();
                    stickerView.setLandmark(landmarks);
                } else {
                    Toast.makeText(ZombieBoothActivity.this, R.string.face_not_detected_toast, Toast.LENGTH_LONG).show();
                    if (AdManager.isAdReady(getApplication())) {
                        AdManager.showAd();
                    }
                    finish();
                }
            }
        };
        detectionTask.execute();
    }

    /**
     * Detects faces in bitmap and, for the first non-null face only, builds one mouth, one
     * left-eye and one bite rectangle, mapped from bitmap pixels to view pixels. Returns every
     * detected face, or null when the detector is not operational or any exception occurs,
     * including a landmark list with fewer than eight entries.
     */
    private SparseArray<Face> findFaceLandmarks(Bitmap bitmap) {
        SparseArray<Face> faces = null;
        FaceDetector detector =
                new FaceDetector.Builder(this)
                        .setTrackingEnabled(true)
                        .setLandmarkType(1)
                        .setClassificationType(1)
                        .build();
        // The detector is released on this early exit as well as right after detection.
        if (!detector.isOperational()) {
            detector.release();
            return null;
        }
        faces = detector.detect(new Frame.Builder().setBitmap(bitmap).build());
        detector.release();
        // imageRect tells where the photo sits inside the view; its left and top are added after
        // scaling.
        int imageLeft = stickerView.imageRect.left;
        int imageTop = stickerView.imageRect.top;

        try {
            if (faces != null && faces.size() > 0) {
                Face thisFace = null;
                for (int i = 0; i < faces.size(); i++) {
                    thisFace = faces.valueAt(i);
                    if (thisFace != null) break;
                }
                if (thisFace == null) {
                    return null;
                }
                // Get the landmark data
                PointF leftEyePoint = thisFace.getLandmarks().get(0).getPosition();
                PointF rightEyePoint = thisFace.getLandmarks().get(1).getPosition();
                PointF mouthLeftPoint = thisFace.getLandmarks().get(2).getPosition();
                // Landmarks are taken by position in the face's landmark list, not looked up by
                // type, and index 3 is not used.
                PointF noseBasePoint = thisFace.getLandmarks().get(4).getPosition();
                PointF cheekRight = thisFace.getLandmarks().get(5).getPosition();
                PointF cheekLeft = thisFace.getLandmarks().get(6).getPosition();
                PointF bottomMouth = thisFace.getLandmarks().get(7).getPosition();

                // Compute the distance between eyes
                float dist = PointUtils.distance(leftEyePoint, rightEyePoint);
                // Eye distance becomes the side of the square eye rectangle and the width of the
                // bite rectangle; cheek distance sets the mouth padding.
                float eyeWidth = Math.abs(dist);
                float disMouth = Math.abs(PointUtils.distance(cheekLeft, cheekRight));

                // Compute ratio
                float rat = (float) stickerView.imageRect.width() / bitmap.getWidth();

                // Create rectangle representing mouth
                Matrix ratioMat = new Matrix();
                // rat maps bitmap pixels to view pixels from the widths alone, and the one factor
                // is applied to both axes. Example: a 2000-wide bitmap in a 1000-wide imageRect
                // gives 0.5.
                ratioMat.postScale(rat, rat);
                // Lists are replaced, not cleared, only when a face is found; otherwise they keep
                // their earlier contents.
                mouthRects = new ArrayList<>();
                // The mouth spans from half the cheek distance left of the left cheek to half
                // right of the right cheek, and from the mouth-left landmark's y down to half the
                // cheek distance below the bottom-mouth landmark.
                RectF mouthRect = new RectF(cheekLeft.x - disMouth / 2, mouthLeftPoint.y,
                        cheekRight.x + disMouth / 2, bottomMouth.y + disMouth / 2);
                // Scale comes before offset because the offset is already in view pixels.
                ratioMat.mapRect(mouthRect);
                mouthRect.offset(imageLeft, imageTop);
                mouthRects.add(mouthRect);

                //Create rectangle representing left eye
                eyeRects = new ArrayList<>();
                RectF eyeRectLeft = new RectF(leftEyePoint.x - eyeWidth / 2f,
                        leftEyePoint.y - eyeWidth / 2f,
                        leftEyePoint.x + eyeWidth / 2f,
                        leftEyePoint.y + eyeWidth / 2f);
                // Example with rat 0.5 and imageRect at (0,200): an eye at (800,600) with eyeWidth
                // 200 gives (700,500,900,700), then scales to (350,250,450,350), then offsets to
                // (350,450,450,550).
                ratioMat.mapRect(eyeRectLeft);
                eyeRectLeft.offset(imageLeft, imageTop);
                eyeRects.add(eyeRectLeft);

                //Create rectangle representing bite
                biteRects = new ArrayList<>();
                // The bite rectangle is eyeWidth wide and two thirds of eyeWidth tall, centred on
                // the nose-base landmark.
                RectF biteRect = new RectF(noseBasePoint.x - eyeWidth / 2f,
                        noseBasePoint.y - eyeWidth / 3f,
                        noseBasePoint.x + eyeWidth / 2f,
                        noseBasePoint.y + eyeWidth / 3f);
                ratioMat.mapRect(biteRect);
                biteRect.offset(imageLeft, imageTop);
                biteRects.add(biteRect);

                faceAngles = new ArrayList<>();
                // One angle of 0 matches the one rectangle in each list, so the add methods
                // compute an angle of 0.
                faceAngles.add(0f);

            }
            // faces may be null or empty here; the caller treats both as no face found.
            return faces;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same flow as addMouthSticker, for eyes: one sticker per eye rectangle, and detection fills
     * only the left eye. isFirsTime chooses the fallback centre.
     */
    private void addEyeSticker(int stickerResId, boolean isFirsTime) {
        stickerView.removeStickers(eyeResId);
        eyeResId = stickerResId;

         /*create a bitmap from drawable*/
        Bitmap sticker = BitmapFactory.decodeResource(getResources(), eyeResId);
        if (sticker == null) {
            return;
        }

        Resources resources = getResources();

        if (eyeRects.size() <= 0) {
            /*Rescale the StickerDrawable*/
            StickerDrawable stickerD = new StickerDrawable(sticker, resources);
            stickerD.setResId(eyeResId);
            stickerView.addSticker(stickerD);

            int color = ContextCompat.getColor(ZombieBoothActivity.this, R.color.colorAccent);
            stickerD.setColor(color);
            stickerD.setDeleteIcon(BitmapFactory.decodeResource(getResources(), R.drawable.btn_close_normal));

            int centerX=0, centerY=0;
            if(isFirsTime){
                centerX = screenWidth / 2; // x
                centerY = screenHeight / 2; // y
            }else {
                centerX = stickerView.getWidth() / 2; // x
                centerY = stickerView.getHeight() / 2; // y
            }

            float scaleFactor = 2;

            stickerD.setScaleX(scaleFactor);
            stickerD.setScaleY(scaleFactor);
            RectF rect = new RectF(centerX - sticker.getWidth() / 2, centerY - sticker.getHeight() / 2, centerX + sticker.getWidth() / 2, centerY + sticker.getHeight() / 2);
            stickerView.placeSticker(this, rect);
            stickerView.invalidate();

        } else {
            for (int i = 0; i < eyeRects.size(); i++) {
                 /*Rescale the StickerDrawable*/
                StickerDrawable stickerD = new StickerDrawable(sticker, resources);
                stickerD.setResId(eyeResId);
                stickerView.addSticker(stickerD);

                int color = ContextCompat.getColor(ZombieBoothActivity.this, R.color.colorAccent);
                stickerD.setColor(color);
                stickerD.setDeleteIcon(BitmapFactory.decodeResource(getResources(), R.drawable.btn_close_normal));

                RectF rect = eyeRects.get(i);
                float targetWidth = eyeRects.get(i).width();
                float targetHeight = eyeRects.get(i).height();
                float scaleX = targetWidth / sticker.getWidth();
                float scaleY = targetHeight / sticker.getHeight();
                float scale = scaleX < scaleY ? scaleX : scaleY;
                stickerD.setScaleX(scale);
                stickerD.setScaleY(scale);
                stickerView.placeSticker(this, eyeRects.get(i));

                // Reads the same-index faceAngles entry, so faceAngles must be at least as long as
                // eyeRects.
                stickerD.setAngle((faceAngles.get(i) * 1.0f / 60));

                stickerView.invalidate();
            }
        }
    }

    /**
     * Bite version of addMouthSticker, using biteRects built around the nose-base landmark.
     */
    private void addBiteSticker(int stickerResId, boolean isFirstTime) {
        stickerView.removeStickers(biteResId);
        biteResId = stickerResId;

        /*create a bitmap from drawable*/
        Bitmap sticker = BitmapFactory.decodeResource(getResources(), biteResId);
        if (sticker == null) {
            return;
        }

        Resources resources = getResources();
        if (biteRects.size() <= 0) {
             /*Rescale the StickerDrawable*/
            StickerDrawable stickerD = new StickerDrawable(sticker, resources);
            stickerD.setResId(biteResId);
            stickerView.addSticker(stickerD);

            int color = ContextCompat.getColor(ZombieBoothActivity.this, R.color.colorAccent);
            stickerD.setColor(color);
            stickerD.setDeleteIcon(BitmapFactory.decodeResource(getResources(), R.drawable.btn_close_normal));

            int centerX=0, centerY=0;
            if(isFirstTime){
                centerX = screenWidth / 2; // x
                centerY = screenHeight / 2; // y
            }else {
                centerX = stickerView.getWidth() / 2; // x
                centerY = stickerView.getHeight() / 2; // y
            }

            float scaleFactor = 2;

            stickerD.setScaleX(scaleFactor);
            stickerD.setScaleY(scaleFactor);
            RectF rect = new RectF(centerX - sticker.getWidth() / 2, centerY - sticker.getHeight() / 2, centerX + sticker.getWidth() / 2, centerY + sticker.getHeight() / 2);
            stickerView.placeSticker(this, rect);
            stickerView.invalidate();

        } else {
            for (int i = 0; i < biteRects.size(); i++) {
                    /*Rescale the StickerDrawable*/
                StickerDrawable stickerD = new StickerDrawable(sticker, resources);
                stickerD.setResId(biteResId);
                stickerView.addSticker(stickerD);

                int color = ContextCompat.getColor(ZombieBoothActivity.this, R.color.colorAccent);
                stickerD.setColor(color);
                stickerD.setDeleteIcon(BitmapFactory.decodeResource(getResources(), R.drawable.btn_close_normal));
                RectF rect = biteRects.get(i);
                float targetWidth = rect.width();
                float targetHeight = rect.height();
                float scaleX = targetWidth / sticker.getWidth();
                float scaleY = targetHeight / sticker.getHeight();
                float scale = scaleX < scaleY ? scaleX : scaleY;
                stickerD.setScaleX(scale);
                stickerD.setScaleY(scale);
                stickerView.placeSticker(this, rect);

                stickerD.setAngle((faceAngles.get(i) * 1.0f / 60));

                stickerView.invalidate();
            }
        }
    }

    /**
     * Replaces all three sticker kinds with random picks; it runs after detection and from the
     * switch menu item. Each call passes true, so a fallback sticker centres on the screen rather
     * than the view.
     */
    private void addStickers() {
        addMouthSticker(pickRandomSticker(MouthStickers.STICKERS), true);
        addBiteSticker(pickRandomSticker(BiteStickers.STICKERS), true);
        addEyeSticker(pickRandomSticker(EyeStickers.STICKERS), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only save reports the item as handled; home and switch still fall through to the
        // superclass.
        boolean status= false;
        if (id == R.id.action_save) {
            saveImage();
            status =true;
        }else if (id == android.R.id.home) {
            if (AdManager.isAdReady(getApplication())) {
                AdManager.showAd();
            }
            // Home shows an ad if one is ready and closes without saving.
            finish();

        }else if(id == R.id.action_switch){
            addStickers();
        }

        return status || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The field is nulled after recycling so the bitmap is not used or recycled again.
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }

        if (adHelper != null) {
            adHelper.clear();
            adHelper.destroy();
        }
        // The view is released after the photo it displayed has been recycled, just before the
        // superclass teardown.
        stickerView.release();
        System.gc();
        super.onDestroy();
    }

    public void saveImage() {       // post to local device;
        // Deselecting first keeps the selection frames out of the bitmap taken from the view; the
        // task reports back through onImageSaved.
        clearStickerSelection();
        SaveBitmapTask saveTask = new SaveBitmapTask(this, stickerView.getSavedBitmap(), this);
        saveTask.execute();
    }

    @Override
    public void onImageSaved(File imageFile) {
        Intent intent = new Intent(this, SharingActivity.class);
        intent.putExtra("imageUrl", imageFile.getPath());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The ad is shown before the superclass handles back and closes the activity.
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
        super.onBackPressed();
    }

    // this method is used to eliminate the additional drawing rectangle;
    public void clearStickerSelection() {
        // Invalidates after each deselected sticker; other image types in the list are left as
        // they are.
        for (int i = 0; i < stickerView.getImages().size(); i++) {
            if (stickerView.getImages().get(i) instanceof StickerDrawable) {
                ((StickerDrawable) stickerView.getImages().get(i)).setSelected(false);
                stickerView.invalidate();
            }
        }
    }

    /**
     * Looks up the platform's status bar height dimension by name. getIdentifier returns 0 when it
     * is absent, which leaves the result at 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
