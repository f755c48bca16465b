/*
 * Builds its whole screen from one ImageView decoded at full size, with no layout file; when
 * decodeFile returns null, as for an unreadable file, the view stays empty.
 */
package com.talveria.backgrounderaser;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the saved picture whose file is given in the extra "path".
 */
public class SaveActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView savedImage = new ImageView(this);
        savedImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        setContentView(savedImage);
    }
}
