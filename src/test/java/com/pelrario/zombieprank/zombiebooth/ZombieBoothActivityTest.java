/*
 * Exercises ZombieBoothActivity on generated photos: a 200x300 blue PNG, optionally with a
 * skin-coloured face oval, or a text file with a .png name. launch passes the path as "imguri" and
 * waits in settle until face fitting has placed three stickers or the screen has closed. face maps
 * the oval into StickerView coordinates through imageRect. The tests then check sticker kinds and
 * order, switching, touch selection, drag and delete, and the saved and shared picture.
 */
package com.pelrario.zombieprank.zombiebooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.SharingActivity;
import com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.drawable.StickerDrawable;
import com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.model.*;
import com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZombieBoothActivityTest {

    /**
     * FACE is in the 200x300 bitmap's own coordinates.
     */
    static final RectF FACE = new RectF(50, 60, 150, 220);
    static final int SKIN = Color.rgb(224, 172, 140);

    File photo(String name, boolean face, boolean image) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A file of text bytes with a picture name makes decoding fail, which drives the
            // not-supported path.
            if (!image) {
                out.write("not a picture".getBytes());
                return file;
            }
            // PNG at quality 100 is lossless, so BLUE and SKIN read back exactly.
            Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.drawColor(Color.BLUE);
            Paint p = new Paint();
            p.setColor(SKIN);
            if (face) c.drawOval(FACE, p);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    ZombieBoothActivity launch(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZombieBoothActivity.class)
                .putExtra("imguri", file.getPath());
        ZombieBoothActivity a = Robolectric.buildActivity(ZombieBoothActivity.class, intent).setup().get();
        // Stickers appear only after later main-looper work, so setup alone is not enough.
        settle(a, false);
        return a;
    }

    /** Runs main-looper work until three stickers show (or, with untilFinishing, the booth closes). */
    void settle(ZombieBoothActivity a, boolean untilFinishing) throws Exception {
        // The loop stops when the screen finishes, when three stickers show (unless untilFinishing
        // is set) or after 10 s. A timeout does not fail here; the asserts that follow do.
        // Sleeping between idles gives work on other threads time to post back.
        long end = System.currentTimeMillis() + 10000;
        while (!a.isFinishing() && (untilFinishing || view(a).getImages().size() < 3)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    StickerView view(ZombieBoothActivity a) {
        return a.findViewById(R.id.photoView);
    }

    /** The face oval in the view's coordinates. */
    RectF face(StickerView v) {
        RectF r = new RectF(FACE);
        Matrix m = new Matrix();
        // With imageRect at (0,0) and 400x600, the scale is 2 on both axes, so FACE becomes
        // (100,120)-(300,440).
        m.setScale(v.imageRect.width() / 200f, v.imageRect.height() / 300f);
        m.postTranslate(v.imageRect.left, v.imageRect.top);
        m.mapRect(r);
        return r;
    }

    void assertFitted(StickerView v) {
        List<StickerDrawable> s = v.getImages();
        assertEquals(3, s.size());
        // Expected order: index 0 from the mouth stickers, 1 from the bite stickers, 2 from the
        // eye stickers. Each id must appear in its own list.
        StickerOption[][] lists = {MouthStickers.STICKERS, BiteStickers.STICKERS, EyeStickers.STICKERS};
        for (int i = 0; i < 3; i++) {
            boolean listed = false;
            for (StickerOption o : lists[i]) listed |= o.getResId() == s.get(i).getResId();
            assertTrue(listed);
            // Every sticker centre must lie inside the mapped face box.
            assertTrue(face(v).contains(s.get(i).getCenterX(), s.get(i).getCenterY()));
        }
        // eyes above the bite wound (nose) above the mouth
        assertTrue(s.get(2).getCenterY() < s.get(1).getCenterY());
        assertTrue(s.get(1).getCenterY() < s.get(0).getCenterY());
    }

    @Test
    public void fitsStickersToTheFaceAndSwitchReplacesThem() throws Exception {
        ZombieBoothActivity a = launch(photo("face.png", true, true));
        StickerView v = view(a);
        assertFalse(a.isFinishing());
        assertFitted(v);
        List<StickerDrawable> old = new ArrayList<>(v.getImages());

        // Switch must fit three new stickers; none of the old drawable objects may remain.
        shadowOf(a).clickMenuItem(R.id.action_switch);
        assertFitted(v);
        for (StickerDrawable d : old) assertFalse(v.getImages().contains(d));
    }

    @Test
    public void closesWithToastWithoutFaceOrPicture() throws Exception {
        // A plain blue picture closes the screen with face_not_detected_toast.
        ZombieBoothActivity a = launch(photo("blue.png", false, true));
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.face_not_detected_toast), ShadowToast.getTextOfLatestToast());

        // An unreadable file closes it with not_supported_file instead.
        a = launch(photo("notes.png", false, false));
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.not_supported_file), ShadowToast.getTextOfLatestToast());
    }

    void touch(StickerView v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The event is dispatched straight to the view and recycled afterwards.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void touchSelectsDragsAndDeletes() throws Exception {
        StickerView v = view(launch(photo("face.png", true, true)));
        StickerDrawable mouth = v.getImages().get(0), bite = v.getImages().get(1);
        float x = bite.getCenterX(), y = bite.getCenterY();

        // A down press on the bite sticker's centre selects it alone.
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        assertTrue(bite.isSelected());
        assertFalse(mouth.isSelected());
        // Dragging by (+12, -7) moves its centre by exactly that amount.
        touch(v, MotionEvent.ACTION_MOVE, x + 12, y - 7);
        touch(v, MotionEvent.ACTION_UP, x + 12, y - 7);
        assertEquals(x + 12, bite.getCenterX(), 0.01);
        assertEquals(y - 7, bite.getCenterY(), 0.01);

        // A down press on the selected sticker's delete icon removes that sticker and leaves the
        // other two.
        PointF icon = bite.getDeleteIconPosition();
        touch(v, MotionEvent.ACTION_DOWN, icon.x, icon.y);
        assertEquals(2, v.getImages().size());
        assertFalse(v.getImages().contains(bite));
    }

    @Test
    public void saveWritesThePictureAndSharingSendsIt() throws Exception {
        ZombieBoothActivity a = launch(photo("face.png", true, true));
        StickerView v = view(a);
        Rect r = new Rect(v.imageRect);
        StickerDrawable mouth = v.getImages().get(0);
        // The saved bitmap has imageRect's size, so view coordinates minus imageRect's origin give
        // saved-picture coordinates.
        int mx = (int) mouth.getCenterX() - r.left, my = (int) mouth.getCenterY() - r.top;
        // The mouth is selected before saving, so the test can show that its frame and delete icon
        // are left out of the file.
        touch(v, MotionEvent.ACTION_DOWN, mouth.getCenterX(), mouth.getCenterY());
        PointF icon = mouth.getDeleteIconPosition();

        shadowOf(a).clickMenuItem(R.id.action_save);
        // Saving finishes asynchronously, so this waits until the screen closes.
        settle(a, true);
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), next.getComponent().getClassName());
        File file = new File(next.getStringExtra("imageUrl"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(r.width(), saved.getWidth());
        assertEquals(r.height(), saved.getHeight());
        // The corner pixel is background, so it stays blue.
        assertEquals(Color.BLUE, saved.getPixel(2, 2));
        float s = r.width() / 200f;
        // s scales both axes from the 200 px photo width. Point (70,90) is inside the oval centred
        // at (100,140) with radii 50 and 80: 0.36 + 0.39 = 0.75, which is below 1. It must still
        // be plain skin, so no sticker covers it.
        assertEquals(SKIN, saved.getPixel((int) (70 * s), (int) (90 * s)));
        int ink = saved.getPixel(mx, my);
        // Under the mouth sticker's centre the pixel is neither skin nor background, so the
        // sticker was drawn into the file.
        assertTrue(ink != SKIN && ink != Color.BLUE);
        // no selection frame or delete icon (both in colorAccent) in the saved picture
        assertNotEquals(a.getColor(R.color.colorAccent), saved.getPixel((int) icon.x - r.left, (int) icon.y - r.top));

        // SharingActivity is built from the same intent; it must show the saved bitmap exactly.
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class, next).setup().get();
        ImageView shown = sharing.findViewById(R.id.imageView_shared);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(saved));
        sharing.findViewById(R.id.button_share).performClick();
        Intent send = shadowOf(sharing).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
