/*
 * Runs a photo editor screen: once the editing view has been laid out, it loads the photo named by
 * the launch intent and lays a default filter image over it as a sticker. From there the user can
 * add more filter overlays, gallery stickers or text art (text comes back as an image file), or
 * switch into freehand drawing with a brush and colour picker. Tapping a sticker either opens an
 * opacity bar that works on selectedSticker or offers a remove dialog, depending on whether the
 * sticker is removable. Most actions hide the opacity bar first. Saving renders the view's final
 * bitmap in a SaveImageTask, which calls back into openSharing.
 */
package com.pelrario.zombieprank.zombieonphoto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.km.drawonphotolib.ColorPicker;
import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.textartlib.TextArtLibActivity;
import com.km.textartlib.TextArtLibTextArtView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.SharingActivity;
import com.pelrario.zombieprank.utils.BitmapUtil;
import com.pelrario.zombieprank.utils.FilterResources;
import com.pelrario.zombieprank.utils.FilterViewBuilder;
import com.pelrario.zombieprank.utils.OnCanvasTouchListener;
import com.pelrario.zombieprank.utils.OnFilterSelectedListener;
import com.pelrario.zombieprank.utils.OnImageSavedListener;
import com.pelrario.zombieprank.utils.PreferenceUtil;
import com.pelrario.zombieprank.utils.SaveImageTask;
import com.pelrario.zombieprank.zombieonphoto.sticker.Sticker;
import com.pelrario.zombieprank.zombieonphoto.sticker.touch.TouchPoint;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the listener for every editing widget: seek bar, floating menu, brush styles, filter
 * strip, canvas touches, save completion and sticker taps, so every callback lands in this one
 * class.
 */
