/*
 * Offers one full-screen button that opens a chooser for any image. It then decodes the chosen
 * picture into EraserActivity.highResolutionOutput and starts BackgroundSetActivity. The static
 * field is the only way the picture reaches the next screen, because the intent carries none. A
 * picture that can't be opened or decoded leaves the field null, shows a toast and keeps the user
 * here.
 */
package com.talveria.backgrounderaser;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.InputStream;

/**
 * The launcher: picks a picture and opens the background screen with it. The ad ids stay null,
 * so no ads are shown.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public static String facebook_banner_id;
    public static String facebook_interstitial_id;
    /**
     * Any value works as long as the chooser is started and its answer checked with the same one.
     */
    int pickImageRequestCode = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button pickButton = new Button(this);
        pickButton.setText("Pick a picture");
        pickButton.setOnClickListener(this);
        setContentView(pickButton);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, answers to other requests and answers without a URI return silently and
        // leave the shared bitmap as it was.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream is = getContentResolver().openInputStream(data.getData())) {
                EraserActivity.highResolutionOutput = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                // A throw from opening or decoding becomes null, so the single check below treats
                // it like a decode that returns null.
                EraserActivity.highResolutionOutput = null;
            }
            if (EraserActivity.highResolutionOutput == null) {
                Toast.makeText(this, "Can't read the picture", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(this, BackgroundSetActivity.class));
        }
    }
}
