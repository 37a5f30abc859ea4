/*
 * Opens ZombieOnPhotoActivity on a 200x100 grey PNG and exercises its ZombieOnPhotoView. It covers
 * the overlay strip and opacity panel, stickers picked in StickerCategoryActivity, text stickers
 * from TextArtLibActivity, free-hand drawing with undo, redo and done, the order of Back presses,
 * and saving to SharingActivity. setUp idles the main looper before reading the view's centre into
 * cx and cy. Every check then renders the view with shot and reads pixels, so colours must match
 * exactly.
 */
package com.pelrario.zombieprank.zombieonphoto;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.textartlib.TextArtLibActivity;
import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.SharingActivity;
import com.pelrario.zombieprank.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZombieOnPhotoActivityTest {

    /**
     * An opaque mid-grey; PNG keeps it exact, so pixel equality can be used.
     */
    private static final int GREY = 0xFF808080;
    private ZombieOnPhotoActivity activity;
    private ZombieOnPhotoView view;
    /**
     * cx and cy are the view's centre, read after layout in setUp.
     */
    private float cx, cy;

    private static String image(String name, int w, int h, int color) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZombieOnPhotoActivity.class)
                .putExtra("imguri", image("photo.png", 200, 100, GREY));
        activity = Robolectric.buildActivity(ZombieOnPhotoActivity.class, intent).setup().get();
        // Idling runs posted main-looper work before the view size is read.
        idle();
        view = activity.findViewById(R.id.geoFilterView);
        cx = view.getWidth() / 2f;
        cy = view.getHeight() / 2f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shot() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Only exact matches count, so blended edge pixels of a stroke or text are left out.
     */
    private int count(int color) {
        Bitmap bitmap = shot();
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int p : px) {
            n += p == color ? 1 : 0;
        }
        return n;
    }

    private void touch(int action, float x, float y) {
        // The event times are 0 and the event is never recycled; only the action and position
        // matter to these checks.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    /**
     * In the opacity panel, child 1 deletes the selected sticker and hides the panel. Child 2 only
     * hides the panel.
     */
    private View panelButton(int i) {
        return ((ViewGroup) find(R.id.layoutOpacity)).getChildAt(i);
    }

    /**
     * This assumes a startActivityForResult call has happened; if none has, the shadow returns
     * null and this throws.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void photoWithOverlayStripAndOpacityPanel() {
        // The 200x100 photo fills the view's width, the first overlay sits in the middle.
        assertEquals(1, view.stickers.size());
        // The photo fills the view's width, so the edge pixels at the vertical centre are grey,
        // while the centre is covered by the first overlay.
        Bitmap shot = shot();
        assertEquals(GREY, shot.getPixel(2, (int) cy));
        assertEquals(GREY, shot.getPixel(view.getWidth() - 2, (int) cy));
        int overlaid = shot.getPixel((int) cx, (int) cy);
        assertNotEquals(GREY, overlaid);
        ((ViewGroup) find(R.id.linearLayout_filters)).getChildAt(2).performClick();
        // The third item in the filter strip adds a second overlay on top, which changes the
        // centre pixel.
        assertEquals(2, view.stickers.size());
        assertNotEquals(overlaid, shot().getPixel((int) cx, (int) cy));
        // The top overlay is tapped; alpha 0 hides it, delete removes it.
        touch(ACTION_DOWN, cx, cy);
        // Tapping the centre selects the top overlay and shows the opacity panel.
        assertEquals(View.VISIBLE, find(R.id.layoutOpacity).getVisibility());
        ((SeekBar) find(R.id.alpha_value)).setProgress(0);
        // Alpha 0 hides the top overlay, so the first overlay's pixel shows again.
        assertEquals(overlaid, shot().getPixel((int) cx, (int) cy));
        panelButton(1).performClick();
        assertEquals(1, view.stickers.size());
        assertEquals(View.GONE, find(R.id.layoutOpacity).getVisibility());
        // After the delete, tapping the remaining overlay shows its own alpha, 255.
        touch(ACTION_DOWN, cx, cy);
        assertEquals(255, ((SeekBar) find(R.id.alpha_value)).getProgress());
        // Tapping at x = 2, off every overlay, hides the panel.
        touch(ACTION_DOWN, 2, cy);
        assertEquals(View.GONE, find(R.id.layoutOpacity).getVisibility());
        touch(ACTION_DOWN, cx, cy);
        // Closing the panel with child 2 keeps the sticker.
        panelButton(2).performClick();
        assertEquals(View.GONE, find(R.id.layoutOpacity).getVisibility());
        assertEquals(1, view.stickers.size());
    }

    private void pickSticker(String path) {
        // button3 opens StickerCategoryActivity for a result. The picker's ListView, the first
        // child of its content, lists file paths.
        find(R.id.button3).performClick();
        Intent intent = started();
        assertEquals(StickerCategoryActivity.class.getName(), intent.getComponent().getClassName());
        StickerCategoryActivity picker = Robolectric.buildActivity(StickerCategoryActivity.class, intent).setup().get();
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (path.equals(list.getItemAtPosition(i))) {
                // The item whose path matches is clicked, which sets the picker's result.
                list.performItemClick(null, i, i);
            }
        }
        // The picker's result code and intent are handed back to the photo screen as its activity
        // result.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickedStickersAreRemovedThroughOptions() throws Exception {
        pickSticker(image("a.png", 40, 40, Color.MAGENTA));
        pickSticker(image("b.png", 20, 20, Color.CYAN));
        assertEquals(3, view.stickers.size());
        // Picked stickers are removable, and the last one, the 20x20 cyan square, is on top at the
        // centre.
        assertTrue(view.stickers.get(1).isRemovable() && view.stickers.get(2).isRemovable());
        assertEquals(Color.CYAN, shot().getPixel((int) cx, (int) cy));
        touch(ACTION_DOWN, cx, cy);
        // Tapping a removable sticker opens a dialog. Its first item removes the sticker, so the
        // magenta one beneath shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, view.stickers.size());
        assertEquals(Color.MAGENTA, shot().getPixel((int) cx, (int) cy));
    }

    private void textArt(String text) {
        find(R.id.text).performClick();
        Intent intent = started();
        TextArtLibActivity textArt = Robolectric.buildActivity(TextArtLibActivity.class, intent).setup().get();
        // The text-art form has the EditText as child 0 and the confirm button as child 1;
        // confirming finishes that screen.
        ViewGroup form = (ViewGroup) ((ViewGroup) textArt.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
        assertTrue(textArt.isFinishing());
        shadowOf(activity).receiveResult(intent, shadowOf(textArt).getResultCode(), shadowOf(textArt).getResultIntent());
    }

    @Test
    public void typedTextBecomesRemovableSticker() {
        // An empty text adds no sticker.
        textArt("");
        assertEquals(1, view.stickers.size());
        textArt("Boo");
        assertEquals(2, view.stickers.size());
        assertTrue(view.stickers.get(1).isRemovable());
        // "Boo" adds a removable sticker that draws more than 50 exact-white pixels.
        assertTrue(count(Color.WHITE) > 50);
    }

    @Test
    public void drawingUndoRedoAndBack() {
        // The filters button enters drawing mode and shows colorPicker.
        find(R.id.filters).performClick();
        idle();
        // cy is read again after idling, so the stroke uses the view's height in drawing mode.
        cy = view.getHeight() / 2f;
        assertTrue(activity.colorPicker.isShowing());
        ViewGroup picker = (ViewGroup) activity.colorPicker.getView();
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        ((SeekBar) picker.getChildAt(1)).setProgress(20);
        // Clicking the third swatch of the first row stores blue as the brush colour.
        assertEquals(Color.BLUE, PreferenceUtil.getBrushColor(activity));
        touch(ACTION_DOWN, 10, cy);
        touch(ACTION_MOVE, 60, cy);
        touch(ACTION_UP, 110, cy);
        // The stroke runs 100 px, from x 10 to 110. So 1900 to 2700 exact-blue pixels means it is
        // roughly 19 to 27 px thick.
        int drawn = count(Color.BLUE);
        assertTrue(drawn > 1900 && drawn < 2700);
        // Undo removes the whole stroke, and redo brings back exactly the same pixels.
        find(R.id.imageViewUndoClick).performClick();
        assertEquals(0, count(Color.BLUE));
        find(R.id.imageViewRedoClick).performClick();
        assertEquals(drawn, count(Color.BLUE));
        find(R.id.imageViewDoneClick).performClick();
        idle();
        // After Done, the stroke is part of the picture to be saved, still at x 60 on the middle
        // row.
        Bitmap photo = view.getFinalBitmapForSave();
        assertEquals("the stroke keeps its place on the photo", Color.BLUE, photo.getPixel(60, photo.getHeight() / 2));
        // Back closes the picker, then leaves drawing mode, then leaves the screen.
        activity.onBackPressed();
        // The first Back closes only the picker and keeps the view on screen.
        assertFalse(activity.colorPicker.isShowing());
        assertNotNull(view.getParent());
        // After re-entering drawing mode, one Back leaves its toolbar visible and a second Back
        // leaves drawing mode.
        find(R.id.filters).performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, find(R.id.layouttopBarFreeHand).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, find(R.id.layouttopBarFreeHand).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.right_labels).getVisibility());
        // Outside drawing mode a drag draws nothing, so the blue count is unchanged.
        touch(ACTION_DOWN, 10, 10);
        touch(ACTION_UP, 10, 100);
        assertEquals(drawn, count(Color.BLUE));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Only the last Back finishes the screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * Triggers the toolbar's save item as if it were tapped.
     */
    private void save() {
        ((Toolbar) find(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
    }

    @Test
    public void saveWritesPictureAndOpensSharing() throws Exception {
        save();
        Intent sharing;
        long end = System.currentTimeMillis() + 10000;
        // Saving finishes asynchronously, so the loop alternates 20 ms sleeps with idles until
        // SharingActivity starts or 10 s pass.
        while ((sharing = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(sharing.getStringExtra("imageUrl"));
        // The saved picture is as wide as the view. Its corner is grey photo, and its centre
        // matches what is on screen.
        assertEquals(view.getWidth(), saved.getWidth());
        assertEquals(GREY, saved.getPixel(0, 0));
        assertEquals(shot().getPixel((int) cx, (int) cy), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // Deleting the only overlay and then saving shows msg_add_stickers and starts no screen.
        touch(ACTION_DOWN, cx, cy);
        panelButton(1).performClick();
        save();
        idle();
        assertEquals(activity.getString(R.string.msg_add_stickers), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