public class ZombieOnPhotoActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        FloatingActionsMenu.OnFloatingActionsMenuUpdateListener, com.km.drawonphotolib.brushstyles.BrushStyleListener,
        OnFilterSelectedListener, OnCanvasTouchListener, OnImageSavedListener, ZombieOnPhotoView.OnStickerTapListener {

    /**
     * Rebuilt on each showBrushPicker call; onBackPressed reads it to tell whether a picker is
     * open.
     */
    public ColorPicker colorPicker;
    /**
     * Copied from the last Brush passed to setDrawingObject and used to fill brushStyle.
     */
    private int brushColor, brushSize, brushHardness, brushOpacityValue, brushFlags;
    private Toolbar toolbar;
    private HorizontalScrollView filtersScrollView;
    private LinearLayout opacityLayout;
    /**
     * Both are recycled in onDestroy; filterBitmap holds only the most recent filter decode.
     */
    private Bitmap photoBitmap, filterBitmap;
    private SeekBar alphaSeekBar;
    private View freeHandTopBar;
    /**
     * Stays null until setDrawingObject runs, and is passed as-is to each new ColorPicker.
     */
    private BrushSettings brushStyle;
    private ZombieOnPhotoView photoView;
    private Brush drawingObject;
    private RelativeLayout bottomBar;
    FloatingActionsMenu actionsMenu;
    FloatingActionButton textButton, stickerButton, filtersButton;
    /**
     * Request codes that onActivityResult uses to route results from the text and sticker
     * activities.
     */
    private final int TEXT_REQUEST_CODE = 1100;
    private final int STICKER_REQUEST_CODE = 1001;
    private RelativeLayout colorLayout;
    /**
     * The picker view currently attached to colorLayout, kept so the next showBrushPicker can
     * detach it first.
     */
    private View brushView;
    private Intent launchIntent;
    private String imageUri;
    /**
     * Mirrors the seek bar's latest value; its first value, 100, becomes the bar's starting
     * progress.
     */
    private int opacity = 100;
    /**
     * The last non-removable sticker that was tapped; the opacity bar and deleteSticker act on it.
     */
    Sticker selectedSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zombie_on_photo);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The HTML font tag draws the title text in white.
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.text_zombie_photo) + "</font>"));

        // Saved in a field because the photo is read from it later, inside the layout listener set
        // up by initViews.
        launchIntent = getIntent();
        initViews();

        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
    }

    /**
     * Decodes a file into a removable sticker and centres it in the view; a file that can't be
     * decoded is ignored. Example: a 1080x1500 view with a 400x200 bitmap gives offsets
     * 540-200=340 and 750-100=650.
     */
    private void addStickerFromFile(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            Resources resources = getResources();
            Sticker zombieOnPhotoSticker = new Sticker(bitmap, resources);
            photoView.addSticker(zombieOnPhotoSticker);

            // Marking it removable means a later tap opens the remove dialog instead of the
            // opacity bar.
            zombieOnPhotoSticker.setSelected(false);
            zombieOnPhotoSticker.setRemovable(true);

            int spaceX = (photoView.getWidth() / 2) - (bitmap.getWidth() / 2);
            int spaceY = (photoView.getHeight() / 2) - (bitmap.getHeight() / 2);

            int[] index = new int[2];
            index[0] = spaceX;
            index[1] = spaceY;
            photoView.positionStickers(this, true, index);
            photoView.invalidate();
        }
    }

    private void initViews() {

        opacityLayout = (LinearLayout) findViewById(R.id.layoutOpacity);
        alphaSeekBar = (SeekBar) findViewById(R.id.alpha_value);
        // At this point the bar still has its default maximum of 100, so progress 100 fits.
        // Raising the max to 255 afterwards gives the alpha range 0..255 and leaves the thumb at
        // 100. The listener is attached last, so this setup triggers no onProgressChanged.
        alphaSeekBar.setProgress(opacity);
        alphaSeekBar.setMax(255);
        alphaSeekBar.setOnSeekBarChangeListener(this);

        freeHandTopBar = findViewById(R.id.layouttopBarFreeHand);
        bottomBar = (RelativeLayout) findViewById(R.id.bottombar);
        // Starts hidden; onBackPressed checks this bar's visibility when deciding whether to leave
        // the screen.
        bottomBar.setVisibility(View.GONE);
        colorLayout = (RelativeLayout) findViewById(R.id.colorRelative);

        actionsMenu = (FloatingActionsMenu) findViewById(R.id.right_labels);
        actionsMenu.setOnFloatingActionsMenuUpdateListener(this);


        textButton = (FloatingActionButton) findViewById(R.id.text);
        textButton.setIcon(R.drawable.ic_text);
        textButton.setStrokeVisible(false);

        stickerButton = (FloatingActionButton) findViewById(R.id.button3);
        stickerButton.setIcon(R.drawable.ic_lovesticker);
        stickerButton.setStrokeVisible(false);
        // Leaves drawing mode and opens the sticker gallery, passing drawable ids for its back,
        // done and top-bar graphics. The chosen paths come back in onActivityResult under
        // STICKER_REQUEST_CODE.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.GONE);
                }
                photoView.setFreHandDrawMode(false);
                Intent intent = new Intent(ZombieOnPhotoActivity.this, StickerCategoryActivity.class);
                intent.putExtra("back_button", R.drawable.ic_arrow_back_black_24dp);
                intent.putExtra("done_button", R.drawable.ic_check_black_24dp);
                intent.putExtra("top_bar", R.drawable.topbar);
                startActivityForResult(intent, STICKER_REQUEST_CODE);
            }
        });


        filtersButton = (FloatingActionButton) findViewById(R.id.filters);
        filtersButton.setIcon(R.drawable.ic_filters);
        filtersButton.setStrokeVisible(false);

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.GONE);
                }
                photoView.setFreHandDrawMode(false);
                Intent intent = new Intent(ZombieOnPhotoActivity.this, TextArtLibActivity.class);

                // Each launch replaces the library's static text view with a fresh one that starts
                // with the given font.
                TextArtLibActivity.textArtView = new TextArtLibTextArtView(ZombieOnPhotoActivity.this);
                TextArtLibActivity.textArtView.setInitialFontName("fonts/AlexBrush-Regular.ttf");

                // Turns off shadow, gradient and background in the text editor and passes the
                // drawables and colours it should use. The result arrives as an image path under
                // TEXT_REQUEST_CODE.
                intent.putExtra(com.km.textartlib.Constants.EXTRA_ENABLE_SHADOW, false);
                intent.putExtra(com.km.textartlib.Constants.EXTRA_ENABLE_GRADIENT, false);

                intent.putExtra(com.km.textartlib.Constants.EXTRA_BACK_BUTTON, R.drawable.selector_back_text);
                intent.putExtra(com.km.textartlib.Constants.EXTRA_DONE_BUTTON, R.drawable.selector_done_text);
                intent.putExtra(com.km.textartlib.Constants.EXTRA_TOP_BAR, R.drawable.topbar);

                intent.putExtra(com.km.textartlib.Constants.EXTRA_FONT_BAR, R.drawable.topbar);
                intent.putExtra(com.km.textartlib.Constants.EXTRA_COLOR_BAR, R.drawable.topbar);
                intent.putExtra(com.km.textartlib.Constants.EXTRA_ENABLE_BACKGROUND, false);

                intent.putExtra(com.km.textartlib.Constants.EXTRA_BACKGROUND_COLOR, 0);
                intent.putExtra(com.km.textartlib.Constants.EXTRA_SEEKBAR_THUMB, R.drawable.thumb);
                intent.putExtra(com.km.textartlib.Constants.EXTRA_SEEKBAR_BACKGROUND, R.drawable.bg_seekbar);
                intent.putExtra(com.km.textartlib.Constants.EXTRA_FONT_SIZE_BACKGROUND, R.drawable.bg_fontsize);
                intent.putExtra(com.km.textartlib.Constants.EXTRA_TEXT_INPUT_BACKGROUND, R.drawable.textinputfield);
                intent.putExtra(com.km.textartlib.Constants.EXTRA_CHECKED_ICON, R.drawable.ic_checked);
                intent.putExtra(com.km.textartlib.Constants.EXTRA_PRIMARY_COLOR, Color.parseColor("#FFFFFF"));
                intent.putExtra(com.km.textartlib.Constants.EXTRA_SECONDARY_COLOR, Color.parseColor("#3498DB"));
                startActivityForResult(intent, TEXT_REQUEST_CODE);
            }
        });

        // This button enters freehand drawing. It hides the menu and the filter strip, shows the
        // freehand top bar, turns on draw mode and opens the brush picker. Done, back or the
        // picker's onClose undo these steps.
        filtersButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.GONE);
                }
                actionsMenu.setVisibility(View.GONE);
                freeHandTopBar.setVisibility(View.VISIBLE);
                filtersScrollView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                photoView.setFreHandDrawMode(true);
                showBrushPicker();
            }
        });


        // Assigned after the click listeners that use it, which is fine because they only read it
        // when clicked.
        filtersScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrl_for_filters);
        photoView = (ZombieOnPhotoView) findViewById(R.id.geoFilterView);
        photoView.setOnTapListener(this);
        photoView.setCanvasTouchListener(this);

        // The photo is loaded once the view knows its size.
        photoView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Layout passes repeat, so removing the listener here makes the photo load
                        // only once.
                        photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        if (launchIntent != null) {
                            imageUri = launchIntent.getStringExtra("imguri");
                            try {
                                // The view's width and height are only non-zero after layout,
                                // which is why decoding runs inside this listener rather than in
                                // onCreate.
                                photoBitmap = BitmapUtil.decodeSampledBitmap(ZombieOnPhotoActivity.this, photoView.getWidth(), photoView.getHeight(), true, null, imageUri);
                                if (photoBitmap != null) {
                                    photoView.setBitmap(photoBitmap);
                                    // Puts the first filter over the photo as soon as the photo is
                                    // shown.
                                    applyFilter(0);
                                }

                            } catch (OutOfMemoryError ome) {
                                if (photoBitmap != null) {
                                    photoBitmap.recycle();
                                    photoBitmap = null;
                                    System.gc();
                                }

                                Toast.makeText(ZombieOnPhotoActivity.this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();


                            }
                        }
                    }
                });
        // Runs at once, before the layout listener fires, so the filter strip is built before the
        // photo arrives.
        loadFilters();
    }

    private void loadFilters() {
        filtersScrollView.setVisibility(View.VISIBLE);
        // Adds one entry per id in FilterResources.filterIds to the strip, with this activity as
        // the selection listener.
        FilterViewBuilder.addFilters(this, (LinearLayout) findViewById(R.id.linearLayout_filters), FilterResources.filterIds, this);
    }

    @Override
    public void applyFilter(int imageResId) {
        if (opacityLayout.getVisibility() == View.VISIBLE) {
            opacityLayout.setVisibility(View.GONE);
        }
        // 0 selects the first filter.
        if (imageResId == 0) {
            filterBitmap = BitmapFactory.decodeResource(getResources(), FilterResources.filterIds[0]);
        } else {
            filterBitmap = BitmapFactory.decodeResource(getResources(), imageResId);
        }

        if (filterBitmap != null) {
            Sticker zombieOnPhotoSticker = new Sticker(filterBitmap, getResources());
            photoView.addSticker(zombieOnPhotoSticker);

            // Example: a 1080x1500 view with a 720x720 overlay gives (1080-720)/2=180 and
            // 750-360=390.
            int spaceX = (photoView.getWidth() - filterBitmap.getWidth()) / 2;
            int spaceY = (photoView.getHeight() / 2) - (filterBitmap.getHeight() / 2);

            int[] index = new int[2];
            index[0] = spaceX;
            index[1] = spaceY;
            photoView.positionStickers(this, true, index);

            photoView.invalidate();
        }

    }

    @Override
    public void openSharing(File outputFile) {
        Intent intent = new Intent(ZombieOnPhotoActivity.this, SharingActivity.class);
        intent.putExtra("imageUrl", outputFile.getPath());
        startActivity(intent);
    }

    @Override
    public void setDrawingObject(Object object) {
        if (object != null) {
            photoView.setDrawingObject(object);
            drawingObject = (Brush) object;
            brushColor = drawingObject.getColor();
            brushSize = drawingObject.getSize();
            brushHardness = (int) drawingObject.getHardness();
            brushOpacityValue = drawingObject.getOpacity();
            brushFlags = drawingObject.getFlags();

            brushStyle = new BrushSettings();
            brushStyle.setColor(brushColor);
            brushStyle.setSize(brushSize);
            brushStyle.setHardness(brushHardness);
            brushStyle.setOpacity(brushOpacityValue);
            brushStyle.setFlags(brushFlags);
        }
    }

    @Override
    public void onStickerTouched(final Object stickerObject, TouchPoint touchPoint, int index) {
        if (stickerObject != null) {
            if (stickerObject instanceof Sticker) {
                if (!((Sticker) stickerObject).isRemovable()) {
                    selectedSticker = (Sticker) stickerObject;
                    alphaSeekBar.setProgress(selectedSticker.getAlphaValue());
                    opacityLayout.setVisibility(View.VISIBLE);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ZombieOnPhotoActivity.this);
                    builder.setItems(getResources().getStringArray(R.array.Options), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Only the first option removes the sticker; other choices just
                                // close the dialog.
                                case 0:
                                    photoView.removeSticker((Sticker) stickerObject);
                                    photoView.invalidate();
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        opacity = value;
        photoView.setStickerAlpha(value, selectedSticker);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onMenuExpanded() {
        if (opacityLayout.getVisibility() == View.VISIBLE) {
            opacityLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuCollapsed() {
        if (opacityLayout.getVisibility() == View.VISIBLE) {
            opacityLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCanvasTouched() {
        if (opacityLayout.getVisibility() == View.VISIBLE) {
            opacityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a View, the signature Android's android:onClick layout attribute expects.
     */
    public void cancel(View view) {
        if (opacityLayout.getVisibility() == View.VISIBLE) {
            opacityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the sticker the opacity bar is showing and closes the bar.
     */
    public void deleteSticker(View view) {

        photoView.removeSticker(selectedSticker);
        photoView.invalidate();
        opacityLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a new picker each time from the saved brush colour and brushStyle. On close it
     * restores the normal editing controls; on pick it stores the colour in preferences.
     */
    public void showBrushPicker() {

        colorPicker = new ColorPicker(this, PreferenceUtil.getBrushColor(this), true,
                new ColorPicker.OnColorPickerListener() {
                    @Override
                    public void onClose(ColorPicker colorPicker) {
                        actionsMenu.setVisibility(View.VISIBLE);
                        photoView.setFreHandDrawMode(false);
                        freeHandTopBar.setVisibility(View.GONE);
                        colorLayout.setClickable(false);
                        filtersScrollView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onColorPicked(ColorPicker colorPicker, int color) {
                        PreferenceUtil.saveBrushColor(ZombieOnPhotoActivity.this, color);
                        colorLayout.setClickable(false);
                    }
                }, this, brushStyle);

        if (colorPicker.isShowing()) {
            colorLayout.removeView(photoView);
            colorPicker.hide();
        } else {
            // Detaches any earlier picker view so only one picker view sits in colorLayout before
            // the new one is added.
            colorLayout.removeView(brushView);
            brushView = colorPicker.getView();
            colorLayout = (RelativeLayout) findViewById(R.id.colorRelative);
            colorLayout.addView(brushView);
            colorPicker.show();
            colorLayout.setClickable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case STICKER_REQUEST_CODE:
                        ArrayList<String> pathList = data.getStringArrayListExtra("StickerpathList");
                        if (pathList != null) {
                            for (int i = 0; i < pathList.size(); i++) {
                                // Loads each chosen path synchronously through ImageLoader on the
                                // calling thread and adds it as a centred, removable sticker.
                                // Paths that fail to load are skipped. The view is redrawn once
                                // after the loop.
                                Bitmap bitmapSticker = ImageLoader.getInstance().loadImageSync(pathList.get(i));
                                if (bitmapSticker != null) {
                                    Resources res = getResources();
                                    Sticker gifSticker = new Sticker(bitmapSticker, res);
                                    gifSticker.setRemovable(true);

                                    photoView.addSticker(gifSticker);

                                    int spaceX = (photoView.getWidth() / 2) - (bitmapSticker.getWidth() / 2);
                                    int spaceY = (photoView.getHeight() / 2) - (bitmapSticker.getHeight() / 2);

                                    int[] index = new int[2];
                                    index[0] = spaceX;
                                    index[1] = spaceY;
                                    photoView.positionStickers(this, true, index);
                                }
                            }
                            photoView.invalidate();
                        }
                        break;
                    case TEXT_REQUEST_CODE:
                        if (resultCode == RESULT_OK) {
                            if (data != null) {
                                // The text editor's output arrives as an image file path under
                                // "textimgurl" and is added like any other file sticker.
                                String path = data.getStringExtra("textimgurl");
                                Log.e("TextPath", "textUrl" + path);
                                if (path != null) {
                                    addStickerFromFile(path);
                                }
                            }
                        }
                        break;
                }
            } else {
                setResult(RESULT_CANCELED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        if ((colorPicker != null) && colorPicker.isShowing()) {
            colorLayout.removeView(photoView);
            colorPicker.hide();
            photoView.setFreHandDrawMode(false);
            colorLayout.setClickable(false);
        } else if (!(freeHandTopBar.getVisibility() == View.VISIBLE) && !(bottomBar.getVisibility() == View.VISIBLE)) {
            if (AdManager.isAdReady(getApplication())) {
                AdManager.showAd();
            }
            super.onBackPressed();
        } else {
            bottomBar.setVisibility(View.GONE);
            freeHandTopBar.setVisibility(View.GONE);
            filtersScrollView.setVisibility(View.VISIBLE);
            actionsMenu.setVisibility(View.VISIBLE);
            photoView.setFreHandDrawMode(false);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBrushSize:
                showBrushPicker();
                break;
            case R.id.imageViewUndoClick:
                photoView.setFreHandDrawMode(true);
                photoView.undo();
                break;
            case R.id.imageViewRedoClick:
                photoView.setFreHandDrawMode(true);
                photoView.redo();
                break;
            case R.id.imageViewDoneClick:
                freeHandTopBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                actionsMenu.setVisibility(View.VISIBLE);
                photoView.setFreHandDrawMode(false);
                filtersScrollView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dress_change_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_save:
                // Saving needs at least one sticker. The final bitmap is built here and written by
                // SaveImageTask, which reports back through openSharing.
                if (photoView.hasStickers()) {
                    Bitmap finalBitmap = photoView.getFinalBitmapForSave();
                    new SaveImageTask(ZombieOnPhotoActivity.this, finalBitmap, this).execute();
                } else {
                    Toast.makeText(ZombieOnPhotoActivity.this, R.string.msg_add_stickers, Toast.LENGTH_SHORT).show();
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {

        // Recycles both bitmaps before the superclass finishes tearing down the activity.
        if (filterBitmap != null) {
            filterBitmap.recycle();
            filterBitmap = null;
        }
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        super.onDestroy();
    }
}
