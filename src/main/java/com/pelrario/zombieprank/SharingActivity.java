/*
 * Displays the image file whose path arrives in the "imageUrl" extra and, when the button wired to
 * shareImage is tapped, sends that file through the system share chooser. onCreate must have
 * stored the path before shareImage runs.
 */
package com.pelrario.zombieprank;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a saved picture (the "imageUrl" extra) and shares it.
 */
public class SharingActivity extends AppCompatActivity {

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);
        // Kept in a field because shareImage builds the file Uri from it later.
        imagePath = getIntent().getStringExtra("imageUrl");
        if (imagePath != null) {
            ((ImageView) findViewById(R.id.imageView_shared)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
    }

    public void shareImage(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.lbl_share_img)));
    }
}
